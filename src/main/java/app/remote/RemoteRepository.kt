/*
 * Wraps several HTTP client interfaces in suspend functions that the rest of the app calls for
 * applications, devices, chats, announcements, automatic messages, knowledge base articles and
 * file uploads. Most calls run inside retryIO, which repeats a failing request before a result or
 * exception reaches the caller; uploadFile and syncUnreadChats call their client directly. Many
 * methods unwrap the response's data field and return only that payload. The class holds only
 * immutable client references, so its methods need no particular call order.
 */
package app.remote

import app.ui.extensions.DateTimeUtils
import app.ui.extensions.retryIO
import api.CustomerApi
import api.KnowledgeBaseApi
import api.ReportApi
import com.synevik.library.repository.models.remote.application.GetApplicationResponse
import com.synevik.library.repository.models.remote.chats.chat_list_item.NChatData
import com.synevik.library.repository.models.remote.chats.chat_list_item.NChatResponse
import com.synevik.library.repository.models.remote.customer.NDeviceOut
import com.synevik.library.repository.models.remote.departments.NDepartmentsData
import com.synevik.library.repository.models.remote.device.new_api.NDeviceResponse
import com.synevik.library.repository.models.remote.knowledge_base.article.NArticlePreview
import com.synevik.library.repository.models.remote.knowledge_base.article.NKbArticle
import com.synevik.library.repository.models.remote.knowledge_base.categories.NKbCategory
import com.synevik.library.repository.models.remote.knowledge_base.rating.NRatingResponse
import com.synevik.library.repository.models.remote.knowledge_base.search.NKbSearchResponse
import com.synevik.library.repository.models.remote.messages.NMessagesResponse
import com.synevik.library.repository.models.upload.NResponseUpload
import okhttp3.MultipartBody

/**
 * Two CustomerApi instances are kept apart: application, registration and department lookups go
 * through apiProduct, while device updates, chats, messages and events go through apiDevice; kbApi
 * serves the knowledge base region.
 */
