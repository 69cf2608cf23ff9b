package app.notification.db

import app.notification.sound.NotificationSettings
import app.notification.sound.NotificationSound

/**
 * Notification types (table DNotification) and the agent's notification settings
 * (table DNotificationsSettings); implemented by NotificationDaoImpl.
 */
interface NotificationDao {

    suspend fun insertNotification(notification: NotificationSound)

    suspend fun insertNotifications(items: List<NotificationSound>)

    /**
     * Keeps a single settings row: the old one is deleted before the new one is written.
     */
    suspend fun upsertSettings(settings: NotificationSettings) {
        deleteAllSettings()
        insertSettings(settings)
    }

    suspend fun insertSettings(settings: NotificationSettings)

    suspend fun deleteAllSettings()

    suspend fun getAllNotifications(): List<NotificationSound>

    suspend fun getNotificationByType(type: String): NotificationSound?

    suspend fun getSettings(): NotificationSettings?
}
