/*
 * Keeps three socket.io connections to one host, the messaging, typing and onliner sockets, which
 * differ only in path, and turns their server events into calls on registered SocketListener
 * objects. initialize stores the domain and application id and opens the typing and onliner
 * sockets. connectSockets opens all three once a user id is set. Each socket's connect and
 * reconnect handlers emit subscribe requests and attach one Emitter.Listener per event name, and
 * most of those parse the first payload argument with Gson and fan the result out to every live
 * listener. Listeners are held weakly and keyed by class name, and changes made during a fan-out
 * are queued under the notifying flag and applied afterwards by dispatchPending.
 */
package chat.socket

import app.notify.hostUrl
import app.readreceipts.ReadReceiptBatcher
import com.google.gson.Gson
import com.google.gson.JsonParser
import com.synevik.library.repository.models.remote.chats.chat_list_item.NChatData
import com.synevik.library.repository.models.remote.chats.chat_list_item.NCustomer
import com.synevik.library.repository.models.remote.messages.NMessage
import com.synevik.library.repository.models.socket.SocketTyping
import com.synevik.library.repository.models.socket.new_api.MessageSocketEdit
import com.synevik.library.repository.models.socket.new_api.MessagesSocketDeleted
import com.synevik.library.repository.models.socket.new_api.SChatChanged
import com.synevik.library.repository.models.socket.new_api.SSettings
import com.synevik.library.repository.models.socket.new_api.SUnreadChatsCount
import com.synevik.library.repository.models.socket.new_api.SUnreadMessagesCount
import com.synevik.library.repository.models.socket.new_api.application.SApplicationSettings
import com.synevik.library.repository.models.socket.new_api.onliner.SUserChanged
import io.socket.emitter.Emitter
import com.google.gson.reflect.TypeToken as TypeCapture
import io.socket.client.IO
import io.socket.client.Socket
import logging.Logger
import org.json.JSONObject
import java.lang.ref.WeakReference

/**
 * Implements ReadReceiptBatcher.ReadReceiptListener so that the batcher held in dispatcher can
 * hand read receipts back through onMessagesRead. gson is the one parser for every incoming
 * payload.
 */
class SocketRepository(private val gson: Gson) : ReadReceiptBatcher.ReadReceiptListener {

    /**
     * One socket per path from the Options builders below. Each stays null until its connect step
     * runs, and reset sets it back to null.
     */
    private var messagingSocket: Socket? = null
    private var typingSocket: Socket? = null
    private var onlinerSocket: Socket? = null

    /**
     * Counts connectSockets calls since construction or the last reset, including calls that skip.
     * isFirstInit reads it.
     */
    private var initCount = 0
    /**
     * Set once connectSockets has run its connect steps. Together with isConnected it decides
     * whether a later call may skip.
     */
    private var initialized = false
    /**
     * True while a fan-out loop iterates listeners, so addListener and removeListener queue their
     * change instead of adding or removing keys mid-iteration. Doing that would make the
     * LinkedHashMap behind mutableMapOf throw ConcurrentModificationException.
     */
    private var notifying = false

    /**
     * Stored by initialize and read each time a URL, event name or register request is built. A
     * value changed after subscribing only shows up on the next subscribe.
     */
    private var domain: String? = null
    private var applicationId: Int = -1
    /**
     * -1 means not set. connectSockets skips while it holds -1 unless forced.
     */
    private var userId: Int = -1

    /**
     * Read only by emitOnline, where it goes into the register request.
     */
    private var secret: String? = null

    /**
     * True only when connectSockets has been called exactly once since construction or the last
     * reset, whether or not that call connected anything.
     */
    fun isFirstInit() = initCount == 1

    /**
     * Only the messaging and typing sockets count here; the onliner socket is not checked. A null
     * socket gives false, so before any connect step this returns false.
     */
    fun isConnected(): Boolean {
        Logger.log(TAG, "init count: $initCount\nisInitialized: $initialized\nmessagingSocket connected: ${messagingSocket?.connected()}\ntypingSocket connected: ${typingSocket?.connected()}")
        return messagingSocket?.connected() == true && typingSocket?.connected() == true
    }

    /**
     * Entries stay in the map after their referent is collected, and fan-outs skip them because
     * get() returns null. Since the key is the class name, adding a second instance of the same
     * class replaces the first. For example, with two instances of a ChatScreen class added in
     * turn, only the second receives events.
     */
    private val listeners: MutableMap<String, WeakReference<SocketListener>> = mutableMapOf() // key - class name
    /**
     * Receives read acknowledgements from MessageEditedSubscriber and reports back to this
     * repository through onMessagesRead.
     */
    private var dispatcher = ReadReceiptBatcher(listener = this)

    /* Listeners which have been added or removed while listeners were being notified */
    private val pendingAdd: MutableList<WeakReference<SocketListener>> = mutableListOf()
    private val pendingRemove: MutableList<WeakReference<SocketListener>> = mutableListOf()

    /**
     * Every callback has an empty default body, so an implementer overrides only the events it
     * handles.
     */
    interface SocketListener {
        fun onChatChanged(changed: SChatChanged) {}
        fun onChatAdded(new: NChatData) {}
        fun onChatDeleted(deleted: NChatData) {}
        fun onMessageEdited(changed: MessageSocketEdit) {}
        fun onMessagesDeleted(deleted: MessagesSocketDeleted) {}
        fun onMessagesRead(chatId: Int, messagesIds: List<Int>) {}
        fun onMessageAdded(message: NMessage) {}
        fun onCustomerTyping(typingItem: NCustomer) {}
        fun onUnreadChatsCount(data: SUnreadChatsCount) {}
        fun onUnreadMessagesCount(data: SUnreadMessagesCount) {}
        fun onUserChanged(userChangedData: SUserChanged) {}
        fun onSettingsChanged(settings: SSettings) {}
        fun onSettingsUpdated(settings: SSettings) {}
        fun onAppSettingsChanged(message: SApplicationSettings) {}
    }

