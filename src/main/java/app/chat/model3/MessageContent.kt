package app.chat.model3

import com.google.gson.annotations.SerializedName as c_2

/**
 * Field names in the annotations are the serialized keys; keep them when renaming properties.
 */
class MessageContent(
        @c_2("id") private val messageId: Int? = null,
        @c_2("text") private val text: String? = null,
        @c_2("markdownText") private val markdownText: String? = null,
        @c_2("emailText") private val emailText: String? = null,
        @c_2("htmlText") private val htmlText: String? = null,
        @c_2("content") private val content: String? = null
    ) {
        /**
         * emailText and content always stay null when built from a Message.
         */
        constructor(message: Message) : this(
            messageId = message.ticketId,
            text = message.text,
            markdownText = message.markdownText,
            htmlText = message.markdownText
        )
    }
