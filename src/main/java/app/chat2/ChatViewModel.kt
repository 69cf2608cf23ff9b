/*
 * Holds the state of one open chat screen and hands it to the UI through LiveData fields and
 * one-shot events. openChat stores the chat id and the refresh flag. loadChatInfo then fetches the
 * chat and its customer, and applyChat stores them and points the socket at the chat. loadMessages
 * pages messages into messagesState for the first page and into olderMessagesState for later
 * pages. Socket and sender callbacks are attached by subscribe and removed by unsubscribe, and
 * most of them are filtered by the current chatId before they become MessageState updates, read
 * ids, presence or error events. Paging, sending and deleting only work once openChat or
 * onChatCreated has set chatId.
 */
package app.chat2

import androidx.lifecycle.MutableLiveData
import app.chat.model3.KbArticleSummary as Attachment
import app.ui.BaseViewModel
import app.chat.Agent
import app.chat.Chat
import com.synevik.library.repository.models.LoadingState
import com.synevik.library.repository.models.mappers.chat.NChatDataToChatInfoMapper
import com.synevik.library.repository.models.mappers.messages.MessageOutModelToMessageItemMapper
import com.synevik.library.repository.models.mappers.messages.MessageSocketEditToMessageItemMapper
import com.synevik.library.repository.models.mappers.messages.NMessageToMessageItemMapper
import com.synevik.library.repository.models.mappers.user_model.NCustomerToHcUserModelMapper
import com.synevik.library.repository.models.remote.chats.chat_list_item.NChatData
import com.synevik.library.repository.models.remote.chats.chat_list_item.NCustomer
import com.synevik.library.repository.models.remote.messages.NMessage
import com.synevik.library.repository.models.socket.new_api.MessageSocketEdit
import com.synevik.library.repository.models.socket.new_api.SChatChanged
import app.events.UserChangedEvent
import kotlinx.coroutines.launch
import app.livedata.SingleLiveEvent
import app.video.preview.VideoPreviewModel
import messages.ChatMessage
import app.chat.model.ChatSummary
import app.chat.model.PresenceState
import app.chat.model.UserStatus
import app.chat.model3.Message
import attachments.MessageAttachment as MessageFile
import app.repository.Repository
import app.repository.SocketRepository
import app.messages.ChatMessagesSender
import app.chat.models.MessagesSocketDeleted2 as MessageDeleted
import app.chat.model2.ChatSummary as ChatSource
import app.chat.model2.ChatState
import app.state.LoadState
import app.state.MessageState
import app.template.CustomerTemplate
import app.ui.extensions.TextUtils2
import video.VideoService

/**
 * Listens to both the socket repository and the message sender; init attaches it to both, and
 * unsubscribe detaches it from both.
 */