    /**
     * Disconnects and drops all three sockets and clears the init state, so the next
     * connectSockets counts as a first call and connects again. domain, applicationId, userId,
     * secret and the listener map are left as they are.
     */
    fun reset() {
        messagingSocket?.disconnect()
        messagingSocket = null
        typingSocket?.disconnect()
        typingSocket = null
        onlinerSocket?.disconnect()
        onlinerSocket = null

        initCount = 0
        initialized = false
    }

    /**
     * Takes effect on the next register request. That request is sent on messaging connect or
     * reconnect and on onliner reconnect.
     */
    fun setSecret(secret: String?) {
        this.secret = secret
    }

    /**
     * The new id is used by the connectSockets gate and by the next register and subscription.
     * Names already subscribed keep the old id until subscribeMessagingEvents runs again.
     */
    fun setUserId(userId: Int) {
        this.userId = userId
    }

    fun getUserId(): Int {
        return userId
    }

    /**
     * Connects on the first call. Later calls return early while initialized and both sockets
     * report connected. A userId of -1 (never set) always skips unless force is true, and force
     * bypasses both checks. Each connect step still returns early for an existing socket whose connected()
     * is true, so force does not replace those.
     */
    fun connectSockets(force: Boolean = false) {
        // Counted before the skip check, so a skipped second call still turns isFirstInit from
        // true to false.
        initCount++
        if ((initialized && isConnected() || userId == -1) && !force) {
            Logger.log(TAG, "Initializing: skip init. Initializations count: $initCount")
            return
        }

        // Each connect step leaves an already connected socket alone. Calling all three this way
        // fills in only the sockets missing from a half-connected set.
        connectMessagingSocket()
        connectTypingSocket()
        connectOnlinerSocket()
        Logger.log(TAG, "Initializing: \ndomain: $domain\nuserId: $userId\napplicationId: $applicationId")
        // Called only for its log line; the result is discarded.
        isConnected()

        initialized = true
    }

    /**
     * Sends the register request on the typing socket even when the messaging or onliner socket
     * triggers it, and sends nothing while typingSocket is null. The payload carries domain,
     * userId and secret as they stand at call time, with type fixed to users.
     */
    private fun emitOnline() {
        val request: HashMap<String, Any?> = HashMap()
        request["organization"] = domain
        request["id"] = userId
        request["secret"] = secret
        request["type"] = "users"

        typingSocket?.emit("register", JSONObject(request))
        Logger.log(TAG, "emitOnline")
    }

    /**
     * Sends two messages on the typing socket: first the per-chat typing event, then the
     * organization-wide changed event that names the chat.
     */
    fun notifyTyping(chatId: Int, name: String?, customerId: Int, avatar: String?, messageText: String?) {
        emitTyping(chatId, customerId, name, avatar, messageText)
        emitTypingChanged(chatId)
    }

    private fun emitTyping(chatId: Int, customerId: Int, name: String?, avatar: String?, messageText: String?) {
        // With domain demo and chatId 42 the event id is typingInsight[demo][42]. This is the same
        // name subscribeTypingInsight listens on for that chat.
        val eventName = "typingInsight[$domain][$chatId]"

        val user = mapOf("type" to "customer", "id" to customerId, "name" to name, "avatar" to avatar)
        val eventMap = mapOf("event_id" to eventName, "event_data" to mapOf(
                "user" to user,
                "messageText" to messageText
        ))

        // Sent inside a message envelope of event_id and event_data rather than emitted under the
        // event name itself. Nothing is sent while typingSocket is null.
        typingSocket?.emit("message", JSONObject(eventMap))

        Logger.log(TAG, "you are typing: $eventMap")
    }

    private fun emitTypingChanged(chatId: Int) {
        // For domain demo and chatId 42, this sends event_id typingInsight[demo].changed with
        // event_data {chat: 42}.
        val event = mapOf("event_id" to "typingInsight[$domain].changed", "event_data" to mapOf("chat" to chatId))
        typingSocket?.emit("message", JSONObject(event))
    }

    /**
     * Initialize socket connection
     * @param domain Customer SyneVik account domain
     */
    fun initialize(domain: String?, applicationId: Int) {
        // A null domain returns before anything is stored or connected, so any earlier domain and
        // applicationId stay in place.
        if (domain == null) return
        this.domain = domain
        this.applicationId = applicationId

        // Only the typing and onliner sockets are opened here. The messaging socket waits for
        // connectSockets, which also needs a user id.
        connectTypingSocket()
        connectOnlinerSocket()
    }

    /**
     * Only the event string removeChat does anything; any other value is ignored. It notifies
     * listeners locally, with a chat built from chatId alone, and sends nothing over a socket.
     */
    fun notifyChatRemoved(event: String, chatId: Int) {
        when (event) {
            "removeChat" -> {
                val data = NChatData(chatId)
                // Same guard as the subscriber fan-outs: listener changes made inside a callback
                // are queued and applied after the loop by dispatchPending.
                notifying = true
                for (item in listeners) {
                    item.value.get()?.onChatDeleted(data)
                }
                notifying = false
                dispatchPending()
            }
        }
    }

    /**
     * Calls connect on the socket, then repeats what the connect handler does: register, then
     * subscribe. The subscribe step first detaches earlier handlers, so repeating it does not
     * stack them.
     */
    private fun onMessagingReconnected(socket: Socket, os: Array<Any>) {
        socket.connect()
        emitOnline()
        subscribeMessagingEvents()
        Logger.log(TAG, "messaging reconnected")
    }

