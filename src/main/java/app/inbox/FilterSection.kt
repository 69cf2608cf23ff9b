/*
 * Models a titled group of inbox filters, built either from a bare title, which marks it a system
 * section with id 0, or from an NFilterSection. The scope string drives the boolean scope checks
 * and a sort rank.
 */
package app.inbox

import inbox.model.NFilterSection

// count is accepted but not stored
class FilterSection(val id: Int, val title: String, val subtitle: String?, count: Int) {

    constructor(title: String) : this(0, title, null, 0) {
        isSystem = true
    }

    /**
     * The body runs after all property initializers, so the defaults declared below do not
     * overwrite the copied selection, scope and filters.
     */
    constructor(data: NFilterSection) : this(data.id, data.title, data.subtitle, 0) {
        selected = data.selected
        scope = data.scope
        items.addAll(data.filters.map { InboxFilter(it) })
    }

    var selected = false
        private set
    private var scope: String? = null
    var isSystem: Boolean = false
        private set
    val items: MutableList<InboxFilter> = mutableListOf()

    /**
     * Each check is an exact, case-sensitive match, so a null scope makes all four false.
     */
    val isSharedScope: Boolean
        get() = scope == "shared"
    val isPersonalScope: Boolean
        get() = scope == "personal"
    val isDepartmentScope: Boolean
        get() = scope == "department"
    val isPrivateScope: Boolean
        get() = scope == "private"

    // Sort rank of the scope; unknown scopes go last
    val scopeRank: Int
        get() = when (scope) {
            "common" -> 0
            "personal" -> 1
            "department" -> 2
            "private" -> 3
            "shared" -> 4
            else -> Int.MAX_VALUE
        }
}
