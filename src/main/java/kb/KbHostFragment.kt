/*
 * Hosts a stack of knowledge-base child screens inside one FragmentContainerView that it builds
 * itself, and routes navigation events coming from those children. On first creation onViewCreated
 * picks the starting screen: an article when an "article_id" argument is present, otherwise the
 * search screen. Child callbacks (openArticle, showCategories with a list, onKbArticleSelected)
 * add more child fragments to the same container. Every method that shows a child reads the
 * container id from view?.id and returns early when there is no view. Search clicks, summary
 * selections and back requests go up to listener, which is the parent fragment when it implements
 * Callbacks.
 */
package kb

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.core.os.bundleOf
import androidx.fragment.app.FragmentContainerView
import app.ui.BackAwareFragment
import app.chat.model3.KbArticleSummary
import com.synevik.agent2.R
import app.ui.extensions.addFragmentWithAnimation
import app.ui.extensions.replaceFragmentWithAnimation
import app.article.details.ArticleContainerFragment
import app.kb.articles.KbArticlesFragment
import app.articles.search.ArticleSearchFragment
import app.kb.models.KbContent
import app.knowledgebase.models.KbArticle
import app.kb.ui.ArticlesFragment

class KbHostFragment : BackAwareFragment(),
    ArticleSearchFragment.Callbacks,
    KbArticlesFragment.ArticlesCallbacks,
    ArticlesFragment.ArticlesListener,
    ArticleContainerFragment.ArticleSelectListener {

    /**
     * Set in onAttach only when the parent fragment implements Callbacks, and cleared in onDetach;
     * while null, forwarded events are dropped.
     */
    private var listener: Callbacks? = null

    /**
     * Starting screen for newInstance; it goes through the replace helper with anim_hc_none for
     * both animations, so the first article appears without a slide.
     */
    private fun showArticle(articleId: Int) {
        val containerId = view?.id ?: return
        childFragmentManager.replaceFragmentWithAnimation(
            containerId,
            ArticleContainerFragment.newInstanceById(articleId),
            "KbArticleFragment",
            R.anim.anim_hc_none,
            R.anim.anim_hc_none
        )
    }

    /**
     * Starting screen when no article id was given; the search fragment is tagged
     * "CategoriesFragment" and shown with no motion.
     */
    private fun showCategories() {
        val containerId = view?.id ?: return
        childFragmentManager.addFragmentWithAnimation(
            containerId,
            ArticleSearchFragment.newInstance(),
            "CategoriesFragment",
            R.anim.anim_hc_none,
            R.anim.anim_hc_none
        )
    }

    /**
     * The container is built in code instead of inflated from a layout, and fills its parent in
     * both directions.
     */
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return FragmentContainerView(requireContext()).apply {
            layoutParams = FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT
            )
            // A generated id gives the child fragment manager a container to target; every show or
            // open method reads it back through view?.id. It is kept across recreation, so the
            // restored child screens find their container again.
            id = savedInstanceState?.getInt("container_id")?.takeIf { it != 0 } ?: View.generateViewId()
        }
    }

    /**
     * Without the saved id, child fragments restored after recreation would look for a container
     * id that no longer exists.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // When there is no view nothing is saved, and getInt then returns 0, which onCreateView's
        // takeIf treats as absent so that a new id is generated.
        view?.let { outState.putInt("container_id", it.id) }
    }

    /**
     * Opens a section's article list from KbContent with a slide from the right.
     */
    override fun openArticle(data: KbContent) {
        val containerId = view?.id ?: return
        childFragmentManager.addFragmentWithAnimation(
            containerId,
            ArticlesFragment.newInstance(data),
            "SectionsFragment",
            R.anim.anim_hc_enter_from_right,
            R.anim.anim_hc_exit_to_right
        )
    }

    override fun onDetach() {
        super.onDetach()
        listener = null
    }

    /**
     * Uses the same "KbArticleFragment" tag as showArticle, so a lookup by that tag matches either
     * one.
     */
    override fun onKbArticleSelected(article: KbArticle) {
        val containerId = view?.id ?: return
        childFragmentManager.addFragmentWithAnimation(
            containerId,
            ArticleContainerFragment.newInstance(article),
            "KbArticleFragment",
            R.anim.anim_hc_enter_from_right,
            R.anim.anim_hc_exit_to_right
        )
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // as? Int gives null for a missing or non-Int value, so newInstance(42) leads to
        // showArticle(42), while create(), which sets no arguments, leads to showCategories().
        val articleId = arguments?.get("article_id") as? Int
        // After recreation the child manager restores its own children, so showing the start
        // screen again would stack a duplicate.
        if (savedInstanceState != null) return
        if (articleId == null) showCategories() else showArticle(articleId)
    }

    /**
     * A close request from a child is treated as a back press on this host.
     */
    override fun close() {
        handleBack()
    }

    override fun onSearchInputClicked() {
        listener?.openSearch()
    }

    override fun onArticleSelected(article: KbArticleSummary) {
        listener?.onArticleClick(article)
    }

    /**
     * Public overload driven by a child with a list of articles, separate from the private
     * no-argument starting screen.
     */
    override fun showCategories(articles: List<KbArticle>) {
        val containerId = view?.id ?: return
        childFragmentManager.addFragmentWithAnimation(
            containerId,
            KbArticlesFragment.newInstance(articles),
            "ArticlesFragment",
            R.anim.anim_hc_enter_from_right,
            R.anim.anim_hc_exit_to_right
        )
    }

    override fun onBack() {
        listener?.onBackRequested()
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Only a parent fragment can become the listener; the host activity is never checked.
        val parent = parentFragment ?: return
        if (parent is Callbacks) {
            listener = parent
        }
    }

    /**
     * onBackRequested, used by onBack, comes from BackAwareFragment.BackCallback.
     */
    interface Callbacks : BackAwareFragment.BackCallback {
        fun openSearch()
        fun onArticleClick(article: KbArticleSummary)
    }

    companion object {
        fun create(): KbHostFragment {
            return KbHostFragment()
        }

        fun newInstance(articleId: Int): KbHostFragment {
            return KbHostFragment().apply {
                arguments = bundleOf("article_id" to articleId)
            }
        }
    }
}