    /**
     * Registers on the typing socket, then subscribes the messaging event names using the current
     * domain and userId.
     */
    private fun onMessagingConnected(os: Array<Any>) {
        Logger.log(TAG, "messaging connected")
        emitOnline()
        subscribeMessagingEvents()
    }

    /**
     * The three sockets share one host and use only the websocket transport. They differ in path.
     */
    private fun messagingOptions(): IO.Options {
        val opts = IO.Options()
        opts.reconnection = true
        opts.path = "/service-socket.io"
        opts.transports = arrayOf("websocket")
        return opts
    }

    private fun typingOptions(): IO.Options {
        val opts = IO.Options()
        opts.path = "/socket.io"
        opts.reconnection = true
        opts.transports = arrayOf("websocket")
        return opts
    }

    private fun onlinerOptions(): IO.Options {
        val opts = IO.Options()
        opts.reconnection = true
        opts.path = "/onliner"
        opts.transports = arrayOf("websocket")
        return opts
    }

    /**
     * Keeps a socket that is connected. Otherwise it disconnects any old instance before building
     * a new one, so a replaced instance is not left open alongside the new one.
     */
    private fun connectMessagingSocket() {
        // The local copy lets the null check smart-cast the mutable field.
        val messagingSocket = messagingSocket
        if (messagingSocket != null && messagingSocket.connected()) return
        messagingSocket?.disconnect()

        val url = hostUrl("https://$domain.synevik.${app.di2.domain}")

        val socket = IO.socket(url, messagingOptions())
        // Handlers are attached before connect, so the connect event cannot fire before they are
        // in place.
        socket.on("connect") { os -> onMessagingConnected(os) }
        socket.on("reconnect") { os -> onMessagingReconnected(socket, os) }
        socket.connect()
        this.messagingSocket = socket
    }

    /**
     * Unlike the onliner connect handler, this reconnect handler also sends register on the typing
     * socket before resubscribing.
     */
    private fun onOnlinerReconnected(socket: Socket, os: Array<Any>) {
        socket.connect()
        emitOnline()
        subscribeOnlinerEvents()
        Logger.log(TAG, "onliner reconnected")
    }

    /**
     * Subscribes only; no register request is sent on this socket's first connect.
     */
    private fun onOnlinerConnected(os: Array<Any>) {
        Logger.log(TAG, "onliner connected")
        subscribeOnlinerEvents()
    }

    /**
     * Same keep-or-replace rules as connectMessagingSocket, using the /onliner path.
     */
    private fun connectOnlinerSocket() {
        val onlinerSocket = onlinerSocket
        if (onlinerSocket != null && onlinerSocket.connected()) return
        onlinerSocket?.disconnect()

        val url = hostUrl("https://$domain.synevik.${app.di2.domain}")

        val socket = IO.socket(url, onlinerOptions())
        socket.on("connect") { os -> onOnlinerConnected(os) }
        socket.on("reconnect") { os -> onOnlinerReconnected(socket, os) }
        socket.connect()
        this.onlinerSocket = socket
    }

    /**
     * Renews only the organization subscriptions. Per-chat names from subscribeTypingInsight are
     * not resubscribed here.
     */
    private fun onTypingReconnected(socket: Socket, os: Array<Any>) {
        socket.connect()
        subscribeOrganizationEvents()
        Logger.log(TAG, "typing reconnected")
    }

    /**
     * The typing socket's own handlers send no register request; emitOnline runs from the
     * messaging and onliner handlers.
     */
    private fun onTypingConnected(os: Array<Any>) {
        Logger.log(TAG, "typing connected")
        subscribeOrganizationEvents()
    }

    /**
     * Same keep-or-replace rules as connectMessagingSocket, using the /socket.io path.
     */
    private fun connectTypingSocket() {
        val typingSocket = typingSocket
        if (typingSocket != null && typingSocket.connected()) return
        typingSocket?.disconnect()

        val url = hostUrl("https://$domain.synevik.${app.di2.domain}")

        val socket = IO.socket(url, typingOptions())
        socket.on("connect") { onTypingConnected(it) }
        socket.on("reconnect") { onTypingReconnected(socket, it) }
        socket.connect()
        this.typingSocket = socket
    }

    /**
     * Subscribes three names on the typing socket. With domain demo and applicationId 7 the last
     * one is application[demo][android][7].changed. Before initialize, applicationId is -1 and
     * appears that way in the name.
     */
    private fun subscribeOrganizationEvents() {
        typingSocket?.apply {
            val na = "organization[$domain].chat_enabled.changed"

            // Each handler already listed for this name goes through off before the new subscriber
            // is attached with on. Every subscription in this class follows the same step order.
            if (hasListeners(na)) {
                // This keeps exactly one handler per name however often connect and reconnect run.
                // Without it, after two reconnects three handlers would be attached and every
                // listener would get each event three times.
                listeners(na).forEach { off(na, it) }
            }
            // The subscribe request goes out before the local handler is attached. createEventJson
            // wraps the name as event_id.
            emit("subscribe", createEventJson(na))

            // jsonKey is null here, so the whole payload is parsed as SSettings and passed to
            // onSettingsChanged.
            on(na, SettingsSubscriber(na, null))
            Logger.log(TAG, "subscribed: $na")
        }

        typingSocket?.apply {
            val na = "organization[$domain].team_online.changed"

            if (hasListeners(na)) {
                listeners(na).forEach { off(na, it) }
            }
            emit("subscribe", createEventJson(na))

            // Same SSettings model as above, but routed to onSettingsUpdated.
            on(na, SettingsUpdateSubscriber(na, null))
            Logger.log(TAG, "subscribed: $na")
        }

        typingSocket?.apply {
            val na = "application[$domain][android][$applicationId].changed"

            if (hasListeners(na)) {
                listeners(na).forEach { off(na, it) }
            }
            emit("subscribe", createEventJson(na))

            // Routed to onAppSettingsChanged with SApplicationSettings.
            on(na, AppSettingsSubscriber(na, null))
            Logger.log(TAG, "subscribed: $na")
        }
    }

