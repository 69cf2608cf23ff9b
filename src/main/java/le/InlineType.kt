package le

/** The kind of an inline child of a content block: styled text, code or a link. */
enum class InlineType {
    TEXT,
    CODE,
    LINK;

    companion object {
        /** The server's type names match the constants; an unknown type is read as text. */
        fun fromValue(value: String?): InlineType =
            values().firstOrNull { it.name.equals(value, ignoreCase = true) } ?: TEXT
    }
}
