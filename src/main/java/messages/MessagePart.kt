package messages

import attachments.MessageAttachment

/**
 * One block of a message as the message view shows it: text, media, a file, an article, a place,
 * code or a quote of other parts. The message mappers fill [ChatMessage.items] with these, and the
 * embed parser cuts a text into them.
 */
sealed class MessagePart {

    class Text(val text: String) : MessagePart()

    class Markdown(val content: String) : MessagePart()

    class Image(
        val url: String?,
        val attachment: MessageAttachment? = null,
        val previewUrl: String? = null,
    ) : MessagePart()

    class Video(val url: String?) : MessagePart()

    class File(val name: String?, val size: String?, val url: String?) : MessagePart()

    class Article(val id: Int, var title: String? = null, val preview: String? = null) : MessagePart() {
        constructor(info: ChatMessage.ArticleInfo) : this(info.id, info.title, info.preview)
    }

    class KbArticlePreview(val articleId: Int, val title: String?, val subtitle: String?) : MessagePart()

    /** A file of the message, or the attachment a tech message carries. */
    class Attachment(val file: ChatMessage.FileItem?, val info: ChatMessage.AttachmentInfo? = null) : MessagePart() {
        constructor(info: ChatMessage.AttachmentInfo) : this(null, info)
    }

    class Location(val latitude: Double?, val longitude: Double?, val name: String? = null) : MessagePart()

    class Code(val code: String) : MessagePart()

    class Quote(val parts: List<MessagePart>) : MessagePart()

    class Group(val parts: List<MessagePart>?) : MessagePart()
}