    // Messaging
    private fun subscribeMessagingEvents() {
        // Subscribes thirteen names on the messaging socket. All but agent[domain].changed also
        // carry the user id that getUserId returns at this moment, e.g. message[demo][5].added for
        // domain demo and user 5.
        messagingSocket?.apply {
            var na = "chat[$domain][${getUserId()}].unreadMessagesCount"
            if (hasListeners(na)) {
                listeners(na).forEach { off(na, it) }
            }
            emit("subscribe", createEventJson(na))
            on(na, UnreadMessagesCountSubscriber(na, null))
            Logger.log(TAG, "subscribed: $na")

            na = "navCounters[$domain][${getUserId()}].changed"
            if (hasListeners(na)) {
                listeners(na).forEach { off(na, it) }
            }
            emit("subscribe", createEventJson(na))
            on(na, UnreadChatsCountSubscriber(na, null))
            Logger.log(TAG, "subscribed: $na")

            na = "message[$domain][${getUserId()}].added"
            if (hasListeners(na)) {
                listeners(na).forEach { off(na, it) }
            }
            emit("subscribe", createEventJson(na))
            on(na, MessageAddedSubscriber(na, null))
            Logger.log(TAG, "subscribed: $na")

            na = "message[$domain][${getUserId()}].changed"
            if (hasListeners(na)) {
                listeners(na).forEach { off(na, it) }
            }
            emit("subscribe", createEventJson(na))
            on(na, MessageEditedSubscriber(na, null))
            Logger.log(TAG, "subscribed: $na")

            na = "message[$domain][${getUserId()}].deleted"
            if (hasListeners(na)) {
                listeners(na).forEach { off(na, it) }
            }
            emit("subscribe", createEventJson(na))
            on(na, MessageDeletedSubscriber(na, null))
            Logger.log(TAG, "subscribed: $na")

            na = "chat[$domain][${getUserId()}].added"
            if (hasListeners(na)) {
                listeners(na).forEach { off(na, it) }
            }
            emit("subscribe", createEventJson(na))
            on(na, ChatAddedSubscriber(na, null))
            Logger.log(TAG, "subscribed: $na")

            na = "chat[$domain][${getUserId()}].changed"
            if (hasListeners(na)) {
                listeners(na).forEach { off(na, it) }
            }
            emit("subscribe", createEventJson(na))
            on(na, ChatChangedSubscriber(na, null))
            Logger.log(TAG, "subscribed: $na")

            na = "chat[$domain][${getUserId()}].deleted"
            if (hasListeners(na)) {
                listeners(na).forEach { off(na, it) }
            }
            emit("subscribe", createEventJson(na))
            on(na, ChatDeletedSubscriber(na, null))
            Logger.log(TAG, "subscribed: $na")

            na = "broadcastMessage[$domain][${getUserId()}].added"
            if (hasListeners(na)) {
                listeners(na).forEach { off(na, it) }
            }
            emit("subscribe", createEventJson(na))
            // Broadcast names reuse the callbacks of their plain counterparts: onMessageAdded
            // here, and onChatChanged and onChatAdded below. Listeners get the same model types
            // from both.
            on(na, BroadcastMessageAddedSubscriber(na, null))
            Logger.log(TAG, "subscribed: $na")

            na = "broadcastChat[$domain][${getUserId()}].changed"
            if (hasListeners(na)) {
                listeners(na).forEach { off(na, it) }
            }
            emit("subscribe", createEventJson(na))
            on(na, BroadcastChatChangedSubscriber(na, null))
            Logger.log(TAG, "subscribed: $na")

            na = "broadcastChat[$domain][${getUserId()}].added"
            if (hasListeners(na)) {
                listeners(na).forEach { off(na, it) }
            }
            emit("subscribe", createEventJson(na))
            on(na, BroadcastChatAddedSubscriber(na, null))
            Logger.log(TAG, "subscribed: $na")

            na = "broadcastChat[$domain][${getUserId()}].deleted"
            if (hasListeners(na)) {
                listeners(na).forEach { off(na, it) }
            }
            emit("subscribe", createEventJson(na))
            on(na, BroadcastChatDeletedSubscriber(na, null))
            Logger.log(TAG, "subscribed: $na")

            na = "agent[$domain].changed"
            if (hasListeners(na)) {
                listeners(na).forEach { off(na, it) }
            }
            emit("subscribe", createEventJson(na))
            // The onliner socket subscribes this same name with its own handler, and both handlers
            // call onUserChanged.
            on(na, AgentChangedSubscriber(na, null))
            Logger.log(TAG, "subscribed: $na")
        }
    }

    // Onliner
    private fun subscribeOnlinerEvents() {
        // Subscribes one name only. OnlinerChangedSubscriber parses SUserChanged the same way
        // AgentChangedSubscriber does.
        onlinerSocket?.apply {
            var na = "agent[$domain].changed"
            if (hasListeners(na)) {
                listeners(na).forEach { off(na, it) }
            }
            emit("subscribe", createEventJson(na))
            on(na, OnlinerChangedSubscriber(na, null))
            Logger.log(TAG, "subscribed: $na")
        }
    }

