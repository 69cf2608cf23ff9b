/*
 * Shows knowledge-base content in one searchable list and passes the user's choices to the parent
 * fragment. The view model's LiveData feeds three adapters, which hold categories, sections and
 * articles, and these are joined into one RecyclerView. A tap on a category or section asks the
 * view model for more data. Some of the loaded results are shown in the list, and others go
 * straight to the parent through Callbacks. The search field, pull-to-refresh and the placeholder
 * view decide whether the list shows the category list or the current search results.
 */
package app.articles.search

import android.content.Context
import android.graphics.Color
import android.os.Bundle
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.RelativeSizeSpan
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.TextView
import androidx.core.content.res.ResourcesCompat
import androidx.recyclerview.widget.ConcatAdapter
import androidx.recyclerview.widget.LinearLayoutManager
import app.bookmarks.BookmarkAdapter
import app.chat.model3.KbArticleSummary
import app.binding.BaseSearchSelectBinding
import app.files.ui.FileItemAdapter
import app.kb.articles.KbArticlesFragment
import app.knowledgebase.models.KbArticle
import app.kb.models.KbCategory
import app.kb.models.KbContent
import app.kb.models.KbSearchResult
import app.knowledgebase.models.KbSection
import app.ui.BaseFragment
import app.ui.extensions.ContextUtils
import app.ui.extensions.ViewUtils
import app.ui.extensions.getDimensionPixelSize as dimenPixelSize
import app.ui.spans.CustomTypefaceSpan
import com.billy.android.swipe.consumer.TranslateConsumer as SwipeTranslateConsumer
import chat.list.ChatsAdapter
import com.billy.android.swipe.SmartSwipeRefresh
import com.synevik.agent.views.swipe.RefreshHeader
import com.synevik.agent2.R
import com.synevik.library.repository.models.LoadingState
import com.synevik.library.utils.views.search_view.SearchFieldView
import org.koin.androidx.viewmodel.ext.android.viewModel

class ArticleSearchFragment : BaseFragment() {
    // Which list the last selection came from: 1 for categories, 2 for sections
    private var searchSource: Int = 0

    /**
     * Set only in onAttach, and only when the parent fragment implements Callbacks; cleared in
     * onDetach. Every call uses ?., so events are dropped when no listener is set.
     */
    private var listener: Callbacks? = null

    private val viewModel: CategoriesViewModel by viewModel()

    private var _binding: BaseSearchSelectBinding? = null

    /**
     * Valid only between onCreateView and onDestroyView, where _binding is non-null; reading it
     * outside that window throws a NullPointerException.
     */
    private val binding
        get() = _binding!!

