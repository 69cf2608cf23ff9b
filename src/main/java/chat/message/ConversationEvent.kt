/*
 * Lists the conversation event kinds, each with a Gson wire name in SerializedName and a number.
 * parse turns a raw string into a constant by matching its upper-cased form against constant
 * names, and falls back to NONE.
 */
package chat.message

import com.google.gson.annotations.SerializedName
import java.util.Locale

enum class ConversationEvent(n: Int) {
    @SerializedName("none")
    NONE(-1),
    @SerializedName("conversation_closed")
    CONVERSATION_CLOSED(0),
    @SerializedName("conversation_reopened")
    CONVERSATION_REOPENED(1),
    @SerializedName("conversation_replied")
    CONVERSATION_REPLIED(2),
    @SerializedName("chat_transferred")
    CHAT_TRANSFERRED(3),
    @SerializedName("by")
    BY(4),
    @SerializedName("conversation_started")
    CONVERSATION_STARTED(5),
    @SerializedName("chat_assigned")
    CHAT_ASSIGNED(6),
    @SerializedName("chat_unassigned")
    CHAT_UNASSIGNED(7),
    @SerializedName("set_rating")
    SET_RATING(8),
    @SerializedName("request_rating")
    REQUEST_RATING(9),
    @SerializedName("transcript_sent")
    TRANSCRIPT_SENT(10),
    @SerializedName("client_blocked")
    CLIENT_BLOCKED(11),
    @SerializedName("client_unblocked")
    CLIENT_UNBLOCKED(12),
    @SerializedName("client_subscribed")
    CLIENT_SUBSCRIBED(13),
    @SerializedName("client_unsubscribed")
    CLIENT_UNSUBSCRIBED(14),
    @SerializedName("chat_status_changed")
    CHAT_STATUS_CHANGED(15),
    @SerializedName("resolution_time")
    RESOLUTION_TIME(16);

    companion object ConversationEventParser {
        /**
         * Matching goes by constant name, not by SerializedName, so "chat_assigned" becomes
         * CHAT_ASSIGNED, while null, unknown text or text with spaces becomes NONE.
         */
        fun parse(rawValue: String?): ConversationEvent {
            return if (rawValue == null) {
                NONE
            } else {
                try {
                    // Locale.ROOT keeps the result independent of the device locale; under Turkish
                    // rules the i in "client_subscribed" would upper-case to a dotted capital and
                    // match no constant.
                    enumValueOf<ConversationEvent>(rawValue.uppercase(Locale.ROOT))
                } catch (e: IllegalArgumentException) {
                    NONE
                }
            }
        }
    }
}