    /**
     * Each handler listed for the name goes through off(name, handler), then off(name) clears the name on this socket.
     */
    private fun removeSubscription(socket: Socket, na: String) {
        if (socket.hasListeners(na)) {
            socket.listeners(na).forEach { socket.off(na, it) }
        }
        // No unsubscribe request is emitted; only local handlers are removed.
        socket.off(na)
    }

    /**
     * Builds {event_id: eventName}, the body of every subscribe request in this class.
     */
    private fun createEventJson(eventName: String?): JSONObject {
        val json: MutableMap<String, String?> = HashMap()
        json["event_id"] = eventName
        return JSONObject(json)
    }

    /**
     * When called from a callback during a fan-out, the listener is queued and added by
     * dispatchPending once the loop ends.
     */
    fun addListener(listener: SocketListener) {
        if (notifying) {
            pendingAdd.add(WeakReference(listener))
            return
        }
        // Only a weak reference is stored, so the repository alone does not keep a listener alive;
        // the caller has to hold it.
        listeners[listener.javaClass.name] = WeakReference(listener)
    }

    /**
     * Unlike every other subscription, this handler gets jsonKey user, so a payload without a
     * top-level user key is dropped before parsing.
     */
    fun subscribeTypingInsight(chatId: Int) {
        val na = "typingInsight[$domain][$chatId]"
        typingSocket?.apply {
            if (hasListeners(na)) {
                listeners(na).forEach { off(na, it) }
            }
            emit("subscribe", createEventJson(na))
            on(na, TypingSubscriber(na, "user"))
            Logger.log(TAG, "subscribed: $na")
        }
    }

    /**
     * While a fan-out is running, the removal is queued. The entry is found by class name and
     * removed only while it still holds this instance, so a cleared view model does not drop the
     * newer one of its class that took its place.
     */
    fun removeListener(listener: SocketListener) {
        if (notifying) {
            pendingRemove.add(WeakReference(listener))
            return
        }
        if (listeners[listener.javaClass.name]?.get() === listener) listeners.remove(listener.javaClass.name)
    }

    /**
     * Removes the local handlers for that chat's typing name. Nothing happens while typingSocket
     * is null.
     */
    fun unsubscribeTypingInsight(chatId: Int) {
        typingSocket?.apply {
            removeSubscription(this, "typingInsight[$domain][$chatId]")
        }
    }

    /**
     * Adds run before removes. If a callback adds and then removes the same listener, it ends up
     * removed. A queued listener that has already been collected is skipped. notifying is false by
     * now, so these calls change the map directly.
     */
    private fun dispatchPending() {
        pendingAdd.forEach { it.get()?.let { listener -> addListener(listener) } }
        pendingAdd.clear()
        pendingRemove.forEach { it.get()?.let { listener -> removeListener(listener) } }
        pendingRemove.clear()
    }

    //region SETTINGS

    private class SettingsTypeToken : TypeCapture<SSettings>()

    /**
     * Each subscriber below follows the same steps. It drops a call with no arguments, takes the
     * first argument's string form and applies the optional jsonKey filter. It then parses the
     * result with gson into the event model and fans it out to every live listener under the
     * notifying guard. This one parses SSettings and calls onSettingsChanged.
     */
    private inner class SettingsSubscriber(val eventName: String, val jsonKey: String?) : Emitter.Listener {

        override fun call(vararg os: Any) {
            if (os.isEmpty()) {
                Logger.log(TAG, "$eventName: can't retrieve message")
                return
            }
            // The first argument's toString is used whatever its runtime type, so a JSONObject
            // payload becomes its JSON text.
            var message = os[0].toString()
            Logger.log(TAG, "$eventName: $message")
            if (jsonKey != null) {
                // When jsonKey is set, an object lacking that key ends the call silently. An
                // object that has the key is kept whole, not narrowed to the key's value: for
                // {user: {...}, chat: 3} with key user, the full object is parsed.
                message = JsonParser.parseString(message).asJsonObject?.let { if (it.has(jsonKey)) it.toString() else null }
                    ?: return
            }
            // A new token instance captures the generic type for Gson. The one parsed object is
            // passed to every listener in the loop.
            val settings = gson.fromJson<SSettings>(message, SettingsTypeToken().type)

            notifying = true
            listeners.forEach {
                it.value.get()?.onSettingsChanged(settings)
            }
            notifying = false
            dispatchPending()
        }
    }

    //endregion

    //region SETTINGS UPDATE
    private class SettingsUpdateTypeToken : TypeCapture<SSettings>()

    /**
     * Parses the same SSettings model as SettingsSubscriber but calls onSettingsUpdated. It is
     * attached to the team_online name.
     */
    private inner class SettingsUpdateSubscriber(val eventName: String, val jsonKey: String?) : Emitter.Listener {

        override fun call(vararg os: Any) {
            if (os.isEmpty()) {
                Logger.log(TAG, "$eventName: can't retrieve message")
                return
            }
            var message = os[0].toString()
            Logger.log(TAG, "$eventName: $message")
            if (jsonKey != null) {
                message = JsonParser.parseString(message).asJsonObject?.let { if (it.has(jsonKey)) it.toString() else null }
                    ?: return
            }
            val settings = gson.fromJson<SSettings>(message, SettingsUpdateTypeToken().type)

            notifying = true
            listeners.forEach { it.value.get()?.onSettingsUpdated(settings) }
            notifying = false
            dispatchPending()
        }
    }
    //endregion

    //region APP SETTINGS
    private class AppSettingsTypeToken : TypeCapture<SApplicationSettings>()

