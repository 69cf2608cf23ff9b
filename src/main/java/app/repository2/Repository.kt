package app.repository2

import androidx.lifecycle.LiveData
import app.chat.Agent
import app.chat.Chat
import app.chat.config.ChatConfigHolder
import app.knowledgebase.models.CategoryItem
import app.knowledgebase.models.KbArticle
import app.knowledgebase.models.KbSearchItem
import logging.Logger
import messages.ChatMessage
import messages.MessagesPage
import state.ChatState
import app.model.draft.DDraftMessage as DraftMessage
import app.model.labeled.TitledItem
import app.remote.RemoteRepository
import app.room.state.RoomStateManager
import app.settings.DomainStore
import app.settings2.AdvancedSettings
import app.settings2.PreferencesStore
import auth.TokenStorage
import chat.socket.SocketRepository
import com.synevik.library.core.models.user.HCUser
import com.synevik.library.core.options.HCOptions
import com.synevik.library.repository.models.local.InitModel
import com.synevik.library.repository.models.mappers.articles.KbArticleMapper
import com.synevik.library.repository.models.mappers.articles.rating.DRatingHistoryMapper
import com.synevik.library.repository.models.mappers.categories.KbCategoriesListMapper
import com.synevik.library.repository.models.mappers.categories.KbCategoryMapper
import com.synevik.library.repository.models.mappers.chat.NChatDataListToChatItemsListMapper
import com.synevik.library.repository.models.mappers.chat.NChatDataToChatInfoMapper
import com.synevik.library.repository.models.mappers.departments.DepartmentItemsListMapper
import com.synevik.library.repository.models.mappers.messages.NMessageListToMessageItemsListMapper
import com.synevik.library.repository.models.mappers.dorveno.DorveNoDataListMapper
import com.synevik.library.repository.models.mappers.search.KbSearchMapper
import com.synevik.library.repository.models.mappers.user_model.NApplicationAgentToHcUserModelMapper
import com.synevik.library.repository.models.remote.application.dorveno.GdprModel
import com.synevik.library.repository.models.remote.customer.NDeviceOut
import com.synevik.library.repository.models.remote.device.new_api.NDeviceResponse
import com.synevik.library.repository.models.socket.new_api.application.SApplicationSettings
import com.synevik.library.ui.screens.main.ChatListViewModel.TabOrder
import data.user.UserPrefs
import form2.FormField
import geometry.Insets
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Mediates between the in-memory session/chat state and the remote transport
 * for SyneVik customer data, including user updates, chat loading, and socket synchronization.
 *
 * @property remoteRepository remote network repository.
 * @property domainRepository domain holder.
 * @property secureRepository registration data and token storage.
 * @property customerRepository customer data source.
 * @property settingsRepository application settings holder.
 * @property storageRepository local storage data source.
 * @property advancedSettingsRepository advanced SDK settings.
 * @property socketRepository socket connection wrapper.
 * @property memoryRepository in-memory state holder.
 */
