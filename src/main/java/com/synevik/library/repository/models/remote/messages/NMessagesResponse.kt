package com.synevik.library.repository.models.remote.messages

import com.google.gson.annotations.SerializedName as c_2

/**
 * An absent data list yields an empty list, not null.
 */
data class NMessagesResponse(

    @c_2("data")
    val data: List<NMessage> = listOf()
)
