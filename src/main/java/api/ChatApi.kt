/*
 * Declares suspend Retrofit calls that create a chat, reply to a broadcast chat, and send or edit
 * a message, each passing its body argument through the configured converter and returning the
 * parsed response.
 */
package api

import app.chat.model3.ConversationSummary
import app.chat.model3.MessageContent
import app.chat.model3.MessageDto
import com.synevik.library.repository.models.remote.chats.chat_list_item.NChatResponse
import com.synevik.library.repository.models.remote.messages.NSentResponse
import retrofit2.http.Body
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Path

interface ChatApi {

    @POST("new-api/customer/chat")
    suspend fun createChatAsync(@Body chat: ConversationSummary): NChatResponse

    /**
     * The body is a loosely typed map, so the compiler checks neither the keys nor the values
     * sent.
     */
    @POST("new-api/customer/broadcast-chat/{chatId}/reply")
    suspend fun replyBroadcastChatAsync(@Path("chatId") chatId: Int, @Body body: HashMap<String, Any>): NChatResponse

    @POST("new-api/customer/chat/{chatId}/messages")
    suspend fun sendMessageAsync(@Path("chatId") chatId: Int, @Body messageDto: MessageDto): NSentResponse

    @PUT("new-api/customer/chat/{chatId}/messages/{messageId}")
    suspend fun updateMessageAsync(@Path("chatId") chatId: Int, @Path("messageId") messageId: Int, @Body content: MessageContent): NSentResponse
}
