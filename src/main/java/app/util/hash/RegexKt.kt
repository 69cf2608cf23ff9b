/*
 * Runs the receiver as a regex on str and returns the numbered group from the first match. Returns
 * null when str is null, nothing matches or the group did not match.
 */
package app.util.hash

fun String.getGroupValue(str: CharSequence?, index: Int): String? {
    if (str == null) return null
    val matcher = Regex(this).find(str)
    val group = matcher?.groups?.get(index)
    return group?.value
}
