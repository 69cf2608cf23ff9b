/*
 * Holds one chat message for display and can fold a later version of itself into a new object.
 * Many properties are aliases over a single backing field, so setting either changes both: cid is
 * clientId, createdAt is timestamp, and contents, blocks and parts all return the items list.
 * mergeWith builds its result through the copy constructor rather than altering this instance. A
 * parcel carries seven fields, which writeToParcel and CREATOR write and read in one fixed order.
 * The nested types hold the parsed pieces: sender, labels, bot parameters, tech info, files and
 * articles.
 */
package messages

import android.os.Parcel
import android.os.Parcelable
import app.chat.Agent
import attachments.MessageAttachment
import chat.message.ConversationEvent
import model.ArticleType
import model.BubblePosition
import java.util.concurrent.TimeUnit

/**
 * A message of a chat as the app shows it: who sent it, when, its text and content blocks, its
 * files and its state. Built by the message mappers from the server's messages.
 */
class ChatMessage() : Parcelable {

    /**
     * Zero means the server has not assigned an id yet; isSameContent only trusts ids above 0.
     */
    var id: Int = 0
    /**
     * An empty string means no client id; isSameContent never matches on an empty one, and a
     * parcel read turns null back into "".
     */
    var clientId: String = ""
    /**
     * -1 is the default when no ticket is known, and it is also what a message read from a parcel
     * gets.
     */
    var ticketId: Int = -1
    var chatId: Int? = null
    var timestamp: Long = 0L
    var time: String? = null
    var text: String? = null
    var subject: String? = null
    var priority: Int = 0
    var agent: Int? = null
    var authorId: Int = 0
    /** The author agent's id: the one the mappers give as [agent]. */
    var agentId: Int?
        get() = agent
        set(value) {
            agent = value
        }
    var senderId: Int? = null
    /** Agents the chat was assigned to, when the message carries them. */
    var assignees: List<Int>? = null
    var sender: Agent? = null
    var senderType: MessageSender? = null
    var from: From? = null
    var type: ArticleType? = null
    /**
     * This is the one backing list behind parts, contents and blocks, so adding through contents
     * shows up in parts too.
     */
    val items: MutableList<MessagePart> = mutableListOf()
    val parts: List<MessagePart>
        get() = items
    var files: List<FileItem>? = null
    var replyText: String? = null
    var replyTo: ChatMessage? = null
    var label: Label? = null
    var broadcastLabel: Label? = null
    var broadcast: BroadcastData? = null
    var techInfo: TechInfo? = null
    var autoMessage: AutoMessage? = null
    var status: Int = 0
    /**
     * Never null: the chatBot setter swaps null for a fresh default whose inputType is NONE.
     */
    var parameters: MessageParameters = MessageParameters()
    /**
     * NONE until a list places the message; the else branch of mergeWith keeps the old instance's
     * value.
     */
    var position: BubblePosition = BubblePosition.NONE
    var showDateDivider: Boolean = false
    var isRead: Boolean = false
    var isEdited: Boolean = false
    var isUpdated: Boolean = false
    var isEmail: Boolean = false
    var isOutgoing: Boolean = false
    var isPrivate: Boolean = false
    var isAgent: Boolean = false
    var isTech: Boolean = false
    /**
     * Without the rename, the property setter and setDeleted(Boolean) below would both compile to
     * setDeleted(boolean) on the JVM and clash.
     */
    @set:JvmName("setDeletedValue")
    var isDeleted: Boolean = false
    var hasPattern: Boolean = false

    /** A copy of [other], for an update that must not touch the shown message. */
    constructor(other: ChatMessage) : this() {
        id = other.id
        clientId = other.clientId
        ticketId = other.ticketId
        chatId = other.chatId
        timestamp = other.timestamp
        time = other.time
        text = other.text
        subject = other.subject
        priority = other.priority
        agent = other.agent
        authorId = other.authorId
        agentId = other.agentId
        senderId = other.senderId
        assignees = other.assignees
        sender = other.sender
        senderType = other.senderType
        from = other.from
        type = other.type
        items.addAll(other.items)
        files = other.files
        replyText = other.replyText
        replyTo = other.replyTo
        label = other.label
        broadcastLabel = other.broadcastLabel
        broadcast = other.broadcast
        techInfo = other.techInfo
        autoMessage = other.autoMessage
        status = other.status
        parameters = other.parameters
        position = other.position
        showDateDivider = other.showDateDivider
        isRead = other.isRead
        isEdited = other.isEdited
        isUpdated = other.isUpdated
        isEmail = other.isEmail
        isOutgoing = other.isOutgoing
        isPrivate = other.isPrivate
        isAgent = other.isAgent
        isTech = other.isTech
        isDeleted = other.isDeleted
        hasPattern = other.hasPattern
    }

    var cid: String
        get() = clientId
        set(value) {
            clientId = value
        }

    /** The id the sender gave the message, which the service hands back with it. */
    val externalId: String
        get() = clientId

    var createdAt: Long
        get() = timestamp
        set(value) {
            timestamp = value
        }

