/*
 * Holds an attachment's id, preview and title, mapped by Gson, with zero and empty-string
 * defaults.
 */
package com.synevik.library.repository.models.remote.messages

import com.google.gson.annotations.SerializedName

data class NMessageAttachment(

    @SerializedName("id")
    val id: Int = 0,

    @SerializedName("preview")
    val preview: String = "",

    @SerializedName("title")
    val title: String = ""
)