    /**
     * The adapters are created with the fragment and outlive its view. Their click listeners reach
     * viewModel and listener only when an item is tapped, so building them in field initializers
     * does not resolve the lazy view model early.
     */
    private val articlesAdapter = createArticlesAdapter()
    private val searchResultsAdapter = createSearchResultsAdapter()
    private val categoriesAdapter = createCategoriesAdapter()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        _binding = BaseSearchSelectBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The adapters outlive the view, so the RecyclerView's adapter is cleared to drop the link
        // between them and the destroyed view.
        _binding?.dataList?.adapter = null
        _binding = null
    }

    override fun onDetach() {
        super.onDetach()
        listener = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupViews()

        // Runs on every view creation; the result comes back through the categories observer, not
        // from this call.
        viewModel.loadCategories()
    }

    override fun initViews() {
        super.initViews()

        // The observers are tied to viewLifecycleOwner, so they stop at onDestroyView. Only
        // categories and searchResults fill the list. Articles are handed to the parent through
        // showCategories, and section content is handed over through openArticle.
        viewModel.categories.observe(viewLifecycleOwner) { setArticles(it) }
        viewModel.articles.observe(viewLifecycleOwner) { dispatchCategories(it) }
        viewModel.sections.observe(viewLifecycleOwner) { dispatchArticleSelected(it) }
        viewModel.searchResults.observe(viewLifecycleOwner) { showSearchResults(it) }
        viewModel.loadingState.observe(viewLifecycleOwner) { handleLoadingState(it) }
    }

    override fun handleLoadingState(state: LoadingState<*>) {
        super.handleLoadingState(state)

        // An Error tagged "not_found" shows the knowledge-base-disabled message, and any other
        // error shows the generic text. States other than Loading, Loaded and Error get only the
        // base handling.
        when (state) {
            is LoadingState.Loading -> binding.placeholder.toggleLoading(true)
            is LoadingState.Loaded -> binding.placeholder.toggleLoading(false)
            is LoadingState.Error -> {
                if (state.tag == "not_found") {
                    showKbDisabledError()
                } else {
                    binding.placeholder.showMessageResource(R.string.unknown_error)
                }
            }
            else -> Unit
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        (parentFragment ?: return).let {
            if (it is Callbacks) {
                listener = it
            }
        }
    }

    private fun setupViews() {
        val dataLoader = object : SmartSwipeRefresh.SmartSwipeRefreshDataLoader {
            // Reruns whatever the field holds: blank text reloads categories, and other text
            // repeats the search. finished(true) is called right after the request starts, without
            // waiting for data; progress is shown by the placeholder through loadingState.
            override fun onRefresh(refresh: SmartSwipeRefresh?) {
                val text = binding.searchField.text
                if (text.isNullOrBlank()) {
                    viewModel.loadCategories()
                } else {
                    viewModel.search(text)
                }
                refresh?.finished(true)
            }

            override fun onLoadMore(refresh: SmartSwipeRefresh?) {}
        }
        // Pull-to-refresh on the list only; load-more is disabled, so onLoadMore is never needed.
        SmartSwipeRefresh.create(binding.dataList, SwipeTranslateConsumer().setRelativeMoveFactor(1.0f), false, false)
            .setDataLoader(dataLoader)
            .setHeader(RefreshHeader(requireContext()))
            .disableLoadMore()
            .enableRefresh()

        binding.dataList.apply {
            layoutManager = LinearLayoutManager(this.context)
            // Item order in the list follows adapter order: categories, then sections, then
            // articles. A search result fills all three, so its groups appear in that order.
            adapter = ConcatAdapter(
                articlesAdapter,
                searchResultsAdapter,
                categoriesAdapter
            )
            ViewUtils.addItemDecoration(
                recyclerView = this,
                color = ContextUtils.getColor(context, R.color.default_divider_color),
                marginStart = context.dimenPixelSize(R.dimen.icon_chats_margin),
                marginEnd = context.dimenPixelSize(R.dimen.icon_chats_margin),
            )
            with(ViewUtils) { attachTouchAction(binding.divider) }
        }

        binding.searchField.apply {
            setHint(R.string.action_search_articles_hint)
            setIconLeft(R.drawable.ic_arrow_down)
            setInputBackgroundColor(Color.WHITE)
            // Every edit of non-blank text starts a new search. Clearing the field, for example
            // from "tax" to "", restores the category list instead.
            setAfterTextChangedListener { query ->
                if (!query.isBlank()) {
                    viewModel.search(query)
                } else {
                    resetResults()
                }
            }
            // Only the Done action is consumed, after hiding the keyboard; any other action
            // returns false and is left to the default handling.
            setEditorActionListener { _: TextView, actionId: Int, _: KeyEvent? ->
                onEditorAction(this, actionId)
            }
            setOnLeftIconClick {
                listener?.onBack()
            }
            setOnInputClickListener {
                listener?.onSearchInputClicked()
            }
            // onSearchInputClicked is sent on a click and also whenever the field gains focus;
            // losing focus sends nothing.
            setOnFocusChangedListener {
                if (it) {
                    listener?.onSearchInputClicked()
                }
            }
        }
    }

    private fun onEditorAction(searchField: SearchFieldView, actionId: Int): Boolean {
        return if (actionId == EditorInfo.IME_ACTION_DONE) {
            ContextUtils.hideKeyboard(searchField.context)
            true
        } else {
            false
        }
    }

    private fun createArticlesAdapter(): ChatsAdapter {
        // A category tap loads its sections by id. The result arrives in viewModel.sections, which
        // the observer passes to openArticle.
        return ChatsAdapter(object : ChatsAdapter.OnChatClickListener {
            override fun onChatClick(item: KbCategory) {
                viewModel.loadSections(item.id)
                searchSource = 1
            }
        })
    }

    private fun createSearchResultsAdapter(): BookmarkAdapter {
        // A section tap loads articles by its category and section ids. The result arrives in
        // viewModel.articles and goes to the parent through showCategories.
        return BookmarkAdapter(object : BookmarkAdapter.BookmarkClickListener {
            override fun onBookmarkClick(item: KbSection) {
                viewModel.loadArticles(item.category, item.id)
                searchSource = 2
            }
        })
    }

    private fun createCategoriesAdapter(): FileItemAdapter {
        // A tap on the item passes the raw KbArticle. The send action wraps it in KbArticleSummary
        // first. Both methods come from ArticlesCallbacks.
        return FileItemAdapter(object : FileItemAdapter.FileItemListener {
            override fun onItemClick(item: KbArticle) {
                listener?.onKbArticleSelected(item)
            }

            override fun onSendClick(item: KbArticle) {
                listener?.onArticleSelected(KbArticleSummary(item))
            }
        })
    }

    private fun showSearchResults(result: KbSearchResult) {
        // The placeholder depends only on isEmpty. All three lists are still submitted, so an
        // empty result also clears whatever was shown before.
        if (result.isEmpty) {
            binding.placeholder.showTextResource(
                R.string.no_articles,
                R.drawable.ic_drive_file_placeholder
            )
        } else {
            binding.placeholder.hide()
        }

        articlesAdapter.submitList(result.categories)
        searchResultsAdapter.submitList(result.sections)
        categoriesAdapter.submitList(result.articles)
    }

    private fun dispatchArticleSelected(it: KbContent) {
        listener?.openArticle(it)
    }

    /**
     * A null list clears the adapter.
     */
    private fun setArticles(articles: List<KbCategory>?) {
        articlesAdapter.submitList(articles)
    }

    private fun dispatchCategories(categories: List<KbArticle>) {
        listener?.showCategories(categories)
    }

    private fun resetResults() {
        // Reuses the last loaded category list without a new request; if none has loaded yet, the
        // value is null and the list is empty.
        articlesAdapter.submitList(viewModel.categories.value)
        searchResultsAdapter.submitList(null)
        categoriesAdapter.submitList(null)
    }

    private fun showKbDisabledError() {
        // Returns without showing anything when the fragment has no context.
        val context = context ?: return
        val message = SpannableStringBuilder(getString(R.string.error_kb_disabled))
        // A font that fails to load is skipped, and the text is still shown in the default face.
        val boldFont = ResourcesCompat.getFont(context, R.font.open_sans_medium)
        boldFont?.let { font ->
            message.setSpan(CustomTypefaceSpan(font), 0, message.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        }
        // The title span is EXCLUSIVE_EXCLUSIVE, so the appended blank line and subtitle do not
        // take on the medium font.
        message.append("\n\n")

        val subtitle = SpannableString(getString(R.string.error_kb_disabled_subtitle)).apply {
            // The subtitle is drawn at 90% of the title size, in the regular font.
            setSpan(RelativeSizeSpan(0.9f), 0, length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        }
        val regularFont = ResourcesCompat.getFont(context, R.font.open_sans_regular)
        regularFont?.let { font ->
            subtitle.setSpan(CustomTypefaceSpan(font), 0, subtitle.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        }
        message.append(subtitle)

        binding.placeholder.apply {
            setIconTint(ContextUtils.getColor(context, R.color.colorPrimary))
            showMessagePlaceholder(message, R.drawable.ic_disabled_kb)
        }
    }

    /**
     * Extends ArticlesCallbacks, which supplies onKbArticleSelected and onArticleSelected, both
     * used by the article adapter above.
     */
    interface Callbacks : KbArticlesFragment.ArticlesCallbacks {
        fun showCategories(categories: List<KbArticle>)
        fun openArticle(article: KbContent)
        fun onSearchInputClicked()
        fun onBack()
    }

    companion object {
        fun newInstance() = ArticleSearchFragment()
    }
}
