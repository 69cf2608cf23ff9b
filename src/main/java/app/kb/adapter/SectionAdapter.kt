/*
 * Shows a list of chats, where each row has a status indicator, unread state, last update time and
 * a preview of the last message. Rows are bound through the listener, which supplies the current
 * category, looks up agents by id and receives taps. setItems replaces the whole list and redraws
 * every row.
 */
package app.kb.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.core.view.isVisible
import androidx.recyclerview.widget.RecyclerView
import app.binding.ItemCustomerChatBinding
import app.chat.Agent
import app.chat.Chat
import app.chats3.BaseChatViewHolder
import app.status.StatusInfo
import app.ui.extensions.ContextUtils
import app.ui.extensions.DateTimeUtils
import drawables.ShapeBuilder

class SectionAdapter(
    private val listener: SectionListener
) : RecyclerView.Adapter<SectionAdapter.SectionViewHolder>() {

    /**
     * Supplied by the host: the current category, an agent lookup by id, and a callback for row
     * taps.
     */
    interface SectionListener {
        val category: Agent?
        fun getCategoryFor(id: Int?): Agent?
        fun onItemSelected(item: Chat)
    }

    /**
     * Changed only through setItems, which copies the caller's elements into this list.
     */
    private var items: MutableList<Chat> = ArrayList()

    override fun onBindViewHolder(holder: SectionViewHolder, position: Int) {
        holder.bind(items[position], listener)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SectionViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        val binding = ItemCustomerChatBinding.inflate(inflater, parent, false)
        return SectionViewHolder(binding)
    }

    /**
     * Has no diffing: clearing, refilling and calling notifyDataSetChanged rebinds every visible
     * row, even rows that did not change.
     */
    fun setItems(data: List<Chat>) {
        items.clear()
        items.addAll(data)
        notifyDataSetChanged()
    }

    override fun getItemCount() = items.size

    class SectionViewHolder(
        private val binding: ItemCustomerChatBinding
    ) : BaseChatViewHolder(binding.root) {

        fun bind(item: Chat, listener: SectionListener) {
            // A null result means this assignee has no status colour, and the else branch then
            // clears the indicator.
            val statusColor = StatusInfo.getStatusResources(item.assigneeId)
            if (statusColor != null) {
                // The colour comes from the first component of the status resources, used as a
                // colour resource id.
                binding.statusIndicator.background = ShapeBuilder().rectangle()
                    .strokeWidth(ContextUtils.dpToPx(binding.root.context, 2))
                    .solidColor(ContextUtils.getColor(itemView.context, statusColor.first))
                    .build()
            } else {
                // Clearing is needed because rows are recycled, so the indicator would otherwise
                // keep the previous chat's shape.
                binding.statusIndicator.background = null
            }
            bindUnread(item)
            binding.time.text = DateTimeUtils.formatLocalizedDate(item.updatedAt, binding.time.context)
            // The date is formatted even when it is not shown; a zero or negative updatedAt hides
            // the time view.
            binding.time.isVisible = item.updatedAt > 0
            val categoryId = listener.category?.id
            val lastMessage = item.extras
            // The agentId is null when there is no last message, so the lookup may return null.
            val agent = listener.getCategoryFor(lastMessage?.agentId)
            if (lastMessage != null) {
                bindLastMessage(lastMessage, categoryId, agent, true)
            } else {
                // Resetting the text keeps a recycled row from showing the previous chat's
                // preview.
                binding.lastMessage.text = ""
            }
            // The listener is set again on each bind so the click always reports the chat
            // currently bound to this row.
            binding.root.setOnClickListener { listener.onItemSelected(item) }
        }
    }
}
