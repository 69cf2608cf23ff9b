/*
 * Turns a chat event message into one styled line of text for display. formatMessage reads the
 * event type and event info from the message, picks display names through pickSenderName, and
 * hands everything to buildMessageText. buildMessageText branches on the event type string,
 * chooses a string resource and fills its placeholders with spans set in the Open Sans medium
 * font. A missing or unrecognised event type yields null. formatDuration produces the compact
 * duration text used by one of the branches.
 */
package app.chat.format

import android.content.Context
import androidx.core.content.res.ResourcesCompat
import com.synevik.agent2.R
import app.chat.Agent
import app.ui.extensions.DateTimeUtils
import app.ui.extensions.TextUtils2.capitalize
import app.ui.extensions.TextUtils2.formatSpanned
import messages.ChatMessage
import chat.message.pickSenderName
import chat.message.spannable
import java.text.DateFormat
import java.util.concurrent.TimeUnit

/**
 * Status codes are 1-based while the resource array is 0-based, so code 1 reads entry 0; a code of
 * 0, a negative code or one past the array's end gives an empty string instead of throwing.
 */
private fun getChatStatusName(context: Context, chatStatusValue: Int): String {
    val chat_statuses = context.resources.getStringArray(R.array.chat_statuses)
    return chat_statuses.getOrNull(chatStatusValue - 1).orEmpty()
}

fun formatMessage(context: Context, message: ChatMessage, agentId: Int?, agent: Agent?): CharSequence? {
    // Without an event type nothing else is read and the caller gets null.
    val messageType = message.eventType() ?: return null

    val sender = message.eventInfo()
    val agentName = pickSenderName(
        agentId,
        message.agentId,
        context.getString(R.string.you),
        agent?.name,
        agent?.name
    )

    val agentNickname = pickSenderName(agentId, sender?.agentId, context.getString(R.string.you), sender?.agent, null)

    // Falls back in order: the agent named in the event info, then agentName, then the localized
    // "someone" string, so senderNickname is never null.
    val senderNickname = sender?.agent ?: agentName ?: context.getString(R.string.someone)

    // Arguments are positional and renamed on the way in: the local agentNickname becomes
    // targetNickname, agentName becomes agentNickname, sender?.agentId becomes targetId, agent?.id
    // becomes ownerId, and the formatted duration becomes duration.
    return buildMessageText(
        context,
        messageType,
        senderNickname,
        agentNickname,
        sender?.agentId,
        agent?.id,
        agentId,
        agentName,
        sender?.rating,
        sender?.status,
        formatDuration(sender?.timeToCloseValue, sender?.timeToCloseUnit),
        sender?.departmentName ?: "Department",
        sender?.departmentId,
        sender?.timeToClose,
        sender?.timeToCloseShortUnit,
        sender?.snoozedUntil
    )
}

