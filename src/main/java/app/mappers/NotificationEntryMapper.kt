/*
 * Builds one NotificationSound from a map entry by copying the key and four preference values and
 * adding a numeric code derived from the key.
 */
package app.mappers

import app.notification.sound.NotificationSound
import app.notifications.NotificationPrefs
import com.synevik.agent.repository.remote.helpers.ChatListType

class NotificationEntryMapper {
    /**
     * The key is parsed as a ChatListType query value, and the five listed types become 0 to 4.
     * Any other result becomes 100.
     */
    private fun String.toTypeCode(): Int {
        return when (ChatListType.fromQueryValue(this)) {
            ChatListType.TYPE_ASSIGNED_TO_ME -> 0
            ChatListType.TYPE_MY_NEW_UNASSIGNED -> 1
            ChatListType.TYPE_MY_CHATS_WITH_MY_MESSAGES -> 2
            ChatListType.TYPE_MY_CHATS_WITHOUT_MY_MESSAGES -> 3
            ChatListType.TYPE_CHAT_ASSIGNED -> 4
            else -> 100
        }
    }

    suspend fun map(entry: Map.Entry<String, NotificationPrefs>): NotificationSound {
        // The arguments are positional, so their order must match the NotificationSound
        // constructor.
        return NotificationSound(
            entry.key,
            entry.value.sound,
            entry.value.browser,
            entry.value.mobile,
            entry.value.email,
            entry.key.toTypeCode()
        )
    }
}
