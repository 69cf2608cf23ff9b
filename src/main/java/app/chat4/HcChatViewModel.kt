/*
 * Drives one chat screen: it treats a negative id as a new chat and any other id as an existing
 * one, loads message pages and chat details from the repository, sends text, files and replies
 * through ChatMessagesSender, and turns socket callbacks into LiveData values that the view
 * observes. chatId, isNewChat and chatActive are shared state that most methods read. switchChat
 * sets them first, and selectChat or onChatCreated then fixes the real id. Socket handlers drop
 * events that belong to other chats. A send from a new chat can be held back: the content is
 * stored under delayedMessageUuid, and createUserAndSendMessage sends it later.
 */
package app.chat4

import android.content.Context
import android.os.Handler
import android.os.Looper
import androidx.lifecycle.MutableLiveData
import app.chat.Agent
import app.chat.Chat
import app.chat.PresenceEvent
import app.chat.model.PresenceState as PresenceStatus
import actions.ChatAction
import actions.ChatMessagesAction
import attachments.MessageAttachment
import app.chat.form.ChatFormState
import messages.ChatMessage
import messages.MessagesPage
import app.chat.model3.Message
import app.livedata.SingleLiveEvent
import logging.Logger
import app.messages.ChatMessagesSender
import app.repository2.Repository
import app.ui.extensions.isBadRequestOrNotFound
import video.VideoService
import app.video.preview.VideoPreviewModel
import chat.socket.SocketRepository
import com.synevik.library.core.models.user.HCUser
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
import com.synevik.library.repository.models.socket.new_api.MessagesSocketDeleted
import com.synevik.library.repository.models.socket.new_api.SChatChanged
import com.synevik.library.repository.models.socket.new_api.SSettings
import com.synevik.library.repository.models.socket.new_api.SUnreadChatsCount
import com.synevik.library.repository.models.socket.new_api.onliner.SUserChanged
import kotlinx.coroutines.launch
import kotlinx.coroutines.NonCancellable
import ui.base.BaseViewModel
import java.util.LinkedHashSet
import java.util.UUID

/**
 * init registers the instance with the sender, and subscribeToChat registers it with the socket
 * repository. onCleared removes both registrations and unsubscribes typing insight for whatever
 * chatId is current at that moment.
 */
