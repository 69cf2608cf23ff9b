/*
 * Hosts the support chat screens: a loading placeholder is shown until the SDK reports ready, then
 * a chats list, a knowledge base, or both behind a two-tab bar are placed in the root container,
 * and a single chat may be stacked above them in the initFragment container under the tag
 * "HcChatFragment". Readiness is checked in onCreate and onResume and is also delivered by a
 * broadcast registered only between onResume and onPause, so initialScreen can be reached several
 * times and builds the screen only once. The start screen mode comes from the view model and
 * decides whether a chat is opened from the launch intent. A local "close" broadcast and the back
 * key end in closeChats, which reports the top fragment tag before finishing.
 */
package com.synevik.library.ui.screens.main

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.graphics.Color
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.graphics.drawable.Drawable
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.appcompat.widget.AppCompatImageView
import androidx.core.content.res.ResourcesCompat
import androidx.core.graphics.ColorUtils
import androidx.core.view.children
import androidx.core.view.isVisible
import androidx.lifecycle.ViewModelStoreOwner
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.savedstate.SavedStateRegistryOwner
import base.BaseActivity
import androidx.fragment.app.FragmentManager
import app.chat4.ChatFragment
import chats.ChatsFragment
import com.synevik.library.core.SyneVik
import com.synevik.library.core.options.design.HCTheme
import com.synevik.library.ui.screens.main.ChatListViewModel.ChatsState
import com.synevik.library.ui.screens.main.ChatListViewModel.TabOrder
import app.ui.binding.MainContentBinding
import drawables.ShapeBuilder
import app.ui.extensions.addFragmentWithAnimation
import app.ui.extensions.removeFragmentWithAnimation
import app.ui2.dpToPx
import app.ui.extensions.findTypedFragmentByTag as findFragment
import app.ui.extensions.getTopFragmentTag
import app.ui.extensions.ContextUtils.openPoweredByLink
import app.ui.extensions.resolveColor
import app.ui.extensions.secondaryTextColorFor as secondaryTextColor
import app.ui.extensions.ContextUtils.setStatusBarColor
import app.ui.extensions.showOrAddFragment
import app.knowledgebase.screens.KnowledgeBaseFragment
import org.koin.androidx.viewmodel.ext.android.getViewModel
import res.R

