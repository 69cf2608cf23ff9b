/*
 * Lists notification chat types as checkable cells and passes the user's toggles on to a listener.
 * The TYPE_NOTHING entry acts as a master switch: while it is checked, every other cell is
 * disabled. submitItems derives that state from the data, and toggling the entry posts
 * updateCheckedState. updateCheckedState stores allChecked and sends a payload that changes only
 * the enabled state. Full binds read allChecked, and payload binds read the payload.
 */
package notify

import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.annotation.StringRes
import androidx.recyclerview.widget.RecyclerView
import app.agent.selection.SelectableType
import com.synevik.agent.repository.remote.helpers.ChatListType
import com.synevik.agent.views.Switch
import com.synevik.agent.views.settings.SettingsCell
import com.synevik.agent2.R
import androidx.core.content.res.ResourcesCompat

class NotifySettingsAdapter(
    private val listener: OnCheckedChangeListener,
) : RecyclerView.Adapter<NotifySettingsAdapter.ItemViewHolder>() {

    /**
     * The SelectableType objects are mutated in place when the user toggles a cell, so the list
     * always reflects the current choices.
     */
    private val items: MutableList<SelectableType> = mutableListOf()
    /**
     * This is true while the TYPE_NOTHING item is selected, and bind uses it to disable the other
     * cells.
     */
    private var allChecked: Boolean = false

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemViewHolder {
        val cell = SettingsCell(parent.context).apply {
            setCheckable(true)
            setTitleMaxLines(3)
            layoutParams = LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
        }
        return ItemViewHolder(cell)
    }

    override fun onBindViewHolder(holder: ItemViewHolder, position: Int) {
        holder.bind(items[position], listener)
    }

    /**
     * The payload holds the inverse of the nothing state. If nothing is checked, the payload is
     * false, so a non-nothing item gets !(true && true) = disabled while the nothing item stays
     * enabled. A bind with no payload falls back to a full rebind.
     */
    override fun onBindViewHolder(holder: ItemViewHolder, position: Int, payloads: MutableList<Any>) {
        val payload = payloads.firstOrNull() as? CheckedPayload
        val disable = payload?.checked
        val item = items[position]

        if (disable != null) {
            holder.setItemEnabled(!(!disable && item.type != ChatListType.TYPE_NOTHING))
        } else {
            onBindViewHolder(holder, position)
        }
    }

    override fun getItemCount(): Int {
        return items.size
    }

    fun submitItems(data: List<SelectableType>) {
        items.clear()
        items.addAll(data)
        // If several items are TYPE_NOTHING, the last one decides; if there are none, the state is
        // unchecked.
        val nothing = items.findLast { it.type == ChatListType.TYPE_NOTHING }
        updateCheckedState(nothing?.selected ?: false)
        // This runs after updateCheckedState has set allChecked, so the full rebind sees the new
        // state.
        notifyDataSetChanged()
    }

    inner class ItemViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        @StringRes
        private fun ChatListType.titleTextRes(): Int = when (this) {
            ChatListType.TYPE_ASSIGNED_TO_ME -> R.string.notify_me_about_chats_assigned_to_me
            ChatListType.TYPE_MY_NEW_UNASSIGNED -> R.string.notify_me_about_new_unassigned
            ChatListType.TYPE_MY_CHATS_WITH_MY_MESSAGES -> R.string.notify_me_about_chats_with_my_messages
            ChatListType.TYPE_MY_CHATS_WITHOUT_MY_MESSAGES -> R.string.notify_me_about_chats_without_my_messages
            ChatListType.TYPE_CHAT_ASSIGNED -> R.string.notify_me_about_chat_assigned_to_me
            else -> R.string.notify_me_about_nothing
        }

        fun bind(item: SelectableType, listener: OnCheckedChangeListener) {
            val cell = itemView as SettingsCell
            // Cells stay enabled unless the nothing item is checked, and the nothing item itself
            // is always enabled.
            setItemEnabled(!allChecked || item.type == ChatListType.TYPE_NOTHING)
            cell.setTitle(item.type.titleTextRes())
            cell.setChecked(item.selected)
            cell.setTitleTypeface(
                ResourcesCompat.getFont(cell.context, if (item.type != ChatListType.TYPE_NOTHING) R.font.open_sans_regular else R.font.open_sans_medium)
            )
            // A fresh listener is attached on every bind, so it always refers to the item
            // currently in this cell.
            cell.setOnCheckedChangeListener(
                SwitchChangeListener(
                    item,
                    listener,
                    cell,
                    this@NotifySettingsAdapter,
                )
            )
        }

        fun setItemEnabled(enabled: Boolean) {
            (itemView as SettingsCell).isEnabled = enabled
        }

        private inner class SwitchChangeListener(
            val item: SelectableType,
            val listener: OnCheckedChangeListener,
            val cell: SettingsCell,
            val adapter: NotifySettingsAdapter,
        ) : SettingsCell.OnCheckedChangeListener {

            /**
             * Changes made by code, such as setChecked during bind, have fromUser set to false, so
             * they neither touch the model nor notify the listener.
             */
            override fun onCheckedChanged(view: Switch, isChecked: Boolean, fromUser: Boolean) {
                if (fromUser) {
                    item.selected = isChecked
                    listener.onCheckedChanged(item.type, item.selected)
                }

                if (item.type == ChatListType.TYPE_NOTHING && fromUser) {
                    // The post defers the enable or disable pass until after this callback
                    // returns, instead of notifying the adapter while the switch is still
                    // dispatching.
                    cell.post { adapter.updateCheckedState(isChecked) }
                }
            }
        }
    }

    // While the "nothing" item is checked, every other item is disabled.
    private fun updateCheckedState(checked: Boolean) {
        allChecked = checked
        // The payload carries !checked, so the partial bind only flips enabled state without
        // resetting titles or switches.
        notifyItemRangeChanged(0, itemCount - 1, CheckedPayload(!checked))
    }

    private class CheckedPayload(val checked: Boolean)

    /**
     * This is called only for user-initiated toggles, with the new checked value.
     */
    interface OnCheckedChangeListener {
        fun onCheckedChanged(type: ChatListType, checked: Boolean)
    }
}
