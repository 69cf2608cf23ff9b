/*
 * Adapter for the chat list that can show an extra loading row after the last chat. It keeps the
 * rows in chats, draft texts per chat id in drafts, and the footer flag. Most mutations build a
 * new list and pass it through applyChats, which diffs it against the current rows, dispatches the
 * changes, swaps the contents and reports the new count to the listener. ChatViewHolder binds each
 * row, asking the listener for the current user, authors and online state, and uses listTheme for
 * sizes and colours when the secondary constructor supplied one.
 */
package app.chats3

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import app.binding.ItemChatBinding
import app.binding.ProgressItemBinding
import app.chat.Agent
import app.chat.Chat
import app.chat.format.setIconText
import app.diffing.ResponseDiffCallback
import messages.ChatMessage
import app.ui.extensions.DateTimeUtils
import app.ui.extensions.ViewUtils.setAvatar
import app.model.draft.DDraftMessage as DraftMessage
import decoration.SpacingDecoration
import theme.ThemeController

class ChatsListAdapter(
    private val listener: ChatsListener,
    private val showOnlineStatus: Boolean = true,
) : RecyclerView.Adapter<RecyclerView.ViewHolder>(), SpacingDecoration.SpacingProvider {

    /**
     * The form of the library's chats list: rows coloured by [listTheme], a [ChatListener], no
     * generated names.
     */
    @Suppress("UNUSED_PARAMETER")
    constructor(context: Context, listTheme: ListTheme, themeController: ThemeController, listener: ChatListener) : this(
        object : ChatsListener {
            // currentUser is a getter, so every read calls getCurrentUser again. Owner names are
            // never shown in this form and long clicks do nothing.
            override val currentUser: Agent? get() = listener.getCurrentUser()
            override fun getUser(userId: Int?): Agent? = listener.getUserInfo(userId)
            override val isOwnerNameShown: Boolean = false
            override fun onChatClick(chat: Chat) = listener.onChatClick(chat)
            override fun onChatLongClick(chat: Chat) = Unit
            override fun isUserOnline(userId: Int): Boolean = listener.isUserOnline(userId)
            override fun onChatsCountChanged(count: Int) = listener.onListChanged(count)
        }
    ) {
        // This runs after the property initializers, so the null default below does not overwrite
        // it; adapters built with the primary constructor keep listTheme null.
        this.listTheme = listTheme
    }

    private var listTheme: ListTheme? = null
    /**
     * Keyed by chat id; a null or blank text shows no draft.
     */
    private val drafts = mutableMapOf<Int, String?>()
    /**
     * When true, one more position follows the chats and holds the loading row.
     */
    private var footerVisible = false

    private val chats: MutableList<Chat> = ArrayList()
    private fun chatAt(index: Int): Chat? = chats.getOrNull(index)
    /**
     * The diff is computed while chats still holds the old rows, so the callback compares old
     * against updated. The list is then refilled in place and the listener gets the new size.
     */
    private fun applyChats(updated: List<Chat>) {
        val diff = DiffUtil.calculateDiff(ResponseDiffCallback(chats, updated))
        diff.dispatchUpdatesTo(this)

        chats.clear()

        chats.addAll(updated)
        listener.onChatsCountChanged(chats.size)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The footer holder is bound and returned early. For a chat position, chatAt gives null
        // when the index is past the chats, and bind hides such a row.
        if (holder is LoadingAdapter.LoadingViewHolder) return holder.bind()
        val chat = chatAt(index = position)
        val chatHolder = holder as ChatViewHolder
        chatHolder.bind(
            item = chat,
            showOnlineStatus = showOnlineStatus,
            listener = listener
        )
    }

    override fun onBindViewHolder(
        holder: RecyclerView.ViewHolder,
        position: Int,
        payloads: List<Any?>,
    ) {
        // Empty payloads mean a full rebind. With payloads the row is still bound in full by the
        // same bind call.
        if (payloads.isEmpty()) {
            onBindViewHolder(holder = holder, position = position)
            return
        }

        val chat = chatAt(index = position)
        val chatHolder = holder as ChatViewHolder
        chatHolder.bind(
            item = chat,
            showOnlineStatus = showOnlineStatus,
            listener = listener,
        )
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        // The FOOTER type gets a progress row and every other type gets a chat row.
        if (viewType == FOOTER) return LoadingAdapter.LoadingViewHolder(ProgressItemBinding.inflate(inflater, parent, false))
        val binding = ItemChatBinding.inflate(inflater, parent, false)
        return ChatViewHolder(binding = binding)
    }

    fun upsertChat(item: Chat) {
        // Matching is by chatId only. A known chat is replaced where it stands, and a new one goes
        // to the top, so [A, B] plus new C gives [C, A, B].
        val existing = chats.firstOrNull { chatItem ->
            chatItem.chatId == item.chatId
        }

        if (existing != null) {
            replaceChat(chat = item)
            return
        }

        val updated = ArrayList(chats)
        updated.add(0, item)

        applyChats(updated = updated)
    }

    fun setChats(data: List<Chat>) {
        // New data is appended after the current rows without checking ids, so [A] plus [B, C]
        // gives [A, B, C].
        val updated = ArrayList(chats + data)
        applyChats(updated = updated)
    }

    fun removeChat(chatItem: Chat) {
        // The row is removed and announced at once. The remaining chats are then re-sorted newest
        // first and diffed against the already shortened list.
        val index = chats.indexOfFirst { it.chatId == chatItem.chatId }
        if (index in 0..<itemCount) {
            chats.removeAt(index)
            notifyItemRemoved(index)

            val updated: List<Chat> = chats.sortedWith(ChatComparator())
            applyChats(updated = updated)
        }
    }

    fun updateChat(chatItem: Chat) {
        replaceChat(chat = chatItem)
    }

    fun clearChats() {
        // This skips applyChats, so onChatsCountChanged is not called, and a visible footer row
        // stays.
        val size = chats.size
        chats.clear()
        notifyItemRangeRemoved(0, size)
    }

    fun replaceChat(chat: Chat) {
        val index = chats.indexOfFirst { it.chatId == chat.chatId }

        // An unknown chatId leaves the list untouched.
        if (index in 0..<itemCount) {
            val updated = ArrayList(chats)
            updated[index] = chat

            applyChats(updated = updated)
        }
    }

    /**
     * For example, 5 chats with the footer visible give 6 items, and position 5 is the loading
     * row.
     */
    override fun getItemCount(): Int = chats.size + if (footerVisible) 1 else 0

    /**
     * Chat rows use type 0, and any position at or past chats.size is the footer.
     */
    override fun getItemViewType(position: Int): Int = if (position < chats.size) 0 else FOOTER

    /** Shows or hides the loading row after the chats. */
    fun setFooterVisible(visible: Boolean) {
        // The early return keeps a repeated call from announcing a second insert or remove. The
        // footer always sits at position chats.size.
        if (footerVisible == visible) return
        footerVisible = visible
        if (visible) notifyItemInserted(chats.size) else notifyItemRemoved(chats.size)
    }

    /** A non-blank draft text stands in the row of its chat in place of the last message. */
    fun updateDraft(draft: DraftMessage) {
        // The draft is stored even when its chat is not listed, and it is applied when that chat
        // is next bound. Only a listed chat is refreshed now.
        drafts[draft.chatId] = draft.text
        val index = chats.indexOfFirst { it.chatId == draft.chatId }
        if (index >= 0) notifyItemChanged(index)
    }

    inner class ChatViewHolder(
        private val binding: ItemChatBinding
    ) : BaseChatViewHolder(itemView = binding.root) {

        fun bind(
            item: Chat?,
            showOnlineStatus: Boolean,
            listener: ChatsListener,
        ) {
            // A null item hides the recycled view instead of leaving old content visible.
            if (item == null) {
                binding.root.visibility = View.GONE
            } else {
                binding.root.visibility = View.VISIBLE
                val customer: Agent = item.customer

                binding.fullName.text = customer.formatName(isNameShown = listener.isOwnerNameShown)

                binding.time.let { time ->
                    time.text = DateTimeUtils
                        .formatLocalizedDate(time = item.updatedAt, context = time.context)
                    // The date is formatted first, but it is hidden when updatedAt is 0 or less.
                    time.visibility = if (item.updatedAt > 0L) View.VISIBLE else View.GONE
                }

                binding.onlineStatus.visibility =
                    if (isOnline(chat = item, agent = customer, listener = listener))
                        View.VISIBLE else View.GONE

                // A theme's placeholder colour overrides the customer's colour, and without a
                // theme the text colour is passed as null.
                binding.avatarView.setAvatar(
                    avatarUrl = customer.avatarUrl,
                    title = customer.fullName,
                    backgroundColor = listTheme?.avatarPlaceholderBackgroundColor ?: customer.color,
                    textColor = listTheme?.avatarPlaceholderTextColor,
                )

                setIconText(
                    binding.location,
                    customer.location?.format(),
                    customer.location?.countryCode,
                )

                bindUnread(item = item)

                // extras holds the chat's last message, and when it is absent the preview is
                // cleared.
                val message: ChatMessage? = item.extras
                if (message != null) {
                    val currentUser: Agent? = listener.currentUser

                    bindLastMessage(
                        message = message,
                        currentUserId = currentUser?.id,
                        agent = listener.getUser(message.authorId),
                        showOnlineStatus = showOnlineStatus,
                    )
                } else {
                    binding.lastMessage.text = ""
                }
                // This runs after the preview is set, so a non-blank draft replaces the last
                // message.
                drafts[item.chatId]?.takeIf { it.isNotBlank() }?.let { binding.lastMessage.text = it }

                // Layout tweaks apply only with a theme. The date colour depends on whether the
                // chat has any counted messages.
                listTheme?.let { theme ->
                    binding.root.minimumHeight = theme.requestedChatItemHeight
                    binding.fullName.setTextColor(theme.titleTextColor)
                    binding.lastMessage.setTextColor(theme.messageTextColor)
                    binding.time.setTextColor(
                        if (item.messageCount > 0) theme.dateActivatedTextColor else theme.dateDeactivatedTextColor
                    )
                }

                // Listeners are reassigned on every bind so a recycled row reports the chat it now
                // shows. The long-click handler returns true to consume the event.
                binding.root.setOnClickListener { listener.onChatClick(item) }
                binding.root.setOnLongClickListener {
                    listener.onChatLongClick(item)
                    true
                }
            }
        }

        private fun isOnline(
            chat: Chat,
            agent: Agent?,
            listener: ChatsListener
        ): Boolean {
            // An active chat counts as online without asking the listener. Otherwise the listener
            // decides by agent id, and a null agent gives false.
            val result: Boolean = if (chat.isActive) {
                true
            } else {
                if (agent != null) {
                    listener.isUserOnline(agent.id)
                } else false
            }

            return result
        }
    }

    /**
     * Callbacks and lookups that the adapter and its rows depend on. onChatsCountChanged receives
     * the chat count without the footer.
     */
    interface ChatsListener {
        val currentUser: Agent?
        fun getUser(userId: Int?): Agent?
        val isOwnerNameShown: Boolean
        fun onChatClick(chat: Chat)
        fun onChatLongClick(chat: Chat)
        fun isUserOnline(userId: Int): Boolean
        fun onChatsCountChanged(count: Int)
    }

    /** The listener of the library's chats list. */
    interface ChatListener {
        fun getCurrentUser(): Agent?
        fun getUserInfo(id: Int?): Agent?
        fun onChatClick(item: Chat)
        fun isUserOnline(userId: Int): Boolean
        fun onListChanged(newSize: Int)
    }

    /** Colours of the library's chats list, taken from its theme. */
    class ListTheme(
        val requestedChatItemHeight: Int,
        val chatListBackground: Int,
        val titleTextColor: Int,
        val messageTextColor: Int,
        val dividerColor: Int,
        val dateActivatedTextColor: Int,
        val dateDeactivatedTextColor: Int,
        val avatarPlaceholderBackgroundColor: Int,
        val avatarPlaceholderTextColor: Int,
        val messageAreaBackground: Int,
    )

    private companion object {
        /**
         * Differs from the chat row type 0 that getItemViewType returns.
         */
        const val FOOTER = 1
    }
}
