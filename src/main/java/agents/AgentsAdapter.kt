/*
 * Shows agents in a RecyclerView, one inflated contact row per agent. setItems replaces the whole
 * list and redraws every row. Each bind fills one row from an Agent, and both the choice of
 * subtitle and row clicks go through the OnAgentClickListener passed to the constructor.
 */
package agents

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.binding.ItemContactBinding
import app.chat.Agent
import app.chat.format.NumberStrings
import app.chat.format.setIconText
import app.ui.extensions.ViewUtils.setAvatar

class AgentsAdapter(private val listener: OnAgentClickListener) :
    RecyclerView.Adapter<AgentsAdapter.AgentViewHolder>() {

    /**
     * The adapter's own copy of the last list given to setItems; the caller's list object is not
     * kept.
     */
    private var items: MutableList<Agent> = mutableListOf()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AgentViewHolder {
        val binding = ItemContactBinding.inflate(
            LayoutInflater.from(parent.context),
            parent,
            false
        )

        return AgentViewHolder(binding)
    }

    override fun onBindViewHolder(holder: AgentViewHolder, position: Int) {
        holder.bind(items[position], listener)
    }

    override fun getItemCount() = items.count()

    fun setItems(data: List<Agent>) {
        items.clear()
        items.addAll(data)
        // Redraws all rows, since no per-item difference is computed.
        notifyDataSetChanged()
    }

    class AgentViewHolder(
        private val binding: ItemContactBinding
    ) : RecyclerView.ViewHolder(binding.root) {

        fun bind(
            item: Agent,
            listener: OnAgentClickListener
        ) {
            with(binding) {
                with(onlineStatus) {
                    visibility = if (item.isOnline) View.VISIBLE else View.GONE
                }

                avatar.setAvatar(item.avatarUrl, item.initials, backgroundColor = item.avatarColor)

                // A null or blank name shows a dash, so the row is never left without a name.
                this.name.text = if (item.name.isNullOrBlank()) {
                    "-"
                } else {
                    item.name
                }

                // The listener is asked on every bind, so a change in its answer shows only once
                // rows rebind. Without full names, the subtitle is the status code as text, or
                // null when there is no code.
                email.text = if (listener.shouldShowFullName()) {
                    item.fullName
                } else {
                    item.statusCode?.let { NumberStrings.toText(it) }
                }

                setIconText(
                    location,
                    item.location?.format(),
                    item.location?.countryCode
                )

                // Set on each bind, so a recycled row reports the agent it currently shows.
                root.setOnClickListener { listener.onAgentClick(item) }
            }
        }
    }

    interface OnAgentClickListener {
        fun shouldShowFullName(): Boolean

        fun onAgentClick(agent: Agent)
    }
}
