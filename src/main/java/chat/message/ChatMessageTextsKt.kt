/*
 * Builds styled text for chat event messages. formatMessage takes the event type and event info
 * from a ChatMessage, picks a sender name with pickSenderName and hands both to formatEvent.
 * formatEvent chooses a string resource for each event type and wraps the inserted values with
 * spannable so they use the event font. withPrefix is a separate helper that puts a colored prefix
 * in front of text.
 */
package chat.message

import android.content.Context
import android.graphics.Typeface
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import app.chat.Agent
import app.ui.extensions.TextUtils2
import app.ui.extensions.resolveColor
import messages.ChatMessage
import res.ColorRes
import res.ResArray
import res.ResFont
import res.ResString
import app.ui.spans.CustomTypefaceSpan

fun pickSenderName(
    employeeId: Int?, senderId: Int?, youNamePlaceholder: String, agentName: String?, adminName: String?
): String? {
    // Two null ids count as equal, so they give the placeholder; otherwise agentName wins and
    // adminName is only a fallback, e.g. sender 7 against employee 3 with a null agentName returns
    // adminName.
    return if (senderId == employeeId) {
        val pick = youNamePlaceholder
        pick
    } else {
        val pick = agentName ?: adminName
        pick
    }
}

// Подкрашенный префикс, затем пробел и текст
fun withPrefix(context: Context, text: String): CharSequence {
    val string = SpannableString(context.getString(ResString.messagePrefix))
    // The color span covers only the prefix, and append keeps it when the space and the text
    // follow.
    string.setSpan(
        ForegroundColorSpan(context.resolveColor(ColorRes.prefixColor)), 0, string.length,
        Spanned.SPAN_INCLUSIVE_EXCLUSIVE
    )
    return SpannableStringBuilder().append(string)
        .append(" ")
        .append(text)
}

fun formatMessage(context: Context, message: ChatMessage, employeeId: Int?, admin: Agent?): CharSequence? {
    // A message with no event type gives null; with null event info the sender id is null, so the
    // placeholder appears only if employeeId is null too.
    return message.eventType()?.let { type ->
        val info = message.eventInfo()
        formatEvent(
            context, type,
            pickSenderName(employeeId, info?.agentId, context.getString(ResString.you), info?.agent, admin?.displayName()),
            info?.rating, info?.status
        )
    }
}

// System\Message

private fun formatEvent(
    ctx: Context,
    type: String,
    name: String?,
    rating: Int?,
    status: Int?
): CharSequence? {
    // A null font is allowed: spannable then leaves the inserted values unstyled.
    val typeFont = androidx.core.content.res.ResourcesCompat.getFont(ctx, ResFont.eventText)
    // Event types other than these three give null.
    return when (type) {
        "request_rating" -> TextUtils2.formatSpanned(
            ctx,
            ResString.ratingRequested
        )
        "set_rating" -> TextUtils2.formatSpanned(
            ctx,
            ResString.ratingSet, spannable(
                when (rating) {
                    // Only ratings 1 to 3 have resources; null or any other number shows the
                    // literal word Unknown.
                    1 -> ctx.getString(ResString.ratingOne)
                    2 -> ctx.getString(ResString.ratingTwo)
                    3 -> ctx.getString(ResString.ratingThree)
                    else -> "Unknown"
                }, typeFont
            )
        )
        "chat_status_changed" ->
            if (name != null)
                // With a sender, statuses 1 to 4 name both the status and the sender, and other
                // statuses name only the sender; without a sender, any non-null status is
                // formatted and a null status gives null.
                if (status == 1 || status == 2 || status == 3 || status == 4)
                    TextUtils2.formatSpanned(
                        ctx, ResString.statusChangedByAgent,
                        spannable(getStatusName(ctx, status!!), typeFont),
                        spannable(name, typeFont)
                    )
                else
                    TextUtils2.formatSpanned(
                        ctx, ResString.changedByAgent,
                        spannable(name, typeFont)
                    )
            else
                if (status != null) TextUtils2.formatSpanned(
                    ctx, ResString.statusChanged,
                    spannable(getStatusName(ctx, status), typeFont)
                ) else null
        else -> null
    }
}

private fun getStatusName(ctx: Context, status: Int): String {
    val names = ctx.resources.getStringArray(ResArray.chatStatuses)
    // Statuses are 1-based: status 1 reads index 0, while 0, negatives or numbers past the array
    // end give an empty string.
    return names.getOrNull(status - 1) ?: ""
}

// Оборачивает строку в span с заданным шрифтом
fun spannable(string: String, typeFont: Typeface?): SpannableString {
    // The span covers the whole string; with a null font the text comes back without any span.
    return SpannableString(string).apply {
        if (typeFont != null)
            setSpan(
                CustomTypefaceSpan(typeFont), 0, length,
                Spanned.SPAN_EXCLUSIVE_INCLUSIVE
            )
    }
}
