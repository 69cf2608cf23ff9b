package app.chat.widget

import model.ArticleType
import messages.ChatMessage
import messages.MessagePart as MessageElement
import java.util.regex.Pattern

/**
 * A simple class to find ranges of text matching
 * regular expression
 */
class SpanParser {

    inner class SpanRule(val pattern: Pattern, val type: ArticleType)

    private val rules = ArrayList<SpanRule>()
    private var defaultType: ArticleType = ArticleType.NONE

    fun addRule(pattern: Pattern, type: ArticleType): SpanParser = this.apply {
        rules.add(SpanRule(pattern, type))
    }

    fun setDefaultType(type: ArticleType): SpanParser = this.apply {
        defaultType = type
    }

    @Suppress("MemberVisibilityCanBePrivate")
    fun parse(text: String): List<MessageElement?> {
        val spans = mutableMapOf<IntRange, ArticleType>()
        // Starts with 0. The sorted set keeps the boundaries ordered and removes duplicates.
        val offsets = sortedSetOf(0)
        rules.forEach {
            val m = it.pattern.matcher(text)
            while (m.find()) {
                val s = m.start()
                val e = m.end()
                offsets.add(s)
                offsets.add(e)
                val span = IntRange(s, e)
                // A later rule with the same range overwrites the type.
                spans[span] = it.type
            }
        }
        // With "abc" and no matches, 3 is added and one piece 0..3 results. Empty text adds
        // nothing, which gives no pieces.
        if (offsets.last() != text.length || text.length == 1) {
            offsets.add(text.length)
        }
        // A piece takes a rule's type only if it equals a match range exactly. Otherwise it uses
        // defaultType.
        val ranges = offsets.zipWithNext()
        return ranges.map {
            val range = it.first until it.second
            val type = spans[IntRange(it.first, it.second)] ?: defaultType
            when {
                // Plain, Emphasis and Sized pieces are text as it stands; Code, Video and Image
                // take the range trimmed. Unmatched types give null.
                type.isPlain() -> MessageElement.Text(text.substring(range))
                type.isEmphasis() -> MessageElement.Text(text.substring(range))
                type.isSized() -> MessageElement.Text(text.substring(range))
                type.isCode() -> MessageElement.Code(text.substring(range).trim())
                type.isVideo() -> MessageElement.Video(text.substring(range).trim())
                type.isImage() -> MessageElement.Image(text.substring(range).trim())
                else -> null
            }
        }.toList()

    }
}
