package com.synevik.library.repository.models.socket.new_api

import com.synevik.library.repository.models.remote.messages.NContentItem
import com.synevik.library.repository.models.remote.messages.NFile
import com.google.gson.annotations.SerializedName

/**
 * Socket event message[d][uid].changed: the edited message, with its new content or text.
 */
class MessageSocketEdit(
    val id: Int = 0,
    val chat: Int = 0,
    @SerializedName("read") val isRead: Boolean = false,
    @SerializedName("edited") val isEdited: Boolean = false,
    val content: List<NContentItem>? = null,
    @SerializedName("markdownText") val text: String? = null,
    @SerializedName("file") val files: List<NFile>? = null
)
