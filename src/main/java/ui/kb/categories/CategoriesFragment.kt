/*
 * Shows knowledge-base categories in one recycler view and swaps it to search results while the
 * search field holds non-blank text. onViewCreated asks the view model to load categories.
 * LiveData observers feed showCategories and showSearchResults, which fill the two adapters and
 * let a ResultsController pick which one the list displays. Item taps and scroll progress go out
 * to a Listener taken from the host activity or, if it implements one, the parent fragment. The
 * binding and controller exist only between onCreateView and onDestroyView, while the adapters are
 * built once per fragment instance.
 */
package ui.kb.categories

import android.content.Context
import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import androidx.recyclerview.widget.LinearLayoutManager
import app.knowledgebase.models.CategoryItem
import app.knowledgebase.models.KbSearchItem
import app.knowledgebase.models.KbSection
import app.knowledgebase.screens.ToolbarListener
import app.resources.IconIds
import app.resources.ResString
import app.ui.binding.SearchListBinding
import app.ui.extensions.addScrollProgressListener
import app.ui.extensions.ContextUtils.hideKeyboard
import app.ui.extensions.resolveColor
import app.ui.extensions.secondaryTextColorFor
import app.ui.extensions.textColorForBackground
import app.ui.extensions.withAlpha
import app.viewmodel.resolveViewModel
import org.koin.androidx.viewmodel.ViewModelOwner
import app.ui.results.ResultsController
import ui.base.BaseFragment
import ui.helpcenter.ArticleAdapter
import ui.helpcenter.CategoryAdapter

class CategoriesFragment : BaseFragment() {

    interface Listener : ToolbarListener {
        fun onArticleClick(id: Int)
        fun onCategoryClick(category: CategoryItem)
        fun onSectionClick(section: KbSection)
    }

    companion object {
        fun newInstance() = CategoriesFragment()
    }

    private var _binding: SearchListBinding? = null
    /**
     * Throws if read before onCreateView or after onDestroyView, so any callback that touches the
     * view must run while the view exists.
     */
    private val binding get() = _binding!!

    private var listener: Listener? = null

    // The view model is scoped to this fragment's own store and saved state registry.
    private val viewModel: CategoriesViewModel by lazy(LazyThreadSafetyMode.NONE) {
        resolveViewModel(null, CategoriesViewModel::class, { ViewModelOwner.from(this, this) }, null)
    }

