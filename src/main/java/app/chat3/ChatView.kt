/*
 * Contract for a chat screen: it extends ChatListener, reports whether it is connected, and shows
 * locally created messages.
 */
package app.chat3

import chat.adapters.ChatListener

interface ChatView : ChatListener {

    fun isConnected(): Boolean

    fun addLocalMessage(
        localId: Int,
        text: String?,
        timestamp: Long,
        isSending: Boolean,
        replyId: Int?,
        author: String?
    )
}
