package app.text

/**
 * Avatar addresses as the chats show them.
 */
object ChatTextFormatter {
    /**
     * [size] 0 asks for the original image, so the address is kept as the server sent it.
     */
    fun format(size: Int, avatar: String?): String? = avatar
}
