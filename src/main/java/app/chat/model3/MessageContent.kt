/*
 * Holds one chat message's id and text variants for Gson, under the JSON names in its annotations,
 * and can be built straight from a Message.
 */
package app.chat.model3

import com.google.gson.annotations.SerializedName

class MessageContent(
        @SerializedName("id") private val messageId: Int? = null,
        @SerializedName("text") private val text: String? = null,
        @SerializedName("markdownText") private val markdownText: String? = null,
        @SerializedName("emailText") private val emailText: String? = null,
        @SerializedName("htmlText") private val htmlText: String? = null,
        @SerializedName("content") private val content: String? = null
    ) {
        /**
         * The id comes from the message's ticketId, and emailText and content are not copied, so
         * they stay null.
         */
        constructor(message: Message) : this(
            messageId = message.ticketId,
            text = message.text,
            markdownText = message.markdownText,
            htmlText = message.htmlText
        )
    }
