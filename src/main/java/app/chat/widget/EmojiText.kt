/*
 * Wraps a markdown source string as a CharSequence whose content is the Markwon-rendered text, so
 * nothing is visible until render() has been called. Markwon is built with a theme plugin, Coil
 * image loading and an inline processor that turns :alias: runs into EmojiNode objects. While
 * toMarkdown runs, EmojiNodeRenderer either appends the emoji character or renders a fallback
 * image, and adjusts a shared counter. render() reads that counter afterwards to decide whether
 * the message is emoji-only, so the reset, the render and the check must stay in that order.
 */
package app.chat.widget

import android.content.Context
import android.content.res.Resources
import android.graphics.Rect
import android.text.Spannable
import android.text.SpannableString
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.text.style.RelativeSizeSpan
import app.emoji.Emoji
import app.emoji.EmojiManager
import app.ui2.dpToPx
import coil.Coil
import io.noties.markwon.AbstractMarkwonPlugin
import io.noties.markwon.Markwon
import io.noties.markwon.MarkwonConfiguration
import io.noties.markwon.MarkwonVisitor
import io.noties.markwon.core.MarkwonTheme
import io.noties.markwon.core.spans.CodeSpan
import io.noties.markwon.core.spans.HeadingSpan
import io.noties.markwon.image.AsyncDrawable
import io.noties.markwon.image.ImageSizeResolver
import io.noties.markwon.image.coil.CoilImagesPlugin
import io.noties.markwon.inlineparser.InlineProcessor
import io.noties.markwon.inlineparser.MarkwonInlineParserPlugin
import java.util.regex.Pattern
import org.commonmark.node.CustomNode
import org.commonmark.node.Image
import org.commonmark.node.Node
import org.commonmark.node.SoftLineBreak

