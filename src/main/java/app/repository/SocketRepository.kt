/*
 * Keeps two socket.io connections to the site built from domain and turns server events into
 * callbacks on weakly held SocketListener objects. init opens a messaging socket on
 * "/service-socket.io" and a typing socket on "/socket.io". Each socket's "connect" handler
 * subscribes a fixed set of event names: it emits "subscribe" for each name and attaches a handler
 * that parses the first argument with Gson and passes the result to a snapshot of the listeners.
 * The messaging "connect" handler also registers the user, but only when skipRegistration is
 * false. Message edits marked as read go to reconnectPolicy instead of the listeners and come back
 * through onMessagesRead. Callers add and remove the per-customer, per-inbox and per-insight
 * subscriptions on the live sockets, and disconnect tears both sockets down and resets the init
 * state.
 */
package app.repository

import android.util.Log
import app.chat.models.ChatStatus
import app.chat.models.MessagesSocketDeleted2
import app.chat.models.UnreadMessagesCount
import app.events.UserChangedEvent
import com.google.gson.reflect.TypeToken as TypeCapture
import app.notify.buildSiteUrl
import app.readreceipts.ReadReceiptBatcher
import app.ui.extensions.WeakRefUtils
import com.google.gson.Gson
import com.synevik.library.repository.models.remote.chats.chat_list_item.NChatData
import com.synevik.library.repository.models.remote.chats.chat_list_item.NCustomer
import com.synevik.library.repository.models.remote.messages.NMessage
import com.synevik.library.repository.models.socket.SocketTyping
import com.synevik.library.repository.models.socket.new_api.MessageSocketEdit
import com.synevik.library.repository.models.socket.new_api.SChatChanged
import io.socket.client.IO
import io.socket.client.Socket
import java.lang.ref.WeakReference
import org.json.JSONObject

/**
 * Implements ReadReceiptListener so that the reconnectPolicy built below can call onMessagesRead
 * on this instance. The Gson instance parses every incoming payload.
 */
