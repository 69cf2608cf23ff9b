/*
 * Shows the agent's chat list, with an inbox drawer, unread filtering, paging, share handling, and
 * opening chats either inline or in a separate screen. ChatsViewModel does the loading; initViews
 * routes each of its LiveData streams to a render method that updates the adapters, placeholder,
 * toolbar and drawer. Adapter and drawer callbacks, the menu sheet, the search screen and the
 * share intent handler all end in startChatWithData or openNewChat, which pick a fragment on
 * tablets and an activity elsewhere. Two local broadcast receivers, registered only after a
 * logged-in onCreate, keep the support item and unread badge current. An in-app review prompt and
 * a hidden tap sequence in the drawer hang off counters kept as activity fields.
 */
package com.synevik.agent.ui.screens.chats_list

import app.chats3.ChatsListAdapter
import app.chats3.InboxesAdapter
import app.chats3.LoadingAdapter
import android.app.ActivityOptions
import android.content.ActivityNotFoundException
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.graphics.Color
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.VibrationEffect
import android.os.Vibrator
import android.text.SpannableString
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.util.Log
import android.view.Gravity
import android.view.View
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import androidx.drawerlayout.widget.DrawerLayout
import androidx.recyclerview.widget.ConcatAdapter
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.text.ChatTextFormatter.format as buildAvatarUrl
import app.ui.BaseActivity
import bottommenu.BottomMenu
import bottommenu.MenuItem2 as BottomMenuItem
import app.chat.model.ChatSummary
import app.chats2.ChatsViewModel
import com.billy.android.swipe.SmartSwipeRefresh
import com.google.android.play.core.review.ReviewInfo
import com.google.android.play.core.review.ReviewManager
import com.google.android.play.core.review.ReviewManagerFactory
import com.synevik.agent.ui.screens.chat.ChatActivity
import com.synevik.agent.ui.screens.chats_search.ChatsSearchActivity
import com.synevik.agent.ui.screens.settings.MainSettingsActivity
import com.synevik.agent.ui.screens.settings_advanced.AdvancedSettingsActivity
import com.synevik.agent.ui.screens.splash.LoginActivity
import com.synevik.agent.views.swipe.RefreshHeader
import com.synevik.agent2.R
import com.synevik.library.core.Callback
import com.synevik.library.core.SyneVik
import com.synevik.library.core.options.HCOptions
import com.synevik.library.repository.models.LoadingState
import app.chat2.ChatFragment
import app.binding.ChatsBinding
import app.dialogs.ConfirmDialog
import app.ui.extensions.ViewUtils.addItemDecoration as addDivider
import app.ui.extensions.getDimensionPixelSize as dimenPx
import app.ui2.dpToPx
import app.ui.extensions.getColorCompat
import app.ui.extensions.ViewUtils.fadeOutGone as hideAnimated
import app.ui.extensions.ViewUtils.isFirstVisibleItem as isItemVisible
import app.ui.extensions.ViewUtils.setAvatar as loadAvatar
import app.ui.extensions.removeItemAnimator
import app.ui.extensions.replaceFragmentWithAnimation
import extensions.shareApp
import app.ui.extensions.ViewUtils.fadeIn as showAnimated
import app.inbox.FilterSection
import app.inbox.IntPair
import app.dialogs2.showMenu
import messages.ChatMessage
import app.chat.AgentLocation
import app.chat.Chat
import app.user.ChatUser
import org.koin.androidx.viewmodel.ext.android.viewModel
import app.chat.Agent
import scroll.EndlessScrollListener
import app.share.SendingMediaInfo
import app.share.ShareIntentHandler
import snooze.SnoozeDialogFragment
import app.ui.spans.CustomTypefaceSpan as createTypefaceSpan
import toast.showToast
import app.navigation.makeTransitionOptions
import com.billy.android.swipe.consumer.TranslateConsumer

/**
 * Implements ChatFragment.Listener so an inline chat fragment on tablets can hand control back
 * through onHomeClick.
 */
class ChatsActivity : BaseActivity<ChatsBinding>(), ChatFragment.Listener {

    /**
     * Holds viewModel.isEnabled as read in onCreate; when false the activity goes to login and
     * skips all setup.
     */
    private var loggedIn = false
    /**
     * True for 2000 ms after a first back press; a second press in that window ends the task.
     */
    private var exitPending = false

    // часть секретной секции
    private var secretTapActive = false
    /**
     * Counts quick taps on the settings item after the share item was long-pressed;
     * lastSecretTapTime holds the previous tap, so each gap can be checked against 2000 ms.
     */
    private var secretTapCount = 0
    private var lastSecretTapTime: Long = 0

    /**
     * Set in requestReview, which runs only on the logged-in path, before maybeRequestReview can
     * use it.
     */
    private lateinit var manager: ReviewManager
    /**
     * Stays null until the review request succeeds; maybeRequestReview does nothing while it is
     * null.
     */
    private var reviewInfo: ReviewInfo? = null
    /**
     * Raised by every openNewChat; onResume tries the review prompt once it reaches 20, and a
     * failed prompt sets it back to 0.
     */
    private var chatOpenCount = 0
    private var reviewRequested = false


    private val viewModel: ChatsViewModel by viewModel()


    /**
     * Created on first use. It keeps sharedMedia and sharedText from the last share intent, so
     * handleSendData can read them when the search screen returns.
     */
    private val chatsListViewModel: ShareIntentHandler by lazy { ShareIntentHandler(this) }

