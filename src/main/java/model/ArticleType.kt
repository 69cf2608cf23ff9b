package model

/**
 * The kind of a message row, per sender side: it picks the row's layout (viewType) and colours.
 * The customer's own messages are the outgoing side.
 */
enum class ArticleType(val viewType: Int, private val customer: Boolean?) {
    NONE(0, null),
    LOADING(1, null),
    SYSTEM(2, null),
    TEXT_AGENT(3, false),
    TEXT_CUSTOMER(4, true),
    LINKED_AGENT(5, false),
    LINKED_CUSTOMER(6, true),
    IMAGE_AGENT(7, false),
    IMAGE_CUSTOMER(8, true),
    EMBED_AGENT(9, false),
    EMBED_CUSTOMER(10, true),
    HIGHLIGHTED_AGENT(11, false),
    HIGHLIGHTED_CUSTOMER(12, true),
    PINNED_AGENT(13, false),
    PINNED_CUSTOMER(14, true);

    val isLoading: Boolean
        get() = this == LOADING

    val isSystem: Boolean
        get() = this == SYSTEM

    /** The view type under the name the chat3 factory and pool use. */
    val id: Int
        get() = viewType

    private val kind: String
        get() = name.substringBefore('_')

    val isOutgoing: Boolean
        get() = customer == true

    val isIncoming: Boolean
        get() = customer == false

    fun isInactive(): Boolean = customer == null

    /** The agent's own text rows are the ones ChatViewModel lets the agent edit. */
    val isEditable: Boolean
        get() = this == TEXT_AGENT || this == LINKED_AGENT

    fun isHighlighted(): Boolean = this == HIGHLIGHTED_AGENT || this == HIGHLIGHTED_CUSTOMER

    // Row checks the two holder factories branch on. The agent side is the incoming one, the own
    // side the outgoing one; the system row is the date line and the only row with a header.
    fun isAgent(): Boolean = isIncoming

    fun isOwn(): Boolean = isOutgoing

    fun isStatus(): Boolean = isOutgoing

    fun isDate(): Boolean = isSystem

    fun hasHeader(): Boolean = isSystem

    fun isMessage(): Boolean = kind == "TEXT" || kind == "PINNED"

    fun isSystemNote(): Boolean = isHighlighted()

    fun isArticle(): Boolean = kind == "LINKED"

    fun isLink(): Boolean = kind == "LINKED"

    fun isImage(): Boolean = kind == "IMAGE"

    fun isVideo(): Boolean = kind == "EMBED"

    fun isAttachment(): Boolean = isImage() || isVideo()

    // No row kind exists for files, audio, typing or forms: these rows never occur.
    fun isFile(): Boolean = false

    fun isAudio(): Boolean = false

    fun isTyping(): Boolean = false

    fun isForm(): Boolean = false

    fun toCode(): Int = viewType

    companion object {
        private fun of(role: String?, agent: ArticleType, customer: ArticleType) =
            if (role == "customer") customer else agent

        fun fromId(viewType: Int): ArticleType = values().firstOrNull { it.viewType == viewType } ?: NONE

        fun fromCode(code: Int): ArticleType = fromId(code)

        fun forText(role: String?) = of(role, TEXT_AGENT, TEXT_CUSTOMER)

        fun forLinked(role: String?) = of(role, LINKED_AGENT, LINKED_CUSTOMER)

        fun forImage(role: String?) = of(role, IMAGE_AGENT, IMAGE_CUSTOMER)

        fun forEmbed(role: String?) = of(role, EMBED_AGENT, EMBED_CUSTOMER)

        fun forHighlighted(role: String?) = of(role, HIGHLIGHTED_AGENT, HIGHLIGHTED_CUSTOMER)

        fun forPinned(role: String?) = of(role, PINNED_AGENT, PINNED_CUSTOMER)
    }
}
