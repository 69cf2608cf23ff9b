/*
 * Models one chat message with the Gson names used on the wire, together with nested types for its
 * department, file attachment and query payload. A message is made either through the public
 * constructor, which sets only the serialized fields, or through MessageBuilder. The builder's
 * setters collect values, and its build passes the builder to a private constructor that also
 * fills the local-only fields (ticket id, sort index, priority, flags) and derives time from the
 * timestamp. Several builder setters change the message type, so the order of calls decides the
 * final type. FileAttachment and QueryPayload have builders of their own.
 */
package app.chat.model3

import attachments.MessageAttachment
import app.ui.extensions.DateTimeUtils
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import java.util.UUID

class Message {

    /**
     * Expose with both flags false keeps this field out of JSON only when Gson is configured to
     * require Expose; the same holds for every field marked this way below.
     */
    @Expose(deserialize = false, serialize = false)
    var timestamp: Long = 0
        private set

    /**
     * Stays -1 unless set through MessageBuilder.setPriority; the public constructor never changes
     * it.
     */
    @Expose(deserialize = false, serialize = false)
    var priority: Int = -1
        private set

    /**
     * Copied from the builder's conversationAttached flag, so it is true only after
     * setConversation received a non-null payload.
     */
    @Expose(deserialize = false, serialize = false)
    var isArticleAttached = false
        private set

    /**
     * On the builder path this always receives the text, while emailText and htmlText receive it
     * only for email messages.
     */
    @SerializedName("markdownText")
    var markdownText: String? = null
        private set

    @SerializedName("emailText")
    var emailText: String? = null
        private set

    @SerializedName("htmlText")
    var htmlText: String? = null
        private set

    @SerializedName("subject")
    var subject: String? = null
        private set

    /**
     * The public constructor defaults this to an empty string, while the builder defaults it to
     * message.
     */
    @SerializedName("type")
    var type: String = ""
        private set

    @SerializedName("from")
    var from: String = "agent"
        private set

    @SerializedName("time")
    var time: String = ""
        private set

    /**
     * Generated once per instance and copied into MessageDto as cid, so the DTO carries the same
     * id as its message.
     */
    @SerializedName("cid")
    val clientId: String = UUID.randomUUID().toString()

    @SerializedName("file")
    var file: FileAttachment? = null

    @SerializedName("department")
    var department: Department? = null
        private set

    /**
     * Serialized under the attachments key, the same key MessageDto uses for its ArticleDto.
     */
    @SerializedName("attachments")
    var article: KbArticleSummary? = null
        private set

    @SerializedName("conversation")
    var conversation: QueryPayload? = null
        private set

    @SerializedName("text")
    var text: String? = null

    @Expose(deserialize = false, serialize = false)
    var ticketId : Int? = null
        private set

    /**
     * True only when type is exactly email, which the builder sets through setEmail with a
     * non-null subject unless a later setter overwrote it.
     */
    val isEmail: Boolean get() = type == "email"

    @Expose(deserialize = false, serialize = false)
    var isInternal: Boolean = false
        private set

    /**
     * Publicly settable; the builder path starts it from the builder's unassigned flag, so a
     * message built with a null or negative sort index begins with this true.
     */
    @Expose(deserialize = false, serialize = false)
    var isRead = false

    /**
     * -1 means no index; the builder stores only values of 0 or above.
     */
    @Expose(deserialize = false, serialize = false)
    var sortIndex: Int = -1
        private set

    @Expose(deserialize = false, serialize = false)
    var assigneeId: Int? = null
        private set

    /**
     * A null id counts as -1, so null and negative ids give false, and 0 or above gives true; for
     * example, ticket id 0 yields true.
     */
    val hasTicketId: Boolean
        get() = (ticketId ?: -1) >= 0

    /**
     * Sets only the serialized fields; every local-only field keeps its default (timestamp 0,
     * priority -1, sort index -1, ticket and assignee null, flags false).
     */
    constructor(
        text: String? = null,
        markdownText: String? = null,
        emailText: String? = null,
        htmlText: String? = null,
        subject: String? = null,
        type: String = "",
        from: String = "agent",
        time: String = "",
        file: FileAttachment? = null,
        department: Department? = null,
        article: KbArticleSummary? = null,
        conversation: QueryPayload? = null
    ) {
        this.text = text
        this.markdownText = markdownText
        this.emailText = emailText
        this.htmlText = htmlText
        this.subject = subject
        this.type = type
        this.from = from
        this.time = time
        this.file = file
        this.department = department
        this.article = article
        this.conversation = conversation
    }

