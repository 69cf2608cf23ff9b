/*
 * Joins optional NotificationSettings with a list of NotificationSound into one
 * NotificationsSettings. ReverseNotificationListMapper regroups the sounds into a map keyed by
 * type.
 */
package app.mappers

import app.notification.sound.NotificationSettings
import app.notification.sound.NotificationSound
import app.notifications.NotificationsSettings

class ONotificationsMapper {
    suspend fun map(pair: Pair<NotificationSettings?, List<NotificationSound>>): NotificationsSettings? {
        // When the settings are null, the whole result is null and the sound list is ignored.
        val settings = pair.first ?: return null
        val sounds = pair.second
        val mapped = ReverseNotificationListMapper().map(sounds)
        return NotificationsSettings(
            settings.id,
            settings.blinkBrowserTab,
            settings.offlineNotificationsDisabled,
            settings.typingInsight,
            settings.sneakPeak,
            settings.showTechMessages,
            settings.newsSubscribed,
            settings.notificationsDisabled,
            mapped
        )
    }
}
