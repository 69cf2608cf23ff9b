/*
 * Lets the user type a query, search chats through a ChatsViewModel and return the chosen chat to
 * the caller as an activity result. Submitting a query starts a new search, resets the paging
 * listener and empties the list. First-page states then drive the placeholder and fill the list,
 * while next-page states pass results to the adapter and add or remove a loading footer inside a
 * ConcatAdapter. As the list scrolls toward its end, the scroll listener asks the view model for
 * further pages. Tapping a chat packs its id, closed flag and names into the result intent and
 * finishes.
 */
package com.synevik.agent.ui.screens.chats_search

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.view.inputmethod.EditorInfo
import android.widget.TextView
import androidx.recyclerview.widget.ConcatAdapter
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.chats3.ChatsListAdapter
import app.chats3.LoadingAdapter
import com.synevik.agent2.R
import com.synevik.library.repository.models.LoadingState
import app.binding.ChatsSearchBinding
import app.ui.extensions.getColorCompat
import app.ui.extensions.getDimensionPixelSize as getDimensionPixelSize2
import app.ui.extensions.removeItemAnimator
import app.ui.extensions.ViewUtils.addItemDecoration as setDefaultItemDecoration
import gestures.setDoubleTapListener
import app.chat.Agent
import app.chat.Chat
import org.koin.androidx.viewmodel.ext.android.viewModel
import scroll.EndlessScrollListener as PagingScrollListener
import ui.scroll.DividerFadeListener
import strings.trimToNull
import app.ui.DialogActivity
import app.chats2.ChatsViewModel

class ChatsSearchActivity : DialogActivity<ChatsSearchBinding>() {

    private val searchViewModel: ChatsViewModel by viewModel()

    /**
     * Built during construction, but its listener reads the view model and binding only when the
     * adapter calls it, which happens after the activity is created.
     */
    private val resultsAdapter: ChatsListAdapter = createResultsAdapter()

    // Footer shown while the next page is loading
    private val loadingFooter = LoadingAdapter()
    /**
     * Starts with the results alone; renderResults adds and removes the loading footer as
     * next-page requests start and end.
     */
    private val concatAdapter = ConcatAdapter(resultsAdapter)

    /**
     * Lazy, so one instance serves both the list and submitSearch, which resets its page count for
     * each new query.
     */
    private val scrollListener: PagingScrollListener by lazy {
        object : PagingScrollListener() {
            override fun onLoadMore(page: Int, totalItemsCount: Int, view: RecyclerView) {
                searchViewModel.loadChatsPage(page)
            }
        }
    }

    override fun createBinding(): ChatsSearchBinding = ChatsSearchBinding.inflate(layoutInflater)

    override fun initViews() {
        super.initViews()

        binding.searchField.apply {
            // Only the keyboard's search action submits and consumes the event; any other action
            // returns false and gets default handling.
            editorActionListener = TextView.OnEditorActionListener { _, actionId, _ ->
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    submitSearch()
                    return@OnEditorActionListener true
                }
                return@OnEditorActionListener false
            }
            onLeftIconClick = { onBackPressed() }
            // After clearing, the hint comes back only when no results are listed, so results
            // already shown stay visible.
            onClearIconClick = {
                if (resultsAdapter.itemCount == 0) {
                    binding.placeholder.showTextResource(R.string.chats_search_hint, R.drawable.ic_chats_placeholder)
                }
            }
            setInputBackgroundColor(Color.WHITE)
        }

        binding.placeholder.showTextResource(R.string.chats_search_hint, R.drawable.ic_chats_placeholder)

