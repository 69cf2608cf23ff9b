package com.synevik.library.repository.models.remote.customer

import com.google.gson.annotations.SerializedName

/**
 * A tag put on a customer; color is a "#rrggbb" string.
 */
data class NTag(
    @SerializedName("id") val id: Int = 0,
    @SerializedName("name") val name: String? = null,
    @SerializedName("color") val color: String? = null,
)
