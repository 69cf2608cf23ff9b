/*
 * Gson DTO for a user's sound notification settings: a nested Duration plus flags for new chats
 * and new messages.
 */
package app.model.dto

import com.google.gson.annotations.SerializedName

class SoundNotifications {
    @SerializedName("duration")
    private var duration: Duration? = null
    
    @SerializedName("enable_for_new_chat")
    private var enableForNewChat = false
    
    @SerializedName("enable_for_new_message")
    private var enableForNewMessage = false
    
    /**
     * Prints the JSON key names rather than the property names, and nests the Duration's toString,
     * which Duration does not override.
     */
    override fun toString(): String {
        return ("SoundNotifications{" +
                "duration = '" + duration + '\'' +
                ",enable_for_new_chat = '" + enableForNewChat + '\'' +
                ",enable_for_new_message = '" + enableForNewMessage + '\'' +
                "}")
    }
}
