package com.synevik.library.repository.models.mappers.messages

import com.synevik.library.repository.models.remote.messages.NFile
import messages.ChatMessage

/**
 * Wraps an NFile's fields, plus the text given at construction, in a call to parseFile. A null
 * result is dropped by callers that use mapNotNull.
 */
class NFileToMessageFileMapper(private val text: String?) : AbstractFileMapper() {
    suspend fun mapFile(
        file: NFile
    ): ChatMessage.FileItem? {
        return parseFile(
            text,
            file.originalFilename,
            file.cdnName,
            file.resourceType,
            file.extension,
            file.size
        )
    }
}
