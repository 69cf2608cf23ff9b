package app.mapper.inbox

import app.inbox.FilterSection
import app.model.response.ChatUser

/**
 * Wraps each ChatUser in a FilterSection one to one, with no filtering.
 */
class InboxModelMapper {
    suspend fun map(chatUser: ChatUser): FilterSection {
        return FilterSection(chatUser)
    }
}
