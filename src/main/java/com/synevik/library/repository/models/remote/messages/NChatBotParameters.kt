/*
 * Carries the optional settings a chat bot attaches to a prompt, each left null when its key is
 * absent.
 */
package com.synevik.library.repository.models.remote.messages

import com.google.gson.annotations.SerializedName

data class NChatBotParameters(
    @SerializedName("options") val options: List<Option>? = null,
    @SerializedName("workflow") val workflow: String? = null,
    @SerializedName("fieldType") val fieldType: String? = null,
    @SerializedName("placeholder") val placeholder: String? = null,
    @SerializedName("path") val path: List<String>? = null
) {
    /**
     * Both fields are non-null in Kotlin, but Gson sets them reflectively, so a missing id or
     * value can still arrive as null.
     */
    data class Option(
        @SerializedName("id") val id: String,
        @SerializedName("value") val value: String
    )
}