    /**
     * Every parameter keeps its default, so type is empty, from is agent and time is empty.
     */
    constructor() : this(text = null)

    /**
     * Reachable only through MessageBuilder.build, which passes the builder's private ticket id as
     * a separate argument.
     */
    private constructor(builder: MessageBuilder, ticketId: Int?) {
        this.text = builder.text
        this.markdownText = builder.text
        // emailText and htmlText mirror text only when an email subject was given; for example,
        // setEmail("Hi") with setText("Body") puts Body in all four text fields, while without
        // setEmail only text and markdownText hold it.
        this.emailText = if (builder.email != null) {
            builder.text
        } else {
            null
        }
        this.htmlText = if (builder.email != null) {
            builder.text
        } else {
            null
        }
        // Cleared here, then replaced below by the builder's email value, so the email subject
        // ends up as the message subject.
        this.subject = null

        this.ticketId = ticketId
        this.sortIndex = builder.sortIndex
        this.timestamp = builder.timestamp
        this.priority = builder.priority
        this.assigneeId = builder.assigneeId

        this.isInternal = builder.internal
        this.subject = builder.email
        this.isRead = builder.unassigned
        this.isArticleAttached = builder.conversationAttached
        this.type = builder.messageType
        this.from = builder.from
        // Derived from the raw timestamp, which is 0 when setTimestamp got null or was never
        // called.
        this.time = DateTimeUtils.toSecondsDotMillis(builder.timestamp)

        this.article = builder.article
        this.file = builder.file
        this.conversation = builder.conversation
        this.department = builder.department
    }

    /**
     * Gson-only pair of an id and a status type; both fields are private, so other code can create
     * one but not read it back.
     */
    class Department(id: Int, type: String) {
        @SerializedName("id")
        private val id = id

        @SerializedName("type")
        private val type: String = type
    }

    /**
     * Collects values through chained setters that each return this same builder; build hands the
     * accumulated state to Message's private constructor.
     */
    class MessageBuilder {
        var text: String? = null
            private set
        var timestamp: Long = 0
            private set
        var from: String = "agent"
            private set
        var conversation: QueryPayload? = null
            private set
        var article: KbArticleSummary? = null
            private set
        var email: String? = null
            private set
        var messageType: String = "message"
            private set
        var file: FileAttachment? = null
            private set
        /**
         * Becomes true when setSortIndex gets a null or negative value and is never reset, even by
         * a later valid index.
         */
        var unassigned: Boolean = false
            private set
        var conversationAttached: Boolean = false
            private set
        var priority: Int = -1
            private set
        var internal: Boolean = false
            private set
        var sortIndex = -1
            private set
        var assigneeId: Int? = null
            private set
        var department: Department? = null
            private set
        /**
         * Unlike the other fields, this one has no public getter and reaches the message as a
         * separate constructor argument.
         */
        private var ticketId: Int? = null

        fun setTicketId(ticketId: Int?) : MessageBuilder {
            this.ticketId = ticketId
            return this
        }

        /**
         * Stores only indexes of 0 or above: setSortIndex(4) stores 4, while setSortIndex(-3) or
         * null leaves -1 and marks the message unassigned.
         */
        fun setSortIndex(sortIndex: Int?) : MessageBuilder {
            if (sortIndex != null && sortIndex>=0) {
                this.sortIndex = sortIndex
            } else {
               unassigned = true
            }
            return this
        }

        fun setInternal(internal: Boolean): MessageBuilder {
            this.internal = internal
            return this
        }

        fun setPriority(priority: Int): MessageBuilder {
            this.priority = priority
            return this
        }

        fun setAssigneeId(assigneeId: Int?): MessageBuilder {
            this.assigneeId = assigneeId
            return this
        }

        /**
         * A null time becomes 0, which also feeds the derived time string.
         */
        fun setTimestamp(time: Long?): MessageBuilder {
            this.timestamp = time ?: 0
            return this
        }

