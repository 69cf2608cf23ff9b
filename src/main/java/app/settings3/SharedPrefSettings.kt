/*
 * Implements SettingsStore on SharedPreferences by mapping each property to one key with a fixed
 * default and writing it through apply(). Flags and numbers are stored directly, while the
 * ringtone and default inbox objects are stored as JSON strings made with the injected Gson.
 * notificationState is not stored; it is computed from snoozedTimeSeconds on every read, so
 * writing that value changes the reported state.
 */
package app.settings3

import android.content.SharedPreferences
import app.inbox.FilterSection
import app.notifications.ringtone.RingtoneSettings
import com.google.gson.Gson

class SharedPrefSettings(
    private val prefs: SharedPreferences,
    private val gson: Gson
) : SettingsStore {

    override var isTeamOnline: Boolean
        get() = prefs.getBoolean("team_online", false)
        set(value) = prefs.edit().putBoolean("team_online", value).apply()

    override var isChatVisible: Boolean
        get() = prefs.getBoolean("chat_visible", false)
        set(value) = prefs.edit().putBoolean("chat_visible", value).apply()

    override var isShowGeneratedName: Boolean
        get() = prefs.getBoolean("show_generated_name", true)
        set(value) = prefs.edit().putBoolean("show_generated_name", value).apply()


    override var snoozedTimeSeconds: Int
        get() = prefs.getInt("snoozed_time_seconds", 0)
        set(value) = prefs.edit().putInt("snoozed_time_seconds", value).apply()
    /**
     * Reads -1 when absent; this class never writes this key.
     */
    override val notificationsSettingsId: Int
        get() = prefs.getInt("notifications_settings_id", -1)

    override var snoozedTime: Long
        get() = prefs.getLong("snoozed_time", 0L)
        set(value) = prefs.edit().putLong("snoozed_time", value).apply()

    override var isNotificationsPaused: Boolean
        get() = prefs.getBoolean("ed05q", false)
        set(value) = prefs.edit().putBoolean("ed05q", value).apply()

    override var ringtone: RingtoneSettings
        get() {
            // A missing key yields a default RingtoneSettings, and the fallback after fromJson
            // also covers JSON that parses to null, such as the literal null; malformed JSON still
            // throws from Gson.
            val string = prefs.getString("ringtone", null) ?: return RingtoneSettings()
            return gson.fromJson(string, RingtoneSettings::class.java)
                ?: RingtoneSettings()
        }
        set(value) = prefs.edit().putString("ringtone", gson.toJson(value)).apply()

    /**
     * Not part of SettingsStore; an absent key reads as an empty string.
     */
    val notificationsType: String
        get() = prefs.getString("notifications_type", "") ?: ""

    override val isPushServiceEnabled: Boolean
        get() = prefs.getBoolean("push_service", true)

    /**
     * Saved as JSON under default_inbox; nothing in this class reads it back.
     */
    override fun setDefaultInbox(inbox: FilterSection) {
        prefs.edit().putString("default_inbox", gson.toJson(inbox)).apply()
    }
    override val notificationState: NotificationState
        get() {
            val seconds = snoozedTimeSeconds
            notificationsType
            // Example: 0 gives ON, 300 gives SNOOZED and -1 gives OFF. With nothing stored, the
            // default of 0 makes the state ON.
            return when {
                seconds == 0 -> NotificationState.ON
                seconds > 0 -> NotificationState.SNOOZED
                // negative value means notifications are off
                else -> NotificationState.OFF
            }
        }


    override var isEmailsAvailable: Boolean
        get() = prefs.getBoolean("is_emails_available", true)
        set(value) = prefs.edit().putBoolean("is_emails_available", value).apply()

    /**
     * Defaults to 0 and is stored separately from snoozedTimeSeconds, so changing it does not
     * affect notificationState.
     */
    override fun getSnoozeOption(): Int = prefs.getInt("snooze_option", 0)

    override fun setSnoozeOption(value: Int) = prefs.edit().putInt("snooze_option", value).apply()
}
