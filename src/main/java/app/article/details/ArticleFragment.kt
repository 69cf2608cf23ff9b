/*
 * Shows one knowledge base article. The fragment reads an article id from its arguments, asks
 * ArticleViewModel to load it, and renders each observed ArticleState as a loading placeholder, an
 * error message or the bound article. The article body goes into an ArticleWebView, whose listener
 * reveals the content once the page is ready and sends link and image taps to a browser intent or
 * the image previewer. A rating block in the overlay passes ratings back to the view model. While
 * the fragment is resumed, a scroll listener reports reading progress to the parent
 * ArticleListener and to a horizontal bar.
 */
package app.article.details

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.Rect
import android.net.Uri
import android.os.Bundle
import android.text.SpannableString
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.FrameLayout
import androidx.core.graphics.ColorUtils
import androidx.core.os.bundleOf
import androidx.core.view.children
import com.synevik.agent2.R
import com.synevik.library.core.SyneVik
import com.synevik.library.core.options.design.HCTheme
import com.synevik.library.ui.screens.knowledge_base.article.ArticleWebView
import com.synevik.library.ui.screens.previewer_image.HCImagePreviewerActivity
import com.synevik.library.utils.views.rating_view.HCRatingBlock
import app.knowledgebase.screens.ToolbarListener
import app.knowledgebase.models.KbArticle
import app.ui.BaseFragment
import app.ui.binding.ArticleScreenBinding
import app.ui.extensions.secondaryTextColorFor
import app.ui.extensions.ContextUtils
import app.ui.extensions.sendEvent
import app.ui.extensions.TextUtils2
import app.ui.extensions.ViewUtils
import org.koin.androidx.viewmodel.ext.android.viewModel

/**
 *  Fragment for viewing an article.
 */

internal class ArticleFragment : BaseFragment(), ViewTreeObserver.OnScrollChangedListener {

    /**
     * Set in onCreateView and cleared in onDestroyView, so the fragment holds no views after they
     * are destroyed.
     */
    private var binding: ArticleScreenBinding? = null

    /**
     * Non-null accessor for binding; the !! throws a NullPointerException if used outside the
     * onCreateView to onDestroyView window, including from callbacks that fire late.
     */
    private val safeBinding: ArticleScreenBinding
        get() = binding!!

    /**
     * Created in setupRatingBlock; bindArticle restores the article's saved rating into it.
     */
    private var ratingBlock: HCRatingBlock? = null
    /**
     * Set in onAttach only when the parent fragment or host implements ArticleListener, and
     * cleared in onDetach, so every call on it is null-safe.
     */
    private var listener: ArticleListener? = null

    private val viewModel: ArticleViewModel by viewModel()

    private val theme: HCTheme by lazy {
        HCTheme.Builder(R.color.hc_main_color).build()
    }

    /**
     * When true, onScrollChanged results are dropped; handleState sets it true for Loading and
     * false for Loaded and Error.
     */
    private var isScrollEnabled = true

    /**
     * Colors the whole label, with the span running from 0 to the label's length.
     */
    private fun createColoredSpan(label: String, color: Int): SpannableString {
        val spannable = SpannableString(label)
        spannable.setSpan(ForegroundColorSpan(color), 0, spannable.length, Spanned.SPAN_EXCLUSIVE_INCLUSIVE)
        return spannable
    }

    /**
     * Wires the web view callbacks and creates the rating block; onViewCreated calls it before
     * observing state, so both exist when the first Loaded state arrives.
     */
    private fun setupRatingBlock() {
        safeBinding.articleWebView.setListener(object : ArticleWebView.Listener {
            override fun onUrlClicked(url: String) {
                openExternalUrl(url)
            }

            override fun onImageClicked(imageUrl: String) {
                openImagePreview(imageUrl)
            }

            // Content stays invisible behind the loading placeholder until the web view reports
            // that the page is ready.
            override fun onPageReady() = with(safeBinding) {
                scrollContentContainer.visibility = View.VISIBLE
                placeholder.toggleLoading(false)
                Unit
            }
        })

        // The selected rating goes to the view model, which rates the loaded article.
        ratingBlock = HCRatingBlock(
            requireContext(),
            theme.chatArea
        ) { viewModel.rateArticle(it) }
        safeBinding.overlay.addView(ratingBlock)
    }

