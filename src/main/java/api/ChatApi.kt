package api

import app.chat.model3.ConversationSummary
import app.chat.model3.MessageContent
import app.chat.model3.MessageDto
import com.synevik.library.repository.models.remote.chats.chat_list_item.NChatResponse
import com.synevik.library.repository.models.remote.messages.NSentResponse
import retrofit2.http.Body
import retrofit2.http.Path

/**
 * CustomerApi extends this interface and inherits these calls.
 */
interface ChatApi {

    suspend fun createChatAsync(@Body chat: ConversationSummary): NChatResponse

    suspend fun replyBroadcastChatAsync(@Path("chatId") chatId: Int, @Body body: HashMap<String, Any>): NChatResponse

    suspend fun sendMessageAsync(@Path("chatId") chatId: Int, @Body messageDto: MessageDto): NSentResponse

    /**
     * chatId and messageId are both path values, and content becomes the request body.
     */
    suspend fun updateMessageAsync(@Path("chatId") chatId: Int, @Path("messageId") messageId: Int, @Body content: MessageContent): NSentResponse
}
