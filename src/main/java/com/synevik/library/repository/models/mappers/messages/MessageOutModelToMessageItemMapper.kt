/*
 * Converts a locally composed outgoing message model into a ChatMessage for display. The text is
 * the first non-null of the markdown, plain, HTML and email texts, and it is split into parts. The
 * router builder then sets the message type, any attached file is appended as an image or file
 * part, and the message is marked outgoing, unread and unedited. A single-input parameter set
 * replaces all parts with one article part.
 */
package com.synevik.library.repository.models.mappers.messages

import app.ui.extensions.DateTimeUtils
import app.util.hash.matchesAnyPattern
import strings.sanitize
import messages.ChatMessage
import messages.MessagePart as MessageItem
import app.chat.model3.Message
import chat.message.MessageRouter

internal class MessageOutModelToMessageItemMapper : AbstractMessageMapper() {
    private suspend fun parse(outModel: Message): ChatMessage {
        val message = ChatMessage()

        message.clientId = outModel.clientId
        // Without a ticket id, ticketId becomes -1 while id becomes 0.
        message.ticketId = outModel.ticketId ?: -1
        // An edit's echo stands for the edited message, so the list replaces that message with it.
        message.id = outModel.ticketId ?: 0
        message.timestamp = outModel.timestamp
        message.priority = outModel.priority
        message.subject = outModel.subject
        message.from = ChatMessage.From.parse(outModel.from)
        message.isPrivate = outModel.type == "private"
        // With no markdown text but plain text "hi", the text is "hi"; with all four null it is
        // empty.
        message.text = outModel.markdownText ?: outModel.text ?: outModel.htmlText ?: outModel.emailText ?: ""

        val items = parseText(message, message.text ?: "", outModel.from)
        message.items.addAll(items)

        val builder = MessageRouter.MessageBuilder(
            outModel.text?.sanitize()
        )
        builder.author(outModel.from)
        // The builder is told offline when more than one part was extracted, and highlighted when
        // an article is present.
        builder.offline(message.items.size > 1)
        builder.highlighted(outModel.article != null)
        message.type = builder.build()

        val fileMapper = OutFileToMessageFileMapper(message.text)
        // At most one file is mapped; a file the mapper rejects leaves an empty list, and no file
        // leaves files null.
        val files = outModel.file?.let { listOf(it) }?.mapNotNull { with(fileMapper) { it.toMessageFile() } }
        message.files = files

        files?.let { message.items.addAll(mapFiles(it)) }

        message.from = ChatMessage.From.parse(outModel.from)

        message.replyTo = null

        message.hasPattern = outModel.text.matchesAnyPattern()
        message.formattedTime = DateTimeUtils.formatTime(message.timestamp)
        message.isRead = false
        message.isEdited = false

        message.isEmail = outModel.isEmail

        message.isOutgoing = true

        // Only a tech message whose parameters are not a collection gets the PRIVATE label; any
        // other message gets null.
        message.label = createMessageLabel(
            isOutgoing = message.isTech && !message.parameters.isCollection
        )

        // The text and file parts built above are discarded here, and a missing article gives id 0
        // with a null title and preview.
        if (message.parameters.isSingleInput) {
            message.items.clear()
            message.items.add(
                MessageItem.Article(
                    ChatMessage.ArticleInfo(
                        outModel.article?.id ?: 0,
                        outModel.article?.title,
                        outModel.article?.preview
                    )
                )
            )
        }

        return message
    }

    suspend fun parseMessage(outModel: Message): ChatMessage = parse(outModel)
}
