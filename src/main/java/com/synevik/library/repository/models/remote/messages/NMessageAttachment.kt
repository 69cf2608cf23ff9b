package com.synevik.library.repository.models.remote.messages

import com.google.gson.annotations.SerializedName as c_2

/**
 * Missing fields become 0 or empty strings, never null.
 */
data class NMessageAttachment(

    @c_2("id")
    val id: Int = 0,

    @c_2("preview")
    val preview: String = "",

    @c_2("title")
    val title: String = ""
)
