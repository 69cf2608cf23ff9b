/*
 * Pairs a chat id with its unread message count, which Gson maps from the keys unreadMessagesCount
 * and chat.
 */
package app.chat.models

import com.google.gson.annotations.SerializedName

data class UnreadMessagesCount(
    @SerializedName("unreadMessagesCount")
    val unreadMessagesCount: Int = 0,

    @SerializedName("chat")
    val chatId: Int = 0,
) {
    override fun toString(): String =
        "SUnreadMessagesCount(unreadMessagesCount=$unreadMessagesCount, chat=$chatId)"
}
