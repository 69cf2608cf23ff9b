/*
 * Holds one notification channel's settings, which Gson reads from the sound, browser, mobile and
 * email keys. toString prints it under the name NNotification.
 */
package app.notifications

import com.google.gson.annotations.SerializedName

data class NotificationPrefs(
    @SerializedName("sound") val sound: String = "",
    @SerializedName("browser") val browser: Boolean = false,
    @SerializedName("mobile") val mobile: Boolean = false,
    @SerializedName("email") val email: Boolean = false
) {
    override fun toString(): String =
        "NNotification(sound=$sound, browser=$browser, mobile=$mobile, email=$email)"
}
