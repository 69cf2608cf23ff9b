package customer.model

import com.google.gson.annotations.SerializedName as c_2

/**
 * All fields default to empty strings, so a no-argument instance is valid.
 */
data class NUserAgent(
    @c_2("device") val device: String = "",
    @c_2("browser") val browser: String = "",
    @c_2("browser_version") val browserVersion: String = "",
    @c_2("platform") val platform: String = "",
    @c_2("platform_version") val platformVersion: String = ""
)
