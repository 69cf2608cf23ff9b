/*
 * Shows a message's text part in one text view. After onTextSet, its links report clicks to the
 * text listener instead of opening themselves. Call onTextSet again after each new text is set.
 */
package com.synevik.library.utils.views.messages

import android.content.Context
import android.graphics.Typeface
import android.text.Spannable
import android.text.SpannableString
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.URLSpan
import android.view.View
import android.widget.FrameLayout
import androidx.appcompat.widget.AppCompatTextView
import app.chat.widget.LinkStyle
import messages.ChatMessage

/**
 * A text part of a message: one text view in the message's typeface and link colours. Once its
 * text is set, links go to the text listener: mailto: as e-mail, tel: as phone, the rest as links.
 */
internal class HcTextPartView(
    context: Context,
    typeface: Typeface?,
    style: LinkStyle,
    private val textListener: HcMessageView.TextListener?
) : FrameLayout(context) {

    val textView = AppCompatTextView(context).apply {
        this.typeface = typeface
        setLinkTextColor(style.textColor)
        highlightColor = style.highlightColor
    }

    init {
        addView(textView, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT))
    }

    fun onTextSet() {
        // Works on the view's own Spannable when it has one, and otherwise on a spannable copy of
        // the text.
        val text = textView.text as? Spannable ?: SpannableString(textView.text)
        val links = text.getSpans(0, text.length, URLSpan::class.java)
        if (links.isEmpty()) return
        for (link in links) {
            val start = text.getSpanStart(link)
            val end = text.getSpanEnd(link)
            val url = link.url
            // Each URLSpan is swapped for a ClickableSpan over the same range, so the link keeps
            // its place but clicks go to the listener. For example, tel:+123 reports +123 to
            // onPhoneClick. With no listener, a click does nothing.
            text.removeSpan(link)
            text.setSpan(object : ClickableSpan() {
                override fun onClick(widget: View) {
                    when {
                        url.startsWith("mailto:") -> textListener?.onEmailClick(url.removePrefix("mailto:"))
                        url.startsWith("tel:") -> textListener?.onPhoneClick(url.removePrefix("tel:"))
                        else -> textListener?.onLinkClick(ChatMessage.Link(url))
                    }
                }
            }, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        }
        textView.text = text
        // LinkMovementMethod is what routes taps on the spans to onClick.
        textView.movementMethod = LinkMovementMethod.getInstance()
    }
}
