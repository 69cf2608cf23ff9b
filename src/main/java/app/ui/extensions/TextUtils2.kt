/*
 * String helpers for display: upper-casing a first letter, prefixing an http scheme, taking
 * two-letter initials for avatars, and filling a string resource with arguments while keeping the
 * spans of CharSequence arguments.
 */
package app.ui.extensions

import android.content.Context
import android.text.SpannableStringBuilder
import android.text.Spanned
import java.util.Locale

object TextUtils2 {

    fun capitalize(text: String): String {
        return if (text.isBlank()) {
            text
        } else {
            // Only the first character changes, and the rest is kept exactly as given. Blank
            // input, including the empty string, is returned as is.
            val firstChar = text.first().uppercaseChar()
            if (text.length == 1) firstChar.toString() else "$firstChar${text.substring(1)}"
        }
    }

    fun withHttpScheme(url: String?): String? {
        if (url == null) return null
        if (url.matches(Regex("^(http[s]?://).+"))) {
            return url
        }
        // Leading slashes are dropped before the scheme is prepended
        return if (url.matches(Regex("(/*).*"))) {
            Regex("(/*).*").find(url)?.groups?.get(1)?.range?.let { range ->
                "http://${url.substring(range.last + 1)}"
            } ?: "http://$url"
        } else {
            "http://$url"
        }
    }

    fun initials(title: String?, uppercase: Boolean = true): String {
        if (title.isNullOrBlank()) return "?"
        // Words are split on single spaces. "Ann Lee" gives "AL", a single word "Ann" gives "AN",
        // and " Ann" gives only "A", because the first word is empty.
        val words = title.split(" ").dropLastWhile { it.isEmpty() }.toTypedArray()
        var initials = (if (words[0].isNotEmpty()) words[0][0].toString() else "")
        if (words.size > 1) {
            if (words[1].isNotEmpty()) {
                initials += words[1][0]
            }
        } else if (words[0].length > 1) {
            initials += words[0][1]
        }
        if (initials.isEmpty()) {
            initials = "?"
        }
        return if (uppercase) initials.uppercase(Locale.getDefault()) else initials
    }

    fun formatSpanned(context: Context, stringId: Int, vararg args: Any): Spanned {
        val text = context.getString(stringId, *args)
        val spannable = SpannableStringBuilder(text)
        var offset = 0
        // Each argument's text is searched for starting after the previous match, so arguments are
        // located in order. A CharSequence argument replaces its plain copy with itself, which
        // keeps its spans. Other arguments are only skipped past.
        for (obj in args) {
            val item = obj.toString()
            offset = spannable.indexOf(item, offset, false)
            if (offset != -1) {
                (obj as? CharSequence)?.let {
                    spannable.replace(offset, offset + item.length, it)
                }
                offset += item.length
            }
        }
        return spannable
    }
}
