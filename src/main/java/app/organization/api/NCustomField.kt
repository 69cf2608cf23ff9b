package app.organization.api

import com.google.gson.annotations.SerializedName

/**
 * Organization custom field item.
 */
data class NCustomField(
	@field:SerializedName("id")
    val id: kotlin.String = "",
	@field:SerializedName("title")
    val title: kotlin.String = "",
	@field:SerializedName("type")
    val type: kotlin.String = ""
)
