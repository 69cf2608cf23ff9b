/*
 * Contract for taking messages out one at a time and listing them by id.
 */
package app.messages

import app.chat.model3.Message

interface MessageStore {
    fun add(message: Message)
    fun takeFirst(): Message?
    fun takeById(eventId: Int?): Message?
    fun listById(eventId: Int?): List<Message>
}
