/*
 * Models an agent record as Gson reads it, mapping snake_case JSON keys to camelCase properties
 * and nesting Settings and ChatRatingCounters objects with their own defaults.
 */
package app.model

import com.google.gson.annotations.SerializedName

/**
 * Every parameter has a default, so Kotlin also emits a no-argument constructor, and keys missing
 * from the JSON keep these defaults. Because departments is typed List<Any>, Gson gives each
 * element a generic form, such as a map or a Double. Only emailSignature is a var, so it alone can
 * change after creation.
 */
data class NAgent(
    @SerializedName("id")
    val id: Int = 0,
    @SerializedName("login")
    val login: String = "",
    @SerializedName("email")
    val email: String = "",
    @SerializedName("name")
    val name: String = "",
    @SerializedName("role")
    val role: String = "",
    @SerializedName("avatar")
    val avatar: String? = "",
    @SerializedName("locale")
    val locale: String = "",
    @SerializedName("signature")
    val signature: String = "",
    @SerializedName("signature_id")
    val signatureId: String = "",
    @SerializedName("disabled")
    val disabled: Boolean = false,
    @SerializedName("hidden")
    val hidden: Boolean = false,
    @SerializedName("settings")
    val settings: Settings = Settings(),
    @SerializedName("mail_from")
    val mailFrom: String = "",
    @SerializedName("mail_from_name")
    val mailFromName: String = "",
    @SerializedName("default_mail_subject")
    val defaultMailSubject: String = "",
    @SerializedName("reply_to")
    val replyTo: String = "",
    @SerializedName("reply_to_name")
    val replyToName: String = "",
    @SerializedName("chat_rating_counters")
    val chatRatingCounters: ChatRatingCounters = ChatRatingCounters(),
    @SerializedName("visible_in_chat")
    val visibleInChat: Boolean = false,
    @SerializedName("departments")
    val departments: List<Any> = emptyList(),
    @SerializedName("online")
    val online: Boolean = false,
    @SerializedName("agent_subscribed")
    val agentSubscribed: Boolean = false,
    @SerializedName("email_signature")
    var emailSignature: String? = null
)
