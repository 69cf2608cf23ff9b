package model

/** Where a message stands in a run of messages from one sender. */
enum class BubblePosition {
    SINGLE,
    FIRST,
    MIDDLE,
    LAST,
    NONE,
}
