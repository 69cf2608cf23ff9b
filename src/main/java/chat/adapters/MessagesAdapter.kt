/*
 * Shows a chat's messages in a RecyclerView, keeping them in one list and showing an optional
 * loading row after the last message. Most updates copy the list, reset the bubble position of
 * messages whose neighbours changed, and sort it newest first by timestamp. They then diff the
 * result against the current list and dispatch the changes. While binding, each message's bubble
 * position and date divider are derived from its neighbours and written back onto the message.
 * getTopSpacing later reads that stored position. Holders come from the shared
 * ChatViewHolderFactory.
 */
package chat.adapters

import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import app.chat.holder.DateViewHolder
import app.chat.holder.LoadingViewHolder
import app.chat.ui2.MessageViewHolder
import app.ui.extensions.DateTimeUtils
import app.ui2.dpToPx
import decoration.SpacingDecoration
import app.diffing.MessageDiffCallback as MessagesListDiffCallback
import model.ArticleType
import model.BubblePosition
import messages.ChatMessage

class MessagesAdapter(
    private val parent: ViewGroup,
    private val isAgent: Boolean,
    private val chatViewHolderFactory: ChatViewHolderFactory
) : RecyclerView.Adapter<RecyclerView.ViewHolder>(), SpacingDecoration.SpacingProvider {

    /**
     * When true, one extra row after the last message shows loading; getItemCount and
     * getItemViewType both account for it.
     */
    private var showLoader = false
    /**
     * Handed to message holders on each bind; changing it through setHighlightedId redraws nothing
     * until items are rebound.
     */
    private var highlightedId: Int? = null

    private val data: MutableList<ChatMessage> = mutableListOf()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return chatViewHolderFactory.createViewHolder(parent, viewType)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, index: Int) {

        // The loading row has no message at its index, so it is only themed.
        if (holder is LoadingViewHolder) {
            holder.applyTheme()
            return
        }

        getMessage(index)?.apply {
            if (holder is DateViewHolder) {
                holder.bind(this)
                return
            }

            // With the list sorted newest first, index + 1 is the older neighbour and index - 1
            // the newer one; a missing neighbour is null.
            val hasNext = getMessage(index + 1)
            val hasPrev = getMessage(index - 1)

            // The divider shows when the older neighbour falls on a different day.
            val hasDate = !DateTimeUtils.isSameDay(timestamp, hasNext?.timestamp)

            val isSameGroupForNext = isSameGroup(this, hasNext)
            val isSameGroupForPrevious = isSameGroup(hasPrev, this)

            // Example: A (index 0, newest), B and C come from one sender on one day with equal
            // read state, and D is from another sender. Then A is LAST and B is MIDDLE. C is FIRST
            // because its older neighbour D differs, and a message matching neither neighbour is
            // SINGLE.
            val position = when {
                (!isSameGroupForNext && !isSameGroupForPrevious) -> BubblePosition.SINGLE
                (!isSameGroupForNext && isSameGroupForPrevious) -> BubblePosition.FIRST
                (isSameGroupForNext && isSameGroupForPrevious) -> BubblePosition.MIDDLE
                (isSameGroupForNext && !isSameGroupForPrevious) -> BubblePosition.LAST
                else -> BubblePosition.SINGLE
            }

            val pair = position

            // These are stored on the message itself, so getTopSpacing can read the position
            // without rebinding.
            this.position = pair
            showDateDivider = hasDate

            if (holder is MessageViewHolder) {
                holder.setSelectedId(getHighlightedId())
                holder.bind(this, showDate = hasDate, position = pair)
            }
        }
    }

    /**
     * New items go in front and index 1 gets its position reset; applyDiff's sort then places
     * everything by timestamp.
     */
    private fun prependMessages(items: List<ChatMessage>) {

        val _messages = arrayListOf<ChatMessage>().apply {
            addAll(data)
            addAll(0, items)
        }

        resetStatus(1, _messages)
        applyDiff(_messages)
    }

    /**
     * Appends without sorting. The diff from the old list to old plus new is computed before data
     * is replaced, because the callback reads both lists.
     */
    fun setMessages(data: List<ChatMessage>) {

        val diffUtil = DiffUtil.calculateDiff(
            MessagesListDiffCallback(
                this.data,
                this.data + data
            )
        )

        val _messages: ArrayList<ChatMessage> = arrayListOf<ChatMessage>().apply {
            addAll(this@MessagesAdapter.data)
        }

        val size = _messages.size
        _messages.addAll(data)
        // The first appended item gets position NONE.
        resetStatus(size, _messages)

        with(this.data) {
            clear()
            addAll(_messages)
        }

        diffUtil.dispatchUpdatesTo(this)
        // The previously last message is rebound because its older neighbour is now the first
        // appended item, which can change its bubble position and date divider.
        if (size > 0) notifyItemChanged(size - 1)
    }

    /**
     * Matches on a nonzero id or a non-blank clientId and returns the first hit or -1, so a
     * message with id 0 can be found only by clientId.
     */
    private fun indexOfMessage(message: ChatMessage, list: List<ChatMessage>): Int {

        for ((i, e) in list.withIndex()) {
            if (e.id != 0 && e.id == message.id
                || !e.clientId.isBlank() && e.clientId == message.clientId
            ) {
                return i
            }
        }
        return -1
    }

    fun updateMessages(messages: List<ChatMessage>) {

        val _messages: ArrayList<ChatMessage> = arrayListOf<ChatMessage>().apply {
            addAll(data)
        }

        val prependableItems = mutableListOf<ChatMessage>()

        with(messages) {
            val iterator = this.iterator()
            while (iterator.hasNext()) {
                val nextItem = iterator.next()
                // The index from data lines up with _messages because merges replace items in
                // place.
                val index = indexOfMessage(nextItem, getMessages())
                if (index >= 0 && index < itemCount) {

                    val stored = _messages[index]

                    // The merged result replaces the stored item at the same index.
                    _messages[index] = stored.mergeWith(nextItem)

                    // The older neighbour's position is reset, since the merged item may now group
                    // differently with it.
                    val position = index + 1
                    resetStatus(position, _messages)

                } else {
                    prependableItems.add(nextItem)
                }
            }
        }

        // With no unmatched messages, the merged list is diffed; otherwise the unmatched ones go
        // through prependMessages.
        if (prependableItems.isEmpty()) {
            applyDiff(_messages)
        } else {
            prependMessages(prependableItems)
        }
    }

    /**
     * Computes the diff while data still holds the old list, then replaces data and dispatches;
     * clearing data first would make the callback compare the new contents with themselves.
     */
    private fun applyDiff(newList: List<ChatMessage>) {
        val sorted = newList.sortedWith(MessageTimeComparator())
        val diffUtil = DiffUtil.calculateDiff(
            MessagesListDiffCallback(
                data,
                sorted
            )
        )

        with(data) {
            clear()
            addAll(sorted)
        }
        diffUtil.dispatchUpdatesTo(this)
    }

    /**
     * Removes the item and notifies at once. It then resets the item that moved into the slot and
     * its newer neighbour before diffing. At index 0 the second reset does nothing.
     */
    fun removeMessage(message: ChatMessage) {
        val index = indexOfMessage(message, data)
        if (index >= 0 && index < itemCount) {

            with(data) { removeAt(index) }
            notifyItemRemoved(index)

            val _messages: ArrayList<ChatMessage> = arrayListOf<ChatMessage>().apply {
                addAll(data)
            }

            resetStatus(index, _messages)
            resetStatus(index - 1, _messages)

            applyDiff(_messages)
        }
    }

    /**
     * Replaces the item at index with a new ChatMessage built from it, with position NONE, at the
     * same index; an index outside the list does nothing.
     */
    private fun resetStatus(index: Int, list: ArrayList<ChatMessage>) {
        list.getOrNull(index)?.apply {
            val current = ChatMessage(this).apply {
                position = BubblePosition.NONE
            }
            with(list) {
                removeAt(index)
                index.let { add(it, current) }
            }
        }
    }

    fun getMessages(): List<ChatMessage> = data

    /**
     * The id at index 0, the newest message once sorted, or -1 when the list is empty.
     */
    fun getFirstMessageId(): Int {
        return data.getOrNull(0)?.id ?: -1
    }

    private fun getMessage(index: Int): ChatMessage? = data.getOrNull(index)

    fun getHighlightedId(): Int? {
        return highlightedId
    }

    fun clearMessages() {
        // Size is read before clearing so the removed range covers every old item.
        val size = data.size
        data.clear()
        notifyItemRangeRemoved(0, size)
    }

    /**
     * The loading row sits at index data.size. With 5 messages, turning it on inserts at 5 and
     * itemCount becomes 6, and turning it off removes index 5. Calling again with true only
     * refreshes that row.
     */
    fun setLoading(isLoading: Boolean) {
        val _isLoading = showLoader
        if (_isLoading != isLoading) {

            showLoader = isLoading

            when {
                _isLoading -> notifyItemRemoved(data.size)
                else -> notifyItemInserted(data.size)
            }

        } else {
            if (isLoading) {
                notifyItemChanged(itemCount - 1)
            }
        }
    }

    fun setHighlightedId(id: Int?) {
        this.highlightedId = id
    }

    /**
     * Only index 0 gets bottom spacing: 28 dp in agent mode and 10 dp otherwise.
     */
    override fun getBottomSpacing(index: Int): Int {
        return when {
            isAgent && index == 0 -> parent.context.dpToPx(28)
            !isAgent && index == 0 -> parent.context.dpToPx(10)
            else -> 0
        }
    }

    // No side insets: only the top and bottom spacings above are used.
    override fun getItemSize(position: Int): Int = 0

    /**
     * Indexes without a message, such as the loading row, get 0. Otherwise the position stored
     * during the last bind decides: 3 dp for MIDDLE and LAST, and 10 dp for other positions.
     */
    override fun getTopSpacing(index: Int): Int {
        val message = try {
            getMessage(index)
        } catch (e: Exception) {
            null
        } ?: return 0

        return when (message.type) {
            ArticleType.LOADING, ArticleType.SYSTEM -> 0
            else -> when (message.position) {
                BubblePosition.MIDDLE, BubblePosition.LAST ->
                    parent.context.dpToPx(3)

                else ->
                    parent.context.dpToPx(10)
            }
        }
    }

    /**
     * Each listed message is replaced at the same index by a new one marked read, so the size and
     * indices stay valid inside the loop; read state also affects grouping.
     */
    fun markMessagesRead(messagesIds: List<Int>) {

        val messages = ArrayList(data)

        for (index in messages.indices) {
            val item = messages[index]

            if (messagesIds.contains(item.id)) {
                messages.removeAt(index)
                ChatMessage(item).apply {
                    isRead = true
                }.let {
                    messages.add(index, it)
                }
            }
        }

        applyDiff(messages)
    }

    /**
     * Two messages group only when sender, author name, read flag and day all match; a null on
     * either side never groups.
     */
    private fun isSameGroup(previous: ChatMessage?, currentItem: ChatMessage?): Boolean {
        if (previous == null) return false
        if (currentItem == null) return false

        return (previous.sender == currentItem.sender
                && previous.authorName() == currentItem.authorName()
                && previous.isRead == currentItem.isRead
                && DateTimeUtils.isSameDay(previous.timestamp, currentItem.timestamp))
    }

    override fun getItemCount(): Int {
        return data.size + (if (showLoader) 1 else 0)
    }

    override fun getItemViewType(position: Int): Int {
        return when {

            // Whenever the loader is shown, the last position belongs to it.
            showLoader && position == itemCount - 1 -> {
                ArticleType.LOADING.viewType
            }

            else -> {
                // Positions without a message fall back to NONE's view type.
                val message = getMessage(position)
                (message?.type ?: ArticleType.NONE).viewType
            }
        }
    }

    /**
     * Orders by timestamp descending: compare on (100, 200) returns a positive value, so 200 comes
     * first.
     */
    internal class MessageTimeComparator : Comparator<ChatMessage> {
        override fun compare(chat1: ChatMessage, chat2: ChatMessage): Int {
            return chat2.timestamp.compareTo(chat1.timestamp)
        }
    }
}
