/*
 * Wraps chat messages as one new message, a list, or an update to one message, all exposed through
 * messages.
 */
package actions

import messages.ChatMessage

sealed class ChatMessagesAction constructor(val messages: List<ChatMessage>) {
    class SingleMessage(message: ChatMessage) : ChatMessagesAction(listOf(message))
    class MessageList(messages: List<ChatMessage>) : ChatMessagesAction(messages)
    class MessageUpdate(message: ChatMessage) : ChatMessagesAction(listOf(message))

    /**
     * Returns the first element and throws NoSuchElementException when a MessageList was given an
     * empty list.
     */
    val lastMessage: ChatMessage
        get() = messages.first()
}
