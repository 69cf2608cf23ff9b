/*
 * Declares the customer-side Retrofit calls for chats, broadcast chats, departments, uploads,
 * devices, logout, broadcast metrics and application data. Calls that return a parsed model throw
 * on a non-2xx reply, while those returning Response<Unit> hand back the status for the caller to
 * check.
 */
package api

import com.synevik.library.repository.models.remote.application.GetApplicationResponse
import com.synevik.library.repository.models.remote.chats.chat_list_item.NChatResponse
import com.synevik.library.repository.models.remote.chats.chat_list_item.NChatsResponse
import com.synevik.library.repository.models.remote.chats.unread.HUnreadChatsCount
import com.synevik.library.repository.models.remote.customer.NDeviceOut
import com.synevik.library.repository.models.remote.departments.NDepartmentsResponse
import com.synevik.library.repository.models.remote.device.new_api.NDeviceResponse
import com.synevik.library.repository.models.remote.messages.NMessagesResponse
import com.synevik.library.repository.models.upload.NResponseUpload
import okhttp3.MultipartBody
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.Multipart
import retrofit2.http.PATCH
import retrofit2.http.POST
import retrofit2.http.Part
import retrofit2.http.Path
import retrofit2.http.PUT
import retrofit2.http.QueryMap

/**
 * Extending ChatApi lets one CustomerApi instance serve the chat create and message calls as well,
 * under the same base URL.
 */
interface CustomerApi : ChatApi {
    @GET("new-api/customer/unread-chats")
    suspend fun getUnreadChatsCount(): HUnreadChatsCount

    @GET("api/v2/ping")
    suspend fun ping(): String

    @GET("new-api/customer/chat/{id}")
    suspend fun getChatAsync(@Path("id") id: Int): NChatResponse

    @GET("new-api/customer/chat")
    suspend fun searchChatsAsync(@QueryMap queries: Map<String, @JvmSuppressWildcards Any?>): NChatsResponse

    /**
     * Same query map rules as searchChatsAsync, with the chat id as a path segment.
     */
    @GET("new-api/customer/chat/{id}/messages")
    suspend fun getChatMessagesAsync(@Path("id") id: Int, @QueryMap queries: Map<String, @JvmSuppressWildcards Any?>): NMessagesResponse

    /**
     * A failed status does not throw here, so the caller must check isSuccessful.
     */
    @PUT("new-api/customer/chat/{chatId}/read")
    suspend fun readChatAsync(@Path("chatId") chatId: Int): Response<Unit>

    @PUT("new-api/customer/chat/{chatId}")
    suspend fun updateChat(@Path("chatId") chatId: Int, @Body body: Map<String, @JvmSuppressWildcards Any?>): Response<Unit>

    @GET("new-api/customer/broadcast-chat/{id}")
    suspend fun getBroadcastChatAsync(@Path("id") id: Int): NChatResponse

    @GET("new-api/customer/broadcast-chat/{id}/messages")
    suspend fun getBroadcastChatMessagesAsync(@Path("id") id: Int, @QueryMap queries: Map<String, @JvmSuppressWildcards Any?>): NMessagesResponse

    @PUT("new-api/customer/broadcast-chat/{chatId}/read")
    suspend fun markBroadcastChatRead(@Path("chatId") chatId: Int): Response<Unit>

    @GET("new-api/application/{appId}/departments")
    suspend fun getDepartments(@Path("appId") appId: Int): NDepartmentsResponse

    @Multipart
    @POST("uploadcare")
    suspend fun uploadFile(@Part body: MultipartBody.Part): NResponseUpload

    @POST("api/v2/devices")
    suspend fun registerDevice(@Body body: NDeviceOut): NDeviceResponse

    @PATCH("api/v2/devices/{deviceId}")
    suspend fun updateDevice(@Path("deviceId") deviceId: Int, @Body body: NDeviceOut): NDeviceResponse

    @DELETE("new-api/customer/auth")
    suspend fun logout(): Response<Unit>

    /**
     * Auto-message counters use the api/v2 prefix and manual-message counters api/v3, so each pair
     * differs by path as well as name.
     */
    @POST("api/v2/auto-messages/clicked/{broadcastId}")
    suspend fun postAutoMessageClicked(@Path("broadcastId") broadcastId: Int): Response<Unit>

    @POST("api/v3/manual-messages/clicked/{broadcastId}")
    suspend fun postManualMessageClicked(@Path("broadcastId") broadcastId: Int): Response<Unit>

    @POST("api/v2/auto-messages/opened/{broadcastId}")
    suspend fun postAutoMessageOpened(@Path("broadcastId") broadcastId: Int): Response<Unit>

    @POST("api/v3/manual-messages/opened/{broadcastId}")
    suspend fun postManualMessageOpened(@Path("broadcastId") broadcastId: Int): Response<Unit>

    @POST("api/v2/auto-messages/replied/{broadcastId}")
    suspend fun postAutoMessageReplied(@Path("broadcastId") broadcastId: Int): Response<Unit>

    @POST("api/v3/manual-messages/replied/{broadcastId}")
    suspend fun postManualMessageReplied(@Path("broadcastId") broadcastId: Int): Response<Unit>

    /**
     * The events are a free-form map, so the compiler checks neither keys nor values.
     */
    @POST("api/v2/devices/{deviceId}/events")
    suspend fun postDeviceEvents(
        @Path("deviceId") deviceId: Int,
        @Body body: HashMap<String, Any>
    ): Response<Unit>

    @GET("api/v2/applications/{appId}")
    suspend fun getApplication(@Path("appId") appId: Int): GetApplicationResponse
}
