/*
 * Drives DiffUtil for Chat lists by matching rows on chatId and treating equal Chat objects as
 * unchanged. When a matched row differs, the old and new Chat are handed over together as a
 * ResponseChangePayload.
 */
package app.diffing

import androidx.recyclerview.widget.DiffUtil
import app.chat.Chat

internal class ResponseDiffCallback(
    private val oldItems: List<Chat>,
    private val newItems: List<Chat>,
) : DiffUtil.Callback() {

    override fun getNewListSize(): Int = newItems.size

    override fun getOldListSize(): Int = oldItems.size

    override fun areItemsTheSame(oldPosition: Int, newPosition: Int): Boolean {
        return oldItems[oldPosition].chatId == newItems[newPosition].chatId
    }

    override fun areContentsTheSame(oldPosition: Int, newPosition: Int): Boolean {
        return oldItems[oldPosition] == newItems[newPosition]
    }

    override fun getChangePayload(oldPosition: Int, newPosition: Int): Any {
        val oldItem = oldItems[oldPosition]
        val newItem = newItems[newPosition]
        // DiffUtil calls this only for rows whose chatId matched but whose contents differ.
        return ResponseChangePayload(oldItem, newItem)
    }

    class ResponseChangePayload(
        oldItem: Chat,
        newItem: Chat
    )
}
