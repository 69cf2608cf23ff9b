/*
 * Turns a socket chat-change event into a Chat with its id, last-message time, status and agent. A
 * missing status becomes 0, and only status 5 sets isAgentBlocked.
 */
package com.synevik.library.repository.models.mappers.chat

import app.chat.Chat
import com.synevik.library.repository.models.socket.new_api.SChatChanged

internal open class SChatChangedToChatInfoMapper {
    open suspend fun map(changed: SChatChanged): Chat {
        return Chat(
            id = changed.id,
            updatedAt = changed.lastMessageAt.time,
            status = changed.status ?: 0,
            isAgentBlocked = changed.status == 5,
            communicatedAgents = changed.agent?.let { mutableSetOf(it.toInt()) } ?: mutableSetOf()
        )
    }
}
