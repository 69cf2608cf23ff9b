/*
 * Maps an event id, an integer "valid_until" value and a signature string from JSON.
 */
package app.organization.api

import com.google.gson.annotations.SerializedName

data class NotifyChatEnabled(
    @SerializedName("event_id") val eventId: String = "",
    @SerializedName("valid_until") val validUntil: Int = 0,
    @SerializedName("signature") val signature: String = ""
)
