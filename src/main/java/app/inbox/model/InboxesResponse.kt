package app.inbox.model

import inbox.model.NFilterSection as ChatUser
import com.google.gson.annotations.SerializedName

/**
 * Body of GET new-api/agent/inbox.
 */
class InboxesResponse(
    @SerializedName("inboxes") val inboxes: List<ChatUser> = emptyList(),
)
