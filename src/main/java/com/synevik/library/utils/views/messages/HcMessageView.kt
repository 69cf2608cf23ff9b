/*
 * Renders a chat message as a vertical stack of child views, one per supported MessagePart, built
 * in list order by setParts. Theme colors, typeface, author flag and textListener are read when
 * each part is built, so applyTheme and the setters must run before setParts, and children already
 * added are not re-themed later. Article and file views report clicks through the shared
 * partListener, which forwards them to textListener, while text, image, video and code views get
 * textListener directly. onMeasure caps the width at maxWidthPercent of maxWidth, or of the
 * display width when maxWidth is not positive. Quote parts nest another instance of this view.
 */
package com.synevik.library.utils.views.messages

import android.content.Context
import android.content.res.TypedArray
import android.graphics.Color
import android.graphics.Point
import android.graphics.Typeface
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.util.TypedValue
import android.view.View
import android.view.WindowManager
import android.widget.LinearLayout
import androidx.annotation.ColorInt
import app.video.preview.VideoPreviewModel
import hd.ResDimen
import hd.StyleableAttrs
import app.ui2.dpToPx
import messages.ChatMessage
import messages.MessagePart
import drawables.ShapeBuilder
import app.chat.widget.EmojiText
import app.chat.widget.LinkStyle
import theme.ThemeController
import attachments.MessageAttachment
import androidx.core.content.res.ResourcesCompat as FontLoader
import kotlin.math.roundToInt

internal class HcMessageView : LinearLayout, ThemeController.ThemeAware {
    @ColorInt
    var colorText: Int = Color.BLACK

    @ColorInt
    var linkColor: Int = Color.BLACK

    @ColorInt
    var codeColor: Int = Color.BLACK

    @ColorInt
    var codeBgColor: Int = Color.BLACK

    @ColorInt
    var quoteBlockColor: Int = Color.BLACK

    /**
     * Pixel sizes read from the messageView attributes; when the view is built without attrs, both
     * stay 0f.
     */
    private var textSize = 0f
    private var emojiTextSize = 0f

    /**
     * Holds a copy of the last list passed to setParts.
     */
    private val parts = mutableListOf<MessagePart>()

    /**
     * Built once during construction and shared by every article and file part view; it refers
     * back to this view, so removePart can detach a child.
     */
    private val partListener = createPartListener()

    constructor(context: Context) : this(context, null)
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : this(
            context, attrs, defStyleAttr, 0
    )

    constructor(
            context: Context,
            attrs: AttributeSet?,
            defStyleAttr: Int,
            defStyleRes: Int
    ) : super(context, attrs, defStyleAttr, defStyleRes) {
        layoutParams = LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT)

        orientation = VERTICAL
        dividerDrawable = createDividerDrawable()
        // Dividers go only between children, so a single part gets no extra spacing.
        showDividers = SHOW_DIVIDER_MIDDLE

