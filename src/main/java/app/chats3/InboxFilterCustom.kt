/*
 * Predicate that matches filter sections in the shared scope.
 */
package app.chats3

import app.inbox.FilterSection

internal object InboxFilterCustom : (FilterSection) -> Boolean {
    override operator fun invoke(section: FilterSection): Boolean {
        return section.isSharedScope
    }
}