    var formattedTime: String?
        get() = time
        set(value) {
            time = value
        }

    var internal: Boolean
        get() = isPrivate
        set(value) {
            isPrivate = value
        }

    var articleType: ArticleType?
        get() = type
        set(value) {
            type = value
        }

    val messageKind: ArticleType?
        get() = type

    var author: From?
        get() = from
        set(value) {
            from = value
        }

    var bubblePosition: BubblePosition
        get() = position
        set(value) {
            position = value
        }

    /**
     * Nullable in type only; the getter always returns the parameters object, and hasParameters
     * tells the NONE case apart.
     */
    var chatBot: MessageParameters?
        get() = parameters
        set(value) {
            parameters = value ?: MessageParameters()
        }

    var matchesPattern: Boolean
        get() = hasPattern
        set(value) {
            hasPattern = value
        }

    /** The content blocks of the message. */
    val contents: MutableList<MessagePart>
        get() = items

    val blocks: MutableList<MessagePart>
        get() = items

    fun getTimeText(): String? = time

    /**
     * A message whose type is null counts as not a system message.
     */
    fun isSystemMessage(): Boolean = type?.isSystem == true

    /** The status mark is hidden on system rows and on messages of the other side. */
    fun isStatusHidden(): Boolean = isSystemMessage() || !isOutgoing

    fun hasParameters(): Boolean = parameters.inputType != MessageParameters.InputType.NONE

    /**
     * Returns null when inputType is NONE, so callers get parameters only when the bot actually
     * asks for input.
     */
    fun getMessageParameters(): MessageParameters? = if (hasParameters()) parameters else null

    fun authorName(): String? = sender?.name

    /** The event a tech message tells of: its text names a [ConversationEvent] ("chat_assigned"), else null. */
    fun eventType(): String? = text?.takeIf { ConversationEvent.parse(it) != ConversationEvent.NONE }

    /** Who and what the event message is about. */
    fun eventInfo(): TechInfo? = techInfo

    /** The same message: the same server id, or before it has one, the same client id. */
    fun isSameContent(other: ChatMessage): Boolean =
        if (id > 0 && other.id > 0) id == other.id else clientId.isNotEmpty() && clientId == other.clientId

    /**
     * The newer state of this message, keeping where it stands in the list. An edit from the
     * socket ([isUpdated]) brings only the id, the read and edited state and the new content.
     */
    fun mergeWith(other: ChatMessage): ChatMessage = if (other.isUpdated) ChatMessage(this).also {
        // Text and files fall back to this message's values when the edit carries null. Items,
        // however, are always replaced, so an edit with no blocks leaves the result with none.
        it.text = other.text ?: text
        it.items.clear()
        it.items.addAll(other.items)
        it.files = other.files ?: files
        // Read and edited flags come from the edit as they are, even when they are false.
        it.isRead = other.isRead
        it.isEdited = other.isEdited
        // The result stays marked as updated, so passing it later as the other side of mergeWith
        // takes this same edit branch.
        it.isUpdated = true
    } else ChatMessage(other).also {
        // A full replacement takes everything from other except its place in the list: position
        // and the date divider stay as they were.
        it.position = position
        it.showDateDivider = showDateDivider
    }

    fun setDeleted(deleted: Boolean) {
        isDeleted = deleted
    }

    /**
     * Zero because the parcel holds no file descriptors.
     */
    override fun describeContents(): Int = 0

    // Only what a notification or a screen hand-over needs travels in a parcel
    override fun writeToParcel(out: Parcel, flags: Int) {
        // The order here must match createFromParcel field for field. A field added on one side
        // only shifts every later read. Fields not written, such as type, files and ticketId, come
        // back as their defaults.
        out.writeInt(id)
        out.writeString(clientId)
        // writeValue boxes the nullable Int, so a null chatId survives the round trip; readValue
        // restores it as Integer or null.
        out.writeValue(chatId)
        out.writeLong(timestamp)
        out.writeString(text)
        out.writeInt(authorId)
        // The Boolean travels as an int; on reading, any value other than 0 means true.
        out.writeInt(if (isOutgoing) 1 else 0)
    }

    /** The side a message comes from. */
    enum class MessageSender {
        CUSTOMER,
        AGENT,
        TECH,
        BOT;

        companion object {
            /**
             * The match is exact and case-sensitive. null, "agent", "Customer" and any unknown
             * value all resolve to AGENT.
             */
            fun resolve(from: String?): MessageSender = when (from) {
                "customer" -> CUSTOMER
                "tech" -> TECH
                "bot" -> BOT
                else -> AGENT
            }
        }
    }

    /** The sender as the server names it: its type and, for agents, its id. */
    class From(val type: String?, val id: Int? = null) {
        companion object {
            /**
             * For "agent:42" this gives type "agent" and id 42. For "customer" there is no colon,
             * so substringAfter returns "" and the id is null. For "agent:x" the id is also null,
             * and a null raw gives From(null, null).
             */
            fun parse(raw: String?): From = From(raw?.substringBefore(':'), raw?.substringAfter(':', "")?.toIntOrNull())
        }
    }

