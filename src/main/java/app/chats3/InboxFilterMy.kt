/*
 * Predicate that matches filter sections in the personal scope.
 */
package app.chats3

import app.inbox.FilterSection

internal object InboxFilterMy : (FilterSection) -> Boolean {
    override operator fun invoke(section: FilterSection): Boolean {
        return section.isPersonalScope
    }
}
