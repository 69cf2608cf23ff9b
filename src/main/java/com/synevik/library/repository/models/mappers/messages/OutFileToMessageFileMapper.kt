package com.synevik.library.repository.models.mappers.messages

import messages.ChatMessage
import app.chat.model3.OutgoingMessage

internal class OutFileToMessageFileMapper(private val text: String?) : AbstractFileMapper() {

    /**
     * Declared inside the mapper so every file shares the constructor's text; upload becomes
     * needUpload.
     */
    suspend fun OutgoingMessage.OutFile.toMessageFile(): ChatMessage.FileItem {
        return parseFile(
            messageText = text,
            originalFilename = originalFilename,
            cdnName = name,
            resourceType = resourceType,
            extension = extension,
            size = size,
            needUpload = upload
        )
    }

}
