/*
 * Maps a link's "href" string and its nested "meta" object, defaulting each one.
 */
package app.organization.api

import com.google.gson.annotations.SerializedName

data class NSelf(
    @SerializedName("href") val href: String = "",
    @SerializedName("meta") val meta: NMeta = NMeta()
)
