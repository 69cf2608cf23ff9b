/*
 * Envelope that Gson fills from the JSON data key. If that key is absent, it keeps an all-default
 * NotificationsSettings.
 */
package app.notifications

import com.google.gson.annotations.SerializedName

data class NotificationsSettingsResponse(
    @SerializedName("data") val data: NotificationsSettings = NotificationsSettings()
) {
    override fun toString(): String = "NNotificationsSettingsResponse(data=$data)"
}
