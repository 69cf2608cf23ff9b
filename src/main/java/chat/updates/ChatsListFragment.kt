/*
 * Shows the chat list in a RecyclerView, styled from viewModel.options.theme, and keeps it in step
 * with the view model's LiveData streams. onCreateView inflates the binding. setupViews wires and
 * themes it, then loadChats starts the first load, whose states come back through chatsLoadState.
 * An endless scroll listener asks for more pages, which arrive through moreChatsLoadState, while
 * single-chat changes arrive as flag/chat pairs. Chat opening and closing go out to a Listener
 * taken in onAttach, and the binding only exists between onCreateView and onDestroyView.
 */
package chat.updates

import android.content.Context
import android.net.Uri
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.chat.Agent
import app.chat.Chat
import app.chats3.ChatsListAdapter as ChatListAdapter
import app.model.draft.DDraftMessage as DraftMessage
import app.ui.binding.OptRoundCardBinding
import app.ui.extensions.sendEvent
import app.ui.extensions.ViewUtils
import app.ui.extensions.textColorForBackground as contrastColorFor
import app.ui2.dpToPx
import app.ui.extensions.getColorCompat
import app.ui.extensions.ContextUtils.scaleDimension
import app.ui.extensions.secondaryTextColorFor
import com.synevik.library.R
import com.synevik.library.core.SyneVik
import com.synevik.library.repository.models.LoadingState
import decoration.SpacingDecoration
import graphics.ColorCompat
import org.koin.androidx.viewmodel.ext.android.viewModel
import scroll.EndlessScrollListener
import ui.base.BaseFragment