    /**
     * Fills the header, author block and rating from a loaded article, then hands the content to
     * the web view; it does nothing if the fragment has no context.
     */
    private fun bindArticle(article: KbArticle) = safeBinding.run {
        val context = context ?: return@run

        // Clears the toolbar title and passes the article URL to the listener; the title text
        // itself goes into the header views below.
        listener?.onTitleChanged("")
        listener?.onUrlSelected(article.url)
        emojiSubtitle.text = article.title
        emojiTitle.text = article.subtitle

        // The author comes from the view model's lookup by the article's author id; without one,
        // the whole author block is hidden.
        val assignee = viewModel.author
        if (assignee == null) {
            authorInfoContainer.visibility = View.GONE
        } else {
            authorInfoContainer.setVisibility(View.VISIBLE)
            // Same derivation as primaryTextColor in applyThemeColors, so the author's name
            // matches the title color.
            val color = theme.messageArea.backgroundColor
                .run { ContextUtils.getColor(context, this) }
                .run { secondaryTextColorFor() }
            val writtenBy = TextUtils2.formatSpanned(
                context,
                R.string.hckb_written_by,
                createColoredSpan(assignee.formatName(true), color),
            )
            footer.text = writtenBy
            caption.text = getString(R.string.hckb_updated_at, article.updatedAt)
            // Falls back in order: the author's own color when non-zero, then the theme's avatar
            // placeholder color, then a fixed color.
            val avatarColor = assignee.backgroundColor.takeIf { it != 0 }
                ?: theme.chatArea.avatarTheme
                    ?.avatarPlaceholderBackgroundColor
                    ?.let { ContextUtils.getColor(context, it.toInt()) }
                ?: -12483341
            ViewUtils.run { authorAvatar.setAvatar(
                app.text.ChatTextFormatter.format(0, assignee.avatarUrl),
                TextUtils2.initials(assignee.name),
                avatarColor,
            ) }
        }
        // Does nothing if the rating block has not been created.
        ratingBlock?.setCheckedId(article.rating)
        // Null content loads as an empty string.
        setArticleContent(article.content.orEmpty())
    }

    /**
     * Each branch evaluates to Unit, so the when can be the function's expression body.
     */
    private fun handleState(state: ArticleState) = when (state) {
        ArticleState.Loading -> Unit.also {
            // Scroll progress updates are suppressed while the article is loading
            isScrollEnabled = true
            safeBinding.run {
                placeholder.toggleLoading(true)
                scrollContentContainer.visibility = View.INVISIBLE
            }
        }
        is ArticleState.Loaded -> Unit.also {
            // Scroll progress updates resume once an article or an error is shown.
            isScrollEnabled = false
            val article = state.article
            bindArticle(article)
        }
        ArticleState.Error -> Unit.also {
            isScrollEnabled = false
            safeBinding.placeholder.showMessageResource(R.string.hckb_error_cant_open_article)
        }
    }

    private fun setArticleContent(content: String) {
        safeBinding.articleWebView.loadContent(content)
    }

    /**
     * Derives colors once per view: primaryTextColor is the secondary text color computed for the
     * message background, and secondaryTextColor is that color with alpha 130 of 255, about 51
     * percent opacity.
     */
    private fun applyThemeColors() {
        val context = requireContext()
        val primaryTextColor = theme.messageArea.backgroundColor
            .run { ContextUtils.getColor(context, this) }
            .run { secondaryTextColorFor() }
        val secondaryTextColor = ColorUtils.setAlphaComponent(primaryTextColor, 130)
        safeBinding.run {
            emojiSubtitle.setTextColor(primaryTextColor)
            footer.setTextColor(secondaryTextColor)
            emojiTitle.setTextColor(secondaryTextColor)
            caption.setTextColor(secondaryTextColor)
            placeholder.setProgressColor(
                ContextUtils.getColor(context, theme.chatArea.progressViewsColor)
            )
            placeholder.setPlaceholderColor(primaryTextColor)
            topDivider.setBackgroundColor(
                ContextUtils.getColor(context, theme.messageArea.outlineColor)
            )
            footerDivider.setBackgroundColor(
                ContextUtils.getColor(context, theme.messageArea.outlineColor)
            )
            articleWebView.setTheme(theme)
            ContextUtils.getColor(context, theme.chatArea.backgroundColor).also {
                contentFrame.setBackgroundColor(it)
            }
            // Falls back to white when the theme has no toolbar background color.
            progressHorizontal.setBackgroundColor(
                theme.toolbarArea.backgroundColor?.let { ContextUtils.getColor(context, it.toInt()) }
                    ?: Color.WHITE
            )
        }
    }

    /**
     * Passes the author name and the article's update time along with the tapped image URL.
     */
    private fun openImagePreview(url: String) {
        val context = context ?: return
        val authorName = viewModel.author?.name
        val photo = previewer.ImagePreviewParams.Builder().apply {
            setDate(viewModel.articleDate)
            setAuthor(authorName)
            setDark(true)
            setImageUrl(url)
        }.build()
        HCImagePreviewerActivity.open(context, photo)
    }

    /**
     * Forwards progress only when isScrollEnabled is false, that is, after a Loaded or Error
     * state.
     */
    private fun updateScrollProgress(scrollProgress: Float, visibleProgress: Float) {
        if (!isScrollEnabled) {
            listener?.onOffsetChanged(visibleProgress)
            updateProgressWidth(scrollProgress)
        }
    }

