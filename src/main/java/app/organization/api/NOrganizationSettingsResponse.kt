/*
 * Top-level response pairing a "data" object with an untyped "included" list; both fall back to
 * defaults when missing.
 */
package app.organization.api

import com.google.gson.annotations.SerializedName

data class NOrganizationSettingsResponse(
    @SerializedName("data") val data: Data = Data(),
    @SerializedName("included") val included: List<Any> = emptyList()
)