    /**
     * Parses SApplicationSettings from the application settings name and calls
     * onAppSettingsChanged.
     */
    private inner class AppSettingsSubscriber(val eventName: String, val jsonKey: String?) : Emitter.Listener {

        override fun call(vararg os: Any) {
            if (os.isEmpty()) {
                Logger.log(TAG, "$eventName: can't retrieve message")
                return
            }
            var message = os[0].toString()
            Logger.log(TAG, "$eventName: $message")
            if (jsonKey != null) {
                message = JsonParser.parseString(message).asJsonObject?.let { if (it.has(jsonKey)) it.toString() else null }
                    ?: return
            }
            val settings = gson.fromJson<SApplicationSettings>(message, AppSettingsTypeToken().type)

            notifying = true
            listeners.forEach { it.value.get()?.onAppSettingsChanged(settings) }
            notifying = false
            dispatchPending()
        }
    }
    //endregion

    //region TYPING

    private class TypingTypeToken : TypeCapture<SocketTyping>()

    /**
     * Handles per-chat typing names and forwards only the user part of the parsed SocketTyping.
     */
    private inner class TypingSubscriber(val eventName: String, val jsonKey: String?) : Emitter.Listener {

        override fun call(vararg os: Any) {
            if (os.isEmpty()) {
                Logger.log(TAG, "$eventName: can't retrieve message")
                return
            }
            var message = os[0].toString()
            Logger.log(TAG, "$eventName: $message")
            if (jsonKey != null) {
                message = JsonParser.parseString(message).asJsonObject?.let { if (it.has(jsonKey)) it.toString() else null }
                    ?: return
            }
            val typing = gson.fromJson<SocketTyping>(message, TypingTypeToken().type)

            // A payload whose user is null is parsed but reaches no listener, and the notifying
            // flag is left untouched.
            typing.user?.let {
                notifying = true
                listeners.forEach { listener ->
                    listener.value.get()?.onCustomerTyping(it)
                }
                notifying = false
                dispatchPending()
            }
        }
    }
    //endregion

    //region NEW UNREAD MESSAGES COUNT

    private class UnreadMessagesCountTypeToken : TypeCapture<SUnreadMessagesCount>()

    /**
     * Attached to the unreadMessagesCount name; calls onUnreadMessagesCount with the parsed count.
     */
    private inner class UnreadMessagesCountSubscriber(val eventName: String, val jsonKey: String?) : Emitter.Listener {

        override fun call(vararg os: Any) {
            if (os.isEmpty()) {
                Logger.log(TAG, "$eventName: can't retrieve message")
                return
            }
            var message = os[0].toString()
            Logger.log(TAG, "$eventName: $message")
            if (jsonKey != null) {
                message = JsonParser.parseString(message).asJsonObject?.let { if (it.has(jsonKey)) it.toString() else null }
                    ?: return
            }
            val messagesCount = gson.fromJson<SUnreadMessagesCount>(message, UnreadMessagesCountTypeToken().type)

            notifying = true
            listeners.forEach { it.value.get()?.onUnreadMessagesCount(messagesCount) }
            notifying = false
            dispatchPending()
        }
    }

    //endregion

    //region AGENT CHANGED

    private class AgentChangedTypeToken : TypeCapture<SUserChanged>()

    /**
     * Attached to agent[domain].changed on the messaging socket; calls onUserChanged.
     */
    private inner class AgentChangedSubscriber(val eventName: String, val jsonKey: String?) : Emitter.Listener {

        override fun call(vararg os: Any) {
            if (os.isEmpty()) {
                Logger.log(TAG, "$eventName: can't retrieve message")
                return
            }
            var message = os[0].toString()
            Logger.log(TAG, "$eventName: $message")
            if (jsonKey != null) {
                message = JsonParser.parseString(message).asJsonObject?.let { if (it.has(jsonKey)) it.toString() else null }
                    ?: return
            }
            val changed = gson.fromJson<SUserChanged>(message, AgentChangedTypeToken().type)

            notifying = true
            listeners.forEach { it.value.get()?.onUserChanged(changed) }
            notifying = false
            dispatchPending()
        }
    }

    //endregion

    //region UNREAD CHATS COUNT

    private class UnreadChatsCountTypeToken : TypeCapture<SUnreadChatsCount>()

    /**
     * Attached to the navCounters name; calls onUnreadChatsCount.
     */
    private inner class UnreadChatsCountSubscriber(val eventName: String, val jsonKey: String?) : Emitter.Listener {

        override fun call(vararg os: Any) {
            if (os.isEmpty()) {
                Logger.log(TAG, "$eventName: can't retrieve message")
                return
            }
            var message = os[0].toString()
            Logger.log(TAG, "$eventName: $message")
            if (jsonKey != null) {
                message = JsonParser.parseString(message).asJsonObject?.let { if (it.has(jsonKey)) it.toString() else null }
                    ?: return
            }
            val unreadChatsCount = gson.fromJson<SUnreadChatsCount>(message, UnreadChatsCountTypeToken().type)

            notifying = true
            listeners.forEach { it.value.get()?.onUnreadChatsCount(unreadChatsCount) }
            notifying = false
            dispatchPending()
        }
    }

    //endregion

    //region MESSAGE ADDED

    private class MessageTypeToken : TypeCapture<NMessage>()

    /**
     * Attached to the message added name; calls onMessageAdded.
     */
    private inner class MessageAddedSubscriber(val eventName: String, val jsonKey: String?) : Emitter.Listener {

        override fun call(vararg os: Any) {
            if (os.isEmpty()) {
                Logger.log(TAG, "$eventName: can't retrieve message")
                return
            }
            var message = os[0].toString()
            Logger.log(TAG, "$eventName: $message")
            if (jsonKey != null) {
                message = JsonParser.parseString(message).asJsonObject?.let { if (it.has(jsonKey)) it.toString() else null }
                    ?: return
            }
            val parsedMessage = gson.fromJson<NMessage>(message, MessageTypeToken().type)

            notifying = true
            listeners.forEach { it.value.get()?.onMessageAdded(parsedMessage) }
            notifying = false
            dispatchPending()
        }
    }

