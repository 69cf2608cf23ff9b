/*
 * Builds a SelectableType from the ChatListType parsed from the sound's type string, together with
 * the sound's muted flag.
 */
package app.mappers

import app.agent.selection.SelectableType
import app.notification.sound.NotificationSound
import com.synevik.agent.repository.remote.helpers.ChatListType

class NotificationMapper {
    suspend fun map(sound: NotificationSound): SelectableType {
        return SelectableType(ChatListType.fromQueryValue(sound.type), sound.isMuted)
    }
}
