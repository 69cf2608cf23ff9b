/*
 * Removes every weak reference whose referent equals the value, going through the iterator so
 * entries can be deleted while the collection is walked.
 */
package app.ui.extensions

import java.lang.ref.WeakReference

object WeakRefUtils {

    fun <T> removeReference(list: MutableCollection<WeakReference<T>>, value: T) {
        val iterator = list.iterator()
        while (iterator.hasNext()) {
            val weakValue = iterator.next()
            if (weakValue.get() == value) {
                iterator.remove()
            }
        }
    }
}
