/*
 * Gson model for operating-hours settings: an enable flag, a timezone name, manual-switching and
 * notification-suppression flags, and an untyped hours map.
 */
package app.organization.api

import com.google.gson.annotations.SerializedName

/**
 * Because hours is typed Map<String, Any>, Gson fills it with its generic JSON types, so numbers
 * arrive as Double.
 */
data class NOperatingHours(
	@field:SerializedName("is_enabled")
    val isEnabled: Boolean = false,
	@field:SerializedName("timezone")
    val timezone: kotlin.String = "",
	@field:SerializedName("hours")
    val hours: Map<String,Any> = mapOf(),
	@field:SerializedName("allow_manual_switching")
    val allowManualSwitching: Boolean = false,
	@field:SerializedName("disable_notifications_outside_operating_hours")
    val disableNotificationsOutsideOperatingHours: Boolean = false
)
