/*
 * Turns a remote NMessage into a ChatMessage. mapMessage binds a content mapper to the sender and
 * hands it to parse, which fills every field in one apply block. Step order matters. Content parts
 * come from the text or from structured content. A non-empty file list can then replace the text
 * parts, and an attachment flag in the tech info replaces everything last. techInfo is set before
 * broadcastLabel because the label reads its resolved state.
 */
package com.synevik.library.repository.models.mappers.messages

import com.synevik.library.repository.models.remote.messages.NMessage
import app.ui.extensions.DateTimeUtils.formatTime
import messages.ChatMessage
import messages.MessagePart as MessageContent
import strings.sanitize
import chat.message.MessageRouter
import app.util.hash.matchesAnyPattern

class NMessageToMessageItemMapper : AbstractMessageMapper() {

    suspend fun mapMessage(message: NMessage): ChatMessage {
        // A new mapper is made for each message because it takes the sender value as its
        // constructor argument.
        val contentItemMapper = NContentItemToMessageContentMapper(message.from)
        return parse(contentItemMapper, message)
    }

    private suspend fun parse(
        mapper: NContentItemToMessageContentMapper,
        message: NMessage
    ): ChatMessage {
        return ChatMessage().apply {
            cid = message.cid.orEmpty()
            createdAt = message.createdAt.value
            agent = message.agent
            internal = !message.accessibleByCustomers
            id = message.id
            subject = message.subject
            // Tech messages use the literal "tech" as author in place of the sender. The same
            // author feeds both parseText and the builder below.
            val authorEmail = if (message.isTech) "tech" else message.from
            // First available text representation wins
            text = message.markdownText
                ?: message.text
                ?: message.htmlText
                ?: message.emailText
                ?: ""
            // Without structured content, the parts are parsed from the chosen text. Otherwise
            // they come only from mapping message.content.
            if (message.content == null) {
                contents.addAll(parseText(this, text.orEmpty(), authorEmail))
            } else {
                contents.addAll(mapper.map(message.content))
            }
            // The branches differ in two ways. The text-only branch sanitizes the chosen text,
            // which may be markdown, html or email, and sets highlighted. The other branch
            // sanitizes only message.text. offline counts the parts built so far: 2 parts give
            // true, 1 gives false.
            articleType = if (message.content == null) {
                MessageRouter.MessageBuilder(
                    text = text?.sanitize()
                ).apply {
                    author(authorEmail)
                    offline(contents.size > 1)
                    highlighted(message.isKnowledgeBaseWithAttachment)
                }.build()
            } else {
                MessageRouter.MessageBuilder(
                    text = message.text?.sanitize()
                ).apply {
                    author(authorEmail)
                    offline(contents.size > 1)
                }.build()
            }
            // A null file list stays null. Files for which mapFile returns null are skipped, so
            // three files with one unmappable give two items.
            files = message.files?.let {
                val fileParser = NFileToMessageFileMapper(text)
                val messageFiles = mutableListOf<ChatMessage.FileItem>()
                for (file in it) {
                    val messageFile = fileParser.mapFile(file)
                    messageFile ?: continue
                    messageFiles += messageFile
                }
                messageFiles
            }
            // For text-only messages, a non-empty file list replaces the parsed text parts.
            // Structured messages keep their parts and get the files appended.
            files?.takeIf { it.isNotEmpty() }?.let {
                if (message.content == null) {
                    contents.clear()
                }
                contents.addAll(mapFiles(it))
            }
            senderType = ChatMessage.MessageSender.resolve(message.from)
            // Must follow senderType, since it reads that value.
            isAgent = senderType == ChatMessage.MessageSender.AGENT
            authorId = message.agent ?: 0
            // Set here so that the isResolved check in broadcastLabel sees it.
            techInfo = message.techDataInfo?.let { NTechToMessageTechMapper().mapTech(it) }
            matchesPattern = message.text.matchesAnyPattern()
            time = formatTime(timestamp)
            isEdited = message.edited
            isRead = message.read
            // A message the service hands back has been sent: above 0, where a local echo stays 0.
            status = 1
            isEmail = message.isEmail
            // Without a broadcast the id is -1. isOutgoing holds for agent messages whose tech
            // info is missing or not resolved.
            broadcastLabel = createMessageLabel(
                authorId = message.broadcast?.id ?: -1,
                isOutgoing = isAgent && techInfo?.isResolved != true,
                isTech = message.isFromAgentWithBroadcast,
                isProactive = message.isBroadcastStatusThree,
                isTargeted = message.isAgentBroadcastOneWithStatusOne,
                isManualChat = message.isBroadcastTwoWithStatusOne,
                isManualEmail = message.isBroadcastTwoWithStatusTwo,
                isReannounce = message.isEmail,
                isNre = message.isAgentMessageCustomerNotified
            )
            chatBot = parseChatBotParameters(message.parameters, message.externalId)

            // Attachment messages keep only the attachment as their content
            if (techInfo?.hasAttachment == true) {
                // Runs last, so it drops text, structured and file parts alike. Missing
                // attachmentsData yields id 0 and null urls.
                contents.clear()
                val attachmentData = message.attachmentsData
                contents.add(
                    MessageContent.Attachment(
                        ChatMessage.AttachmentInfo(
                            id = attachmentData?.id ?: 0,
                            url = attachmentData?.title,
                            secondUrl = attachmentData?.preview
                        )
                    )
                )
            }
        }
    }

}
