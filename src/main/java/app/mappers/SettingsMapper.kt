/*
 * Copies the eight scalar settings fields from NotificationsSettings into NotificationSettings and
 * leaves out the per-type sound map. ONotificationsMapper rebuilds that map from a separate sound
 * list.
 */
package app.mappers

import app.notification.sound.NotificationSettings
import app.notifications.NotificationsSettings

class SettingsMapper {
    suspend fun map(settings: NotificationsSettings): NotificationSettings {
        return NotificationSettings(
            settings.id,
            settings.blinkBrowserTab,
            settings.offlineNotificationsDisabled,
            settings.typingInsight,
            settings.sneakPeak,
            settings.showTechMessages,
            settings.newsSubscribed,
            settings.notificationsDisabled
        )
    }
}