internal class SyneVikMainActivity : BaseActivity(), ChatsFragment.Listener, ChatFragment.Host,
    KnowledgeBaseFragment.Listener {
    companion object {
        fun createIntent(context: Context) = Intent(context, SyneVikMainActivity::class.java)
    }

    private lateinit var binding: MainContentBinding
    /**
     * Created on first access without locking; the shown uses come from lifecycle callbacks, view
     * listeners and receivers registered without a handler, which all run on the main thread.
     */
    private val viewModel: ChatListViewModel by lazy(LazyThreadSafetyMode.NONE) {
        getViewModel<ChatListViewModel>()
    }
    /**
     * Holds CHAT_ONLY only until initialScreen replaces it with the view model's default, so
     * handleIntent called before readiness treats the screen as chat-only.
     */
    private var screenMode: TabOrder = TabOrder.CHAT_ONLY

    private val chatStateReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            // A missing or non-State extra casts to null and falls into the empty branch, so only
            // READY has an effect.
            val type = intent.getSerializableExtra("HC_STATE_TYPE") as SyneVik.State?

            when (type) {
                SyneVik.State.READY -> onReady()
                else -> {}
            }
        }
    }

    private val closeReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            val type = intent.getStringExtra("type")
            // Only a "type" extra equal to "close" closes the screen; other messages on the same
            // action are ignored.
            if (type != null && type == "close") {
                closeChats()
            }
        }
    }

    private fun currentTheme(): HCTheme = viewModel.options.theme

    /**
     * Colors are read from the view model's option theme and passed through resolveColor; the
     * placeholder text color is derived from the message-area background so it stays readable on
     * it.
     */
    fun applyTheme(theme: HCTheme) {
        val options = viewModel.options
        val options_theme = options.theme

        window.decorView.setBackgroundColor(resolveColor(options_theme.chatArea.backgroundColor))
        options_theme.toolbarArea.statusBarColor?.let { setStatusBarColor(this, resolveColor(it)) }

        // Setting the navigation bar color needs API 21, so older devices keep the system default.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.navigationBarColor = resolveColor(options_theme.messageArea.backgroundColor)
        }

        with(binding.placeholderView) {
            setProgressColor(resolveColor(options_theme.chatArea.progressViewsColor))
            setPlaceholderColor(resolveColor(options_theme.messageArea.backgroundColor).secondaryTextColor())
        }

        with(binding.brandingView) {
            setTheme(viewModel.options.theme)

            // The branding view is hidden until the SDK is ready; onReady updates this again once
            // the state changes.
            visibility = if (viewModel.isSdkReady) View.VISIBLE else View.GONE
            // The link opens only while the view is fully opaque, so a faded branding view does
            // not react to taps.
            setOnClickListener { v -> if (v.alpha == 1.0f) openPoweredByLink(v.context) }
        }

        binding.bottomOutline.setBackgroundColor(resolveColor(options_theme.messageArea.outlineColor))
    }

    override fun openChat(
        chatId: Int?,
        commands: Set<Int>?,
        isNewChat: Boolean,
        isDescriptionShown: Boolean,
        isUnreadChat: Boolean,
        forward: Boolean,
        questionImage: Uri?,
        questionText: String?,
        isAllowedEscape: Boolean,
        sourceId: Int
    ) {
        // An open chat (such as the new chat opened at start, under the list) is dropped first, so
        // at most one stays on the stack.
        supportFragmentManager.findFragment<ChatFragment>("HcChatFragment")
            ?.let { supportFragmentManager.popBackStackImmediate("HcChatFragment", FragmentManager.POP_BACK_STACK_INCLUSIVE) }
        // A null chat id is sent as -1.
        val fragment = ChatFragment.newInstance(
            chatId ?: -1, commands, isNewChat,
            speaker = isUnreadChat, type = forward, id = sourceId
        )
        supportFragmentManager.addFragmentWithAnimation(
            tag = "HcChatFragment",
            fragment = fragment,
            containedId = R.id.initFragment,
            enterAnim = if (isAllowedEscape) R.anim.hc_top_in_animation else R.anim.hc_anim_fragment_in,
            exitAnim = R.anim.hc_anim_fragment_out
        )

    }

    override fun finish() {
        super.finish()
        // Applied after super.finish so the close animation replaces the default activity exit
        // transition.
        overridePendingTransition(R.anim.hc_anim_none, R.anim.hc_anim_close)
    }

    override fun onBackRequested() {
        // Returning early leaves the back request unhandled when no chat is on top.
        val fragment = supportFragmentManager.findFragment<ChatFragment>("HcChatFragment") ?: return
        // Removes the chat held under "HcChatFragment". Does nothing if none exists.
        supportFragmentManager.removeFragmentWithAnimation(
            fragment,
            R.anim.hc_top_in_animation,
            R.anim.hc_anim_fragment_out
        )
    }

    override fun onBackPressed() {
        try {
            // With no fragment yet, for example while loading, back closes the screen.
            val fr = supportFragmentManager.fragments.lastOrNull()
            // Picks the action by the most recently added fragment: a chat defers to the
            // dispatcher, the knowledge base goes back inside itself while it has history and
            // closes the screen otherwise, and anything else closes the screen.
            when (fr) {
                is ChatFragment -> onBackPressedDispatcher.onBackPressed()
                is KnowledgeBaseFragment -> {
                    if (fr.hasBackStackEntries()) onBackPressedDispatcher.onBackPressed()
                    else closeChats()
                }
                else -> closeChats()
            }
        } catch (e: Exception) {
        }
    }

    override fun initViews() {
        // The tab badge follows the unread count for as long as this activity is alive.
        viewModel.unreadCount.observe(this) {
            updateKbIndicator(it)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        binding = MainContentBinding.inflate(layoutInflater)
        setContentView(binding.root)

        model.theme = currentTheme()
        showProgress()
        // The placeholder is set to loading before the screen mode is known, and stays so until
        // initialScreen turns it off.
        applyTheme(viewModel.options.theme)

        // When the SDK is not ready yet, building waits for the READY broadcast or a later
        // onResume.
        if (SyneVik.getState().isReady()) initialScreen()
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        handleIntent(intent)
    }

    override fun onPause() {
        super.onPause()

        // Undoes the registrations made in onResume; the pair must stay balanced, since
        // unregistering a receiver that is not registered throws.
        unregisterReceiver(chatStateReceiver)
        LocalBroadcastManager.getInstance(this).unregisterReceiver(closeReceiver)
    }

    override fun onResume() {
        super.onResume()

        // Chats and the unread count are fetched again on each return to the foreground, not only
        // at creation.
        viewModel.refreshChats()
        viewModel.fetchUnreadChatsCount()
        ContextCompat.registerReceiver(this, chatStateReceiver, IntentFilter("HC_STATE"), ContextCompat.RECEIVER_NOT_EXPORTED)
        LocalBroadcastManager.getInstance(this)
            .registerReceiver(closeReceiver, IntentFilter("HC_BROADCAST"))
        // Covers a READY broadcast sent while the receiver was unregistered; initialScreen ignores
        // the call when the screen already exists.
        if (SyneVik.getState().isReady()) onReady()
    }

    override fun closeChats() {
        // With no tagged fragment on top, the chats list tag is reported as the screen that was
        // left.
        val tag = supportFragmentManager.getTopFragmentTag() ?: "HCChatsListFragment"
        viewModel.onScreenChanged(tag)
        finish()
    }

    private fun onReady() {
        // Mirrors the branding rule from applyTheme once readiness arrives after creation.
        binding.brandingView.isVisible = viewModel.isSdkReady
        initialScreen()
    }

    private fun showProgress() {
        binding.placeholderView.setLoading(true)
    }

    private fun initialScreen() {
        // Any existing fragment, including one restored after recreation, means the screen is
        // already built, so repeated ready signals do nothing.
        if (supportFragmentManager.fragments.isNotEmpty()) return
        screenMode = viewModel.defaultTabOrder()

        binding.placeholderView.setLoading(false)
        applyScreenMode(screenMode)
        // The launch intent is handled here instead of in onCreate because the screen mode must be
        // known first; later intents arrive through onNewIntent.
        handleIntent(intent)
    }

    private fun applyScreenMode(order: TabOrder) {
        when (order) {
            TabOrder.CHAT_ONLY, TabOrder.KB_ONLY -> {
                // Tab index 0 stands for the chats list and 1 for the knowledge base, the same
                // values used as tab tags and by openFragment.
                val fragment = if (order == TabOrder.CHAT_ONLY) 0 else 1
                binding.bottomOutline.isVisible = false
                binding.navigationChatKb.isVisible = false
                openFragment(fragment)
            }
            TabOrder.CHAT_FIRST, TabOrder.KB_FIRST -> {
                val nav = binding.navigationChatKb.apply {
                    isVisible = true
                    binding.bottomOutline.isVisible = true

                    // Clearing first keeps the bar at exactly two tabs if this runs again.
                    removeAllViews()
                    addView(createTab(0))
                    addView(createTab(1))

                    children.forEach {
                        it.setOnClickListener { item ->
                            highlightTab(this, item.tag)
                            openFragment(item.tag as Int)
                        }
                    }
                }

                // For example KB_FIRST gives 1, opening the knowledge base and tinting its tab
                // while the chats tab stays muted.
                val fragment = if (order == TabOrder.CHAT_FIRST) 0 else 1
                openFragment(fragment)
                highlightTab(nav, fragment)
            }
        }
    }

    /**
     * Both screens share the root container with no animation; showOrAddFragment is given a fresh
     * instance each time together with a fixed tag per screen.
     */
    private fun openFragment(fragmentType: Int) {
        if (fragmentType == 0) {
            supportFragmentManager.showOrAddFragment(
                containerViewId = R.id.root,
                fragment = ChatsFragment.create(),
                fragmentTag = "HcBaseChatsFragment",
                enterAnim = R.anim.hc_anim_none,
                exitAnim = R.anim.hc_anim_none
            )
        } else {
            supportFragmentManager.showOrAddFragment(
                containerViewId = R.id.root,
                fragment = KnowledgeBaseFragment.create(),
                fragmentTag = "HcKbBaseArticleFragment",
                enterAnim = R.anim.hc_anim_none,
                exitAnim = R.anim.hc_anim_none
            )
        }
    }

    private fun openChatForState(state: ChatsState) {
        val chatsAvailable = state.chatsAvailable
        // A chat is opened only when there are no chats on a chat-only screen or when the state
        // reports unread messages; for example a CHAT_ONLY screen with chats available and nothing
        // unread just shows the list.
        val needOpenScreen = (!chatsAvailable && screenMode == TabOrder.CHAT_ONLY) || state.hasUnreadCount()

        val fragment = supportFragmentManager.findFragment<ChatFragment>("HcChatFragment")
        fragment?.let {
            // Any chat already on top is popped before deciding, so a new intent never stacks a
            // second chat.
            supportFragmentManager.popBackStackImmediate()
        }

        if (needOpenScreen) {
            openChat(
                chatId = state.unreadCount,
                isUnreadChat = state.showUnread,
                forward = chatsAvailable,
                isAllowedEscape = fragment != null
            )
        }
    }

    private fun updateKbIndicator(count: Int) {
        // Shows the badge on the tab tagged 0 when the count is above zero; without the tab bar no
        // child matches and nothing changes.
        setIndicatorVisible(binding.navigationChatKb, 0, count > 0)
    }

    private fun setIndicatorVisible(layout: LinearLayout, tag: Any, shown: Boolean) {
        layout.children.forEach {
            if (it.tag == tag) {
                // The lookup starts from the whole bar, so it returns the first view tagged
                // "indicator" found in the bar's hierarchy.
                val indicator = layout.findViewWithTag<AppCompatImageView>("indicator")
                indicator.isVisible = shown
                return
            }
        }
    }

    private fun highlightTab(layout: LinearLayout, tag: Any) {
        // Tints the tab whose tag equals the given one and mutes every other tab, so exactly one
        // tab looks selected when the tag exists.
        layout.children.forEach { view -> tintTab(view, view.tag == tag) }
    }

    private fun tintTab(view: View, tint: Boolean) {
        val theme = viewModel.options.theme
        val background = resolveColor(theme.chatArea.backgroundColor)
        val tintColor = if (tint) {
            resolveColor(theme.mainColor)
        } else {
            // Unselected tabs use the secondary text color for the background at alpha 100 of 255,
            // a dimmer shade than selected text.
            ColorUtils.setAlphaComponent(background.secondaryTextColor(), 100)
        }

        val icon = view.findViewWithTag<AppCompatImageView>("icon")
        val text = view.findViewWithTag<TextView>("text")

        // SRC_IN keeps the icon's shape and replaces its color with the tint.
        icon.colorFilter = PorterDuffColorFilter(tintColor, PorterDuff.Mode.SRC_IN)
        text.setTextColor(tintColor)
    }

    private fun handleIntent(intent: Intent?) {
        // Bundle.getInt returns 0 when the key is absent, so id is 0 for an intent with extras but
        // no id, and null only when there are no extras.
        val id = intent?.extras?.getInt("id")
        val isBroadcast = intent?.extras?.getBoolean("isBroadcast")
        // A knowledge-base-only screen never opens a chat from an intent.
        if (screenMode == TabOrder.KB_ONLY) {
            return
        }

        // Only positive ids are kept: 42 stays 42, while 0 or -5 becomes null, the same as no id.
        val chatId = if (id == null || id > 0) id else null
        val state = viewModel.buildChatsState(chatId, isBroadcast = isBroadcast)
        openChatForState(state)
    }

    private fun createTab(type: Int): View {
        val theme = viewModel.options.theme
        val background = resolveColor(theme.chatArea.backgroundColor)

        val iconId: Int
        val textId: Int

        // Only 0 and 1 are valid; any other value throws, since the bar has exactly these two
        // tabs.
        when (type) {
            0 -> {
                iconId = R.drawable.ic_hc_discussions
                textId = R.string.zt_base_chats_tab_chats
            }
            1 -> {
                iconId = R.drawable.ic_hc_book
                textId = R.string.zt_base_chats_tab_docs
            }
            else -> throw IllegalStateException("Unknown view type")
        }

        return LinearLayout(this).apply {
            tag = type

            val padding = context.dpToPx(6)
            // Zero width with weight 1 gives both tabs equal shares of the bar's width.
            layoutParams = LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1f)
            orientation = LinearLayout.VERTICAL
            gravity = Gravity.CENTER
            setPadding(padding, padding, padding, padding)

            addView(FrameLayout(context).apply {
                val size = context.dpToPx(32)
                // The icon frame is 32dp square and also weighted, so it takes the space left
                // after the label.
                layoutParams = LinearLayout.LayoutParams(size, size, 1f)

                addView(AppCompatImageView(context).apply {
                    layoutParams = FrameLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT
                    )
                    setImageResource(iconId)
                    tag = "icon"
                })

                addView(AppCompatImageView(context).apply {
                    val indicatorSize = context.dpToPx(12)
                    val margin = context.dpToPx(1)

                    // The 12dp badge sits at the top end corner of the icon frame, inset by 1dp.
                    layoutParams = FrameLayout.LayoutParams(indicatorSize, indicatorSize).apply {
                        gravity = Gravity.END
                        setMargins(margin, margin, margin, margin)
                    }

                    tag = "indicator"
                    // Starts hidden; updateKbIndicator shows it once the unread count is above
                    // zero.
                    visibility = View.GONE

                    setImageDrawable(
                        createIndicatorDrawable(
                            Color.parseColor("#FF6464"),
                            background
                        )
                    )
                })
            })

            addView(TextView(context).apply {
                layoutParams = LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
                ).apply {
                    setMargins(0, context.dpToPx(2), 0, 0)
                }

                tag = "text"
                gravity = Gravity.CENTER
                textSize = 10f
                typeface = ResourcesCompat.getFont(context, R.font.inter_semi_bold)
                isAllCaps = false
                // The label is set from the string id chosen above, matching the icon for the same
                // tab index.
                setText(textId)
            })
        }
    }

    /**
     * Builds a rounded 2dp-radius shape filled with the chat background color and outlined with
     * the stroke color, so the badge appears as a ring over the icon.
     */
    private fun createIndicatorDrawable(stroke: Int, background: Int): Drawable {
        return ShapeBuilder().shape()
            .cornerRadius(dpToPx(2))
            .fillColor(background)
            .strokeColor(stroke)
            .build()
    }
}
