/*
 * In-memory MessageStore that keeps messages ordered by time and hands them out by removing them.
 * add re-sorts after each insertion; the take methods match ids against sortIndex and remove the
 * match.
 */
package app.messages

import app.chat.model3.Message

class MessageList : MessageStore {

    private val messages = arrayListOf<Message>()
    private val comparator = MessageComparator()

    override fun add(message: Message) {
        messages.add(message)
        if (messages.size > 1)
            messages.sortWith(comparator)
    }

    override fun takeFirst(): Message? = takeById(null)

    override fun takeById(id: Int?): Message? {
        if (id != null) {
            val index = messages.indexOfFirst { (it.sortIndex == id) }
            if (index < 0) return null
            return messages.removeAt(index)
        }
        return messages.removeFirstOrNull()
    }

    override fun listById(id: Int?): List<Message> {
        if (id != null)
            return messages.filter { it.sortIndex == id }
        // With a null id, the live backing list is returned rather than a filtered copy.
        return messages
    }

    class MessageComparator : Comparator<Message> {
        override fun compare(m1: Message, m2: Message): Int {
            return compareValues(m1.time, m2.time)
        }
    }

}
