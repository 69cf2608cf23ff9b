/*
 * Backs FlagStore with SharedPreferences: each getter reads one boolean key with a fixed default,
 * and each setter writes that key with apply(), which updates the in-memory preferences at once
 * and saves to disk in the background. No state is kept outside prefs, so several instances over
 * the same preferences see the same values.
 */
package app.settings3

import android.content.SharedPreferences
import com.google.gson.Gson

class SharedPrefFlagStore(private val prefs: SharedPreferences, gson: Gson) :
    FlagStore {
    // Defaults to the opposite of the "hide" flag when never stored
    override var show: Boolean
        get() = prefs.getBoolean("3aa78", !hide)
        set(value) = prefs.edit().putBoolean("3aa78", value).apply()
    /**
     * An absent key reads as false, so show also reads as true until either key is written.
     */
    override var hide: Boolean
        get() = prefs.getBoolean("ed055", false)
        set(value) = prefs.edit().putBoolean("ed055", value).apply()

    /**
     * This setter and setUnsubscribedStatus only store their values; no getter in this class reads
     * them.
     */
    override fun setAdminSession(value: Boolean) = prefs.edit().putBoolean("admin_session", value).apply()

    override fun setUnsubscribedStatus(value: Boolean) = prefs.edit().putBoolean("unsubscribed", value).apply()

    /**
     * Uses a different key from SharedPrefSettings.isNotificationsPaused, so the two values are
     * independent.
     */
    override fun isNotificationsPaused(): Boolean = prefs.getBoolean("notifications_paused", false)

    override fun isNotificationsEnabled(): Boolean = prefs.getBoolean("notifications_enabled", false)

    override fun setNotificationsEnabled(value: Boolean) = prefs.edit().putBoolean("notifications_enabled", value).apply()

    /**
     * Push and sound default to true when never stored, while the notification flags default to
     * false.
     */
    override fun isPushEnabled(): Boolean = prefs.getBoolean("push_enabled", true)

    override fun setPushEnabled(value: Boolean) = prefs.edit().putBoolean("push_enabled", value).apply()

    override fun isSoundEnabled(): Boolean = prefs.getBoolean("sound_enabled", true)

    override fun setSoundEnabled(value: Boolean) = prefs.edit().putBoolean("sound_enabled", value).apply()
}
