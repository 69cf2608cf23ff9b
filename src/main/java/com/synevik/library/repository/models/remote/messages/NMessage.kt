package com.synevik.library.repository.models.remote.messages

import com.synevik.library.repository.models.time.TimeData
import com.google.gson.annotations.SerializedName as c_2

/**
 * Defaults let a partly filled payload still build. createdAt is never null, and
 * accessibleByCustomers defaults to true rather than false.
 */
open class NMessage(
    @c_2("id")
    val id: Int = 0,

    @c_2("broadcastId")
    val broadcastId: Int? = null,

    @c_2("cid")
    var cid: String? = null,

    @c_2("subject")
    val subject: String? = null,

    @c_2("agent")
    val agent: Int? = null,

    @c_2("read")
    val read: Boolean = false,

    @c_2("createdAt")
    val createdAt: TimeData = TimeData(),

    @c_2("updatedAt")
    val updatedAt: TimeData? = null,

    @c_2("notifyByEmail")
    val notifyByEmail: Boolean = false,

    @c_2("edited")
    val edited: Boolean = false,

    @c_2("customerNotified")
    val customerNotified: Boolean = false,

    @c_2("isResendIfUnseenDisabled")
    val isResendIfUnseenDisabled: String? = null,

    @c_2("chat")
    val chat: Int = 0,

    @c_2("optionSelectionReply")
    val botReply: NBotReply? = null,

    @c_2("broadcastChat")
    val broadcastChat: Int = 0,

    @c_2("externalId")
    val externalId: String? = null,

    @c_2("accessibleByCustomers")
    val accessibleByCustomers: Boolean = true,

    @c_2("type")
    val type: String? = null,

    @c_2("unreadMessagesCount")
    val unreadMessagesCount: Int = 0,

    @c_2("from")
    val from: String = "",

    @c_2("parameters")
    val parameters: NChatBotParameters? = null,

    @c_2("content")
    val content: List<NContentItem>? = null,

    @c_2("broadcast")
    var broadcast: NBroadcast? = null

) {

    /**
     * A blank or whitespace-only value reads as null, so callers need only a null check. The
     * setter is private, so code outside this class cannot assign it.
     */
    @c_2("htmlText")
    var htmlText: String? = null
        get() = if (field.isNullOrBlank()) null else field
        private set

    /**
     * Same rule as htmlText: a value such as "  " reads as null.
     */
    @c_2("text")
    var text: String? = null
        get() = if (field.isNullOrBlank()) null else field
        private set

    @c_2("markdownText")
    var markdownText: String? = null
        get() = if (field.isNullOrBlank()) null else field
        private set

    @c_2("emailText")
    var emailText: String? = null
        get() = if (field.isNullOrBlank()) null else field
        private set

    var files: List<NFile>? = null

    var techDataInfo: NTechData? = null

    var attachmentsData: NMessageAttachment? = null

    /**
     * This is an exact, case-sensitive match, so "Agent" does not count. from defaults to "", so
     * an unset sender is never an agent.
     */
    val isFromAgent: Boolean
        get() = from == "agent"

    val isKnowledgeBaseWithAttachment: Boolean
        get() = type == "knowledgeBase" && attachmentsData != null

    val isMessage: Boolean
        get() = type == "message"

    val isEmail: Boolean
        get() = type == "email"

    val isTech: Boolean
        get() = type == "tech"

    /**
     * A broadcast object whose id is null does not count.
     */
    val isFromAgentWithBroadcast: Boolean
        get() = isFromAgent && broadcast?.id != null

    /**
     * A null broadcast makes every type and sendingType check false.
     */
    val isBroadcastStatusOne: Boolean
        get() = broadcast?.type == 1

    val isBroadcastStatusTwo: Boolean
        get() = broadcast?.type == 2

    val isBroadcastStatusThree: Boolean
        get() = broadcast?.type == 3

    val isAgentBroadcastOne: Boolean
        get() = isFromAgentWithBroadcast && broadcast?.sendingType == 1

    val isAgentBroadcastTwo: Boolean
        get() = isFromAgentWithBroadcast && broadcast?.sendingType == 2

    /**
     * This needs an agent broadcast with both sendingType 1 and type 1.
     */
    val isAgentBroadcastOneWithStatusOne: Boolean
        get() = isAgentBroadcastOne && isBroadcastStatusOne

    val isBroadcastTwoWithStatusOne: Boolean
        get() = isAgentBroadcastTwo && isBroadcastStatusOne

    val isBroadcastTwoWithStatusTwo: Boolean
        get() = isAgentBroadcastTwo && isBroadcastStatusTwo

    val isAgentMessageCustomerNotified: Boolean
        get() = isFromAgent && isMessage && customerNotified
}
