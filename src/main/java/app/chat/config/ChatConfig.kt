/*
 * Holds the chat settings that Gson reads from JSON, each key named like its field.
 */
package app.chat.config

import com.google.gson.annotations.SerializedName

/**
 * Every parameter has a default; allowBranding alone is nullable, so it can stay unset instead of
 * false.
 */
class ChatConfig(

    @SerializedName("allowErrorLogging")
    val allowErrorLogging: Boolean = false,

    @SerializedName("allowBranding")
    val allowBranding: Boolean? = null,

    @SerializedName("allowNetworkLogging")
    val allowNetworkLogging: Boolean = false,

    @SerializedName("allowPing")
    val allowPing: Boolean = true,

    @SerializedName("allAgentsOnline")
    val allAgentsOnline: Boolean = false,

    @SerializedName("messageTypeLogEnabled")
    val messageTypeLogEnabled: Boolean = false,

    @SerializedName("chatViewType")
    val chatViewType: Int = -1,

    @SerializedName("defaultViewType")
    val defaultViewType: Int = -1
)
