/*
 * Wraps a list of messages under the data key, defaulting to an empty list.
 */
package com.synevik.library.repository.models.remote.messages

import com.google.gson.annotations.SerializedName

data class NMessagesResponse(

    @SerializedName("data")
    val data: List<NMessage> = listOf()
)
