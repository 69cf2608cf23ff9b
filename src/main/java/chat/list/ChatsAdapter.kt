/*
 * Shows knowledge-base categories as a list of tappable titles. Submitted lists are diffed with
 * ChatDiffCallback. Each row is a view holder over an inflated menu-item layout, and binding sets
 * its text to the category title and wires a tap to the adapter's listener.
 */
package chat.list

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import app.binding.KbMenuItemBinding
import app.kb.models.KbCategory as NKbCategory

class ChatsAdapter(private val listener: OnChatClickListener) : ListAdapter<NKbCategory,
    ChatsAdapter.ChatViewHolder>(ChatDiffCallback()) {

    override fun onBindViewHolder(holder: ChatViewHolder, position: Int) {
        holder.bind(getItem(position), listener)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ChatViewHolder {
        val binding = KbMenuItemBinding.inflate(LayoutInflater.from(parent.context), parent,
                false)
        return ChatViewHolder(binding)
    }


    class ChatViewHolder constructor(
        private val binding: KbMenuItemBinding
    ) : RecyclerView.ViewHolder(binding.root) {

        fun bind(item: NKbCategory, listener: OnChatClickListener) {
            binding.text.text = item.title
            // The lambda captures this bind's item, so when a recycled holder is rebound, a tap
            // reports the row's current category.
            binding.root.setOnClickListener { listener.onChatClick(item) }
        }
    }

    interface OnChatClickListener {
        fun onChatClick(item: NKbCategory)
    }

}
