/*
 * Backs a chat-list screen: it pages chats from the repository into first-page and next-page
 * LiveData, and keeps a chat cache keyed by chat id. Socket events come in through the
 * SocketListener overrides, are mapped to Chat objects and are passed to a ChatsUpdatesDelegate.
 * The delegate calls back through createUpdatesListener, which publishes (code, chat) pairs on
 * chatChanges and keeps the cache in step. One mutable ChatsQuery is shared by every loading
 * method, and opening an inbox changes the socket subscription, clears the cache and reloads page
 * 0.
 */
package app.chats2

import android.content.Context
import android.util.Log
import androidx.lifecycle.MutableLiveData
import app.chat.Chat
import app.chat.models.UnreadMessagesCount
import app.events.UserChangedEvent
import app.inbox.FilterSection
import app.inbox.IntPair
import app.livedata.SingleLiveEvent
import app.model.dto.User
import app.repository.Repository
import app.repository.SocketRepository
import app.ui.BaseViewModel
import chats2.ChatsUpdatesDelegate
import chats2.DebounceHandler
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.synevik.library.core.SyneVik
import com.synevik.library.core.models.user.HCUser
import com.synevik.library.repository.models.LoadingState
import com.synevik.library.repository.models.mappers.chat.NChatDataToChatInfoMapper
import com.synevik.library.repository.models.mappers.chat.NMessageToChatInfoMapper
import com.synevik.library.repository.models.mappers.chat.SChatChangedToChatInfoMapper
import com.synevik.library.repository.models.remote.chats.chat_list_item.NChatData
import com.synevik.library.repository.models.remote.messages.NMessage
import com.synevik.library.repository.models.socket.new_api.SChatChanged
import kotlinx.coroutines.launch
import java.util.concurrent.ConcurrentHashMap

/**
 * Registers itself as a socket listener in init and unregisters in onCleared, so the repository
 * stops calling it once it is cleared.
 */