    /**
     * Built during construction, before concatAdapter below uses it, so these two declarations
     * must stay in this order. Its listener reads viewModel and binding only when the adapter
     * calls it.
     */
    private val chatsAdapter: ChatsListAdapter = createChatsAdapter()

    /**
     * Footer row that renderChatsState adds to concatAdapter while a further page loads and
     * removes when loading ends.
     */
    private val loadingItem = LoadingAdapter()
    private val concatAdapter = ConcatAdapter(chatsAdapter)

    /**
     * Lazy because it needs the activity instance. setupRecycler attaches it, and
     * renderChatsListState resets it when a first page starts loading.
     */
    private val loadMoreListener: LoadMoreListener by lazy { LoadMoreListener(this) }

    /**
     * Receives "HC_STATE" broadcasts and hides the support item while the library state is
     * ERROR_BLOCKED_USER. setupDrawer applies the same rule at startup.
     */
    private val stateReceiver = object : BroadcastReceiver() {
        override fun onReceive(c: Context, i: Intent) {
            val state = i.getSerializableExtra("HC_STATE_TYPE") as SyneVik.State
            binding.navigationView.menuSupport.setVisibility(
                if (state == SyneVik.State.ERROR_BLOCKED_USER) {
                    View.GONE
                } else {
                    View.VISIBLE
                }
            )
        }
    }

    /**
     * Receives "HC_EVENTS" broadcasts and ignores every event except an unread-count change, which
     * refreshes the badge.
     */
    private val eventReceiver = object : BroadcastReceiver() {
        override fun onReceive(c: Context, i: Intent) {
            val event = i.getSerializableExtra("HC_EVENT_TYPE") as SyneVik.Event
            if (event == SyneVik.Event.ON_UNREAD_COUNT_CHANGED) {
                loadUnreadCount()
            }
        }
    }


    //region life cycle
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The loading placeholder shows before the login check, so it is already up when the first
        // page state arrives.
        binding.placeholder.toggleLoading(true)
        loggedIn = viewModel.isEnabled
        viewModel.clearSession()
        // Without a session the user is sent to login and this activity finishes, so no receivers,
        // inbox loading or review request happen.
        if (!loggedIn) {
            startActivity(LoginActivity.createIntent(this))
            finish()
        } else {
            handleIntent(intent)
            viewModel.updateUser(this)
            viewModel.loadInboxes()
            registerStateReceivers()
            requestReview()
            viewModel.checkAppUpdate(this)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // The catch covers the logged-out path, where the receivers were never registered and
        // unregisterReceiver throws.
        try {
            unregisterReceiver(stateReceiver)
            unregisterReceiver(eventReceiver)
        } catch (e: Exception) {

        }
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // The activity can receive later intents while it is already open; they take the same path
        // as the launching intent, either opening a chat or handling a share.
        handleIntent(intent)
    }

    override fun onResume() {
        super.onResume()
        // coming back: the chats again if the socket dropped meanwhile
        viewModel.refreshChatsIfIdle()


        viewModel.clearSession()
        // Runs on every return to the screen, so inbox unread counts and the badge catch up with
        // changes made in a chat screen.
        viewModel.updateUnreadInboxes()
        loadUnreadCount()
        // The review prompt is tried on any resume after 20 chat opens; maybeRequestReview still
        // returns early when no ReviewInfo is held or a prompt already succeeded.
        if (chatOpenCount >= 20) {
            maybeRequestReview()
        }
    }


    override fun createBinding(): ChatsBinding {
        return ChatsBinding.inflate(getLayoutInflater())
    }

    override fun afterCreate() {
        super.afterCreate()

        with(binding) {

            toolbar.menuButton.setOnClickListener(View.OnClickListener { v -> drawer.openDrawer(Gravity.START) })

            toolbar.searchButton.setOnClickListener(View.OnClickListener { v -> openSearch() })
            toolbar.filterButton.setOnClickListener(View.OnClickListener { v -> viewModel.toggleUnreadFilter() })
            toolbar.titleText.setText(R.string.chats)

            // Tapping the new-chats indicator scrolls to the top, where scrollToNewChats puts new
            // chats, and hides the indicator at once.
            newChatsIndicator.setOnClickListener(View.OnClickListener { v ->
                chatsList?.smoothScrollToPosition(0)
                newChatsIndicator.hideAnimated()
            })

            placeholder.setProgressColor(getColorCompat(R.color.colorPrimary))

            setupRecycler()
            setupDrawer()

            // swipe refresh
            val swipeRefreshUp: SmartSwipeRefresh.SmartSwipeRefreshDataLoader = object : SmartSwipeRefresh.SmartSwipeRefreshDataLoader {
                override fun onLoadMore(swipeRefreshLayout: SmartSwipeRefresh?) {}

                override fun onRefresh(swipeRefreshLayout: SmartSwipeRefresh?) {
                    viewModel.reloadChats()
                    swipeRefreshLayout?.finished(true)
                }
            }
            val swipeRefreshDown: SmartSwipeRefresh.SmartSwipeRefreshDataLoader = object : SmartSwipeRefresh.SmartSwipeRefreshDataLoader {
                override fun onLoadMore(swipeRefreshLayout: SmartSwipeRefresh?) {}

                override fun onRefresh(swipeRefreshLayout: SmartSwipeRefresh?) {
                    viewModel.loadInboxes()
                    swipeRefreshLayout?.finished(true)
                }
            }
            SmartSwipeRefresh.create(chatsList, TranslateConsumer().setRelativeMoveFactor(1f), false, false)
                .setDataLoader(swipeRefreshUp)
                .setHeader(RefreshHeader(this@ChatsActivity))
                .disableLoadMore()
                .enableRefresh()
            SmartSwipeRefresh.create(navigationView.scrollContainer, TranslateConsumer().setRelativeMoveFactor(1f), false, false)
                .setDataLoader(swipeRefreshDown)
                .setHeader(RefreshHeader(this@ChatsActivity))
                .disableLoadMore()
                .enableRefresh()


        }


    }

