/*
 * Converts each key/NotificationPrefs entry into a NotificationSound through one shared
 * NotificationEntryMapper, keeping the map's iteration order.
 */
package app.mappers

import app.notification.sound.NotificationSound
import app.notifications.NotificationPrefs

class DNotificationListSettings {
    suspend fun map(list: Map<String, NotificationPrefs>): List<NotificationSound> {
        val mapper = NotificationEntryMapper()
        return list.entries.map { mapper.map(it) }
    }
}