class HcChatViewModel(
    context: Context,
    repository: Repository,
    private val videoService: VideoService,
    private val messagesSender: ChatMessagesSender,
    private val dorveNoHelper: ChatFormState
) : BaseViewModel(context, repository),
    ChatMessagesSender.Listener,
    SocketRepository.SocketListener,
    MetricsDelegate.Listener {

    /**
     * Set only when the first page of a chat with chatActive true has a broadcast on its first
     * message. onMessageReplied clears it, so broadcast calls made after that do nothing.
     */
    private var chatView: MetricsDelegate? = null
    /**
     * Main-looper handler used only to delay and coalesce unread count updates through
     * timeoutTask.
     */
    private val handler = Handler(Looper.getMainLooper())
    /**
     * Default queryString for sendMessage. setSearchQuery also copies it into
     * dorveNoHelper.selectedDepartment.
     */
    private var visitorQuery: String? = null
    /**
     * selectChat sets this from its closed flag, and onChatCreated resets it to false.
     * isChatCreated returns this value, and that value is passed to several repository calls.
     */
    private var chatActive: Boolean = false
    /**
     * Tracks whether ShowChatClosable is currently posted. emitChatClosable sets it and
     * emitRatingPrompt clears it, so the two events alternate and neither repeats.
     */
    private var ratingShown: Boolean = false
    private var currentCustomer: Agent? = null
    private var chatCustomer: Agent? = null
    private var chatInfo: Chat? = null
    /**
     * Shared by emitDorveNoEvent and canSendMessage. Once either of them posts a form event,
     * neither posts again for this instance.
     */
    private var dorveNoShown: Boolean = false
    /**
     * Key of the content stored when a send is blocked. createUserAndSendMessage parses it back
     * with UUID.fromString to send that content.
     */
    private var delayedMessageUuid: String? = null
    /**
     * Stops loadOlderMessages from starting overlapping requests. The finally block in
     * makeMessagesRequest clears it on success and on failure.
     */
    private var messagesLoading = false
    /**
     * Holds the latest unread count from the socket. Because onUnreadChatsCount reschedules it on
     * every event, only the last value within each 2000 ms window reaches setUnreadCount.
     */
    private val timeoutTask = TimeoutRunnable { setUnreadCount(it) }
    val hasCustomerLiveData = MutableLiveData<Boolean>()

    val chatInfoLiveData = MutableLiveData<Chat>()
    val presenceLiveData = MutableLiveData<PresenceEvent>()
    /**
     * postMessagesState routes a request with skip 0 here. Requests with any other skip go to
     * olderMessagesState.
     */
    val messagesState = SingleLiveEvent<LoadingState<List<ChatMessage>>>()
    val olderMessagesState = SingleLiveEvent<LoadingState<List<ChatMessage>>>()
    val usersLiveData = MutableLiveData<List<Agent>>()
    val messageEvents = SingleLiveEvent<ChatMessagesAction>()
    /**
     * onMessagesRead only posts ids that belong to the current chatId.
     */
    val readMessageIds = MutableLiveData<List<Int>>()
    val unreadCountLiveData = MutableLiveData<Int>()
    val viewEvents = MutableLiveData<ChatAction>()
    val dorveNoEvents = MutableLiveData<ChatAction>()
    val draftMessageLiveData = MutableLiveData<String>()
    val codeMatchedEvent = SingleLiveEvent<Boolean>()

    /**
     * Read once from a repository flag in init and never refreshed.
     */
    private val readOnly: Boolean
    /**
     * True for negative ids. onChatCreated sets it to false once the server reports the new chat.
     */
    private var isNewChat: Boolean = true
    /**
     * -1 means no chat. isCurrentChat also treats 0 as no chat because it requires an id above 0.
     */
    var chatId: Int = -1
        private set
    /**
     * Agent ids for the chat, kept in insertion order. setPendingMessageIds replaces the set, and
     * onChatChanged adds to it.
     */
    private val pendingMessageIds = LinkedHashSet<Int>()
    /**
     * Collects the characters passed to checkDebugCode until a reset.
     */
    private var debugCode = StringBuilder()

    /**
     * loadCurrentCustomer subscribes to the socket only when the repository reports the customer
     * as ready. Otherwise the subscription waits for a later call.
     */
    init {
        readOnly = repository.isMemoryFlagFour()
        messagesSender.addListener(this)
        loadCurrentCustomer()
    }

    fun isChatCreated(): Boolean = chatActive
    /**
     * Both flags must be set. This gates ShowChatClosable in emitChatClosable.
     */
    private fun isSendAllowed(): Boolean = repository.isMemoryFlagSix() && repository.isMemoryFlagFive()
    fun isReadOnly(): Boolean = readOnly
    fun isUnreadEnabled(): Boolean = repository.isFeatureEnabled()
    fun isChatAvailable(): Boolean = repository.isMemoryFlagFive()
    fun onViewUpdate(i: Int) {}
    fun onViewReset() {}
    fun getCurrentUser(): HCUser? = repository.getCustomerUser()
    fun isNewChatState(): Boolean = isNewChat
    /**
     * A null count is posted as 0.
     */
    fun setUnreadCount(count: Int?) {
        unreadCountLiveData.postValue(count ?: 0)
    }

    /**
     * Unsubscribing uses the current chatId, which is still -1 if no chat was ever selected.
     */
    override fun onCleared() {
        super.onCleared()
        messagesSender.removeListener(this)
        repository.socketRepository.removeListener(this)
        repository.socketRepository.unsubscribeTypingInsight(chatId)
    }

    /**
     * With id -1 the chat id is reset, the user list falls back to all online agents, and the form
     * event may be posted. With id 7, selectChat takes over, and it calls setCustomerInfo a second
     * time.
     */
    fun switchChat(id: Int, chatClosed: Boolean) {
        // Only negative ids mean a new chat, so id 0 goes down the existing-chat path.
        isNewChat = id < 0
        if (isNewChat) {
            updateChatId(-1)
        }
        postChatUsers()
        // Form items are refreshed before emitDorveNoEvent checks hasPendingFields, so that check
        // sees the current customer.
        dorveNoHelper.updateItems(repository.getDorveNoFormItems(), repository.getCustomerUser())
        repository.setCustomerInfo(id, chatClosed)
        if (isNewChat) emitDorveNoEvent()
        else selectChat(id, chatClosed)
    }

    /**
     * Every chat id change goes through here, which keeps the sender's open chat in step with
     * chatId.
     */
    private fun updateChatId(id: Int) {
        chatId = id
        messagesSender.onChatOpened(id)
    }

    private fun postChatUsers() {
        // Uses setValue directly, whereas postUsersForIds uses postValue. For a new chat the empty
        // set makes mapIdsToUsers return all online agents.
        usersLiveData.value = mapIdsToUsers(if (isNewChat) emptySet() else pendingMessageIds)
    }

    /**
     * Null or empty ids fall back to every agent that is online and not disabled.
     */
    private fun mapIdsToUsers(ids: Set<Int>?): List<Agent> =
        if (ids.isNullOrEmpty()) allOnlineUsers else ids.mapNotNull { id -> getChatOrDefault(id) }

    /**
     * dorveNoShown is never reset here, so the form is offered at most once for each view model.
     */
    private fun emitDorveNoEvent() {
        // All five conditions must hold. For example, a logged-out visitor, with getCustomerUser
        // returning null, never sees this form from here.
        if (dorveNoHelper.hasPendingFields() && isNewChat && repository.getCustomerUser() != null &&
            repository.isMemoryFlagThree() && !dorveNoShown
        ) {
            dorveNoEvents.postValue(ChatAction.ShowDorveNoForm)
            dorveNoShown = true
        }
    }

    /**
     * Recomputed from the cached chat list on every read, so it reflects the latest cache.
     */
    private val allOnlineUsers: List<Agent>
        get() = repository.getCachedChatList().filter { it.isOnline && !it.isDisabled }

    fun subscribeToChat() {
        repository.socketRepository.addListener(this)
        // The socket config is refreshed only for existing chats.
        if (!isNewChat) {
            repository.updateSocketConfig()
        }
    }

    /**
     * skip is the offset and the page size is 20. With skip 0 the result goes to messagesState,
     * chatView may be built from the first message's broadcast, and the chat is marked read. Any
     * other skip goes to olderMessagesState.
     */
    fun loadOlderMessages(skip: Int) {
        if (isNewChat || messagesLoading) return
        messagesLoading = true
        // The callback runs only on success, before the filtered Loaded state is posted, and it
        // receives the unfiltered list.
        makeMessagesRequest(chatId, 20, skip, null) { _, messages ->
            if (skip == 0) {
                if (isChatCreated()) {
                    messages.firstOrNull()?.broadcast?.let {
                        chatView = MetricsDelegate(repository, it, this)
                        chatView?.setBroadcastChatOpened()
                    }
                }
                setChatReadState()
            }
        }
    }

    /**
     * queryString defaults to visitorQuery as it stands when the call is made.
     */
    fun sendMessage(
        message: String? = null,
        queryString: String? = visitorQuery,
        quoteId: String? = null,
        attachment: MessageAttachment? = null
    ) {
        // Flag five is read once before sending and passed on as the updated argument.
        val updated = repository.isMemoryFlagFive()
        val canSend = canSendMessage()
        // A new chat immediately gets an empty loaded list, so the view leaves its loading state
        // even when the send is then held back.
        if (isNewChat) postMessagesState(true, LoadingState.Loaded(emptyList()))
        // When blocked, the text, quote id and attachment are stored under a fresh UUID and
        // nothing is sent now. A later blocked call overwrites delayedMessageUuid.
        if (!canSend) {
            val uuid = UUID.randomUUID().toString()
            delayedMessageUuid = uuid
            messagesSender.storeAttachment(uuid, message, quoteId, attachment)
            return
        }
        // Because of the ratingShown guard, only the first allowed send from a new chat can post
        // ShowChatClosable.
        if (canSend && isNewChat) {
            emitChatClosable()
        }
        if (message != null) {
            messagesSender.sendChunkedText(chatId, message, quoteId, queryString, updated, chatActive)
            // The draft is cleared asynchronously, and only when text was sent.
            launch { repository.clearDraftMessage(chatId) }
        }
        // If both text and attachment are given, both are sent, text first.
        if (attachment != null) {
            messagesSender.sendFile(chatId, attachment, chatActive)
        }
        viewEvents.setValue(ChatAction.HideParameters)
    }

    /**
     * Existing chats always pass. A new chat with pending form fields is blocked only on the first
     * call, which posts RequireDorveNoForm; later calls return true even if fields are still
     * pending. With no pending fields and no customer user, user creation starts and this send is
     * blocked.
     */
    private fun canSendMessage(): Boolean {
        if (!isNewChat) return true
        if (dorveNoHelper.hasPendingFields()) {
            if (!dorveNoShown) {
                dorveNoEvents.postValue(ChatAction.RequireDorveNoForm)
                dorveNoShown = true
                return false
            }
        } else if (repository.getCustomerUser() == null) {
            createUserAndSendMessage()
            return false
        }
        return true
    }

    /**
     * When both u and a current user exist, a non-null merge result replaces u. Otherwise u is
     * used as given, which may be null.
     */
    fun createUserAndSendMessage(u: HCUser? = null, message: String? = null) {
        val currentUser = repository.getCustomerUser()
        var user = u
        if (u != null && currentUser != null) {
            currentUser.merge(u)?.let { user = it }
        }
        launch {
            try {
                val response = buildDeviceUpdate(user)
                val updatedCustomer = repository.updateUser(response.data, false)
                // If updateUser returns null, nothing is sent and the stored content stays where
                // it is.
                if (updatedCustomer != null) {
                    // Reloading the customer also resubscribes to the socket before the stored
                    // content is sent to chatId.
                    loadCurrentCustomer()
                    repository.updateSocketConfig()
                    messagesSender.sendStoredAttachment(
                        chatId,
                        UUID.fromString(delayedMessageUuid),
                        message,
                        repository.isMemoryFlagFive()
                    )
                    emitChatClosable()
                }

            } catch (e: Exception) {
                Logger.error("HCLog", "Can't update or create user: ${e.message}")
                e.printStackTrace()
            }
        }
    }

    /**
     * Null messages are ignored. Others are mapped and posted as a single message.
     */
    override fun onMessageSent(message: NMessage?) {
        launch {
            message ?: return@launch
            val mapper = NMessageToMessageItemMapper()
            val item = mapper.mapMessage(message)
            messageEvents.postValue(ChatMessagesAction.SingleMessage(item))
        }
    }

    fun getChatCustomerState(): Agent? = chatCustomer

    fun getChatInfoState(): Chat? = chatInfo

    fun setChatInfoState(info: Chat?) {
        chatInfo = info
    }

    fun getCurrentCustomerState(): Agent? = currentCustomer

    /**
     * Skipped for new chats, when flag two is set, or before currentCustomer is loaded. Otherwise
     * it sends a typing notice that carries the text.
     */
    fun sendChatFeedback(text: String?) {
        if (isNewChat || repository.isMemoryFlagTwo()) return
        val customer = currentCustomer ?: return
        repository.socketRepository.notifyTyping(
            chatId,
            customer.name,
            customer.id,
            customer.email,
            text
        )
    }

    /**
     * Does nothing unless chatView was created by loadOlderMessages.
     */
    fun showMessageAction(parameters: ChatMessage.BroadcastData.BroadcastType?, reactionId: Int?) {
        chatView?.setBroadcastMessageClicked(parameters, reactionId)
    }

    /**
     * Marks the chat read. Failures are only printed.
     */
    fun endChat() {
        launch {
            try {
                repository.markChatAsRead(chatId)
            } catch (exception: Exception) {
                exception.printStackTrace()
            }
        }
    }

    fun setChatCustomer(customer: Agent?) {
        chatCustomer = customer
    }

    fun setChatReadState() {
        // Needs a chat id of 0 or more and the read-on-open setting.
        if (chatId < 0 || !repository.advancedSettingsRepository.isReadChatOnOpen()) return
        launch {
            try {
                repository.updateChatStatus(chatId, isChatCreated())
            } catch (exception: Exception) {
                exception.printStackTrace()
            }
        }
    }

    private fun loadCurrentCustomer() {
        // Does nothing until the customer is ready. hasCustomerLiveData becomes false when the
        // loaded info is null.
        if (!repository.isCustomerReady()) return
        subscribeToChat()
        launch {
            currentCustomer = repository.getCurrentUserInfo()
            hasCustomerLiveData.value = currentCustomer != null
        }
    }

    fun loadDraftMessage() {
        // New chats have no draft to load.
        if (isNewChat) return
        launch {
            draftMessageLiveData.value = repository.loadDraftMessage(chatId)
        }
    }

    /**
     * The callback runs once, with the loaded article or, on any exception, an empty Article.
     */
    fun loadArticle(id: Int, callback: (ChatMessage.Article) -> Unit) {
        launch {
            try {
                callback(repository.getKbArticle(id).let { ChatMessage.Article(it.id, it.title, it.content) })
            } catch (e: Exception) {
                callback(ChatMessage.Article())
            }
        }
    }

    fun checkAndLoadMessages() {
        val disconnected = !repository.socketRepository.isConnected()
        // firstConnect is true when isFirstInit returns false. The first page is reloaded only
        // when the socket is disconnected, this is not the first init, the customer is ready and
        // the chat exists.
        val firstConnect = !repository.socketRepository.isFirstInit()
        val customerReady = repository.isCustomerReady()
        if (disconnected && firstConnect && customerReady && !isNewChat) {
            loadOlderMessages(0)
        }
    }

    /**
     * Null ids just empty the set.
     */
    fun setPendingMessageIds(ids: Set<Int>?) {
        pendingMessageIds.clear()
        if (ids != null) {
            pendingMessageIds.addAll(ids)
        }
    }

    fun setSearchQuery(value: String?) {
        visitorQuery = value
        dorveNoHelper.selectedDepartment = value
    }

    fun setCurrentCustomer(value: Agent?) {
        currentCustomer = value
    }

    fun setOnlineStatus(isOnline: Boolean) {
        presenceLiveData.setValue(
            PresenceEvent(if (isOnline) PresenceStatus.ONLINE else PresenceStatus.OFFLINE)
        )
    }

    /**
     * Skipped if chatInfoLiveData already holds a value, the chat is new, or chatActive is true. A
     * failed load leaves the LiveData null, so a later call tries again.
     */
    private fun loadChatInfo(chatId: Int) {
        if (chatInfoLiveData.value == null && !isNewChat && !chatActive) {
            launch {
                try {
                    chatInfo = repository.loadChat(chatId, isChatCreated())
                    chatCustomer = chatInfo?.customer
                    // Agent ids are stored before the user list is posted from the same ids.
                    setPendingMessageIds(chatInfo?.communicatedAgents)
                    setOnlineStatus(chatInfo?.isActive ?: false)
                    chatInfoLiveData.value = chatInfo
                    postUsersForIds(chatInfo?.communicatedAgents?.toSet())
                } catch (exception: Exception) {
                    // A failed load leaves the chat info unset
                }
            }
        }
    }

    fun saveDraftMessage(message: String?) {
        if (isNewChat) return
        // NonCancellable lets the save finish even if the view model's scope is cancelled while it
        // runs.
        launch(NonCancellable) {
            repository.saveDraftMessage(chatId, message)
        }
    }

    /**
     * For id 42 the code is "9942". Sending "9", "9", "4", "2" keeps each prefix because it is
     * contained in the code, and the last one posts the match. Sending "5" clears the buffer at
     * once. The check is a substring test, so "42" is kept too until "421" fails. A null id gives
     * "0000".
     */
    fun checkDebugCode(value: String) {
        debugCode.append(value)
        val codeStr = debugCode.toString()
        val correctCode = formatCode(repository.getInitModel()?.id)
        if (codeStr == correctCode) {
            codeMatchedEvent.value = true
        } else if (!correctCode.contains(codeStr)) {
            debugCode.clear()
        }
        // This runs after the match check, so a four-character buffer is cleared whether it
        // matched or not.
        if (codeStr.length == correctCode.length) debugCode.clear()
    }

    // Pads the code to four digits with leading nines
    private fun formatCode(code: Int?): String {
        // Ids with four or more digits, such as 12345, are returned unchanged.
        val str = code?.toString() ?: return "0000"
        if (str.length >= 4) return str
        val builder = StringBuilder()
        for (i in 0 until 4 - str.length) {
            builder.append("9")
        }
        builder.append(str)
        return builder.toString()
    }

    /**
     * customerId receives the chat id. Loading is posted first. On success the rating check, the
     * callback and the filtered Loaded state follow. Bad request or not found clears the customer
     * and closes the chat, and any other error posts Error.
     */
    private fun makeMessagesRequest(
        customerId: Int,
        count: Int,
        skip: Int,
        before: Long?,
        action: (Int, List<ChatMessage>) -> Unit
    ) {
        val first = skip == 0
        launch {
            postMessagesState(first, LoadingState.Loading("messages"))
            try {
                try {
                    val pageMessages = repository.loadMessagesPage(
                        customerId,
                        count,
                        skip,
                        before,
                        isChatCreated()
                    )
                    val messages = pageMessages.messages
                    // When a rating is due, the newest message's parameters are not handled; only
                    // the delayed ShowRating runs.
                    if (shouldRequestRating(pageMessages)) {
                        scheduleDelayedRefresh()
                    } else {
                        handleLastMessage(messages.firstOrNull())
                    }
                    action(skip, messages)
                    // request_rating events are hidden from the view, but the callback has already
                    // seen them.
                    val filtered = messages.filter { it.eventType() != "request_rating" }
                    postMessagesState(first, LoadingState.Loaded(filtered, "messages"))
                } catch (e: Exception) {
                    e.printStackTrace()
                    if (e.isBadRequestOrNotFound()) {
                        repository.clearCustomer()
                        viewEvents.postValue(ChatAction.CloseChat)
                    } else {
                        postMessagesState(first, LoadingState.Error("messages", e.localizedMessage))
                    }
                }
            } finally {
                messagesLoading = false
            }
        }
    }

    private fun shouldRequestRating(messages: MessagesPage): Boolean {
        // All four tests must hold. With chatInfoLiveData empty, the assigneeId test compares null
        // with 5 and fails, so a rating is never requested before chat info is loaded.
        return repository.isSettingsFlagTwo() &&
                messages.showRating &&
                (chatInfoLiveData.value == null || chatInfoLiveData.value?.rating == null) &&
                (chatInfoLiveData.value?.assigneeId == 5)
    }

    /**
     * Null is ignored. The !! relies on hasParameters returning true only when parameters exist.
     */
    private fun handleLastMessage(message: ChatMessage?) {
        message ?: return
        if (message.hasParameters()) {
            emitParameters(message.getMessageParameters()!!)
        } else {
            viewEvents.setValue(ChatAction.HideParameters)
        }
    }

    /**
     * chatId is read inside the coroutine, so a message is dropped if the chat changed before it
     * ran.
     */
    private fun launchHandleNewMessage(message: NMessage) {
        launch {
            if (message.chat != chatId) return@launch
            val mapper = NMessageToMessageItemMapper()
            val chatMessage = mapper.mapMessage(message)
            // A "request_rating" text posts ShowRating after 500 ms. Any other message is shown,
            // and if an agent sent it the closable action is hidden.
            if (message.text == "request_rating") {
                scheduleDelayedRefresh()
            } else {
                handleLastMessage(chatMessage)
                messageEvents.postValue(ChatMessagesAction.MessageList(listOf(chatMessage)))
                if (message.agent != null) {
                    emitRatingPrompt()
                }
            }
        }
    }

    private fun scheduleDelayedRefresh() {
        // Posts to the main looper after 500 ms.
        Handler(Looper.getMainLooper())
            .postDelayed({ emitRefreshEvent() }, 500)
    }

    private fun emitRefreshEvent() {
        viewEvents.postValue(ChatAction.ShowRating)
    }

    private fun emitRatingPrompt() {
        // Hides only when shown, and clearing the flag lets emitChatClosable show it again.
        if (ratingShown) {
            viewEvents.postValue(ChatAction.HideChatClosable)
            ratingShown = false
        }
    }

    private fun postMessagesState(first: Boolean, state: LoadingState<List<ChatMessage>>) {
        // Both targets are set with setValue, not postValue.
        if (first) messagesState.setValue(state)
        else olderMessagesState.setValue(state)
    }

    private fun emitChatClosable() {
        if (!ratingShown && isSendAllowed()) {
            viewEvents.postValue(ChatAction.ShowChatClosable)
            ratingShown = true
        }
    }

    fun updateInputState() {
        // Flag five is the same flag isChatAvailable reports.
        if (repository.isMemoryFlagFive()) {
            viewEvents.postValue(ChatAction.ChatAvailable)
        } else {
            viewEvents.postValue(ChatAction.ChatUnavailable)
        }
    }

    private fun emitParameters(
        parameter: ChatMessage.MessageParameters
    ) {
        viewEvents.setValue(ChatAction.ParametersAction(parameter))
    }

    private fun selectChat(chatId: Int, closed: Boolean) {
        // setCustomerInfo runs before updateChatId. The closed flag is stored in chatActive, which
        // then blocks loadChatInfo.
        repository.setCustomerInfo(chatId, closed)
        updateChatId(chatId)
        chatActive = closed
        repository.socketRepository.subscribeTypingInsight(this.chatId)
        loadChatInfo(chatId)
    }

    override fun onChatCreated(chatData: NChatData) {
        // If chatActive is true, the old chat id is sent in a removeChat event and chatActive is
        // reset before the new data is adopted.
        launch {
            if (isChatCreated()) {
                repository.sendSocketEvent("removeChat", chatId)
                chatView?.setBroadcastMessageReplied()
                chatActive = false
            }
            // chatInfo and chatCustomer are set before updateChatId and the LiveData post.
            // isNewChat flips to false only after that.
            val chatInfo = NChatDataToChatInfoMapper(repository).map(chatData)
            this@HcChatViewModel.chatInfo = chatInfo
            chatCustomer = this@HcChatViewModel.chatInfo?.customer
            updateChatId(chatData.id)
            repository.setCustomerInfo(chatData.id, isChatCreated())
            chatInfoLiveData.value = this@HcChatViewModel.chatInfo
            isNewChat = false
            repository.socketRepository.subscribeTypingInsight(chatId)
            viewEvents.postValue(ChatAction.CodeAction(chatData.id))
            // The created chat's last message goes through the same path as a sent message.
            onMessageSent(chatData.lastMessage)
            postUsersForIds(chatData.readMessageIds?.toSet())
        }
    }

    override fun onChatChanged(changed: SChatChanged) {
        // Events for other chats are ignored. A new status replaces assigneeId, and HideRating is
        // posted first if the old assignee was 5.
        if (!isCurrentChat(changed.id)) return
        changed.status?.let {
            if (chatInfo?.assigneeId == 5) {
                viewEvents.postValue(ChatAction.HideRating)
            }
            chatInfo?.assigneeId = it
            chatInfoLiveData.postValue(chatInfo)
        }
        changed.agent?.let {
            pendingMessageIds.add(it)
        }
        // The user list is reposted for every event on this chat, even one with no agent.
        postUsersForIds(pendingMessageIds)
    }

    fun isCurrentChat(id: Int): Boolean {
        // Requires a positive chatId, so a new chat with id -1 never matches.
        return chatId > 0 && id == chatId
    }

    override fun onMessageError(messageCode: String) {
        viewEvents.postValue(ChatAction.MessageAction(messageCode))
    }

    override fun onChatDeleted(deleted: NChatData) {
        viewEvents.postValue(ChatAction.CloseChat)
    }

    override fun onSettingsUpdated(settings: SSettings) {
        // Skipped while the latest view event is ShowRating, so the rating event is not replaced
        // by the input state.
        if (viewEvents.value !is ChatAction.ShowRating) {
            updateInputState()
        }
    }

    override fun onUnreadChatsCount(data: SUnreadChatsCount) {
        // Debounce: each event cancels the pending task and reschedules it with the newest count.
        // Counts 3 and then 5 arriving within 2 s post only 5.
        handler.removeCallbacks(timeoutTask)
        timeoutTask.setIndex(data.unreadChatsCount)
        handler.postDelayed(timeoutTask, 2000)
    }

    override fun onMessageAdded(message: NMessage) {
        launchHandleNewMessage(message)
        // Agent messages also mark the open chat read when the read-on-open setting allows it.
        if (message.isFromAgent) {
            setChatReadState()
        }
    }

    private fun postUsersForIds(ids: Set<Int>?) {
        usersLiveData.postValue(mapIdsToUsers(ids))
    }

    fun loadVideoPreview(
        fileUrl: String?,
        callback: (VideoPreviewModel) -> Unit
    ) {
        // A null URL is turned into a preview directly. Otherwise videoService builds it
        // asynchronously.
        if (fileUrl == null) {
            callback(VideoPreviewModel.create(fileUrl))
        } else {
            videoService.loadPreview(fileUrl) { callback(it) }
        }
    }

    override fun onMessageReplied() {
        // Dropping chatView turns later broadcast clicks into no-ops.
        chatView = null
    }

    override fun onMessagesUpdated(data: List<Message>) {
        launch {
            val mapper = MessageOutModelToMessageItemMapper()
            val result = data.map { mapper.parseMessage(it) }
            messageEvents.postValue(ChatMessagesAction.MessageList(result))
        }
    }

    override fun onUserChanged(userChangedData: SUserChanged) {
        val status = if (userChangedData.isOnline()) PresenceStatus.ONLINE else PresenceStatus.OFFLINE
        presenceLiveData.postValue(PresenceEvent(status, userChangedData.id))
    }

    override fun onMessagesRead(chatId: Int, messagesIds: List<Int>) {
        // Read receipts for other chats are ignored.
        if (chatId != this.chatId) return
        readMessageIds.postValue(messagesIds)
    }

    override fun onCustomerTyping(typingItem: NCustomer) {
        launch {
            val mapper = NCustomerToHcUserModelMapper()
            val user = mapper.map(typingItem)
            presenceLiveData.postValue(PresenceEvent(PresenceStatus.SOMEONE_TYPING, user))
        }
    }

    override fun onMessagesDeleted(deleted: MessagesSocketDeleted) {
        if (deleted.chatId != chatId) return
        // Placeholder that carries only the id and the deleted flag, for the view to match against
        // existing items.
        val chatMessage = ChatMessage()
        chatMessage.id = deleted.messageId
        chatMessage.setDeleted(true)
        messageEvents.postValue(ChatMessagesAction.MessageUpdate(chatMessage))
    }

    override fun onMessageEdited(changed: MessageSocketEdit) {
        launch {
            val mapper = MessageSocketEditToMessageItemMapper()
            // The mapper is built before the chat check, and edits for other chats are dropped.
            if (changed.chat != chatId) return@launch
            val item = mapper.toMessageItem(changed)
            messageEvents.postValue(ChatMessagesAction.SingleMessage(item))
        }
    }

    fun sendMessageWithParams(
        parameters: ChatMessage.MessageParameters,
        answer: ChatMessage.AnswerOption? = null,
        message: String? = null
    ) {
        // The reply goes to the current chatId, and the parameter panel is hidden right away.
        messagesSender.sendReply(chatId, parameters, answer, message)
        viewEvents.setValue(ChatAction.HideParameters)
    }

    fun rateChat(rating: Int) {
        launch {
            try {
                // HideRating is posted only after the rating is stored. Failures are only printed.
                repository.syncChatRange(chatId, rating)
                viewEvents.postValue(ChatAction.HideRating)
            } catch (exception: Exception) {
                exception.printStackTrace()
            }
        }
    }

    /**
     * Holds the latest value given to setIndex, and run forwards it to the callback. The instance
     * is reused for every post.
     */
    class TimeoutRunnable(private val onMessageOrTimeOut: (index: Int) -> Unit) : Runnable {
        private var index: Int = 0

        fun setIndex(index: Int) {
            this.index = index
        }

        override fun run() {
            onMessageOrTimeOut(index)
        }
    }

}
