/*
 * Models a chat message that Gson maps from JSON through the SerializedName keys on the
 * constructor properties and on the four text bodies in the class body. Each text getter turns a
 * blank stored value into null, so callers need only a null check. The rest of the body holds
 * files, tech data and attachment data, plus derived flags built from from, type, customerNotified
 * and the broadcast's id, type and sendingType.
 */
package com.synevik.library.repository.models.remote.messages

import com.synevik.library.repository.models.time.TimeData
import com.google.gson.annotations.SerializedName

open class NMessage(
    @SerializedName("id")
    val id: Int = 0,

    @SerializedName("broadcastId")
    val broadcastId: Int? = null,

    @SerializedName("cid")
    var cid: String? = null,

    @SerializedName("subject")
    val subject: String? = null,

    @SerializedName("agent")
    val agent: Int? = null,

    @SerializedName("read")
    val read: Boolean = false,

    @SerializedName("createdAt")
    val createdAt: TimeData = TimeData(),

    @SerializedName("updatedAt")
    val updatedAt: TimeData? = null,

    @SerializedName("notifyByEmail")
    val notifyByEmail: Boolean = false,

    @SerializedName("edited")
    val edited: Boolean = false,

    @SerializedName("customerNotified")
    val customerNotified: Boolean = false,

    @SerializedName("isResendIfUnseenDisabled")
    val isResendIfUnseenDisabled: String? = null,

    @SerializedName("chat")
    val chat: Int = 0,

    @SerializedName("optionSelectionReply")
    val botReply: NBotReply? = null,

    @SerializedName("broadcastChat")
    val broadcastChat: Int = 0,

    @SerializedName("externalId")
    val externalId: String? = null,

    @SerializedName("accessibleByCustomers")
    val accessibleByCustomers: Boolean = true,

    @SerializedName("type")
    val type: String? = null,

    @SerializedName("unreadMessagesCount")
    val unreadMessagesCount: Int = 0,

    @SerializedName("from")
    val from: String = "",

    @SerializedName("parameters")
    val parameters: NChatBotParameters? = null,

    @SerializedName("content")
    val content: List<NContentItem>? = null,

    @SerializedName("broadcast")
    var broadcast: NBroadcast? = null

) {

    // A blank or empty stored value reads back as null; for example "  " yields null. The setter
    // is private, so only Gson's reflective field writes or this class can fill it.
    @SerializedName("htmlText")
    var htmlText: String? = null
        get() = if (field.isNullOrBlank()) null else field
        private set

    @SerializedName("text")
    var text: String? = null
        get() = if (field.isNullOrBlank()) null else field
        private set

    @SerializedName("markdownText")
    var markdownText: String? = null
        get() = if (field.isNullOrBlank()) null else field
        private set

    @SerializedName("emailText")
    var emailText: String? = null
        get() = if (field.isNullOrBlank()) null else field
        private set

    var files: List<NFile>? = null

    var techDataInfo: NTechData? = null

    var attachmentsData: NMessageAttachment? = null

    // This is an exact, case-sensitive match, so any other value, including the empty default,
    // counts as not from an agent.
    val isFromAgent: Boolean
        get() = from == "agent"

    // This is true only when type is knowledgeBase and attachmentsData has been set, so a
    // knowledgeBase message without attachment data gives false.
    val isKnowledgeBaseWithAttachment: Boolean
        get() = type == "knowledgeBase" && attachmentsData != null

    val isMessage: Boolean
        get() = type == "message"

    val isEmail: Boolean
        get() = type == "email"

    val isTech: Boolean
        get() = type == "tech"

    // This needs an agent sender and a broadcast with a non-null id; a null broadcast makes it
    // false.
    val isFromAgentWithBroadcast: Boolean
        get() = isFromAgent && broadcast?.id != null

    // With a null broadcast the safe call yields null, which never equals 1, so the flag is false.
    val isBroadcastStatusOne: Boolean
        get() = broadcast?.type == 1

    val isBroadcastStatusTwo: Boolean
        get() = broadcast?.type == 2

    val isBroadcastStatusThree: Boolean
        get() = broadcast?.type == 3

    // This adds sendingType 1 to the agent-with-broadcast check; for example, an agent sender with
    // broadcast id 5 and sendingType 1 gives true.
    val isAgentBroadcastOne: Boolean
        get() = isFromAgentWithBroadcast && broadcast?.sendingType == 1

    val isAgentBroadcastTwo: Boolean
        get() = isFromAgentWithBroadcast && broadcast?.sendingType == 2

    // For example, an agent sender with broadcast id 5, sendingType 1 and type 1 gives true, while
    // the same message with type 2 gives false.
    val isAgentBroadcastOneWithStatusOne: Boolean
        get() = isAgentBroadcastOne && isBroadcastStatusOne

    val isBroadcastTwoWithStatusOne: Boolean
        get() = isAgentBroadcastTwo && isBroadcastStatusOne

    val isBroadcastTwoWithStatusTwo: Boolean
        get() = isAgentBroadcastTwo && isBroadcastStatusTwo

    // This is false for email or tech messages even when customerNotified is true, because type
    // must be message.
    val isAgentMessageCustomerNotified: Boolean
        get() = isFromAgent && isMessage && customerNotified
}