    /**
     * These are lazy properties of the fragment, not the view, so the same adapters and their
     * items are reused when the view is recreated.
     */
    private val categoriesAdapter by lazy(::createCategoriesAdapter)
    private val searchAdapter by lazy(::createSearchAdapter)
    private var _resultsController: ResultsController? = null
    /**
     * Built on first use against the current recycler view and then cached. onDestroyView clears
     * the cache, so the next view gets a new controller bound to its own list.
     */
    private val resultsController: ResultsController
        get() = _resultsController ?: ResultsController(binding.recyclerView, viewModel.options.theme.createCardTitleDescriptionTheme(requireContext()), categoriesAdapter, searchAdapter).also { _resultsController = it }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = SearchListBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
        // Dropped together with the binding because the controller holds the old recycler view.
        _resultsController = null
    }

    override fun onDestroy() {
        super.onDestroy()
        listener = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        viewModel.loadCategories()
    }

    override fun setupViews() {
        val context = requireContext()
        with(binding.recyclerView) {
            layoutManager = LinearLayoutManager(context)
            setHasFixedSize(true)

            // Returning false hides the keyboard on every touch but still lets the list scroll and
            // handle clicks.
            setOnTouchListener { _, _ ->
                requireContext().hideKeyboard()
                false
            }

            addScrollProgressListener {
                listener?.onOffsetChanged(it)
            }
        }

        // Loading stays on until the first categories emission reaches showCategories.
        binding.placeholder.toggleLoading(true)

        with(binding.searchField) {
            setIconLeft(IconIds.ic_search)
            setAfterTextChangedListener {
                // Blank text, such as only spaces, counts as empty and restores the category list.
                // Otherwise the progress shown here is replaced when results reach
                // showSearchResults.
                if (it.isNotBlank()) {
                    viewModel.search(it)
                    binding.placeholder.showProgress(true)
                } else {
                    resetSearch()
                }
            }
            // Only the Done action is consumed. Other IME actions return false and keep their
            // default handling.
            setEditorActionListener { _, actionId, _ ->
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    context.hideKeyboard()
                    true
                } else {
                    false
                }
            }
            setOnInputClickListener {}
            setOnFocusChangedListener {}
            setOnClearIconClick {
                resetSearch()
            }
            bindRecyclerView(binding.recyclerView)
        }

        listener?.onTitleChanged(getString(ResString.hckb_categories_title))
    }

    override fun setupArguments() {
        // Tied to viewLifecycleOwner, so each recreated view registers new observers and the old
        // ones stop with the old view.
        viewModel.categories.observe(viewLifecycleOwner, ::showCategories)
        viewModel.searchResults.observe(viewLifecycleOwner, ::showSearchResults)
    }

    override fun setupObservers() {
        val context = requireContext()
        val theme = viewModel.options.theme

        val secondaryTextColor = context.resolveColor(theme.messageArea.backgroundColor).secondaryTextColorFor()
        val textColor = context.resolveColor(theme.messageArea.backgroundColor).textColorForBackground()
        val backgroundColor = context.resolveColor(theme.chatArea.backgroundColor)
        // With a custom main color the input is white. Otherwise it takes the toolbar background,
        // and falls back to white when none is set.
        val inputColor = if(theme.usesCustomMainColor()) {
            Color.WHITE
        } else {
            theme.toolbarArea.backgroundColor
                ?.let(context::resolveColor)
                ?: Color.WHITE
        }

        with(binding) {
            layoutSearchList.setBackgroundColor(backgroundColor)

            with(placeholder) {
                setProgressColor(context.resolveColor(theme.chatArea.progressViewsColor))
                setIconTint(context.resolveColor(theme.chatArea.progressViewsColor))
                setPlaceholderColor(secondaryTextColor)
            }

            with(searchField) {
                setIconTint(textColor)
                setIconClearTint(textColor)
                setTextColor(secondaryTextColor)
                // The hint uses the secondary text color at 60% alpha.
                setHintColor(secondaryTextColor.withAlpha(.6f))
                setInputBackgroundColor(inputColor)
            }
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        if (context is Listener) {
            listener = context
        }
        // Checked after the context, so a parent fragment that implements Listener replaces an
        // activity that also does. A null parent fails the type check and leaves the listener as
        // it was.
        parentFragment.let {
            if (it is Listener) listener = it
        }
    }

    private fun handleEvent(event: KbSearchItem) {
        // Runs for every search-result tap, including header taps, which then dispatch nothing.
        context?.hideKeyboard()
        binding.searchField.clearFocus()

        when (event) {
            is KbSearchItem.ArticleItem -> listener?.onArticleClick(event.article.id)
            is KbSearchItem.CategoryItem -> listener?.onCategoryClick(event.category)
            is KbSearchItem.SectionItem -> listener?.onSectionClick(event.section)
            KbSearchItem.HeaderItem -> Unit
        }
    }

    private fun showCategories(data: List<CategoryItem>) {
        with(binding.placeholder) {
            toggleLoading(false)
        }
        categoriesAdapter.setItems(data)
        // Runs for every categories emission and asks the controller to show the category list.
        resultsController.showCategories()
    }

    private fun showSearchResults(data: List<KbSearchItem>) {
        with(binding.placeholder) {
            // An empty result list shows the empty-search title, message and icon instead of
            // hiding the placeholder. The adapter still receives the empty list.
            if (data.isEmpty()) {
                showTitleResource(ResString.search_empty_title, ResString.search_empty_message, IconIds.ic_search_empty)
            } else {
                hide()
            }
        }

        searchAdapter.setItems(data)
        resultsController.showSearchResults()
    }

    private fun resetSearch() {
        // Only switches the display back. The previous search results stay in searchAdapter.
        resultsController.showCategories()
        binding.placeholder.hide()
        context?.hideKeyboard()
    }

    /**
     * Category taps go straight to the listener, without the keyboard hiding and focus clearing
     * that search taps get through handleEvent.
     */
    private fun createCategoriesAdapter() = CategoryAdapter(requireContext(), viewModel.isSdkReady, viewModel.options.theme.createCardTitleDescriptionTheme(requireContext()), object : CategoryAdapter.OnCategoryClickListener {
        override fun onCategoryClick(category: CategoryItem) {
            listener?.onCategoryClick(category)
        }
    })

    /**
     * Search taps are routed through handleEvent, which dispatches by item type.
     */
    private fun createSearchAdapter() = ArticleAdapter(requireContext(), viewModel.isSdkReady, viewModel.options.theme.createCardTitleDescriptionTheme(requireContext()), object : ArticleAdapter.OnArticleClickListener {
        override fun onArticleClick(item: KbSearchItem) {
            handleEvent(item)
        }
    })
}
