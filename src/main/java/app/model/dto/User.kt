/*
 * Gson DTO for one user account, nesting ChatRatingCounters and UserSettings. Only id,
 * defaultMailSubject, avatar, name and email can be read from outside. The other fields are
 * private, and this class gives them no accessors. Gson fills fields by reflection, even val ones,
 * so a default such as 0, false or null remains only when the JSON omits that key. That holds for
 * id too, which stays 0 without an id key.
 */
package app.model.dto

import com.google.gson.annotations.SerializedName

class User {
    @SerializedName("chat_rating_counters")
    private var chatRatingCounters: ChatRatingCounters? = null
    
    @SerializedName("id")
    val id = 0
    
    @SerializedName("settings")
    private var settings: UserSettings? = null
    
    @SerializedName("mail_from_name")
    private var mailFromName: String? = null
    
    @SerializedName("role")
    private var role: String? = null
    
    @SerializedName("hidden")
    private var hidden = false
    
    @SerializedName("signature")
    private var signature: String? = null
    
    @SerializedName("default_mail_subject")
    val defaultMailSubject: String? = null
    
    @SerializedName("avatar")
    val avatar: String? = null
    
    @SerializedName("mail_from")
    private var mailFrom: String? = null
    
    @SerializedName("login")
    private var login: String? = null
    
    @SerializedName("signature_id")
    private var signatureId: String? = null
    
    @SerializedName("visible_in_chat")
    private var visibleInChat = false
    
    @SerializedName("reply_to")
    private var replyTo: String? = null
    
    @SerializedName("reply_to_name")
    private var replyToName: String? = null
    
    @SerializedName("name")
    val name: String? = null
    
    @SerializedName("disabled")
    private var disabled = false
    
    @SerializedName("email")
    val email: String? = null
    
    @SerializedName("hash")
    private var hash: String? = null
}
