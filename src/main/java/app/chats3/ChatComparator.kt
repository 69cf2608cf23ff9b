/*
 * Orders chats newest first by createdAt.
 */
package app.chats3

import app.chat.Chat

class ChatComparator : Comparator<Chat> {
    /**
     * Arguments are swapped, so left 200 and right 100 give compareValues(100, 200) < 0, and left
     * comes first.
     */
    override fun compare(left: Chat, right: Chat): Int {
        return compareValues(right.createdAt, left.createdAt)
    }
}
