package com.synevik.library.repository.models.remote.application.dorveno

import com.google.gson.annotations.SerializedName

/**
 * The default instance is disabled with no fields. getDorveNoSettings returns it as its fallback.
 */
data class NDorveNoSettings(

    @SerializedName("is_enabled")
    val isEnabled: Boolean = false,

    @SerializedName("settings")
    val settings: List<NDorveNoSettingItem> = listOf(),

    )