    //endregion

    //region MESSAGE EDITED

    private class MessageEditTypeToken : TypeCapture<MessageSocketEdit>()

    /**
     * Attached to the message changed name. Edits flagged isRead take the read-receipt path
     * instead of reaching onMessageEdited.
     */
    private inner class MessageEditedSubscriber(val eventName: String, val jsonKey: String?) : Emitter.Listener {

        override fun call(vararg os: Any) {
            if (os.isEmpty()) {
                Logger.log(TAG, "$eventName: can't retrieve message")
                return
            }
            var message = os[0].toString()
            Logger.log(TAG, "$eventName: $message")
            if (jsonKey != null) {
                message = JsonParser.parseString(message).asJsonObject?.let { if (it.has(jsonKey)) it.toString() else null }
                    ?: return
            }
            val editedMessage = gson.fromJson<MessageSocketEdit>(message, MessageEditTypeToken().type)

            /* Do not pass read ack event to listeners */
            if (editedMessage.isRead) {
                // The chat and message id go to the batcher. Listeners later learn of the read
                // through onMessagesRead, not through onMessageEdited.
                dispatcher.markRead(editedMessage.chat, editedMessage.id)
                return
            }

            notifying = true
            listeners.forEach { it.value.get()?.onMessageEdited(editedMessage) }
            notifying = false
            dispatchPending()
        }
    }

    //endregion

    //region MESSAGE DELETED

    private class MessagesDeletedTypeToken : TypeCapture<MessagesSocketDeleted>()

    /**
     * Attached to the message deleted name; calls onMessagesDeleted with the parsed deletion.
     */
    private inner class MessageDeletedSubscriber(val eventName: String, val jsonKey: String?) : Emitter.Listener {

        override fun call(vararg os: Any) {
            if (os.isEmpty()) {
                Logger.log(TAG, "$eventName: can't retrieve message")
                return
            }
            var message = os[0].toString()
            Logger.log(TAG, "$eventName: $message")
            if (jsonKey != null) {
                message = JsonParser.parseString(message).asJsonObject?.let { if (it.has(jsonKey)) it.toString() else null }
                    ?: return
            }
            val deletedMessages = gson.fromJson<MessagesSocketDeleted>(message, MessagesDeletedTypeToken().type)

            notifying = true
            listeners.forEach { it.value.get()?.onMessagesDeleted(deletedMessages) }
            notifying = false
            dispatchPending()
        }
    }

    //endregion

    //region CHAT ADDED

    private class ChatAddedTypeToken : TypeCapture<NChatData>()

    /**
     * Calls onChatAdded. BroadcastChatAddedSubscriber reaches the same callback with the same
     * model.
     */
    private inner class ChatAddedSubscriber(val eventName: String, val jsonKey: String?) : Emitter.Listener {

        override fun call(vararg os: Any) {
            if (os.isEmpty()) {
                Logger.log(TAG, "$eventName: can't retrieve message")
                return
            }
            var message = os[0].toString()
            Logger.log(TAG, "$eventName: $message")
            if (jsonKey != null) {
                message = JsonParser.parseString(message).asJsonObject?.let { if (it.has(jsonKey)) it.toString() else null }
                    ?: return
            }
            val chatData = gson.fromJson<NChatData>(message, ChatAddedTypeToken().type)

            notifying = true
            listeners.forEach { it.value.get()?.onChatAdded(chatData) }
            notifying = false
            dispatchPending()
        }
    }

    //endregion

    //region CHAT CHANGED

    private class ChatChangedTypeToken : TypeCapture<SChatChanged>()

    /**
     * Parses SChatChanged and calls onChatChanged.
     */
    private inner class ChatChangedSubscriber(val eventName: String, val jsonKey: String?) : Emitter.Listener {

        override fun call(vararg os: Any) {
            if (os.isEmpty()) {
                Logger.log(TAG, "$eventName: can't retrieve message")
                return
            }
            var message = os[0].toString()
            Logger.log(TAG, "$eventName: $message")
            if (jsonKey != null) {
                message = JsonParser.parseString(message).asJsonObject?.let { if (it.has(jsonKey)) it.toString() else null }
                    ?: return
            }
            val changedMessageData = gson.fromJson<SChatChanged>(message, ChatChangedTypeToken().type)

            notifying = true
            listeners.forEach { it.value.get()?.onChatChanged(changedMessageData) }
            notifying = false
            dispatchPending()
        }
    }

    //endregion

    //region CHAT DELETED

    private class ChatDeletedTypeToken : TypeCapture<NChatData>()

    /**
     * Calls onChatDeleted, the same callback notifyChatRemoved uses for chats removed locally.
     */
    private inner class ChatDeletedSubscriber(val eventName: String, val jsonKey: String?) : Emitter.Listener {

        override fun call(vararg os: Any) {
            if (os.isEmpty()) {
                Logger.log(TAG, "$eventName: can't retrieve message")
                return
            }
            var message = os[0].toString()
            Logger.log(TAG, "$eventName: $message")
            if (jsonKey != null) {
                message = JsonParser.parseString(message).asJsonObject?.let { if (it.has(jsonKey)) it.toString() else null }
                    ?: return
            }
            val chatData = gson.fromJson<NChatData>(message, ChatDeletedTypeToken().type)

            notifying = true
            listeners.forEach { it.value.get()?.onChatDeleted(chatData) }
            notifying = false
            dispatchPending()
        }
    }

    //endregion

