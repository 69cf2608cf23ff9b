/*
 * Adapter for the inbox menu. Sections with isSystem set render as headers, and the others render
 * as selectable items with unread badges. setInboxes copies the sections and inserts a titled
 * header before the first section of each scope, and setUnreadCounts indexes counts by section id.
 * The selected row is kept as an adapter position in selectedInbox. Each item row gets a callback
 * on bind that moves the selection and refreshes the old and new rows.
 */
package app.chats3

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.ColorInt
import androidx.recyclerview.widget.RecyclerView
import app.binding.InboxHeaderBinding
import app.binding.MenuInboxItemBinding
import app.inbox.FilterSection
import app.inbox.IntPair
import app.ui.extensions.ContextUtils
import com.synevik.agent2.R

class InboxesAdapter(
    private val context: Context,
    private val listener: InboxClickListener
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    private val inboxes: MutableList<FilterSection> = mutableListOf()
    private val unreadCounts: HashMap<Int, IntPair> = HashMap()
    /**
     * This is a position, not a section id, and it starts at the first row.
     */
    private var selectedInbox: Int = 0

    private fun addSection(titleRes: Int, predicate: (FilterSection) -> Boolean) {
        // The header goes just before the first matching section, and nothing is added when none
        // match. Each insert shifts later rows, so [my1, dep1] becomes [Hmy, my1, dep1] and then
        // [Hmy, my1, Hdep, dep1].
        val index = inboxes.indexOfFirst(predicate = predicate)

        if (index >= 0) {
            inboxes.add(
                index = index,
                element = FilterSection(
                    title = context.getString(titleRes),
                )
            )
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val item = inboxes[position]
        // The view type from getItemViewType decides which holder cast is used.
        if (holder.itemViewType == TYPE_TITLE) {
            val titleHolder = holder as InboxTitleViewHolder
            titleHolder.bindTitle(item)
        } else {
            val itemHolder = holder as InboxItemViewHolder
            itemHolder.bind(
                item = item,
                unreadCounter = unreadCounts[item.id],
                listener = listener,
            ) {
                // Both the old and new positions are refreshed so only one row keeps the primary
                // colour.
                val previous = selectedInbox
                notifyItemChanged(previous)

                selectedInbox = it

                notifyItemChanged(selectedInbox)
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(context)
        return if (viewType == TYPE_TITLE) {
            val binding = InboxHeaderBinding.inflate(inflater, parent, false)
            InboxTitleViewHolder(binding = binding)
        } else {
            val binding = MenuInboxItemBinding.inflate(inflater, parent, false)
            InboxItemViewHolder(binding = binding)
        }
    }

    fun setInboxes(data: List<FilterSection>) {
        inboxes.clear()
        inboxes.addAll(elements = data)

        addSection(titleRes = R.string.inboxes_my, predicate = InboxFilterMy)
        addSection(titleRes = R.string.inboxes_departments, predicate = InboxFilterDepartments)
        addSection(titleRes = R.string.inboxes_private, predicate = InboxFilterPrivate)
        addSection(titleRes = R.string.inboxes_custom, predicate = InboxFilterCustom)

        // The whole list may have changed shape through the inserted headers, so everything is
        // redrawn.
        notifyDataSetChanged()
    }

    fun setUnreadCounts(unreadData: List<IntPair>) {
        unreadCounts.clear()
        // Pairs are keyed by first, which is matched with the section id on bind; second holds the
        // count. For a duplicate id the last pair wins.
        unreadCounts.putAll(unreadData.associateBy { it.first })
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int = inboxes.size
    override fun getItemViewType(position: Int): Int {
        return if (inboxes[position].isSystem) TYPE_TITLE else TYPE_ITEM
    }

    inner class InboxItemViewHolder(
        private val binding: MenuInboxItemBinding
    ) : RecyclerView.ViewHolder(binding.root) {
        fun bind(
            item: FilterSection,
            unreadCounter: IntPair?,
            listener: InboxClickListener,
            selectionCallback: (Int) -> Unit,
        ) {
            // The colour is chosen by comparing this holder's current position with selectedInbox.
            @ColorInt val color = if (adapterPosition == selectedInbox) {
                ContextUtils.getColor(context, R.color.colorPrimary)
            } else {
                ContextUtils.getColor(context, R.color.main_dark)
            }

            binding.menuText.let {
                // Sections with this subtitle show a fixed localized label instead of their own
                // title.
                it.text = if (item.subtitle == "assigned_to_me") {
                    itemView.context.getString(R.string.inboxes_all_assigned_to_me)
                } else {
                    item.title
                }

                it.setTextColor(color)
            }

            binding.unreadCounter.let {
                it.text = unreadCounter?.second.toString()

                // The badge shows only for a present count above zero, so a pair with count 0
                // hides it.
                it.visibility = if (unreadCounter != null && unreadCounter.second > 0)
                    View.VISIBLE else View.GONE
            }

            // The listener hears about the choice first. The position is read at click time, so it
            // reflects any shifts since bind.
            binding.root.setOnClickListener {
                listener.onInboxSelected(inbox = item)
                selectionCallback.invoke(adapterPosition)
            }
        }
    }

    inner class InboxTitleViewHolder(
        private val binding: InboxHeaderBinding
    ) : RecyclerView.ViewHolder(binding.root) {

        fun bindTitle(item: FilterSection) {
            binding.headerText.text = item.title
        }
    }

    interface InboxClickListener {
        fun onInboxSelected(inbox: FilterSection)
    }

    private companion object {
        const val TYPE_TITLE = 0
        const val TYPE_ITEM = 1
    }
}