    /**
     * Sets the bar width to a fraction of its parent's width: a 1080 px parent at progress 0.25
     * gives 270 px. The cast requires the bar to sit in a FrameLayout.
     */
    private fun updateProgressWidth(progress: Float) {
        val progressBar = safeBinding.progressHorizontal
        val progressBarParams = progressBar.layoutParams
        progressBarParams as FrameLayout.LayoutParams
        val container = safeBinding.progressHorizontal.parent
        progressBarParams.width = ((container as View).width * progress).toInt()
        progressBar.layoutParams = progressBarParams
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        binding = ArticleScreenBinding.inflate(inflater, container, false)
        return safeBinding.root
    }

    /**
     * Detaches the web view listener and stops loading before dropping the binding, so late page
     * callbacks do not reach safeBinding once binding is null.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        safeBinding.articleWebView.setListener(null)
        safeBinding.articleWebView.stopLoading()
        safeBinding.scrollContentContainer.viewTreeObserver.removeOnScrollChangedListener(this)
        binding = null
        ratingBlock = null
    }

    override fun onDetach() {
        super.onDetach()
        listener = null
    }

    /**
     * Scroll listening is limited to the resumed state and is paired with the registration in
     * onResume.
     */
    override fun onPause() {
        super.onPause()
        safeBinding.scrollContentContainer.viewTreeObserver.removeOnScrollChangedListener(this)
    }

    override fun onResume() {
        super.onResume()
        safeBinding.scrollContentContainer.viewTreeObserver.addOnScrollChangedListener(this)
    }

    /**
     * Setup order matters: the rating block and web view listener exist, and colors are applied,
     * before state is observed, so the first emitted state finds them ready.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupRatingBlock()
        applyThemeColors()
        viewModel.stateLiveData.observe(viewLifecycleOwner) { handleState(it) }
        // Bundle.getInt returns 0 for a missing key, so this error path runs only when the
        // fragment has no arguments bundle at all.
        val articleId = arguments?.getInt(ARG_ARTICLE_ID) ?: run {
            safeBinding.placeholder.showMessageResource(R.string.hckb_error_cant_open_article)
            return
        }
        viewModel.loadArticle(articleId)
    }

    /**
     * Computes two fractions. scrollProgress is scrollY over the scrollable range, which is the
     * child's bottom minus the view height: a 3000 px child in a 1000 px view scrolled 500 px
     * gives 500/2000 = 0.25, clamped to 0..1. visibleProgress is the visible height of the first
     * content child over its full height, or 0 when none of it is on screen.
     */
    override fun onScrollChanged() {
        val scrollProgress = safeBinding.scrollContentContainer.run {
            val scrollView = this
            val scrollViewHeight = scrollView.getChildAt(0).bottom - scrollView.height
            (scrollView.scrollY.toFloat() / scrollViewHeight.toFloat())
        }.coerceIn(0f, 1f)
        // Stops if the content container has no children.
        val child = (safeBinding.scrollContentContainer.getChildAt(0) as ViewGroup)
            .children.firstOrNull() ?: return
        val childOffset = Rect()
        // getLocalVisibleRect overwrites this rect with the child's visible part in its own
        // coordinates and returns whether any of it is visible.
        safeBinding.scrollContentContainer.getHitRect(childOffset)
        val hasValue = child.getLocalVisibleRect(childOffset)
        val submitProgress = if (hasValue) {
            childOffset.height().toFloat() / child.height.toFloat()
        } else {
            0f
        }
        updateScrollProgress(scrollProgress, submitProgress)
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // A parent fragment takes priority over the host context as the listener.
        val parent = parentFragment ?: context
        if (parent is ArticleListener) {
            listener = parent
        }
    }

    /**
     * Reports the URL as an event first, then normalizes it with TextUtils2.withHttpScheme before
     * building the view intent.
     */
    fun openExternalUrl(url: String) {
        sendEvent(
            context,
            SyneVik.Event.ON_ANY_OTHER_URL,
            data = mapOf("HC_URL" to url),
        )
        val browserUrl = TextUtils2.withHttpScheme(url)
        val intent = Intent(Intent.ACTION_VIEW).apply {
            data = Uri.parse(browserUrl)
        }
        startActivity(intent)
    }

    /**
     * Callbacks the fragment sends to its parent; onUrlSelected defaults to a no-op, so
     * implementers may ignore it.
     */
    interface ArticleListener : ToolbarListener {

        fun onUrlSelected(articleUrl: String?) {}
    }

    companion object {
        private const val ARG_ARTICLE_ID = "articleId"

        /**
         * Stores the article id under ARG_ARTICLE_ID, where onViewCreated reads it back.
         */
        fun newInstance(articleId: Int) = ArticleFragment().apply {
            arguments = bundleOf(
                ARG_ARTICLE_ID to articleId,
            )
        }
    }
}
