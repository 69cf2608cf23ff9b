/*
 * Gson model of a user's notification and chat-display preferences, mapping snake_case JSON keys
 * to Kotlin properties. Every flag defaults to false, and the nested sound block defaults to its
 * own default instance, so an absent key still leaves a usable value.
 */
package app.model

import com.google.gson.annotations.SerializedName

/**
 * myChatsSettings is kept as a raw Int and is not interpreted here.
 */
data class Settings(
    @SerializedName("enable_sound_notifications")
    val enableSoundNotifications: Boolean = false,
    @SerializedName("enable_browser_notifications")
    val enableBrowserNotifications: Boolean = false,
    @SerializedName("enable_typing_insight")
    val enableTypingInsight: Boolean = false,
    @SerializedName("enable_email_notifications")
    val enableEmailNotifications: Boolean = false,
    @SerializedName("message_sneak_peek")
    val messageSneakPeek: Boolean = false,
    @SerializedName("hotkey_to_send_messages")
    val hotkeyToSendMessages: String = "",
    @SerializedName("sound_notifications")
    val soundNotifications: SoundNotifications = SoundNotifications(),
    @SerializedName("show_tech_messages")
    val showTechMessages: Boolean = false,
    @SerializedName("do_not_disturb")
    val doNotDisturb: Boolean = false,
    @SerializedName("my_chats_settings")
    val myChatsSettings: Int = 0
)
