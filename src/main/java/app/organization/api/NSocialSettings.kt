/*
 * Maps four social keys as untyped values; Gson reads a JSON string into a String and a JSON null
 * into null.
 */
package app.organization.api

import com.google.gson.annotations.SerializedName

data class NSocialSettings(
    @SerializedName("facebook") val facebook: Any? = Any(),
    @SerializedName("twitter") val twitter: Any? = Any(),
    @SerializedName("linkedin") val linkedin: Any? = Any(),
    @SerializedName("website") val website: Any? = Any()
)