    override fun initViews() {
        super.initViews()

        // Every observer is bound to this activity's lifecycle, so render methods run only while
        // it is started and stop after destroy.
        viewModel.state.observe(this) { u -> renderUserInfo(u) }

        viewModel.inboxesState
            .observe(this) { state -> renderInboxesState(state) }

        viewModel.selectedInboxValue.observe(
            this
        ) { section ->
            renderInboxTitle(section)
        }

        viewModel.unreadFilterState.observe(
            this
        ) { applied -> updateUnreadFilter(applied) }

        viewModel.unreadInboxesState
            .observe(this) { state -> renderInboxesFilter(state) }

        viewModel.loggedOutState
            .observe(this) { isLoggedOut -> handleLoggedOut(isLoggedOut) }

        viewModel.chatChangesState
            .observe(this) { pair -> handleChatUpdate(pair) }

        // There are two page streams: the first page rebuilds the list and placeholder, and later
        // pages only add or remove the loading footer and set the chats.
        viewModel.firstPageStateValue
            .observe(this) { state -> renderChatsListState(state) }

        viewModel.nextPageStateValue
            .observe(this) { state -> renderChatsState(state) }
        viewModel.scrollToTopEventValue
            .observe(this) { clear -> handleSessionClear(clear) }
    }
    //endregion

