/*
 * Renders themed text into TextViews, builds text led by an icon, and formats byte counts for
 * display.
 */
package app.ui.extensions

import android.content.Context
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.text.SpannableString
import android.text.Spanned
import android.text.style.ImageSpan
import android.widget.TextView
import app.chat.widget.EmojiText
import app.chat.widget.LinkStyle
import java.util.Locale
import kotlin.math.ln
import kotlin.math.pow

fun Context.createThemedText(theme: LinkStyle, text: String): EmojiText {
    return EmojiText(this, theme, text)
}

fun TextView.setThemedText(theme: LinkStyle, text: String?) {
    if (text == null) {
        this.text = text
        return
    }
    this.text = this.context.createThemedText(theme, text).render()
    // An empty rendering falls back to the raw text, so the view is never left blank for non-null
    // input.
    if (this.text.isNullOrEmpty()) {
        this.text = text
    }
}

fun Context.buildIconSpannable(
    iconRes: Int,
    iconColor: Int,
    text: String,
    textSize: Float
): SpannableString {
    val paint = Paint().apply {
        this.textSize = textSize
    }
    val fm = paint.fontMetricsInt

    // The leading "*" at index 0 is a slot for the icon span; without a drawable it stays as a
    // visible "* " prefix.
    val spannable = SpannableString("* $text")

    val drawable = androidx.core.content.res.ResourcesCompat.getDrawable(resources, iconRes, null)
    drawable?.let {
        // The icon is square: it spans from the font's ascent to its bottom, the same height as
        // its width, and is tinted to iconColor with SRC_IN.
        it.setBounds(0, fm.ascent, fm.bottom - fm.ascent, fm.bottom)
        it.setColorFilter(PorterDuffColorFilter(iconColor, PorterDuff.Mode.SRC_IN))

        val imageSpan = ImageSpan(it, ImageSpan.ALIGN_BOTTOM)
        spannable.setSpan(imageSpan, 0, 1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
    }

    return spannable
}

fun formatFileSize(bytes: Long, si: Boolean = true): String {
    val unit = if (si) 1000 else 1024
    if (bytes < unit) return "$bytes B"
    // The exponent is the floored log of bytes in the unit base. In SI mode, 1500 gives exp 1,
    // "k", and 1500/1000 → "1.5 kB". In binary mode, 2048 gives "2.0 KiB". Values below the unit
    // print as plain bytes, for example "999 B".
    val exp = (ln(bytes.toDouble()) / ln(unit.toDouble())).toInt()
    val pre = (if (si) "kMGTPE" else "KMGTPE")[exp - 1].toString() + if (si) "" else "i"
    return String.format(
        Locale.ENGLISH,
        "%.1f %sB",
        bytes / unit.toDouble().pow(exp.toDouble()),
        pre
    )
}
