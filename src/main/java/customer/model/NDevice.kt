package customer.model

import com.google.gson.annotations.SerializedName as c_2

/**
 * Times are kept as plain strings; text fields default to empty, except the five nullable ones.
 */
data class NDevice(
    @c_2("id") val id: Int = 0,
    @c_2("secret") val secret: String = "",
    @c_2("locale") val locale: String = "",
    @c_2("timezone") val timezone: String = "",
    @c_2("first_launch") val firstLaunch: String = "",
    @c_2("last_seen") val lastSeen: String = "",
    @c_2("current_time") val currentTime: String = "",
    @c_2("device_model") val deviceModel: String? = null,
    @c_2("sdk_version") val sdkVersion: String? = null,
    @c_2("app_version") val appVersion: String? = null,
    @c_2("os_version") val osVersion: String? = null,
    @c_2("browser") val browser: String? = null,
    @c_2("sessions") val sessions: Int = 0,
    @c_2("ip") val ip: String = "",
    @c_2("country") val country: String = "",
    @c_2("country_code") val countryCode: String = "",
    @c_2("region") val region: String = "",
    @c_2("city") val city: String = "",
    @c_2("online") val online: Boolean = false,
    @c_2("hostname") val hostname: String = "",
    @c_2("last_page") val lastPage: String = "",
    @c_2("source") val source: String = "",
    @c_2("referrer") val referrer: String = ""
) {
    /**
     * Declared outside the constructor, so it is left out of equals, hashCode, toString and copy,
     * and a copy has it null.
     */
    var userAgent: NUserAgent? = null
}
