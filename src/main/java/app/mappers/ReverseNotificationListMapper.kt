/*
 * Turns a list of NotificationSound back into a map keyed by each sound's type string.
 */
package app.mappers

import app.notification.sound.NotificationSound
import app.notifications.NotificationPrefs

class ReverseNotificationListMapper {
    suspend fun map(list: List<NotificationSound>): Map<String, NotificationPrefs> {
        val result = hashMapOf<String, NotificationPrefs>()
        list.forEach {
            // A later sound with the same type overwrites an earlier one, and the HashMap keeps no
            // order.
            result[it.type] = NotificationPrefs(it.sound, it.isVibrationEnabled, it.isMuted, it.isLedEnabled)
        }
        return result
    }
}
