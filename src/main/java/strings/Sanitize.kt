package strings

/**
 * The text without leading and trailing blanks, as the message type detection and the tech
 * fields compare it.
 */
fun String.sanitize(): String = trim()
