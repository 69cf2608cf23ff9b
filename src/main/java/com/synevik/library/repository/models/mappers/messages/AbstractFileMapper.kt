/*
 * Builds a chat file item from the loose fields of a remote file. It returns null when both the
 * name and the preview address are null, or when the raw file type is missing. The type is
 * resolved from the name and address. Images then get the passed attachment or a preview address,
 * while other files get a formatted preview address only when one is given.
 */
package com.synevik.library.repository.models.mappers.messages

import attachments.MessageAttachment
import app.ui.extensions.formatFileSize
import app.text.ChatTextFormatter.format as formatText
import app.text.ChatTextFormatter.format as formatWithName
import messages.ChatMessage
import chat.message.MessageRouter

abstract class AbstractFileMapper {
    fun parseFile(
        originalName: String?,
        name: String?,
        previewUrl: String?,
        rawFileType: String?,
        url: String?,
        size: Long?,
        attachment: MessageAttachment? = null
    ): ChatMessage.FileItem? {
        // The name wins over the preview address when both are set, so name "a.pdf" with preview
        // "/p/1" gives "a.pdf".
        var fileName = previewUrl
        if (name != null) fileName = name
        val fileSize: Long = size ?: 0
        if (fileName != null && rawFileType != null) {
            val file = ChatMessage.FileItem(
                fileName, url,
                formatFileSize(fileSize),
                fileSize,
                attachment,
                ChatMessage.FileItem.FileType.resolve(fileName, url)
            )

            if (file.type == ChatMessage.FileItem.FileType.IMAGE) {
                if (attachment != null) {
                    file.attachment = attachment
                } else {
                    // For an SVG original, a name leads to a preview built from the address and
                    // name, and without a name the original name itself is used.
                    file.previewUrl = if (originalName?.endsWith(".svg") == true) {
                        if (name != null) {
                            formatWithName(4, previewUrl, name)
                        } else originalName
                    } else {
                        // Other images use the formatted preview address, or, when there is none,
                        // an image address extracted from the original name.
                        previewUrl?.let { formatText(2, it) } ?: MessageRouter.MessageBuilder.extractImageUrl(
                            originalName
                        )
                    }
                }
            } else {
                if (previewUrl != null) file.previewUrl = formatText(2, previewUrl)
            }
            return file
        }
        return null
    }
}
