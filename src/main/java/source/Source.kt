/*
 * A generic suspending paging contract that loads items after or before an optional anchor item.
 */
package source

interface Source<T> {
    suspend fun loadNext(afterItem: T?)
    suspend fun loadPrevious(beforeItem: T?)
}
