/*
 * Hosts the knowledge-base screens as a stack of child fragments and keeps the toolbar in step
 * with them. The start screen comes from the arguments, and clicks from the categories, details
 * and article children push further screens, each push followed by scheduleBackCallbackUpdate.
 * Child screens report titles through onTitleChanged, which stores them by top fragment tag so
 * popBackStack can restore the title of the screen that becomes visible. The close button goes to
 * whichever parent fragment or host activity implements Listener.
 */
package app.knowledgebase.screens

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import androidx.core.view.isVisible
import app.R
import synevik.kbarticle.ArticleFragment
import app.knowledgebase.models.CategoryItem
import app.knowledgebase.models.KbSection
import app.ui.binding.HcFragmentKnowledgeBaseBinding
import app.ui.extensions.addFragmentWithAnimation
import app.ui.extensions.getColorCompat
import app.ui.extensions.getTopFragmentTagOrEmpty
import app.ui.extensions.ContextUtils.openPoweredByLink
import com.synevik.library.utils.views.HCBrandingView
import kb.categories.details.CategoryDetailsFragment
import org.koin.androidx.viewmodel.ext.android.viewModel
import ui.base.BaseFragment
import ui.kb.categories.CategoriesFragment

internal class KnowledgeBaseFragment : BaseFragment(), ArticleFragment.ArticleHost, CategoriesFragment.Listener,
    CategoryDetailsFragment.Listener {

    interface Listener : BaseFragment.BackHandler

    private var _binding: HcFragmentKnowledgeBaseBinding? = null
    /**
     * Set in onAttach and cleared in onDetach, so it is null while detached and the close button
     * then does nothing.
     */
    private var listener: Listener? = null

    private val viewModel: KnowledgeBaseViewModel by viewModel()
    /**
     * Maps a child fragment tag to the last title reported while that fragment was on top, and is
     * cleared when the stack empties.
     */
    private val titles = mutableMapOf<String, String>()

    /**
     * Valid only between onCreateView and onDestroyView; the !! throws outside that window.
     */
    private val binding get() = _binding!!

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The parent fragment is checked second, so when both implement Listener the parent wins.
        if (context is Listener) listener = context
        if (parentFragment is Listener) listener = parentFragment as Listener
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = HcFragmentKnowledgeBaseBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }

    override fun onDetach() {
        super.onDetach()
        listener = null
    }

    override fun onTitleChanged(title: String) {
        with(binding.toolbar) {
            setTitle(title)
            setHomeButtonVisible(hasBackStackEntries())
        }
        // Stored under the tag of the current top child so updateTitle can reuse it after a pop.
        titles[childFragmentManager.getTopFragmentTagOrEmpty()] = title
    }

    override fun onCategoryClick(item: CategoryItem) {
        // -1 fills the section slot and the category title becomes the section name.
        showCategoryDetails(item.id, -1, item.title)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        enableBackCallback(true)
    }

    override fun popBackStack() {
        super.popBackStack()
        // Runs after the pop so the lookup sees the new top fragment's tag.
        updateTitle()
        with(binding.toolbar) {
            setHomeButtonVisible(hasBackStackEntries())
            // The more button is hidden here until onArticleLinkChanged shows it again.
            setMoreButtonVisible(false)
        }
    }

    override fun onOffsetChanged(value: Float) {
        if (viewModel.isSdkReady) {
            // With a value of 0.96 the branding shows, and with 0.95 or less it hides; if the SDK
            // isn't ready, visibility is left as it is.
            binding.hcBrandingView.isVisible = value > HC_OFFSET_EPSILON
        }
    }

    override fun setupViews() {
        showInitialScreen()
        with(binding.hcBrandingView) {
            isVisible = viewModel.isSdkReady
            setOnClickListener { view -> openBrandingLink(this, view) }
        }
    }

    override fun onStackEmpty() {
        titles.clear()
    }

    override fun setupObservers() {
        with(requireContext()) {
            val theme = viewModel.options.theme
            val themeColor = getColorCompat(theme.chatArea.backgroundColor)
            with(binding) {
                fragmentContainer.setBackgroundColor(themeColor)
                with(toolbar) {
                    applyTheme(viewModel.options.theme)
                    setCloseButtonListener {
                        listener?.closeChats()
                    }
                    setHomeButtonListener { activity?.onBackPressed() }
                    // Falls back to an empty title when the argument is missing or isn't a String.
                    setTitle(arguments?.get(ARG_TITLE) as? String ?: "")
                    // Home starts hidden; onTitleChanged and popBackStack set it from
                    // hasBackStackEntries.
                    setHomeButtonVisible(false)
                }
                hcBrandingView.setTheme(theme)
            }
        }
    }

    override fun onArticleClick(articleId: Int) {
        openArticle(articleId)
    }

    override fun onSectionClick(item: KbSection) {
        // Passes the section's category id in the first slot, its own id as section, and no
        // section name.
        showCategoryDetails(item.category, item.id, null)
    }

    override fun onArticleLinkChanged(articleUrl: String?) {
        with(binding.toolbar) {
            setMoreButtonVisible(true)
            setMoreButtonEnabled(true)
            // Each call replaces the listener, and the button stays shown until the next
            // popBackStack hides it.
            setMoreButtonListener { onMoreButtonClicked() }
        }
    }

    private fun showInitialScreen() {
        // A missing or non-String type falls back to categories; any other unknown value shows no
        // screen.
        when (arguments?.get(ARG_TYPE) as? String ?: ARG_TYPE_CATEGORIES) {
            ARG_TYPE_CATEGORIES -> showCategories()
            // Without an Int article id, article -1 is opened.
            ARG_TYPE_PREVIEW -> openArticle(arguments?.get(ARG_ARTICLE_ID) as? Int ?: -1)
        }
    }

    // Clicks only count while the branding view is fully shown
    private fun openBrandingLink(branding: HCBrandingView, view: View) {
        if (view.alpha == 1f) {
            openPoweredByLink(branding.context)
        }
    }

    private fun openArticle(articleId: Int) {
        childFragmentManager.addFragmentWithAnimation(
            containedId = R.id.fragment_container,
            fragment = ArticleFragment.newInstance(articleId),
            tag = TAG_ARTICLE,
            enterAnim = R.anim.hc_slide_in,
            exitAnim = R.anim.hc_slide_out
        )
        scheduleBackCallbackUpdate()
    }

    private fun showCategories() {
        childFragmentManager.addFragmentWithAnimation(
            containedId = R.id.fragment_container,
            fragment = CategoriesFragment.newInstance(),
            tag = TAG_CATEGORIES
        )
        scheduleBackCallbackUpdate()
    }

    private fun showCategoryDetails(article: Int, section: Int, sectionName: String?) {
        childFragmentManager.addFragmentWithAnimation(
            containedId = R.id.fragment_container,
            fragment = CategoryDetailsFragment.newInstance(article, section, sectionName),
            tag = TAG_CATEGORY_DETAILS,
            enterAnim = R.anim.hc_slide_in,
            exitAnim = R.anim.hc_slide_out
        )
        scheduleBackCallbackUpdate()
    }

    private fun updateTitle() {
        with(binding.toolbar) {
            setTitle(titles[childFragmentManager.getTopFragmentTagOrEmpty()] ?: "")
        }
    }

    /**
     * Does nothing when no fragment carries the article tag.
     */
    private fun onMoreButtonClicked() {
        (childFragmentManager.findFragmentByTag(TAG_ARTICLE) as ArticleFragment?)?.showArticleMenu()
    }

    companion object {

        private const val ARG_TYPE = "type"
        private const val ARG_TYPE_CATEGORIES = "TYPE_CATEGORIES"
        private const val ARG_TYPE_PREVIEW = "TYPE_PREVIEW"
        private const val ARG_ARTICLE_ID = "article_id"
        private const val ARG_TITLE = "article_name"

        private const val TAG_ARTICLE = "HcKbArticleFragment"
        private const val TAG_CATEGORIES = "HcKbCategoriesFragment"
        private const val TAG_CATEGORY_DETAILS = "HcKbCategoryDetailsFragment"

        /**
         * Branding shows only when the offset is strictly above this value.
         */
        private const val HC_OFFSET_EPSILON = 0.95f

        fun create(): KnowledgeBaseFragment {
            return KnowledgeBaseFragment().apply {
                // Only the categories start is set here; the preview start needs ARG_TYPE_PREVIEW
                // and ARG_ARTICLE_ID in the arguments.
                arguments = bundleOf(ARG_TYPE to ARG_TYPE_CATEGORIES)
            }
        }
    }
}
