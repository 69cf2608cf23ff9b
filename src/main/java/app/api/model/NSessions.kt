/*
 * Gson model holding the session token string, defaulting to empty.
 */
package app.api.model

import com.google.gson.annotations.SerializedName

data class NSessions(
    @SerializedName("token") val token: String = ""
)