        /**
         * A null id leaves any earlier department in place; otherwise online picks the type, for
         * example (7, false) gives id 7 with type offline.
         */
        fun setDepartment(
            department: Int?,
            online: Boolean
        ): MessageBuilder {
           if (department != null)
               this.department = Department(department, if (online) "online" else "offline")
            return this
        }

        /**
         * Switches the type to email only for a non-null subject; a null subject clears the
         * subject but keeps whichever type was already chosen.
         */
        fun setEmail(subject: String?): MessageBuilder {
            this.email = subject
            if (subject != null) {
                this.messageType = "email"
            }
            return this
        }

        /**
         * Overwrites messageType unconditionally, so calling it after setEmail or setArticle
         * discards their type; for example, setPrivate(false) turns an email back into message.
         */
        fun setPrivate(private: Boolean): MessageBuilder {
            this.messageType = if (private) "private" else "message"
            return this
        }

        /**
         * Sets knowledgeBase only for a non-null article; passing null clears the article but
         * keeps the type an earlier setter chose.
         */
        fun setArticle(kbArticle: KbArticleSummary?): MessageBuilder {
            this.article = kbArticle
            if (kbArticle != null) {
                this.messageType = "knowledgeBase"
            }
            return this
        }

        fun setFile(file: FileAttachment?): MessageBuilder {
            this.file = file
            return this
        }

        /**
         * A null payload clears the conversation but does not reset conversationAttached once an
         * earlier call set it.
         */
        fun setConversation(conversationDto: QueryPayload?): MessageBuilder {
            this.conversation = conversationDto
            if (conversationDto != null) {
                conversationAttached = true
            }
            return this
        }

        fun setText(text: String?): MessageBuilder {
            this.text = text
            return this
        }

        /**
         * Null falls back to agent, the same default the field starts with.
         */
        fun setFrom(from: String?): MessageBuilder {
            this.from = from ?: "agent"
            return this
        }

        /**
         * Each call creates a new Message from the current state, so one builder can produce
         * several messages, each with its own clientId.
         */
        fun build(): Message {
            val message = Message(this, ticketId)
            message.text = message.text
            return message
        }
    }

    /**
     * File metadata sent with a message under the file key; upload holds a MessageAttachment that
     * only the builder path can set.
     */
    class FileAttachment {
        @SerializedName("cdn_name")
        var cdnName: String? = null
            private set

        @SerializedName("extension")
        var extension: String? = null
            private set

        @SerializedName("original_filename")
        var originalFilename: String? = null
            private set

        @SerializedName("size")
        var size: Long? = null
            private set

        @SerializedName("resource_type")
        var resourceType: String? = null
            private set

        /**
         * Has no SerializedName, and MessageDto.FileDto does not copy it.
         */
        var upload: MessageAttachment? = null
            private set

        constructor(
            cdnName: String? = null,
            extension: String? = null,
            originalFilename: String? = null,
            size: Long? = null,
            resourceType: String? = null
        ) {
            this.cdnName = cdnName
            this.extension = extension
            this.originalFilename = originalFilename
            this.size = size
            this.resourceType = resourceType
        }

        constructor() : this(cdnName = null)

        /**
         * Reached only from FileAttachmentBuilder.build, after at least one metadata field was
         * found set.
         */
        private constructor(builder: FileAttachmentBuilder) {
            this.cdnName = builder.getCdnName()
            this.extension = builder.getExtension()
            this.originalFilename = builder.getOriginalFilename()
            this.size = builder.getSize()
            this.resourceType = builder.getResourceType()
            this.upload = builder.getUpload()
        }

        class FileAttachmentBuilder {
            private var cdnName: String? = null
            private var extension: String? = null
            private var originalFilename: String? = null
            private var size: Long? = null
            private var resourceType: String? = null
            private var upload: MessageAttachment? = null

            fun setCdnName(cdnName: String?): FileAttachmentBuilder {
                this.cdnName = cdnName
                return this
            }

            fun setExtension(extension: String?): FileAttachmentBuilder {
                this.extension = extension
                return this
            }

            fun setOriginalFilename(originalFilename: String?): FileAttachmentBuilder {
                this.originalFilename = originalFilename
                return this
            }

            fun setSize(size: Long?): FileAttachmentBuilder {
                this.size = size
                return this
            }

