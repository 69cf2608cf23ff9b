/*
 * Exposes a single shared object that reaches the REST and knowledge-base services, the database
 * and the session stores, all created lazily on first use. login authorizes, saves the token under
 * the current domain, looks up the agent by login, stores the user and records the user id, email
 * and admin flag, returning false only when the lookup yields no users. The knowledge-base helpers
 * call the service directly, without retryIO, and wrap the results in KbCategory or KbSection. The
 * nested comparators order those models by sectionCount and categoryId.
 */
package app.repository

import app.kb.models.KbCategory
import app.kb.models.KbSection
import app.kb.response.KbArticlesResponse
import app.push.AuthData
import app.session.prefs.AuthStorage
import app.session.prefs.Token
import app.organization.api.OrganizationSettingsResponse
import app.user.ChatUser
import app.ui.extensions.DateTimeUtils
import app.ui.extensions.retryIO
import com.synevik.agent.repository.remote.helpers.ChatListType
import com.synevik.library.repository.models.mappers.messages.NMessageListToMessageItemsListMapper
import com.synevik.library.repository.models.remote.chats.chat_list_item.NCustomer
import messages.ChatMessage

/**
 * Every dependency below is created on first access and then reused for the object's lifetime.
 */
object Repository {

    private val api by lazy { EndpointsGenerator.restApi }
    private val kbApi by lazy { EndpointsGenerator.kbApi }

    private val db by lazy { ChatDataBase.db }
    val domainRepository by lazy { DomainRepository() }
    val secureRepository by lazy { AuthStorage() }
    val advancedSettingsRepository by lazy { AdvancedSettingsRepository() }

    suspend fun login(login: String, password: String?, adminToken: String?): Boolean {

        // The password is added only when given. An admin token adds admin_token and isAdmin =
        // true.
        val sessions = hashMapOf<String, Any?>(
            "login" to login,
            "remember" to true
        )

        if (password != null) sessions["password"] = password
        if (adminToken != null) {
            sessions["admin_token"] = adminToken
            sessions["isAdmin"] = true
        }

        val authResponse = retryIO {
            api.authorizationAsync(hashMapOf("sessions" to sessions))
        }

        val domain = domainRepository.get() ?: ""
        val token = Token(domain, authResponse.sessions.token)
        // The token is stored before the user lookup, under an empty-string domain when none is
        // stored.
        secureRepository.saveToken(domain, token)

        val sessionUser = retryIO {
            // A null users list makes login return false without inserting a user.
            api.getAgentsAsync(hashMapOf("login" to login)).users?.get(0)
        } ?: return false

        ChatUser(sessionUser, true).run {
            db.userDao().insert(this)
        }
        secureRepository.setUserId(sessionUser.id)
        secureRepository.setUserEmail(sessionUser.email)

        advancedSettingsRepository.setAdminSession(
            (adminToken != null)
        )

        return true
    }

    suspend fun getKbArticles(categoryId: Int, sectionId: Int): KbArticlesResponse {
        // A sectionId of 0 or more fetches that section's articles together with categoryId. A
        // negative sectionId fetches every article of the category.
        return when (sectionId >= 0) {
            true -> kbApi.getSectionArticles(
                categoryId,
                sectionId
            )
            else -> kbApi.getCategoryArticles(
                categoryId
            )
        }
    }

    suspend fun getKbCategories(): List<KbCategory> {
        // Keeps the service order, since no sorting is applied here.
        return kbApi.getCategories().data.map { category ->
            KbCategory(
                category
            )
        }
    }

    suspend fun getKbSection(categoryId: Int): List<KbSection> {
        // Each section from the response is wrapped in KbSection in response order.
        return kbApi.getSections(categoryId).data.map { category ->
            KbSection(
                category
            )
        }
    }

    suspend fun updateFirebasePushToken(token: String): AuthData {
        // Registers the token under the type "android" in a single request.
        return api.addPushTokenAsync(
            hashMapOf(
                "data" to hashMapOf(
                    "type" to "android",
                    "token" to token
                )
            )
        )
    }

    fun snoozeNotifications(type: String?, snoozedFor: Long) {

        val bodyMap = hashMapOf<String, Any>()

        // The type key is added only for a non-null type.
        type?.let { type ->
            bodyMap["type"] = type
        }

        if (snoozedFor >= 0) {
            // A type equal to TYPE_NOTHING.queryValue stores 0 as snoozedFor. For any other type
            // the given duration is kept, and a negative duration adds neither snoozedFor nor
            // snoozedAt.
            bodyMap["snoozedFor"] = when (type) {
                ChatListType.TYPE_NOTHING.queryValue -> 0L
                else -> snoozedFor
            }

            bodyMap["snoozedAt"] = DateTimeUtils.currentTimestamp()
        }
    }

    private suspend fun loadOrganizationSettings(): OrganizationSettingsResponse {
        return api.getOrganizationSettingsAsync()
    }

    private suspend fun snoozeChat(chatId: Int, snoozedUntil: Long): NCustomer {
        // The time is converted with DateTimeUtils.toSecondsDotMillis before it is sent.
        return api.snoozeChatAsync(
            chatId,
            mapOf("snoozedUntil" to DateTimeUtils.toSecondsDotMillis(snoozedUntil))
        )
    }

    private suspend fun getMessagesPage(
        isBroadcastChat: Boolean,
        chatId: Int,
        params: HashMap<String, Any>
    ): List<ChatMessage> {
        // Broadcast chats use their own message endpoint. Both responses go through the same
        // mapper, and its items are returned.
        val response = when (isBroadcastChat) {
            false -> api.getChatMessagesAsync(
                chatId,
                params
            )
            else -> api.getBroadcastChatMessagesAsync(
                chatId,
                params
            )
        }

        return NMessageListToMessageItemsListMapper()
            .map(response.data)
            .items
    }

    class KbCategoriesComparator : Comparator<KbCategory> {
        override fun compare(p0: KbCategory?, p1: KbCategory?): Int {
            // Orders categories ascending by sectionCount; both arguments must be non-null.
            return compareValues(p0!!.sectionCount, p1!!.sectionCount)
        }
    }

    class KbSectionComparator : Comparator<KbSection> {
        override fun compare(p0: KbSection?, p1: KbSection?): Int {
            // Orders sections ascending by categoryId; both arguments must be non-null.
            return compareValues(p0!!.categoryId, p1!!.categoryId)
        }
    }

}
