/*
 * Shows agents in a RecyclerView and narrows them with a text query. setData fills both the full
 * list and the shown list. getFilter's Filter finds matches in the full list, and publishResults
 * swaps them into the shown list, which alone drives binding and item count. The listener supplies
 * the current user id and online state, and it hears about empty results and row taps.
 */
package app.ui.adapter

import android.graphics.Color
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Filter
import androidx.core.view.isVisible
import androidx.recyclerview.widget.RecyclerView
import app.binding.ItemUserBinding
import app.chat.Agent
import app.ui.extensions.ViewUtils.setAvatar
import app.ui.extensions.ViewUtils.fadeIn
import com.goodayapps.widget.AvatarView.VolumetricType
import com.synevik.agent2.R
import java.util.ArrayList

class ChatUsersAdapter internal constructor(private val listener: ChatUserListener) : RecyclerView.Adapter<ChatUsersAdapter.ChatUserViewHolder>() {
    /**
     * Full, unfiltered agents; every filter pass searches this list.
     */
    private var items: MutableList<Agent> = ArrayList()
    /**
     * Agents on screen; positions and getItemCount index into this list.
     */
    private var filteredItems: MutableList<Agent> = ArrayList()

    override fun onBindViewHolder(holder: ChatUserViewHolder, position: Int) {
        holder.bind(filteredItems[position], listener)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ChatUserViewHolder {
        val binding = ItemUserBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return ChatUserViewHolder(binding)
    }

    /**
     * Replaces both lists, so an earlier query no longer applies until the filter runs again. It
     * does not call onEmptyStateChanged.
     */
    fun setData(data: List<Agent>) {
        items.clear()
        items.addAll(data)
        filteredItems.clear()
        filteredItems.addAll(data)
        notifyDataSetChanged()
    }

    override fun getItemCount() = filteredItems.size

    fun getFilter(): Filter {
        return object : Filter() {
            /**
             * An empty query keeps every agent. Otherwise an agent matches if the query appears in
             * searchableName(true), ignoring case, or in its id digits. For example, "1" matches
             * id 112 and also id -1.
             */
            override fun performFiltering(constraint: CharSequence): FilterResults {
                val filtered = if (constraint.toString().isEmpty()) {
                    items.toMutableList()
                } else {
                    items.filter {
                        it.searchableName(true).contains(constraint.toString(), ignoreCase = true)
                            || it.id.toString().contains(constraint.toString(), ignoreCase = false)
                    }.toMutableList()
                }

                val results = FilterResults()
                with (results) {
                    count = filtered.size
                    values = filtered
                }
                return results
            }

            /**
             * The cast holds because performFiltering builds its list with toMutableList, which
             * yields an ArrayList.
             */
            override fun publishResults(constraint: CharSequence, results: FilterResults) {
                filteredItems.clear()
                with (filteredItems) {
                    addAll(results.values as ArrayList<Agent>)
                }
                // Emptiness is reported only after a filter pass, never after setData.
                listener.onEmptyStateChanged(filteredItems.isEmpty())
                notifyDataSetChanged()
            }
        }
    }

    class ChatUserViewHolder(private val binding: ItemUserBinding) : RecyclerView.ViewHolder(binding.root) {
        fun bind(model: Agent, listener: ChatUserListener) {
            // A negative id is treated as unassigned: the row gets a white-tinted icon and
            // VolumetricType.ALL instead of PLACEHOLDER.
            val isUnassignedAgent = model.id < 0
            with (binding) {
                check.isVisible = model.id == listener.currentUserId
                // Reset on each bind because a tap shows the indicator, and a recycled holder
                // would otherwise keep it.
                progress.visibility = View.INVISIBLE

                onlineStatus.isVisible = listener.isOnline(model.id)
                name.text = model.name
                userDomain.text = model.domain
                userDomain.visibility = View.GONE

                val customDrawable = if (isUnassignedAgent) {
                    androidx.appcompat.content.res.AppCompatResources.getDrawable(root.context, R.drawable.ic_unasigned_agent)?.apply {
                        colorFilter = PorterDuffColorFilter(Color.WHITE, PorterDuff.Mode.SRC_IN)
                    }
                } else {
                    null
                }
                val placeholder = model.fullName
                avatar.setAvatar(model.avatar, placeholder, model.color, customDrawable)
                avatar.setVolumetricType(if (isUnassignedAgent) VolumetricType.ALL else VolumetricType.PLACEHOLDER)

                root.setOnClickListener { onItemClick(binding, listener, model, it) }
            }
        }

        companion object {
            private fun onItemClick(binding: ItemUserBinding, listener: ChatUserListener, model: Agent, view: View) {
                // Shows the row's progress indicator before reporting the tap; it stays until this
                // holder is bound again.
                binding.progress.post { binding.progress.show() }
                binding.progress.fadeIn(100L)
                listener.onUserClick(model)
            }
        }
    }

    /**
     * Implemented by the host; currentUserId picks the row that shows the check mark.
     */
    interface ChatUserListener {
        val currentUserId: Int
        fun isOnline(id: Int): Boolean
        fun onEmptyStateChanged(isEmpty: Boolean)
        fun onUserClick(model: Agent)
    }
}
