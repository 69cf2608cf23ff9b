package customer.model

import com.google.gson.annotations.SerializedName as c_2

/**
 * userId is a String, separate from the numeric id; customData defaults to an empty map.
 */
data class NUserPath(
    @c_2("id") val id: Int = 0,
    @c_2("name") val name: String = "",
    @c_2("user_id") val userId: String = "",
    @c_2("email") val email: String = "",
    @c_2("referrer") val referrer: String = "",
    @c_2("source") val source: String = "",
    @c_2("company") val company: String = "",
    @c_2("phone") val phone: String = "",
    @c_2("first_seen") val firstSeen: String = "",
    @c_2("last_seen") val lastSeen: String = "",
    @c_2("custom_data") val customData: Map<String, String> = emptyMap(),
    @c_2("is_anonym") val isAnonym: Boolean = false,
    @c_2("color") val color: String = "",
    @c_2("blocked") val blocked: Boolean = false,
    @c_2("unsubscribed") val unsubscribed: Boolean = false
)
