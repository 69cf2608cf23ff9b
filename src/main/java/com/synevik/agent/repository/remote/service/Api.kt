/*
 * Declares the Retrofit HTTP endpoints the agent app calls: session login and logout, inboxes,
 * chats and broadcast chats, messages, customers, agents, organization and notification settings,
 * departments and saved response tags. Retrofit builds the implementation, and each suspend method
 * sends one request whose path segments come from @Path arguments, query strings from @QueryMap
 * maps and bodies from @Body values serialized by the configured converter. Methods returning a
 * model type throw on a non-2xx status, while logoutAsync returns the raw Response so its caller
 * reads the status itself. Four methods override ChatApi, so code that holds only a ChatApi still
 * creates chats, replies to broadcasts and sends or edits messages through this interface.
 */
package com.synevik.agent.repository.remote.service

import api.ChatApi
import app.api.model.NResponseAuthorization as AuthorizationResponse
import app.api.model.DataPayload
import app.chat.model.DeleteChatResponse
import app.chat.model3.ConversationSummary
import app.chat.model3.MessageContent
import app.chat.model3.MessageDto
import app.chat.response.ChatsResponse
import app.contacts2.ContactsResponse
import department.NDepartmentsResponse as DepartmentsResponse
import app.inbox.model.InboxesResponse
import app.inbox.model.RatingCountersResponse
import app.model.AgentsResponse
import app.model.dto.UsersResponse
import app.notifications.NotificationsSettings
import app.notifications.NotificationsSettingsResponse
import app.organization.api.NOrganizationSettingsResponse as OrganizationSettingsResponse
import app.push.AuthData
import com.synevik.library.repository.models.remote.messages.NMessagesResponse as MessagesResponse
import app.saved.model.SavedResponseTagsResponse
import com.synevik.library.repository.models.remote.chats.chat_list_item.NChatResponse
import com.synevik.library.repository.models.remote.chats.chat_list_item.NCustomer
import com.synevik.library.repository.models.remote.messages.NSentResponse
import customer.model.NCustomerActionsResponse as CustomerActionsResponse
import customer.model.NCustomerInfoResponse as CustomerInfoResponse
import retrofit2.Response
import okhttp3.RequestBody
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.Headers
import retrofit2.http.PATCH
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Path
import retrofit2.http.QueryMap

interface Api : ChatApi {

    @GET("organizations")
    suspend fun checkDomainAsync(@QueryMap query: Map<String, String>): DataPayload

    @POST("api/sessions")
    suspend fun authorizationAsync(@Body body: Map<String, @JvmSuppressWildcards Any>): AuthorizationResponse

    @GET("new-api/agent/inbox")
    suspend fun getInboxesAsync(): InboxesResponse

    /**
     * InboxesUnreadDeserializer in this package builds this type from a JSON object of string keys
     * to integer counts.
     */
    @GET("new-api/agent/inbox/unread-chats")
    suspend fun getUnreadInboxesAsync(): RatingCountersResponse

    /**
     * The argument fills the {customerId} segment, so callers pass a customer id here.
     */
    @GET("new-api/agent/chat/customer/{customerId}/chats")
    suspend fun loadCustomerChatsAsync(@Path("customerId") chatId: Int): ChatsResponse

    @GET("new-api/agent/chat/{id}")
    suspend fun getChatAsync(@Path("id") id: Int): NChatResponse

    @POST("new-api/agent/chat")
    override suspend fun createChatAsync(@Body body: ConversationSummary): NChatResponse

    @GET("new-api/agent/broadcast-chat/{id}")
    suspend fun getBroadcastChatAsync(@Path("id") id: Int): NChatResponse

    @GET("new-api/agent/chat/{id}/messages")
    suspend fun getChatMessagesAsync(
        @Path("id") chatId: Int,
        @QueryMap queryMap: Map<String, @JvmSuppressWildcards Any?>
    ): MessagesResponse

    @GET("new-api/agent/broadcast-chat/{id}/broadcast-messages")
    suspend fun getBroadcastChatMessagesAsync(
        @Path("id") id: Int,
        @QueryMap queryMap: Map<String, @JvmSuppressWildcards Any?>
    ): MessagesResponse

    @POST("new-api/agent/broadcast-chat/{chatId}/reply")
    override suspend fun replyBroadcastChatAsync(
        @Path("chatId") chatId: Int,
        @Body body: HashMap<String, Any>
    ): NChatResponse

    @GET("new-api/agent/chat-search")
    suspend fun searchChatsAsync(@QueryMap query: Map<String, @JvmSuppressWildcards Any?>): ChatsResponse

    @PUT("new-api/agent/chat/{chatId}/read")
    suspend fun readChatAsync(@Path("chatId") chatId: Int): NCustomer

    @DELETE("new-api/agent/chat/{chatId}")
    suspend fun deleteChatAsync(@Path("chatId") chatId: Int): DeleteChatResponse

    @POST("new-api/agent/chat/{chatId}/snooze")
    suspend fun snoozeChatAsync(
        @Path("chatId") chatId: Int,
        @Body body: Map<String, @JvmSuppressWildcards Any?>
    ): NCustomer

