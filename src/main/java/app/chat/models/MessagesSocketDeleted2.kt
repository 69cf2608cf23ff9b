/*
 * Holds a message id, a chat id and an optional last message, which Gson maps from the JSON keys
 * id, chat and lastMessage; toString prints all three.
 */
package app.chat.models

import com.google.gson.annotations.SerializedName
import com.synevik.library.repository.models.remote.messages.NMessage

data class MessagesSocketDeleted2(
    @SerializedName("id")
    val messageId: Int = 0,

    @SerializedName("chat")
    val chatId: Int = 0,

    @SerializedName("lastMessage")
    val lastMessage: NMessage? = null,
) {
    override fun toString(): String =
        "MessagesSocketDeleted(id=$messageId, chat=$chatId, lastMessage=$lastMessage)"
}
