/*
 * Maps an outgoing message's file attachment to a chat file item by passing its fields, with the
 * constructor text, to parseFile.
 */
package com.synevik.library.repository.models.mappers.messages

import messages.ChatMessage
import app.chat.model3.Message as OutgoingMessage

internal class OutFileToMessageFileMapper(private val text: String?) : AbstractFileMapper() {

    /**
     * Declared as a member extension, so it is callable only within this mapper's scope.
     */
    suspend fun OutgoingMessage.FileAttachment.toMessageFile(): ChatMessage.FileItem? {
        return parseFile(
            text,
            originalFilename,
            cdnName,
            resourceType,
            extension,
            size,
            upload
        )
    }

}
