package messages

import attachments.MessageAttachment

/**
 * One block of a message as the message view shows it: text, media, a file, an article, a place,
 * code or a quote of other parts.
 */
sealed class MessagePart {

    class Text(val text: String) : MessagePart()

    class Markdown(val content: String) : MessagePart()

    class Image(val url: String?, val attachment: MessageAttachment? = null) : MessagePart()

    class Video(val url: String?) : MessagePart()

    class File(val name: String?, val size: String?, val url: String?) : MessagePart()

    class Article(val id: Int, var title: String? = null) : MessagePart()

    class Location(val latitude: Double?, val longitude: Double?, val name: String? = null) : MessagePart()

    class Code(val code: String) : MessagePart()

    class Quote(val parts: List<MessagePart>) : MessagePart()

    class Group(val parts: List<MessagePart>?) : MessagePart()
}
