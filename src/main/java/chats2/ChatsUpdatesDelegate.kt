/*
 * Groups chat updates by chat id. About one second after an update, it tells a listener to add,
 * update or remove the chat, depending on whether the chat matches the current inbox filter. Each
 * update goes through handle, which launches on the main dispatcher. On the first update it
 * fetches the chat through Callbacks.getChat, then keeps a ChatTimeoutRunnable in timeouts that
 * folds in later updates until the runnable fires. pendingChatIds lets the timer choose between
 * add and update.
 */
package chats2

import android.os.Handler
import android.util.Log
import android.util.SparseArray
import app.chat.Chat
import app.inbox.FilterSection
import messages.ChatMessage
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject
import kotlin.coroutines.CoroutineContext

internal class ChatsUpdatesDelegate(
    private val listener: Callbacks,
) : CoroutineScope, KoinComponent {

    private val inboxFilter: InboxFilter by inject()
    private var inbox: FilterSection? = null
    private var currentAgentId: Int = -1
    /**
     * Ids already passed to onChatAdded and not removed since; an id missing from here makes the
     * next matching timeout an addition rather than an update.
     */
    private val pendingChatIds = mutableSetOf<Int>()

    private val handler = Handler()
    /**
     * One queued runnable per chat id, kept from the first update until it fires, the chat is
     * removed, or reset runs.
     */
    private val timeouts = SparseArray<ChatTimeoutRunnable>()
    override val coroutineContext: CoroutineContext
        get() = Dispatchers.Main

    interface Callbacks {
        fun onChatUpdated(chat: Chat)
        fun onChatAdded(chat: Chat)
        fun onChatRemoved(chat: Chat)
        suspend fun getChat(chatId: Int): Chat?
    }

    @Synchronized
    fun onChatUpdated(chat: Chat) {
        if (isNotPending(chat.chatId))
            handleChat(chat)
        else
            handleChatChanged(chat)
    }

    // A pending timer would deliver the removed chat again, so it is cancelled first.
    @Synchronized
    fun onChatRemoved(chat: Chat) {
        timeouts[chat.chatId]?.let { handler.removeCallbacks(it) }
        timeouts.remove(chat.chatId)
        // Dropping the id from pendingChatIds means a later matching update is reported as an
        // addition again.
        removeChat(chat, chat.chatId)
    }

    fun reset() {
        inbox = null
        pendingChatIds.clear()
        val size = timeouts.size()
        if (size > 0) {
            for (i in 0 until size) {
                val key = timeouts.keyAt(i)
                handler.removeCallbacks(timeouts[key])
            }
        }
        timeouts.clear()
    }

    fun setCurrentAgentId(agentId: Int) {
        currentAgentId = agentId
    }

    fun setInbox(inbox: FilterSection) {
        // Clearing first cancels timers queued under the previous inbox and forgets which chats
        // were added for it.
        reset()
        this.inbox = inbox
    }

    // Intentionally does nothing.
    fun handleChatId(chatId: Int) {}

    private fun matchesInbox(chat: Chat): Boolean {
        // With no inbox set this yields false, so any chat that times out is then removed.
        return inbox?.let { inboxFilter.matchesInbox(it, chat) } == true
    }

    private fun isNotPending(chatId: Int) = chatId !in pendingChatIds

    private fun removeChat(chat: Chat, chatId: Int) {
        listener.onChatRemoved(chat)
        pendingChatIds.remove(chatId)
    }

    private fun addChat(chat: Chat) {
        listener.onChatAdded(chat)
        pendingChatIds.add(chat.chatId)
    }

    private fun updateChat(chat: Chat) {
        listener.onChatUpdated(chat)
    }

    private fun handleChat(chat: Chat) {
        handle(chat, null)
    }

    private fun handleChatChanged(chat: Chat) {
        handle(chat, null)
    }

    // Collects updates for a chat and applies them after a short delay
    @Synchronized
    private fun handle(chat: Chat?, lastMessageChat: Chat?) {
        val chatId = chat?.chatId ?: lastMessageChat?.chatId ?: return

        launch {
            var chatTimeoutRunnable = timeouts[chatId]
            if (chatTimeoutRunnable == null) {
                val chatItem = listener.getChat(chatId) ?: chat
                Log.d("InboxModel", "chatListItem: $chatItem")
                // Read again after the suspending getChat, since another launch for the same id
                // may have stored a runnable meanwhile.
                chatTimeoutRunnable = timeouts[chatId] ?: chatItem?.run {
                    ChatTimeoutRunnable(chatItem) { timeoutChat ->
                        if (matchesInbox(timeoutChat))
                            if (isNotPending(timeoutChat.chatId))
                                addChat(timeoutChat)
                            else
                                updateChat(timeoutChat)
                        else
                            removeChat(timeoutChat, chatId)
                        // Cancels any other posted copies and drops the entry, so the next update
                        // fetches the chat again; updates at 0 ms and 300 ms post twice, and the
                        // run at 1000 ms cancels the one due at 1300 ms.
                        handler.removeCallbacks(timeouts[chatItem.chatId])
                        timeouts.remove(chatItem.chatId)
                    }
                }
            }
            if (chat != null)
                chatTimeoutRunnable?.updateChat(chat)
            else
                lastMessageChat?.extras?.let { chatTimeoutRunnable?.onMessage(it) }
            timeouts.put(chatId, chatTimeoutRunnable)
            handler.postDelayed(chatTimeoutRunnable, 1000)
        }
    }

    inner class ChatTimeoutRunnable(
        private var chat: Chat,
        private val onTimeout: (Chat) -> Unit
    ) : Runnable {

        fun onMessage(chatMessage: ChatMessage) {
            chat.extras = chatMessage
        }

        fun updateChat(chat: Chat) {
            this.chat = this.chat.mergeFrom(chat)
        }

        override fun run() {
            onTimeout(chat)
        }
    }
}
