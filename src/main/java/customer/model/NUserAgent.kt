/*
 * Gson model of parsed user agent details: device, browser and platform names with their versions,
 * each defaulting to an empty string.
 */
package customer.model

import com.google.gson.annotations.SerializedName

data class NUserAgent(
    @SerializedName("device") val device: String = "",
    @SerializedName("browser") val browser: String = "",
    @SerializedName("browser_version") val browserVersion: String = "",
    @SerializedName("platform") val platform: String = "",
    @SerializedName("platform_version") val platformVersion: String = ""
)
