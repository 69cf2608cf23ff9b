/*
 * Contract for app settings in which the properties hold stored values and the default methods
 * only read or write those same properties. An implementation supplies the properties,
 * setDefaultInbox, notificationState and the snooze option pair.
 */
package app.settings3

import app.inbox.FilterSection
import app.notifications.ringtone.RingtoneSettings

interface SettingsStore {
    var isTeamOnline: Boolean
    var isChatVisible: Boolean
    var isShowGeneratedName: Boolean
    var snoozedTimeSeconds: Int
    val notificationsSettingsId: Int
    var snoozedTime: Long
    var isNotificationsPaused: Boolean
    var ringtone: RingtoneSettings
    val isPushServiceEnabled: Boolean
    fun setDefaultInbox(inbox: FilterSection)
    val notificationState: NotificationState
    var isEmailsAvailable: Boolean

    /**
     * Writes the flag that isWidgetVisible reads back.
     */
    fun setUnreadInboxes(value: Boolean) {
        isChatVisible = value
    }
    /**
     * Writes the flag that isOnline reads back.
     */
    fun setBlockedCustomer(value: Boolean) {
        isTeamOnline = value
    }
    fun getSnoozeOption(): Int
    fun setSnoozeOption(value: Int)
    /**
     * True only for ON, so SNOOZED and OFF both count as disabled.
     */
    fun isNotificationsEnabled(): Boolean = notificationState == NotificationState.ON
    fun isWidgetVisible(): Boolean = isChatVisible
    fun isOnline(): Boolean = isTeamOnline
    fun isChatOnline(): Boolean = isShowGeneratedName
    fun setStoredFlag(value: Boolean) {
        isShowGeneratedName = value
    }
    fun getSnoozeEnd(): Long = snoozedTime
    fun getSnoozeEndTime(): Long = snoozedTime
    fun getSnoozeDuration(): Int = snoozedTimeSeconds
    /**
     * In SharedPrefSettings, 0 gives ON, a positive value gives SNOOZED and a negative value gives
     * OFF.
     */
    fun setNotificationState(seconds: Int) {
        snoozedTimeSeconds = seconds
    }
}
