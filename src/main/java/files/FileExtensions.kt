package files

/** True when the path ends with one of these extensions (given with or without the dot), ignoring case. */
fun Array<String?>.matches(path: String?): Boolean {
    val extension = path?.substringAfterLast('.', "")?.lowercase() ?: return false
    return any { it != null && it.removePrefix(".").lowercase() == extension }
}
