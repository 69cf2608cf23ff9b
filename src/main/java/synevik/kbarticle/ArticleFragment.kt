/*
 * Shows one knowledge-base article. The fragment reads the article id from its arguments, asks
 * ArticleViewModel to load it, and redraws itself from each ArticleState that the view model
 * publishes. A loaded article fills the title, subtitle, author block and rating, then passes its
 * content to the web view, which reveals the scroll container once it reports the page ready.
 * While the fragment is resumed, scroll changes resize a horizontal progress bar and report to the
 * host how much of the first content item is visible. The host is taken in onAttach from the
 * parent fragment or the context, and gets toolbar and link updates only if it implements
 * ArticleHost.
 */
package synevik.kbarticle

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
import app.dialogs.showDefaultThemedMenu
import app.knowledgebase.screens.ToolbarListener
import app.ui.binding.ArticleScreenBinding
import app.ui.extensions.ContextUtils
import app.ui.extensions.sendEvent
import app.ui.extensions.TextUtils2
import app.ui.extensions.ViewUtils
import app.ui.extensions.secondaryTextColorFor
import app.ui.extensions.shareContent
import bottommenu.BottomMenu.BottomMenuListener
import bottommenu.BottomMenu.MenuData
import bottommenu.MenuItem2.ItemAction
import app.text.ChatTextFormatter
import com.synevik.library.core.SyneVik
import com.synevik.library.ui.screens.knowledge_base.article.ArticleWebView
import com.synevik.library.ui.screens.previewer_image.HCImagePreviewerActivity
import com.synevik.library.utils.views.rating_view.HCRatingBlock
import app.knowledgebase.models.KbArticle
import menu.MenuFactory
import org.koin.androidx.viewmodel.ext.android.viewModel
import previewer.ImagePreviewParams
import res.ResString
import ui.base.BaseFragment

class ArticleFragment : BaseFragment(), ViewTreeObserver.OnScrollChangedListener {
    /**
     * Koin supplies this view model, which keeps the article, its author and its options.
     */
    private val viewModel: ArticleViewModel by viewModel()
    private var ratingBlock: HCRatingBlock? = null
    /**
     * Null when neither the parent fragment nor the context implements ArticleHost, so every host
     * call uses a safe call.
     */
    private var host: ArticleHost? = null

    /**
     * Holds a value only between onCreateView and onDestroyView, so requireBinding throws if it is
     * called outside that window.
     */
    private var binding: ArticleScreenBinding? = null
    private fun requireBinding() = binding!!

    /**
     * Starts as true, so scroll events that arrive before the first Loaded state do not move the
     * progress bar or the toolbar.
     */
    private var isLoading = true

    interface ArticleHost : ToolbarListener {
        fun onArticleLinkChanged(link: String?)
    }

    private fun buildColoredText(
        text: String,
        color: Int
    ): SpannableString {
        // The span covers the whole string, and because the end is inclusive, text added at the
        // end would take the same color.
        return SpannableString(text).apply {
            setSpan(
                ForegroundColorSpan(color),
                0,
                length,
                Spanned.SPAN_EXCLUSIVE_INCLUSIVE
            )
        }
    }

    private fun showArticle(article: KbArticle) {
        val binding = requireBinding()
        // Returns without drawing anything when the fragment is no longer attached.
        val context = context ?: return

        // Clears the toolbar title, because the article title appears inside the content. The
        // article URL goes to the host for its link actions.
        host?.onTitleChanged("")
        host?.onArticleLinkChanged(article.url)

        binding.emojiSubtitle.text = article.subtitle
        binding.emojiTitle.text = article.title

        val author = viewModel.author
        // The author comes from the authorId that the view model stored before it posted Loaded.
        // If there is no author, the whole author block is hidden.
        if (author == null) {
            binding.authorInfoContainer.visibility = View.GONE
        } else {
            binding.authorInfoContainer.visibility = View.VISIBLE

            val infoTextColor: Int = ContextUtils.getColor(
                context,
                viewModel.options.theme.messageArea.backgroundColor
            ).secondaryTextColorFor()

            // Inserts the author's name, colored with the secondary color derived from the message
            // area background, into the author format string.
            val caption = TextUtils2.formatSpanned(
                context,
                ResString.authorFormat,
                buildColoredText(author.formatName(true), infoTextColor)
            )
            binding.footer.text = caption
            binding.caption.text = getString(ResString.dateFormat, article.date)

            // A nonzero avatarColor on the agent wins. Otherwise the theme's placeholder color
            // resource is used, and the fixed fallback applies when the theme has none.
            val avatarColor = if (author.avatarColor != 0) {
                author.avatarColor
            } else {
                viewModel.options.theme.chatArea.avatarTheme?.avatarPlaceholderBackgroundColor
                    ?.toInt()?.let {
                        ContextUtils.getColor(context, it)
                    } ?: -12483341
            }

            // The avatar gets the image URL, the name's initials and the chosen color, so the
            // initials can show when the image is missing.
            ViewUtils.run { binding.authorAvatar.setAvatar(
                ChatTextFormatter.format(0, author.avatarUrl),
                TextUtils2.initials(author.name),
                avatarColor
            ) }
        }

        // Safe call, because ratingBlock exists only after setupViews.
        ratingBlock?.setCheckedId(article.rating)
        // Loading the content does not show it yet. The scroll container stays invisible until the
        // web view calls onPageReady.
        loadArticleContent(article.content)
    }