class SocketRepository(
    private val gson: Gson
) : ReadReceiptBatcher.ReadReceiptListener {

    /**
     * Each callback has an empty default body, so an implementation overrides only the events it
     * cares about.
     */
    interface SocketListener {

        fun onMessageDeleted(deleted: MessagesSocketDeleted2) {}
        /**
         * Fed by the organization team_online event. The chat_enabled event uses
         * onAgentSettingsUpdated instead, although both carry a ChatStatus.
         */
        fun onAgentSettingsChanged(settings: ChatStatus) {}
        fun onUnreadCountChanged(data: UnreadMessagesCount) {}
        /**
         * Not driven by a socket handler directly. It is reached through this class's own
         * onMessagesRead, which reconnectPolicy calls.
         */
        fun onMessagesRead(chatId: Int, messagesIds: List<Int>) {}
        /**
         * Comes from the per-customer subscription on the typing socket. The domain-wide customer
         * event uses onCustomerChanged instead.
         */
        fun onCustomerUpdated(userChangedData: UserChangedEvent) {}
        /**
         * Called only when the typing payload has a non-null user. Payloads without a user are
         * dropped.
         */
        fun onTyping(typingItem: NCustomer) {}
        fun onMessageEdited(changed: MessageSocketEdit) {}
        fun onAgentChanged(userChangedData: UserChangedEvent) {}
        fun onInboxDateChanged(new: NChatData) {}
        fun onChatChanged(changed: SChatChanged) {}
        fun onChatDeleted(deleted: NChatData) {}
        fun onMessageAdded(message: NMessage) {}
        fun onAgentSettingsUpdated(settings: ChatStatus) {}
        fun onCustomerChanged(userChangedData: UserChangedEvent) {}
        fun onChatAdded(chat: NChatData) {}
    }

    /**
     * True only when init has run exactly once since construction or the last disconnect. For
     * example, init then init gives initCount 2 and false, and disconnect followed by init gives 1
     * and true again.
     */
    val isFirstInit: Boolean
        get() = initCount == 1

    /**
     * Goes into the site URL and into every event name. It must be set before init and before any
     * subscribe call. If it is null, the Kotlin template writes "null" into the names, such as
     * "chat[null].added".
     */
    var domain: String? = null
    /**
     * Sent with secret in the register payload. Only secret is kept out of the log line.
     */
    var userId: Int? = null
    var secret: String? = null

    /**
     * Replaced by each rebuild in init and set to null by disconnect. Subscribe and unsubscribe
     * calls do nothing while it is null.
     */
    private var messagingSocket: Socket? = null
    private var typingSocket: Socket? = null
    /**
     * WeakReference does not override equals, so the set holds one entry per add call. Adding the
     * same listener twice gives it two calls per event. The repository does not keep listeners
     * alive, so the caller must hold a strong reference.
     */
    private val listeners = mutableSetOf<WeakReference<SocketListener>>()
    /**
     * Counts every init call, whether or not the sockets are rebuilt. disconnect sets it back to
     * 0.
     */
    private var initCount = 0
    /**
     * Set by init after the sockets are created, and cleared by disconnect. It does not mean the
     * sockets are connected.
     */
    private var initialized = false
    /**
     * Receives markRead for edits flagged as read and reports them back through onMessagesRead,
     * because this instance is passed as its listener.
     */
    private val reconnectPolicy = ReadReceiptBatcher(
        listener = this
    )

    /**
     * Because it defaults to true, registerOnServer returns at once unless a caller sets it to
     * false before the messaging socket connects or reconnects.
     */
    var skipRegistration: Boolean = true
    /**
     * Gates only outgoing typing messages in emitTyping. Incoming typing events are still
     * dispatched.
     */
    var typingEnabled: Boolean = true

    /**
     * Run by the typing socket's "connect" handler on every connect. It does nothing if
     * typingSocket is null.
     */
    private fun subscribeOrganizationEvents() {
        typingSocket?.let { socket ->
            val chatStatusChangedEventType = "organization[$domain].chat_enabled.changed"
            // Clearing first keeps handlers from stacking. Without it, each repeated connect would
            // add another handler, and one server event would reach every listener once per
            // earlier connect.
            socket.removeEventListeners(chatStatusChangedEventType)

            // Tells the server to start sending this event on this socket. The payload is
            // {"event_id": name}, built by createEventJson.
            socket.emit(
                "subscribe",
                createEventJson(chatStatusChangedEventType)
            )
            // socket.io passes the event arguments as an array. Only the first argument is read,
            // and an empty array is logged and ignored.
            socket.on(chatStatusChangedEventType) { data ->
                if (data.isEmpty()) {
                    Log.e(
                        "socket_repository_organization",
                        "$chatStatusChangedEventType: can't retrieve message"
                    )
                    return@on
                }
                // toString on the received JSON object yields JSON text, which Gson then parses.
                val chatStatusChanged = data[0].toString()

                Log.i("socket_repository_organization", "$chatStatusChangedEventType: $chatStatusChanged")

                // The anonymous TypeCapture subclass carries the target type to Gson. Every
                // handler below uses the same pattern.
                val event = gson.fromJson<ChatStatus>(
                    chatStatusChanged, object : TypeCapture<ChatStatus>() {}.type
                )

                // Iterates a copy taken under the lock. A reference whose listener has been
                // collected returns null and is skipped, and return@forEach acts as continue.
                liveListeners().forEach {
                    val l = it.get() ?: return@forEach
                    l.onAgentSettingsUpdated(event)
                }

            }
            Log.d("socket_repository", "subscribed: $chatStatusChangedEventType")

            // Like chat_enabled above, this payload is a ChatStatus, but it is delivered through
            // onAgentSettingsChanged.
            val teamOnlineStatusChangedEventType = "organization[$domain].team_online.changed"
            socket.removeEventListeners(teamOnlineStatusChangedEventType)

            socket.emit(
                "subscribe",
                createEventJson(teamOnlineStatusChangedEventType)
            )
            socket.on(teamOnlineStatusChangedEventType) { data ->
                if (data.isEmpty()) {
                    Log.e(
                        "socket_repository_organization",
                        "$teamOnlineStatusChangedEventType: can't retrieve message"
                    )
                    return@on
                }
                val teamOnlineStatusChanged = data[0].toString()

                Log.i("socket_repository_organization", "$teamOnlineStatusChangedEventType: $teamOnlineStatusChanged")

                val event = gson.fromJson<ChatStatus>(
                    teamOnlineStatusChanged, object : TypeCapture<ChatStatus>() {}.type
                )

                liveListeners().forEach {
                    val l = it.get() ?: return@forEach
                    l.onAgentSettingsChanged(event)
                }

            }
            Log.d("socket_repository", "subscribed: $teamOnlineStatusChangedEventType")
        }
    }

    /**
     * Run by the messaging socket's "connect" handler before registerOnServer, so the
     * subscriptions are emitted ahead of the register message.
     */
    private fun subscribeMessagingEvents() {
        messagingSocket?.let { socket ->

            val navCountersEventType = "navCounters[${domain}].changed"
            socket.removeEventListeners(navCountersEventType)

            socket.emit(
                "subscribe",
                createEventJson(navCountersEventType)
            )
            // Unlike the other handlers in this method, this one dispatches nothing; see the
            // comment inside.
            socket.on(navCountersEventType) { data ->
                if (data.isEmpty()) {
                    Log.e(
                        "socket_repository",
                        "$navCountersEventType: can't retrieve message"
                    )
                    return@on
                }
                val navCountersEventMessage = data[0].toString()

                Log.i(
                    "socket_repository",
                    "$navCountersEventType: $navCountersEventMessage"
                )

                // The payload is parsed but no listener is notified.
                gson.fromJson<Any>(
                    navCountersEventMessage, object : TypeCapture<Any>() {}.type
                )

            }

            Log.d("socket_repository", "subscribed: $navCountersEventType")

            /**
             * Message
             */
            val messageAddedEventType = "message[${domain}].added"
            // With domain "shop", the name is "message[shop].added"; the other names below follow
            // the same pattern.
            socket.removeEventListeners(messageAddedEventType)

            socket.emit(
                "subscribe",
                createEventJson(messageAddedEventType)
            )
            socket.on(messageAddedEventType) { data ->
                if (data.isEmpty()) {
                    Log.e(
                        "socket_repository_messages",
                        "$messageAddedEventType: can't retrieve message"
                    )
                    return@on
                }
                val messageAddedMessage = data[0].toString()

                Log.i(
                    "socket_repository_messages",
                    "$messageAddedEventType: $messageAddedMessage"
                )

                // Each new message is parsed into an NMessage and passed to onMessageAdded.
                val message = gson.fromJson<NMessage>(
                    messageAddedMessage, object : TypeCapture<NMessage>() {}.type
                )

                liveListeners().forEach {
                    val l = it.get() ?: return@forEach
                    l.onMessageAdded(message)
                }
            }
            Log.d("socket_repository", "subscribed: $messageAddedEventType")

            val messageChangedEventType = "message[${domain}].changed"
            socket.removeEventListeners(messageChangedEventType)

            socket.emit(
                "subscribe",
                createEventJson(messageChangedEventType)
            )
            socket.on(messageChangedEventType) { data ->
                if (data.isEmpty()) {
                    Log.e("socket_repository_messages", "$messageChangedEventType: can't retrieve message")
                    return@on
                }
                val messageChangedMessage = data[0].toString()

                Log.i("socket_repository_messages", "$messageChangedEventType: $messageChangedMessage")

                // The same "changed" event carries both content edits and read flags; the branch
                // below splits them.
                val changed = gson.fromJson<MessageSocketEdit>(
                    messageChangedMessage, object : TypeCapture<MessageSocketEdit>() {}.type
                )

                // An edit with isRead true, such as chat 12 and message 40, goes only to
                // reconnectPolicy.markRead(12, 40) and never reaches onMessageEdited. Any other
                // edit goes straight to the listeners.
                if (changed.isRead) {
                    // Listeners later learn of the read message through onMessagesRead, which
                    // receives a chat id and a list of message ids.
                    reconnectPolicy.markRead(changed.chat, changed.id)
                } else {
                    liveListeners().forEach {
                        val l = it.get() ?: return@forEach
                        l.onMessageEdited(changed)
                    }
                }

            }

            Log.d("socket_repository", "subscribed: $messageChangedEventType")

            val messageDeletedEventType = "message[${domain}].deleted"
            socket.removeEventListeners(messageDeletedEventType)

            socket.emit(
                "subscribe",
                createEventJson(messageDeletedEventType)
            )
            socket.on(messageDeletedEventType) { data ->
                if (data.isEmpty()) {
                    Log.e("socket_repository_messages", "$messageDeletedEventType: can't retrieve message")
                    return@on
                }
                val messageDeletedMessage = data[0].toString()

                Log.i("socket_repository_messages", "$messageDeletedEventType: $messageDeletedMessage")

                // The deleted payload is parsed into MessagesSocketDeleted2 and passed to
                // onMessageDeleted.
                val deleted = gson.fromJson<MessagesSocketDeleted2>(
                    messageDeletedMessage, object : TypeCapture<MessagesSocketDeleted2>() {}.type
                )

                liveListeners().forEach {
                    val l = it.get() ?: return@forEach
                    l.onMessageDeleted(deleted)
                }
            }

            Log.d("socket_repository", "subscribed: $messageDeletedEventType")
            /**
             * Chat
             */

            val chatAddedEventType = "chat[${domain}].added"
            // Both the added and deleted chat events parse into NChatData. The changed event in
            // between uses SChatChanged.
            socket.removeEventListeners(chatAddedEventType)

            socket.emit(
                "subscribe",
                createEventJson(chatAddedEventType)
            )
            socket.on(chatAddedEventType) { data ->
                if (data.isEmpty()) {
                    Log.e(
                        "socket_repository_chat",
                        "$chatAddedEventType: can't retrieve message"
                    )
                    return@on
                }
                val chatAddedMessage = data[0].toString()

                Log.i("socket_repository_chat", "$chatAddedEventType: $chatAddedMessage")

                val chat = gson.fromJson<NChatData>(
                    chatAddedMessage, object : TypeCapture<NChatData>() {}.type
                )

                liveListeners().forEach {
                    val l = it.get() ?: return@forEach
                    l.onChatAdded(chat)
                }
            }

            Log.d("socket_repository", "subscribed: $chatAddedEventType")

            val chatChangedEventType = "chat[${domain}].changed"
            socket.removeEventListeners(chatChangedEventType)

            socket.emit(
                "subscribe",
                createEventJson(chatChangedEventType)
            )
            socket.on(chatChangedEventType) { data ->
                if (data.isEmpty()) {
                    Log.e(
                        "socket_repository_chat",
                        "$chatChangedEventType: can't retrieve message"
                    )
                    return@on
                }
                val chatChangedMessage = data[0].toString()

                Log.i("socket_repository_chat", "$chatChangedEventType: $chatChangedMessage")

                val changed = gson.fromJson<SChatChanged>(
                    chatChangedMessage, object : TypeCapture<SChatChanged>() {}.type
                )

                liveListeners().forEach {
                    val l = it.get() ?: return@forEach
                    l.onChatChanged(changed)
                }

            }

            Log.d("socket_repository", "subscribed: $chatChangedEventType")

            val chatDeletedEventType = "chat[${domain}].deleted"
            socket.removeEventListeners(chatDeletedEventType)

            socket.emit(
                "subscribe",
                createEventJson(chatDeletedEventType)
            )
            socket.on(chatDeletedEventType) { data ->
                if (data.isEmpty()) {
                    Log.e("socket_repository_chat", "$chatDeletedEventType: can't retrieve message")
                    return@on
                }
                val chatDeletedMessage = data[0].toString()

                Log.i("socket_repository_chat", "$chatDeletedEventType: $chatDeletedMessage")

                val deleted = gson.fromJson<NChatData>(
                    chatDeletedMessage, object : TypeCapture<NChatData>() {}.type
                )

                liveListeners().forEach {
                    val l = it.get() ?: return@forEach
                    l.onChatDeleted(deleted)
                }
            }

            Log.d("socket_repository", "subscribed: $chatDeletedEventType")

            // The unread count has its own event name under chat[...] and is passed to
            // onUnreadCountChanged.
            val chatUnreadMessagesCountEventType = "chat[${domain}].unreadMessagesCount"
            socket.removeEventListeners(chatUnreadMessagesCountEventType)

            socket.emit(
                "subscribe",
                createEventJson(chatUnreadMessagesCountEventType)
            )
            socket.on(chatUnreadMessagesCountEventType) { data ->
                if (data.isEmpty()) {
                    Log.e(
                        "socket_repository",
                        "$chatUnreadMessagesCountEventType: can't retrieve message"
                    )
                    return@on
                }
                val unreadMessagesCountMessage = data[0].toString()

                Log.i(
                    "socket_repository",
                    "$chatUnreadMessagesCountEventType: $unreadMessagesCountMessage"
                )

                val count = gson.fromJson<UnreadMessagesCount>(
                    unreadMessagesCountMessage, object : TypeCapture<UnreadMessagesCount>() {}.type
                )

                liveListeners().forEach {
                    val l = it.get() ?: return@forEach
                    l.onUnreadCountChanged(count)
                }
            }

            Log.d("socket_repository", "subscribed: $chatUnreadMessagesCountEventType")

            /**
             * Agent | Customer
             */
            val agentChangedEventType = "agent[${domain}].changed"
            socket.removeEventListeners(agentChangedEventType)

            socket.emit(
                "subscribe",
                createEventJson(agentChangedEventType)
            )
            // Agent and customer change events share the UserChangedEvent payload type and differ
            // only in the callback they reach.
            socket.on(agentChangedEventType) { data ->
                if (data.isEmpty()) {
                    Log.e(
                        "socket_repository",
                        "$agentChangedEventType: can't retrieve message"
                    )
                    return@on
                }
                val changeAgentMessage = data[0].toString()

                Log.i("socket_repository", "$agentChangedEventType: $changeAgentMessage")

                val changed = gson.fromJson<UserChangedEvent>(
                    changeAgentMessage, object : TypeCapture<UserChangedEvent>() {}.type
                )

                liveListeners().forEach {
                    val l = it.get() ?: return@forEach
                    l.onAgentChanged(changed)
                }

            }

            Log.d("socket_repository", "subscribed: $agentChangedEventType")


            // This domain-wide customer event lives on the messaging socket.
            // subscribeCustomerChanged uses a per-customer name on the typing socket.
            val customerChangedEventType = "customer[${domain}].changed"
            socket.removeEventListeners(customerChangedEventType)

            socket.emit(
                "subscribe",
                createEventJson(customerChangedEventType)
            )
            socket.on(customerChangedEventType) { data ->
                if (data.isEmpty()) {
                    Log.e(
                        "socket_repository",
                        "$customerChangedEventType: can't retrieve message"
                    )
                    return@on
                }
                val changeCustomerMessage = data[0].toString()

                Log.i("socket_repository", "$customerChangedEventType: $changeCustomerMessage")

                val changed = gson.fromJson<UserChangedEvent>(
                    changeCustomerMessage, object : TypeCapture<UserChangedEvent>() {}.type
                )

                liveListeners().forEach {
                    val l = it.get() ?: return@forEach
                    l.onCustomerChanged(changed)
                }

            }

            Log.d("socket_repository", "subscribed: $customerChangedEventType")
        }
    }

    // Drops every handler registered for the event before it is subscribed again.
    private fun Socket.removeEventListeners(event: String) {
        // Removes each registered handler one by one. The plain off(event) below then removes
        // anything left under that name, so the event ends with no handlers.
        if (hasListeners(event)) {
            listeners(event).forEach {
                off(event, it)
            }
        }
        off(event)
    }

    /**
     * For example, "chat[shop].added" becomes {"event_id":"chat[shop].added"}.
     */
    private fun createEventJson(event: String) = JSONObject(
        mapOf(
            "event_id" to event
        )
    )

    /**
     * Called on every messaging "connect" and "reconnect". The payload identifies the user by
     * organization, id and secret, with type "users".
     */
    private fun registerOnServer() {
        if (skipRegistration) return

        val registerData = HashMap<String, Any?>()
        registerData["organization"] = domain
        registerData["id"] = userId
        registerData["secret"] = secret
        registerData["type"] = "users"

        // Sent on the messaging socket only. It does nothing if that socket is null.
        messagingSocket?.emit("register", JSONObject(registerData))

        // Subtracting the key builds a copy of the map without "secret", so the log shows
        // everything except the secret while the emitted payload keeps it.
        Log.d("socket_repository", "emitOnline: register: ${JSONObject(registerData - "secret")}")
    }

    /**
     * With domain "shop" and chatId 7, this sends "message" with event_id "typingInsight[shop][7]"
     * and event_data.user holding type "agent", id, name and avatar.
     */
    private fun emitTypingAgent(chatId: Int, userId: Int, userName: String, userAvatar: String) {
        val eventId = "typingInsight[$domain][$chatId]"

        val user = mapOf(
            "type" to "agent",
            "id" to userId,
            "name" to userName,
            "avatar" to userAvatar
        )

        val message = mapOf(
            "event_id" to eventId,
            "event_data" to mapOf(
                "user" to user
            )
        )

        // Uses the generic "message" event rather than "subscribe", and goes out on the typing
        // socket.
        typingSocket?.emit("message", JSONObject(message))

        Log.d("socket_repository", "you are typing: $message")
    }

    /**
     * Announces typing on the domain-wide name "typingInsight[shop].changed", with the chat id and
     * the agent id in event_data.
     */
    private fun emitTypingChanged(chatId: Int, userId: Int) {
        val eventId = "typingInsight[$domain].changed"

        val message = mapOf(
            "event_id" to eventId,
            "event_data" to mapOf(
                "chat" to chatId,
                "agent" to userId
            )
        )

        typingSocket?.emit("message", JSONObject(message))
        Log.d("socket_repository", "you are typing: $message")
    }

    /**
     * The messaging socket uses this path and the typing socket uses "/socket.io". Both allow only
     * the websocket transport, with no polling fallback.
     */
    // Each socket gets its own manager: socket.io caches managers by host alone, so the two paths would share one.
    private fun serviceSocketOptions() = IO.Options().apply {
        reconnection = true
        forceNew = true
        path = "/service-socket.io"
        transports = arrayOf("websocket")
    }

    /**
     * Used for the typing socket. It has the same reconnection, forceNew and websocket-only
     * settings as the messaging options, but the default path.
     */
    private fun socketOptions() = IO.Options().apply {
        path = "/socket.io"
        reconnection = true
        forceNew = true
        transports = arrayOf("websocket")
    }

    /**
     * Builds a new messaging socket and wires its lifecycle handlers. The field is overwritten, so
     * the caller must already have shut down any earlier socket.
     */
    private fun connectMessagingSocket() {
        val url = domain?.let { it.buildSiteUrl() }
        val socket = IO.socket(url, serviceSocketOptions())

        socket.connect()

        // Runs on every successful connect, so the subscriptions and registration are repeated on
        // each one.
        socket.on("connect") {
            subscribeMessagingEvents()
            registerOnServer()
        }
        // On "reconnect" the user is registered again.
        socket.on("reconnect") {
            socket.connect()
            registerOnServer()
            Log.d("socket_repository", "messaging reconnected")
        }
        // Calls connect straight away on any disconnect, in addition to the built-in reconnection
        // option. This is why callers clear the handlers with off() before they disconnect on
        // purpose.
        socket.on("disconnect") {
            socket.connect()
            Log.d("socket_repository", "messaging disconnected")
        }

        messagingSocket = socket
    }

    /**
     * Builds the typing socket. Its "connect" handler restores only the organization events, not
     * the per-customer or per-insight subscriptions.
     */
    private fun connectTypingSocket() {
        val url = domain?.let { it.buildSiteUrl() }
        val socket = IO.socket(url, socketOptions())

        socket.connect()

        socket.on("connect") {
            subscribeOrganizationEvents()
        }
        socket.on("reconnect") {
            socket.connect()
            Log.d("socket_repository", "typing reconnected")
        }
        socket.on("disconnect") {
            socket.connect()
            Log.d("socket_repository", "typing disconnected")
        }

        typingSocket = socket
    }

    /**
     * Logs the current state and returns true only when init has run and both sockets report
     * connected.
     */
    fun isConnected(): Boolean {
        Log.d("socket_repository", "init count: $initCount")
        Log.d("socket_repository", "isInitialized: $initialized")
        Log.d(
            "socket_repository",
            "messagingSocket connected: ${messagingSocket?.connected()}"
        )
        Log.d(
            "socket_repository",
            "typingSocket connected: ${typingSocket?.connected()}"
        )
        // A missing socket reads as not connected, because null == true is false.
        return initialized
                && (messagingSocket?.connected() == true)
                && (typingSocket?.connected() == true)
    }

    /** Set up by init, sockets not yet connected. */
    fun isConnecting(): Boolean = initialized && !isConnected()

    /**
     * Guarded by the same lock as removeListener and liveListeners, because events may arrive on
     * another thread.
     */
    fun addListener(listener: SocketListener) {
        synchronized(listeners) { listeners.add(WeakReference(listener)) }
    }

    fun removeListener(listener: SocketListener) {
        synchronized(listeners) { WeakRefUtils.removeReference(listeners, listener) }
    }

    /**
     * Copies the set while holding the lock and dispatches after releasing it, so a callback can
     * add or remove listeners without disturbing the loop.
     */
    private fun liveListeners(): List<WeakReference<SocketListener>> =
        synchronized(listeners) { listeners.toList() }

    /**
     * Works only on the current typing socket. It is not repeated by any connect handler, so after
     * init builds new sockets the caller must subscribe again.
     */
    fun subscribeCustomerChanged(customerId: Int) {
        typingSocket?.let { socket ->
            val customerChangedEventType = "customer[$domain][$customerId].changed"
            socket.removeEventListeners(customerChangedEventType)

            socket.emit(
                "subscribe",
                createEventJson(customerChangedEventType)
            )
            // Delivered through onCustomerUpdated, separate from the domain-wide customer event
            // handled by onCustomerChanged.
            socket.on(customerChangedEventType) { data ->
                if (data.isEmpty()) {
                    Log.e(
                        "socket_repository",
                        "$customerChangedEventType: can't retrieve message"
                    )
                    return@on
                }
                val customerChangedMessage = data[0].toString()

                Log.i("socket_repository", "$customerChangedEventType: $customerChangedMessage")

                val changed = gson.fromJson<UserChangedEvent>(
                    customerChangedMessage, object : TypeCapture<UserChangedEvent>() {}.type
                )

                liveListeners().forEach {
                    val l = it.get() ?: return@forEach
                    l.onCustomerUpdated(changed)
                }
            }
            Log.d("socket_repository", "subscribed: $customerChangedEventType")
        }
    }

    /**
     * Works on the messaging socket. With domain "shop" and inbox 3, the name is
     * "inbox[shop][3].dateToSort". Like the other per-id subscriptions, it is lost when init
     * replaces the socket.
     */
    fun subscribeInboxDate(inboxId: Int) {
        messagingSocket?.let { socket ->
            val inboxDateEventType = "inbox[$domain][$inboxId].dateToSort"
            socket.removeEventListeners(inboxDateEventType)

            socket.emit(
                "subscribe",
                createEventJson(inboxDateEventType)
            )
            socket.on(inboxDateEventType) { data ->
                if (data.isEmpty()) {
                    Log.e(
                        "socket_repository",
                        "$inboxDateEventType: can't retrieve message"
                    )
                    return@on
                }
                val inboxDateMessage = data[0].toString()

                Log.i("socket_repository", "$inboxDateEventType: $inboxDateMessage")

                val chatData = gson.fromJson<NChatData>(
                    inboxDateMessage, object : TypeCapture<NChatData>() {}.type
                )

                liveListeners().forEach {
                    val l = it.get() ?: return@forEach
                    l.onInboxDateChanged(chatData)
                }

            }
            Log.d("socket_repository", "subscribed: $inboxDateEventType")
        }
    }

    /**
     * Subscribes to the per-insight name and to the shared domain-wide "changed" name. Subscribing
     * insight 3 and then insight 5 leaves one handler for each insight, but only one for
     * "changed", because that handler is removed and attached again.
     */
    fun subscribeTypingInsight(insightId: Int) {
        typingSocket?.let { socket ->
            val typingInsightEventType = "typingInsight[${domain}][${insightId}]"
            socket.removeEventListeners(typingInsightEventType)

            socket.emit(
                "subscribe",
                createEventJson(typingInsightEventType)
            )
            socket.on(typingInsightEventType) { data ->
                if (data.isEmpty()) {
                    Log.e("user", "$typingInsightEventType: can't retrieve message")
                    return@on
                }
                val typingInsightMessage = data[0].toString()

                Log.i("user", "$typingInsightEventType: $typingInsightMessage")

                // Only the user field of the typing payload is passed on. If it is null, the event
                // is dropped without calling any listener.
                val customer = gson.fromJson<SocketTyping>(
                    typingInsightMessage, object : TypeCapture<SocketTyping>() {}.type
                ).user ?: return@on

                liveListeners().forEach {
                    val l = it.get() ?: return@forEach
                    l.onTyping(customer)
                }
            }
            Log.d("socket_repository", "subscribed: $typingInsightEventType")

            val typingInsightChangedEventType = "typingInsight[${domain}].changed"
            socket.removeEventListeners(typingInsightChangedEventType)

            socket.emit(
                "subscribe",
                createEventJson(typingInsightChangedEventType)
            )
            socket.on(typingInsightChangedEventType) { data ->
                if (data.isEmpty()) {
                    Log.e(
                        "socket_repository",
                        "$typingInsightChangedEventType: can't retrieve message"
                    )
                    return@on
                }
                val typingInsightChangedMessage = data[0].toString()

                Log.i(
                    "socket_repository",
                    "$typingInsightChangedEventType: $typingInsightChangedMessage"
                )

                // The payload is parsed but no listener is notified.
                gson.fromJson<Any>(
                    typingInsightChangedMessage, object : TypeCapture<Any>() {}.type
                )

            }

            Log.d("socket_repository", "subscribed: $typingInsightChangedEventType")
        }
    }

    /**
     * Only removes the local handlers; no message is sent to the server.
     */
    fun unsubscribeCustomerChanged(customerId: Int) {
        typingSocket?.let { socket ->
            val customerChangedEventType = "customer[$domain][$customerId].changed"
            socket.removeEventListeners(customerChangedEventType)
        }
    }

    fun unsubscribeInboxDate(inboxId: Int) {
        messagingSocket?.let { socket ->
            val inboxDateEventType = "inbox[$domain][$inboxId].dateToSort"
            socket.removeEventListeners(inboxDateEventType)
        }
    }

    /**
     * Only the per-insight handler is removed. The handler for "typingInsight[domain].changed"
     * stays attached.
     */
    fun unsubscribeTypingInsight(insightId: Int) {
        typingSocket?.let { socket ->
            val typingInsightEventType = "typingInsight[${domain}][${insightId}]"
            socket.removeEventListeners(typingInsightEventType)
        }
    }

    /**
     * Callback from reconnectPolicy. It forwards the chat id and message ids to every listener
     * that is still alive.
     */
    override fun onMessagesRead(chatId: Int, messagesIds: List<Int>) {
        liveListeners().forEach {
            val l = it.get() ?: return@forEach
            l.onMessagesRead(chatId, messagesIds)
        }
    }

    /**
     * off() runs before disconnect() so that the "disconnect" handlers, which call connect, are
     * gone and cannot revive the sockets.
     */
    fun disconnect() {
        messagingSocket?.off()
        typingSocket?.off()

        messagingSocket?.disconnect()
        typingSocket?.disconnect()

        messagingSocket = null
        typingSocket = null

        // With both values reset, isConnected is false, and the next init rebuilds the sockets and
        // makes isFirstInit true.
        initCount = 0
        initialized = false
    }

    /**
     * Takes userName before userId, while emitTypingAgent takes userId first. The call below
     * reorders the arguments to match. It sends two messages: one per chat and one domain-wide.
     */
    fun emitTyping(chatId: Int, userName: String, userId: Int, userAvatar: String) {
        if (!typingEnabled) return
        emitTypingAgent(chatId, userId, userName, userAvatar)
        emitTypingChanged(chatId, userId)
    }

    /**
     * Rebuilds both sockets when init has not run yet or when either socket is not connected. That
     * includes a socket that is still connecting, so a second call made before connect completes
     * also rebuilds.
     */
    fun init() {
        initCount++

        if (!initialized || !isConnected()) {
            // init connection
            messagingSocket?.off()
            // The handlers were cleared just above, so this disconnect, and the one on the typing
            // socket after it, cannot trigger the old "disconnect" handler that calls connect
            // again.
            messagingSocket?.disconnect()
            typingSocket?.off()
            typingSocket?.disconnect()
            // New Socket objects replace the fields. Subscriptions that callers added to the old
            // sockets are not carried over.
            connectMessagingSocket()
            connectTypingSocket()

            Log.d(
                "socket_repository",
                "\nInitializing: \ndomain: $domain\nsecret: *** \nuserId: $userId"
            )

            // Set once both connect calls have been made, before either socket has actually
            // connected.
            initialized = true
        }
    }
}
