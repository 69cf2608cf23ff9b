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
import bi.i_2
import java.util.regex.Pattern
import jk.s_2
import jk.v_2

/**
 * Read as a CharSequence, this is the last rendered text. It is empty until render returns
 * non-null; before that, length is 0 and get throws IndexOutOfBoundsException.
 */
class EmojiText(
    private val context: Context,
    private val theme: LinkStyle,
    private val source: String?
) : CharSequence {

    private val markwon: ph.e_2 = createMarkwon()
    private var text: CharSequence? = null

    private var emojiOnly = false
    /**
     * Counter changed by EmojiNodeRenderer, +1 or -1 per node. It is never reset here, so it
     * carries over between render calls.
     */
    private var state = 0

    /**
     * Exactly 1 means emoji-only and 0 falls back to scanning source. Any other value, including
     * negatives, means not emoji-only.
     */
    private fun computeEmojiOnly() = when (state) {
        0 -> EmojiManager.containsEmoji(source)
        1 -> true
        else -> false
    }

    private fun createMarkwon() = ph.e_2.a(context)
        .b(ThemePlugin(context, theme))
        .b(ImagePlugin.create(context, c2.a_2.a(context)))
        .b(bi.l_2.l { it
            .b(EmojiInlineProcessor())
            .a()
        })
        .a()

    override fun get(index: Int) : Char = charAtChecked(index)
    fun charAtChecked(index: Int) = text?.get(index) ?: throw IndexOutOfBoundsException()

    override val length: Int get() = textLength()
    fun textLength() = text?.length ?: 0

    override fun subSequence(startIndex: Int, endIndex: Int): CharSequence = text?.subSequence(startIndex, endIndex) ?: ""

    override fun toString(): String = copySpanned().toString()

    fun getMarkwon() = markwon

    fun copySpanned(): Spanned = SpannableString(text ?: "")

    fun isEmojiOnly() = emojiOnly

    /**
     * Returns null and leaves text and emojiOnly unchanged when source is null. With asSpannable,
     * size spans, colour spans and the two sh span types are stripped from the result.
     */
    fun render(asSpannable: Boolean = false) = source?.let {
        text = markwon.d(source)
        emojiOnly = computeEmojiOnly()
        text?.let { sp -> if (asSpannable) {
            val spannable = SpannableString.valueOf(sp)
            spannable.removeSpans(
                RelativeSizeSpan::class.java,
                sh.g_2::class.java,
                ForegroundColorSpan::class.java,
                sh.d_2::class.java
            )
            spannable
        } else sp}
    }

    /**
     * Clears every span of each class over the whole text. Classes with no spans are a no-op.
     */
    private fun Spannable.removeSpans(vararg classes: Class<*>) {
        classes.forEach { clazz ->
            this.getSpans(0, this.length, clazz).forEach {
                this.removeSpan(it)
            }
        }
    }

    // Turns :alias: into an emoji node, or into a fallback image node for unknown aliases
    inner class EmojiInlineProcessor : i_2() {

        /**
         * An alias is one or more letters, digits, underscores or hyphens between colons. For
         * example ":thumbs-up:" gives "thumbs-up", while ":+1:" never matches.
         */
        private val emojiPattern = Pattern.compile(":([\\w-]+):")

        override fun e(): s_2? {
            val startIndex = d
            val source = d(emojiPattern)

            // the match has to begin at the current position
            return if (source != null && d - startIndex <= source.length) {
                val alias = source.substring(1, source.length - 1)

                if (EmojiManager.containsAlias(alias))
                    EmojiNode(alias)
                else
                EmojiNode("https://assets.example/v2/assets/images/logo.svg", "logo")
            } else {
                // A match that starts further ahead is rejected, and scanning resumes one
                // character after the start position.
                if (source != null) this.d = startIndex + 1
                null
            }
        }

        override fun m(): Char = ':'

    }

    /**
     * A node is built either from an alias, where emoji is set and image is null, or from an image
     * and description, where emoji is null.
     */
    inner class EmojiNode : jk.e_2 {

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

        fun toImageNode() = jk.m_2(image, description)

    }

    inner class ThemePlugin(private val context: Context, private val theme: LinkStyle) : ph.a_2() {

        override fun a(builder: qh.c_2.a_2) {
            with(builder) {
                F(0)
                    .E(theme.getBackgroundColor())
                    .C(theme.getUnderlineColor())
                    .G(theme.getTextColor())
                    .y(theme.getHighlightColor())
                    .z(context.dpToPx(2))
            }
        }

        override fun h(builder: ph.l_2.b_2) {
            builder.b(v_2::class.java) { visitor, _ ->
                visitor.C()
            }
            builder.b(EmojiNode::class.java, EmojiNodeRenderer())
        }

        override fun k(builder: ph.g_2.b_2) {
        }
    }

    inner class EmojiNodeRenderer : ph.l_2.c_2<EmojiNode> {
        override fun a(visitor: ph.l_2, node: EmojiNode) {
            // An emoji takes precedence over an image. A node with neither appends nothing but
            // still changes state.
            val emoji = node.getEmoji()?.getEmoji()
            when {
                emoji != null -> visitor.u().d(emoji)
                node.getImageUrl() != null -> visitor.b(node.toImageNode())
            }

            if (node.e() == null && node.g() == null) state++ else state--
        }

    }

    // Sizes inline images as squares of 22dp
    class EmojiSpanSizer : zh.j_2() {

        /**
         * Uses system display density, not the context's. NONE means the first access is not
         * synchronised.
         */
        val density by lazy(LazyThreadSafetyMode.NONE) {
            Resources.getSystem().displayMetrics.density
        }

        override fun a(drawable: zh.a_2): Rect {
            // For example, a density of 2.75 gives 22 × 2.75 = 60.5, which truncates to a 60 × 60
            // px square.
            val width = (22 * density).toInt()
            return Rect(0, 0, width, width)
        }

    }

}
