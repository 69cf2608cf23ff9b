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

    val isOutgoing: Boolean
        get() = customer == true

    val isIncoming: Boolean
        get() = customer == false

    fun isInactive(): Boolean = customer == null

    /** The agent's own text rows are the ones ChatViewModel lets the agent edit. */
    val isEditable: Boolean
        get() = this == TEXT_AGENT || this == LINKED_AGENT

    fun isHighlighted(): Boolean = this == HIGHLIGHTED_AGENT || this == HIGHLIGHTED_CUSTOMER

    companion object {
        private fun of(role: String?, agent: ArticleType, customer: ArticleType) =
            if (role == "customer") customer else agent

        fun fromId(viewType: Int): ArticleType = values().firstOrNull { it.viewType == viewType } ?: NONE

        fun forText(role: String?) = of(role, TEXT_AGENT, TEXT_CUSTOMER)

        fun forLinked(role: String?) = of(role, LINKED_AGENT, LINKED_CUSTOMER)

        fun forImage(role: String?) = of(role, IMAGE_AGENT, IMAGE_CUSTOMER)

        fun forEmbed(role: String?) = of(role, EMBED_AGENT, EMBED_CUSTOMER)

        fun forHighlighted(role: String?) = of(role, HIGHLIGHTED_AGENT, HIGHLIGHTED_CUSTOMER)

        fun forPinned(role: String?) = of(role, PINNED_AGENT, PINNED_CUSTOMER)
    }
}