class RemoteRepository(
    private val apiDevice: CustomerApi,
    private val apiProduct: CustomerApi,
    private val kbApi: KnowledgeBaseApi,
    private val botApi: ReportApi,
) {

    suspend fun loadApplication(appId: Int): GetApplicationResponse {
        return retryIO { apiProduct.getApplication(appId) }
    }

    suspend fun registerDevice(device: NDeviceOut): NDeviceResponse {
        return retryIO { apiProduct.registerDevice(device) }
    }

    suspend fun updateUser(userId: Int, device: NDeviceOut): NDeviceResponse {
        return retryIO { apiDevice.updateDevice(userId, device) }
    }

    suspend fun loadDepartments(appId: Int): NDepartmentsData {
        // Returns only the data payload, so any other fields of the response envelope are dropped.
        return retryIO { apiProduct.getDepartments(appId) }.data
    }

    suspend fun syncUnreadChats() {
        // A single ping outside retryIO, so one failed request throws straight to the caller.
        apiDevice.ping()
    }

    suspend fun getUnreadChatsCount(): Int {
        return retryIO { apiDevice.getUnreadChatsCount() }.data.unreadChatsCount
    }

    suspend fun getChat(chatId: Int): NChatResponse {
        return retryIO { apiDevice.getChatAsync(chatId) }
    }

    suspend fun readChat(chatId: Int, isAnnouncement: Boolean) {
        retryIO {
            // The branch sits inside the retry block, so every retry repeats the endpoint chosen
            // by isAnnouncement: the broadcast read call for announcements, the regular read call
            // otherwise.
            if (isAnnouncement) {
                apiDevice.markBroadcastChatRead(chatId)
            } else {
                apiDevice.readChatAsync(chatId)
            }
        }
    }

    suspend fun closeChat(chatId: Int) {
        retryIO {
            // Sends a partial update holding only the status field; rateChat uses the same
            // updateChat endpoint with only a rating field.
            apiDevice.updateChat(chatId, hashMapOf("status" to 5))
        }
    }

    suspend fun rateChat(chatId: Int, rate: Int) {
        retryIO {
            apiDevice.updateChat(chatId, hashMapOf("rating" to rate))
        }
    }

    suspend fun logout() {
        retryIO { apiDevice.logout() }
    }

    suspend fun sendCustomerEvent(
        customerId: Int,
        eventName: String,
        eventData: Map<String, Any?>
    ): String {
        // The timestamp is computed once, before retryIO, so every retry posts the same created_at
        // rather than the time of that attempt.
        val attributes = hashMapOf(
            "name" to eventName,
            "created_at" to DateTimeUtils.toSecondsDotMillis(DateTimeUtils.now()),
            "data" to eventData
        )

        retryIO {
            // customerId is sent as deviceId, and the body wraps one event as {"data":
            // [{"attributes": {name, created_at, data}}]}.
            apiDevice.postDeviceEvents(
                deviceId = customerId,
                body = hashMapOf(
                    "data" to arrayOf(hashMapOf("attributes" to attributes))
                )
            )
        }

        // Returns the eventName argument itself; the response of postDeviceEvents is discarded.
        return eventName
    }

    suspend fun searchChatsAsync(params: HashMap<String, Any>): List<NChatData> {
        return retryIO { apiDevice.searchChatsAsync(params) }.data
    }

    //region Knowledge Base
    suspend fun getKbCategories(): List<NKbCategory> {
        return retryIO {
            kbApi.getCategories()
        }.data
    }

    suspend fun getKbCategory(id: Int): NKbCategory {
        return retryIO { kbApi.getCategory(id) }.data
    }

    suspend fun getKbArticle(id: Int): NKbArticle {
        return retryIO { kbApi.getArticle(id) }.data
    }

    suspend fun getKbArticlePreview(id: Int): NArticlePreview {
        // Passes an explicit argument to retryIO instead of its default and returns the whole
        // response rather than a data field.
        return retryIO(5) { kbApi.getArticleLink(id) }
    }

    suspend fun search(query: String): NKbSearchResponse {
        return retryIO { kbApi.searchArticles(hashMapOf("searchQuery" to query)) }
    }

    suspend fun rateArticle(articleId: Int, score: Int, ratingId: Int): NRatingResponse {
        return retryIO(3) {
            // A positive ratingId updates that existing rating and repeats the id in the body;
            // zero or a negative value creates a new one. For example, ratingId 0, articleId 12
            // and score 1 call createRating with {"article": 12, "type": 1}.
            if (ratingId > 0) {
                kbApi.updateRating(
                    ratingId,
                    hashMapOf(
                        "article" to articleId,
                        "type" to score,
                        "id" to ratingId
                    )
                )
            } else {
                kbApi.createRating(
                    hashMapOf(
                        "article" to articleId,
                        "type" to score
                    )
                )
            }
        }
    }
    //endregion

    //region Announcements
    suspend fun getBroadcastChat(chatId: Int): NChatResponse {
        return retryIO { apiDevice.getBroadcastChatAsync(chatId) }
    }

    suspend fun getBroadcastChatMessages(
        chatId: Int,
        params: HashMap<String, Any>
    ): NMessagesResponse {
        return retryIO { apiDevice.getBroadcastChatMessagesAsync(chatId, params) }
    }

    suspend fun setManualMessageOpened(messageId: Int) {
        // The result of each tracking post is ignored once retryIO returns; callers only see an
        // exception if every attempt fails.
        retryIO { apiDevice.postManualMessageOpened(messageId) }
    }

    suspend fun setManualMessageClicked(messageId: Int) {
        retryIO { apiDevice.postManualMessageClicked(messageId) }
    }

    suspend fun setManualMessageReplied(messageId: Int) {
        retryIO { apiDevice.postManualMessageReplied(messageId) }
    }
    //endregion

    //region AutoMessages
    suspend fun setAutoMessageOpened(messageId: Int) {
        retryIO { apiDevice.postAutoMessageOpened(messageId) }
    }

    suspend fun setAutoMessageClicked(messageId: Int) {
        retryIO { apiDevice.postAutoMessageClicked(messageId) }
    }

    suspend fun setAutoMessageReplied(messageId: Int) {
        retryIO { apiDevice.postAutoMessageReplied(messageId) }
    }
    //endregion

    //region Chat
    suspend fun getChatMessages(
        chatId: Int,
        params: HashMap<String, Any>
    ): NMessagesResponse {
        // The params map is forwarded unchanged, so the query keys are whatever the caller puts in
        // it.
        return retryIO { apiDevice.getChatMessagesAsync(chatId, params) }
    }

    // Uploads without retrying
    suspend fun uploadFile(body: MultipartBody.Part): NResponseUpload {
        // The response is returned as is, and any exception from the client propagates at once.
        return apiDevice.uploadFile(body)
    }
    //endregion
}
