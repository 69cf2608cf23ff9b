/*
 * Gson model for one organization resource: type and id strings plus nested attributes and links
 * objects, each defaulted when its key is missing.
 */
package app.organization.api

import com.google.gson.annotations.SerializedName

data class Data(
	@field:SerializedName("type")
    val type: kotlin.String = "",
	@field:SerializedName("id")
    val id: kotlin.String = "",
	@field:SerializedName("attributes")
    val attributes: NOrganizationAttributes = NOrganizationAttributes(),
	@field:SerializedName("links")
    val links: NOrganizationLinks = NOrganizationLinks()
)
