/*
 * Returns null for null text and otherwise forwards text and role to MessageRouter.extractEmbeds.
 */
package chat.message

import messages.MessagePart as TextSegment

fun extractEmbeds(text: String?, role: String): List<TextSegment>? {
    return if (text == null) {
        null
    } else {
        MessageRouter.extractEmbeds(text, role)
    }
}