class ChatsViewModel(
    repository: Repository
) : BaseViewModel(repository), SocketRepository.SocketListener {

    companion object

    /**
     * page, inboxType and unread are var because the loading methods change them in place on the
     * shared instance; the other fields stay fixed until searchChats replaces the whole object.
     */
    class ChatsQuery(
        val pageSize: Int = 30,
        var page: Int = 0,
        val status: Int = 0,
        val assignee: Int = -1,
        val query: String? = null,
        var inboxType: Int = -1,
        val orderBy: String? = null,
        var unread: Boolean = false,
    ) {
        override fun toString(): String {
            return "ChatsQuery(pageSize=$pageSize, page=$page, status=$status, assignee=$assignee, query=$query, inboxType=$inboxType, orderBy=$orderBy, unread=$unread)"
        }
    }

    /**
     * Shared by loadChatsPage, reloadChats, toggleUnreadFilter and openInbox, so each one's
     * changes carry over into the next request.
     */
    private var query: ChatsQuery = ChatsQuery()

    /**
     * When its debounce fires, posts a scroll-to-top event; onCustomerChanged is what calls it.
     */
    private val debounceHandler = DebounceHandler {
        triggerScrollToTop()
    }

    private val inboxes: MutableLiveData<LoadingState<List<FilterSection>>> = MutableLiveData()
    /**
     * Each public field refers to the same object as its private field, so observers see every
     * value set here.
     */
    val inboxesState: MutableLiveData<LoadingState<List<FilterSection>>> = inboxes

    private val selectedInbox: MutableLiveData<FilterSection?> = MutableLiveData()
    val selectedInboxValue: MutableLiveData<FilterSection?> = selectedInbox

    private val unreadFilter: MutableLiveData<Boolean> = MutableLiveData(false)
    val unreadFilterState: MutableLiveData<Boolean> = unreadFilter

    private val unreadInboxes: MutableLiveData<LoadingState<List<IntPair>>> = MutableLiveData()
    val unreadInboxesState: MutableLiveData<LoadingState<List<IntPair>>> = unreadInboxes

    private val scrollToTopEvent = SingleLiveEvent<Boolean>()
    val scrollToTopEventValue: SingleLiveEvent<Boolean> = scrollToTopEvent

    private val chatChanges: MutableLiveData<Pair<Int, Chat>> = MutableLiveData()
    val chatChangesState: MutableLiveData<Pair<Int, Chat>> = chatChanges

    private val firstPageState: MutableLiveData<LoadingState<List<Chat>>> = MutableLiveData()
    val firstPageStateValue: MutableLiveData<LoadingState<List<Chat>>> = firstPageState

    private val nextPageState: MutableLiveData<LoadingState<List<Chat>>> = MutableLiveData()
    val nextPageStateValue: MutableLiveData<LoadingState<List<Chat>>> = nextPageState

    private val userState: MutableLiveData<LoadingState<User?>> = MutableLiveData()
    private val loggedOut: MutableLiveData<Boolean> = MutableLiveData()
    val loggedOutState: MutableLiveData<Boolean> = loggedOut

    /**
     * Must be created before updatesDelegate on the next line, because Kotlin runs property
     * initializers in declaration order.
     */
    private val updatesListener = createUpdatesListener()
    private val updatesDelegate = ChatsUpdatesDelegate(updatesListener)
    /**
     * Filled from loaded pages and delegate callbacks, read by getChat, and cleared when a
     * different inbox is opened.
     */
    private val chatCache = ConcurrentHashMap<Int, Chat>()

    /**
     * Holds the online flag from onCustomerChanged, keyed by the event's userId; isChatMuted looks
     * it up by chat id.
     */
    private val mutedChats = mutableMapOf<Int, Boolean>()

    /**
     * The four loads each start their own coroutine, so none waits for another. The current agent
     * id falls back to -1 when getCurrentConversation returns null.
     */
    init {
        loadAgents()
        loadDepartments()
        loadPeldaVel()
        loadNotificationsSettings()

        repository.socketRepository.addListener(this)
        updatesDelegate.setCurrentAgentId(getCurrentConversation()?.id ?: -1)
    }

    /**
     * The page is read before launch and decides which LiveData gets Loading, Loaded or Error.
     * Example: page 0 goes to firstPageState, page 2 goes to nextPageState. onDataLoaded runs
     * before Loaded is set, so the cache already holds the chats by the time observers get the
     * list.
     */
    private fun makeChatsRequest(query: ChatsQuery, onDataLoaded: (page: Int, List<Chat>) -> Unit) {
        val page = query.page
        val isFirstRequest = page == 0
        launch {
            if (isFirstRequest) {
                firstPageState.value = LoadingState.Loading("chats")
            } else {
                nextPageState.value = LoadingState.Loading("chats")
            }
            try {
                val data = repository.getChatsPage(
                    query.page,
                    query.pageSize,
                    query.status,
                    query.assignee,
                    query.query,
                    query.inboxType,
                    query.orderBy,
                    query.unread
                )
                onDataLoaded(page, data)
                if (isFirstRequest) {
                    firstPageState.value = LoadingState.Loaded(data, "chats")
                } else {
                    nextPageState.value = LoadingState.Loaded(data, "chats")
                }
            } catch (e: Exception) {
                if (isFirstRequest) {
                    firstPageState.value = LoadingState.Error("chats", e.localizedMessage)
                } else {
                    nextPageState.value = LoadingState.Error("chats", e.localizedMessage)
                }
                e.printStackTrace()
            }
        }
    }

    private fun loadPeldaVel() {
        launch {
            try {
                repository.loadPeldaVel()
            } catch (e: Exception) {
                /* ignore */
            }
        }
    }

    /**
     * Skips the request if the repository reports that agents are already loaded, and ignores any
     * failure.
     */
    private fun loadAgents() {
        launch {
            if (repository.isAgentsLoaded()) {
                return@launch
            }
            try {
                repository.loadOrganizationData()
            } catch (e: Exception) {
                /* ignore */
            }
        }
    }

    private fun loadDepartments() {
        launch {
            try {
                repository.loadDepartments()
            } catch (e: Exception) {
                /* ignore */
            }
        }
    }

    private fun loadNotificationsSettings() {
        launch {
            try {
                repository.loadNotificationsSettings()
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    /**
     * Any chat already cached under the same chatId is replaced by the newly loaded one.
     */
    private fun loadChats(query: ChatsQuery) {
        Log.d("ChatsQuery", query.toString())
        makeChatsRequest(query) { _, data ->
            chatCache.putAll(data.associateBy { it.chatId })
        }
    }

    private fun createUpdatesListener(): ChatsUpdatesDelegate.Callbacks {
        return object : ChatsUpdatesDelegate.Callbacks {
            /**
             * A chat with a non-empty assignees list is used as it arrives. Otherwise the full
             * item is fetched, and if that fetch fails the event is dropped, so nothing is posted.
             * Code 0 on chatChanges marks an addition.
             */
            override fun onChatAdded(chat: Chat) {
                launch {
                    val extras = chat.extras
                    val hasAssignees = extras != null && !extras.assignees.isNullOrEmpty()
                    val chatData = if (hasAssignees) {
                        chat
                    } else {
                        try {
                            repository.loadChatItem(chat.chatId)
                        } catch (e: Exception) {
                            return@launch
                        }
                    }
                    try {
                        chatChanges.postValue(0 to chatData)
                        chatCache[chatData.chatId] = chatData
                    } catch (e: Exception) {
                    }
                }
            }

            /**
             * Cache first. On a miss the chat is loaded and stored, and a failed load returns
             * null.
             */
            override suspend fun getChat(chatId: Int): Chat? {
                return chatCache[chatId] ?: try {
                    val chat = repository.loadChatItem(chatId)
                    try {
                        chatCache[chatId] = chat
                    } catch (e: Exception) {
                    }
                    chat
                } catch (e: java.lang.Exception) {
                    null
                }
            }

            /**
             * Code 2 marks a removal and code 1 marks an update. postValue hands the value to the
             * main thread, while the cache changes at once.
             */
            override fun onChatRemoved(chat: Chat) {
                chatChanges.postValue(2 to chat)
                chatCache.remove(chat.chatId)
            }

            override fun onChatUpdated(chat: Chat) {
                chatChanges.postValue(1 to chat)
                chatCache[chat.chatId] = chat
            }
        }
    }

    /**
     * Keeps every other query setting, so the page follows the current inbox, search and unread
     * filter.
     */
    fun loadChatsPage(page: Int) {
        query.page = page
        loadChats(query)
    }

    fun reloadChats() {
        query.page = 0
        loadChats(query)
    }

    fun toggleUnreadFilter() {
        // Flips the stored flag, and a missing value counts as true, so null becomes false, false
        // becomes true and true becomes false. The query is also reset to page 0.
        val unread = unreadFilter.value?.let { !it } ?: false
        unreadFilter.value = unread
        query.unread = unread
        query.page = 0
        loadChats(query)
    }

    /**
     * Passes the read flag to repository.getCustomerRemote and ignores failures.
     */
    fun setChatReadState(chatId: Int, read: Boolean) {
        launch {
            try {
                repository.getCustomerRemote(chatId, read)
            } catch (e: Exception) {
                /* ignore */
            }
        }
    }

    fun deleteChat(chatId: Int) {
        launch {
            try {
                repository.deleteChat(chatId)
            } catch (e: Exception) {
                /* ignore */
            }
        }
    }

    fun snoozeChat(chatId: Int, timeStamp: Long) {
        launch {
            try {
                repository.snoozeChat(chatId, timeStamp)
            } catch (e: Exception) {
                /* ignore */
            }
        }
    }

    /**
     * When there is no stored email, Loaded(null) is published and updateUserInfo returns without
     * doing anything.
     */
    fun updateUser(context: Context) {
        launch {
            try {
                userState.value = LoadingState.Loading("user")
                val userId = repository.secureRepository.userEmail
                val user =
                    if (userId == null) null else repository.loadUser(userId, true)
                userState.value = LoadingState.Loaded(user, "user")
                updateUserInfo(context, user)
            } catch (e: Exception) {
                userState.value = LoadingState.Error("user", e.localizedMessage)
            }
        }
    }

    /**
     * loggedOut becomes true in finally, so observers are told even if either logout call throws.
     */
    fun logout() {
        launch {
            try {
                SyneVik.logout()
                repository.logout()
            } catch (e: Exception) {
                e.printStackTrace()
            } finally {
                loggedOut.value = true
            }
        }
    }

    /**
     * Unread counts are fetched in their own coroutine. The first inbox is opened only when none
     * is selected yet, so an empty list leaves the selection null.
     */
    fun loadInboxes() {
        launch {
            try {
                inboxes.value = LoadingState.Loading("inbox")
                val inboxesData = repository.loadInboxes()
                updateUnreadInboxes()
                inboxes.value = LoadingState.Loaded(inboxesData, "inbox")
                if (selectedInbox.value == null) {
                    val firstInbox = inboxesData.firstOrNull()
                    if (firstInbox != null) {
                        openInbox(firstInbox)
                    }
                }
            } catch (e: Exception) {
                inboxes.value = LoadingState.Error("inbox", e.localizedMessage)
            }
        }
    }

    /**
     * switchInbox must run before selectedInbox is overwritten, because it reads the previous
     * value to unsubscribe it. The cache is cleared so that getChat does not serve chats from the
     * old inbox. Setting unreadFilter to its own value notifies its observers again.
     */
    fun openInbox(item: FilterSection) {
        switchInbox(item.id)
        selectedInbox.value = item
        updatesDelegate.setInbox(item)
        query.page = 0
        query.inboxType = item.id
        chatCache.clear()
        loadChats(query)
        unreadFilter.value = this.unreadFilter.value
    }

    /**
     * Replaces the whole query, so inboxType goes back to -1, unread to false and page to 0, while
     * the unreadFilter LiveData keeps its value.
     */
    fun searchChats(searchQuery: String) {
        query = ChatsQuery(query = searchQuery)
        loadChats(query)
    }

    /**
     * Every socket event is mapped to a Chat and passed to the delegate as an update. Only
     * onChatDeleted takes the removal path.
     */
    override fun onMessageAdded(message: NMessage) {
        launch {
            updatesDelegate.onChatUpdated(NMessageToChatInfoMapper().map(message))
        }
    }

    override fun onChatAdded(new: NChatData) {
        launch {
            updatesDelegate.onChatUpdated(NChatDataToChatInfoMapper(repository).map(new))
        }
    }

    override fun onChatChanged(changed: SChatChanged) {
        launch {
            updatesDelegate.onChatUpdated(SChatChangedToChatInfoMapper().map(changed))
        }
    }

    override fun onInboxDateChanged(chat: NChatData) {
        launch {
            updatesDelegate.onChatUpdated(NChatDataToChatInfoMapper(repository).map(chat))
        }
    }

    override fun onChatDeleted(deleted: NChatData) {
        launch {
            updatesDelegate.onChatRemoved(NChatDataToChatInfoMapper(repository).map(deleted))
        }
    }

    /**
     * A null online flag is stored as false.
     */
    override fun onCustomerChanged(userChangedData: UserChangedEvent) {
        mutedChats[userChangedData.userId] = userChangedData.online == true
        debounceHandler.debounce()
    }

    /**
     * Builds a partial Chat that carries only the unread data. Example: count 0 gives
     * resolved=true, closed=false and messageCount=0. Count 3 gives resolved=false, closed=true
     * and messageCount=3. The call runs directly rather than in launch.
     */
    override fun onUnreadCountChanged(data: UnreadMessagesCount) {
        val chat = Chat()
        chat.id = data.chatId
        chat.resolved = data.unreadMessagesCount == 0
        chat.closed = data.unreadMessagesCount != 0
        chat.messageCount = data.unreadMessagesCount
        updatesDelegate.onChatUpdated(chat)
    }

    fun updateUnreadInboxes() {
        launch {
            try {
                unreadInboxes.value = LoadingState.Loading("inbox")
                val data = repository.getUnreadInboxes()
                unreadInboxes.value = LoadingState.Loaded(data, "inbox")
            } catch (e: Exception) {
                unreadInboxes.value = LoadingState.Error("inbox", e.localizedMessage)
            }
        }
    }

    /**
     * Both notification methods read and write through advancedSettingsRepository without starting
     * a coroutine.
     */
    fun areNotificationsEnabled(): Boolean {
        return repository.advancedSettingsRepository.isNotificationsEnabled()
    }

    fun enableNotifications() {
        repository.advancedSettingsRepository.setNotificationsEnabled(true)
    }

    override fun onCleared() {
        super.onCleared()
        repository.socketRepository.removeListener(this)
    }

    fun isOwnerNameShown(): Boolean = repository.settingsRepository.isShowGeneratedName

    // Neither has an implementation in this build.
    fun checkAppUpdate(context: Context) {}

    fun onShareClicked() {}

    fun isChatMuted(chatId: Int): Boolean {
        // the socket's online state, else the one the chats page brought
        return mutedChats[chatId] ?: repository.isCustomerOnline(chatId)
    }

    /**
     * Reloads page 0 only when the socket is disconnected and is past its first init, because then
     * live updates are not arriving.
     */
    fun refreshChatsIfIdle() {
        if (!repository.socketRepository.isConnected() && !repository.socketRepository.isFirstInit) {
            reloadChats()
        }
    }

    /**
     * With no previous selection, only the subscribe call runs. If the same id is chosen again, it
     * is unsubscribed and then subscribed again.
     */
    private fun switchInbox(inboxId: Int) {
        val selectedInbox = selectedInbox.value
        if (selectedInbox != null) {
            repository.socketRepository.unsubscribeInboxDate(selectedInbox.id)
        }
        repository.socketRepository.subscribeInboxDate(inboxId)
    }

    /**
     * The analytics id joins the domain and the user id with an underscore. Example: domain "acme"
     * and id 42 give "acme_42". A null domain is written by the string template as "null_42",
     * while the Crashlytics key falls back to "unknown_domain" and the company name falls back to
     * an empty string.
     */
    private fun updateUserInfo(context: Context, user: User?) {
        if (user == null) {
            return
        }
        val domain = repository.domainRepository.get()
        val userId = "${domain}_${user.id}"
        FirebaseAnalytics.getInstance(context).setUserId(userId)
        FirebaseCrashlytics.getInstance().setUserId(userId)
        FirebaseCrashlytics.getInstance().setCustomKey("domain", domain ?: "unknown_domain")

        val hcUser = HCUser.Builder()
            .withUserId(userId)
            .withCompany(domain ?: "")
            .withEmail(user.email ?: "")
            .withName(user.name ?: "")
            .build()
        SyneVik.updateUser(hcUser)
    }

    /**
     * postValue is used so the event can be sent from whatever thread the debounce callback runs
     * on.
     */
    private fun triggerScrollToTop() {
        scrollToTopEvent.postValue(true)
    }

    /**
     * Only asks the repository to push its socket settings. Neither the cache nor the query is
     * touched.
     */
    fun clearSession() {
        repository.pushSocketSettings()
    }

    fun onViewShown() {
    }
}
