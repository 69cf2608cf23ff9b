/*
 * Carries one user's status change parsed from JSON: a numeric id plus three nullable flags. The
 * isOnline method collapses the three-state online flag to a plain Boolean. The equals, hashCode
 * and toString methods cover all four fields.
 */
package com.synevik.library.repository.models.socket.new_api.onliner

import com.google.gson.annotations.SerializedName

class SUserChanged(
    @field:SerializedName("id")
    val id: Int = 0,

    @field:SerializedName("online")
    val online: Boolean? = null,

    @field:SerializedName("blocked")
    val isBlocked: Boolean? = null,

    @field:SerializedName("unsubscribed")
    val isUnsubscribed: Boolean? = null
) {

    /**
     * Both null and false give false, so callers of this method cannot tell an omitted online flag
     * from an explicit offline one.
     */
    fun isOnline(): Boolean = online == true

    override fun equals(other: Any?): Boolean {
        if (this === other) {
            return true
        }
        if (other !is SUserChanged) {
            return false
        }
        if (id != other.id) {
            return false
        }
        if (online != other.online) {
            return false
        }
        if (isBlocked != other.isBlocked) {
            return false
        }
        if (isUnsubscribed != other.isUnsubscribed) {
            return false
        }
        return true
    }

    override fun hashCode(): Int {
        // The hash starts from the id itself; with all flags null it is id times 31 cubed, so id 2
        // gives 2 * 29791 = 59582, and large ids wrap around in Int arithmetic.
        var hashCode = id
        hashCode = 31 * hashCode + (online?.hashCode() ?: 0)
        hashCode = 31 * hashCode + (isBlocked?.hashCode() ?: 0)
        hashCode = 31 * hashCode + (isUnsubscribed?.hashCode() ?: 0)
        return hashCode
    }

    override fun toString(): String {
        return "SUserChanged(id=$id, " +
            "online=$online, " +
            "isBlocked=$isBlocked, " +
            "isUnsubscribed=$isUnsubscribed)"
    }

}
