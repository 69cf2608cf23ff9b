/*
 * Delays and merges chat updates before reporting them to a ChatListener. Each update goes through
 * handle, which runs on the main dispatcher, finds or creates one PendingChatTask per chat id and
 * merges the update into it. It then posts the task on the main-thread handler after
 * CHAT_DELAY_MS. When the task runs, a chat whose id is absent from the pending-id set goes to
 * onPendingChatUpdated and its id is added; a chat whose id is in the set goes to onNewChat. The
 * task is then dropped. onChatRemoved cancels any queued task before notifying the listener.
 */
package chat.updates

import android.os.Handler
import android.os.Looper
import android.util.SparseArray
import app.chat.Chat
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import messages.ChatMessage
import kotlin.coroutines.CoroutineContext

internal class ChatUpdatesDelegate(
    private val listener: ChatListener
) : CoroutineScope {

    private val pendingChatIds: MutableSet<Int> by lazy { mutableSetOf() }

    private val handler: Handler = Handler(Looper.getMainLooper())

    /**
     * Keyed by chat id, this holds the task most recently posted for that chat, so onChatRemoved
     * and the task itself can find it to cancel or drop it.
     */
    private val pendingTasks = SparseArray<PendingChatTask>()

    interface ChatListener {
        fun onNewChat(chat: Chat)
        fun onPendingChatUpdated(chat: Chat)
        fun onChatRemoved(chat: Chat)
        // Called from the coroutine in handle; when it returns null, the task is built from the
        // update that was passed in instead.
        suspend fun fetchChat(chatId: Int): Chat?
    }

    /**
     * The main dispatcher puts coroutine bodies on the same thread as the handler that runs the
     * tasks.
     */
    override val coroutineContext: CoroutineContext
        get() = Dispatchers.Main

    fun addPendingChats(chatsId: List<Int>) {
        chatIds.addAll(chatsId)
    }

    @Synchronized
    fun onChatUpdated(chat: Chat) = if (isNotPending(chat.chatId)) {
        handleNewChat(chat)
    } else {
        handleUpdatedChat(chat)
    }

    fun clearPendingChats() = chatIds.clear()

    @Synchronized
    fun onChatRemoved(chat: Chat) {
        // Callbacks are removed before the map entry so that a task already queued never reports a
        // chat that was removed.
        pendingTasks[chat.chatId]?.let { handler.removeCallbacks(it) }
        pendingTasks.remove(chat.chatId)
        listener.onChatRemoved(chat)
    }

    /**
     * Collects updates for one chat in a [PendingChatTask] and delivers the result after
     * [CHAT_DELAY_MS].
     */
    private fun handle(updatedChat: Chat? = null, chatWithMessage: Chat? = null) {
        // With no chat in either argument there is no id to key on, so nothing is scheduled.
        val chatId = updatedChat?.chatId ?: chatWithMessage?.chatId ?: return
        launch {
            var task = pendingTasks[chatId]
            if (task == null) {
                val fetchedChat = listener.fetchChat(chatId)
                // pendingTasks is read again because fetchChat suspends, and another coroutine may
                // have stored a task for this id in the meantime.
                task = pendingTasks[chatId] ?: (fetchedChat ?: updatedChat)?.let { chatItem ->
                    PendingChatTask(chatItem) { chat ->
                        if (isNotPending(chat.chatId)) {
                            listener.onPendingChatUpdated(chat)
                            chatIds.add(chat.chatId)
                        } else {
                            listener.onNewChat(chat)
                        }
                        // The task clears its own callbacks and entry once it has reported, so the
                        // next update for this chat id starts a new task and fetch.
                        handler.removeCallbacks(pendingTasks[chatItem.chatId])
                        pendingTasks.remove(chatItem.chatId)
                    }
                }
            }
            if (updatedChat != null) {
                task?.updateChat(updatedChat)
            } else {
                chatWithMessage?.extras?.let { task?.onMessage(it) }
            }
            if (task != null) {
                pendingTasks.put(chatId, task)
                // Each update posts the task again, keyed to the same chat id.
                handler.postDelayed(task, CHAT_DELAY_MS)
            }
        }
    }

    private inline val chatIds: MutableSet<Int> get() = pendingChatIds

    private fun isNotPending(chatId: Int) = chatId !in chatIds

    private fun handleNewChat(chat: Chat) {
        handle(chat)
    }

    private fun handleUpdatedChat(chat: Chat) {
        handle(chat)
    }

    internal inner class PendingChatTask(
        private var chat: Chat,
        private val onMessageOrTimeOut: (Chat) -> Unit
    ) : Runnable {
        fun onMessage(message: ChatMessage) {
            chat.extras = message
        }

        fun updateChat(chat: Chat) {
            this.chat = this.chat.mergeFrom(chat)
        }

        override fun run() = onMessageOrTimeOut(chat)
    }

    companion object {
        private const val CHAT_DELAY_MS = 500L
    }
}
