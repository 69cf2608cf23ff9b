/*
 * Maps NMessages in order into a MessagesPage and derives its rating flag from messages whose text
 * is a rating marker.
 */
package com.synevik.library.repository.models.mappers.messages

import com.synevik.library.repository.models.remote.messages.NMessage
import messages.MessagesPage

class NMessageListToMessageItemsListMapper {
    suspend fun map(messageList: List<NMessage>): MessagesPage {
        val mapper = NMessageToMessageItemMapper()
        val idle = messageList.map { mapper.mapMessage(it) }

        val requestRatingIndex =
            idle.indexOfFirst { it.text == "request_rating" }.takeIf { it != -1 }
        val setRatingIndex = idle.indexOfFirst { it.text == "set_rating" }
        // The page flag ends up true only when "request_rating" exists and "set_rating" doesn't.
        // Request alone gives true; request plus set, or neither, gives false.
        val showRating = requestRatingIndex == null || setRatingIndex >= 0

        return MessagesPage(idle, showRating = !showRating)
    }
}
