package app.chat.models

import com.google.gson.annotations.SerializedName

/**
 * Gson fills these fields from JSON; the setters are private, so other code only reads them.
 */
class ChatStatus {
    @SerializedName("id")
    private var agentId = 0

    /**
     * `true` if the team is online
     */
    @SerializedName("team_online")
    var teamOnline = false
        private set

    /**
     * `true` if chat is enabled
     */
    @SerializedName("chat_enabled")
    var chatEnabled = false
        private set
}