class ChatsListFragment :
    BaseFragment() {

    companion object {
        /**
         * Readable from anywhere but writable only inside the companion object.
         */
        var isFirstOpen: Boolean = true
            private set

        fun newInstance() = ChatsListFragment()

        /**
         * Lives in the companion object, so it is shared by every instance: onResume sets it to
         * true, onPause sets it to false, and isPushEnabled reads it.
         */
        private var visible = false

        /**
         * Whether the chats list is on screen now.
         */
        fun isPushEnabled() = visible
    }

    /**
     * Implemented by the host activity or parent fragment; the fragment calls closeChats from the
     * toolbar and openChat from the new-chat card and from chat clicks.
     */
    interface Listener {
        fun closeChats()
        fun openChat(
            chatId: Int? = null, agentIds: Set<Int>? = null,
            chatWasHidden: Boolean = false, returnToChats: Boolean = false, chatWasArchived: Boolean = false,
            createNewChat: Boolean = false, draftFromCustomerUri: Uri? = null, draftMessageText: String? = null,
            chatWasAssignedToAnotherAgent: Boolean = true, chatPositionAmongUnreadChats: Int = 0
        )
    }

    /**
     * Non-null only between onCreateView and onDestroyView, so the fragment holds no views after
     * its view is torn down.
     */
    private var binding: OptRoundCardBinding? = null
    private var listener: Listener? = null
    /**
     * Time in milliseconds of the last openChat call that went through; starting at 0 lets the
     * first click pass.
     */
    private var lastClickTime: Long = 0

    private val viewModel: ChatsListViewModel by viewModel()

    /**
     * Lazy, so the same listener instance is added to the list in applyChatsTheme and reset in
     * renderLoadingState; each onLoadMore forwards its page number to the view model.
     */
    private val scrollListener by lazy {
        object : EndlessScrollListener() {
            override fun onLoadMore(page: Int, totalItemsCount: Int, view: RecyclerView) {
                viewModel.loadChatsPage(page)
            }
        }
    }

    /**
     * Throws if called while no view exists, which is why the delayed callback in scrollToTop
     * reads binding with safe calls instead.
     */
    private fun getBinding() = binding!!

    /**
     * Casts whatever adapter the list holds, so reading it before applyChatsTheme has set the
     * adapter fails.
     */
    private val chatsAdapter: ChatListAdapter
        get() = getBinding().chatsList.adapter as ChatListAdapter

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        OptRoundCardBinding.inflate(inflater, container, false)
            .also {
                binding = it
            }
            .root

    override fun onDestroyView() {
        super.onDestroyView()
        // After this, getBinding throws until the next onCreateView.
        binding = null
    }

    override fun onDetach() {
        super.onDetach()
        listener = null
        // The closed event pairs with the opened event sent in onAttach.
        sendEvent(context, SyneVik.Event.SCREEN_CLOSED, SyneVik.Screen.CHATS_LIST)
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, including the first one right after onViewCreated has already
        // called loadChats.
        viewModel.refreshChats()
        visible = true
    }

    override fun onPause() {
        super.onPause()
        visible = false
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupViews()
        // setupViews runs first so the adapter exists before any loaded state reaches
        // chatsAdapter.
        viewModel.loadChats()
    }

    override fun setupViews() {
        setupToolbar()

        getBinding().run {
            // The progress stays until a loading state or a chat update replaces or hides the
            // placeholder.
            placeholder.showProgress()
            cardView.setOnClickListener {
                openNewChat()
            }
            newChatsIndicator.setOnClickListener {
                scrollToTop()
                // Tapping the indicator both scrolls the list to the first item and hides the
                // indicator.
                ViewUtils.run { newChatsIndicator.fadeOutGone() }
            }
        }

        applyChatsTheme()
    }

    override fun setupArguments() {
        super.setupArguments()

        // Observers are bound to viewLifecycleOwner, so they stop at onDestroyView, the same point
        // where the binding they use is cleared.
        viewModel.chatsLiveData.observe(viewLifecycleOwner) { update ->
            handleChatUpdate(update)
        }
        viewModel.chatsLoadState.observe(viewLifecycleOwner) { state ->
            renderLoadingState(state)
        }
        // Handles pages after the first, while chatsLoadState handles the initial load.
        viewModel.moreChatsLoadState.observe(viewLifecycleOwner, ::onGotChatsContinues)
        viewModel.scrollToTopEvent.observe(viewLifecycleOwner) { shouldScroll ->
            refreshIfNeeded(shouldScroll)
        }
        // The connection state stream carries a draft message, possibly null, which is passed to
        // the adapter.
        viewModel.connectionState.observe(viewLifecycleOwner) {
            handleDraftMessages(it)
        }
    }

    override fun setupObservers() {
        // Colours the new-chat card, its icon and text, the content frame and the placeholder; it
        // does nothing when the fragment has no context.
        val context = context ?: return

        val theme = viewModel.options.theme
        val primaryColor = context.getColorCompat(theme.mainColor).contrastColorFor()
        // The card uses the theme's main colour only when that colour is custom; otherwise it uses
        // the chat area's fab-down background colour.
        val sendPanelBackground = if (theme.usesCustomMainColor()) theme.mainColor else theme.chatArea.fabDownBackgroundColor
        val backgroundColor = context.getColorCompat(
            theme.chatArea.backgroundColor
        )

        getBinding().run {
            cardView.radius = context.dpToPx(24).toFloat()
            cardView.f()
            cardView.setCardBackgroundColor(context.getColorCompat(sendPanelBackground))

            imageView.setColorFilter(primaryColor)
            textView.setTextColor(primaryColor)

            contentFrame.setBackgroundColor(backgroundColor)

            placeholder.run {
                setProgressColor(context.getColorCompat(theme.chatArea.progressViewsColor))
                setPlaceholderColor(context.getColorCompat(theme.messageArea.backgroundColor).secondaryTextColorFor())
            }
        }
    }

    private fun setupToolbar() {
        // The title string resource is formatted with viewModel.orderBy as its argument.
        val title = getString(
            R.string.hc_support_team,
            viewModel.orderBy
        )

        getBinding().toolbar.run {
            applyTheme(viewModel.options.theme)
            setTitle(title)
            setCloseButtonListener { listener?.closeChats() }
            setHomeButtonVisible(false)
        }
    }

    private fun openNewChat() {
        // Only createNewChat is set; every other openChat parameter takes its default.
        listener?.openChat(createNewChat = true)
    }

    private fun applyChatsTheme() {
        val context = context ?: return
        val theme = viewModel.options.theme

        val background =
            context.getColorCompat(theme.mainColor)
        val messageAreaBackground = context.getColorCompat(theme.messageArea.backgroundColor)

        val secondaryTextColor = messageAreaBackground.secondaryTextColorFor()
        // The outline is the secondary text colour with an alpha value of 90; it is used for
        // dividers and the deactivated date colour.
        val outlineColor = ColorCompat.withAlpha(secondaryTextColor, 90)

        // Yields a colour only when both avatarTheme and its placeholder colour are set; otherwise
        // it is null and the list background is used below.
        val defaultAvatarBackground = theme.chatArea.avatarTheme?.run {
            avatarPlaceholderBackgroundColor?.let { context.getColorCompat(it) }
        }

        val listTheme = ChatListAdapter.ListTheme(
            requestedChatItemHeight = context.dpToPx(60),
            chatListBackground = background,
            // chat item
            titleTextColor = background.secondaryTextColorFor(),
            messageTextColor = secondaryTextColor,
            dividerColor = outlineColor,

            // date
            dateActivatedTextColor = secondaryTextColor,
            dateDeactivatedTextColor = outlineColor,

            // avatar
            avatarPlaceholderBackgroundColor = defaultAvatarBackground
                ?: background,
            avatarPlaceholderTextColor = context.getColorCompat(theme.chatArea.progressViewsColor),

            messageAreaBackground = messageAreaBackground
        )

        getBinding().chatsList.run {
            layoutManager = LinearLayoutManager(this.context, LinearLayoutManager.VERTICAL, false)

            val adapter = ChatListAdapter(
                this.context,
                listTheme,
                repository,
                object : ChatListAdapter.ChatListener {
                    override fun getCurrentUser(): Agent? =
                        viewModel.currentUser

                    override fun getUserInfo(id: Int?): Agent? =
                        viewModel.getChatOrDefault(id)

                    override fun onChatClick(item: Chat) {
                        openChat(item)
                    }

                    override fun isUserOnline(userId: Int): Boolean =
                        viewModel.isUserOnline(userId)

                    // The adapter reports its size after changes: an empty list brings back the
                    // empty placeholder, and any other size hides it.
                    override fun onListChanged(newSize: Int) {
                        if (newSize == 0) {
                            showEmptyPlaceholder()
                        } else {
                            getBinding().placeholder.hide()
                        }
                    }
                }
            )

            this.adapter = adapter
            // Adds dividers inset 74dp from the start, using the secondary text colour at an alpha
            // value of 20.
            ViewUtils.addItemDecoration(
                this,
                marginStart = this.context.dpToPx(74),
                color = ColorCompat.withAlpha(secondaryTextColor, 20)
            )

            addOnScrollListener(scrollListener)

            // Adds top-only spacing driven by the adapter.
            addItemDecoration(
                SpacingDecoration(
                    adapter,
                    isBottom = false,
                    isTop = true
                )
            )
        }
    }

    // 0 - added chat, 1 - updated chat, 2 - removed chat
    @Synchronized
    private fun handleChatUpdate(update: Pair<Int, Chat>) {
        // Flags other than 0, 1 and 2 fall through the when and change nothing.
        val flag = update.first
        val chat = update.second

        when (flag) {
            0 -> {
                getBinding().placeholder.hide()
                getBinding().chatsList.run {
                    // Fades the list in only if it is not already visible, so repeated additions
                    // do not restart the animation.
                    if (visibility != View.VISIBLE) {
                        ViewUtils.run { fadeIn(220L) }
                    }

                    chatsAdapter.upsertChat(chat)
                    // A chat whose customer is the current user jumps the list to the top; for any
                    // other chat, scrollToBottomIfNeeded picks between scrolling and showing the
                    // indicator.
                    if (chat.customer.id == viewModel.currentUser?.id) {
                        scrollToTop()
                    } else {
                        scrollToBottomIfNeeded()
                    }
                }

            }

            1 -> {
                chatsAdapter.updateChat(chat)
                val customerId = chat.customer.id
                // Updates to other customers' chats leave the scroll position alone.
                if (customerId != viewModel.currentUser?.id) {
                    return
                }

                scrollToTop()
            }

            2 -> {
                chatsAdapter.removeChat(chat)
            }
        }
    }

    private fun openChat(chat: Chat) {
        // Ignores clicks that come within a second of the previous one
        if (lastClickTime > System.currentTimeMillis() - 1000) {
            return
        }

        // With 3 unread chats this passes 2; with no unread chats it passes -1.
        val chatPositionAmongUnreadChats = viewModel.unreadChatsCount - 1
        listener?.openChat(
            chatId = chat.chatId,
            agentIds = chat.communicatedAgents,
            chatWasHidden = !chat.isVisible,
            chatWasArchived = chat.isArchived,
            createNewChat = true,
            chatPositionAmongUnreadChats = chatPositionAmongUnreadChats
        )
        // Only clicks that get through record the time, so ignored clicks do not extend the
        // window: after a click at 5000 ms, a click at 5800 is ignored (5000 > 4800), but one at
        // 6100 passes (5000 > 5100 is false).
        lastClickTime = System.currentTimeMillis()
    }

    private fun handleDraftMessages(draftMessage: DraftMessage?) {
        // A null draft leaves the adapter untouched but is still logged.
        draftMessage?.run {
            chatsAdapter.updateDraft(this)
        }
        Log.d("onDraftMessagesChanged", draftMessage.toString())
    }

    /**
     * Footer changes are posted to the list's message queue, so they run after the current pass
     * instead of inside the observer call.
     */
    private fun onGotChatsContinues(state: LoadingState<List<Chat>>): Boolean =
        state.run {
            val binding = getBinding()
            when (this) {
                is LoadingState.Loading -> {
                    binding.chatsList.post { chatsAdapter.setFooterVisible(true) }
                }
                is LoadingState.Loaded -> {
                    // Each loaded page is handed to setChats, and the list is made visible in case
                    // the initial load left it hidden.
                    chatsAdapter.setChats(data)
                    binding.chatsList.run {
                        visibility = View.VISIBLE
                        post {
                            chatsAdapter.setFooterVisible(false)
                            invalidateItemDecorations()
                        }
                    }
                }
                is LoadingState.Error -> {
                    // On error, only the footer is hidden and the decorations are refreshed; chats
                    // already shown stay as they are.
                    binding.chatsList.post {
                        chatsAdapter.setFooterVisible(false)
                        binding.chatsList.invalidateItemDecorations()
                    }
                }
            }
        }

    private fun showEmptyPlaceholder() {
        getBinding().placeholder.showTitleResource(
            R.string.hc_empty_chats_header,
            R.string.hc_empty_chats,
            R.drawable.hc_ic_chat
        )
    }

    private fun scrollToTop() {
        // Waits 300 ms before scrolling; by then the view may be gone, hence the safe calls on
        // binding.
        getBinding().chatsList.postDelayed({
            binding?.chatsList?.smoothScrollToPosition(0)
        }, 300)
    }

    private fun scrollToBottomIfNeeded() {
        val binding = getBinding()

        binding.placeholder.hide()
        // Pixels the list is scrolled down from its top; once this reaches the scaled 300
        // threshold, the indicator is shown instead of moving the user.
        val outRect = binding.chatsList.computeVerticalScrollOffset()
        if (outRect >= scaleDimension(requireContext(), 300f)) {
            binding.chatsList.post {
                showNewChatsIndicator(binding)
            }
        } else {
            scrollToTop()
        }
    }

    private fun showNewChatsIndicator(binding: OptRoundCardBinding) {
        // The indicator appears only when item 0 is not the first visible item, and it hides
        // itself after 3000 ms.
        if (ViewUtils.run { binding.chatsList.isFirstVisibleItem(0) }.not()) {
            ViewUtils.run { binding.newChatsIndicator.fadeIn() }
            binding.newChatsIndicator.postDelayed({
                hideNewChatsIndicator(binding)
            }, 3000)
        }
    }

    private fun hideNewChatsIndicator(binding: OptRoundCardBinding) {
        ViewUtils.run { binding.newChatsIndicator.fadeOutGone() }
    }

    private fun renderLoadingState(it: LoadingState<List<Chat>>) {
        it.run {
            val binding = getBinding()

            when (this) {
                is LoadingState.Loading -> {
                    // A new initial load empties the adapter and resets the scroll listener, so
                    // paging starts again from its initial state.
                    binding.placeholder.toggleLoading(true)
                    chatsAdapter.clearChats()
                    scrollListener.resetState()
                }
                is LoadingState.Loaded -> {
                    val data = this.data
                    // An empty result shows the empty placeholder and does not change the list's
                    // visibility.
                    if (data.isEmpty()) {
                        showEmptyPlaceholder()
                    } else {
                        binding.chatsList.visibility = View.VISIBLE
                        chatsAdapter.setChats(data)
                    }
                }
                is LoadingState.Error -> {
                    // On error, the placeholder shows a message, and whatever the adapter holds
                    // stays in place.
                    binding.placeholder.showMessageResource(R.string.hc_load_chats_error)
                }
            }
        }
    }

    private fun refreshIfNeeded(shouldScroll: Boolean) {
        shouldScroll.run {
            if (this) {
                // A true event rebinds every row; false does nothing.
                chatsAdapter.notifyDataSetChanged()
            }
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)

        if (context is Listener) {
            listener = context
        }

        val parentFragment = parentFragment
        // Assigned after the context check, so a parent fragment that implements Listener takes
        // precedence over a host activity that also does.
        if (parentFragment is Listener) {
            listener = parentFragment
        }

        // Paired with the closed event sent in onDetach.
        sendEvent(context, SyneVik.Event.SCREEN_OPENED, SyneVik.Screen.CHATS_LIST)
    }
}
