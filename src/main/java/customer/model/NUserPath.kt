/*
 * Gson model of a customer profile: contact fields, first and last seen strings, custom key-value
 * data, and flags for anonymity, blocking and unsubscribing.
 */
package customer.model

import com.google.gson.annotations.SerializedName

/**
 * Every field has a default, so a no-argument constructor exists and Gson leaves missing keys at
 * these defaults; userId is a String while id is an Int.
 */
data class NUserPath(
    @SerializedName("id") val id: Int = 0,
    @SerializedName("name") val name: String = "",
    @SerializedName("user_id") val userId: String = "",
    @SerializedName("email") val email: String = "",
    @SerializedName("referrer") val referrer: String = "",
    @SerializedName("source") val source: String = "",
    @SerializedName("company") val company: String = "",
    @SerializedName("phone") val phone: String = "",
    @SerializedName("first_seen") val firstSeen: String = "",
    @SerializedName("last_seen") val lastSeen: String = "",
    @SerializedName("custom_data") val customData: Map<String, String> = emptyMap(),
    @SerializedName("is_anonym") val isAnonym: Boolean = false,
    @SerializedName("color") val color: String = "",
    @SerializedName("blocked") val blocked: Boolean = false,
    @SerializedName("unsubscribed") val unsubscribed: Boolean = false
)
