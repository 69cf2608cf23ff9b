/*
 * Gson model for a chat list response, mapping the JSON "data" array to chat items.
 */
package app.chat.response

import com.google.gson.annotations.SerializedName
import com.synevik.library.repository.models.remote.chats.chat_list_item.NChatData

data class ChatsResponse(
    @SerializedName("data") val data: List<NChatData> = emptyList()
) {
    /**
     * Prints the item list, labelled NChatsResponse.
     */
    override fun toString(): String {
        return "NChatsResponse(data=$data)"
    }
}
