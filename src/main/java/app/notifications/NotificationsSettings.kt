package app.notifications

import com.google.gson.annotations.SerializedName as c_2

/**
 * Every flag defaults to false, id to 0 and notifications to an empty map. The property is
 * notifications while its annotation string is notificationsSettings.
 */
data class NotificationsSettings(
    @c_2("id") val id: Int = 0,
    @c_2("blinkBrowserTab") val blinkBrowserTab: Boolean = false,
    @c_2("offlineNotificationsDisabled") val offlineNotificationsDisabled: Boolean = false,
    @c_2("typingInsight") val typingInsight: Boolean = false,
    @c_2("sneakPeak") val sneakPeak: Boolean = false,
    @c_2("showTechMessages") val showTechMessages: Boolean = false,
    @c_2("newsSubscribed") val newsSubscribed: Boolean = false,
    @c_2("notificationsDisabled") val notificationsDisabled: Boolean = false,
    @c_2("notificationsSettings") val notifications: Map<String, NotificationPrefs> = HashMap()
) {
    /**
     * Output is labelled NNotificationsSettings rather than the class name.
     */
    override fun toString(): String =
        "NNotificationsSettings(id=$id, blinkBrowserTab=$blinkBrowserTab, offlineNotificationsDisabled=$offlineNotificationsDisabled" +
            ", typingInsight=$typingInsight, sneakPeak=$sneakPeak, showTechMessages=$showTechMessages, newsSubscribed=$newsSubscribed" +
            ", notificationsDisabled=$notificationsDisabled, notifications=$notifications)"
}
