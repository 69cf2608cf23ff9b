package app.notifications

import com.google.gson.annotations.SerializedName as c_2

data class NotificationPrefs(
    @c_2("sound") val sound: String = "",
    @c_2("browser") val browser: Boolean = false,
    @c_2("mobile") val mobile: Boolean = false,
    @c_2("email") val email: Boolean = false
) {
    /**
     * Output is labelled NNotification rather than the class name.
     */
    override fun toString(): String =
        "NNotification(sound=$sound, browser=$browser, mobile=$mobile, email=$email)"
}
