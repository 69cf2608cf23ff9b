/*
 * Gson model of sound alerts for new chats and new messages, with a nested duration that defaults
 * to Duration().
 */
package app.model

import com.google.gson.annotations.SerializedName

data class SoundNotifications(
    @SerializedName("enable_for_new_chat")
    val enableForNewChat: Boolean = false,
    @SerializedName("enable_for_new_message")
    val enableForNewMessage: Boolean = false,
    @SerializedName("duration")
    val duration: Duration = Duration()
)
