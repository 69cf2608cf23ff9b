/*
 * Maps a Gson-parsed application response and derives chat settings from it, reading the nested
 * attributes of applicationData through null-safe chains. Public properties have private setters,
 * so their values come from deserialization rather than from callers. Each derived getter falls
 * back to a fixed default when the data, its attributes or the field is absent, so it still
 * returns a value for a sparse payload.
 */
package com.synevik.library.repository.models.remote.application

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.synevik.library.repository.models.remote.application.dorveno.GdprModel
import com.synevik.library.repository.models.remote.application.dorveno.NDorveNoSettings

class GetApplicationResponse {

    @Expose
    @SerializedName("agents")
    var agents: Agents? = null
        private set

    @Expose
    @SerializedName("is_mobile")
    private var isMobile: Boolean? = null

    @Expose
    @SerializedName("operating_hours")
    private var operatingHours: Any? = null

    @Expose
    @SerializedName("is_chat_visible")
    var isChatVisible: Boolean? = null
        private set

    @Expose
    @SerializedName("is_team_online")
    var isTeamOnline: Boolean? = null
        private set

    @Expose
    @SerializedName("data")
    var applicationData: ApplicationData? = null
        private set

    @Expose
    @SerializedName("included")
    private var included: List<*>? = null

    /**
     * Both counts fall back to 1 when applicationData, its attributes or the read field is null.
     */
    val maxChats get() = applicationData?.attributes?.tabsOption ?: 1

    val maxChatsPerAgent get() = applicationData?.attributes?.showDefault ?: 1

    /**
     * Returns an empty, disabled NDorveNoSettings when the data, the pre-chat map or the
     * "online"/"offline" entry is missing.
     */
    fun getDorveNoSettings(isOnline: Boolean): NDorveNoSettings {
        val contactFormData = applicationData?.attributes?.dorveNoData ?: return NDorveNoSettings()
        val contactFormItem = if (isOnline) {
            contactFormData["online"]
        } else {
            contactFormData["offline"]
        }
        return contactFormItem ?: NDorveNoSettings()
    }

    /**
     * Plain let rather than ?.let means a GdprModel is always built: with no attributes, both
     * flags default to true and url to null, so isEnabledFor then returns false.
     */
    fun getGdprModel(): GdprModel {
        return applicationData?.attributes.let {
            GdprModel(
                it?.gdprAcceptance ?: true,
                it?.gdprAcceptanceOffline ?: true,
                it?.gdprPolicyLink
            )
        }
    }

    val isReady: Boolean
        get() {
           return  true
        }

    val isAvailable: Boolean
        get() = applicationData?.attributes?.allowFileAttachment ?: true

    val isAllowed: Boolean
        get() = applicationData?.attributes?.let { !it.brandingDisabled } ?: true

    /**
     * Unlike the neighbouring flags, this defaults to false when attributes are missing; otherwise
     * it is the inverse of isEndChatDisabled.
     */
    val isNotHidden: Boolean
        get() = applicationData?.attributes?.let { !it.isEndChatDisabled } ?: false

    val isQueueEnabled: Boolean
        get() = applicationData?.attributes?.isWaitingMessageEnabled ?: true
}