        setupRecyclerView()
    }

    override fun afterCreate() {
        super.afterCreate()
        // The first page goes to renderState, which replaces the list; later pages go to
        // renderResults, which handles the footer.
        searchViewModel.firstPageStateValue.observe(this) { state -> renderState(state) }
        searchViewModel.nextPageStateValue.observe(this) { state -> renderResults(state) }
    }


    private fun createResultsAdapter() = ChatsListAdapter(object : ChatsListAdapter.ChatsListener {

        override val currentUser: Agent?
            get() = searchViewModel.getCurrentConversation()

        override fun getUser(id: Int?): Agent? {
            // A null id returns null at once, without querying the view model.
            id ?: return null
            return searchViewModel.findConversation(id)
        }

        override val isOwnerNameShown: Boolean
            get() = searchViewModel.isOwnerNameShown()

        override fun onChatClick(chat: Chat) = setResultAndFinish(chat)

        override fun onChatLongClick(chat: Chat) {}

        override fun isUserOnline(id: Int) = searchViewModel.isChatMuted(id)

        override fun onChatsCountChanged(count: Int) {
            // An empty result shows the not-found placeholder; any other count just hides the
            // placeholder's loading state.
            if (count == 0) {
                binding.placeholder.showTextResource(R.string.no_chats_found, R.drawable.ic_chat_placeholder_sad)
            } else {
                binding.placeholder.setLoading(false)
            }
        }
    })

    private fun setupRecyclerView() {
        binding.chatsList.apply {
            val manager = LinearLayoutManager(this@ChatsSearchActivity)
            layoutManager = manager
            adapter = concatAdapter
            removeItemAnimator()
            val dividerColor = context.getColorCompat(R.color.default_divider_color)
            // Start and end use the same dimension, so dividers are inset evenly on both sides.
            setDefaultItemDecoration(
                    paddingStart = this@ChatsSearchActivity.getDimensionPixelSize2(R.dimen.icon_chats_margin),
                    paddingEnd = this@ChatsSearchActivity.getDimensionPixelSize2(R.dimen.icon_chats_margin),
                    tintColor = dividerColor
            )
            setDoubleTapListener()

            val divider = binding.divider
            addOnScrollListener(DividerFadeListener(manager, divider))

            // Each scroll event reaches this listener, which calls loadChatsPage when it decides
            // another page is needed.
            addOnScrollListener(scrollListener)
        }
    }

    private fun setResultAndFinish(chat: Chat) {
        val intent = Intent().apply {
            // The caller reads these keys; both names are null when the chat has no customer.
            putExtra("chat_id", chat.chatId)
            putExtra("is_closed", chat.isClosed)
            putExtra("chat_name", chat.customer?.name)
            putExtra("chat_generated_name", chat.customer?.generatedName)
        }
        setResult(Activity.RESULT_OK, intent)
        finish()
    }

    private fun renderResults(state: LoadingState<List<Chat>>) {
        when (state) {
            is LoadingState.Loading -> {
                // Posting defers the adapter change until any scroll or layout pass in progress is
                // over, because a RecyclerView must not be changed during one.
                binding.chatsList.post {
                    concatAdapter.addAdapter(loadingFooter)
                }
            }

            is LoadingState.Loaded -> {
                // Appends the next page to the results shown.
                resultsAdapter.setChats(
                        state.data)

                binding.chatsList.post {
                    concatAdapter.removeAdapter(loadingFooter)
                    // Decorations are recomputed so dividers match the list once the footer row is
                    // gone.
                    binding.chatsList.invalidateItemDecorations()
                }
            }

            is LoadingState.Error -> {
                // A failed next page only drops the footer; the results already loaded stay and no
                // error is shown.
                binding.chatsList.post {
                    concatAdapter.removeAdapter(loadingFooter)
                    binding.chatsList.invalidateItemDecorations()
                }
            }
        }
    }

    private fun renderState(state: LoadingState<List<Chat>>) {
        // The base class handles the state first; the placeholder and list updates below follow
        // it.
        super.handleLoadingState(state)
        when (state) {
            is LoadingState.Loading -> {
                binding.placeholder.toggleLoading(loading = true)
                // Emptying the list at load start keeps results of an earlier query from showing
                // under the new one.
                resultsAdapter.clearChats()
            }
            is LoadingState.Loaded -> {
                binding.placeholder.toggleLoading(loading = false)
                resultsAdapter.setChats(state.data)
            }
            is LoadingState.Error -> {
                binding.placeholder.showTextResource(R.string.unknown_error)
            }
        }
    }

    private fun submitSearch() {
        // Nothing happens when the text is null or trimToNull returns null.
        val query = binding.searchField.text?.trimToNull() ?: return
        searchViewModel.searchChats(query)
        // Page counting restarts so the next onLoadMore asks for pages of the new query from the
        // beginning.
        scrollListener.resetState()
        resultsAdapter.clearChats()
    }

    companion object Launcher {
        /**
         * The context may be null; it is passed unchanged to the Intent constructor.
         */
        fun createIntent(context: Context?): Intent {
            return Intent(context, ChatsSearchActivity::class.java)
        }
    }
}
