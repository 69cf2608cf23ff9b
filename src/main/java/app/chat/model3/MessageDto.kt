/*
 * Wire copy of a Message under the same Gson names, except that time is sent as createdAt and the
 * client id as cid. The Message-based constructor copies each text field, type and sender, and
 * converts the file and article into FileDto and ArticleDto; it does not carry over department or
 * conversation. All fields are private, so the DTO's contents are reachable only through
 * serialization.
 */
package app.chat.model3

import com.google.gson.annotations.SerializedName

class MessageDto{
    /**
     * run wraps a non-null file or article in its DTO and leaves a null one null.
     */
    constructor(message: Message) : this(
        message.text,
        message.markdownText,
        message.emailText,
        message.htmlText,
        message.subject,
        message.type,
        message.from,
        message.time,
        message.file?.run { FileDto(this) },
        message.article?.run { ArticleDto(this) },
        message.clientId
    )

    /**
     * Every parameter has a default, so the no-argument constructor yields an empty type,
     * createdAt and cid, with agent as sender.
     */
    constructor(
        text: String? = null,
        markdownText: String? = null,
        emailText: String? = null,
        htmlText: String? = null,
        subject: String? = null,
        type: String = "",
        from: String = "agent",
        createdAt: String = "",
        file: FileDto? = null,
        article: ArticleDto? = null,
        cid: String = "",
    ) {
        this.text = text
        this.markdownText = markdownText
        this.emailText = emailText
        this.htmlText = htmlText
        this.subject = subject

        this.type = type
        this.from = from
        this.createdAt = createdAt

        this.file = file
        this.attachments = article


        this.cid =cid
    }

    constructor() : this(text = null)

    @SerializedName("createdAt")
    private var createdAt: String = ""

    @SerializedName("cid")
    private var cid: String = ""

    @SerializedName("text")
    private var text: String? = null

    @SerializedName("markdownText")
    private var markdownText: String? = null

    @SerializedName("emailText")
    private var emailText: String? = null

    @SerializedName("htmlText")
    private var htmlText: String? = null

    @SerializedName("subject")
    private var subject: String? = null

    @SerializedName("type")
    private var type: String = ""

    @SerializedName("from")
    private var from: String = "agent"

    @SerializedName("file")
    private var file: FileDto? = null

    /**
     * Holds the article under the attachments key, matching Message.article.
     */
    @SerializedName("attachments")
    private var attachments: ArticleDto? = null


    /**
     * Carries the five metadata fields of a FileAttachment; its upload object is left out.
     */
    class FileDto(
        cdnName: String? = null,
        extension: String? = null,
        originalFilename: String? = null,
        size: Long? = null,
        resourceType: String? = null
    ) {
        @SerializedName("cdn_name")
        private val cdnName: String? = cdnName

        @SerializedName("extension")
        private val extension: String? = extension

        @SerializedName("original_filename")
        private val originalFilename: String? = originalFilename

        @SerializedName("size")
        private val size: Long? = size

        @SerializedName("resource_type")
        private val resourceType: String? = resourceType

        constructor(file: Message.FileAttachment) : this(
            file.cdnName,
            file.extension,
            file.originalFilename,
            file.size,
            file.resourceType
        )
    }

    /**
     * Holds the same three fields as KbArticleSummary, with value equality over id, preview and
     * title. hashCode starts from id and folds in the two strings with 31, so id 2 gives 31 * (31
     * * 2 + preview hash) + title hash.
     */
    class ArticleDto(id: Int = 0, preview: String = "", title: String = "") {
        @SerializedName("id")
        private val id = id

        @SerializedName("preview")
        private val preview: String = preview

        @SerializedName("title")
        private val title: String = title

        constructor(article: KbArticleSummary) : this(article.id, article.preview, article.title)

        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is ArticleDto) return false

            if (id != other.id) return false
            if (preview != other.preview) return false
            if (title != other.title) return false

            return true
        }

        override fun hashCode(): Int {
            var result = id
            result = 31 * result + preview.hashCode()
            result = 31 * result + title.hashCode()
            return result
        }

        override fun toString(): String {
            return "Article(" +
                    "id=$id, " +
                    "preview=$preview, " +
                    "title=$title" +
                    ")"
        }
    }
}
