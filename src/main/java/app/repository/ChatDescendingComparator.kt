/*
 * Orders Chat items by createdAt, newest first; any non-Chat argument throws ClassCastException.
 */
package app.repository

import app.chat.Chat

class ChatDescendingComparator<T> : Comparator<Any> {
    override fun compare(a: Any, b: Any): Int {
        return compareValues((b as Chat).createdAt, (a as Chat).createdAt)
    }
}