class ChatViewModel(
    repository: Repository,
    private val messagesSender: ChatMessagesSender,
    private val videoService: VideoService
) : BaseViewModel(repository), SocketRepository.SocketListener, ChatMessagesSender.Listener {

    private val userName = MutableLiveData<String>()
    private val chatLiveData = MutableLiveData<Chat>()
    private val unreadCount = MutableLiveData<Int>()
    private val userStatus = MutableLiveData<UserStatus>()
    /**
     * The first page and older pages travel on separate one-shot streams, so observers can tell a
     * replaced list from an appended page.
     */
    private val olderMessagesState = SingleLiveEvent<LoadingState<List<ChatMessage>>>()
    private val messagesState = SingleLiveEvent<LoadingState<List<ChatMessage>>>()
    private val messageUpdates = SingleLiveEvent<MessageState>()
    private val readMessageIds = MutableLiveData<List<Int>>()
    private val savedResponseText = MutableLiveData<String>()
    private val screenState = MutableLiveData<LoadState>()
    private val messageErrors = SingleLiveEvent<String>()

    /**
     * Built lazily from chatSource on a prepareSavedResponse call and reused afterwards; if
     * chatSource is still null, this stays null and the next call tries again.
     */
    private var peldaVel: CustomerTemplate? = null
    /**
     * Customer data from getAllChatAndCustomerInfo; together with chatLiveData it decides whether
     * loadChatInfo fetches again or only reloads messages.
     */
    private var chatSource: ChatState? = null
    /**
     * Set from a temp summary by createTempChat, then replaced by the loaded chat's customer in
     * applyChat.
     */
    private var chatInfo: Agent? = null
    private var chat: Chat? = null
    /**
     * Summary given before a real chat exists; its messageCount is used as the assignee in sends
     * and as the id of the temp agent.
     */
    private var tempChat: ChatSummary? = null
    private var chatId: Int? = null
    /**
     * Reaches every repository load through shouldRefreshOnLoad, paging included, and is
     * overwritten on each openChat call.
     */
    private var forceRefresh = false

    /**
     * Subscribing here means callbacks can arrive before openChat sets chatId; onMessageAdded and
     * onMessageEdited let everything through while chatId is null, while deletions and read
     * receipts are dropped.
     */
    init {
        MutableLiveData<Unit>()
        subscribe()
        messagesSender.setAgentPriority(repository.secureRepository.userId)
    }

    /**
     * When neither a chat nor a customer is cached, fetches both. Messages load at once if a temp
     * agent exists, otherwise after the fetch or its failure, so the list still loads when the
     * info call fails. Example: with a temp agent set, loadMessages(0) runs once before the fetch,
     * and the later check skips it. If something is cached, it only reloads the first page.
     */
    private fun loadChatInfo(id: Int) {
        val chatValue = chatLiveData.value
        if (chatValue == null && chatSource == null) {
            if (chatInfo != null) {
                loadMessages(0)
            }
            launch {
                try {
                    repository.getAllChatAndCustomerInfo(id, shouldRefreshOnLoad()).apply {
                        chatSource = customer
                        val chatModel = chat
                        // chatInfo is still null here unless a temp agent was set, because
                        // applyChat has not run yet.
                        if (getChatInfo() == null) {
                            loadMessages(0)
                        }
                        applyChat(chatModel)
                    }
                } catch (error: Exception) {
                    error.printStackTrace()
                    if (getChatInfo() == null) {
                        loadMessages(0)
                    }
                }
            }
            return
        }
        loadMessages(0)
    }

    /**
     * Offset 0 marks the first page, whose success also sets screenState to Idle; later pages only
     * touch olderMessagesState. Errors go to the stream that matches the request and carry the
     * exception's localized message.
     */
    private fun makeMessagesRequest(
        chatId: Int,
        limit: Int,
        offset: Int,
        messageId: Long? = null
    ) {
        // the first page goes to messagesState, further pages to olderMessagesState
        val isFirstPage = offset == 0
        launch {
            if (isFirstPage) {
                messagesState.value = LoadingState.Loading("messages")
            } else {
                olderMessagesState.value = LoadingState.Loading("messages")
            }
            try {
                repository.getChatMessages(chatId, limit, offset, messageId, shouldRefreshOnLoad()).also {
                    if (isFirstPage) {
                        messagesState.value = LoadingState.Loaded(it, "messages")
                        screenState.value = LoadState.Idle
                    } else {
                        olderMessagesState.value = LoadingState.Loaded(it, "messages")
                    }
                }
            } catch (error: Exception) {
                if (isFirstPage) {
                    messagesState.value = LoadingState.Error("messages", error.localizedMessage)
                } else {
                    olderMessagesState.value = LoadingState.Error("messages", error.localizedMessage)
                }
            }
        }
    }

    private fun createTempChat(
        title: String?,
        subtitle: String?,
        id: Int,
        unreadCount: Int?
    ) {
        // Title wins over subtitle; when both are null, the name is empty and initials gets null.
        val displayName = title ?: subtitle
        chatInfo = Agent(
            id = id,
            name = displayName.orEmpty(),
            initials = TextUtils2.initials(displayName),
            priority = unreadCount ?: Agent.defaultPriority(id)
        )
    }

    /**
     * Sets LiveData values directly, so it has to run on the main thread. Points the socket at
     * this chat and customer, adopts the customer as chatInfo, and publishes online status, the
     * chat, and an unread count of 0 when it is null.
     */
    private fun applyChat(newChat: Chat) {
        val chatModel = newChat
        chatId = chatModel.chatId
        repository.setSocketParams(chatModel.chatId, chatModel.customer.id)
        chat = chatModel
        chatInfo = chatModel.customer
        setOnlineStatus(chatModel.isActive)
        chatLiveData.value = chatModel
        val unread = chatModel.unread
        unreadCount.value = unread ?: 0
    }

    /**
     * Builds a bare ChatMessage that carries only the deleted id, marked read; postValue lets this
     * run off the main thread.
     */
    override fun onMessageDeleted(deleted: MessageDeleted) {
        val id = chatId
        if (id == null || deleted.chatId != id) {
            return
        }
        messageUpdates.postValue(MessageState.Deleted(ChatMessage().apply {
            this.id = deleted.messageId
            isRead = true
        }))
    }

    /**
     * False when no temp summary is set.
     */
    fun isTemporary() = tempChat?.isArchived ?: false

    /**
     * Ids of 0 or less never match; for example, chatId 0 set by openChat(0, ...) still gives
     * false.
     */
    fun isCurrentChat(id: Int): Boolean {
        val chatId = chatId ?: return false
        return chatId > 0 && id == chatId
    }

    /**
     * Negative ids throw inside the try, so they reach the callback as an empty ArticleState, the
     * same as any load failure.
     */
    fun loadArticle(id: Int, callback: (ChatMessage.ArticleState) -> Unit) {
        launch {
            try {
                if (id < 0) {
                    throw IllegalArgumentException("Can't load article")
                }
                callback(repository.getKbArticlePreview(id).let { ChatMessage.ArticleState(ChatMessage.Article(it.articleId, it.title, it.subtitle)) })
            } catch (error: Exception) {
                callback(ChatMessage.ArticleState())
            }
        }
    }

    /**
     * Page size is fixed at 20. Does nothing before a chatId is set.
     */
    fun loadMessages(offset: Int) {
        val id = chatId ?: return
        makeMessagesRequest(id, 20, offset)
    }

    /**
     * A null url gets an error preview at once, without calling the video service.
     */
    fun requestVideo(
        url: String?,
        callback: (VideoPreviewModel) -> Unit
    ) {
        if (url == null) {
            callback(VideoPreviewModel.error(url))
        } else {
            videoService.loadPreview(url, callback)
        }
    }

    /**
     * Renders text through the loaded customer's template and publishes it; with no customer yet,
     * the template is null and an empty string is published. Render errors are only logged, so
     * savedResponseText keeps its previous value.
     */
    fun prepareSavedResponse(text: String) {
        if (peldaVel == null) {
            peldaVel = chatSource?.let { CustomerTemplate(it) }
        }
        launch {
            try {
                val msg = peldaVel?.render(text)
                savedResponseText.value = msg ?: ""
            } catch (error: Exception) {
                error.printStackTrace()
            }
        }
    }

    /**
     * At most one kind is sent per call, checked in the order text, file, article; if all are
     * null, nothing is sent. isNote only affects text. The assignee is the temp summary's
     * messageCount, or null when there is none.
     */
    fun sendMessage(
        message: String? = null,
        title: String? = null,
        attachment: Attachment? = null,
        isNote: Boolean = false,
        file: MessageFile? = null
    ) {
        if (message != null) {
            messagesSender.sendChunkedText(chatId, message, title, assignee = getTempChatId(), isPrivate = isNote)
        } else if (file != null) {
            messagesSender.sendFile(chatId, file, assignee = getTempChatId())
        } else if (attachment != null) {
            messagesSender.sendArticle(chatId, attachment, getTempChatId())
        }
    }

    /**
     * A summary with messageCount of 0 or less is stored but builds no temp agent.
     */
    fun setTempChat(value: ChatSummary?) {
        tempChat = value
        if (value != null && value.messageCount > 0) {
            createTempChat(value.title, value.subtitle, value.messageCount, value.unreadCount)
        }
    }

    /**
     * chatId and forceRefresh are stored before the check, so later loadMessages calls use this id
     * even when it is null or negative. A null or negative id only sets the screen to Empty.
     */
    fun openChat(id: Int?, forceRefresh: Boolean) {
        chatId = id
        this.forceRefresh = forceRefresh
        if (id != null && id >= 0) {
            loadChatInfo(id)
        } else {
            screenState.value = LoadState.Empty
        }
    }

    fun setUserName(name: String) {
        userName.value = name
    }

    /**
     * Skipped when the network is unavailable or no chat id is set.
     */
    fun setChatReadState(state: Boolean) {
        if (!repository.networkState.isAvailable()) {
            return
        }
        val id = chatId ?: return
        launch {
            try {
                repository.getCustomerRemote(id, state)
            } catch (e: Exception) {
                // failures are ignored
            }
        }
    }

    fun setOnlineStatus(isOnline: Boolean) {
        userStatus.value = if (isOnline) {
            UserStatus(PresenceState.ONLINE)
        } else {
            UserStatus(PresenceState.OFFLINE)
        }
    }

    /**
     * Each flag is applied only when it is non-null, to both chatInfo and the loaded chat's
     * customer; right after applyChat these are the same object.
     */
    fun updateChatFlags(
        isBlocked: Boolean?,
        isUnsubscribed: Boolean?
    ) {
        val blockValue = isBlocked
        if (blockValue != null) {
            getChatInfo()?.blocked = blockValue
            getChat()?.customer?.blocked = blockValue
        }

        val unsubscribedValue = isUnsubscribed
        if (unsubscribedValue != null) {
            getChatInfo()?.unsubscribed = unsubscribedValue
            getChat()?.customer?.unsubscribed = unsubscribedValue
        }
    }

    fun unsubscribe() {
        // Listeners are always detached. Without a chat id, no status is sent. Without a current
        // agent, -1 is sent as the agent id.
        messagesSender.removeListener(this)
        repository.socketRepository.removeListener(this)
        val id = chatId ?: return
        val agentId = getCurrentConversation().id
        launch { repository.setChatStatus(id, agentId) }
    }

    /**
     * The chat check runs inside the coroutine; unlike deletions, edits pass through while chatId
     * is null.
     */
    override fun onMessageEdited(changed: MessageSocketEdit) {
        launch {
            val mapper = MessageSocketEditToMessageItemMapper()
            if (chatId != null && changed.chat != chatId) {
                return@launch
            }
            messageUpdates.postValue(MessageState.SingleMessage(mapper.toMessageItem(changed)))
        }
    }

    /**
     * A first page is fetched only while the socket is neither connected nor connecting.
     */
    fun reloadIfSocketDisconnected() {
        if (!repository.socketRepository.isConnected() && !repository.socketRepository.isConnecting()) {
            loadMessages(0)
        }
    }

    /**
     * Pairs with unsubscribe, which removes the same two listeners.
     */
    fun subscribe() {
        messagesSender.addListener(this)
        repository.socketRepository.isConnected()
        repository.socketRepository.addListener(this)
    }

    /**
     * Ignores changes for other chats, or when no chat is loaded. Only a status change republishes
     * the chat; timestamp, assignee and priority change in place without notifying observers. A
     * null department sets priority to 0.
     */
    override fun onChatChanged(changed: SChatChanged) {
        val currentChat = chat
        if (currentChat == null || changed.id != currentChat.chatId) {
            return
        }
        changed.lastMessageAt?.let {
            chat?.lastMessageAt = it.value
        }
        changed.status?.let { chat?.status = it; chatLiveData.postValue(currentChat) }
        chat?.assigneeId = changed.agent
        chat?.priority = changed.department ?: 0
    }

    /**
     * Typing events are not filtered by chat id; the typing customer's profile is posted along
     * with the SOMEONE_TYPING state.
     */
    override fun onTyping(typingItem: NCustomer) {
        launch {
            val profile = NCustomerToHcUserModelMapper()
            userStatus.postValue(UserStatus(PresenceState.SOMEONE_TYPING, profile.map(typingItem)))
        }
    }

    fun sendTextMessage(
        messageId: Int,
        text: String
    ) {
        // -1 stands for "no chat yet" when the message id is sent without a chat id.
        messagesSender.sendText(messageId, chatId ?: -1, text)
    }

    /**
     * Needs both a chat id and an agent found for the signed-in user id; otherwise nothing is
     * logged.
     */
    fun markAsRead() {
        val id = chatId ?: return
        val agent = findChat(repository.secureRepository.userId) ?: return
        repository.logMessage(id, agent.fullName, agent.id, agent.avatarUrl)
    }

    /**
     * Read receipts for other chats, or arriving before a chat id exists, are dropped.
     */
    override fun onMessagesRead(
        id: Int,
        messagesIds: List<Int>
    ) {
        val currentId = chatId
        if (currentId == null || id != currentId) return
        readMessageIds.postValue(messagesIds)
    }

    fun findChat(id: Int): Agent? = findConversation(id)

    /**
     * Prefers the loaded chat and falls back to a temp summary with messageCount above 0. When
     * neither exists it also sets screenState to Empty, so calling it changes UI state and must
     * happen on the main thread.
     */
    fun currentSource(): ChatSource? {
        var source = chat?.let { ChatSource(it) }
        if (source == null) {
            val tempInfo = tempChat
            if (tempInfo != null && tempInfo.messageCount > 0) {
                source = ChatSource(tempInfo)
            }
        }

        if (source == null) {
            screenState.value = LoadState.Empty
        }
        return source
    }

    fun getChatInfo() = chatInfo

    fun getChatId() = chatId

    fun getChatLiveData(): MutableLiveData<Chat> {
        return chatLiveData
    }

    /**
     * Only a user id matching the current agent counts; an online value of null counts as offline.
     */
    override fun onCustomerChanged(userChangedData: UserChangedEvent) {
        val info = chatInfo
        if (info != null && userChangedData.userId == info.userId) {
            val status = if (userChangedData.online == true) UserStatus(PresenceState.ONLINE) else UserStatus(
                PresenceState.OFFLINE)
            userStatus.postValue(status)
        }
    }

    fun getUserNameLiveData(): MutableLiveData<String> {
        return userName
    }

    fun getScreenStateLive() = screenState

    fun getUnreadCountLive(): MutableLiveData<Int> {
        return unreadCount
    }

    /**
     * The chat check runs before launch; while chatId is null, every added message passes.
     */
    override fun onMessageAdded(message: NMessage) {
        if (chatId != null && message.chat != chatId) return
        launch {
            val parsedMessage = NMessageToMessageItemMapper()
            messageUpdates.value = MessageState.MultipleMessages(listOf(parsedMessage.mapMessage(message)))
        }
    }

    fun getOlderMessagesLive() = olderMessagesState

    fun getChat(): Chat? = chat

    /**
     * Null when no temp summary is set; sendMessage passes this value as the assignee.
     */
    fun getTempChatId(): Int? = tempChat?.messageCount

    fun getMessagesStateLive() = messagesState

    /**
     * Only chatInfo is written, not the chat's customer as updateChatFlags does; null fields leave
     * the flags as they are.
     */
    override fun onCustomerUpdated(userChangedData: UserChangedEvent) {
        userChangedData.blocked?.let {
            getChatInfo()?.blocked = it
        }
        userChangedData.unsubscribed?.let {
            getChatInfo()?.unsubscribed = it
        }
    }

    fun getMessageUpdatesLive() = messageUpdates

    fun getReadMessageIdsLive() = readMessageIds

    fun getSavedResponseTextLive(): MutableLiveData<String> {
        return savedResponseText
    }

    /**
     * Only a creation that arrives while no chat id is set is taken. It adopts the new id and
     * requests the first page, then maps the data and applies it inside a coroutine.
     */
    override fun onChatCreated(chatData: NChatData) {
        if (chatId == null) {
            // called on the main thread, where the sender sends
            screenState.postValue(LoadState.Idle)
            chatId = chatData.id
            loadMessages(0)
            launch {
                val makeChatData = NChatDataToChatInfoMapper(repository)
                applyChat(makeChatData.map(chatData))
            }
        }
    }

    fun getUserStatusLive() = userStatus

    /**
     * The code is forwarded unchanged as a one-shot event.
     */
    override fun onMessageError(messageCode: String) {
        messageErrors.postValue(messageCode)
    }

    fun getMessageErrorsLive() = messageErrors

    /**
     * Any batch from the sender moves the screen to Idle, even an empty one. The batch is not
     * filtered by chat id and is published as one MultipleMessages update.
     */
    override fun onMessagesUpdated(data: List<Message>) {
        launch {
            screenState.value = LoadState.Idle
            val mapped = MessageOutModelToMessageItemMapper()
            messageUpdates.postValue(
                MessageState.MultipleMessages(
                    data.map { messageModel -> mapped.parseMessage(messageModel) }
                )
            )
        }
    }

    fun isConnected() = repository.socketRepository.isConnected()

    /**
     * A null message publishes nothing.
     */
    override fun onMessageSent(message: NMessage?) {
        launch {
            if (message == null) return@launch
            val payload = NMessageToMessageItemMapper()
            val data = payload.mapMessage(message)
            messageUpdates.postValue(MessageState.SingleMessage(data))
        }
    }

    fun shouldRefreshOnLoad(): Boolean {
        return forceRefresh
    }

    fun isAgentAvailable(): Boolean =
        repository.advancedSettingsRepository.isEnabled()

    fun isEmailsAvailable() = repository.settingsRepository.isEmailsAvailable

    /**
     * True only when the type is editable, the signed-in user wrote the message, it is unread, it
     * is not labelled UNSEEN_RESENT, and the unread count is unset or other than 5.
     */
    fun isMessageEditable(message: ChatMessage): Boolean {
        if (message.type?.isEditable == true) {
            val authorId = message.authorId
            val userId = repository.secureRepository.userId
            if (authorId != null && authorId == userId && !message.isRead) {
                if (message.label?.type != ChatMessage.Label.LabelType.UNSEEN_RESENT) {
                    val count = unreadCount.value
                    if (count == null || count != 5) {
                        return true
                    }
                }
            }
        }
        return false
    }

    /** Deletes a message of the open chat; the list drops it once the service has. */
    fun deleteMessage(message: ChatMessage) {
        // Nothing happens without a chat id. The Deleted update is set only after the API call
        // returns, and a failure is just logged, with no update published.
        val id = chatId ?: return
        launch {
            try {
                repository.api.deleteMessageAsync(id, message.id)
                messageUpdates.value = MessageState.Deleted(message)
            } catch (error: Exception) {
                error.printStackTrace()
            }
        }
    }

    fun noOp(id: Int) {
    }

    companion object
}
