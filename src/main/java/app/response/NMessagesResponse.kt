/*
 * Gson response body holding the messages under "data", empty by default.
 */
package app.response

import com.synevik.library.repository.models.remote.messages.NMessage
import com.google.gson.annotations.SerializedName

data class NMessagesResponse(
    @SerializedName("data")
    val data: List<NMessage> = emptyList(),
)
