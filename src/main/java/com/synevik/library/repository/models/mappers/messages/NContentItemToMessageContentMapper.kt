/*
 * Turns NContentItem trees into message parts. Blocks join their inline children into one markdown
 * string, with styles, code and links rendered as markdown. That string is then split into parts
 * by extractEmbeds. Blockquotes recurse through mapItem. Items that map to null are dropped and
 * the rest are flattened in input order.
 */
package com.synevik.library.repository.models.mappers.messages

import com.synevik.library.repository.models.remote.messages.NContentItem
import messages.ChatMessage
import le.ContentItemType
import le.InlineType
import messages.MessagePart as MessageContent
import chat.message.extractEmbeds

/**
 * The role is used only when block text is passed to extractEmbeds.
 */
class NContentItemToMessageContentMapper(
    private val role: String,
) {

    private fun formatCode(code: String?, inline: Boolean?): String? {
        code ?: return null
        // Inline true uses single backticks, while false or null uses triple backticks; a null
        // code yields null, which mapBlock turns into an empty string.
        return if (inline == true) "`$code`" else "```$code```"
    }

    /**
     * A missing href gives an empty string; the link text is the first child's text or else the
     * href, e.g. href "x" with no children gives "[x](x)".
     */
    private fun formatLink(href: String?, children: List<NContentItem>?): String {
        href ?: return ""

        val firstText = children?.firstOrNull()?.text
        val text = firstText ?: href

        return "[$text]($href)"
    }

    /**
     * Each format letter wraps the markers of the letters before it, and unknown letters are
     * ignored; e.g. " hi " with "ib" gives " ***hi*** ". For all-whitespace text both indices are
     * null, so "  " with "i" gives "**" and the whitespace is dropped.
     */
    private fun applyStyles(text: String, format: String?): String {
        if (format == null || format.isBlank()) return text

        // Keep surrounding whitespace outside of the markdown markers
        val firstNonWhitespace = text.indexOfFirst { !it.isWhitespace() }
            .takeIf { it != -1 }
        val leadingWhitespace =
            if (firstNonWhitespace != null) text.substring(0, firstNonWhitespace) else ""

        val lastNonWhitespace = text.indexOfLast { !it.isWhitespace() }
            .takeIf { it != -1 }
        val trailingWhitespace =
            if (lastNonWhitespace != null) text.substring(lastNonWhitespace + 1) else ""

        val sanitizedText = text.trim()
        val accentText = StringBuilder(sanitizedText)

        for (char in format) {
            when (char) {
                'i' -> {
                    accentText.insert(0, "*")
                    accentText.append("*")
                }
                'b' -> {
                    accentText.insert(0, "**")
                    accentText.append("**")
                }
                's' -> {
                    accentText.insert(0, "~~")
                    accentText.append("~~")
                }
            }
        }

        accentText.insert(0, leadingWhitespace)
        accentText.append(trailingWhitespace)

        return accentText.toString()
    }

    private fun mapBlock(item: NContentItem): List<MessageContent>? {
        // A block without children maps to null, and the caller's mapNotNull drops it.
        val children = item.children ?: return null

        val blockRawString = StringBuilder()

        for (el in children) {
            val mappedEl = when (InlineType.fromValue(el.type)) {
                InlineType.TEXT -> {
                    val text = el.text ?: ""
                    applyStyles(text, el.format)
                }
                InlineType.CODE -> {
                    formatCode(el.code, el.inline) ?: ""
                }
                InlineType.LINK -> {
                    formatLink(el.href, el.children)
                }
            }
            blockRawString.append(mappedEl)
        }

        // The whole block becomes a single string before extractEmbeds, so embeds can span inline
        // elements.
        val messageString = blockRawString.toString()
        return extractEmbeds(messageString, role)
    }

    private fun mapItem(item: NContentItem): List<MessageContent>? {
        val type = ContentItemType.fromValue(item.type)

        return when (type) {
            // NONE drops the item, while TEXT or CODE with a missing value gives an empty list;
            // after flattening, both add nothing.
            ContentItemType.NONE -> null
            ContentItemType.TEXT -> {
                val text = item.text
                if (text != null) listOf(MessageContent.Text(text = text)) else emptyList()
            }
            ContentItemType.CODE -> {
                val code = item.code
                if (code != null) listOf(MessageContent.Code(code = code)) else emptyList()
            }
            ContentItemType.BLOCK -> mapBlock(item)
            ContentItemType.IMAGE -> {
                // This return exits mapItem itself, so an image without src is dropped.
                val src = item.src ?: return null
                listOf(MessageContent.Image(url = src))
            }
            ContentItemType.BLOCKQUOTE -> {
                val children = item.children ?: return null
                // Children are mapped recursively, so nested quotes are kept, and their parts are
                // flattened into one Quote.
                val mapped = children.mapNotNull { mapItem(it) }.flatten()
                listOf(MessageContent.Quote(parts = mapped))
            }
            ContentItemType.KNOWLEDGE_BASE -> {
                val id = item.id ?: return null
                listOf(MessageContent.Article(id = id.toInt()))
            }
        }
    }

    suspend fun map(items: List<NContentItem>): List<MessageContent> {
        val idle = items.mapNotNull { mapItem(it) }
        return idle.flatten()
    }
}
