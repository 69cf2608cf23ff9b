/*
 * Builds a Chat from a network chat record. It reads the chat's stored draft message through the
 * repository and maps the nested last message and customer with dedicated mappers. Nullable
 * timestamps are collapsed to fallback values or 0. The result is adjusted after construction,
 * adding communicated agents and setting messageCount. Each call hits the repository once per
 * chat.
 */
package com.synevik.library.repository.models.mappers.chat

import app.chat.Agent
import app.chat.Chat
import app.chat.ChatTag
import app.repository2.ChatRepository
import com.synevik.library.repository.models.mappers.messages.NMessageToMessageItemMapper
import com.synevik.library.repository.models.mappers.user_model.NCustomerToHcUserModelMapper
import com.synevik.library.repository.models.remote.chats.chat_list_item.NChatData

open class NChatDataToChatInfoMapper(
    private val repository: ChatRepository,
    private val messageItemMapper: NMessageToMessageItemMapper = NMessageToMessageItemMapper(),
) {
    open suspend fun map(data: NChatData): Chat {
        val id: Int = data.id
        // The draft message stored for this chat id becomes the Chat's name.
        val name = repository.loadDraftMessage(id)
        // If updatedAt is null, offset's time is used instead, and if both are null the value is
        // 0.
        val updated: Long = data.updatedAt?.time
            ?: data.offset?.time
            ?: 0L
        // If createdAt is missing, updatedAt's time is used, and if that is also missing the value
        // is 0. It does not fall back to offset.
        val created: Long = data.createdAt?.time
            ?: data.updatedAt?.time
            ?: 0L
        val offset: Long = data.offset?.time ?: 0L
        // lastMessageAt is read without a null check, unlike the other timestamps.
        val lastMessageAt: Long = data.lastMessageAt.time
        val status: Int = data.status
        val lastMessageMapped = data.lastMessage?.let { messageItemMapper.mapMessage(it) }
        val agent: Agent = NCustomerToHcUserModelMapper().map(data.customer)
        val source = data.source
        val social = data.social
        val analytics = data.analytics
        val lastUpdated = data.lastUpdated?.time
        val messagesCount = data.messagesCount
        val assignedUserId = data.assignedUserId
        val showTyping = data.customer.showTyping
        val priority = data.priority ?: 0
        // status5 is true only when status equals 5.
        val status5 = data.status == 5
        val visible = data.visible
        val rating = data.rating
        val unreadCount = data.unreadCount
        val tags = data.defaultAttributes?.tags?.map { ChatTag(it) }
        return Chat(
            id = id,
            updated = updated,
            assignedUserId = assignedUserId,
            created = created,
            offset = offset,
            lastMessageAt = lastMessageAt,
            lastMessageItem = lastMessageMapped,
            agent = agent,
            rating = rating,
            source = source,
            social = social,
            analytics = analytics,
            lastUpdated = lastUpdated,
            messagesCount = messagesCount,
            showTyping = showTyping ?: false,
            name = name,
            status = status,
            priority = priority,
            status5 = status5,
            visible = visible,
            unreadCount = unreadCount,
            tags = tags
        ).apply {
            // Agents are appended to the list the Chat already holds rather than passed to the
            // constructor, and nothing is added when communicatedAgents is null.
            data.communicatedAgents?.let { communicatedAgents.addAll(it) }
            // The rows' unread badge reads messageCount.
            messageCount = unreadCount
        }
    }
}
