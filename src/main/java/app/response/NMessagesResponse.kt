package app.response

import com.synevik.library.repository.models.remote.messages.NMessage
import com.google.gson.annotations.SerializedName as c_2

/**
 * Built without messages, data defaults to an empty list.
 */
data class NMessagesResponse(
    @c_2("data")
    val data: List<NMessage> = emptyList(),
)
