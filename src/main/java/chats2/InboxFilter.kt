/*
 * Decides whether a chat belongs in an inbox section by testing chat fields against the section's
 * filter items. Every item must pass, and matchesCondition combines each item's values according
 * to its condition.
 */
package chats2

import app.chat.Chat
import app.inbox.FilterSection
import app.inbox.InboxFilter.FilterCondition
import app.inbox.InboxFilter.FilterData
import app.inbox.InboxFilter.FilterParameter
import app.repository.Repository

internal class InboxFilter(private val repository: Repository) {
    fun matchesInbox(inbox: FilterSection, chat: Chat): Boolean {
        // A section with this subtitle accepts every chat before the selected flag or the items
        // are checked.
        if (inbox.subtitle == "all_incoming") return true

        if (inbox.selected) return false

        // An empty items list makes all return true, so the chat matches; a parameter not handled
        // below rejects it.
        return inbox.items.all { filter ->
            when (filter.parameter) {
                FilterParameter.CHATS_DEPARTMENT -> {
                    matchesCondition(filter) { item ->
                        item.value?.toIntOrNull() ?: -1 == chat.priority
                    }
                }

                FilterParameter.CHATS_STATUS -> {
                    matchesCondition(filter) { item ->
                        (item.value?.toIntOrNull() ?: -1) == chat.status
                    }
                }

                FilterParameter.CHATS_IS_DEFAULT_FOR_BROADCASTS -> {
                    matchesCondition(filter) { item ->
                        (item.value?.toBoolean() ?: true) == chat.isArchived
                    }
                }

                FilterParameter.CHATS_APPLICATIONS -> {
                    matchesCondition(filter) { item ->
                        (item.value?.toIntOrNull() ?: -1) == chat.teamId
                    }
                }

                FilterParameter.CHATS_AGENT -> {
                    matchesCondition(filter) { item ->
                        if (item.value == "{current_user}")
                            repository.secureRepository.userId == chat.assigneeId
                        else
                            (item.value?.toIntOrNull() ?: -1) == chat.assigneeId
                    }
                }

                FilterParameter.CUSTOMER_TAGS -> {
                    val chatTags = chat.tags?.map { it.name } ?: emptyList()
                    matchesCondition(filter) {
                        chatTags.contains(it.value)
                    }
                }

                else -> false
            }
        }
    }

    private fun matchesCondition(
        filter: app.inbox.InboxFilter,
        predicate: (FilterData) -> Boolean
    ): Boolean {
        // Values [3, 5] against status 3 give true for NONE or OR and false for EQ; with no
        // values, any gives false and all gives true.
        return when (filter.condition) {
            FilterCondition.NONE, FilterCondition.OR -> filter.data.any(predicate)
            FilterCondition.EQ -> filter.data.all(predicate)
        }
    }
}
