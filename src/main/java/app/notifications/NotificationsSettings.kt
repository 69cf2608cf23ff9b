/*
 * Account-level notification flags plus a map from string keys to NotificationPrefs, filled by
 * Gson. The JSON key notificationsSettings goes into the property named notifications.
 */
package app.notifications

import com.google.gson.annotations.SerializedName

/**
 * Every parameter has a default, so Kotlin also generates a no-argument constructor. This lets
 * Gson keep 0, false or an empty map for any key missing from the JSON.
 */
data class NotificationsSettings(
    @SerializedName("id") val id: Int = 0,
    @SerializedName("blinkBrowserTab") val blinkBrowserTab: Boolean = false,
    @SerializedName("offlineNotificationsDisabled") val offlineNotificationsDisabled: Boolean = false,
    @SerializedName("typingInsight") val typingInsight: Boolean = false,
    @SerializedName("sneakPeak") val sneakPeak: Boolean = false,
    @SerializedName("showTechMessages") val showTechMessages: Boolean = false,
    @SerializedName("newsSubscribed") val newsSubscribed: Boolean = false,
    @SerializedName("notificationsDisabled") val notificationsDisabled: Boolean = false,
    @SerializedName("notificationsSettings") val notifications: Map<String, NotificationPrefs> = HashMap()
) {
    /**
     * Printed under the name NNotificationsSettings. Each map value prints through
     * NotificationPrefs.toString.
     */
    override fun toString(): String =
        "NNotificationsSettings(id=$id, blinkBrowserTab=$blinkBrowserTab, offlineNotificationsDisabled=$offlineNotificationsDisabled" +
            ", typingInsight=$typingInsight, sneakPeak=$sneakPeak, showTechMessages=$showTechMessages, newsSubscribed=$newsSubscribed" +
            ", notificationsDisabled=$notificationsDisabled, notifications=$notifications)"
}