    /**
     * -1 is the default when the label names no agent.
     */
    class Label(val type: LabelType, val agentId: Int = -1) {
        enum class LabelType {
            PRIVATE,
            PROACTIVE,
            TARGETED,
            MANUAL_CHAT,
            MANUAL_EMAIL,
            UNSEEN_RESENT,
            SENT_BY_EMAIL_REPLY,
        }
    }

    /** What the chat bot asks of the customer with this message. */
    class MessageParameters(
        val options: List<AnswerOption>? = null,
        val placeholder: String? = null,
        val workflow: String? = null,
        val fallbackPlaceholder: String? = null,
        val inputType: InputType = InputType.NONE,
        val propertyPath: List<String>? = null,
    ) {
        val isCollection: Boolean
            get() = inputType == InputType.COLLECTION

        val isSingleInput: Boolean
            get() = inputType == InputType.STRING

        enum class InputType {
            NONE,
            STRING,
            COLLECTION,
            BLOCK_INPUT,
            BOOLEAN,
            INT,
            FLOAT,
            DATE;

            companion object {
                /**
                 * Matches enum names without regard to case, so "collection" gives COLLECTION;
                 * null or an unknown value gives NONE.
                 */
                fun fromValue(value: String?): InputType =
                    values().firstOrNull { it.name.equals(value, ignoreCase = true) } ?: NONE
            }
        }
    }

    class AnswerOption(val id: String? = null, val value: String? = null, val label: String? = null)

    class TechInfo {
        var agent: String? = null
        var rating: Int? = null
        /**
         * An empty string means no close time; timeToCloseShortUnit uses the same convention.
         */
        var timeToClose: String = ""
        var status: Int? = null
        var agentId: Int? = null
        var departmentName: String? = null
        var departmentId: Int? = null
        var byUser: String? = null
        var timeToCloseValue: Int? = null
        var timeToCloseUnit: TimeUnit? = null
        var timeToCloseShortUnit: String = ""
        var snoozedUntil: Long? = null
        var hasAttachment: Boolean = false
        var isResolved: Boolean = false
    }

    class AutoMessage(val type: Type) {
        enum class Type {
            NONE,
            PROACTIVE,
            TARGETED,
            SENT_BY_EMAIL_REPLY,
            MANUAL_EMAIL,
            MANUAL_CHAT,
            UNSEEN_RESENT,
            NOT_SEEN,
            NOT_SENT_REPLY_IMAGE,
            NOT_SENT_REPLY_OTHER,
            PRIVATE,
            MESSAGE_UPLOAD,
            AUTO_EMAIL,
        }
    }

    /** The broadcast (campaign) a message belongs to. */
    class BroadcastData(val id: Int, val type: BroadcastType?) {
        enum class BroadcastType {
            TARGETED,
            MANUAL_CHAT,
        }
    }

    class Status(val state: State) {
        enum class State {
            SENT,
            SEEN,
            UNSEEN_RESENT,
        }
    }

    class FileItem(
        val name: String,
        val url: String?,
        val sizeText: String,
        val size: Long,
        var attachment: MessageAttachment?,
        val type: FileType,
    ) {
        /**
         * Mutable and unset at construction; it is filled in after the item exists.
         */
        var previewUrl: String? = null

        enum class FileType {
            IMAGE,
            FILE;

            companion object {
                private val imageExtensions = listOf("png", "jpg", "jpeg", "gif", "webp", "bmp", "svg")

                /**
                 * The name wins whenever it is non-null, even without a dot, so the url is then
                 * ignored. "photo.JPG" gives IMAGE, "report" gives an empty extension and FILE,
                 * and a null name and url also give FILE.
                 */
                fun resolve(name: String?, url: String?): FileType {
                    val ext = (name ?: url)?.substringAfterLast('.', "")?.lowercase()
                    return if (ext in imageExtensions) IMAGE else FILE
                }
            }
        }
    }

    class Article(val id: Int = 0, val title: String? = null, val content: String? = null, val url: String? = null)

    class ArticleState(val article: Article? = null, val isLoading: Boolean = false)

    class ArticleInfo(val id: Int, val title: String?, val preview: String?)

    class KbPreview(val articleId: Int, val title: String?, val subtitle: String?)

    class AttachmentInfo(val id: Int, val url: String?, val secondUrl: String?)

    class Link(val url: String?, val title: String? = null)

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<ChatMessage> = object : Parcelable.Creator<ChatMessage> {
            override fun createFromParcel(parcel: Parcel) = ChatMessage().apply {
                id = parcel.readInt()
                // Keeps clientId non-null, since the property type does not allow null.
                clientId = parcel.readString().orEmpty()
                chatId = parcel.readValue(null) as Int?
                timestamp = parcel.readLong()
                text = parcel.readString()
                authorId = parcel.readInt()
                isOutgoing = parcel.readInt() != 0
            }

            // Returns an array of nulls, as the Parcelable.Creator contract expects.
            override fun newArray(size: Int) = arrayOfNulls<ChatMessage>(size)
        }
    }
}
