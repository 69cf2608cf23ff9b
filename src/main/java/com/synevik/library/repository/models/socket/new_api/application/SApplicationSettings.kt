/*
 * Holds application settings parsed from JSON by Gson, with every field nullable so a null value
 * means the key was absent or sent as null rather than false. The equals, hashCode and toString
 * methods all cover the same five fields, so two instances with the same values compare equal and
 * hash alike. Changes to the field list must be made in all three methods together.
 */
package com.synevik.library.repository.models.socket.new_api.application

import com.google.gson.annotations.SerializedName

class SApplicationSettings(
    @field:SerializedName("displayName")
    val displayName: String? = null,

    @field:SerializedName("allowFileAttachment")
    val allowFileAttachment: Boolean? = null,

    @field:SerializedName("androidWaitingMessage")
    val waitingMessage: Boolean? = null,

    @field:SerializedName("disableEndChatOption")
    val endChatDisabled: Boolean? = null,

    @field:SerializedName("whiteLabel")
    val brandingDisabled: Boolean? = null
) {

    /**
     * Compares all five fields with Kotlin ==, which treats two nulls as equal, keeping it
     * consistent with hashCode below.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) {
            return true
        }
        if (other !is SApplicationSettings) {
            return false
        }
        if (displayName != other.displayName) {
            return false
        }
        if (allowFileAttachment != other.allowFileAttachment) {
            return false
        }
        if (waitingMessage != other.waitingMessage) {
            return false
        }
        if (endChatDisabled != other.endChatDisabled) {
            return false
        }
        if (brandingDisabled != other.brandingDisabled) {
            return false
        }

        return true
    }

    override fun hashCode(): Int {
        // Each null contributes 0 and each step multiplies by 31, so field order matters; all five
        // fields null gives a hash of 0.
        var hashCode = displayName?.hashCode() ?: 0
        hashCode = 31 * hashCode + (allowFileAttachment?.hashCode() ?: 0)
        hashCode = 31 * hashCode + (waitingMessage?.hashCode() ?: 0)
        hashCode = 31 * hashCode + (endChatDisabled?.hashCode() ?: 0)
        hashCode = 31 * hashCode + (brandingDisabled?.hashCode() ?: 0)
        return hashCode
    }

    /**
     * Prints the Kotlin property names, not the JSON keys, so output will not match the wire
     * format.
     */
    override fun toString(): String {
        return "SApplicationSettings(displayName=$displayName, " +
            "allowFileAttachment=$allowFileAttachment, " +
            "waitingMessage=$waitingMessage, " +
            "endChatDisabled=$endChatDisabled, " +
            "brandingDisabled=$brandingDisabled)"
    }

}
