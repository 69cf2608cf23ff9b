/*
 * Holds one agent as Gson maps it from snake_case JSON keys, with every setter private so values
 * come only from deserialization. Equality, hashing and string output all cover the same nine
 * fields, including the private role and locale, so two instances match only when every field
 * matches.
 */
package com.synevik.library.repository.models.remote.application

import com.google.gson.annotations.SerializedName

class NApplicationAgent {

    @SerializedName("id")
    var id: Int = 0
        private set

    @SerializedName("avatar")
    var avatar: String? = null
        private set

    @SerializedName("role")
    private var role: String = ""

    @SerializedName("full_name")
    var fullName: String = ""
        private set

    @SerializedName("locale")
    private var locale: String = ""

    @SerializedName("is_online")
    var isOnline: Boolean = false
        private set

    @SerializedName("is_disabled")
    var isDisabled: Boolean = false
        private set

    @SerializedName("is_visible")
    var isVisible: Boolean = false
        private set

    @SerializedName("visible_in_chat")
    var isVisibleInChat: Boolean = false
        private set

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is NApplicationAgent) return false

        // A single difference, such as isOnline flipping from false to true, makes otherwise
        // identical agents unequal.
        if (id != other.id) return false
        if (avatar != other.avatar) return false
        if (role != other.role) return false
        if (fullName != other.fullName) return false
        if (locale != other.locale) return false
        if (isOnline != other.isOnline) return false
        if (isDisabled != other.isDisabled) return false
        if (isVisible != other.isVisible) return false
        if (isVisibleInChat != other.isVisibleInChat) return false

        return true
    }

    /**
     * Folds each field into a running 31-based total in the order equals compares them; a null
     * avatar adds 0 and each Boolean adds 1 or 0, so equal agents always hash alike.
     */
    override fun hashCode(): Int {
        var result = id
        result = 31 * result + (avatar?.hashCode() ?: 0)
        result = 31 * result + role.hashCode()
        result = 31 * result + fullName.hashCode()
        result = 31 * result + locale.hashCode()
        result = 31 * result + (if (isOnline) 1 else 0)
        result = 31 * result + (if (isDisabled) 1 else 0)
        result = 31 * result + (if (isVisible) 1 else 0)
        result = 31 * result + (if (isVisibleInChat) 1 else 0)
        return result
    }

    /**
     * Also prints the private role and locale, which have no public getter.
     */
    override fun toString(): String {
        return "NApplicationAgent(id=$id, avatar=$avatar, role=$role, fullName=$fullName, locale=$locale, " +
                "isOnline=$isOnline, isDisabled=$isDisabled, isVisible=$isVisible, isVisibleInChat=$isVisibleInChat)"
    }
}
