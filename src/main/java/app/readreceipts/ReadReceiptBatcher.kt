/*
 * Batches read receipts per item on the main thread. Each markRead adds the message id to that
 * item's pending task and pushes the task's run back by delayMillis. The task fires only after a
 * quiet period, reports all collected ids at once and removes itself, so the next markRead starts
 * a new batch.
 */
package app.readreceipts

import android.os.Handler
import android.os.Looper
import android.util.SparseArray
import logging.Logger

class ReadReceiptBatcher(
    private val delayMillis: Long = 300L,
    private val listener: ReadReceiptListener
) {

    private val handler = Handler(Looper.getMainLooper())
    private val pendingByItem = SparseArray<PendingReadTask>()
    private val removeCallback: (Int) -> Unit = {
        try {
            pendingByItem.remove(it)
        } catch (e: Exception) {}
    }

    fun markRead(itemId: Int, messageId: Int) {
        // With the default 300 ms, calls for item 5 with id 1 at 0 ms and id 2 at 100 ms give a
        // single onMessagesRead(5, [1, 2]) at 400 ms.
        val task = pendingByItem.get(itemId) ?: PendingReadTask(itemId, listener, removeCallback).also { pendingByItem.put(itemId, it) }
        task.addId(messageId)
        handler.removeCallbacks(task)
        handler.postDelayed(task, delayMillis)
    }

    class PendingReadTask(
        private val itemId: Int,
        private val listener: ReadReceiptListener,
        private val removeItselfCallback: (Int) -> Unit
    ) : Runnable {

        private val ids: MutableList<Int> = ArrayList()

        fun addId(id: Int) {
            ids.add(id)
        }

        override fun run() {
            listener.onMessagesRead(itemId,  ids)
            removeItselfCallback.invoke(itemId)
            Logger.log(TAG, "messagesSent: $itemId, ids: $ids")
        }
    }

    interface ReadReceiptListener {

        fun onMessagesRead(itemId: Int, ids: List<Int>)
    }

    private companion object {

        const val TAG = "HCReadMessagesHandler"
    }
}
