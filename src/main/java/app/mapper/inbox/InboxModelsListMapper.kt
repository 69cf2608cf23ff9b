/*
 * Converts a list of inbox filter section models into FilterSections, one per element, keeping
 * their order.
 */
package app.mapper.inbox

import app.inbox.FilterSection
import inbox.model.NFilterSection as ChatUser

class InboxModelsListMapper {
    suspend fun map(chatUsers: List<ChatUser>): List<FilterSection> {
        val mapper = InboxModelMapper()
        return chatUsers.map { mapper.map(it) }
    }
}
