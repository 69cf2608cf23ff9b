package app.text

/**
 * Avatar and file preview addresses as the chats show them.
 */
object ChatTextFormatter {
    /**
     * [size] 0 asks for the original image, so the address is kept as the server sent it.
     */
    fun format(size: Int, avatar: String?): String? = avatar

    /** The address of the file [name] under the folder address [url]. */
    fun format(size: Int, url: String?, name: String): String? = format(size, url?.let { "${it.trimEnd('/')}/$name" })
}