        val padding = resources.getDimensionPixelSize(ResDimen.messagePadding)
        setPadding(padding, padding, padding, padding)
        initAttributes(context, attrs)
    }

    /**
     * Turns maxWidth into the cap used by onMeasure: a positive width is scaled by
     * maxWidthPercent, otherwise the default display's width is scaled. Example: maxWidth 0 on a
     * 1080 px display with the default 2/3 gives 720, and maxWidth 900 gives 600.
     */
    private fun resolveMaxWidth(width: Int): Int {
        var displayWidth = width

        if (displayWidth <= 0) {
            val size = Point()
            (context.getSystemService(Context.WINDOW_SERVICE) as WindowManager).defaultDisplay.getSize(size)
            displayWidth = size.x
        }

        return (displayWidth * maxWidthPercent).roundToInt()
    }

    private fun readAttributes(attr: TypedArray) {
        // Falls back to the resource defaults that initAttributes loads before calling this.
        textSize = attr.getDimensionPixelSize(StyleableAttrs.messageView_textSize, defaultTextSize)
                .toFloat()
        emojiTextSize = attr.getDimensionPixelSize(
                StyleableAttrs.messageView_emojiTextSize,
                defaultEmojiTextSize
        ).toFloat()
        val typefaceRes = attr.getResourceId(StyleableAttrs.messageView_typeface, 0)
        // A resource id of 0 means the attribute is absent, so the current typeface is kept.
        if (typefaceRes != 0) typeface = FontLoader.getFont(context, typefaceRes)
    }

    private fun addArticlePart(part: MessagePart.Article) {
        val view = HcArticlePartView(context, partListener)
        view.setAuthor(author)
        view.setArticle(part)
        // The part is themed only when applyTheme has already run on this view.
        themeController?.let(view::applyTheme)
        addView(view)
        onPartAdded(view)
    }

    /**
     * The quote view needs its typeface, listener and width limits before setParts, because its
     * nested message view copies them and builds its children then; applyTheme also runs first, so
     * the nested parts are built with theme colors.
     */
    private fun addQuotePart(part: MessagePart.Quote) {
        val view = HcQuotePartView(context)
        view.author = author
        view.typeface = typeface
        view.textListener = textListener
        view.maxWidthParent = maxWidth
        view.maxWidthPercent = maxWidthPercent
        themeController?.let(view::applyTheme)
        view.author = author
        view.setParts(part.parts)
        addView(view)
        onPartAdded(view)
    }

    private fun addCodePart(part: MessagePart.Code) {
        val view = HcCodePartView(context, typeface, textListener)
        view.setAuthor(author)
        themeController?.let(view::applyTheme)
        view.setCode(part.code)
        addView(view)
        onPartAdded(view)
    }

    private fun createDividerDrawable(): Drawable {
        return ShapeBuilder()
                .solidColor(context.dpToPx(12))
                .rectangle()
                .cornerRadius(0)
                .build()
    }

    private fun addFilePart(part: MessagePart.File) {
        val view = HcFilePartView(context, partListener)
        view.setAuthor(author)
        view.setFile(part)
        themeController?.let(view::applyTheme)
        addView(view)
        onPartAdded(view)
    }

    private fun addImagePart(part: MessagePart.Image) {
        val url = part.url
        val attachment = part.attachment
        // An image part with neither a url nor an attachment gets no view.
        if ((url == null) and (attachment == null)) return

        val view = HcImagePartView(context, url, attachment, textListener)
        themeController?.let(view::applyTheme)
        addView(view)
        onPartAdded(view)
    }

    private fun onPartAdded(view: View) {}

    /**
     * Forwards child callbacks to textListener, which may be null; null links, null articles and
     * files without a url are ignored.
     */
    private fun createPartListener(): PartListener {
        return object : PartListener {
            override fun removePart(view: View) {
                removeView(view)
            }

            override fun onLinkClick(link: ChatMessage.Link?) {
                link?.let { textListener?.onLinkClick(it) }
            }

            override fun onArticleClick(article: ChatMessage.Article?) {
                article?.let { textListener?.onArticleClick(it) }
            }

            override fun requestArticlePart(position: Int, partView: HcArticlePartView) {
                // The answer becomes a new Article part carrying only id and title, and it is
                // pushed back into the same part view.
                textListener?.requestArticlePart(position) { partView.setArticle(MessagePart.Article(it.id, it.title)) }
            }

            override fun onFileClick(file: MessagePart.File?) {
                // A file click is reported as a link click built from the file's url and name.
                file?.url?.let { textListener?.onLinkClick(ChatMessage.Link(it, file.name)) }
            }

            // The part view shows the loaded state itself.
            override fun onFileLoaded(view: HcFilePartView) {}
        }
    }

    private fun addLocationPart(part: MessagePart.Location) {
        val view = HcLocationPartView(context)
        view.setAuthor(author)
        themeController?.let(view::applyTheme)
        view.setLocation(part)
        addView(view)
        onPartAdded(view)
    }

    private fun addTextPart(part: MessagePart.Text) {
        // The colors are copied into the style now, so a later theme change does not reach this
        // part.
        val style =
                LinkStyle.LinkStyleBuilder().setTextColor(linkColor).setBackgroundColor(codeColor).setUnderlineColor(codeBgColor)
                        .setHighlightColor(quoteBlockColor).setPressedColor(colorText)
                        .setUnderlineThickness(2.5f).build()
        val view = HcTextPartView(context, typeface, style, textListener)
        addView(view)
        onPartAdded(view)

        val text = part.text

        val emojiText = EmojiText(context, style, text)
        emojiText.render()
        // Each text part overwrites this flag, so after setParts it reflects the last Text part;
        // when the list has no Text part, it keeps its earlier value.
        isOnlyEmoji = emojiText.isEmojiOnly
        val result = emojiText.copySpanned()
        emojiText.getMarkwon().setParsedMarkdown(view.textView, result)
        // For example, a message made only of emoji uses emojiTextSize instead of textSize.
        val sizeToUse = if (isOnlyEmoji) emojiTextSize else textSize
        view.textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, sizeToUse)
        // Runs only after both the text and its size are in place.
        view.onTextSet()
    }

    private fun addVideoPart(part: MessagePart.Video) {
        // A video part without a url is skipped.
        val url = part.url ?: return

        val view = HcVideoPartView(context, url, textSize, typeface, textListener)
        themeController?.let(view::applyTheme)
        addView(view)
        onPartAdded(view)
    }

    /**
     * Set by applyTheme and passed to each part view built afterwards.
     */
    private var themeController: ThemeController? = null

    var author = false
    /**
     * This is the raw width limit. onMeasure scales it by maxWidthPercent, and a value of 0 or
     * less means the display width is used instead.
     */
    var maxWidth: Int = 0
        set(value) {
            field = value
            // Triggers a new measure pass so onMeasure applies the new cap.
            requestLayout()
            invalidate()
        }

    var maxWidthPercent: Float = 2 / 3f
        set(value) {
            field = value
            requestLayout()
            invalidate()
        }

    var typeface: Typeface? = null
    private var defaultTextSize = 0
    private var defaultEmojiTextSize = 0

    var isOnlyEmoji = false

    var textListener: TextListener? = null

    private fun initAttributes(context: Context?, attrs: AttributeSet?) {
        if (context == null) return

        // The defaults must be loaded before readAttributes, which uses them as fallbacks.
        defaultTextSize = resources.getDimensionPixelSize(ResDimen.defaultTextSize)
        defaultEmojiTextSize =
                resources.getDimensionPixelSize(ResDimen.defaultEmojiTextSize)

        if (attrs != null) {
            val attributes = context.theme.obtainStyledAttributes(
                    attrs, StyleableAttrs.messageView, 0, 0
            )
            // The TypedArray is recycled even if reading throws.
            try {
                readAttributes(attributes)
            } finally {
                attributes.recycle()
            }
        }
    }

    /**
     * The colors depend on author, so author must be set before this call; children that already
     * exist are not re-themed.
     */
    override fun applyTheme(themeController: ThemeController) {
        val colors = themeController.getThemeColors(author)
        setTheme(colors)
        this.themeController = themeController
    }

    /**
     * Only updates the colors stored for text parts built later; it stores no ThemeController, so
     * part views added afterwards are not themed through it.
     */
    fun setTheme(colors: ThemeColors) {
        this.colorText = colors.colorText
        this.linkColor = colors.linkColor
        this.codeColor = colors.codeColor
        this.codeBgColor = colors.codeBgColor
        this.quoteBlockColor = colors.quoteBlockColor
    }

    /**
     * Lowers the width spec to the cap from resolveMaxWidth while keeping its mode. Example: a
     * 1000 px spec with a 720 px cap becomes 720 px, and a 600 px spec is left unchanged.
     */
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val maxSize = resolveMaxWidth(maxWidth)

        var newWidthMeasureSpec = widthMeasureSpec
        val actualWidth = MeasureSpec.getSize(widthMeasureSpec)

        if ((maxSize > 0) and (actualWidth > maxSize)) {
            newWidthMeasureSpec = MeasureSpec.makeMeasureSpec(maxSize, MeasureSpec.getMode(widthMeasureSpec))
        }

        super.onMeasure(newWidthMeasureSpec, heightMeasureSpec)
    }

    /**
     * Appends one plain text view holding the given text; existing children stay, and no emoji or
     * markdown rendering is applied.
     */
    fun setText(text: CharSequence) {
        val style =
                LinkStyle.LinkStyleBuilder().setTextColor(linkColor).setBackgroundColor(codeColor).setUnderlineColor(codeBgColor)
                        .setHighlightColor(quoteBlockColor).setPressedColor(colorText)
                        .setUnderlineThickness(2.5f).build()
        val view = HcTextPartView(context, typeface, style, textListener)
        view.textView.text = text
        addView(view)
    }

    /**
     * Replaces every child: the old views are removed even when the new list is null or empty.
     */
    fun setParts(parts: List<MessagePart>?) {
        this.parts.clear()
        if (parts != null)
            this.parts.addAll(parts)

        removeAllViews()

        if (parts.isNullOrEmpty()) return

        for (part in parts) {
            when (part) {
                is MessagePart.Text -> addTextPart(part)
                is MessagePart.Image -> addImagePart(part)
                is MessagePart.Video -> addVideoPart(part)
                is MessagePart.File -> addFilePart(part)
                is MessagePart.Article -> addArticlePart(part)
                is MessagePart.Location -> addLocationPart(part)
                is MessagePart.Code -> addCodePart(part)
                is MessagePart.Quote -> addQuotePart(part)
                // Group and Markdown parts have no view of their own.
                else -> Unit
            }
        }
    }

    companion object

    class ThemeColors(
            val colorText: Int,
            val linkColor: Int,
            val codeColor: Int,
            val codeBgColor: Int,
            val quoteBlockColor: Int,
            extraColor: Int
    )

    /**
     * Callbacks from article and file part views; this view's own implementation ignores null
     * arguments.
     */
    interface PartListener {

        fun removePart(view: View)

        fun onLinkClick(link: ChatMessage.Link?)

        fun onArticleClick(article: ChatMessage.Article?)

        fun requestArticlePart(position: Int, partView: HcArticlePartView)

        fun onFileClick(file: MessagePart.File?)

        fun onFileLoaded(view: HcFilePartView)

    }

    /**
     * Host callbacks for user actions and data requests; requestVideoPreview and
     * requestArticlePart answer through their callback.
     */
    interface TextListener {

        fun onLinkClick(link: ChatMessage.Link)

        fun onArticleClick(article: ChatMessage.Article)

        fun requestVideoPreview(url: String, callback: (VideoPreviewModel) -> Unit)

        fun requestArticlePart(position: Int, callback: (ChatMessage.Article) -> Unit)

        fun onVideoLongClick()

        fun onMentionClick(mention: String)

        fun onEmailClick(email: String)

        fun onPhoneClick(phone: String)

        fun onImageClick(url: String?, attachment: MessageAttachment?)

        fun onVideoClick(previewModel: VideoPreviewModel?)

        fun onLongClick()

    }
}
