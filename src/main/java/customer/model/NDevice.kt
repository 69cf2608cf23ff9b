/*
 * Gson model of one device record: identity, locale and time strings, client versions, session
 * count, network location and last visited page.
 */
package customer.model

import com.google.gson.annotations.SerializedName

data class NDevice(
    @SerializedName("id") val id: Int = 0,
    @SerializedName("secret") val secret: String = "",
    @SerializedName("locale") val locale: String = "",
    @SerializedName("timezone") val timezone: String = "",
    @SerializedName("first_launch") val firstLaunch: String = "",
    @SerializedName("last_seen") val lastSeen: String = "",
    @SerializedName("current_time") val currentTime: String = "",
    @SerializedName("device_model") val deviceModel: String? = null,
    @SerializedName("sdk_version") val sdkVersion: String? = null,
    @SerializedName("app_version") val appVersion: String? = null,
    @SerializedName("os_version") val osVersion: String? = null,
    @SerializedName("browser") val browser: String? = null,
    @SerializedName("sessions") val sessions: Int = 0,
    @SerializedName("ip") val ip: String = "",
    @SerializedName("country") val country: String = "",
    @SerializedName("country_code") val countryCode: String = "",
    @SerializedName("region") val region: String = "",
    @SerializedName("city") val city: String = "",
    @SerializedName("online") val online: Boolean = false,
    @SerializedName("hostname") val hostname: String = "",
    @SerializedName("last_page") val lastPage: String = "",
    @SerializedName("source") val source: String = "",
    @SerializedName("referrer") val referrer: String = ""
) {
    /**
     * Declared in the body, not the constructor, so it is left out of equals, hashCode, toString
     * and copy; it has no serialized name, so Gson maps it by its Kotlin field name.
     */
    var userAgent: NUserAgent? = null
}
