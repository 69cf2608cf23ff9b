/*
 * Predicate that matches filter sections in the private scope.
 */
package app.chats3

import app.inbox.FilterSection

internal object InboxFilterPrivate : (FilterSection) -> Boolean {
    override operator fun invoke(section: FilterSection): Boolean {
        return section.isPrivateScope
    }
}