    private fun loadArticleContent(content: String?) {
        // A null body is loaded as an empty string.
        requireBinding().articleWebView.loadContent(content.orEmpty())
    }

    private fun onArticleStateChanged(state: ArticleState) {
        when (state) {
            is ArticleState.Loading -> {
                // Setting isLoading pauses scroll handling. INVISIBLE hides the content but keeps
                // its layout space while the spinner runs.
                isLoading = true
                requireBinding().placeholder.toggleLoading(true)
                requireBinding().scrollContentContainer.visibility = View.INVISIBLE
            }

            is ArticleState.Loaded -> {
                isLoading = false
                showArticle(state.article)
            }

            is ArticleState.Error -> {
                // Stops scroll handling and swaps the spinner for the error message.
                isLoading = false
                requireBinding().placeholder.showMessageResource(ResString.articleLoadError)
            }
        }
    }

    fun openLinkExternally(url: String) {
        // Sends the analytics event before the viewer opens, with the raw URL under the HC_URL
        // key.
        sendEvent(
            context,
            SyneVik.Event.ON_ANY_OTHER_URL,
            data = mapOf("HC_URL" to url)
        )

        val intent = Intent(Intent.ACTION_VIEW)
        // The URL is passed through withHttpScheme before parsing, so links given without a scheme
        // still form a web URI.
        intent.data = Uri.parse(TextUtils2.withHttpScheme(url))
        startActivity(intent)
    }

    private fun openImagePreview(url: String) {
        // Does nothing when the fragment is detached. The preview shows the article date in millis
        // and the author's name.
        context?.let {
            val params = ImagePreviewParams.Builder()
                .setDate(viewModel.formattedDate)
                .setAuthor(viewModel.author?.name)
                .setShowInfo(true)
                .setImageUrl(url)
                .build()

            HCImagePreviewerActivity.open(it, params)
        }
    }

    /**
     * Uses binding!!, so it depends on onCreateView having run first.
     */
    override fun setupViews() {
        binding!!.articleWebView.setListener(object : ArticleWebView.Listener {
            override fun onUrlClicked(url: String) {
                openLinkExternally(url)
            }

            override fun onImageClicked(url: String) {
                openImagePreview(url)
            }

            // The counterpart of the Loading branch: this is the only place that makes the content
            // visible and stops the spinner.
            override fun onPageReady() {
                requireBinding().scrollContentContainer.visibility = View.VISIBLE
                requireBinding().placeholder.toggleLoading(false)
            }
        })

        // The block sends each chosen score to rateArticle and is added on top of the content in
        // the overlay.
        ratingBlock = HCRatingBlock(
            requireContext(),
            viewModel.options.theme.chatArea
        ) {
            viewModel.rateArticle(it)
        }.also {
            binding!!.overlay.addView(it)
        }
    }

    private fun onScrollProgress(
        scrollProgress: Float,
        itemVisibility: Float
    ) {
        if (isLoading) {
            // Ignore scroll progress change while article is not ready to be shown
            return
        }

        // Passes the visible fraction of the first content item to the host before the progress
        // bar is resized.
        host?.onOffsetChanged(itemVisibility)

        val layoutParams = requireBinding().progressHorizontal.layoutParams as FrameLayout.LayoutParams
        val width = requireBinding().progressHorizontal.parent as View
        // The bar width is a fraction of its parent's width. For example, a parent 1080 px wide
        // with progress 0.5 gives a bar 540 px wide.
        layoutParams.width = (width.width * scrollProgress).toInt()
        requireBinding().progressHorizontal.layoutParams = layoutParams
    }

