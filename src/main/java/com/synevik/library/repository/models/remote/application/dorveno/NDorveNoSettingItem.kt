/*
 * One settings entry naming an attribute, its visible and required flags and a phrase key; every
 * parameter has a default, so JSON keys that are missing keep these values.
 */
package com.synevik.library.repository.models.remote.application.dorveno

import com.google.gson.annotations.SerializedName

data class NDorveNoSettingItem(

    @SerializedName("attribute")
    val attribute: String = "",

    @SerializedName("visible")
    val visible: Boolean = false,

    @SerializedName("required")
    val required: Boolean = false,

    @SerializedName("phrase_key")
    val phraseKey: String = "",

)
