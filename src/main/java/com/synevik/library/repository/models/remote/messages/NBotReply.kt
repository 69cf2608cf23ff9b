/*
 * Base type for bot replies, holding only a nullable state string that is private, so subclasses
 * cannot read it.
 */
package com.synevik.library.repository.models.remote.messages

import com.google.gson.annotations.SerializedName

open class NBotReply(
    @SerializedName("state") private val state : String? = null
)
