/*
 * Sets up one Linkifier with a single colour and three patterns from android.util.Patterns, each
 * wired to its own callback that receives the tapped text, then applies it to the view.
 */
package app.chat.format

import android.util.Patterns
import android.widget.TextView
import app.chat.widget.Linkifier

/** Makes the links, e-mail addresses and phone numbers in a TextView's current text tappable. */
object TextFormatter {

    fun format(
        view: TextView,
        color: Int,
        underlined: Boolean? = null,
        onLinkClick: (String) -> Unit,
        onEmailClick: (String) -> Unit,
        onPhoneClick: (String) -> Unit
    ) {
        // A null underlined is treated as true.
        Linkifier()
            .setUnderlined(underlined ?: true)
            .setRemoveOverlaps(true)
            .addColorPattern(Patterns.WEB_URL, color, clickListener(onLinkClick))
            .addColorPattern(Patterns.EMAIL_ADDRESS, color, clickListener(onEmailClick))
            .addColorPattern(Patterns.PHONE, color, clickListener(onPhoneClick))
            .applyTo(view)
    }

    /**
     * Wraps a Kotlin function in the Linkifier's listener interface, so each pattern gets its own
     * callback.
     */
    private fun clickListener(action: (String) -> Unit) = object : Linkifier.LinkClickListener {
        override fun onLinkClick(text: String) = action(text)
    }
}