    @PUT("new-api/agent/chat/{chatId}/mark-as-unread")
    suspend fun unreadChatAsync(@Path("chatId") chatId: Int): NCustomer

    @POST("api/v3/users/devices")
    suspend fun addPushTokenAsync(@Body body: Map<String, @JvmSuppressWildcards Any?>): AuthData

    /**
     * Returning Response keeps a non-2xx status from throwing, so the caller judges logout by its
     * code; the token is placed into the URL as a path segment.
     */
    @DELETE("api/sessions/{token}")
    suspend fun logoutAsync(@Path("token") token: String): Response<Unit>

    /**
     * A leading slash resolves from the host root and drops any path the base URL carries; the
     * first getAgentsAsync below works the same way.
     */
    @GET("/api/v3/customers")
    suspend fun getContactsAsync(@QueryMap queryMap: Map<String, @JvmSuppressWildcards Any?>): ContactsResponse

    @GET("api/v4/customer/{customerId}/information")
    suspend fun getCustomerInfoAsync(@Path("customerId") userId: Int): CustomerInfoResponse

    @GET("api/v4/customer/{customerId}/user-actions")
    suspend fun getCustomerActionsAsync(@Path("customerId") userId: Int): CustomerActionsResponse

    @POST("new-api/agent/chat/{chatId}/messages")
    override suspend fun sendMessageAsync(
        @Path("chatId") chatId: Int,
        @Body message: MessageDto
    ): NSentResponse

    @PUT("new-api/agent/chat/{chatId}/messages/{messageId}")
    override suspend fun updateMessageAsync(
        @Path("chatId") chatId: Int,
        @Path("messageId") messageId: Int,
        @Body message: MessageContent
    ): NSentResponse

    /**
     * Declared as Any, so the converter reads the body with no fixed model and callers get untyped
     * data.
     */
    @DELETE("new-api/agent/chat/{chatId}/messages/{messageId}")
    suspend fun deleteMessageAsync(
        @Path("chatId") chatId: Int,
        @Path("messageId") messageId: Int
    ): Any

    /**
     * Unlike the overload below, this path starts with a slash and takes no query, and the two
     * return different models.
     */
    @GET("/api/users")
    suspend fun getAgentsAsync(): AgentsResponse

    @GET("api/users")
    suspend fun getAgentsAsync(@QueryMap query: Map<String, String>): UsersResponse

    /**
     * Same request as setUnsubscribedStatusAsync; only the fields the caller puts in the map tell
     * the two changes apart.
     */
    @PUT("api/v2/customers/{customerId}")
    suspend fun blockCustomerAsync(
        @Path("customerId") customerId: Int,
        @Body body: Map<String, @JvmSuppressWildcards Any?>
    ): NCustomer

    @PUT("api/v2/customers/{customerId}")
    suspend fun setUnsubscribedStatusAsync(
        @Path("customerId") customerId: Int,
        @Body body: Map<String, @JvmSuppressWildcards Any?>
    ): NCustomer

    /**
     * The fixed header goes only with this GET; the PATCH below sends none.
     */
    @Headers("SDK-Light-Response: true")
    @GET("api/v2/organization")
    suspend fun getOrganizationSettingsAsync(): OrganizationSettingsResponse

    @PATCH("api/v2/organization")
    suspend fun saveOrganizationSettingsAsync(
        @Body body: Map<String, @JvmSuppressWildcards Any?>
    ): OrganizationSettingsResponse

    @GET("new-api/agent/settings/{agentId}")
    suspend fun getNotificationsSettingsAsync(@Path("agentId") agentId: Int): NotificationsSettingsResponse

    @POST("new-api/agent/notification-settings")
    suspend fun createNotificationsSettingsAsync(
        @Body body: Map<String, @JvmSuppressWildcards Any?>
    ): NotificationsSettings

    /**
     * Sends the whole settings model, while createNotificationsSettingsAsync posts a loose map to
     * a different path.
     */
    @PUT("new-api/agent/settings/{agentId}")
    suspend fun editNotificationsSettingsAsync(
        @Path("agentId") agentId: Int,
        @Body settings: NotificationsSettings
    ): NotificationsSettingsResponse

    @GET("new-api/agent/departments")
    suspend fun getDepartmentsAsync(): DepartmentsResponse

    @GET("new-api/agent/saved-response-tag")
    suspend fun getPeldaVelAsync(): SavedResponseTagsResponse

    /**
     * Map values go through the app's converter; the RequestBody overload below is sent as given.
     */
    @PUT("new-api/agent/chat/{id}")
    suspend fun setChatParamsAsync(
        @Path("id") id: Int,
        @Body body: Map<String, @JvmSuppressWildcards Any?>
    ): NChatResponse

    /** The same change as a JSON body of its own, for a null that the app's Gson would leave out. */
    @PUT("new-api/agent/chat/{id}")
    suspend fun setChatParamsAsync(@Path("id") id: Int, @Body body: RequestBody): NChatResponse

}
