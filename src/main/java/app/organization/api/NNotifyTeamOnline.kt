/*
 * Gson model of a team-online notification: an event id, an integer validUntil and a signature
 * string, defaulting to empty or 0.
 */
package app.organization.api

import com.google.gson.annotations.SerializedName

data class NNotifyTeamOnline(
	@field:SerializedName("event_id")
    val eventId: kotlin.String = "",
	@field:SerializedName("valid_until")
    val validUntil: Int = 0,
	@field:SerializedName("signature")
    val signature: kotlin.String = ""
)
