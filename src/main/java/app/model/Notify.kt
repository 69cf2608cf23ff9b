/*
 * Gson model of an event id, a validity limit and a signature, with empty and zero defaults.
 */
package app.model

import com.google.gson.annotations.SerializedName

data class Notify(
    @SerializedName("event_id")
    val eventId: String = "",
    @SerializedName("valid_until")
    val validUntil: Int = 0,
    @SerializedName("signature")
    val signature: String = ""
)
