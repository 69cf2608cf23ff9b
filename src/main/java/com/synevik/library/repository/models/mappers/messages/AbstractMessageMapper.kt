/*
 * Shared helpers that subclasses use to turn remote message data into chat message parts. File
 * items become image or file parts, and bot parameters become input settings with a resolved input
 * type. A set of flags picks at most one label, and text is stored on the message and split into
 * embedded parts. The class holds no fields, so the helpers can be called in any order.
 */
package com.synevik.library.repository.models.mappers.messages

import com.synevik.library.repository.models.remote.messages.NChatBotParameters
import messages.ChatMessage
import messages.MessagePart as MessageItem
import chat.message.extractEmbeds

abstract class AbstractMessageMapper {

    /**
     * Images become Image items that load from the file's preview address (the file name without
     * one), or from the local file of one still being sent. Every other file becomes a File item
     * with its name, size and address, and input order is kept.
     */
    fun mapFiles(files: List<ChatMessage.FileItem>): List<MessageItem> {
        return files.map { file ->
            if (file.type == ChatMessage.FileItem.FileType.IMAGE)
                MessageItem.Image(
                    url = file.previewUrl ?: file.name,
                    attachment = file.attachment,
                    previewUrl = file.previewUrl
                )
            else
                MessageItem.File(file.name, file.sizeText, file.previewUrl)
        }
    }

    /**
     * Returns null when the bot sent no parameters. Otherwise it copies the options, placeholder,
     * workflow and path, and derives the input type from the field type, whether any options exist
     * and whether the workflow is non-blank.
     */
    fun parseChatBotParameters(
        parameters: NChatBotParameters?,
        fallbackPlaceholder: String?
    ): ChatMessage.MessageParameters? {
        if (parameters == null) return null

        return ChatMessage.MessageParameters(
            options = parameters.options
                ?.map { ChatMessage.AnswerOption(it.id, it.value, it.value) }, // an option shows the value it sends
            placeholder = parameters.placeholder,
            workflow = parameters.workflow,
            fallbackPlaceholder = fallbackPlaceholder,
            inputType = resolveInputType(
                rawInputType = parameters.fieldType,
                hasOptions = parameters.options?.isNotEmpty() == true,
                hasWorkflow = parameters.workflow?.isBlank() == false
            ),
            propertyPath = parameters.path
        )
    }

    /**
     * All flags default to false and the author id to -1, so callers pass only the flags that
     * apply.
     */
    fun createMessageLabel(
        authorId: Int = -1,
        isOutgoing: Boolean = false,
        isTech: Boolean = false,
        isProactive: Boolean = false,
        isTargeted: Boolean = false,
        isManualChat: Boolean = false,
        isManualEmail: Boolean = false,
        isReannounce: Boolean = false,
        isNre: Boolean = false
    ): ChatMessage.Label? {
        // The first matching branch wins. An outgoing message is labelled PRIVATE whatever else is
        // set, and the proactive, targeted, manual-chat and manual-email labels apply only to tech
        // messages. A message with both isNre and isReannounce gets UNSEEN_RESENT, and with no
        // matching flag there is no label.
        return when {
            isOutgoing -> ChatMessage.Label(
                type = ChatMessage.Label.LabelType.PRIVATE,
                agentId = authorId,
            )
            isTech && isProactive -> ChatMessage.Label(
                type = ChatMessage.Label.LabelType.PROACTIVE,
                agentId = authorId,
            )
            isTech && isTargeted -> ChatMessage.Label(
                type = ChatMessage.Label.LabelType.TARGETED,
                agentId = authorId,
            )
            isTech && isManualChat -> ChatMessage.Label(
                type = ChatMessage.Label.LabelType.MANUAL_CHAT,
                agentId = authorId,
            )
            isTech && isManualEmail -> ChatMessage.Label(
                type = ChatMessage.Label.LabelType.MANUAL_EMAIL,
                agentId = authorId,
            )
            isNre -> ChatMessage.Label(
                type = ChatMessage.Label.LabelType.UNSEEN_RESENT,
                agentId = authorId,
            )
            isReannounce -> ChatMessage.Label(
                type = ChatMessage.Label.LabelType.SENT_BY_EMAIL_REPLY,
                agentId = authorId,
            )
            else -> null
        }
    }

    /**
     * Stores the raw text on the message as a side effect, then extracts embedded parts for the
     * given role; a null result from the extractor becomes an empty list.
     */
    fun parseText(
        currentMessage: ChatMessage,
        text: String,
        role: String,
    ): List<MessageItem> {
        currentMessage.text = text
        return extractEmbeds(text, role)
            ?: emptyList()
    }

    private fun resolveInputType(
        rawInputType: String?,
        hasOptions: Boolean,
        hasWorkflow: Boolean,
    ): ChatMessage.MessageParameters.InputType {
        // Options take precedence over the raw field type. For example, fieldType "string" with
        // two options gives COLLECTION, the same without options gives STRING, and an unknown type
        // with a non-blank workflow gives BLOCK_INPUT.
        return when {
            hasOptions -> ChatMessage.MessageParameters.InputType.COLLECTION
            rawInputType == "string" -> ChatMessage.MessageParameters.InputType.STRING
            rawInputType == "optionSelection" -> ChatMessage.MessageParameters.InputType.COLLECTION
            hasWorkflow -> ChatMessage.MessageParameters.InputType.BLOCK_INPUT
            else -> ChatMessage.MessageParameters.InputType.NONE
        }
    }
}
