package le

/** The kind of a structured content item of a message; an unknown kind is NONE and is dropped. */
enum class ContentItemType {
    NONE,
    TEXT,
    CODE,
    BLOCK,
    IMAGE,
    BLOCKQUOTE,
    KNOWLEDGE_BASE;

    companion object {
        fun fromValue(value: String?): ContentItemType =
            values().firstOrNull { it.name.equals(value, ignoreCase = true) } ?: NONE
    }
}
