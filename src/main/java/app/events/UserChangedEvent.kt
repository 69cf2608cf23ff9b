package app.events

import com.google.gson.annotations.SerializedName as c_2

data class UserChangedEvent(
    @field:c_2("id") val userId: Int = 0,
    @field:c_2("online") val online: Boolean? = null,
    @field:c_2("blocked") val blocked: Boolean? = null,
    @field:c_2("unsubscribed") val unsubscribed: Boolean? = null,
) {
    /**
     * A null field means the event did not carry it, so each has* check reports presence, not the
     * value.
     */
    fun hasBlocked() = blocked != null
    fun hasOnline() = online != null
    fun hasUnsubscribed() = unsubscribed != null

    override fun toString(): String {
        return "SUserChanged(id=$userId, online=$online, isBlocked=$blocked, isUnsubscribed=$unsubscribed)"
    }
}
