/*
 * Contract for stored boolean flags: a show/hide pair plus notification, push and sound toggles.
 */
package app.settings3

interface FlagStore {
    var show: Boolean
    var hide: Boolean

    /**
     * Returns show unless an implementation overrides it.
     */
    fun isEnabled(): Boolean = show

    fun setAdminSession(value: Boolean)

    fun setUnsubscribedStatus(value: Boolean)

    fun isNotificationsPaused(): Boolean

    fun isNotificationsEnabled(): Boolean

    fun setNotificationsEnabled(value: Boolean)

    fun isPushEnabled(): Boolean

    fun setPushEnabled(value: Boolean)

    fun isSoundEnabled(): Boolean

    fun setSoundEnabled(value: Boolean)
}
