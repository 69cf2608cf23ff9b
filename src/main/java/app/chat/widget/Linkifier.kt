/*
 * Hyperlinks text by running regex rules, each pairing a pattern with an optional styler and click
 * callback. linkify collects matches as range-to-span entries, can drop ranges nested inside
 * others, and attaches the spans to a copy of the text. applyTo shows the result with
 * ClickMovement, so a tap reaches LinkSpan.onClick and the rule's callback receives the link text.
 */
package app.chat.widget

import android.graphics.Color
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextPaint
import android.text.style.ClickableSpan
import android.view.View
import android.widget.TextView
import java.util.Random
import java.util.regex.Pattern

/**
 * Simple utility to find and hyperlink text based on regular expressions.
 */
class Linkifier {

    private val rules = ArrayList<LinkRule>()
    private var randomColors = false
    private var underlined: Boolean = true
    private var removeOverlaps = false

    fun addRule(pattern: Pattern, style: LinkStyler?, callback: LinkClickListener?): Linkifier {
        rules.add(LinkRule(pattern, style, callback))
        return this
    }

    fun addColorPattern(pattern: Pattern, color: Int, callback: LinkClickListener?): Linkifier {
        val styler = object : LinkStyler(color) {
            // Reads underlined and randomColors on every draw, so setUnderlined also affects spans
            // already created. With randomColors set, a fresh color with full alpha and green
            // fixed at 100 is chosen on each call.
            override fun applyStyle(paint: TextPaint) {
                paint.color = if (!randomColors) color
                else {
                    val random = Random()
                    Color.argb(255, random.nextInt(256),
                            100, random.nextInt(256))
                }
                paint.isUnderlineText = underlined
            }
        }
        return addRule(pattern, styler, callback)
    }

    fun linkify(editable: CharSequence): SpannableStringBuilder {
        // Entries are keyed by exact start and end. When two rules match the same range, the later
        // rule's span replaces the earlier one.
        val spans = LinkedHashMap<IntRange, LinkSpan>()
        rules.forEach {
            val m = it.pattern.matcher(editable)
            while (m.find()) {
                val s = m.start()
                val e = m.end()
                val span = LinkSpan(it)
                spans[IntRange(s, e)] = span
            }
        }
        if (removeOverlaps) {
            val disjunct = LinkedHashSet<IntRange>()
            // Marks each range whose two ends both fall inside another range. With 0..10 and 4..7,
            // the second is removed; partly overlapping ranges such as 0..5 and 3..8 both stay.
            spans.keys.forEach { r1 ->
                spans.keys.forEach { r2 ->
                    if (r2 != r1) {
                        // start of r2 inside r1?
                        if ((r1.first <= r2.first
                                        && r2.first <= r1.last)
                                // end of r2 inside r1?
                                && (r1.first <= r2.last
                                        && r2.last <= r1.last)) {
                            disjunct.add(r2)
                        }
                    }
                }
            }
            disjunct.forEach {
                spans.remove(it)
            }
        }
        val text = SpannableStringBuilder(editable)
        // Shorter ranges are attached first. The end index is the exclusive match end, so each
        // span covers exactly the matched text.
        spans.keys.sortedBy { it.last - it.first }.forEach {
            text.setSpan(spans[it], it.first, it.last, 0)
        }
        return text
    }

    fun applyTo(textView: TextView) {
        val text = textView.text
        textView.text = linkify(text)
        // The shared ClickMovement turns taps into calls on the LinkSpan under them.
        textView.movementMethod = ClickMovement.getInstance()
    }

    fun setRemoveOverlaps(removeOverlaps: Boolean) : Linkifier = this.apply{
        this.removeOverlaps = removeOverlaps
    }

    fun setUnderlined(underlined: Boolean) : Linkifier = this.apply{
        this.underlined = underlined
    }

    internal inner class LinkSpan(private val rule: LinkRule) : ClickableSpan() {

        /**
         * Looks up its own start and end in the widget's current text to recover the link's text.
         * The casts throw unless the widget is a TextView holding Spanned text.
         */
        override fun onClick(widget: View) {
            if (rule.callback != null) {
                val str = (widget as TextView).text as Spanned
                val text = str.subSequence(str.getSpanStart(this), str.getSpanEnd(this))
                rule.callback.onLinkClick(text.toString())
            }
            widget.invalidate()
        }

        override fun updateDrawState(ds: TextPaint) {
            // With no styler, the paint is left as given, because the base link color and
            // underline are not applied.
            rule.style?.applyStyle(ds)
        }
    }

    internal inner class LinkRule(val pattern: Pattern, val style: LinkStyler?, val callback: LinkClickListener?)

    /**
     * Styler interface for applying style to text.
     */
    abstract class LinkStyler(val color: Int) {

        /**
         * Override for the current paint properties. Use to
         * custom-style your links.
         *
         * @param paint The passed-in paint (should be wrapped/modified).
         */
        abstract fun applyStyle(paint: TextPaint)

    }

    /**
     * Generic router for link interactions.
     */
    interface LinkClickListener {

        /**
         * Callback for when text was clicked.
         *
         * @param text The text of the link that was clicked.
         */
        fun onLinkClick(text: String)
    }

}
