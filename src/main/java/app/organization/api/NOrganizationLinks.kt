/*
 * Holds the JSON "self" link object as an NSelf, defaulting when absent.
 */
package app.organization.api

import com.google.gson.annotations.SerializedName

data class NOrganizationLinks(
    @SerializedName("self") val self: NSelf = NSelf()
)