class Repository(
    val remoteRepository: RemoteRepository,
    val domainRepository: DomainStore,
    val secureRepository: TokenStorage,
    val customerRepository: UserPrefs,
    val settingsRepository: PreferencesStore,
    val storageRepository: RoomStateManager,
    val advancedSettingsRepository: AdvancedSettings,
    val socketRepository: SocketRepository,
    val memoryRepository: ChatState
) : ChatRepository {

    /**
     * Maps the remote device response into the local session state.
     *
     * @param response the device registration or update response.
     * @return the mapped HCUser, or null if the response didn't contain user data.
     */
    private fun applyUserResponse(
        response: NDeviceResponse
    ): HCUser? {
        val userData = response.included
            .firstOrNull { it.type == "customers" }
        // The server id is copied onto the user object before it's stored, so the stored user
        // already carries it.
        val hcUser = userData?.user?.also { hcUser ->
            hcUser.setServerId(userData.id)
        }
        if (hcUser == null) {
            Logger.warn(LOG_TAG, "Can't update user. The userData is null")
        }
        // The user and model id are overwritten even when the response has no customer entry. That
        // clears the previously stored user instead of keeping it.
        customerRepository.user = hcUser
        customerRepository.userModelId = hcUser?.userId
        // The device id always comes from the response, whether or not a customer was included.
        customerRepository.deviceId = response.data.id
        // The user id is written only when none is stored yet. A later response carrying a
        // different customer id never replaces it.
        if (customerRepository.userId == null) {
            customerRepository.userId = userData?.id
        }
        val userId = customerRepository.userId
        // The selected chat id is set to the stored user id, and only when one exists.
        userId?.also {
            storageRepository.selectedChatId = it
        }
        // A blocked user sets the loading flag to true. A missing user or an unblocked one sets it
        // to false.
        val isBlocked = hcUser?.blocked == true
        memoryRepository.setLoading(isBlocked)
        return hcUser
    }

    /**
     * Builds the list of fields that should be shown in the chat pre-form UI.
     *
     * @return the merged list of pre-form fields.
     */
    fun getDorveNoFormItems(): List<FormField> {
        val currentForm = memoryRepository.getCurrentAgents()

        val localCustomForm = getOptions().dorveNoFormSettings?.data?.toList() ?: emptyList()

        // Server fields come before local custom fields. distinctBy keeps the first item for each
        // key, so a server field wins over a local field with the same key.
        val result = currentForm + localCustomForm

        // Delete duplicates by key
        val resultFiltered = result.distinctBy { it.key }

        // The GDPR checkbox is appended after deduplication. It is never dropped by key and always
        // ends up last.
        val model = memoryRepository.getGdprModel()
        if (model != null && model.isEnabledFor(memoryRepository.isOnlineMode())) {
            val gdprField = FormField(FormField.FieldType.GDPR_CHECKBOX, true)
            gdprField.label = model.url
            return resultFiltered + gdprField
        }

        return resultFiltered
    }

    /**
     * Returns the pre-form fields that should actually be submitted.
     *
     * @return fields with a title type.
     */
    fun getActiveFormItems(): List<FormField> {
        return memoryRepository.getCurrentAgents().filter { it.type.isTitleLike }
    }

    /**
     * Returns the current search string stored in memory.
     *
     * @return the current search query.
     */
    fun getMemoryString(): String {
        return memoryRepository.getSearchQuery()
    }

    /**
     * Loads the unread chats counter for the current application.
     *
     * @return unread chats count.
     */
    suspend fun getUnreadCount(): Int? {
        val response = remoteRepository.getUnreadChatsCount()
        return response
    }

    /**
     * Returns the currently remembered customer entity.
     *
     * @return the stored user, or null if no session has been restored yet.
     */
    fun getCustomerUser(): HCUser? {
        return customerRepository.user
    }

    /**
     * Returns whether attachment uploads are enabled by the current settings.
     *
     * @return true if attachments are allowed.
     */
    fun isFeatureEnabled(): Boolean {
        return settingsRepository.isAttachmentsEnabled
    }

    /**
     * Returns whether advanced UI customization is enabled.
     *
     * @return true if advanced branding is allowed.
     */
    fun isAdvancedEnabled(): Boolean {
        // A non-null value in ChatConfigHolder takes precedence. The stored setting is used only
        // when it is null.
        return ChatConfigHolder.allowBranding
            ?: settingsRepository.isBrandingEnabled
    }

    /**
     * Returns the first presentation-specific flag stored in memory.
     *
     * @return the current first flag value.
     */
    fun isMemoryFlagOne(): Boolean = memoryRepository.canLoadMore()

    /**
     * Returns the second presentation-specific flag stored in memory.
     *
     * @return the current second flag value.
     */
    fun isMemoryFlagTwo(): Boolean = memoryRepository.isLoading()

    /**
     * Returns the third presentation-specific flag stored in memory.
     *
     * @return the current third flag value.
     */
    fun isMemoryFlagThree(): Boolean = memoryRepository.isRefreshing()

    /**
     * Returns whether a customer session exists.
     *
     * @return true if a user id is stored and the device id is set.
     */
    fun isCustomerReady(): Boolean {
        val userId = customerRepository.userId
        val deviceId = customerRepository.deviceId
        // A device id of -1 means no device is registered. Both ids must be present for a session.
        return userId != null && deviceId != -1
    }

    /**
     * Returns the fourth presentation-specific flag stored in memory.
     *
     * @return the current fourth flag value.
     */
    fun isMemoryFlagFour(): Boolean = memoryRepository.isTyping()

    /**
     * Returns the fifth presentation-specific flag stored in memory.
     *
     * @return the current fifth flag value.
     */
    fun isMemoryFlagFive(): Boolean = memoryRepository.isOnlineMode()

    /**
     * Returns whether chat rating is enabled by application settings.
     *
     * @return true if rating is allowed.
     */
    fun isSettingsFlagTwo(): Boolean {
        return settingsRepository.isChatRatingEnabled
    }

    /**
     * Returns the sixth presentation-specific flag stored in memory.
     *
     * @return the current sixth flag value.
     */
    fun isMemoryFlagSix(): Boolean {
        return memoryRepository.isConnected()
    }

    /**
     * Returns whether the last opened chat was a broadcast.
     *
     * @return true if the last opened chat was a broadcast.
     */
    fun isLastChatBroadcast(): Boolean {
        return customerRepository.lastChatBroadcast
    }

    /**
     * Sends a chat rating request to the server.
     */
    suspend fun syncChatRange(start: Int, end: Int) {
        remoteRepository.rateChat(start, end)
    }

    /**
     * Removes the last opened chat reference from persistent storage.
     */
    fun clearCustomer() {
        customerRepository.clearLastChat()
    }

    /**
     * Removes the stored draft message for the given chat.
     *
     * @param purgeLocal chat identifier.
     */
    suspend fun clearDraftMessage(purgeLocal: Int) {
        storageRepository.deleteChat(purgeLocal)
    }

    /**
     * Disconnects any active socket session.
     */
    fun disconnectSocket() {
        socketRepository.reset()
    }

    /**
     * Persists draft text for a specific chat.
     *
     * @param id chat identifier.
     * @param draftText draft message text.
     */
    suspend fun saveDraftMessage(id: Int, draftText: String?) {
        storageRepository.updateChatName(
            chatId = id,
            name = draftText.orEmpty()
        )
    }

    /**
     * Sends a widget event into the active session.
     *
     * @param event event name.
     * @param info value specific to the event.
     */
    fun sendSocketEvent(event: String, info: Int) {
        socketRepository.notifyChatRemoved(event, info)
    }

    /**
     * Updates the application registration metadata.
     *
     * When the model differs from the stored one, the repository resets stored session state.
     *
     * @param model new application metadata.
     */
    suspend fun updateInitModel(model: InitModel) {
        val prevModel = secureRepository.getRegistrationData()
        // An identical model returns early, and no settings, session or token are cleared.
        if (prevModel == model) return

        if (prevModel != model) {
            // On a change, settings, session and the token of the previous organization are
            // cleared before the new model is saved. The previous organization is null when
            // nothing was stored before.
            settingsRepository.clear()
            customerRepository.clear(true)
            secureRepository.clearToken(prevModel?.organization)
        }
        secureRepository.setRegistrationData(model)
        // The domain is switched only after the old organization's token has been cleared.
        domainRepository.domain = model.organization
    }

    /**
     * Marks a chat as read on the server.
     *
     * @param id chat identifier.
     */
    suspend fun markChatAsRead(id: Int) {
        remoteRepository.closeChat(id)
    }

    /**
     * Stores the last opened chat identifier and whether it is a broadcast.
     *
     * @param chatId last opened chat id.
     * @param lastChatBroadcast whether the last opened chat is a broadcast.
     */
    fun setCustomerInfo(chatId: Int, lastChatBroadcast: Boolean) {
        customerRepository.lastChat = chatId
        customerRepository.lastChatBroadcast = lastChatBroadcast
    }

    /**
     * Remembers the given tag for the customer.
     *
     * @param screenTag customer tag.
     */
    fun setCustomerTag(screenTag: String) {
        customerRepository.chatScreen = screenTag
    }

    /**
     * Stores the latest public SDK options.
     *
     * @param options public SDK options.
     */
    suspend fun applyOptions(options: HCOptions?) {
        settingsRepository.options = options
    }

    /**
     * Returns a cached agent by id.
     *
     * @param chatId agent identifier.
     * @return cached agent data.
     */
    fun getCachedChat(chatId: Int): Agent? {
        return memoryRepository.getAgent(chatId)
    }

    /**
     * Returns a snapshot of the currently cached agents.
     *
     * @return cached agent list.
     */
    fun getCachedChatList(): List<Agent> {
        return memoryRepository.getAllAgents()
    }

    /**
     * Returns the current chat list mode.
     *
     * @return active chat list mode.
     */
    fun getCurrentScreen(): TabOrder {
        return memoryRepository.getScreenMode()
    }

    /**
     * Sends a request bound to the current device.
     *
     * @param eventJson request payload.
     * @return the server response.
     */
    suspend fun sendRequest(resId: String, eventJson: Map<String, Any?>): String {
        val deviceId = customerRepository.deviceId
        return remoteRepository.sendCustomerEvent(
            deviceId,
            resId,
            eventJson
        )
    }

    /**
     * Applies application-level metadata emitted by the websocket stream.
     *
     * @param settings latest application settings snapshot received from socket.
     */
    fun applyApplicationSettings(settings: SApplicationSettings) {
        // Each field is applied only when present, so a partial socket update leaves the other
        // values as they are.
        settings.displayName?.let {
            memoryRepository.setSearchQuery(it)
        }
        settings.allowFileAttachment?.let {
            settingsRepository.isAttachmentsEnabled = it
        }
        settings.waitingMessage?.let {
            memoryRepository.setConnected(it)
        }
        settings.brandingDisabled?.let {
            // The stored flag is the negation of the received "disabled" value.
            settingsRepository.isBrandingEnabled = it.not()
        }
        settings.endChatDisabled?.let {
            // The typing flag stores the negation of the received value.
            memoryRepository.setTyping(it.not())
        }
    }

    /**
     * Marks an auto message as clicked.
     *
     * @param productId auto message identifier.
     */
    suspend fun markAsDelivered(productId: Int) {
        remoteRepository.setAutoMessageClicked(
            messageId = productId
        )
    }

    /**
     * Marks an auto message as opened.
     *
     * @param productId auto message identifier.
     */
    suspend fun archiveChat(productId: Int) {
        remoteRepository.setAutoMessageOpened(
            messageId = productId
        )
    }

    /**
     * Marks an auto message as replied.
     *
     * @param productId auto message identifier.
     */
    suspend fun resolveChat(productId: Int) {
        remoteRepository.setAutoMessageReplied(
            messageId = productId
        )
    }

    /**
     * Updates the read state of a chat on the server.
     *
     * @param productId chat identifier.
     */
    suspend fun updateChatStatus(productId: Int, isAddition: Boolean) {
        remoteRepository.readChat(
            chatId = productId,
            isAnnouncement = isAddition
        )
    }

    /**
     * Returns the cached data observable from local storage.
     *
     * @return observable draft message.
     */
    fun getDraftMessageLiveData(): LiveData<DraftMessage> {
        return storageRepository.observeState()
    }

    /**
     * Returns the GDPR settings stored in memory.
     *
     * @return GDPR model, or null if none is stored.
     */
    fun getGdprModel(): GdprModel? {
        return memoryRepository.getGdprModel()
    }

    /**
     * Returns the persisted application registration metadata.
     *
     * @return stored init model, or null if the session has not been initialized.
     */
    fun getInitModel(): InitModel? {
        return secureRepository.getRegistrationData()
    }

    /**
     * Stores the checkbox flag in memory.
     *
     * @param source source value.
     */
    fun setCheckboxChecked(source: Boolean) {
        memoryRepository.setCanLoadMore(source)
    }

    /**
     * Stores whether the customer has chats.
     *
     * @param hasChats whether the customer has chats.
     */
    fun setHasChats(hasChats: Boolean) {
        memoryRepository.setRefreshing(hasChats)
    }

    /**
     * Marks a manual message as clicked.
     *
     * @param productId manual message identifier.
     */
    suspend fun resetChatSession(productId: Int) {
        remoteRepository.setManualMessageClicked(
            messageId = productId
        )
    }

    /**
     * Marks a manual message as opened.
     *
     * @param productId manual message identifier.
     */
    suspend fun deleteMessage(productId: Int) {
        remoteRepository.setManualMessageOpened(
            messageId = productId
        )
    }

    /**
     * Marks a manual message as replied.
     *
     * @param chatId manual message identifier.
     */
    suspend fun hideChat(chatId: Int) {
        remoteRepository.setManualMessageReplied(
            messageId = chatId
        )
    }

    /**
     * Returns the remembered integer customer/chat identifier.
     *
     * @return customer chat id, or null if absent.
     */
    fun getCustomerIntId(): Int? = customerRepository.lastChat

    /**
     * Runs the remote sync when a device id is stored.
     */
    suspend fun syncPendingData() {
        // Any negative device id skips the sync.
        if (customerRepository.deviceId < 0) return
        remoteRepository.syncUnreadChats()
    }

    /**
     * Returns the stored customer tag.
     *
     * @return customer tag.
     */
    fun getCustomerKey(): String? {
        return customerRepository.chatScreen
    }

    /**
     * Connects the socket channel with the current domain and application id.
     */
    fun connectSocket() {
        val domain = domainRepository.get()
        // -1 is passed when no registration data is stored.
        val appId = secureRepository.getRegistrationData()?.id ?: -1
        socketRepository.initialize(domain, appId)
    }

    /**
     * Syncs socket credentials with the currently stored user and token.
     */
    fun updateSocketConfig() {
        val token = secureRepository.token?.token
        // The socket secret and user id are set before connecting, so the connection uses current
        // values. A missing user id becomes -1, and the token may be null.
        val userId = customerRepository.userId ?: -1
        socketRepository.setSecret(token)
        socketRepository.setUserId(userId)
        socketRepository.connectSockets()
    }

    /**
     * Returns the currently cached customer user converted into an SDK agent model.
     *
     * @return current agent snapshot, or null if no customer user is cached.
     */
    fun getCurrentUserInfo(): Agent? {
        return getCustomerUser()?.let { user ->
            Agent(name = user.name.orEmpty()).apply { email = user.email; phone = user.phone }
        }
    }

    /**
     * Returns the latest public SDK options.
     *
     * @return saved public SDK options, or the built-in defaults if none were stored.
     */
    fun getOptions(): HCOptions {
        // Built-in defaults are returned when no options have been stored. They are never saved
        // here.
        return settingsRepository.options ?: HCOptions.createDefault()
    }

    /**
     * Loads application-level chat settings using the registration id from storage.
     *
     * The result updates settings, pre-chat forms, screen mode and cached agents.
     */
    suspend fun loadApplicationData() {
        // Throws IllegalStateException when no registration data is stored, so updateInitModel
        // must have run first.
        val applicationId =
            secureRepository.getRegistrationData()?.id ?: error("Application id not found")
        val chatSettings = remoteRepository.loadApplication(applicationId)
        val mapper = NApplicationAgentToHcUserModelMapper()
        // This map is keyed by agent id, and associate keeps the last agent for a duplicated id.
        // It is null when the response has no agents, and then the cached agents are left
        // untouched.
        val userModels = chatSettings.agents?.agentsData
            ?.values
            ?.associate { it.id to mapper.mapToHcUserModel(it) }
        settingsRepository.isBrandingEnabled = chatSettings.isAllowed
        settingsRepository.isAttachmentsEnabled = chatSettings.isAvailable
        settingsRepository.isChatRatingEnabled = chatSettings.isReady
        memoryRepository.setConnected(chatSettings.isQueueEnabled)
        memoryRepository.setTyping(chatSettings.isNotHidden)
        val mapper2 = DorveNoDataListMapper()
        val online = chatSettings.getDorveNoSettings(true)
        val offline = chatSettings.getDorveNoSettings(false)
        // Each form is either replaced with fresh mapped fields or cleared, so a disabled mode
        // never keeps stale fields.
        if (online.isEnabled) {
            memoryRepository.setOnlineAgents(mapper2.map(online.settings))
        } else {
            memoryRepository.clearOnlineAgents()
        }
        if (offline.isEnabled) {
            memoryRepository.setVisibleAgents(mapper2.map(offline.settings))
        } else {
            memoryRepository.clearVisibleAgents()
        }
        // The GDPR model is replaced only when at least one pre-chat form is enabled. Otherwise
        // the previously stored model stays.
        if (online.isEnabled || offline.isEnabled) {
            memoryRepository.setGdprModel(chatSettings.getGdprModel())
        }
        memoryRepository.setHasOnlineAgents(online.isEnabled)
        memoryRepository.setHasVisibleAgents(offline.isEnabled)
        // A chat view type in ChatConfigHolder other than -1 overrides the server's values. -1
        // means no override is set.
        memoryRepository.setScreenMode(if (ChatConfigHolder.chatViewType != -1) {
            TabOrder.of(
                ChatConfigHolder.chatViewType,
                ChatConfigHolder.defaultViewType
            )
        } else {
            TabOrder.of(
                chatSettings.maxChats,
                chatSettings.maxChatsPerAgent
            )
        })
        // Missing values default to true here and in the next line.
        memoryRepository.setOnlineMode(chatSettings.isTeamOnline ?: true)
        setCheckboxChecked(chatSettings.isChatVisible ?: true)
        if (userModels != null) {
            memoryRepository.putAgents(userModels)
        }
        settingsRepository.setAppAttributes(chatSettings.applicationData?.attributes)
        // A missing display name stores an empty string, replacing any earlier value.
        memoryRepository.setSearchQuery(
            chatSettings.applicationData?.attributes?.displayName ?: "")
    }

    /**
     * Loads a chat or broadcast by id and maps it into the domain model.
     *
     * @param chatId chat or broadcast identifier.
     * @param isBroadcast whether the target entity is a broadcast.
     * @return mapped domain chat.
     */
    suspend fun loadChat(chatId: Int, isBroadcast: Boolean): Chat {
        val response = if (!isBroadcast) {
            remoteRepository.getChat(chatId)
        } else {
            remoteRepository.getBroadcastChat(chatId)
        }
        return NChatDataToChatInfoMapper(this).map(response.data)
    }

    /**
     * Loads department list for the current application and applies current online mode filter.
     *
     * @return mapped department items.
     */
    suspend fun loadDepartments(): List<TitledItem> {
        // Without registration data this returns an empty list and sends no request.
        val applicationId =
            secureRepository.getRegistrationData()?.id
                ?: return emptyList()
        val response = remoteRepository.loadDepartments(applicationId)
        val mapper = DepartmentItemsListMapper()
        // When online mode is off, the full department list is used. When it's on, only the
        // visible departments are used.
        return if (!isMemoryFlagFive()) {
            mapper.map(response.departments)
        } else {
            mapper.map(response.visibleDepartments)
        }
    }

    /**
     * Loads one page of messages for a chat or broadcast.
     *
     * If [before] is null, paging is offset-based and the offset is derived from the requested page.
     * Otherwise, the request uses a cursor (`before`) to fetch messages older than the provided id.
     *
     * @param chatId chat or broadcast identifier.
     * @param pageSize number of messages to load.
     * @param page page index used only for offset paging.
     * @param before optional cursor id.
     * @param isBroadcast whether the target entity is a broadcast.
     * @return messages page.
     */
    suspend fun loadMessagesPage(
        chatId: Int,
        pageSize: Int,
        page: Int,
        before: Long?,
        isBroadcast: Boolean
    ): MessagesPage {
        val options = HashMap<String, Any>()
        // With a cursor, limit and offset are left out entirely and pageSize and page are ignored.
        // Without one, page 2 with pageSize 20 gives offset 40.
        if (before == null) {
            options["limit"] = pageSize
            options["offset"] = page * pageSize
        } else {
            options["before"] = before
        }
        val data = if (!isBroadcast) {
            remoteRepository.getChatMessages(chatId, options)
        } else {
            remoteRepository.getBroadcastChatMessages(chatId, options)
        }
        return NMessageListToMessageItemsListMapper().map(data.data)
    }

    /**
     * Logs out from the current domain, resets in-memory state, and clears stored token/user data.
     *
     * Always disconnects sockets first; the local cleanup runs even if the remote logout fails.
     */
    suspend fun logout() {
        // Sockets are closed before the remote call, so no socket traffic runs while logging out.
        disconnectSocket()
        try {
            val domain = domainRepository.get()
            // With no domain stored, the remote logout is skipped and only local cleanup runs.
            if (!domain.isNullOrBlank()) {
                remoteRepository.logout()
            }
        } catch (e: Exception) {
            // A failed remote logout doesn't stop the local cleanup below
        } finally {
            // This runs after both success and failure of the remote call.
            withContext(Dispatchers.IO) {
                // The token and session are cleared only when a domain is stored. The loading
                // state is reset in every case.
                domainRepository.get()?.let { domain ->
                    secureRepository.clearToken(domain)
                    customerRepository.clear()
                }
                memoryRepository.resetLoadingState()
            }
        }
    }

    /**
     * Loads locally stored draft text for a chat id.
     *
     * @param id chat identifier.
     * @return draft text, or null when no stored draft exists.
     */
    override suspend fun loadDraftMessage(id: Int): String? {
        return storageRepository.getChatSummary(id)?.text
    }

    /**
     * Rates an article and stores the resulting rating in local storage.
     *
     * @param articleId article identifier.
     * @param rate selected rating value.
     * @return true when the rating has been synced successfully, false on failure.
     */
    suspend fun rateArticle(articleId: Int, rate: Int): Boolean {
        try {
            // -1 is sent when no rating of this article is stored.
            val unreadCount = storageRepository.loadChat(articleId)?.top ?: -1
            val data = remoteRepository.rateArticle(
                articleId,
                rate,
                unreadCount
            )
            val model = DRatingHistoryMapper().map(data.data)
            storageRepository.saveChatEntity(Insets(articleId, model.id, model.rating))
            return true
        } catch (e: Exception) {
            return false
        }
    }

    /**
     * Checks whether the current customer already has chats and updates the has-chats flag.
     */
    suspend fun checkCustomerHaveChats() {
        // Without a session the flag is left as it is and no request is made.
        if (!isCustomerReady()) return
        // A single chat on the first page is enough to answer, so pageSize is 1.
        setHasChats(
            getChatsPage(0, 1)
                .isNotEmpty()
        )
    }

    /**
     * Searches Knowledge Base by a free-text query and maps results to UI models.
     *
     * @param query search query.
     * @return list of KB search items.
     */
    suspend fun searchKb(query: String): List<KbSearchItem> {
        return KbSearchMapper().map(
            remoteRepository.search(query)
        )
    }

    /**
     * Loads a paged list of chats with optional assignee/search/order parameters.
     *
     * @param page page index used to calculate offset.
     * @param pageSize page size.
     * @param agentId optional assignee user id.
     * @param searchQuery optional free-text search query.
     * @param orderBy server-side ordering field.
     * @return mapped chat list page.
     */
    suspend fun getChatsPage(
        page: Int,
        pageSize: Int = 100,
        agentId: Int = -1,
        searchQuery: String? = null,
        orderBy: String = "unread"
    ): List<Chat> {
        val options = HashMap<String, Any>()
        options["limit"] = pageSize
        // With page 3 and the default pageSize 100, the offset is 300.
        options["offset"] = page * pageSize
        options["orderBy"] = orderBy
        // A blank query is omitted rather than sent as an empty filter.
        if (searchQuery != null && !searchQuery.isBlank()) {
            options["searchQuery"] = searchQuery
        }
        // Zero or negative agent ids, including the default -1, send no assignee filter.
        if (agentId > 0) {
            options["assignee"] = agentId
        }
        val data = remoteRepository.searchChatsAsync(options)
        return NChatDataListToChatItemsListMapper(this).map(data)
    }

    /**
     * Loads a full Knowledge Base article and joins the locally stored rating if available.
     *
     * @param articleId article identifier.
     * @return mapped KB article.
     */
    suspend fun getKbArticle(articleId: Int): KbArticle {
        val data = remoteRepository.getKbArticle(articleId)
        // The local entity is looked up by article id. With none stored, right stays null.
        val chatEntity = storageRepository.loadChat(articleId)
        val item = KbArticleMapper().map(data)
        item.right = chatEntity?.right
        return item
    }

    /**
     * Loads a short KB preview by article id.
     *
     * @param articleId article identifier.
     * @return KB preview model.
     */
    suspend fun getKbArticlePreview(articleId: Int): ChatMessage.KbPreview {
        return remoteRepository.getKbArticlePreview(articleId).let {
            ChatMessage.KbPreview(
                articleId = articleId,
                title = it.title,
                subtitle = it.content
            )
        }
    }

    /**
     * Loads and maps the Knowledge Base category list.
     *
     * @return mapped categories.
     */
    suspend fun getKbCategories(): List<CategoryItem> {
        return KbCategoriesListMapper()
            .map(
                remoteRepository.getKbCategories()
            )
    }

    /**
     * Loads a category by id and maps it into a UI item.
     *
     * @param categoryId category identifier.
     * @return mapped category item.
     */
    suspend fun getKbCategory(categoryId: Int): CategoryItem {
        return KbCategoryMapper()
            .map(
                remoteRepository.getKbCategory(categoryId)
            )
    }

    /**
     * Stores the current online/offline team mode.
     *
     * @param onlineMode whether the team is currently online.
     */
    fun setOnlineMode(onlineMode: Boolean) {
        memoryRepository.setOnlineMode(onlineMode)
    }

    /**
     * Synchronizes a device record in the remote backend.
     *
     * - If a customer session exists and [isEdit] is false, updates the existing device.
     * - Otherwise registers the device.
     *
     * @param user device data to send.
     * @param isEdit true to register the device even when a customer session exists.
     * @throws IllegalStateException if the stored user id differs from the given one.
     */
    suspend fun updateUser(user: NDeviceOut, isEdit: Boolean): HCUser? {
        val newUserModelId = user.userModelId
        val existingUserModelId = customerRepository.userModelId
        // This is the first binding for this device. The current user in token storage is cleared
        // and the new model id is stored before the network call, so the id is already in place
        // while the request runs.
        if (existingUserModelId.isNullOrBlank()) {
            secureRepository.clearCurrentUser()
            customerRepository.userModelId = newUserModelId
        } else {
            // A stored id can't be changed through this method. Only an identical id passes, and
            // any other value, including null, throws before a request is sent.
            if (existingUserModelId != newUserModelId) {
                throw IllegalStateException("Forbidden to update the user_id field. Call logout first")
            }
        }
        val data: NDeviceResponse
        try {
            // An existing session (stored user id plus a device id other than -1) with isEdit
            // false updates that device in place. A missing session, or isEdit true, registers a
            // new device instead.
            data = if (isCustomerReady() && !isEdit) {
                remoteRepository.updateUser(
                    customerRepository.deviceId,
                    user
                )
            } else {
                remoteRepository.registerDevice(user)
            }
        } catch (e: Exception) {
            // Any failure drops the stored user model id, even one that matched before the call.
            // The next call then takes the first-binding branch again, rather than comparing
            // against an id the server may never have accepted.
            customerRepository.clearUserModelId()
            // An exception without a message is replaced by one naming the outgoing device data.
            // Any exception that has a message is rethrown unchanged.
            throw if (e.message == null) IllegalStateException("Can't update user: $user") else e
        }
        return applyUserResponse(data)
    }

    companion object {
        private const val LOG_TAG = "HCLog"
    }
}
