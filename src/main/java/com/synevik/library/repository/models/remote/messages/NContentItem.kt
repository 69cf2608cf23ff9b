/*
 * Models one node of a nested rich-text content tree, with every field nullable so that any key
 * may be absent.
 */
package com.synevik.library.repository.models.remote.messages

import com.google.gson.annotations.SerializedName

data class NContentItem(
    @SerializedName("text") val text: String? = null,
    @SerializedName("id") val id: Int? = null,
    @SerializedName("kind") private val kind: String? = null,
    @SerializedName("type") val type: String? = null,
    @SerializedName("href") val href: String? = null,
    @SerializedName("src") val src: String? = null,
    @SerializedName("code") val code: String? = null,
    @SerializedName("inline") val inline: Boolean? = null,
    @SerializedName("format") val format: String? = null,
    @SerializedName("children") val children: List<NContentItem>? = null
)
