/*
 * Gson DTO for a user's notification and chat preferences, nesting SoundNotifications. Every field
 * carries @Expose, so all of them stay serialized by a Gson built with
 * excludeFieldsWithoutExposeAnnotation. The other DTOs here would lose all their fields under that
 * setting.
 */
package app.model.dto

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class UserSettings {
    @SerializedName("enable_sound_notifications")
    @Expose
    private var enableSoundNotifications = false
    
    @SerializedName("enable_browser_notifications")
    @Expose
    private var enableBrowserNotifications = false
    
    @SerializedName("enable_typing_insight")
    @Expose
    private var enableTypingInsight = false
    
    @SerializedName("enable_email_notifications")
    @Expose
    private var enableEmailNotifications = false
    
    @SerializedName("hotkey_to_send_messages")
    @Expose
    private var hotkeyToSendMessages: String? = null
    
    @SerializedName("sound_notifications")
    @Expose
    private var soundNotifications: SoundNotifications? = null
    
    @SerializedName("show_tech_messages")
    @Expose
    private var showTechMessages = false
}
