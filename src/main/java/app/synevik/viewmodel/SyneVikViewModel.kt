/*
 * Drives the chat SDK's lifecycle: initialization, user registration and relogin, logout, message
 * sending, and a periodic sync ping. It listens to the messages sender and the socket repository,
 * and turns their callbacks into broadcast events, repository updates and state changes. Every
 * state change goes through updateState, which records the previous value and broadcasts the new
 * one, so settings can hide the chat and later restore the earlier state. init has to run first:
 * it stores the model and options, loads application data, connects the socket, registers the user
 * and starts the ping.
 */
package app.synevik.viewmodel

import android.app.ActivityManager
import android.content.Context
import android.content.Intent
import android.util.Log
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import app.chat.config.ChatConfigHolder
import app.chat.model3.Message
import app.messages.ChatMessagesSender
import app.messaging.NotificationServiceHelper
import app.repository2.Repository
import app.scope.ScopeProvider
import app.ui.extensions.ContextUtils
import app.ui.extensions.sendEvent
import app.ui.extensions.sendState
import chat.socket.SocketRepository
import com.synevik.library.core.Callback
import com.synevik.library.core.SyneVik
import com.synevik.library.core.models.user.HCUser
import com.synevik.library.core.options.HCOptions
import com.synevik.library.core.options.design.HCTheme
import com.synevik.library.repository.models.local.InitModel
import com.synevik.library.repository.models.remote.chats.chat_list_item.NChatData
import com.synevik.library.repository.models.remote.chats.chat_list_item.NCustomer
import com.synevik.library.repository.models.remote.messages.NMessage
import com.synevik.library.repository.models.socket.new_api.MessageSocketEdit
import com.synevik.library.repository.models.socket.new_api.MessagesSocketDeleted
import com.synevik.library.repository.models.socket.new_api.SChatChanged
import com.synevik.library.repository.models.socket.new_api.SSettings
import com.synevik.library.repository.models.socket.new_api.SUnreadChatsCount
import com.synevik.library.repository.models.socket.new_api.SUnreadMessagesCount
import com.synevik.library.repository.models.socket.new_api.application.SApplicationSettings
import com.synevik.library.repository.models.socket.new_api.onliner.SUserChanged
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import logging.Logger
import ui.base.BaseViewModel

