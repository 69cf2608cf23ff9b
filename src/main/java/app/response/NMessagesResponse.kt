package app.response

import com.synevik.library.repository.models.remote.messages.NMessage
import y7.c_2

/**
 * Built without messages, data defaults to an empty list.
 */
data class NMessagesResponse(
    @c_2("data")
    val data: List<NMessage> = emptyList(),
)
