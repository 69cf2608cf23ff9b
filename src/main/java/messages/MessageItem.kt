package messages

/**
 * A content block of a [ChatMessage]: an image, a file, an article or a knowledge-base preview.
 */
sealed class MessageItem {

    class Image(val url: String?, val previewUrl: String? = null) : MessageItem()

    class Attachment(val file: ChatMessage.FileItem) : MessageItem()

    class Article(val article: ChatMessage.ArticleInfo) : MessageItem()

    class KbArticlePreview(val articleId: Int, val title: String?, val subtitle: String?) : MessageItem()
}
