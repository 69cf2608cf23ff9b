/*
 * Keeps a chat message list behind a RecyclerView, with an optional trailing loading row, and
 * supplies each item's top spacing. Each change builds a new list, diffs it against the current
 * one with MessageDiffCallback, replaces the contents, then dispatches the result. dispatchDiff
 * sorts newest first before diffing, while submitMessages appends in the order given and
 * clearMessages drops everything without a diff. Messages next to a change are swapped for copies
 * with bubblePosition NONE. onBindViewHolder then works out the real bubble position and date
 * divider from each row's neighbours. View holders come from the factory passed in.
 */
package app.chat3

import android.util.Log
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import app.chat.message.DateHolder
import app.chat.message.PlainMessageHolder
import app.chat.ui.BaseMessageViewHolder
import app.diffing.MessageDiffCallback
import app.ui.extensions.ContextUtils
import app.ui.extensions.DateTimeUtils
import model.ArticleType
import model.BubblePosition
import messages.ChatMessage
import spacing.SpacingDecoration.SpacingProvider

class MessageListAdapter(
    private val parent: ViewGroup,
    private val viewHolderFactory: ChatViewHolderFactory
) : RecyclerView.Adapter<RecyclerView.ViewHolder>(), SpacingProvider {

    /**
     * While true, one extra row after the last message shows progress, and itemCount and
     * getItemViewType both count it.
     */
    private var showLoading = false
    private val messages = mutableListOf<ChatMessage>()

    /**
     * Read only by getAnchorId and handed to each BaseMessageViewHolder through updateCustomTag
     * when it is bound.
     */
    private var anchorId: Int? = null

    /**
     * The current list is copied first so MessageDiffCallback can compare the old list with the
     * new one. For example, 5 current messages plus 2 new ones gives 7 rows in that order.
     */
    fun submitMessages(data: List<ChatMessage>) {
        val updatedList = mutableListOf<ChatMessage>().apply {
            addAll(messages)
        }
        val initialSize = updatedList.size
        updatedList.addAll(data)
        // The first appended message and the old last message get a new neighbour, so they are
        // swapped for copies with bubblePosition NONE. Nothing happens when data is empty.
        updatedList.clearBubbleAt(initialSize)
        if (data.isNotEmpty()) {
            updatedList.clearBubbleAt(initialSize - 1)
        }
        val diffUtils = MessageDiffCallback(messages, updatedList)
        val diffUtilResult = DiffUtil.calculateDiff(diffUtils)

        // messages still has to hold the old list while calculateDiff runs, so it is replaced only
        // after the diff is computed.
        messages.clear()
        messages.addAll(updatedList)

        diffUtilResult.dispatchUpdatesTo(this)
    }


    /**
     * Each incoming message that matches an existing one by positive id or non-blank externalId is
     * merged into the copy at that index, and the message after it is cleared to NONE. Messages
     * with no match are collected. With none collected, the merged list is diffed; otherwise
     * prependMessages is called with the collected ones.
     */
    fun updateMessages(newMessages: List<ChatMessage>) {
        val resultList = mutableListOf<ChatMessage>().apply {
            addAll(messages)
        }
        val notificationList = mutableListOf<ChatMessage>()

        newMessages.forEach { newMessage ->
            val index = indexOfMessage(newMessage, messages)
            if (index in 0 until itemCount) {
                resultList[index] = resultList[index].mergeWith(newMessage)
                resultList.clearBubbleAt(index + 1)
            } else {
                notificationList.add(newMessage)
            }
        }

        if (notificationList.isEmpty()) {
            dispatchDiff(resultList)
        } else {
            prependMessages(notificationList)
        }
    }

    /**
     * Places the list before all current messages and clears the entry at index 1. dispatchDiff
     * then re-sorts newest first, so timestamps decide where the new messages end up.
     */
    private fun prependMessages(list: List<ChatMessage>) {
        val newMessagesList = mutableListOf<ChatMessage>().apply {
            addAll(messages)
            addAll(0, list)
        }

        newMessagesList.clearBubbleAt(1)
        dispatchDiff(newMessagesList)
    }

    /**
     * Returns the first index whose positive id or non-blank externalId equals the message's, or
     * -1. Ids of 0 or below and blank externalIds never match, so two such messages are never
     * treated as the same.
     */
    private fun indexOfMessage(
        message: ChatMessage,
        messages: List<ChatMessage>
    ): Int {
        for ((index, item) in messages.withIndex()) {
            val isSameId = item.id > 0 && item.id == message.id
            val isSameExternalId = item.externalId.isNotBlank() && item.externalId == message.externalId
            if (isSameId || isSameExternalId) {
                return index
            }
        }
        return -1
    }

    private fun getMessageAt(position: Int): ChatMessage? {
        return messages.getOrNull(position)
    }

    /**
     * The removal is notified at once. The neighbours now at index and index - 1 are then cleared
     * and sent as a second diff; clearBubbleAt skips -1 when the first message was removed.
     */
    fun deleteMessage(message: ChatMessage) {
        val index = indexOfMessage(message, messages)
        Log.d("MessagesChanges", "delete: index ($index), ${messages.getOrNull(index)}")

        if (index in 0 until itemCount) {
            messages.removeAt(index)
            notifyItemRemoved(index)

            val resultList = mutableListOf<ChatMessage>().apply {
                addAll(messages)
            }
            resultList.clearBubbleAt(index)
            resultList.clearBubbleAt(index - 1)

            dispatchDiff(resultList)
        }
    }

    /**
     * Every update path except submitMessages and clearMessages finishes here.
     */
    private fun dispatchDiff(list: List<ChatMessage>) {
        // The diff runs against the sorted list, the one the adapter reports from now on.
        val sorted = list.sortedWith(TimestampComparator())
        val item = DiffUtil.calculateDiff(MessageDiffCallback(messages, sorted))
        messages.clear()
        messages.addAll(sorted)

        item.dispatchUpdatesTo(this)
    }

    /**
     * Returns -1 when there are no messages.
     */
    fun getFirstMessageId(): Int {
        return messages.getOrNull(0)?.id ?: -1
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return viewHolderFactory.createViewHolder(parent, viewType)
    }

    /**
     * PlainMessageHolder rows are not bound, and DateHolder rows get only the message. Other rows
     * get a bubble position from whether the messages at position + 1 and position - 1 count as
     * the same message.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is PlainMessageHolder) {
            // ignore
            return
        }

        val message = getMessageAt(position) ?: return

        if (holder is DateHolder) {
            holder.bind(message)
            return
        }

        val next = getMessageAt(position + 1)
        val prev = getMessageAt(position - 1)

        // The divider shows when the message at position + 1 falls on a different day.
        val showDivider = !DateTimeUtils.isSameDay(message.timestamp, next?.timestamp)

        val isNextMessageSame = isSameMessage(message, next)
        val isPrevMessageSame = isSameMessage(prev, message)

        // For example, a matching next message and a non-matching previous one give LAST; matches
        // on both sides give MIDDLE.
        val bubblePosition = when {
            !isNextMessageSame && !isPrevMessageSame -> BubblePosition.SINGLE
            !isNextMessageSame && isPrevMessageSame -> BubblePosition.FIRST
            isNextMessageSame && isPrevMessageSame -> BubblePosition.MIDDLE
            isNextMessageSame && !isPrevMessageSame -> BubblePosition.LAST
            else -> BubblePosition.SINGLE
        }

        // Both results are written back to the message, so getTopSpacing reads the bubble position
        // set by the last bind.
        message.bubblePosition = bubblePosition
        message.showDateDivider = showDivider

        if (holder is BaseMessageViewHolder) {
            holder.updateCustomTag(anchorId)
            holder.bind(message, showDivider, bubblePosition)
        }
    }

    /**
     * The count is taken before clearing and covers messages only, so a showing loading row stays.
     */
    fun clearMessages() {
        val itemCount = messages.count()
        messages.clear()
        notifyItemRangeRemoved(0, itemCount)
    }

    /**
     * Turning the row on or off inserts or removes it at messages.size, just after the last
     * message. Calling with true while it already shows rebinds that row.
     */
    fun setLoadingVisible(visible: Boolean) {
        if (showLoading != visible) {
            showLoading = visible

            if (showLoading) {
                notifyItemInserted(messages.size)
            } else {
                notifyItemRemoved(messages.size)
            }
        } else if (visible && showLoading) {
            notifyItemChanged(itemCount - 1)
        }
    }

    fun getAnchorId(): Int? {
        return anchorId
    }

    fun setAnchorId(id: Int?) {
        anchorId = id
    }

    /**
     * While showLoading is true the last position is the loading row. A position with no message
     * returns NONE's view type.
     */
    override fun getItemViewType(position: Int): Int {
        if (showLoading && position == itemCount - 1) {
            return ArticleType.LOADING.viewType
        }
        return getMessageAt(position)?.type?.viewType ?: ArticleType.NONE.viewType
    }

    override fun getItemCount(): Int {
        return messages.size + if (showLoading) 1 else 0
    }

    private class TimestampComparator : Comparator<ChatMessage> {
        override fun compare(a: ChatMessage, b: ChatMessage): Int {
            return compareValues(
                b.timestamp,
                a.timestamp
            )
        }
    }

    /**
     * Each message whose id is in the list is replaced at the same index by a new ChatMessage
     * built from it with isRead set, and the result is diffed.
     */
    fun markMessagesAsRead(messagesIds: List<Int>) {
        val resultList = messages.toMutableList()

        for ((index, item) in messages.withIndex()) {
            if (messagesIds.contains(item.id)) {
                resultList.removeAt(index)
                val displayedMessage = ChatMessage(item).apply {
                    this.isRead = true
                }
                resultList.add(index, displayedMessage)
            }
        }

        dispatchDiff(resultList)
    }

    /**
     * Returns false when either message is null. Otherwise both must have the same sender type,
     * sender id and message kind, and fall on the same day.
     */
    private fun isSameMessage(previous: ChatMessage?, current: ChatMessage?): Boolean {
        if (previous == null) {
            return false
        }
        if (current == null) {
            return false
        }

        return previous.senderType == current.senderType &&
                previous.senderId == current.senderId &&
                previous.messageKind == current.messageKind &&
                DateTimeUtils.isSameDay(previous.timestamp, current.timestamp)
    }

    /**
     * Replaces the element with a copy instead of changing it in place. An out-of-range position,
     * including -1, does nothing.
     */
    private fun MutableList<ChatMessage>.clearBubbleAt(position: Int) {
        getOrNull(position)?.let {
            val clearMessage = ChatMessage(it).apply {
                bubblePosition = BubblePosition.NONE
            }
            removeAt(position)
            add(position, clearMessage)
        }
    }

    /**
     * Any exception from the lookup counts as no message. Missing, loading and system rows get 0;
     * MIDDLE and LAST get 3 dp; every other position gets 10 dp, converted to pixels with the
     * parent's context.
     */
    override fun getTopSpacing(position: Int): Int {
        val message = try {
            getMessageAt(position)
        } catch (e: Exception) {
            null
        }

        if (message == null || message.type in listOf(
                ArticleType.LOADING,
                ArticleType.SYSTEM
            )
        ) {
            return 0
        }

        return when (message.bubblePosition) {
            BubblePosition.MIDDLE,
            BubblePosition.LAST -> ContextUtils.dpToPx(parent.context, 3)
            else -> ContextUtils.dpToPx(parent.context, 10)
        }
    }
}
