/*
 * Wraps chat messages with the kind of change they represent; each single-message kind holds
 * exactly one message.
 */
package app.state

import messages.ChatMessage

sealed class MessageState(val messages: List<ChatMessage>) {
    class MultipleMessages(
        messages: List<ChatMessage>,
    ) : MessageState(messages)

    class SingleMessage(
        message: ChatMessage,
    ) : MessageState(listOf(message))

    class SingleResponse(
        message: ChatMessage,
    ) : MessageState(listOf(message))

    class Deleted(
        message: ChatMessage,
    ) : MessageState(listOf(message))

    /**
     * Throws NoSuchElementException when MultipleMessages holds an empty list.
     */
    val firstMessage: ChatMessage
        get() = messages.first()
}
