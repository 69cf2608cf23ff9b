/*
 * Wraps a single inbox filter section model in a FilterSection.
 */
package app.mapper.inbox

import app.inbox.FilterSection
import inbox.model.NFilterSection as ChatUser

class InboxModelMapper {
    suspend fun map(chatUser: ChatUser): FilterSection {
        return FilterSection(chatUser)
    }
}
