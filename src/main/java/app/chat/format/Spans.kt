/*
 * Extensions that wrap any CharSequence in a SpannableString and colour it whole; withTextColor
 * returns the same string, so the calls can be chained.
 */
package app.chat.format

import android.text.SpannableString
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import androidx.annotation.ColorInt

fun CharSequence.toSpannableString(): SpannableString = SpannableString(this)

/** Colours the whole text. */
fun SpannableString.withTextColor(@ColorInt color: Int): SpannableString = apply {
    setSpan(ForegroundColorSpan(color), 0, length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
}
