/*
 * Describes the metadata of a file attached to a message.
 */
package com.synevik.library.repository.models.remote.messages

import com.google.gson.annotations.SerializedName

data class NFile(
    @SerializedName("resource_type") val resourceType: String = "",
    @SerializedName(value = "extension", alternate = ["extensions"]) val extension: String? = null,
    @SerializedName("cdn_name") val cdnName: String = "",
    @SerializedName("original_filename") val originalFilename: String = "",
    @SerializedName("size") val size: Long = 0L,
)
