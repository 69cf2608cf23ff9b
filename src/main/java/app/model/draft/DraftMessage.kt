/*
 * Holds a chat's draft text, which may be null, and a creation time that defaults to now.
 */
package app.model.draft

data class DDraftMessage(
    val chatId: Int,
    val text: String?,
    val timestamp: Long = System.currentTimeMillis()
)
