/*
 * Lists knowledge base sections followed by articles in one RecyclerView, using a ConcatAdapter.
 * The content comes from the "data" argument; without it, the view model loads sections and its
 * observer fills the lists. Tapping a section asks the view model for its articles, and the loaded
 * articles go to the parent through showCategories instead of into this list. Taps on articles are
 * passed to the same parent listener, which is set only when the parent fragment implements
 * ArticlesListener.
 */
package app.kb.ui

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import androidx.recyclerview.widget.ConcatAdapter
import androidx.recyclerview.widget.LinearLayoutManager
import app.articles.search.CategoriesViewModel
import app.binding.BottomListDataBinding
import app.bookmarks.BookmarkAdapter
import app.chat.model3.KbArticleSummary
import app.files.ui.FileItemAdapter
import app.kb.articles.KbArticlesFragment
import app.knowledgebase.models.KbArticle
import app.kb.models.KbContent
import app.knowledgebase.models.KbSection
import app.ui.BaseFragment
import app.ui.extensions.ContextUtils
import app.ui.extensions.addDivider
import app.ui.extensions.getDimensionPixelSize as getDimenPx
import com.synevik.agent2.R
import org.koin.androidx.viewmodel.ext.android.viewModel

class ArticlesFragment : BaseFragment() {

    companion object Factory {
        /**
         * Stores the content under "data", which onViewCreated reads back. bundleOf accepts only
         * types a Bundle can hold, such as Parcelable or Serializable.
         */
        fun newInstance(data: KbContent) = ArticlesFragment().apply {
            arguments = bundleOf("data" to data)
        }
    }

    interface ArticlesListener : KbArticlesFragment.ArticlesCallbacks {
        /**
         * Receives the articles loaded for a tapped section.
         */
        fun showCategories(categories: List<KbArticle>)
    }

    /**
     * This stays null when the parent does not implement the interface, and every callback is then
     * skipped.
     */
    private var listener: ArticlesListener? = null
    private var binding: BottomListDataBinding? = null
    /**
     * Both adapters live as long as the fragment, across view recreation, and are attached again
     * in setupRecyclerView.
     */
    private val categoryAdapter = createCategoryAdapter()
    private val articleAdapter = createArticleAdapter()
    private val viewModel: CategoriesViewModel by viewModel()

    /**
     * A tap on a row opens the article, while the send action passes a KbArticleSummary wrapping
     * it.
     */
    private fun createArticleAdapter() = FileItemAdapter(object : FileItemAdapter.FileItemListener {
        override fun onItemClick(item: KbArticle) {
            listener?.onKbArticleSelected(item)
        }

        override fun onSendClick(item: KbArticle) {
            listener?.onArticleSelected(KbArticleSummary(item))
        }
    })

    private fun createCategoryAdapter() = BookmarkAdapter(object : BookmarkAdapter.BookmarkClickListener {
        override fun onBookmarkClick(item: KbSection) {
            // Its articles are fetched by its category and its own id.
            viewModel.loadArticles(item.category, item.id)
        }
    })

    /**
     * Requires the binding to exist, so it must run between onCreateView and onDestroyView.
     */
    private fun setupRecyclerView() = binding!!.run {
        actionBack.setOnClickListener { listener?.close() }

        dataList.apply {
            layoutManager = LinearLayoutManager(context)
            // Section rows come first and article rows follow, in the order the adapters are
            // given.
            adapter = ConcatAdapter(categoryAdapter, articleAdapter)
            val mainDividerColor = ContextUtils.getColor(context, R.color.default_divider_color)
            val topDividerOffset = context.getDimenPx(R.dimen.icon_chats_margin)
            val bottomDividerOffset = context.getDimenPx(R.dimen.icon_chats_margin)
            addDivider(
                topOffset = topDividerOffset,
                bottomOffset = bottomDividerOffset,
                colorInt = mainDividerColor,
            )
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = BottomListDataBinding.inflate(inflater, container, false)
        return binding!!.root
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Only the parent fragment is checked, so a fragment hosted directly by an activity gets
        // no listener.
        val fragment = parentFragment ?: return
        if (fragment is ArticlesListener) {
            listener = fragment
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Detaching the adapter before dropping the binding releases the RecyclerView, since the
        // adapters outlive the view.
        binding?.dataList?.adapter = null
        binding = null
    }

    override fun onDetach() {
        super.onDetach()
        listener = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupRecyclerView()
        // The safe cast yields null when the argument is missing or of another type, which leads
        // to the loading branch.
        val content = arguments?.get("data") as? KbContent
        if (content == null) {
            // No content was passed in, so it is loaded for the given category (-1 if none)
            val category = arguments?.get("category") as? Int ?: -1
            viewModel.loadSections(category)
        } else {
            // The content is already known, so the placeholder is hidden at once instead of
            // waiting for the sections observer.
            binding!!.placeholder.hide()
            showContent(content)
        }
    }

    private fun showContent(content: KbContent) {
        // Both lists are replaced together, so sections and articles always come from the same
        // KbContent.
        categoryAdapter.submitList(content.sections)
        articleAdapter.submitList(content.articles)
    }

    override fun initViews() {
        super.initViews()
        // The observers are tied to the view lifecycle, so they stop when the view is destroyed
        // and do not touch a null binding.
        viewModel.sections.observe(viewLifecycleOwner) { content ->
            binding?.placeholder?.hide()
            showContent(content)
        }
        viewModel.articles.observe(viewLifecycleOwner) { articles ->
            onArticlesLoaded(articles)
        }
    }

    private fun onArticlesLoaded(articles: List<KbArticle>) {
        // A section's articles are passed up to the parent instead of being shown in
        // articleAdapter.
        listener?.showCategories(articles)
    }
}
