package com.synevik.library.repository.models.socket.new_api

import com.synevik.library.repository.models.time.TimeData
import com.google.gson.annotations.SerializedName

/**
 * Socket event chat[d][uid].changed: the chat id with the fields that changed.
 */
class SChatChanged(
    val id: Int = 0,
    val chatId: Int = 0,
    val status: Int? = null,
    val agent: Int? = null,
    val department: Int? = null,
    val lastMessageAt: TimeData = TimeData(),
    @SerializedName("read") val isRead: Boolean = false
)
