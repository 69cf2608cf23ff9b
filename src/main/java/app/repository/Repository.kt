/*
 * Hides the app's data access behind one class. Each method calls the remote Api or
 * KnowledgeBaseService through retryIO, reads or writes the HCDatabase DAOs, or reads the
 * in-memory ChatCache, settings stores and OnlineStatusStore, then maps the result into UI models.
 * Several loaders also write what they fetch into those shared stores, so synchronous getters such
 * as getAgents, getDepartments and isAgentOnline return whatever the last load stored. Session
 * data moves in order: login saves the token, user id and email, pushSocketSettings reads them
 * back to configure the socket, and logout clears the DAOs and session after trying the remote
 * logout.
 */
package app.repository

import android.graphics.Color
import androidx.lifecycle.LiveData
import app.agent.selection.SelectableType
import chat.cache.ChatCache
import app.chat.Chat as ChatItem
import app.chat.Agent as HcUserModel
import app.chat.model.ChatWithCustomer
import app.agent.AgentRecord
import app.custom.CustomFields
import app.chat.model2.ChatState as CustomerInfo
import customer.model.NUserAction as UserAction
import departments.Department
import app.session.domain.DomainStorage as DomainRepository
import app.inbox.FilterSection
import app.inbox.IntPair as UnreadInbox
import app.knowledgebase.models.KbArticle
import app.kb.models.KbCategory
import app.kb.models.KbSearchResult
import app.knowledgebase.models.KbSection
import app.knowledgebase.ArticleListMapper
import app.mapper.ResponseMapper as AgentRecordToUserModelMapper
import app.mapper.DtoMessageMapper as AgentToUserModelMapper
import app.mapper.customer.ChatWithCustomerMapper
import mappers.DepartmentItemsListMapper
import app.mapper.inbox.InboxModelsListMapper
import app.mapper.inbox.RatingCountersMapper as UnreadInboxesMapper
import app.mappers.NotificationListMapper as DNotificationListMapper
import app.mappers.DNotificationListSettings as NotificationListMapper
import app.mappers.SettingsMapper as NotificationSettingsMapper
import app.mappers.ONotificationsMapper
import messages.MessagePart as MessageItem
import app.network.KnowledgeBaseService
import app.notifications.NotificationsSettings
import presence.OnlineStatusStore
import app.organization.api.NOrganizationSettingsResponse as OrganizationSettingsResponse
import app.push.AuthData
import app.repository2.ChatRepository
import app.room.state.RoomStateManager
import app.saved.SavedResponse
import app.saved.PeldaVelCategory
import app.catalog.SearchItem as SavedResponseEntity
import app.catalog.Category as PeldaVelCategoryEntity
import app.search.SearchMapper
import app.session.prefs.AuthStorage
import app.settings3.FlagStore
import app.settings3.SettingsStore
import app.user.ChatUser
import app.model.dto.User
import app.ui.extensions.retryIO
import app.session.prefs.Token
import app.ui.extensions.DateTimeUtils
import com.synevik.agent.repository.local.db.HCDatabase
import com.synevik.agent.repository.remote.helpers.ChatListType as NotificationType
import com.synevik.agent.repository.remote.service.Api
import com.synevik.library.repository.models.mappers.articles.KbArticleMapper
import com.synevik.library.repository.models.mappers.sections.KbSectionsListMapper
import com.synevik.library.repository.models.mappers.articles.rating.DRatingHistoryMapper
import com.synevik.library.repository.models.mappers.chat.NChatDataListToChatItemsListMapper
import com.synevik.library.repository.models.mappers.chat.NChatDataToChatInfoMapper
import com.synevik.library.repository.models.mappers.messages.NMessageListToMessageItemsListMapper
import com.synevik.library.repository.models.mappers.user_model.NCustomerToHcUserModelMapper
import com.synevik.library.repository.models.remote.chats.chat_list_item.NCustomer
import com.synevik.library.repository.models.remote.knowledge_base.rating.NRatingResponse
import geometry.Insets
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Holds no state of its own beyond the injected services and stores, so every result comes from
 * them. Of its members, only loadDraftMessage is marked override here.
 */
