package app.chat.format

/**
 * Numbers shown where a text is expected (an id or a status code in place of a missing name).
 */
object NumberStrings {
    /** The number as text; null gives an empty text. */
    fun toText(value: Int?): String = value?.toString().orEmpty()
}