private fun buildMessageText(
    context: Context,
    type: String,
    senderNickname: String,
    targetNickname: String?,
    targetId: Int?,
    ownerId: Int?,
    agentId: Int?,
    agentNickname: String?,
    rating: Int?,
    statusCode: Int?,
    duration: String?,
    departmentName: String,
    departmentId: Int?,
    resolutionTime: String?,
    inactivityDuration: String?,
    snoozeUntil: Long?
): CharSequence? {
    // Loaded once per call and shared by every span built below.
    val font = ResourcesCompat.getFont(context, R.font.open_sans_medium)

    return when (type) {
        "chat_assigned" -> {
            // The first matching branch wins, so the order matters. For example, targetId 5,
            // ownerId 5 and agentId 7 take the first branch. With targetId and ownerId both null
            // and agentId set, the first branch also matches, because null equals null, before the
            // null-target branch is checked.
            when {
                targetId == ownerId && targetId != agentId -> {
                    formatSpanned(
                        context,
                        R.string.tech_chat_assigned_to_themselves,
                        spannable(senderNickname, font)
                    )
                }
                targetId == null -> {
                    formatSpanned(
                        context,
                        R.string.tech_chat_was_unasigned_by,
                        spannable(senderNickname, font)
                    )
                }
                // Reached only when the target is non-null and is not the owner, or is the owner
                // and the viewer at once. The else branch covers a target equal to agentId or a
                // null ownerId.
                ownerId != null && targetId != agentId -> {
                    formatSpanned(
                        context,
                        R.string.tech_assigned_chat,
                        spannable(senderNickname, font),
                        spannable(targetNickname.orEmpty(), font)
                    )
                }
                else -> {
                    formatSpanned(
                        context,
                        R.string.tech_chat_was_assigned_to,
                        spannable(targetNickname.orEmpty(), font)
                    )
                }
            }
        }
        "assigned_by_department_settings" -> {
            formatSpanned(
                context,
                R.string.tech_chat_was_assigned_to_by,
                spannable(targetNickname.orEmpty(), font),
                spannable(senderNickname, font)
            )
        }
        "customer_blocked" -> {
            formatSpanned(
                context,
                R.string.tech_someone_blocked_someone,
                spannable(senderNickname, font),
                spannable(context.getString(R.string.tech_client), font)
            )
        }
        "customer_unblocked" -> {
            formatSpanned(
                context,
                R.string.tech_someone_unblocked_someone,
                spannable(senderNickname, font),
                spannable(context.getString(R.string.tech_client), font)
            )
        }
        "customer_unsubscribed" -> {
            // Keys on agentNickname, which holds the agentName computed in formatMessage, not on
            // the sender's nickname.
            if (agentNickname != null) {
                formatSpanned(
                    context,
                    R.string.tech_someone_unsubscribed_someone,
                    spannable(agentNickname, font),
                    spannable(context.getString(R.string.tech_client), font)
                )
            } else {
                formatSpanned(
                    context,
                    R.string.tech_someone_unsubscribed_from_emails,
                    spannable(
                        context.getString(R.string.tech_client).replaceFirstChar { it.uppercase() },
                        font
                    )
                )
            }
        }
        "customer_subscribed" -> {
            // Unlike the unsubscribe case, this chooses by ownerId being present, yet still prints
            // senderNickname.
            if (ownerId != null) {
                formatSpanned(
                    context,
                    R.string.tech_someone_subscribed_someone,
                    spannable(senderNickname, font),
                    spannable(context.getString(R.string.tech_client), font)
                )
            } else {
                formatSpanned(
                    context,
                    R.string.tech_someone_subscribed_to_emails,
                    spannable(
                        context.getString(R.string.tech_client).replaceFirstChar { it.uppercase() },
                        font
                    )
                )
            }
        }
        "request_rating" -> {
            formatSpanned(
                context,
                R.string.tech_chat_rating_sent_to,
                spannable(context.getString(R.string.tech_client), font)
            )
        }
        "set_rating" -> {
            // Only ratings 1 to 3 map to localized text; null or any other value shows the literal
            // "Unknown", which is not taken from resources.
            val ratingDescription = when (rating) {
                1 -> context.getString(R.string.tech_chat_rated_poor)
                2 -> context.getString(R.string.tech_chat_rated_average)
                3 -> context.getString(R.string.tech_chat_rated_great)
                else -> "Unknown"
            }

            formatSpanned(
                context,
                R.string.tech_chat_rated,
                spannable(ratingDescription, font)
            )
        }
        "chat_status_changed" -> {
            // With a named agent, codes 1 to 4 produce a "marked by" line, 5 produces a "closed"
            // line, and any other code gives an empty string rather than null. Without a name, any
            // non-null code goes through getChatStatusName, so an out-of-range code prints an
            // empty status. A null code returns null.
            when {
                agentNickname != null -> {
                    when (statusCode) {
                        1, 2, 3, 4 -> {
                            val statusText = getChatStatusName(context, statusCode)
                            formatSpanned(
                                context,
                                R.string.tech_chat_marked_by,
                                spannable(statusText, font),
                                spannable(agentNickname, font)
                            )
                        }
                        5 -> {
                            formatSpanned(
                                context,
                                R.string.tech_someone_closed_chat,
                                spannable(agentNickname, font)
                            )
                        }
                        else -> ""
                    }
                }
                statusCode != null -> {
                    val statusText = getChatStatusName(context, statusCode)
                    formatSpanned(
                        context,
                        R.string.tech_chat_marked_as,
                        spannable(statusText, font)
                    )
                }
                else -> {
                    null
                }
            }
        }
        "department_assigned" -> {
            // The presence of departmentId, not of the name, decides the wording; the name already
            // falls back to the literal "Department" in formatMessage.
            if (departmentId != null) {
                formatSpanned(
                    context,
                    R.string.tech_department_assigned_to_by,
                    spannable(departmentName, font),
                    spannable(senderNickname, font)
                )
            } else {
                formatSpanned(
                    context,
                    R.string.tech_department_unassigned,
                    spannable(senderNickname, font)
                )
            }
        }
        "chat_auto_assigned" -> {
            formatSpanned(
                context,
                R.string.tech_chat_auto_assigned,
                spannable(senderNickname, font)
            )
        }
        "snooze_chat" -> {
            // Both the name and the time are needed for the detailed text; if either is missing,
            // the generic snoozed string without placeholders is used.
            if (agentNickname != null && snoozeUntil != null) {
                val snoozeUntilConverted = DateTimeUtils.formatDateTime(
                    snoozeUntil,
                    DateFormat.MEDIUM,
                    DateFormat.SHORT
                )
                // The "by you" wording is chosen when the chat's agent id equals the viewer's id,
                // and that also holds when both are null.
                val snoozeId = if (ownerId == agentId) {
                    R.string.tech_chat_snoozed_by_you_until
                } else {
                    R.string.tech_chat_snoozed_by_until
                }

                formatSpanned(
                    context,
                    snoozeId,
                    spannable(agentNickname, font),
                    spannable(snoozeUntilConverted, font)
                )
            } else {
                formatSpanned(context, R.string.tech_chat_snoozed)
            }
        }
        "unsnooze_chat" -> {
            formatSpanned(context, R.string.tech_chat_unsnoozed)
        }
        "transcript_sent" -> {
            if (agentNickname != null) {
                formatSpanned(context, R.string.tech_transcript_sent_by, spannable(agentNickname, font))
            } else {
                formatSpanned(context, R.string.tech_transcript_sent)
            }
        }
        "reassigned_by_department_settings" -> {
            // A null duration, which comes from a missing value or unit in formatDuration, is
            // shown as empty text rather than dropping the branch.
            if (targetNickname != null) {
                formatSpanned(
                    context,
                    R.string.tech_chat_no_answer_assigned,
                    spannable(duration.orEmpty(), font),
                    spannable(targetNickname, font)
                )
            } else {
                formatSpanned(
                    context,
                    R.string.tech_chat_no_answer_unassigned,
                    spannable(duration.orEmpty(), font)
                )
            }
        }
        "resolution_time" -> {
            // A missing value becomes empty text, so the resource is still shown.
            formatSpanned(
                context,
                R.string.tech_resolution_time,
                spannable(resolutionTime.orEmpty(), font)
            )
        }
        "chat_without_activity" -> {
            // A missing value becomes empty text, so the resource is still shown.
            formatSpanned(
                context,
                R.string.tech_chat_stayed_inactive,
                spannable(inactivityDuration.orEmpty(), font)
            )
        }
        else -> null
    }
}

/**
 * Returns null when either argument is null. Otherwise it appends a one-letter unit, so 15 with
 * MINUTES gives "15m".
 */
fun formatDuration(duration: Int?, durationUnit: TimeUnit?): String? {
    if (duration == null) return null
    if (durationUnit == null) return null

    val suffix = when (durationUnit) {
        TimeUnit.SECONDS -> "s"
        TimeUnit.MINUTES -> "m"
        TimeUnit.HOURS -> "h"
        TimeUnit.DAYS -> "d"
        else -> ""
    }

    return "$duration$suffix"
}
