package chat.message

import com.google.gson.annotations.SerializedName as c_2
import java.util.Locale

/**
 * n is a plain constructor parameter, not a stored property.
 */
enum class ConversationEvent(n: Int) {
    @c_2("none")
    NONE(-1),
    @c_2("conversation_closed")
    CONVERSATION_CLOSED(0),
    @c_2("conversation_reopened")
    CONVERSATION_REOPENED(1),
    @c_2("conversation_replied")
    CONVERSATION_REPLIED(2),
    @c_2("chat_transferred")
    CHAT_TRANSFERRED(3),
    @c_2("by")
    BY(4),
    @c_2("conversation_started")
    CONVERSATION_STARTED(5),
    @c_2("chat_assigned")
    CHAT_ASSIGNED(6),
    @c_2("chat_unassigned")
    CHAT_UNASSIGNED(7),
    @c_2("set_rating")
    SET_RATING(8),
    @c_2("request_rating")
    REQUEST_RATING(9),
    @c_2("transcript_sent")
    TRANSCRIPT_SENT(10),
    @c_2("client_blocked")
    CLIENT_BLOCKED(11),
    @c_2("client_unblocked")
    CLIENT_UNBLOCKED(12),
    @c_2("client_subscribed")
    CLIENT_SUBSCRIBED(13),
    @c_2("client_unsubscribed")
    CLIENT_UNSUBSCRIBED(14),
    @c_2("chat_status_changed")
    CHAT_STATUS_CHANGED(15),
    @c_2("resolution_time")
    RESOLUTION_TIME(16);

    companion object ConversationEventParser {
        fun parse(rawValue: String?): ConversationEvent {
            return if (rawValue == null) {
                NONE
            } else {
                try {
                    // Matches constant names, not the annotation strings. "set_rating" becomes
                    // SET_RATING. Locale.ROOT keeps the upper-casing the same in every device
                    // locale.
                    enumValueOf<ConversationEvent>(rawValue.uppercase(Locale.ROOT))
                } catch (e: IllegalArgumentException) {
                    // Unknown names map to NONE instead of throwing.
                    NONE
                }
            }
        }
    }
}
