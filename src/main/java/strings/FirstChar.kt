package strings

/**
 * The first character, or null for an empty string.
 */
fun String.firstChar(): Char? = firstOrNull()
