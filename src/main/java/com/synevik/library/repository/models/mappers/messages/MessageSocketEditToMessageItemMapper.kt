/*
 * Builds a ChatMessage from a socket edit event. It copies the id and read and edited flags and
 * marks the message updated. Blocks come from structured content, or else from plain text. Any
 * files are then mapped, stored on the message, and appended as blocks.
 */
package com.synevik.library.repository.models.mappers.messages

import com.synevik.library.repository.models.socket.new_api.MessageSocketEdit
import messages.ChatMessage

class MessageSocketEditToMessageItemMapper : AbstractMessageMapper() {
    private suspend fun parseEdit(mapper: NContentItemToMessageContentMapper, edit: MessageSocketEdit): ChatMessage {
        val message = ChatMessage().apply {
            id = edit.id
            isRead = edit.isRead
            isEdited = edit.isEdited
            isUpdated = true
        }
        // Structured content wins; the let returns a non-null Boolean, so the text branch runs
        // only when content is null.
        edit.content?.let {
            message.blocks.addAll(mapper.map(it))
        } ?: edit.text?.let { message.blocks.addAll(parseText(message, it, "")) }
        val mapper = NFileToMessageFileMapper(message.text)
        val files = edit.files?.mapNotNull { mapper.mapFile(it) }
        // Files stay null when the edit has no file list, so no file blocks are added.
        message.files = files

        if (files != null) {
            val fileBlocks = mapFiles(files)
            message.blocks.addAll(fileBlocks)
        }

        return message
    }

    suspend fun toMessageItem(edit: MessageSocketEdit): ChatMessage {
        return parseEdit(NContentItemToMessageContentMapper(""), edit)
    }
}
