package app.chat

import messages.ChatMessage

/**
 * A chat of the chat list: its customer (agent), counters, state and last message.
 */
class Chat(
    var id: Int = 0,
    var updated: Long = 0L,
    var assignedUserId: Int? = null,
    var created: Long = 0L,
    var offset: Long = 0L,
    var lastMessageAt: Long = 0L,
    lastMessageItem: ChatMessage? = null,
    var agent: Agent = Agent(),
    var rating: Int? = null,
    var source: String? = null,
    var social: Any? = null,
    var analytics: Any? = null,
    var lastUpdated: Long? = null,
    var messagesCount: Int = 0,
    var showTyping: Boolean = false,
    var name: String? = null,
    var status: Int = 0,
    var priority: Int = 0,
    status5: Boolean = false,
    var visible: Boolean = true,
    var unreadCount: Int? = null,
    var tags: List<ChatTag>? = null,
    val communicatedAgents: MutableSet<Int> = mutableSetOf(),
) {
    /** A chat built from one event: a new message or a changed state. */
    constructor(
        id: Int,
        updatedAt: Long,
        lastMessage: ChatMessage? = null,
        status: Int = 0,
        isAgentBlocked: Boolean = false,
        communicatedAgents: MutableSet<Int> = mutableSetOf(),
    ) : this(
        id = id,
        updated = updatedAt,
        lastMessageItem = lastMessage,
        status = status,
        status5 = isAgentBlocked,
        communicatedAgents = communicatedAgents,
    )

    var lastMessage: ChatMessage? = lastMessageItem
    var isBlocked: Boolean = status5
    var isActive: Boolean = false
    var isArchived: Boolean = false
    var resolved: Boolean = false
    var closed: Boolean = false
    var teamId: Int? = null
    var unread: Int = 0

    /** Unread messages of the chat. */
    var messageCount: Int = 0

    val chatId: Int
        get() = id

    val customer: Agent
        get() = agent

    val createdAt: Long
        get() = created

    var updatedAt: Long
        get() = updated
        set(value) {
            updated = value
        }

    var assigneeId: Int?
        get() = assignedUserId
        set(value) {
            assignedUserId = value
        }

    var extras: ChatMessage?
        get() = lastMessage
        set(value) {
            lastMessage = value
        }

    val chatMessage: ChatMessage?
        get() = lastMessage

    val isVisible: Boolean
        get() = visible

    // Status 5 is a closed chat, as loaded or as a socket's change gives it.
    val isClosed: Boolean
        get() = closed || status == 5

    val isRestricted: Boolean
        get() = isBlocked

    /**
     * Takes what an update carries: a newer time, the last message, the state, the assignee, the
     * unread count (a partial chat of the count is marked resolved or closed) and the agents. The
     * result is a new chat, so that the list sees its row changed.
     */
    fun mergeFrom(other: Chat): Chat = Chat(id, maxOf(updated, other.updated), other.assignedUserId ?: assignedUserId, created, offset,
        lastMessageAt, other.lastMessage ?: lastMessage, agent, rating, source, social, analytics, lastUpdated, messagesCount, showTyping,
        name, if (other.status != 0) other.status else status, priority, isBlocked || other.isBlocked, visible, unreadCount, tags,
        (communicatedAgents + other.communicatedAgents).toMutableSet()).also {
        it.isActive = isActive; it.isArchived = isArchived; it.teamId = teamId; it.unread = unread
        it.messageCount = if (other.resolved || other.closed) other.messageCount else messageCount
    }
}
