/*
 * Gson authorization response with a locale and nested sessions, each defaulting empty.
 */
package app.api.model

import com.google.gson.annotations.SerializedName

data class NResponseAuthorization(
    @SerializedName("locale") private val locale: String = "",
    @SerializedName("sessions") val sessions: NSessions = NSessions()
)
