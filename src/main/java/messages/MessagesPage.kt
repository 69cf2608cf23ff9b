package messages

/**
 * One loaded page of a chat's messages, and whether the chat asks the customer for a rating.
 */
class MessagesPage(val messages: List<ChatMessage>, val showRating: Boolean = false)