class SyneVikViewModel(
    context: Context,
    repository: Repository,
    private val messagesSender: ChatMessagesSender
) : BaseViewModel(context, repository), ChatMessagesSender.Listener, SocketRepository.SocketListener,
    ScopeProvider {

    // region PROPERTIES

    override val scope get() = ChatConfigHolder.koinApplication

    /**
     * Non-null while a ping loop is running, so startPing never starts a second one; logoutAsync
     * cancels it and resets it to null so a later initialization can start a new loop.
     */
    private var pingJob: Job? = null

    /** The sender holds its listeners weakly: each sendMessage listener stays here until it has been called. */
    private val sendListeners = java.util.Collections.synchronizedSet(HashSet<ChatMessagesSender.Listener>())

    /**
     * The state before the last updateState call; onSettingsChanged restores it when the chat is
     * re-enabled after being hidden.
     */
    private var previousState: SyneVik.State = SyneVik.State.IDLE
    /**
     * Written only by updateState, which also broadcasts each new value.
     */
    var state: SyneVik.State = SyneVik.State.IDLE
        private set

    val theme: HCTheme
        get() = options.theme

    val isCurrentUserBlocked: Boolean
        get() = currentUser?.blocked == true

    val currentUser: HCUser?
        get() = repository.getCustomerUser()

    val chatUrl: String?
        get() {
            val id = repository.getCustomerIntId() ?: return null
            val app =
                repository.domainRepository.get() ?: return null
            return "https://${app}.synevik.com/v2/chats/$id"
        }

    // endregion

    companion object {}

    /**
     * From here on the sender and the socket repository deliver their callbacks to the overrides
     * below.
     */
    init {
        messagesSender.addListener(this)
        repository.socketRepository.addListener(this)
    }

    // region PUBLIC HELPERS

    private fun isProcessInForeground(context: Context): Boolean {
        val activityManager =
            context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager

        // runningAppProcesses can be null, which counts as not in the foreground.
        val appProcesses = activityManager.runningAppProcesses
        val packageName = context.packageName

        if (appProcesses == null) return false

        for (activity in appProcesses) {
            // True only for a process named like the package that has foreground importance;
            // background or visible importance returns false.
            if (activity.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND && activity.processName == packageName) {
                return true
            }
        }
        return false
    }

    fun sendCloseBroadcast() {
        // Local broadcast, so only receivers in this process registered for the "HC_BROADCAST"
        // action see the "close" type.
        val intent = Intent("HC_BROADCAST")
        intent.putExtra(
            "type", "close"
        )
        LocalBroadcastManager.getInstance(context)
            .sendBroadcast(intent)
    }

    fun restoreSession() {
        // Does nothing if either the stored init model or the stored user is missing; restore is
        // true so the stored model and options are not rewritten.
        val model = repository.getInitModel() ?: return
        val user = repository.getCustomerUser() ?: return
        init(model.organization, model.id, model.secret, user, null, null, true)
    }

    // endregion

    // region PUBLIC API

    /**
     * Stores the init model and options (unless restoring) and runs the initialization.
     */
    fun init(
        organization: String,
        id: Int,
        secret: String,
        user: HCUser?,
        callback: Callback<Any?>? = null, options: HCOptions? = null,
        restore: Boolean = false
    ) {
        // The model is always built but is stored only when not restoring; a null user falls back
        // to the stored current user.
        val model = InitModel(organization, id, secret)
        val finalUser = user ?: currentUser

        launch {
            // The model and options are saved before runInitialization starts within the same
            // coroutine.
            if (!restore) {
                repository.updateInitModel(model)
                repository.applyOptions(options)
            }
            runInitialization(finalUser, callback)
        }
    }

    /**
     * Common method to update user.
     */
    fun updateUser(user: HCUser?, shouldRelogin: Boolean, callback: Callback<HCUser>?) {
        launch(Dispatchers.IO) {
            try {
                // Relogin happens only when a user with an id already exists: notifications are
                // cleared, the state goes to LOADING, and logoutAsync cancels the ping and sets
                // READY before the new user is registered. Any exception, including
                // "user_blocked", reaches callback.onError.
                if (shouldRelogin && currentUser?.userId != null) {
                    ContextUtils.clearAllNotifications(context)
                    updateState(SyneVik.State.LOADING)
                    logoutAsync()
                }
                registerDeviceOrUpdate(user, false, callback)
            } catch (e: Exception) {
                callback?.onError(e.localizedMessage ?: "unknown error")
            }
        }
    }

    /**
     * Method to logout current user.
     *
     * @param listener helper to detect when logout is finished
     */
    fun logout(listener: Callback<Any?>?) {
        // Notifications are cleared and LOADING is set synchronously; the listener later gets
        // onSuccess(null) even if the repository logout fails, because logoutAsync reports from
        // its finally block.
        ContextUtils.clearAllNotifications(context)
        updateState(SyneVik.State.LOADING)
        launch(Dispatchers.IO) { logoutAsync(listener) }
    }

    fun saveOptions(options: HCOptions?) {
        launch(Dispatchers.IO) { repository.applyOptions(options) }
    }

    fun getUnreadChatsCount(callback: Callback<Int>) {
        // When the customer is not ready or is blocked, 0 is reported through onSuccess rather
        // than as an error; a null count from the repository also becomes 0.
        if (repository.isCustomerReady() && !isCurrentUserBlocked) {
            launch {
                try {
                    callback.onSuccess(repository.getUnreadCount() ?: 0)
                } catch (e: Exception) {
                    callback.onError(e.localizedMessage ?: "unknown error")
                }
            }
        } else {
            Log.w(
                "HCLog",
                "Can't get unread chats count. User is not created or blocked. Return 0"
            )
            callback.onSuccess(0)
        }
    }

    fun trackEvent(eventName: String, data: Map<String, Any?>?, listener: Callback<Any?>?) {
        // Fails at once when no customer exists; null data is sent as an empty map.
        if (!repository.isCustomerReady()) {
            listener?.onError("Can't track event. User is not created.")
            return
        }
        launch(Dispatchers.IO) {
            try {
                val customEvent = repository.sendRequest(eventName, data ?: emptyMap())
                listener?.onSuccess(customEvent)
            } catch (e: Exception) {
                e.printStackTrace()
                val msg = e.localizedMessage ?: "Can't track event. Something went wrong."
                listener?.onError(msg)
            }
        }
    }

    fun sendMessage(message: String?, forceNewChat: Boolean, callback: Callback<String?>?) {
        // Only null is rejected here; an empty string goes on to the sender.
        if (message == null) {
            callback?.onError("error_empty_message")
            return
        }
        launch {
            var sendListener: ChatMessagesSender.Listener? = null
            try {
                // a device has to be registered before the first message can be sent
                if (repository.getCustomerUser() == null) {
                    // No callback is passed, so a registration failure is thrown and handled by
                    // the catch below.
                    registerDeviceOrUpdate(null, callback = null)
                }
                val chatId = repository.getCustomerIntId()
                // Null makes the sender open a new chat: with a stored chat id of 7, forceNewChat
                // false sends to 7 and true sends to null.
                val targetChatId = if (chatId == null || forceNewChat) null else chatId
                // One-shot listener: whichever outcome comes first calls the callback, then the
                // listener removes itself from both the sender and sendListeners.
                messagesSender.addListener(object : ChatMessagesSender.Listener {
                    override fun onMessageError(messageCode: String) {
                        callback?.onError("error_message_sending")
                        messagesSender.removeListener(this)
                        sendListeners -= this
                    }

                    override fun onMessageSent(message: NMessage?) {
                        callback?.onSuccess(message?.text)
                        messagesSender.removeListener(this)
                        sendListeners -= this
                    }

                    // a first message creates the chat and comes back as its last message
                    override fun onChatCreated(chatData: NChatData) = onMessageSent(chatData.lastMessage)
                }.also { sendListeners += it; sendListener = it })
                // The listener is registered before sending so that a quick result is not missed.
                messagesSender.sendChunkedText(targetChatId, message)
            } catch (e: Exception) {
                Logger.error("sendMessage", e.localizedMessage ?: e.stackTrace)
                // If sending throws, the listener is removed if it was already created, so it
                // cannot fire later; the callback gets the generic sending error.
                sendListener?.let { messagesSender.removeListener(it); sendListeners -= it }
                callback?.onError("error_message_sending")
            }
        }
    }

    // endregion

    // region INITIALIZATION

    private suspend fun runInitialization(user: HCUser?, callback: Callback<Any?>?) {
        // Order matters: application data loads and the socket connects before any user is
        // registered. HIDDEN is set when isMemoryFlagOne is false, and a user with a non-blank
        // userId is registered as an existing user.
        updateState(SyneVik.State.LOADING)
        try {

            repository.loadApplicationData()
            repository.connectSocket()
            if (repository.isMemoryFlagOne().not()) {
                updateState(SyneVik.State.HIDDEN)
            }

            user?.apply {
                val isOldUser = !userId.isNullOrBlank()
                registerDeviceOrUpdate(user, isOldUser, null)
                repository.updateSocketConfig()
            }
            // Success is reported before the ping starts and before the final state is set.
            callback?.onSuccess(Any())
            startPing()
            // While hidden the state stays HIDDEN and READY is stored as previousState, so
            // re-enabling the chat in onSettingsChanged shows READY.
            if (state == SyneVik.State.HIDDEN) previousState = SyneVik.State.READY else updateState(SyneVik.State.READY)
        } catch (e: Exception) {
            val msg = e.localizedMessage ?: "application: unknown error"
            Logger.error("HCLog", "Initialization error: $msg")
            callback?.onError(msg)
            // "user_blocked" is the message thrown by registerDeviceOrUpdate; it maps to
            // ERROR_BLOCKED_USER, and any other failure maps to ERROR_INITIALIZATION. The callback
            // hears the error before the state changes.
            if (msg == "user_blocked") {
                updateState(SyneVik.State.ERROR_BLOCKED_USER)
                return
            }
            updateState(SyneVik.State.ERROR_INITIALIZATION)
        }
    }

    // endregion

    // region Ping

    private fun startPing() {
        // A config flag can switch the ping off entirely; the null check keeps to one loop per
        // session.
        if (!ChatConfigHolder.isAllowPing) return
        if (pingJob == null) {
            pingJob = launch {
                try {
                    // Runs every 30,000 ms (30 s) and syncs only in the foreground, when
                    // isMemoryFlagTwo is false and the customer is ready. Cancelling pingJob makes
                    // delay throw, which ends the loop through the catch below.
                    while (true) {
                        if (isProcessInForeground(context)) {
                            if (repository.isMemoryFlagTwo().not() && repository.isCustomerReady()) {
                                repository.syncPendingData()
                                Logger.debug("PING", "pong")
                            }
                        } else {
                            Logger.debug("PING", "App is in BG:${context.packageName} ")
                        }
                        delay(30000L)
                    }
                } catch (e: Exception) {
                    Logger.exception("PING", e)
                }
            }
        }
    }

    // endregion

    // region LOGOUT

    private suspend fun logoutAsync(callback: Callback<Any?>? = null) {
        try {
            // The push token is deleted only if the repository logout succeeds; any failure is
            // just logged.
            repository.logout()

            NotificationServiceHelper().deleteToken()
        } catch (e: Exception) {
            Logger.error("logout", e.localizedMessage ?: e.stackTrace)
        } finally {
            // Runs whatever happened above: the ping stops, the listener is told of success and
            // the state returns to READY.
            pingJob?.cancel()
            pingJob = null
            callback?.onSuccess(null)
            updateState(SyneVik.State.READY)
        }
    }

    // endregion

    // region AUTH REGISTER

    private suspend fun registerDeviceOrUpdate(
        user: HCUser? = null,
        isOldUser: Boolean = false,
        callback: Callback<HCUser>? = null,
    ) {
        // Throws when the repository returns no user, and the caller's catch turns that into an
        // error.
        val deviceUpdate = buildDeviceUpdate(user)
        val sendDevice = deviceUpdate.data
        val hcUser = repository.updateUser(sendDevice, isOldUser)
            ?: throw Exception("Can't update user. User data is null.")

        // Checked against the stored user after the update, so a blocked flag returned by the
        // server sets ERROR_BLOCKED_USER and aborts before the callback runs.
        if (isCurrentUserBlocked) {
            updateState(SyneVik.State.ERROR_BLOCKED_USER)
            throw Exception("user_blocked")
        }

        // A successful registration clears any earlier error state.
        if (state.isError()) {
            updateState(SyneVik.State.READY)
        }

        repository.updateSocketConfig()

        callback?.onSuccess(hcUser)
    }

    // endregion

    // region STATE

    private fun updateState(value: SyneVik.State) {
        // previousState has to be saved before state is overwritten, so onSettingsChanged can
        // restore it.
        previousState = state
        state = value
        sendState(context, value)
    }

    // endregion

    // region CHAT MESSAGES SENDER

    override fun onChatCreated(chatData: NChatData) {
        // A new chat comes back with the sent message as its last message; its id and broadcast
        // flag are stored as the customer's chat.
        val message = chatData.lastMessage
        sendEvent(
            context,
            SyneVik.Event.MESSAGE_SENDING,
            null,
            mapOf("data" to message?.text)
        )
        repository.setCustomerInfo(chatData.id, chatData.isBroadcast)
    }

    override fun onMessagesUpdated(data: List<Message>) {
        super.onMessagesUpdated(data)
    }

    /**
     * The text is broadcast even when message is null, but the stored chat info changes only when
     * a message exists.
     */
    override fun onMessageSent(message: NMessage?) {
        sendEvent(
            context,
            SyneVik.Event.MESSAGE_SENDING,
            null,
            mapOf("data" to message?.text)
        )
        message?.let {
            repository.setCustomerInfo(it.chat, it.isBroadcastStatusOne)
        }
    }

    override fun onMessageError(messageCode: String) {
        sendEvent(
            context,
            SyneVik.Event.MESSAGE_SENDING,
            null,
            mapOf("error" to "error_message_sending")
        )
    }

    // endregion

    // region SOCKET EVENTS

    override fun onChatAdded(data: NChatData) {
        // These socket overrides only forward to the inherited implementation; only the unread
        // chats count, settings and application settings callbacks add behavior here.
        super.onChatAdded(data)
    }

    override fun onUnreadChatsCount(data: SUnreadChatsCount) {
        // The count is sent as a string under the "UNREAD_CHATS" key.
        sendEvent(
            context,
            SyneVik.Event.ON_UNREAD_COUNT_CHANGED,
            null,
            mapOf("UNREAD_CHATS" to data.unreadChatsCount.toString())
        )
    }

    override fun onUnreadMessagesCount(data: SUnreadMessagesCount) {
        super.onUnreadMessagesCount(data)
    }

    override fun onSettingsUpdated(data: SSettings) {
        super.onSettingsUpdated(data)
    }

    override fun onSettingsChanged(settings: SSettings) {
        repository.setCheckboxChecked(settings.isChatEnabled)
        // Acts only when the new setting disagrees with visibility: enabled while HIDDEN restores
        // previousState, and disabled while not HIDDEN switches to HIDDEN. Enabled while already
        // visible changes nothing.
        if (settings.isChatEnabled == (state == SyneVik.State.HIDDEN)) {
            updateState(if (settings.isChatEnabled) previousState else SyneVik.State.HIDDEN)
        }
    }

    override fun onChatDeleted(data: NChatData) {
        super.onChatDeleted(data)
    }

    override fun onChatChanged(data: SChatChanged) {
        super.onChatChanged(data)
    }

    override fun onMessageAdded(data: NMessage) {
        super.onMessageAdded(data)
    }

    override fun onMessagesDeleted(data: MessagesSocketDeleted) {
        super.onMessagesDeleted(data)
    }

    override fun onMessageEdited(data: MessageSocketEdit) {
        super.onMessageEdited(data)
    }

    override fun onCustomerTyping(data: NCustomer) {
        super.onCustomerTyping(data)
    }

    override fun onUserChanged(data: SUserChanged) {
        super.onUserChanged(data)
    }

    override fun onMessagesRead(chatId: Int, messageIds: List<Int>) {
        super.onMessagesRead(chatId, messageIds)
    }

    override fun onAppSettingsChanged(message: SApplicationSettings) {
        // Application settings from the socket are passed straight to the repository.
        repository.applyApplicationSettings(message)
    }

    // endregion
}