class Repository(
    val api: Api,
    private val kbApi: KnowledgeBaseService,
    private val db: HCDatabase,
    val domainRepository: DomainRepository,
    val secureRepository: AuthStorage,
    val settingsRepository: SettingsStore,
    val advancedSettingsRepository: FlagStore,
    val socketRepository: SocketRepository,
    private val memoryRepository: ChatCache,
    private val storageRepository: RoomStateManager,
    private val onliner: OnlineStatusStore,
    val networkState: NetworkState
) : ChatRepository {
    /**
     * Both checks read OnlineStatusStore, which loadOrganizationData fills for agents and
     * getChatsPage fills for customers.
     */
    fun isAgentOnline(agentId: Int): Boolean = onliner.isAgentOnline(agentId)
    fun isCustomerOnline(customerId: Int): Boolean = onliner.isCustomerOnline(customerId)

    /**
     * Returns the team-online flag that processOrganizationSettings last stored; nothing is
     * fetched here.
     */
    fun isOrganizationSettingEnabled(): Boolean = settingsRepository.isTeamOnline

    fun getCurrentUser(): LiveData<ChatUser?> = db.userDao().observeUser()

    /**
     * The two requests run in sequence because the customer id comes from the chat response. Only
     * the chat request is wrapped in retryIO; the customer-info call runs once. The mapper is
     * given both the repository and the chat, then maps the customer info.
     */
    suspend fun getAllChatAndCustomerInfo(id: Int, reverse: Boolean): ChatWithCustomer {
        val chat = retryIO { GetAllChatAndCustomerInfoLambda(reverse, this, id)() }
        val customerInfo = api.getCustomerInfoAsync(chat.data.customer.id)
        return ChatWithCustomerMapper(this, chat).map(customerInfo)
    }

    /**
     * True once the DAO holds at least one user row; login, loadUser and loadOrganizationData
     * insert such rows.
     */
    suspend fun isAgentsLoaded(): Boolean = db.userDao().count() > 0

    /**
     * Needs both a stored domain and a token, so either one missing counts as logged out; logout
     * clears both.
     */
    fun isLoggedIn(): Boolean {
        return domainRepository.get() != null && secureRepository.getToken() != null
    }

    fun isNotificationsEnabled(): Boolean = settingsRepository.isNotificationsEnabled()

    suspend fun loadChatItem(id: Int): ChatItem {
        return retryIO {
            val mapper = NChatDataToChatInfoMapper(this)
            mapper.map(api.getChatAsync(id).data)
        }
    }

    /**
     * The request sends only only_with_chats = 0, isDisplayClosedChats = 1 and offset, and each
     * returned customer is mapped to HcUserModel.
     */
    suspend fun loadContacts(page: Int = 0, offset: Int = 30, searchString: String? = null, order: String? = null): List<HcUserModel> {
        return retryIO {
            val params = mapOf(
                "only_with_chats" to 0,
                "isDisplayClosedChats" to 1,
                "offset" to offset
            )
            val contacts = api.getContactsAsync(params)
            val mapper = NCustomerToHcUserModelMapper()
            contacts.entities.customers.map {
                mapper.map(it)
            }
        }
    }

    /**
     * Runs on the IO dispatcher. Only the network call is retried; the mapping runs once on its
     * result.
     */
    suspend fun loadCustomerChatsAsync(customerId: Int): List<ChatItem> {
        return withContext(Dispatchers.IO) {
            val response = retryIO { api.loadCustomerChatsAsync(customerId) }
            NChatDataListToChatItemsListMapper(this@Repository).map(response.data)
        }
    }

    suspend fun loadDepartments(): List<Department> {
        val departments = retryIO {
            api.getDepartmentsAsync()
        }

        // The mapper gets whatever agents are cached at call time, which loadOrganizationData
        // fills. The departments are then cached with setUsers, where getDepartments and
        // getDepartmentById read them.
        val departmentList = DepartmentItemsListMapper(memoryRepository.getAgents()).map(departments.data)
        memoryRepository.setUsers(departmentList)
        return departmentList
    }

    /**
     * Prefers the in-memory agents and falls back to the DAO rows only when that cache is empty.
     * With duplicate ids, both associateBy and toMap keep the last entry.
     */
    suspend fun getAgents(): Map<Int, HcUserModel> {
        val agents = memoryRepository.getAgents()
        if (agents.isNotEmpty()) return agents.associateBy { it.id }
        val mapper = AgentRecordToUserModelMapper()
        return db.userDao().getAll().map {
            Pair(it.id, mapper.map(it))
        }.toMap()
    }

    suspend fun loadInboxes(): List<FilterSection> {
        val inboxes = retryIO {
            api.getInboxesAsync()
        }
        // After sorting by id descending, the first inbox becomes the default. For example, ids 3,
        // 7, 5 become 7, 5, 3 and inbox 7 is saved. An empty list leaves the stored default
        // unchanged.
        return InboxModelsListMapper().map(inboxes.inboxes).sortedByDescending { it.id }.also {
            it.firstOrNull()?.let { inbox ->
                settingsRepository.setDefaultInbox(inbox)
            }
        }
    }

    /**
     * Only the fetch is retried; the local write in processNotificationSettings runs once on IO.
     */
    suspend fun loadNotificationsSettings() {
        withContext(Dispatchers.IO) {
            val response = retryIO {
                LoadNotificationsSettingsLambda(this@Repository)()
            }
            processNotificationSettings(response.data)
        }
    }

    /**
     * Runs these steps in order: stores the agents as AgentRecord rows tagged with the current
     * domain, caches the mapped models in memory, rebuilds the agent online map, then loads
     * organization settings. The only return value is true; exceptions from any step propagate to
     * the caller.
     */
    suspend fun loadOrganizationData(): Boolean {
        val result = retryIO {
            api.getAgentsAsync()
        }
        val domain = domainRepository.get()
        db.userDao().insertAll(result.users.map {
            AgentRecord(domain, it)
        })
        val mapper = AgentToUserModelMapper()
        result.users.map {
            mapper.map(it)
        }.let {
            memoryRepository.setAgents(it)
        }
        // Clearing first makes the update below the whole online state rather than a merge, so
        // agents missing from the response drop out.
        onliner.clearAgentOnline()

        // Each agent's online state is taken from agentSubscribed; with duplicate ids, toMap keeps
        // the last value.
        onliner.updateAgentOnlineStates(
            result.users.map { agent ->
                Pair(agent.id, agent.agentSubscribed)
            }.toMap()
        )
        // The returned settings pair is discarded here; only the stored side effects matter.
        loadOrganizationSettings()
        return true
    }

    /**
     * retryIO is given times = 2. The method returns the pair that processOrganizationSettings
     * derives and stores.
     */
    suspend fun loadOrganizationSettings(): Pair<Boolean, Boolean> {
        return withContext(Dispatchers.IO) {
            val settings = retryIO(times = 2) {
                api.getOrganizationSettingsAsync()
            }
            processOrganizationSettings(settings)
        }
    }

    /**
     * Calls deleteMessages before inserting anything. Each category is then inserted, followed by
     * its responses linked through categoryEntity.id. An empty category list leaves only the
     * deletion.
     */
    suspend fun loadPeldaVel() {
        val peldaVel = retryIO {
            api.getPeldaVelAsync()
        }.categories
        db.organizationDao().deleteMessages()
        for (category in peldaVel) {
            val categoryEntity = PeldaVelCategoryEntity(category)
            db.organizationDao().insertOrganization(categoryEntity)
            db.organizationDao().insertChats(
                category.responses.map {
                    SavedResponseEntity(it, categoryEntity.id)
                }
            )
        }
    }

    suspend fun loadUser(email: String?, hasDomain: Boolean): User? {
        return retryIO {
            // A null email is sent as an empty login. A null users list yields null, and in that
            // case nothing is inserted.
            api.getAgentsAsync(hashMapOf("login" to email.orEmpty())).users?.get(0)
        }?.also { agent ->
            db.userDao().insert(ChatUser(agent, hasDomain, Color.parseColor("#4c82f8")))
        }
    }

    suspend fun login(login: String, password: String?, adminToken: String?): Boolean {

        // The login and remember keys are always sent. Password is added only when given, and
        // admin_token together with isAdmin = true only for an admin sign-in.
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

        // With no stored domain, the token is saved under an empty-string domain.
        val domain = domainRepository.get() ?: ""
        val token = Token(domain, authResponse.sessions.token)
        // The token is saved before the user lookup. If the lookup returns no users, login returns
        // false with the token already stored.
        secureRepository.saveToken(domain, token)

        val sessionUser = retryIO {
            api.getAgentsAsync(hashMapOf("login" to login)).users?.get(0)
        } ?: return false

        ChatUser(sessionUser, true).run {
            db.userDao().insert(this)
        }
        // userId is read later by saveNotifications, pushSocketSettings and getSecureValue.
        secureRepository.setUserId(sessionUser.id)
        secureRepository.setUserEmail(sessionUser.email)

        // Records whether this session came from an admin token.
        advancedSettingsRepository.setAdminSession(
            (adminToken != null)
        )

        return true
    }

    /**
     * Always returns null; no draft is read.
     */
    override suspend fun loadDraftMessage(id: Int): String? = null

    suspend fun searchDomain(input: String?, search: String?, option: String?): Boolean {
        return withContext(Dispatchers.IO) {
            // Maps its arguments onto login: input becomes the login (null becomes an empty
            // string), search the password and option the admin token.
            login(input ?: "", search, option)
        }
    }

    suspend fun logout() {
        withContext(Dispatchers.IO) {
            // Local cleanup runs first, so the socket and DAOs are cleared even if the remote
            // logout fails.
            advancedSettingsRepository.setUnsubscribedStatus(false)
            socketRepository.disconnect()
            db.organizationDao().clear()
            db.userDao().clear()
            val domain = domainRepository.get()
            // The token is read here because the finally block below clears the domain and
            // session.
            val token = domain?.let { secureRepository.getToken(it) }?.value
            try {
                if (token != null) {
                    // retryIO is given times = 5. With no domain or no token, the remote call is
                    // skipped entirely.
                    retryIO(times = 5) {
                        logoutCall(token)
                    }
                }
            } catch (e: Exception) {
                // a failed logout request does not stop the local session from being cleared
            } finally {
                // The finally block clears the domain and session whether the remote logout
                // succeeded, failed or was skipped.
                domainRepository.clear()
                if (domain != null) {
                    secureRepository.clearSession(domain)
                }
            }
        }
    }

    suspend fun rateArticle(articleId: Int, rating: Int): Boolean {
        return try {
            // The earlier rating id for this article comes from the top field of
            // storageRepository.loadChat, or -1 when nothing is stored.
            val ratingId = storageRepository.loadChat(articleId)?.top ?: -1
            val response = getArticleRating(articleId, rating, ratingId)
            val model = DRatingHistoryMapper().map(response.data)
            // Saving the returned id makes the next rating of this article an update rather than a
            // create. Any exception in these steps makes the method return false.
            storageRepository.saveChatEntity(Insets(articleId, model.id, model.rating))
            true
        } catch (e: Exception) {
            false
        }
    }

    suspend fun changeNotificationSettingsByType(
        type: String?,
        action: Boolean
    ) {
        val notificationDao = db.notificationDao()
        // A null type is looked up as an empty string. When no row matches, the method returns
        // without writing.
        val setting = notificationDao.getNotificationByType(type.orEmpty()) ?: return
        setting.isMuted = action
        notificationDao.insertNotification(setting)
    }

    suspend fun saveNotifications() {
        val userId = secureRepository.userId
        val notificationDao = db.notificationDao()
        val mapper = ONotificationsMapper()
        // The mapper combines the stored settings row with all notification rows. A null result
        // skips the request, and the request itself is sent once, outside retryIO.
        val updatedSettings = mapper.map(Pair(notificationDao.getSettings(), notificationDao.getAllNotifications())) ?: return
        api.editNotificationsSettingsAsync(userId, updatedSettings)
    }

    suspend fun checkDomainExists(domain: String?): Boolean {
        return withContext(Dispatchers.IO) {
            retryIO {
                // Returns whatever hasData reports for the lambda's response; a null domain is
                // checked as an empty string.
                CheckDomainExistsLambda(this@Repository, domain.orEmpty())()
            }.hasData()
        }
    }

    suspend fun updateOrganizationSettings(
        unreadInbox: Boolean? = null,
        advancedSettings: Boolean? = null
    ): Pair<Boolean, Boolean> {
        return withContext(Dispatchers.IO) {
            val settings = retryIO {
                // Only non-null arguments become attributes. For example, unreadInbox = true and
                // advancedSettings = null send data.attributes = {chat_enabled: true}; both null
                // send an empty attributes map.
                api.saveOrganizationSettingsAsync(hashMapOf("data" to hashMapOf("attributes" to listOfNotNull(unreadInbox?.let { "chat_enabled" to it }, advancedSettings?.let { "team_online" to it }).toMap())))
            }
            processOrganizationSettings(settings)
        }
    }

    /**
     * Builds the same request shape as updateOrganizationSettings, but retryIO is given 2 here.
     */
    suspend fun saveOrganizationSettings(chatEnabled: Boolean?, teamOnline: Boolean?) =
        withContext(Dispatchers.IO) {
            val attributes = hashMapOf<String, Boolean>()
            if (chatEnabled != null) attributes["chat_enabled"] = chatEnabled
            if (teamOnline != null) attributes["team_online"] = teamOnline
            val body = hashMapOf("attributes" to attributes)
            val settings = retryIO(2) {
                api.saveOrganizationSettingsAsync(hashMapOf("data" to body))
            }
            processOrganizationSettings(settings)
        }

    suspend fun deleteChat(chatId: Int): Boolean {
        return withContext(Dispatchers.IO) {
            retryIO {
                api.deleteChatAsync(chatId)
            }.error == null
        }
    }

    fun logMessage(logLevelFlow: Int, type: String?, id: Int, message: String?) {
        // Maps the arguments onto the typing event: logLevelFlow becomes chatId, type becomes
        // userName (default "Agent"), id becomes userId and message becomes userAvatar (null
        // becomes an empty string).
        socketRepository.emitTyping(
            chatId = logLevelFlow,
            userName = type ?: "Agent",
            userId = id,
            userAvatar = message.orEmpty()
        )
    }

    suspend fun searchKbArticles(query: String?): KbSearchResult {
        val response = retryIO {
            kbApi.searchArticles(hashMapOf<String, Any>("searchQuery" to query.orEmpty()))
        }
        return SearchMapper().map(response.data.entities)
    }

    /**
     * retryIO is given times = 2, and the returned customer is mapped to HcUserModel.
     */
    suspend fun setBlockedCustomerStatus(customerId: Int, isBlocked: Boolean): HcUserModel {
        val customer = retryIO(times = 2) {
            BlockCustomerLambda(isBlocked, this, customerId)()
        }
        return NCustomerToHcUserModelMapper().map(customer)
    }

    /**
     * Returns the raw NCustomer from SetChatReadStateLambda unmapped, with retryIO given times =
     * 2.
     */
    suspend fun getCustomerRemote(customerId: Int, reverse: Boolean): NCustomer {
        return retryIO(times = 2) {
            SetChatReadStateLambda(reverse, this, customerId)()
        }
    }

    /**
     * When the agent cache has no entry, returns an HcUserModel built from the id alone.
     */
    fun getCustomerById(id: Int): HcUserModel = memoryRepository.getAgent(id) ?: HcUserModel(id)

    /**
     * Runs SetChatAssigneeAgentLambda on IO and returns its Int result unchanged.
     */
    suspend fun setChatUnread(chatId: Int, unread: Int?): Int {
        return withContext(Dispatchers.IO) {
            SetChatAssigneeAgentLambda(chatId, this@Repository, unread).run { invoke() }
        }
    }

    /**
     * Runs SetChatAssigneeDepartmentLambda on IO and returns its Int result unchanged.
     */
    suspend fun setChatRead(chatId: Int, read: Int?): Int {
        return withContext(Dispatchers.IO) {
            SetChatAssigneeDepartmentLambda(chatId, this@Repository, read).run { invoke() }
        }
    }

    suspend fun getChatMessages(chatId: Int, limit: Int, offset: Int, currentUserId: Long?, ignoreCache: Boolean): List<messages.ChatMessage> {
        val requestParams = HashMap<String, Any>()
        // Without currentUserId, the request pages by limit and offset. With it, only before =
        // currentUserId is sent, and limit and offset are left out.
        if (currentUserId == null) {
            requestParams["limit"] = limit
            // The offset argument is an item offset (the number of messages already shown).
            requestParams["offset"] = offset
        } else {
            requestParams["before"] = currentUserId
        }
        return retryIO {
            NMessageListToMessageItemsListMapper().map(api.getChatMessagesAsync(chatId, requestParams).data).messages
        }
    }

    suspend fun snoozeChat(id: Int, time: Long): NCustomer {
        return withContext(Dispatchers.IO) {
            retryIO(times = 2) {
                // The time value is converted with DateTimeUtils.toSecondsDotMillis before
                // sending, and retryIO is given times = 2.
                api.snoozeChatAsync(
                    id,
                    mapOf("snoozedUntil" to DateTimeUtils.toSecondsDotMillis(time))
                )
            }
        }
    }

    /** Snoozes the agent's notifications: sent to the service, then kept in the settings. */
    suspend fun snoozeNotifications(durationType: Int, snoozeDuration: Long) {
        val bodyMap = hashMapOf<String, Any>()
        // A negative snoozeDuration sends an empty body.
        if (snoozeDuration >= 0) {
            bodyMap["snoozedFor"] = snoozeDuration
            bodyMap["snoozedAt"] = DateTimeUtils.toSecondsDotMillis(DateTimeUtils.now())
        }
        withContext(Dispatchers.IO) { retryIO(times = 2) { api.createNotificationsSettingsAsync(bodyMap) } }
        // The settings are written only after the request returns, so an exception from the
        // request leaves them unchanged.
        settingsRepository.setSnoozeOption(durationType)
        // toInt keeps only the low 32 bits of a duration outside the Int range.
        settingsRepository.setNotificationState(snoozeDuration.toInt())
        // The stored time is now plus snoozeDuration × 1000. For example, 3600 adds 3,600,000 to
        // now, and -1 gives now - 1000.
        settingsRepository.snoozedTime = DateTimeUtils.now() + snoozeDuration * 1000
    }

    fun getDepartmentById(departmentId: Int): Department {
        // When the cache has no entry, returns a Department built from the id alone.
        return memoryRepository.getUser(departmentId) ?: Department(departmentId)
    }

    fun getDepartments(): List<Department> = memoryRepository.getUsers()

    /**
     * Suspends for delay only when text is given and delay is positive; otherwise it returns at
     * once.
     */
    suspend fun scheduleSync(chatId: Int, text: String? = null, delay: Long = -1L) {
        withContext(Dispatchers.IO) {
            if (text != null && delay > 0) {
                kotlinx.coroutines.delay(delay)
            }
        }
    }

    suspend fun getKbArticle(articleId: Int): KbArticle {
        val article = retryIO {
            kbApi.getArticle(articleId)
        }.data
        return KbArticleMapper().map(article)
    }

    /**
     * Subscribes the socket to typing events for the chat and to changes of the customer.
     */
    fun setSocketParams(chatId: Int, customerId: Int) {
        socketRepository.subscribeTypingInsight(chatId)
        socketRepository.subscribeCustomerChanged(customerId)
    }

    suspend fun getKbArticlePreview(articleId: Int): MessageItem.KbArticlePreview {
        // Called once, outside retryIO.
        val preview = kbApi.getArticleLink(articleId)
        return MessageItem.KbArticlePreview(articleId, preview.title, preview.content)
    }

    /**
     * Stores the notification types first, then upserts the settings row built from the same
     * response.
     */
    private suspend fun processNotificationSettings(settings: NotificationsSettings) {
        val types = NotificationListMapper().map(settings.notifications)
        val notificationDao = db.notificationDao()
        notificationDao.insertNotifications(types)
        val prefs = NotificationSettingsMapper().map(settings)
        notificationDao.upsertSettings(prefs)
    }

    /**
     * Stores four flags and the custom fields, then returns the pair (chatEnabled, teamOnline)
     * taken from the response attributes.
     */
    private suspend fun processOrganizationSettings(dto: OrganizationSettingsResponse): Pair<Boolean, Boolean> {
        val unreadInboxes = dto.data.attributes.chatEnabled
        val blockedCustomer = dto.data.attributes.teamOnline
        // Emails count as available only when the emails count is above zero.
        val emailsAvailable = dto.data.attributes.tariffData.emailsCount > 0
        val teamOnline = dto.data.attributes.teamOnline
        settingsRepository.isEmailsAvailable = emailsAvailable
        settingsRepository.setUnreadInboxes(unreadInboxes)
        settingsRepository.setBlockedCustomer(blockedCustomer)
        settingsRepository.isTeamOnline = teamOnline
        // Custom fields are written through insertPeldaVel, one CustomFields per entry.
        db.organizationDao().insertPeldaVel(dto.data.attributes.customFields.map { CustomFields(it) })
        return Pair(unreadInboxes, blockedCustomer)
    }

    suspend fun updateFirebasePushToken(token: String?): AuthData {
        return withContext(Dispatchers.IO) {
            retryIO {
                // Registers the token under the type "android". A null token is sent as is.
                api.addPushTokenAsync(
                    hashMapOf(
                        "data" to hashMapOf(
                            "type" to "android",
                            "token" to token
                        )
                    )
                )
            }
        }
    }

    fun pushSocketSettings() {
        // skipRegistration and typingEnabled are both true unless notifications are paused.
        val respondNotifications = !advancedSettingsRepository.isNotificationsPaused()
        val domain = domainRepository.get()
        val agent = secureRepository.getToken()
        val userId = secureRepository.userId
        socketRepository.run {
            // Disconnects before replacing domain, token value and user id, so init starts the
            // socket with the current session; a missing token sets secret to null.
            disconnect()
            this.domain = domain
            secret = agent?.value
            this.userId = userId
            skipRegistration = respondNotifications
            typingEnabled = respondNotifications
            init()
        }
    }

    suspend fun getKbCategories(): List<KbCategory> {
        return withContext(Dispatchers.IO) {
            retryIO {
                // Categories are returned in ascending position order.
                kbApi.getCategories()
            }.data.map { KbCategory(it) }.sortedBy { it.position }
        }
    }

    private suspend fun getArticleRating(articleId: Int, rating: Int, ratingId: Int): NRatingResponse {
        // A ratingId of -1 creates a new rating, while 12 updates rating 12. retryIO is given
        // times = 3 for either case.
        val hasRating = ratingId > 0
        return retryIO(times = 3) {
            rateArticleCall(hasRating, ratingId, articleId, rating)
        }
    }

    suspend fun getKbSection(sectionId: Int): List<KbSection> {
        return withContext(Dispatchers.IO) {
            retryIO {
                // Sections are returned in ascending position order.
                kbApi.getSections(sectionId)
            }.let { KbSectionsListMapper().map(it.data) }.sortedBy { it.position }
        }
    }

    suspend fun getKbArticles(sectionId: Int, offset: Int = -1): List<KbArticle> {
        val articles = retryIO {
            // A negative offset means the whole category (see KnowledgeBaseService).
            if (offset >= 0) kbApi.getSectionArticles(sectionId, offset) else kbApi.getCategoryArticles(sectionId)
        }
        return ArticleListMapper().map(articles.data)
    }

    /**
     * Subscribes the socket to inbox updates and to changes of the customer.
     */
    fun setSocketLimits(inboxId: Int, customerId: Int) {
        socketRepository.subscribeInboxDate(inboxId)
        socketRepository.subscribeCustomerChanged(customerId)
    }

    suspend fun getUnreadInboxes(): List<UnreadInbox> {
        val response = retryIO {
            api.getUnreadInboxesAsync()
        }
        // The mapper takes the whole response, not only its data.
        return UnreadInboxesMapper().map(response)
    }

    suspend fun getUserActions(id: Int): List<UserAction> {
        val data = retryIO {
            api.getCustomerActionsAsync(id)
        }
        // Returns the response's userActions list unmapped.
        return data.userActions
    }

    suspend fun getPeldaVelCategories(): List<PeldaVelCategory> {
        return withContext(Dispatchers.IO) {
            // Categories with no responses are dropped from the result.
            db.organizationDao().getPeldaVel().map {
                PeldaVelCategory(it)
            }.filter {
                it.responses.isNotEmpty()
            }
        }
    }

    /**
     * Returns the user id that login stored.
     */
    fun getSecureValue(): Int = secureRepository.userId

    suspend fun setNotificationsDisabled(b: Boolean) {
        val notificationDao = db.notificationDao()
        // When no settings row exists, nothing is written.
        notificationDao.getSettings()?.let {
            it.notificationsDisabled = b
            notificationDao.upsertSettings(it)
        }
    }

    suspend fun getPeldaVel(categoryId: Int): List<SavedResponse> {
        return withContext(Dispatchers.IO) {
            // Reads the stored responses for one category on IO, with no network call.
            db.organizationDao().loadChats(categoryId).map {
                SavedResponse(it)
            }
        }
    }

    suspend fun getChatsPage(
        page: Int,
        limit: Int,
        status: Int,
        assignee: Int,
        searchQuery: String?,
        inboxId: Int?,
        sorting: String?,
        unreadOnly: Boolean
    ): List<ChatItem> {
        val queryParams = HashMap<String, Any>()
        queryParams["limit"] = limit
        // The offset is page × limit, so page 2 with limit 20 requests offset 40.
        queryParams["offset"] = page * limit

        // The inbox, assignee and status filters are sent only for positive ids and a non-zero
        // status. The search query is sent only when it is not blank.
        if (inboxId != null && inboxId > 0) {
            queryParams["inbox"] = inboxId
        }
        if (sorting != null) {
            queryParams["orderBy"] = sorting
        }
        if (!searchQuery.isNullOrBlank()) {
            queryParams["searchQuery"] = searchQuery
        }
        if (assignee > 0) {
            queryParams["assignee"] = assignee
        }
        if (status != 0) {
            queryParams["status"] = status
        }
        // Sends read = true unless unreadOnly is set.
        queryParams["read"] = !unreadOnly
        val chats = retryIO {
            api.searchChatsAsync(queryParams)
        }
        // The first page clears the customer online map, while later pages merge into it. A null
        // online value counts as offline.
        if (page == 0) onliner.clearCustomerOnline()
        onliner.updateCustomerOnlineStates(chats.data.map { Pair(it.customer.id, it.customer.online ?: false) }.toMap())
        val dataMapper = NChatDataListToChatItemsListMapper(this).map(chats.data)
        // Chats are returned newest first by updatedAt.
        return dataMapper.sortedByDescending { it.updatedAt }
    }

    suspend fun setChatStatus(chatId: Int, status: Int): Int {
        // A chatId of -1 throws IllegalStateException before any request. retryIO is given times =
        // 2, and the method returns the status from the response.
        check(chatId != -1) { "Something is wrong" }
        return retryIO(times = 2) {
            api.setChatParamsAsync(chatId, hashMapOf("status" to status))
        }.data.status
    }

    suspend fun getNotificationsSettings(): List<SelectableType> {
        val notificationTypes = db.notificationDao().getAllNotifications()
        // Notification types TYPE_CURRENT_CHAT and NONE are dropped from the list.
        val types = DNotificationListMapper().map(notificationTypes)
            .filter { it.type != NotificationType.TYPE_CURRENT_CHAT }
            .filter { it.type != NotificationType.NONE }
        // The TYPE_NOTHING entry carries the stored notifications-disabled flag. It is added last, and only when a
        // settings row exists.
        val nothing = db.notificationDao().getSettings()?.let {
            SelectableType(NotificationType.TYPE_NOTHING, it.notificationsDisabled)
        }
        return if (nothing != null) types + nothing else types
    }

    suspend fun getCustomerInfo(userId: Int): CustomerInfo {
        return withContext(Dispatchers.IO) {
            retryIO {
                // Runs GetCustomerInfoLambda on IO, retried through retryIO, and returns its
                // result unchanged.
                GetCustomerInfoLambda(this@Repository, userId)()
            }
        }
    }

    suspend fun setUnsubscribedStatus(userId: Int, status: Boolean): HcUserModel {
        val customer = retryIO {
            // Sends only the unsubscribed flag and maps the returned customer to HcUserModel.
            api.setUnsubscribedStatusAsync(userId, hashMapOf("unsubscribed" to status))
        }
        return NCustomerToHcUserModelMapper().map(customer)
    }

    private suspend fun rateArticleCall(isUpdate: Boolean, id: Int, article: Int, type: Int) =
        withContext(Dispatchers.IO) {
            // An update passes the rating id both in the call and in the body; a create sends only
            // the article and the type.
            if (isUpdate) {
                val entities = hashMapOf("article" to article, "type" to type, "id" to id)
                kbApi.updateRating(id, entities)
            } else {
                val entities = hashMapOf("article" to article, "type" to type)
                kbApi.createRating(entities)
            }
        }

    /**
     * Runs the logout request on IO with the given token. logout calls it inside retryIO.
     */
    private suspend fun logoutCall(token: String) = withContext(Dispatchers.IO) {
        api.logoutAsync(token)
    }
}