            fun setResourceType(resourceType: String?): FileAttachmentBuilder {
                this.resourceType = resourceType
                return this
            }

            fun setUpload(upload: MessageAttachment?): FileAttachmentBuilder {
                this.upload = upload
                return this
            }

            /**
             * Returns null when all five metadata fields are null, even if an upload was set; a
             * single non-null field, such as only size 0, is enough to create the attachment.
             */
            fun build(): FileAttachment? {
                return if (cdnName != null || extension != null || originalFilename != null || size != null || resourceType != null) {
                    FileAttachment(this)
                } else null
            }

            fun getCdnName(): String? {
                return cdnName
            }

            fun getExtension(): String? {
                return extension
            }

            fun getOriginalFilename(): String? {
                return originalFilename
            }

            fun getSize(): Long? {
                return size
            }

            fun getResourceType(): String? {
                return resourceType
            }

            fun getUpload(): MessageAttachment? {
                return upload
            }
        }

        companion object
    }


    /**
     * Holds a query string plus nested reply variables; the private constructor leaves
     * QueryPayloadBuilder as the only way to create one in code.
     */
    class QueryPayload private constructor() {
        @SerializedName("query")
        var query: String? = null

        @SerializedName("variables")
        var variables: Variables? = null

        class Variables(reply: Reply? = null) {
            @SerializedName("reply")
            var reply: Reply? = reply

            class Reply(
                option: String? = null,
                value: String? = null,
                replyId: String? = null,
                workflowId: String? = null
            ) {
                @SerializedName("replyId")
                var replyId: String? = replyId

                @SerializedName("value")
                var value: String? = value

                @SerializedName("option")
                var option: String? = option

                @SerializedName("workflowId")
                var workflowId: String? = workflowId

                /**
                 * Value equality over all four fields, matched by hashCode below, which folds
                 * option, value, replyId and workflowId in that order with a factor of 31 and
                 * counts null as 0.
                 */
                override fun equals(other: Any?): Boolean {
                    if (this === other) return true
                    if (other !is Reply) return false

                    if (replyId != other.replyId) return false
                    if (value != other.value) return false
                    if (option != other.option) return false
                    if (workflowId != other.workflowId) return false

                    return true
                }

                override fun hashCode(): Int {
                    var result = option?.hashCode() ?: 0
                    result = 31 * result + (value?.hashCode() ?: 0)
                    result = 31 * result + (replyId?.hashCode() ?: 0)
                    result = 31 * result + (workflowId?.hashCode() ?: 0)
                    return result
                }

                override fun toString(): String {
                    return "Reply(option=$option, value=$value, replyId=$replyId, workflowId=$workflowId)"
                }
            }

            /**
             * Two Variables are equal exactly when their replies are equal by Reply's value
             * equality, including both being null.
             */
            override fun equals(other: Any?): Boolean {
                if (this === other) return true
                if (other !is Variables) return false

                if (reply != other.reply) return false

                return true
            }

            override fun hashCode(): Int {
                return reply?.hashCode() ?: 0
            }

            override fun toString(): String {
                return "Variables(reply=$reply)"
            }
        }

        /**
         * Creates its payload, variables and reply once, so repeated build calls return one shared
         * instance, and setters called afterwards change payloads already returned.
         */
        class QueryPayloadBuilder {
            private val payload = QueryPayload()
            private val variables = QueryPayload.Variables()
            private val reply: QueryPayload.Variables.Reply = QueryPayload.Variables.Reply()

            fun setQuery(query: String?): QueryPayloadBuilder {
                payload.query = query
                return this
            }

            fun setReplyId(replyId: String?): QueryPayloadBuilder {
                reply.replyId = replyId
                return this
            }

            fun setValue(value: String?): QueryPayloadBuilder {
                reply.value = value
                return this
            }

            fun setOption(option: String?): QueryPayloadBuilder {
                reply.option = option
                return this
            }

            fun setWorkflowId(workflowId: String?): QueryPayloadBuilder {
                reply.workflowId = workflowId
                return this
            }

            /**
             * The result always has non-null variables and reply; if no reply setter was called,
             * every reply field is null.
             */
            fun build(): QueryPayload {
                payload.variables = variables
                payload.variables?.reply = reply
                return payload
            }
        }

        companion object
    }

    companion object
}
