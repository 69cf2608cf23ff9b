/*
 * Holds an application's settings as Gson parses them from snake_case JSON keys, with a Kotlin
 * default for each field. Some Kotlin names differ from their JSON keys, so searches should use
 * the SerializedName values; for example, "white_label" maps to brandingDisabled and
 * "chat_customer_profile" maps to dorveNoData.
 */
package com.synevik.library.repository.models.remote.application

import com.synevik.library.repository.models.remote.application.dorveno.NDorveNoSettings
import com.google.gson.annotations.SerializedName

/**
 * Every parameter has a default, so Kotlin also emits a no-argument constructor, and a JSON object
 * that lacks a key keeps that default; for example, tabsOption and showDefault stay 1 and the
 * Boolean flags stay false.
 */
data class AppAttributes(
    @SerializedName("allow_file_attachment")
    val allowFileAttachment: Boolean = false,
    @SerializedName("api_code")
    private val apiCode: String = "",
    @SerializedName("api_instruction")
    private val apiInstruction: String = "",
    @SerializedName("api_instruction_subject")
    private val apiInstructionSubject: String = "",
    @SerializedName("display_name")
    val displayName: String = "",
    @SerializedName("gcm_api_key")
    private val gcmApiKey: String = "",
    @SerializedName("tabs_option")
    val tabsOption: Int = 1,
    @SerializedName("show_default")
    val showDefault: Int = 1,
    @SerializedName("icon")
    private val icon: String? = null,
    @SerializedName("is_active")
    private val isActive: Boolean = false,
    @SerializedName("name")
    private val name: String = "",
    @SerializedName("platform")
    private val platform: String = "",
    @SerializedName("secret")
    private val secret: String = "",
    @SerializedName("sound_disabled")
    private val soundDisabled: Boolean = false,
    @SerializedName("white_label")
    val brandingDisabled: Boolean = false,
    @SerializedName("gdpr_acceptance")
    val gdprAcceptance: Boolean = false,
    @SerializedName("gdpr_acceptance_offline")
    val gdprAcceptanceOffline: Boolean = false,
    @SerializedName("gdpr_policy_link")
    val gdprPolicyLink: String? = null,
    @SerializedName("disable_end_chat_option")
    val isEndChatDisabled: Boolean = false,
    @SerializedName("waiting_message")
    val isWaitingMessageEnabled: Boolean = false,
    @SerializedName("chat_customer_profile")
    val dorveNoData: Map<String, NDorveNoSettings>? = null
)
