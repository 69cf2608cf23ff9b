package com.synevik.library.repository.models.socket.new_api

import com.synevik.library.repository.models.remote.messages.NContentItem
import com.synevik.library.repository.models.remote.messages.NFile

/**
 * Socket event message[d][uid].changed: the edited message.
 */
class MessageSocketEdit(
    val id: Int = 0,
    val chat: Int = 0,
    val isRead: Boolean = false,
    val isEdited: Boolean = false,
    val content: List<NContentItem>? = null,
    val files: List<NFile>? = null
)