    /**
     * Applies theme colors to the static views once. The state observer itself is registered in
     * onViewCreated.
     */
    override fun setupObservers() {
        val context = requireContext()
        val theme = viewModel.options.theme

        val primaryTextColor = ContextUtils.getColor(
            context,
            theme.messageArea.backgroundColor
        ).secondaryTextColorFor()

        with(binding!!) {
            // An alpha of 130 out of 255 makes the secondary color about 51% opaque.
            val secondaryTextColor = ColorUtils.setAlphaComponent(primaryTextColor, 130)
            emojiSubtitle.setTextColor(primaryTextColor)
            footer.setTextColor(secondaryTextColor)
            emojiTitle.setTextColor(secondaryTextColor)
            caption.setTextColor(secondaryTextColor)

            placeholder.setProgressColor(ContextUtils.getColor(context, theme.chatArea.progressViewsColor))
            placeholder.setPlaceholderColor(primaryTextColor)

            topDivider.setBackgroundColor(
                ContextUtils.getColor(context, theme.messageArea.outlineColor)
            )

            footerDivider.setBackgroundColor(
                ContextUtils.getColor(context, theme.messageArea.outlineColor)
            )

            articleWebView.setTheme(theme)
            contentFrame.setBackgroundColor(ContextUtils.getColor(context, theme.chatArea.backgroundColor))

            progressHorizontal.setBackgroundColor(
                theme.toolbarArea.backgroundColor?.toInt()?.let {
                    ContextUtils.getColor(context, it)
                } ?: Color.WHITE
            )
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Bound to viewLifecycleOwner, so state updates stop when the view is destroyed.
        viewModel.articleStateLiveData.observe(viewLifecycleOwner) {
            onArticleStateChanged(it)
        }

        // The result is null only when arguments are missing. Bundle.getInt returns 0 for an
        // absent key, so such an id would still be loaded.
        val articleId = arguments?.getInt(ARG_ARTICLE_ID)
        if (articleId == null) {
            requireBinding().placeholder.showMessageResource(ResString.articleLoadError)
        } else {
            viewModel.loadArticle(articleId)
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The parent fragment takes precedence over the activity. If it does not implement
        // ArticleHost, the host stays null even when the activity does.
        host = (parentFragment ?: context) as? ArticleHost
    }

    override fun onDestroy() {
        super.onDestroy()
        host = null
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // The view is inflated without being attached, because the fragment manager adds the root
        // to the container.
        binding = ArticleScreenBinding.inflate(inflater, container, false)
        return requireBinding().root
    }

    override fun onPause() {
        super.onPause()
        // The listener is registered only while the fragment is resumed, so background scrolling
        // is not tracked.
        requireBinding().scrollContentContainer.viewTreeObserver.removeOnScrollChangedListener(this)
    }

    override fun onResume() {
        super.onResume()
        requireBinding().scrollContentContainer.viewTreeObserver.addOnScrollChangedListener(this)
    }

    override fun onScrollChanged() {
        val root = requireBinding()
        val child = root.scrollContentContainer.getChildAt(0)
        val rect = Rect()
        // Progress is scrollY divided by the scrollable range. For example, content bottom 3000,
        // viewport 1000 and scrollY 500 give 500 / 2000 = 0.25, clamped to 0..1.
        val max = (child.bottom - root.scrollContentContainer.height).toFloat()
        val currentScroll = root.scrollContentContainer.scrollY.toFloat()
        val scrollProgress = (currentScroll / max).coerceIn(0f, 1f)
        // The scroll child is cast to ViewGroup. If it has no children, no update is sent.
        val inner = (child as ViewGroup).children.firstOrNull() ?: return
        root.scrollContentContainer.getHitRect(rect)
        // Visible part of the first content item, 0 when it is scrolled out of view
        val actualVisibility = if (inner.getLocalVisibleRect(rect)) {
            // Example: inner item 400 tall with visible rect height 100 gives 0.25.
            rect.height() / inner.height.toFloat()
        } else {
            0f
        }
        onScrollProgress(scrollProgress, actualVisibility)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        with(requireBinding()) {
            // Removes the web view callbacks and stops loading, so no callback reaches this
            // fragment after its binding is cleared.
            articleWebView.setListener(null)
            articleWebView.stopLoading()
            scrollContentContainer.viewTreeObserver.removeOnScrollChangedListener(this@ArticleFragment)
        }
        binding = null
        ratingBlock = null
    }

    fun showArticleMenu() {
        val menu = MenuData.MenuDataBuilder()
            .setSummaryText(context?.getString(ResString.articleMenuTitle))
            .setItems(MenuFactory.menuItems())
            .build()

        showDefaultThemedMenu(context, menu, viewModel.options.theme, object : BottomMenuListener() {
            override fun onAction(itemId: Int, action: ItemAction) {
                // If no article has loaded yet, every menu action is ignored.
                val url = viewModel.currentArticle?.url ?: return

                when (action) {
                    ItemAction.SHARE -> context?.shareContent(text = url)
                    ItemAction.OPEN_LINK -> openLinkExternally(url)

                    ItemAction.COPY_LINK -> context?.let {
                        // The toast shows only if the fragment is still attached when the copy
                        // callback runs.
                        ContextUtils.copyToClipboard(it, url) {
                            context?.let { toastContext ->
                                ContextUtils.showToast(
                                    toastContext,
                                    textRes = ResString.copiedToClipboard
                                )
                            }
                        }
                    }

                    else -> {
                    }
                }
            }
        })
    }

    companion object {
        const val ARG_ARTICLE_ID = "articleId"

        /**
         * The only way shown to pass the article id that onViewCreated reads back under
         * ARG_ARTICLE_ID.
         */
        fun newInstance(articleId: Int): ArticleFragment {
            return ArticleFragment().apply {
                arguments = bundleOf(
                    ARG_ARTICLE_ID to articleId
                )
            }
        }
    }
}
