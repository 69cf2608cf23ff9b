/*
 * Decides how a chat message is shown, as an ArticleType, and splits message text into typed
 * segments. MessageBuilder collects the sender and display flags, and build then derives more
 * flags from the text with regexes. It constructs a MessageRouter from itself and calls
 * resolveType, which takes the first matching branch of a fixed priority chain. The EmbedParser
 * companion works on its own: it runs text through SpanParser with one rule per video host plus an
 * image rule, and gives all other text the default type.
 */
package chat.message

import app.chat.config.ChatConfigHolder
import app.chat.widget.SpanParser
import app.util.hash.matchesAnyPattern
import logging.Logger
import model.ArticleType
import messages.MessagePart as TextSegment
import java.util.regex.Pattern

// classification

class MessageRouter private constructor(
    private val text: String,
    private val isInternal: Boolean,
    private val isAutomated: Boolean,
    private val isTech: Boolean,
    private val isBold: Boolean,
    private val isItalic: Boolean,
    private val isCode: Boolean,
    private val isSystem: Boolean,
    private val isEmbedded: Boolean,
    private val isNote: Boolean,
    private val isHidden: Boolean
) {

    /**
     * Segment types come from role, not from the text, and every pattern is compiled again on each
     * call.
     */
    companion object EmbedParser {
        fun extractEmbeds(text: String?, role: String): List<TextSegment>? {
            if (text == null) return null
            val embedType = ArticleType.forEmbed(role)
            val imageType = ArticleType.forImage(role)
            val defaultType = ArticleType.forText(role)
            return try {
                val coubPattern =
                    Pattern.compile("(?:http[s]?:\\/\\/)?(?:www)?\\.?coub\\.com\\/(?:embed|view|api)\\/([_a-zA-Z0-9]+)[^,;\\s]*")
                val dailymotionPattern =
                    Pattern.compile("(?:http[s]?://)?(?:www\\.)?(?:(?:dailymotion\\.com(?:/embed)?/video)|dai\\.ly)/([a-zA-Z0-9]+)[^,;\\s]*")
                val facebookPattern =
                    Pattern.compile("(?:http[s]?://)?(?:www.|web.|m.)?(?:facebook|fb)?.com/(?:(?:video.php|watch?/)?\\?v=|.+/videos(?:/.+)?/)(\\d+)[^,;\\s]*")
                val huluPattern =
                    Pattern.compile("(?:http[s]?:\\/\\/)?(?:www.)?hulu\\.(?:(?:com\\/\\S*(?:w(?:atch)?|eid)(?:\\/|=)?)|(?:tv\\/))?([a-zA-Z0-9]+)[^,;\\s]*")
                val rutubePattern =
                    Pattern.compile("(?:http[s]?://)(?:w{3})?(?:player\\.)?rutube\\.ru/video/(?:embed/)?([A-Za-z0-9]+)[^,\\s]*")
                val tedPattern =
                    Pattern.compile("(?:http[s]?:\\/\\/)?(?:www|embed)?\\.?ted\\.com\\/talks\\/([_a-zA-Z0-9]+)[^,;\\s]*")
                val ustreamPattern =
                    Pattern.compile("(?:http[s]?:\\/\\/)?(?:www\\.)?ustream.(?:com|tv)\\/(?:recorded|embed|channel)\\/?(?:([0-9]+)|(\\S+))[^,;\\s]*")
                val vimeoPattern =
                    Pattern.compile("(?:http[s]?://)(?:w{3})?(?:player\\.)?vimeo\\.com/(?:[a-z]*/)*([0-9]{6,11})[^,;\\s]*")
                val vzaarPattern =
                    Pattern.compile("(?:http[s]?://)?(?:.+)?vzaar.com/?(?:videos/)?([0-9]+)[^,;\\s]*")
                val wistiaPattern =
                    Pattern.compile("(?:http[s]?:\\/\\/)?(?:.+)?(?:wistia\\.(?:com|net)|wi\\.st)\\/(?:medias|embed|series)\\/(?:iframe\\/?)?(?:\\S+\\?\\S*wvideoid=)?([a-zA-Z0-9]+)[^,;\\s]*")
                val youtubeMusicPattern =
                    Pattern.compile("(?:http[s]?:\\/\\/)(?:www.)?(?:m.)?music.youtu(?:be|.be)?(?:\\.com)?(?:(?:\\w*.?:\\/\\/)?\\w*.?\\w*-?.?\\w*\\/(?:embed|e|v|watch|.*\\/)?\\??(?:feature=\\w*\\.?\\w*)?&?(?:v=)?\\/?)([\\w\\d_-]{11})[^,;\\s]*")
                val youtubePattern =
                    Pattern.compile("(?:http[s]?:\\/\\/)(?:www.)?(?:m.)?youtu(?:be|.be)?(?:\\.com)?(?:(?:\\w*.?:\\/\\/)?\\w*.?\\w*-?.?\\w*\\/(?:embed|e|v|watch|.*\\/)?\\??(?:feature=\\w*\\.?\\w*)?&?(?:v=)?\\/?)([\\w\\d_-]{11})[^,;\\s]*")
                val imagePattern =
                    Pattern.compile("(http[s]?:\\/\\/[^\\\\\\n\\s]+(?:(?:\\.png|jpg|jpeg|gif|svg)))[^,;\\s]*\\)?")
                // Rules are registered in this order, with YouTube Music ahead of plain YouTube
                // and the image rule last; text that matches no rule gets the default type.
                SpanParser()
                    .addRule(coubPattern, embedType)
                    .addRule(dailymotionPattern, embedType)
                    .addRule(facebookPattern, embedType)
                    .addRule(huluPattern, embedType)
                    .addRule(rutubePattern, embedType)
                    .addRule(tedPattern, embedType)
                    .addRule(ustreamPattern, embedType)
                    .addRule(vimeoPattern, embedType)
                    .addRule(vzaarPattern, embedType)
                    .addRule(wistiaPattern, embedType)
                    .addRule(youtubeMusicPattern, embedType)
                    .addRule(youtubePattern, embedType)
                    .addRule(imagePattern, imageType)
                    .setDefaultType(defaultType)
                    .parse(text).filterNotNull()
            } catch (e: Exception) {
                // Any exception from compiling or parsing is printed and becomes a null result,
                // the same value returned for null text.
                e.printStackTrace()
                null
            }
        }
    }

    /**
     * Flags are checked in priority order, so isSystem or isHidden gives SYSTEM whatever else is
     * set. Each ArticleType factory receives the sender text field, while rawText only feeds the
     * log line.
     */
    fun resolveType(rawText: String?): ArticleType {
        val type = if(isSystem) {
            ArticleType.SYSTEM
        } else if (isHidden){
            ArticleType.SYSTEM
        } else if (isTech && (isAutomated && isEmbedded || !isAutomated)) {
            ArticleType.forLinked(text)
        } else if (isInternal || isNote || isTech && isAutomated && !isEmbedded) {
            ArticleType.forImage(text)
        } else if (isBold) {
            ArticleType.forEmbed(text)
        } else if (isItalic) {
            ArticleType.forHighlighted(text)
        } else if (isCode) {
            ArticleType.forPinned(text)
        } else {
            ArticleType.forText(text)
        }
        if (ChatConfigHolder.isMessageTypeLogEnabled) {
            // Only the first line of rawText is logged, and a null rawText is logged as the word
            // null.
            Logger.log("MESSAGE_TYPE", type.name + ", " + (rawText?.substringBefore("\n")))
        }
        return type
    }

    // Собирается из флагов билдера
    private constructor(builder: MessageBuilder) : this(
        builder.getSender(),
        builder.isEvent(),
        builder.isBlocked(),
        builder.isLinked(),
        builder.hasEmail(),
        builder.isPrivate(),
        builder.isPinned(),
        builder.isInternal(),
        builder.hasPinned(),
        builder.hasSvg(),
        builder.isTech()
    )

    /**
     * Flags start false and sender starts as customer. The setters return the builder for
     * chaining, and the flags derived from the text are filled in only by build.
     */
    class MessageBuilder(private val text: String?) {

        companion object ImageUrlExtractor {
            fun extractImageUrl(text: String?): String? {
                if (text == null) return null
                val imageUrl = Regex("(http[s]?:\\/\\/[^\\\\\\n\\s]+(?:(?:\\.png|jpg|jpeg|gif|svg)))[^,;\\s]*\\)?")
                val match = imageUrl.find(text)
                val url = match?.groups?.get(1)
                return url?.value
            }
        }

        private var isEvent: Boolean = false
        private var isInternal: Boolean = false
        private var isBold: Boolean = false
        private var isItalic: Boolean = false
        private var isLinked: Boolean = false
        private var isPinned: Boolean = false
        private var isBlocked: Boolean = false
        private val imageUrlPattern = Regex(
            "(http[s]?:\\/\\/[^\\\\\\n\\s]+(?:(?:\\.png|jpg|jpeg|gif|svg)))[^,;\\s]*\\)?"
        )
        private var isOffline: Boolean = false
        // Matches a URL ending in .svg, optionally inside a Markdown image prefix such as ![logo](
        // and a closing parenthesis.
        private val svgPattern = Regex(
            "(?:\\!\\[[\\w ]*\\][\\(]?)?((?:http[s]?:\\/\\/)?[^\\\\\\n\\s]+\\.(?:svg))[\\)]?"
        )
        private var hasImage: Boolean = false
        private var hasSvg: Boolean = false
        private var hasEmail: Boolean = false
        private var sender: String = "customer"

        fun author(sender: String?): MessageBuilder {
            // isInternal is reset on every call, so author(null) clears it but keeps the earlier
            // sender.
            this.isInternal = sender == "tech"
            sender?.let {
                this.sender = it
            }
            return this
        }

        fun highlighted(b: Boolean): MessageBuilder {
            this.isBold = b
            return this
        }

        fun offline(b: Boolean): MessageBuilder {
            this.isOffline = b;
            return this
        }

        private fun computeType(): ArticleType {
            // An offline message skips all text checks and is typed from the sender alone, and the
            // derived flags keep whatever values they held before.
            if (this.isOffline)
                return ArticleType.forText(this.sender)
            this.hasImage = text != null && this.imageUrlPattern.containsMatchIn(text)
            this.hasSvg = text != null && this.svgPattern.containsMatchIn(text)
            this.hasEmail = text.matchesAnyPattern()
            // The whole text must equal an event name, e.g. "set_rating"; any longer text parses
            // to NONE and leaves isEvent false.
            this.isEvent = ConversationEvent.parse(text) != ConversationEvent.NONE
            // The private constructor takes the builder getters by position, so hasImage arrives
            // as isInternal, hasEmail as isBold, highlighted as isItalic, sender "tech" as
            // isSystem, hasSvg as isNote and isEvent as isHidden. A message whose text is an event
            // name therefore resolves to SYSTEM.
            return MessageRouter(this).resolveType(text)
        }

        // author, highlighted and offline must be called before build, because build reads their
        // flags once when it computes the type.
        fun build(): ArticleType {
            return this.computeType()
        }

        fun getSender(): String {
            return sender
        }

        fun isLinked(): Boolean {
            return this.isLinked
        }

        fun isBlocked(): Boolean {
            return this.isBlocked
        }

        fun isEvent(): Boolean {
            // Returns hasImage, which build sets from imagePattern.
            return this.hasImage
        }

        // Returns the flag set by highlighted.
        fun isPrivate(): Boolean {
            return this.isBold
        }

        fun isPinned(): Boolean {
            return this.isPinned
        }

        fun isTech(): Boolean {
            // Returns isEvent, which is set when the text parses to a ConversationEvent other than
            // NONE.
            return this.isEvent
        }

        fun hasSvg(): Boolean {
            return this.hasSvg
        }

        fun isInternal(): Boolean {
            return this.isInternal
        }

        fun hasPinned(): Boolean {
            return this.isItalic
        }

        fun hasEmail(): Boolean {
            return this.hasEmail
        }

    }

}
