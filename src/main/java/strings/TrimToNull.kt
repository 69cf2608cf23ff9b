package strings

/**
 * The text without leading and trailing blanks, or null when nothing is left.
 */
fun CharSequence.trimToNull(): String? = toString().trim().ifEmpty { null }