    //region BROADCAST MESSAGE ADDED

    private class BroadcastMessageTypeToken : TypeCapture<NMessage>()

    /**
     * Parses the broadcast payload as NMessage and calls onMessageAdded, just as the plain message
     * added handler does.
     */
    private inner class BroadcastMessageAddedSubscriber(val eventName: String, val jsonKey: String?) : Emitter.Listener {

        override fun call(vararg os: Any) {
            if (os.isEmpty()) {
                Logger.log(TAG, "$eventName: can't retrieve message")
                return
            }
            var message = os[0].toString()
            Logger.log(TAG, "$eventName: $message")
            if (jsonKey != null) {
                message = JsonParser.parseString(message).asJsonObject?.let { if (it.has(jsonKey)) it.toString() else null }
                    ?: return
            }
            val parsedMessage = gson.fromJson<NMessage>(message, BroadcastMessageTypeToken().type)

            notifying = true
            listeners.forEach { it.value.get()?.onMessageAdded(parsedMessage) }
            notifying = false
            dispatchPending()
        }
    }

    //endregion

    //region BROADCAST CHAT CHANGED

    private class BroadcastChatChangedTypeToken : TypeCapture<SChatChanged>()

    /**
     * Broadcast counterpart of ChatChangedSubscriber, ending in onChatChanged.
     */
    private inner class BroadcastChatChangedSubscriber(val eventName: String, val jsonKey: String?) : Emitter.Listener {

        override fun call(vararg os: Any) {
            if (os.isEmpty()) {
                Logger.log(TAG, "$eventName: can't retrieve message")
                return
            }
            var message = os[0].toString()
            Logger.log(TAG, "$eventName: $message")
            if (jsonKey != null) {
                message = JsonParser.parseString(message).asJsonObject?.let { if (it.has(jsonKey)) it.toString() else null }
                    ?: return
            }
            val chatChanged = gson.fromJson<SChatChanged>(message, BroadcastChatChangedTypeToken().type)

            notifying = true
            listeners.forEach { it.value.get()?.onChatChanged(chatChanged) }
            notifying = false
            dispatchPending()
        }
    }

    //endregion

    //region BROADCAST CHAT ADDED

    private class BroadcastChatAddedTypeToken : TypeCapture<NChatData>()

    /**
     * Broadcast counterpart of ChatAddedSubscriber, ending in onChatAdded.
     */
    private inner class BroadcastChatAddedSubscriber(val eventName: String, val jsonKey: String?) : Emitter.Listener {

        override fun call(vararg os: Any) {
            if (os.isEmpty()) {
                Logger.log(TAG, "$eventName: can't retrieve message")
                return
            }
            var message = os[0].toString()
            Logger.log(TAG, "$eventName: $message")
            if (jsonKey != null) {
                message = JsonParser.parseString(message).asJsonObject?.let { if (it.has(jsonKey)) it.toString() else null }
                    ?: return
            }
            val chatData = gson.fromJson<NChatData>(message, BroadcastChatAddedTypeToken().type)

            notifying = true
            listeners.forEach { it.value.get()?.onChatAdded(chatData) }
            notifying = false
            dispatchPending()
        }
    }

    //endregion

    //region BROADCAST CHAT DELETED

    private inner class BroadcastChatDeletedSubscriber(val eventName: String, val jsonKey: String?) : Emitter.Listener {

        /**
         * Runs the shared empty-argument and jsonKey steps. The notifying flag is never set here,
         * so this handler applies no queued listener change.
         */
        override fun call(vararg os: Any) {
            if (os.isEmpty()) {
                Logger.log(TAG, "$eventName: can't retrieve message")
                return
            }
            var message = os[0].toString()
            Logger.log(TAG, "$eventName: $message")
            if (jsonKey != null) {
                message = JsonParser.parseString(message).asJsonObject?.let { if (it.has(jsonKey)) it.toString() else null }
                    ?: return
            }
            // The payload is parsed but not passed to listeners
            gson.fromJson<Any>(message, UntypedTypeToken().type)
        }
    }

    //endregion

    //region ONLINER CHANGED

    private class OnlinerChangedTypeToken : TypeCapture<SUserChanged>()

    /**
     * Handles agent[domain].changed on the onliner socket and ends in onUserChanged, like
     * AgentChangedSubscriber.
     */
    private inner class OnlinerChangedSubscriber(val eventName: String, val jsonKey: String?) : Emitter.Listener {

        override fun call(vararg os: Any) {
            if (os.isEmpty()) {
                Logger.log(TAG, "$eventName: can't retrieve message")
                return
            }
            var message = os[0].toString()
            Logger.log(TAG, "$eventName: $message")
            if (jsonKey != null) {
                message = JsonParser.parseString(message).asJsonObject?.let { if (it.has(jsonKey)) it.toString() else null }
                    ?: return
            }
            val data = gson.fromJson<SUserChanged>(message, OnlinerChangedTypeToken().type)

            notifying = true
            listeners.forEach { it.value.get()?.onUserChanged(data) }
            notifying = false
            dispatchPending()
        }
    }

    //endregion

    // Type token for payloads parsed without a model class
    private class UntypedTypeToken : TypeCapture<Any>()

    companion object {

        /**
         * Log tag for every Logger call in this class.
         */
        private const val TAG = "HCSocketRepository"
    }

    /**
     * ReadReceiptBatcher calls this as its listener. The chat id and message ids it passes go to
     * every live listener under the same notifying guard as socket events.
     */
    override fun onMessagesRead(chatId: Int, messagesIds: List<Int>) {
        notifying = true
        listeners.forEach { it.value.get()?.onMessagesRead(chatId, messagesIds) }
        notifying = false
        dispatchPending()
    }
}
