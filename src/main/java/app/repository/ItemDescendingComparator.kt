/*
 * Orders FilterSection items by scopeRank, lowest first; any other argument type throws
 * ClassCastException.
 */
package app.repository

import app.inbox.FilterSection

class ItemDescendingComparator<T> : Comparator<Any> {
    override fun compare(a: Any, b: Any): Int {
        return compareValues((a as FilterSection).scopeRank, (b as FilterSection).scopeRank)
    }
}
