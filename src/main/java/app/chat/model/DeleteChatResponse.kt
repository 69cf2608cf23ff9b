package app.chat.model

import com.google.gson.annotations.SerializedName

/**
 * Body of DELETE new-api/agent/chat/{id}; error is null when the chat was deleted.
 */
class DeleteChatResponse(
    @SerializedName("error") val error: Any? = null,
)
