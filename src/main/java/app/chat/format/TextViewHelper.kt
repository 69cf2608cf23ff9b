/*
 * Fits a status line into a TextView by measuring it with the view's own paint against the view's
 * width. Text that is too wide gets a line break after its first " in", " on" or " at". Either way
 * the result goes through buildStatusText, which can bold the status word found in it. setIconText
 * separately shows a country flag drawable beside a token, or hides the view.
 */
package app.chat.format

import android.content.Context
import android.graphics.Rect
import android.graphics.Typeface
import android.text.SpannableString
import android.text.Spanned
import android.text.style.StyleSpan
import android.util.DisplayMetrics
import android.util.Log
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.synevik.agent2.R
import app.country.CountryFlags
import app.ui.extensions.ContextUtils

fun fitText(view: TextView, status: CharSequence?, showChatStatuses: Boolean) {
    // A null status clears the view's text and skips measuring.
    val statusText = status?.toString() ?: run {
        view.text = status
        return
    }

    val bounds = Rect()
    view.paint.getTextBounds(statusText, 0, statusText.length, bounds)
    val textWidth = bounds.width()

    val marginPadding: Int = view.paddingStart + view.paddingEnd
    // The view's context must be an AppCompatActivity, or the cast below throws
    // ClassCastException.
    val dm = DisplayMetrics()
    (view.context as AppCompatActivity).windowManager.defaultDisplay.getMetrics(dm)
    val rootWidth = view.width

    Log.d(
        "fixText",
        "textWidth: $textWidth \nmarginPadding: $marginPadding \nrootWidth: $rootWidth"
    )

    // Compares the text width plus horizontal padding with the view's width; for example, 300 px
    // of text with 32 px of padding in a 320 px view is split. Before layout the width is 0, so
    // any non-empty text is split.
    view.text = if (textWidth + marginPadding > rootWidth) {
        buildSplitStatusText(view.context, statusText, showChatStatuses)
    } else {
        buildStatusText(view.context, showChatStatuses, statusText)
    }
}

private fun buildStatusText(
    context: Context,
    showChatStatuses: Boolean,
    text: String?
): CharSequence {
    // A null text gives an empty span.
    if (text == null) {
        return SpannableString("")
    }
    // When chat statuses are off, the text is returned unstyled.
    if (!showChatStatuses) {
        return SpannableString(text)
    }

    val status = context.resources.getStringArray(R.array.notifications_status)
    var boldedStatus = status[0] // fallback when no status matches

    // Every entry is checked and the last one found in the text wins, so later array entries take
    // priority over earlier ones.
    for (s in status) {
        if (text.contains(s)) {
            boldedStatus = s
        }
    }

    val result = SpannableString(text)
    // Only the first occurrence is bolded, matched as the status was. If the fallback word is absent,
    // begin is -1 and no span is set.
    val begin = text.indexOf(boldedStatus)
    val end = begin + boldedStatus.length
    if (begin >= 0) {
        result.setSpan(
            StyleSpan(Typeface.BOLD),
            begin,
            end,
            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        )
    }
    return result
}

fun setIconText(view: TextView, flagToken: String?, countryCode: String?) {
    if (flagToken != null) {
        view.visibility = View.VISIBLE
        view.text = flagToken

        // The drawable may be null, in which case no start icon is shown. setCompoundDrawables
        // uses the bounds as given, so they are set here to 14 by 10 dp.
        var drawable = CountryFlags.getFlagDrawable(view.context, countryCode)
        if (drawable != null) {
            drawable.setBounds(
                0, 0, ContextUtils.dpToPx(view.context, 14),
                ContextUtils.dpToPx(view.context, 10)
            )
        }

        view.compoundDrawablePadding = ContextUtils.dpToPx(view.context, 4)
        view.setCompoundDrawables(drawable, null, null, null)
    } else {
        // INVISIBLE keeps the view's space in the layout, unlike GONE.
        view.visibility = View.INVISIBLE
    }
}

private fun buildSplitStatusText(
    context: Context,
    text: String,
    showChatStatuses: Boolean
): CharSequence {
    var lineBreakIndex = -1

    // The order is by preposition, not by position: " in" is used even if " on" appears earlier.
    // The matches also hit word beginnings, such as " information".
    val inStringIndex = text.indexOf(" in")
    val onStringIndex = text.indexOf(" on")
    val atStringIndex = text.indexOf(" at")
    if (inStringIndex > -1) {
        lineBreakIndex = inStringIndex
    } else if (onStringIndex > -1) {
        lineBreakIndex = onStringIndex
    } else if (atStringIndex > -1) {
        lineBreakIndex = atStringIndex
    }

    // break the line after the preposition and the following space
    val textToTruncate = if (lineBreakIndex != -1) {
        // The break lands after the preposition and its space: "Online in 5m" has " in" at 6, so
        // the text becomes "Online in " plus a newline plus "5m". With "Logged in", 6 + 4 is
        // clamped to the length 9, leaving the line ending in the newline.
        val firstPart = text.substring(0, minOf(lineBreakIndex + 4, text.length))
        val secondPart = text.substring(minOf(lineBreakIndex + 4, text.length))
        "${firstPart}\n$secondPart"
    } else {
        text
    }
    return buildStatusText(context, showChatStatuses, textToTruncate)
}
