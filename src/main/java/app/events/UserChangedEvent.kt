/*
 * Gson-mapped user change event with a nullable online, blocked and unsubscribed flag. Each flag
 * stays null when its key is absent from the JSON, and the has checks tell which flags the event
 * carried. userId defaults to 0.
 */
package app.events

import com.google.gson.annotations.SerializedName

data class UserChangedEvent(
    @field:SerializedName("id") val userId: Int = 0,
    @field:SerializedName("online") val online: Boolean? = null,
    @field:SerializedName("blocked") val blocked: Boolean? = null,
    @field:SerializedName("unsubscribed") val unsubscribed: Boolean? = null,
) {
    /**
     * These report presence only, so a false flag still counts as carried.
     */
    fun hasBlocked() = blocked != null
    fun hasOnline() = online != null
    fun hasUnsubscribed() = unsubscribed != null

    override fun toString(): String {
        return "SUserChanged(id=$userId, online=$online, isBlocked=$blocked, isUnsubscribed=$unsubscribed)"
    }
}
