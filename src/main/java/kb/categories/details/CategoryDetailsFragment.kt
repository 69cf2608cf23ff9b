/*
 * Shows a knowledge-base category as a scrolling list of article items, using the category id,
 * section id and title from its arguments bundle. When the view is created, it asks its
 * Koin-provided view model to load the category. The item list comes back through LiveData; it
 * fills the adapter, hides the loading placeholder and scrolls to the requested section header.
 * Taps, scroll offsets and title changes go to a host Listener, which is picked up at attach time
 * from the activity or parent fragment. The companion factory writes the three argument keys that
 * the lifecycle methods read back.
 */
package kb.categories.details

import android.content.Context
import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import androidx.recyclerview.widget.LinearLayoutManager
import app.knowledgebase.screens.ToolbarListener
import app.ui.binding.RecyclerPlaceholderBinding
import app.ui.extensions.ContextUtils
import app.ui.extensions.ViewUtils
import app.ui.extensions.addScrollProgressListener
import app.ui.extensions.secondaryTextColorFor
import articles.adapter.ArticleListAdapter
import decoration.SpacingDecoration
import app.knowledgebase.models.ArticleItem
import org.koin.androidx.viewmodel.ext.android.viewModel
import res.ResDimen
import ui.base.BaseFragment

class CategoryDetailsFragment : BaseFragment() {

    private val viewModel: CategoryDetailsViewModel by viewModel()

    /**
     * Non-null only between onCreateView and onDestroyView, so reading binding outside that window
     * throws through the !! assertion.
     */
    private var _binding: RecyclerPlaceholderBinding? = null
    private val binding: RecyclerPlaceholderBinding get() = _binding!!

    private var listener: Listener? = null

    /**
     * Stays -1 when the argument is absent or not an Int. Any value of zero or below skips the
     * section scroll in showCategories.
     */
    private var sectionId: Int = -1

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        sectionId = arguments?.get("section_id") as? Int ?: sectionId
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        _binding = RecyclerPlaceholderBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The fragment can outlive its view, so the binding is dropped here to stop holding the
        // destroyed view hierarchy.
        _binding = null
    }

    override fun onDetach() {
        super.onDetach()
        listener = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // A missing category id becomes -1, which loadCategoryDetails rejects, so the placeholder
        // never leaves its loading state, because only showCategories turns loading off.
        val categoryId = arguments?.get("category_id") as? Int ?: -1
        viewModel.loadCategoryDetails(categoryId)
    }

    override fun setupViews(): Unit = with(binding) {
        val context = requireContext()
        val theme = viewModel.options.theme

        recycler.setHasFixedSize(true)
        recycler.layoutManager = LinearLayoutManager(context)

        // padLastItem follows whether the SDK is ready. The same adapter instance is also handed
        // to both item decorations below.
        val adapter = ArticleListAdapter(
            context = context,
            padLastItem = viewModel.isSdkReady,
            theme = viewModel.options.theme.createCardTitleDescriptionTheme(requireContext()),
            itemListener = object : ArticleListAdapter.OnItemClickListener {
                override fun onItemClick(item: ArticleItem) {
                    // The tapped item's id is forwarded to the host as an article id.
                    listener?.onArticleClick(item.id)
                }
            }
        )
        recycler.adapter = adapter
        val dimensionSpacing = context.resources.getDimensionPixelSize(ResDimen.dividerSpacing)

        recycler.addItemDecoration(
            SpacingDecoration(
                listener = adapter,
                isTop = true,
                isBottom = true
            )
        )
        recycler.addScrollProgressListener { offset ->
            listener?.onOffsetChanged(offset)
        }

        // Adds a divider decoration on top of SpacingDecoration, using the divider dimension as
        // both top and bottom spacing.
        ViewUtils.addItemDecoration(
            recycler,
            topSpacing = dimensionSpacing,
            bottomSpacing = dimensionSpacing,
            color = Color.parseColor("#dcdcdc"),
            adapter = adapter
        )

        val backgroundColor = ContextUtils.getColor(context, theme.chatArea.backgroundColor)
        container.setBackgroundColor(backgroundColor)

        placeholder.toggleLoading(true)
        // The argument title is shown first, and a null title becomes an empty string.
        // showCategories later replaces it with the first loaded item's title, or with an empty
        // string when the list is empty.
        listener?.onTitleChanged(arguments?.getString("category_title") ?: "")
    }

    override fun setupArguments() {
        // Both streams are observed with viewLifecycleOwner, so updates stop when the view is
        // destroyed and a recreated view does not stack duplicate observers.
        viewModel.categories.observe(viewLifecycleOwner) { categories ->
            showCategories(categories)
        }
        viewModel.state.observe(viewLifecycleOwner) { state ->
            renderState(state)
        }
    }

    /**
     * The progress indicator takes the chat-area theme color, and the placeholder takes a
     * secondary color derived from the message-area background.
     */
    override fun setupObservers() = with(binding) {
        val context = requireContext()
        val theme = viewModel.options.theme

        val messageAreaBackgroundColor = ContextUtils.getColor(context, theme.messageArea.backgroundColor)
        val secondaryTextColor = messageAreaBackgroundColor.secondaryTextColorFor()

        val placeholderColor = secondaryTextColor
        placeholder.setProgressColor(ContextUtils.getColor(context, theme.chatArea.progressViewsColor))
        placeholder.setPlaceholderColor(placeholderColor)
    }

    /**
     * Runs on every categories emission, including the latest value LiveData replays to a new
     * observer, so the section scroll repeats after the view is recreated.
     */
    private fun showCategories(categories: List<ArticleItem>) = with(binding) {
        placeholder.toggleLoading(false)
        listener?.onTitleChanged(categories.firstOrNull()?.title.orEmpty())
        (recycler.adapter as ArticleListAdapter)
            .also { adapter ->
                adapter.setItems(categories)
                // Jump to the requested section once the items are in place
                if (sectionId > 0) {
                    // The cast above relies on setupViews having installed an ArticleListAdapter
                    // before any data arrives.
                    val position = adapter.indexOfSectionHeader(sectionId)
                    recycler.scrollToPosition(position)
                }
            }
    }

    private fun renderState(state: CategoryDetailsState) {
        when (state) {
            CategoryDetailsState.Loading -> {

            }
            CategoryDetailsState.Content -> {

            }
            CategoryDetailsState.Empty -> {

            }
            CategoryDetailsState.Error -> {

            }
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // When both the activity and the parent fragment implement Listener, the parent fragment
        // wins because it is assigned last. If neither does, listener stays null and every
        // callback is skipped.
        if (context is Listener) listener = context
        if (parentFragment is Listener) listener = parentFragment as Listener
    }

    /**
     * Extends ToolbarListener, whose onTitleChanged and onOffsetChanged this fragment also calls.
     */
    interface Listener : ToolbarListener {
        fun onArticleClick(id: Int)
    }

    companion object Factory {
        /**
         * These keys must match the ones read in onCreate, onViewCreated and setupViews.
         */
        fun newInstance(categoryId: Int, sectionId: Int, categoryTitle: String?): CategoryDetailsFragment {
            return CategoryDetailsFragment().apply {
                arguments = bundleOf(
                    "category_id" to categoryId,
                    "section_id" to sectionId,
                    "category_title" to categoryTitle
                )
            }
        }
    }
}