class EmojiText(
    private val context: Context,
    private val theme: LinkStyle,
    private val source: String?
) : CharSequence {

    /**
     * Built during construction from the constructor properties; the inner plugin classes it
     * registers read and write this instance's state.
     */
    private val markwon: Markwon = createMarkwon()
    private var text: CharSequence? = null

    private var emojiOnly = false
    /**
     * Counter changed by EmojiNodeRenderer, +1 or -1 per node. It is reset to 0 at the start of
     * each render call that has a source.
     */
    private var state = 0

    /**
     * State 1 means one emoji node stood alone in its parent, as in ":smile:", so the message
     * counts as emoji-only. "hi :smile:" has a previous sibling, which gives -1 and false. With no
     * emoji nodes the counter stays 0 and the answer falls back to EmojiManager.containsEmoji on
     * the raw source.
     */
    private fun computeEmojiOnly() = when (state) {
        0 -> EmojiManager.containsEmoji(source)
        1 -> true
        else -> false
    }

    private fun createMarkwon() = Markwon.builder(context)
        .usePlugin(ThemePlugin(context, theme))
        .usePlugin(CoilImagesPlugin.create(context, Coil.imageLoader(context)))
        .usePlugin(MarkwonInlineParserPlugin.create { it
            .addInlineProcessor(EmojiInlineProcessor())
        })
        .build()

    override fun get(index: Int) : Char = charAtChecked(index)
    /**
     * Before render(), or when the source is null, text is null and any index throws.
     */
    fun charAtChecked(index: Int) = text?.get(index) ?: throw IndexOutOfBoundsException()

    override val length: Int get() = textLength()
    fun textLength() = text?.length ?: 0

    /**
     * Returns an empty sequence until text has been rendered.
     */
    override fun subSequence(startIndex: Int, endIndex: Int): CharSequence = text?.subSequence(startIndex, endIndex) ?: ""

    override fun toString(): String = copySpanned().toString()

    fun getMarkwon() = markwon

    fun copySpanned(): Spanned = SpannableString(text ?: "")

    val isEmojiOnly get() = emojiOnly

    /**
     * Returns null and leaves earlier results unchanged when source is null. The counter is reset
     * first because the renderer changes it during toMarkdown. With asSpannable, size, heading,
     * color and code spans are removed from the returned spannable, while the text field keeps the
     * rendered result.
     */
    fun render(asSpannable: Boolean = false) = source?.let {
        state = 0
        text = markwon.toMarkdown(source)
        emojiOnly = computeEmojiOnly()
        text?.let { sp -> if (asSpannable) {
            val spannable = SpannableString.valueOf(sp)
            spannable.removeSpans(
                RelativeSizeSpan::class.java,
                HeadingSpan::class.java,
                ForegroundColorSpan::class.java,
                CodeSpan::class.java
            )
            spannable
        } else sp}
    }

    /**
     * For each class, collects every span of that type over the whole range before removing them.
     */
    private fun Spannable.removeSpans(vararg classes: Class<*>) {
        classes.forEach { clazz ->
            this.getSpans(0, this.length, clazz).forEach {
                this.removeSpan(it)
            }
        }
    }

    // Turns :alias: into an emoji node, or into a fallback image node for unknown aliases
    inner class EmojiInlineProcessor : InlineProcessor() {

        /**
         * A colon, then one or more word characters or hyphens, then a closing colon.
         */
        private val emojiPattern = Pattern.compile(":([\\w-]+):")

        /**
         * match() can find a hit further along the input; index minus startIndex equals the match
         * length only when the hit starts at startIndex. At index 0 of ":smile:", index becomes 7
         * and 7 - 0 <= 7, so the alias is "smile". Known aliases become emoji nodes, and unknown
         * ones become an image node described as "logo". Otherwise index is set one past the colon
         * and null is returned.
         */
        override fun parse(): Node? {
            val startIndex = index
            val source = match(emojiPattern)

            // the match has to begin at the current position
            return if (source != null && index - startIndex <= source.length) {
                val alias = source.substring(1, source.length - 1)

                if (EmojiManager.containsAlias(alias))
                    EmojiNode(alias)
                else
                EmojiNode("https://assets.example/v2/assets/images/logo.svg", "logo")
            } else {
                if (source != null) this.index = startIndex + 1
                null
            }
        }

        override fun specialCharacter(): Char = ':'

    }

    /**
     * Carries either a looked-up emoji or an image URL with a description; the no-arg constructor
     * leaves all of them null.
     */
    inner class EmojiNode : CustomNode {

        private var emoji: Emoji? = null
        fun getEmoji() = emoji

        private var image: String? = null
        private var description: String? = null

        fun getImageUrl() = image

        constructor()
        constructor(code: String) {
            emoji = EmojiManager.findEmoji(code)
        }
        constructor(image: String, description: String) {
            this.image = image
            this.description = description
        }

        /**
         * Passes the URL as the commonmark Image destination and the description as its title.
         */
        fun toImageNode() = Image(image, description)

    }

    /**
     * Sets the link colour from the style and forces a new line at each soft break, so single
     * newlines in the source show as line breaks.
     */
    inner class ThemePlugin(private val context: Context, private val theme: LinkStyle) : AbstractMarkwonPlugin() {

        override fun configureTheme(builder: MarkwonTheme.Builder) {
            with(builder) {
                linkColor(theme.textColor)
            }
        }

        override fun configureVisitor(builder: MarkwonVisitor.Builder) {
            builder.on(SoftLineBreak::class.java) { visitor, _ ->
                visitor.forceNewLine()
            }
            builder.on(EmojiNode::class.java, EmojiNodeRenderer())
        }

        override fun configureConfiguration(builder: MarkwonConfiguration.Builder) {
        }
    }

    inner class EmojiNodeRenderer : MarkwonVisitor.NodeVisitor<EmojiNode> {
        override fun visit(visitor: MarkwonVisitor, node: EmojiNode) {
            val emoji = node.getEmoji()?.emoji
            when {
                emoji != null -> visitor.builder().append(emoji)
                node.getImageUrl() != null -> visitor.visit(node.toImageNode())
            }

            // Adds 1 when the node has no siblings and subtracts 1 otherwise, even when nothing
            // was appended; computeEmojiOnly depends on these counts.
            if (node.next == null && node.previous == null) state++ else state--
        }

    }

    // Sizes inline images as squares of 22dp
    class EmojiSpanSizer : ImageSizeResolver() {

        /**
         * Unsynchronized lazy initialisation using the system display density.
         */
        val density by lazy(LazyThreadSafetyMode.NONE) {
            Resources.getSystem().displayMetrics.density
        }

        override fun resolveImageSize(drawable: AsyncDrawable): Rect {
            // With a density of 2.0 this gives 44 px, so the bounds are a 44 x 44 square.
            val width = (22 * density).toInt()
            return Rect(0, 0, width, width)
        }

    }

}
