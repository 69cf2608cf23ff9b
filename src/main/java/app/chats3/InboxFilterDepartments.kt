/*
 * Predicate that matches filter sections in the department scope.
 */
package app.chats3

import app.inbox.FilterSection

internal object InboxFilterDepartments : (FilterSection) -> Boolean {
    override operator fun invoke(section: FilterSection): Boolean {
        return section.isDepartmentScope
    }
}
