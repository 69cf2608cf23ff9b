/*
 * Pairs a chat with its customer state so both travel as one value.
 */
package app.chat.model

import app.chat.Chat
import app.chat.model2.ChatState

class ChatWithCustomer(
    val chat: Chat,
    val customer: ChatState
)
