/*
 * Drives DiffUtil for chat message lists: rows count as the same item when isSameContent matches
 * them, and a matched row stays unchanged only when the two messages are equal.
 */
package app.diffing

import androidx.recyclerview.widget.DiffUtil
import messages.ChatMessage

class MessageDiffCallback(
    private val oldItems: List<ChatMessage>,
    private val newItems: List<ChatMessage>
) : DiffUtil.Callback() {

    override fun getNewListSize(): Int = newItems.size

    override fun getOldListSize(): Int = oldItems.size

    override fun areItemsTheSame(oldPosition: Int, newPosition: Int): Boolean {
        return oldItems[oldPosition].isSameContent(newItems[newPosition])
    }

    override fun areContentsTheSame(oldPosition: Int, newPosition: Int): Boolean {
        return oldItems[oldPosition] == newItems[newPosition]
    }
}
