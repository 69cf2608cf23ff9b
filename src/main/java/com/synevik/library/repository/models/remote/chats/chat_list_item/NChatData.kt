package com.synevik.library.repository.models.remote.chats.chat_list_item

import com.synevik.library.repository.models.remote.customer.NCustomerDefaultAttributes
import com.synevik.library.repository.models.remote.customer.NCustomerExtraAttributes
import com.synevik.library.repository.models.remote.messages.NMessage
import com.synevik.library.repository.models.time.TimeData
import com.google.gson.annotations.SerializedName

/**
 * One chat as the server sends it in new-api/customer/chat and new-api/agent/chat answers.
 */
class NChatData(
    val id: Int = 0,
    val status: Int = 0,
    val isBroadcast: Boolean = false,
    val createdAt: TimeData? = null,
    val updatedAt: TimeData? = null,
    val offset: TimeData? = null,
    val lastMessageAt: TimeData = TimeData(),
    val lastUpdated: TimeData? = null,
    val lastMessage: NMessage? = null,
    val customer: NCustomer = NCustomer(),
    val source: String? = null,
    val social: String? = null,
    val analytics: Map<String, Any?>? = null,
    val messagesCount: Int = 0,
    val assignedUserId: Int? = null,
    // the chat's department: the chat keeps it as its priority, which the inbox filter and the chat screen read
    @SerializedName("department") val priority: Int? = null,
    val visible: Boolean = true,
    val rating: Int? = null,
    val unreadCount: Int = 0,
    val readMessageIds: List<Int>? = null,
    val communicatedAgents: List<Int>? = null,
    var defaultAttributes: NCustomerDefaultAttributes? = null,
    var extraAttributes: NCustomerExtraAttributes? = null
)