    override fun onActivityResult(
        requestCode: Int,
        resultCode: Int,
        data: Intent?
    ) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only a search screen that finished with RESULT_OK leads to a chat; a cancelled search
        // does nothing.
        if (resultCode == RESULT_OK && requestCode == REQUEST_CODE_SEARCH) {
            handleSendData(data)
        }

    }

    private fun requestReview() {
        // Requests ReviewInfo at startup and keeps it for later; failures go to ignoreError, and
        // reviewInfo stays null.
        manager = ReviewManagerFactory.create(this)

        manager.requestReviewFlow()
            .addOnCompleteListener { request ->
                if (request.isSuccessful) {
                    reviewInfo = request.result
                }
            }
            .addOnFailureListener { this.ignoreError(it) }.addOnSuccessListener { reviewInfo = it }
    }

    private fun maybeRequestReview() {
        if (reviewRequested) {
            return
        }
        val info = reviewInfo ?: return

        val flow = manager.launchReviewFlow(this, info)
        // A successful flow sets reviewRequested so the prompt is never launched again. A failed
        // flow clears chatOpenCount, so another 20 chat opens are needed before the next try.
        flow.addOnCompleteListener { result ->
            reviewRequested = result.isSuccessful
            if (!result.isSuccessful) {
                chatOpenCount = 0
            }
        }
    }

    private fun ignoreError(it: Exception) {}

    override fun onBackPressed() {
        // Example: the first press at t=0 shows the toast and sets the flag; a press at t=1500 ms
        // calls finishAffinity, while a press at t=2500 ms finds the flag cleared and starts over.
        if (exitPending) {
            finishAffinity()
        } else {
            exitPending = true
            showToast(messageRes = R.string.click_to_exit)
            Handler(Looper.getMainLooper()).postDelayed(
                { exitPending = false },
                2000
            )
        }
    }


    private fun openSupportChat() {
        viewModel.onShareClicked()
        shareApp()
    }

    // 0 - added, 1 - updated, 2 - removed, 3 - refreshed
    @Synchronized
    private fun handleChatUpdate(k: Pair<Int, Chat>) {
        // Only an added chat (type 0) can move the list position, so only that case triggers
        // scrollToNewChats. An unknown type changes nothing.
        val type = k.first
        val chat = k.second
        when (type) {
            0 -> chatsAdapter.upsertChat(chat)
            1 -> chatsAdapter.updateChat(chat)
            2 -> chatsAdapter.removeChat(chat)
            3 -> chatsAdapter.replaceChat(chat)
        }
        if (type == 0) {
            scrollToNewChats()
        }
    }

    private fun renderChatsState(state: LoadingState<out List<Chat>>) {
        // The footer change is posted, so the ConcatAdapter is not modified while RecyclerView is
        // still handling the scroll or layout that asked for the next page.
        if (state is LoadingState.Loading) {
            binding.chatsList.post { concatAdapter.addAdapter(loadingItem) }
        } else if (state is LoadingState.Loaded) {
            // setChats receives the full list for the loaded state, and the footer is removed
            // afterwards. Item decorations are invalidated so dividers are redrawn without the
            // footer row.
            chatsAdapter.setChats(state.data as List<Chat>)
            binding.chatsList.visibility = View.VISIBLE
            binding.chatsList.post(
                Runnable {
                    concatAdapter.removeAdapter(loadingItem)
                    binding.chatsList.invalidateItemDecorations()
                }
            )
        } else if (state is LoadingState.Error) {
            // An error only drops the footer; the chats already shown stay in place.
            binding.chatsList.post(
                Runnable {
                    concatAdapter.removeAdapter(loadingItem)
                    binding.chatsList.invalidateItemDecorations()
                }
            )
        }
    }

    private fun renderChatsListState(state: LoadingState<out List<Chat>>) {
        // The greeting goes with the empty list's placeholder only.
        binding.placeholdersName?.visibility =
            if (state is LoadingState.Loaded && (state.data as List<Chat>).isEmpty()) View.VISIBLE else View.GONE
        // A new first page clears the adapter and resets the endless-scroll listener so page
        // counting starts again from the first page.
        if (state is LoadingState.Loading) {
            binding.placeholder.showProgress(true)
            chatsAdapter.clearChats()
            loadMoreListener.resetState()
        } else if (state is LoadingState.Loaded) {
            // An empty first page shows the no-chats placeholder and leaves the list hidden; a
            // non-empty page shows the list.
            if ((state.data as List<Chat>).isEmpty()) {
                binding.placeholder.showTitleResource(
                    R.string.hc_no_chats_found_title,
                    R.string.hc_no_chats_found_subtitle,
                    R.drawable.ic_hc_chats_placeholder
                )
            } else {
                binding.chatsList.visibility = View.VISIBLE
                chatsAdapter.setChats(state.data as List<Chat>)
            }
        } else if (state is LoadingState.Error) {
            binding.placeholder.showTextResource(R.string.hc_error_handler_unknown)
        }
    }

    private fun renderInboxesState(state: LoadingState<out List<FilterSection>>) {
        if (state is LoadingState.Loading) {
            binding.navigationView.inboxesProgress.show()
        } else if (state is LoadingState.Loaded) {
            binding.navigationView.inboxesProgress.hide()
            // The cast works because setupDrawer installs an InboxesAdapter before the observers
            // in initViews are registered.
            val adapter = binding.navigationView.inboxesList.getAdapter() as InboxesAdapter
            adapter.setInboxes(state.data as List<FilterSection>)
        } else if (state is LoadingState.Error) {
            binding.navigationView.inboxesProgress.hide()
        }
    }

    private fun renderUserInfo(user: ChatUser?) {
        // A null user leaves the drawer header and greeting as they were.
        if (user != null) {
            with(binding) {
                navigationView.userName.text = user.name
                placeholdersName?.text =
                    getString(R.string.hey_username, user.label)


                // The first argument to buildAvatarUrl is passed as 0 here; the name and color go
                // along with the avatar to loadAvatar.
                navigationView.userIcon.loadAvatar(
                    buildAvatarUrl(0, user.avatar),
                    user.name,
                    user.color
                )
            }

        }
    }

    private fun renderInboxTitle(inbox: FilterSection?) {
        binding.toolbar.titleText.text = inbox?.title
    }


    private fun handleLoggedOut(isLoggedOut: Boolean) {
        if (isLoggedOut) {
            startActivity(LoginActivity.createIntent(this))
            finish()
        }
    }

    private fun handleSessionClear(clear: Boolean) {
        // A scroll-to-top/session-clear event redraws every row; false is ignored.
        if (clear) chatsAdapter.notifyDataSetChanged()
    }


    /**
     * Sets the filter icon and tint, then adds or strips a colored suffix on the toolbar title.
     * Example: with title "Inbox" and filter on, the text becomes "Inbox: Unread", colored and
     * styled from index 7 to the end. Turning the filter off keeps "Inbox", the text before the
     * first ':'.
     */
    private fun updateUnreadFilter(applied: Boolean) {

        var icon = 0
        var color = 0
        var filterText = ""
        if (applied) {
            icon = R.drawable.ic_filter_checked
            color = getColorCompat(R.color.colorPrimary)
            filterText = getString(R.string.unread)
        } else {
            icon = R.drawable.ic_filter_unchecked
            color = getColorCompat(R.color.main_toolbar_tint)
        }
        with(binding.toolbar.filterButton) {
            setImageResource(icon)
            setColorFilter(color)
        }
        val currentText = binding.toolbar.titleText.text?.toString()
        if (applied) {
            // filterText is set only on the applied branch, so this check is true there whenever
            // the string resource is not blank.
            if (filterText.isNotBlank()) {
                val text = "$currentText: $filterText"
                val s = SpannableString(text)
                val startIndex = text.indexOf(filterText)
                val color = getColorCompat(R.color.colorPrimary)
                s.setSpan(ForegroundColorSpan(color), startIndex, text.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                val tf = ResourcesCompat.getFont(this, R.font.open_sans_regular)

                if (tf != null) {
                    // The typeface span is added only when the font resource loads; the color span
                    // is applied either way.
                    s.setSpan(createTypefaceSpan(tf), startIndex, text.length, Spanned.SPAN_EXCLUSIVE_INCLUSIVE)
                }
                binding.toolbar.titleText.setText(s)
            }
        } else {
            val text: String? = currentText?.substringBefore(":")
            binding.toolbar.titleText.text = text
        }
    }

    private fun renderInboxesFilter(state: LoadingState<out List<IntPair>>) {
        if (state is LoadingState.Loaded) {
            val adapter: InboxesAdapter =
                binding.navigationView.inboxesList.adapter as InboxesAdapter
            // Pushes per-inbox unread counts into the drawer adapter; loading and error states
            // leave the previous counts shown.
            adapter.setUnreadCounts(state.data as List<IntPair>)
        }
    }

    private fun openMainSettings() {
        val i = MainSettingsActivity.createIntent(this)
        startActivity(i, makeTransitionOptions(isTablet))
    }

    private fun openAdvancedSettings() {
        val i = AdvancedSettingsActivity.createIntent(this)
        startActivity(i, makeTransitionOptions(isTablet))
    }

    private fun openSearch() {
        val intent = ChatsSearchActivity.createIntent(
            this
        )
        // The search screen is started for a result, and onActivityResult turns a successful
        // result into a chat through handleSendData.
        startActivityForResult(
            intent,
            REQUEST_CODE_SEARCH,
            makeTransitionOptions(isTablet)
        )
    }

    private fun openSyneVikChat() {
        SyneVik.showChatScreen(HCOptions.createDefault(), ShowChatCallback())
    }

    private fun showChatFragment(chat: ChatSummary) {
        // Both animation arguments are the same no-op animation, so the chat pane swaps in place.
        // The "ChatFragment" tag is what removeChatFragment looks up.
        supportFragmentManager.replaceFragmentWithAnimation(
            R.id.chat_container,
            ChatFragment.newInstance(chat),
            "ChatFragment",
            R.anim.anim_hc_none,
            R.anim.anim_hc_none
        )
    }

    private fun removeChatFragment() {
        // Does nothing if no chat fragment is attached, as on phones where chats open as an
        // activity.
        val fragment = supportFragmentManager.findFragmentByTag("ChatFragment") as ChatFragment?
        if (fragment != null) {
            supportFragmentManager.beginTransaction().remove(fragment).commit()
        }
    }

    private fun showChatMenuSheet(currentChat: Chat) {


        val chatId = currentChat.id
        // Open chats get one read-state toggle plus snooze; closed chats get only delete. Example:
        // an open chat with unreadCount 0 offers item 1 (mark unread), item 3 and item 2.
        val hasNoUnread = currentChat.unreadCount == 0
        val items = ArrayList<BottomMenuItem>()
        if (!currentChat.isClosed) {
            if (hasNoUnread) {
                items.add(
                    BottomMenuItem.createItem(
                        1,
                        R.drawable.ic_chat_unread,
                        titleRes = R.string.state_unread
                    )
                )
            } else {
                items.add(
                    BottomMenuItem.createItem(
                        0,
                        R.drawable.ic_chat_bubble,
                        titleRes = R.string.state_read
                    )
                )
            }
            items.add(
                BottomMenuItem.createItem(
                    3, R.drawable.ic_access_alarm,
                    titleRes = R.string.snooze_chat_menu
                )
            )

        }

        items.add(
            BottomMenuItem.createItem(
                2,
                R.drawable.ic_delete,
                titleRes = R.string.delete_chat_menu
            )
        )
        val builder: BottomMenu.MenuData.MenuDataBuilder = BottomMenu.MenuData.MenuDataBuilder()
        builder.setItems(items)
        showMenu(this, builder.build(), object : BottomMenu.BottomMenuListener() {
            override fun onAction(itemId: Int, item: BottomMenuItem.ItemAction) {
                // The numeric item ids here must match the ids given to createItem above; any
                // other id is ignored.
                when (itemId) {
                    0 -> viewModel.setChatReadState(chatId, true)
                    1 -> viewModel.setChatReadState(chatId, false)
                    2 -> confirmDeleteChat(chatId)
                    3 -> showSnoozeDialog(chatId)
                }
            }
        })
    }

    private fun confirmDeleteChat(chatId: Int) {
        // The chat is deleted only from the dialog's confirm action; cancel leaves it alone.
        val dialog = ConfirmDialog(
            this@ChatsActivity,
            getString(R.string.delete_chat_title),
            getString(R.string.delete_chat_message),
            getString(R.string.delete_chat_ok),
            getString(R.string.delete_chat_cancel),
            { viewModel.deleteChat(chatId) }
        )
        dialog.show()
    }

    private fun handleIntent(data: Intent?) {
        if (data == null) {
            return
        }
        // An intent carrying new-chat data opens that chat directly. Any other intent goes to the
        // share handler.
        if (data.hasExtra(USE_NEW_CHAT_DATA)) {
            val newChatData =
                data.getParcelableExtra<ChatSummary>(USE_NEW_CHAT_DATA)
            if (newChatData != null) {
                openNewChat(newChatData)
            }
        } else {
            val shareHandler = chatsListViewModel
            // The listener is replaced on every handled intent. Shared media and text both open
            // the search screen so the user can pick a target chat; the handler keeps the shared
            // content for handleSendData.
            shareHandler.setListener(object : ShareIntentHandler.ShareListener {

                override fun getDomain(): String {
                    return viewModel.title
                }

                override fun onMediaShared(mediaInfo: SendingMediaInfo?) {
                    this@ChatsActivity.startActivityForResult(
                        ChatsSearchActivity.createIntent(
                            this@ChatsActivity
                        ), REQUEST_CODE_SEARCH
                    )
                }

                override fun onTextShared(text: String) {
                    this@ChatsActivity.startActivityForResult(
                        ChatsSearchActivity.createIntent(
                            this@ChatsActivity
                        ), REQUEST_CODE_SEARCH
                    )
                }

                override fun onUrlOpened(url: String) {
                    openUrl(url)
                }

                override fun onOpenHome() {}

                override fun openChat(chatId: Int, chatName: String?) {
                    startChatWithData(chatId, chatName)
                }
            })
            shareHandler.handleIntent(data)
        }
    }

    private fun setupRecycler() {
        binding.chatsList.apply {
            layoutManager = LinearLayoutManager(this@ChatsActivity)
            adapter = concatAdapter
            // Dividers use the same start and end inset as the chat icon margin.
            val dividerColor = Color.parseColor("#dcdcdc")
            val marginLeft = dimenPx(R.dimen.icon_chats_margin)
            val marginRight = dimenPx(R.dimen.icon_chats_margin)
            addDivider(paddingStart = marginLeft, paddingEnd = marginRight, tintColor = dividerColor)
            addOnScrollListener(loadMoreListener)
            // Item animations are turned off for the chat list.
            itemAnimator = null
        }
    }

    private fun setupDrawer() {
        val b: ChatsBinding = binding


        // support
        val isSpecialState = SyneVik.getState() == SyneVik.State.ERROR_BLOCKED_USER
        // Sets the support item's visibility from the current library state at startup;
        // stateReceiver updates it on later state broadcasts.
        b.navigationView.menuSupport.visibility = if (isSpecialState) View.GONE else View.VISIBLE
        b.navigationView.menuSupport.setOnClickListener(View.OnClickListener { view -> openSyneVikChat() })

        b.navigationView.menuSettings.setOnClickListener(View.OnClickListener { view -> onSecretTapClick() })

        // share (secret)
        b.navigationView.menuShare.setOnClickListener(View.OnClickListener { view -> openSupportChat() })
        // Long-pressing share arms the secret sequence and records the start time. The tap count
        // starts at zero, so settings taps go through onSecretTapClick instead of opening
        // settings.
        b.navigationView.menuShare.setOnLongClickListener {
            secretTapActive = true
            lastSecretTapTime = System.currentTimeMillis()
            secretTapCount = 0
            true
        }
        b.navigationView.menuLogout.setOnClickListener { view -> viewModel.logout() }
        // advanced settings
        val isAdvancedSettingsVisible = viewModel.areNotificationsEnabled()
        // The advanced settings entry is shown only while notifications are enabled in the view
        // model; the secret sequence turns them on and shows it.
        b.navigationView.menuAdvancedSettings.visibility =
            if (isAdvancedSettingsVisible) View.VISIBLE else View.GONE
        b.navigationView.menuAdvancedSettings.setOnClickListener { view -> openAdvancedSettings() }

        b.navigationView.userIcon.setOnLongClickListener {
            viewModel.checkAppUpdate(this)
            true
        }


        val inboxesRecycler = b.navigationView.inboxesList
        inboxesRecycler.layoutManager = LinearLayoutManager(this)
        inboxesRecycler.adapter =
            InboxesAdapter(this, InboxClickHandler(b, inboxesRecycler, this))
        inboxesRecycler.isNestedScrollingEnabled = false
        inboxesRecycler.removeItemAnimator()
        // The drawer draws no scrim and no elevation; DrawerStateListener moves the screen content
        // along with it.
        b.drawer.setScrimColor(Color.TRANSPARENT)
        b.drawer.setDrawerElevation(0f)
        b.drawer.addDrawerListener(DrawerStateListener(b, this))
    }

    private fun onSecretTapClick() {
        if (!secretTapActive) {
            openMainSettings()
        } else if (secretTapCount >= 5) {
            viewModel.enableNotifications()
            binding.navigationView.menuAdvancedSettings
                .setVisibility((View.VISIBLE))
            secretTapCount = 0
            secretTapActive = false
            val vibrator = getSystemService(VIBRATOR_SERVICE) as Vibrator
            // VibrationEffect exists only from API 26; older devices use the deprecated duration
            // overload.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                vibrator.vibrate(VibrationEffect.createOneShot(500, VibrationEffect.DEFAULT_AMPLITUDE))
            } else {
                @Suppress("DEPRECATION")
                vibrator.vibrate(500)
            }

            ConfirmDialog(
                this@ChatsActivity,
                "Hi there!",
                "I did these features for myself, so be careful using them",
                getString(android.R.string.ok),
                "My GitHub page"
            ) {
                launchUrl("https://developer.example/")
            }
                .show()
        } else {
            val tapTime = System.currentTimeMillis()
            val sinceTap = tapTime - lastSecretTapTime
            if (sinceTap < 2000) {
                secretTapCount++
                lastSecretTapTime = tapTime
            } else {
                secretTapActive = false
                secretTapCount = 0
            }
        }
    }

    private fun launchUrl(url: String) {
        try {
            val website = Intent(Intent.ACTION_VIEW)
            website.data = Uri.parse(url)
            startActivity(website)
        } catch (e: ActivityNotFoundException) {
            e.printStackTrace()
        }
    }

    private fun showSnoozeDialog(id: Int) {
        // The snooze time picked in the dialog is passed to the view model together with this
        // chat's id.
        val dialog = SnoozeDialogFragment({ time -> viewModel.snoozeChat(id, time) })
        dialog.show(supportFragmentManager, "SnoozeTimePickerDialog")
    }

    private fun loadUnreadCount() {
        // The count comes from the library asynchronously; the drawer support item shows it, and
        // the toolbar badge is visible only when it is above 0.
        SyneVik.getUnreadChatsCount(object : Callback<Int>() {
            override fun onSuccess(count: Int) {
                binding.navigationView.menuSupport.setUnreadText(count)
                binding.toolbar.badgeSdkChats.visibility =
                    if (count > 0) View.VISIBLE else View.GONE
            }
        })
    }

    private fun registerStateReceivers() {
        // Both receivers are registered as not exported, so they are not reachable from other
        // apps.
        ContextCompat.registerReceiver(this, stateReceiver, IntentFilter("HC_STATE"), ContextCompat.RECEIVER_NOT_EXPORTED)
        ContextCompat.registerReceiver(this, eventReceiver, IntentFilter("HC_EVENTS"), ContextCompat.RECEIVER_NOT_EXPORTED)
    }

    private fun createChatsAdapter(): ChatsListAdapter {
        return ChatsListAdapter(
            object : ChatsListAdapter.ChatsListener {
                // These are getters, so the view model is consulted on each adapter call, not when
                // the adapter is built during construction.
                override val isOwnerNameShown: Boolean
                    get() = viewModel.isOwnerNameShown()

                override val currentUser: Agent?
                    get() = viewModel.getCurrentConversation()

                override fun getUser(id: Int?): Agent? {
                    if (id == null) {
                        return null
                    }
                    return viewModel.findConversation(id)
                }

                override fun onChatClick(chat: Chat) {
                    openChatFromItem(chat)
                }

                override fun onChatLongClick(chat: Chat) {
                    showChatMenuSheet(chat)
                }

                override fun isUserOnline(userId: Int): Boolean {
                    return viewModel.isChatMuted(userId)
                }

                // Zero chats shows the inbox-empty message. Any other count hides the placeholder.
                override fun onChatsCountChanged(count: Int) {
                    // Zero chats shows the inbox-empty message and any other count hides the
                    // placeholder, so this can replace the placeholder set by
                    // renderChatsListState.
                    if (count == 0) {
                        binding.placeholder.showTextResource(R.string.no_chats_found_inbox)
                    } else {
                        binding.placeholder.hide()
                    }
                }

            }
        )
    }

    private fun openNewChat(data: ChatSummary) {
        // Every chat open counts toward the review prompt, whichever route led here.
        chatOpenCount++
        val ops = ActivityOptions.makeCustomAnimation(
            this,
            R.anim.anim_hc_enter_from_right,
            R.anim.anim_hc_none
        )
        // Tablets show the chat in the side container as a fragment; other devices start
        // ChatActivity with a slide-in animation.
        if (isTablet) {
            showChatFragment(data)
        } else {
            startActivity(ChatActivity.newIntent(this, data), ops.toBundle())
        }
        // All list rows are redrawn after opening a chat.
        binding.chatsList.post({
            val adapter: RecyclerView.Adapter<*>? = binding.chatsList?.adapter
            adapter?.notifyDataSetChanged()
        })
    }


    private fun openChatFromItem(chatItem: Chat) {
        val id = chatItem.id
        val title = chatItem.customer.name
        val secondaryTitle = chatItem.customer.generatedName
        // These fields are copied into ChatSummary through startChatWithData. Mute state, avatar
        // location and last message keep their defaults on this path.
        val unreadMessages: Int? = chatItem.unreadCount
        val messagesCount: Int? = chatItem.messagesCount
        val isClosed = chatItem.isClosed
        val isRestricted = chatItem.isRestricted
        val isBlocked = chatItem.isBlocked
        val agentLocation: AgentLocation? = chatItem.customer.location
        val chatMessage: ChatMessage? = chatItem.chatMessage
        startChatWithData(
            id,
            title,
            secondaryTitle,
            unreadMessages,
            messagesCount,
            isClosed,
            isRestricted,
            isBlocked = isBlocked,
            agentLocationModel = agentLocation,
            chatMessage = chatMessage
        )
    }

    /**
     * Every chat open goes through here. Null unread or total counts become -1 in the summary.
     * Example: the share handler's openChat(5, "Ann") gives a summary with id 5, counts 0 and 0
     * from the defaults, and everything else at its default.
     */
    private fun startChatWithData(
        chatId: Int? = null,
        chatName: String? = null,
        chatGeneratedName: String? = null,
        unreadMessages: Int? = 0,
        totalMessages: Int? = 0,
        isClosed: Boolean = false,
        isRestricted: Boolean = false,
        isMuted: Boolean = false,
        isBlocked: Boolean = false,
        avatarLocation: Uri? = null,
        lastMessage: String? = null,
        agentLocationModel: AgentLocation? = null,
        chatMessage: ChatMessage? = null
    ) {
        val chatSummary = ChatSummary(
            chatId,
            unreadMessages ?: -1,
            totalMessages ?: -1,
            chatName,
            chatGeneratedName,
            isClosed,
            isRestricted,
            isMuted,
            isBlocked,
            avatarLocation,
            lastMessage,
            agentLocationModel,
            chatMessage
        )
        openNewChat(chatSummary)
    }

    override fun onHomeClick() {
        // Closing the inline chat removes the fragment and redraws the list, so rows reflect what
        // happened in the chat.
        removeChatFragment()
        chatsAdapter.notifyDataSetChanged()
    }

    private fun scrollToNewChats() {
        binding.placeholder.hide()

        // Example: with the list scrolled 200 dp down it smooth-scrolls to the new chat. At 500 dp
        // it shows the indicator for 3000 ms instead, but only if row 0 is still off screen after
        // the next layout.
        val top: Int = binding.chatsList.computeVerticalScrollOffset()
        if (top < dpToPx(300)) {
            binding.chatsList.smoothScrollToPosition(0)
        } else {
            binding.chatsList.post({
                if (!binding.chatsList.isItemVisible(0)) {
                    binding.newChatsIndicator.showAnimated()
                    binding.newChatsIndicator.postDelayed({
                        binding.newChatsIndicator.hideAnimated()
                    }, 3000)
                }
            })
        }
    }

    private fun handleSendData(data: Intent?) {
        // getIntExtra falls back to -1, so chatId is null only when data itself is null.
        val chatId: Int? = data?.getIntExtra("chat_id", -1)
        val isClosed: Boolean = data?.getBooleanExtra("is_closed", false) ?: false
        val chatName: String? = data?.getStringExtra("chat_name")
        val chatGeneratedName: String? =
            data?.getStringExtra("chat_generated_name")

        // The shared content comes from the handler that processed the share intent, not from the
        // search result.
        val mediaData = chatsListViewModel.sharedMedia
        val textData = chatsListViewModel.sharedText

        if (chatId != null) {
            // Shared media goes to the chat as its avatarLocation Uri, and shared text as
            // lastMessage; when the handler holds neither, the chat just opens.
            if (mediaData != null) {
                startChatWithData(
                    chatId,
                    chatName,
                    chatGeneratedName,
                    isClosed = isClosed,
                    avatarLocation = mediaData.uri
                )
                Log.d("send_data", mediaData.toString())
            } else if (textData != null) {
                startChatWithData(
                    chatId,
                    chatName,
                    chatGeneratedName,
                    isClosed = isClosed,
                    lastMessage = textData
                )
                Log.d("send_data", textData)
            } else {
                startChatWithData(chatId, chatName, chatGeneratedName)
            }
        } else {
            showToast("Can't sent data")
            Log.d(
                "send_data",
                "chatId: $chatId, chatName: $chatName, " +
                        "mediaData: $mediaData, textData: $textData\""
            )
        }
    }


    companion object {
        /**
         * Request code that links openSearch and the share-listener searches to onActivityResult.
         */
        private const val REQUEST_CODE_SEARCH = 101

        private const val USE_NEW_CHAT_DATA = "new_chat_data"

        /**
         * Builds an intent that makes handleIntent open the given chat right away.
         */
        fun newChatIntent(
            context: Context?,
            data: ChatSummary
        ): Intent {
            val intent = Intent(context, ChatsActivity::class.java)
            intent.putExtra(USE_NEW_CHAT_DATA, data)
            return intent
        }

        /**
         * Null media or text is simply left off the intent.
         */
        fun sendDataIntent(
            context: Context?,
            imageUri: SendingMediaInfo?,
            text: String?
        ): Intent {
            val intent = Intent(context, ChatsActivity::class.java)
            if (imageUri != null) {
                intent.putExtra("media_info", imageUri)
            }
            if (text != null) {
                intent.putExtra("text_data", text)
            }
            return intent
        }

    }

    private class DrawerStateListener(
        private val binding: ChatsBinding,
        private val activity: ChatsActivity
    ) : DrawerLayout.DrawerListener {

        override fun onDrawerSlide(drawerView: View, slideOffset: Float) {
            // Example: a 300 px drawer at offset 0.5 moves the content 150 px, or -150 px when the
            // hc_ltr resource is false.
            val slideX = drawerView.width * slideOffset
            val direction = if (activity.resources.getBoolean(R.bool.hc_ltr)) 1 else -1
            binding.screenContent.setTranslationX(slideX * direction)
        }

        override fun onDrawerOpened(drawerView: View) {}
        override fun onDrawerClosed(drawerView: View) {}

        override fun onDrawerStateChanged(newState: Int) {
            // State 1 is DrawerLayout's dragging state; unread inbox counts refresh when the user
            // starts dragging a closed drawer.
            if (newState == 1 && !binding.drawer.isDrawerOpen(Gravity.START)) {
                activity.viewModel.updateUnreadInboxes()
            }
        }
    }


    private class LoadMoreListener(private val activity: ChatsActivity) : EndlessScrollListener() {

        /**
         * Passes the page number from EndlessScrollListener straight to the view model; the
         * results come back through nextPageStateValue.
         */
        override fun onLoadMore(page: Int, visibleThreshold: Int, view: RecyclerView) {
            activity.viewModel.loadChatsPage(page)
        }
    }

    private class InboxClickHandler(
        private val binding: ChatsBinding,
        private val list: RecyclerView,
        private val activity: ChatsActivity
    ) : InboxesAdapter.InboxClickListener {

        override fun onInboxSelected(inbox: FilterSection) {
            // The drawer starts closing first, and the inbox switch runs 200 ms later on the
            // list's handler.
            binding.drawer.closeDrawer(Gravity.START)
            list.postDelayed({ activity.viewModel.openInbox(inbox) }, 200)
        }
    }


    /**
     * Results of showing the library chat screen are ignored, both success and error.
     */
    private class ShowChatCallback : Callback<Any?>() {
        override fun onSuccess(data: Any?) {}
        override fun onError(message: String) {}
    }
}
