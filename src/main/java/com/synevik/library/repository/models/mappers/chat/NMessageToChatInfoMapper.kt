/*
 * Builds a Chat summary from one remote message. The chat id comes from the message or its
 * broadcast chat, and the last message is converted by the injected message-item mapper.
 */
package com.synevik.library.repository.models.mappers.chat

import app.chat.Chat
import com.synevik.library.repository.models.mappers.messages.NMessageToMessageItemMapper
import com.synevik.library.repository.models.remote.messages.NMessage

internal open class NMessageToChatInfoMapper(
    private val messageItemMapper: NMessageToMessageItemMapper = NMessageToMessageItemMapper()
) {
    open suspend fun map(message: NMessage): Chat {
        // When chat is 0 the broadcast chat id is used instead, so chat 0 with broadcastChat 17
        // gives id 17.
        val resultChatId = if (message.chat == 0) {
            message.broadcastChat
        } else {
            message.chat
        }

        return Chat(
            id = resultChatId,
            updatedAt = message.createdAt.time,
            lastMessage = messageItemMapper.mapMessage(message),
            communicatedAgents = message.agent?.let { mutableSetOf(it.toInt()) } ?: mutableSetOf()
        )
    }
}
