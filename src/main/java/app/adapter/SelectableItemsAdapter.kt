/*
 * Backs a RecyclerView list of selectable text rows followed by one status row. The backing list
 * always ends with a null entry, which getItemViewType maps to the status row. addItems inserts
 * new strings ahead of that entry, and setStatus stores the text the status row shows; both force
 * a full rebind. Tapping a row shows its spinner and reports the row's position to the listener,
 * whose selectedId decides which row shows the check mark.
 */
package app.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.RecyclerView.ViewHolder
import app.binding.ItemChangeSnoozeBinding
import app.binding.ItemSnoozeInfoBinding
import app.chat.format.fitText

class SelectableItemsAdapter(private val onItemClickListener: OnItemClickListener) :
    RecyclerView.Adapter<ViewHolder>() {

    /**
     * Starts with a single null placeholder for the status row. Because addItems inserts at index
     * 0, the placeholder stays last: adding [a, b] gives [a, b, null].
     */
    private val items: MutableList<String?> = mutableListOf(null)
    private var status = ""

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = items[position]

        when (holder.itemViewType) {
            LOADING -> {
                with(holder as LoadingViewHolder) {
                    this.bind()
                }
            }
            ITEM -> {
                with(holder as ItemViewHolder) {
                    // ITEM is only chosen for non-null entries, so the !! cannot throw here.
                    bind(item!!, onItemClickListener)
                }
            }
            else -> {
                // Falls back to the status row for any unknown view type, matching
                // onCreateViewHolder.
                with(holder as LoadingViewHolder) {
                    this.bind()
                }
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val inflater = LayoutInflater.from(parent.context)

        return when (viewType) {
            LOADING -> {
                LoadingViewHolder(
                    ItemSnoozeInfoBinding.inflate(inflater, parent, false)
                )
            }
            ITEM -> {
                ItemViewHolder(
                    ItemChangeSnoozeBinding.inflate(inflater, parent, false)
                )
            }
            else -> {
                LoadingViewHolder(
                    ItemSnoozeInfoBinding.inflate(inflater, parent, false)
                )
            }
        }
    }

    /**
     * Each call puts the new batch before the existing items, so a later batch appears above an
     * earlier one.
     */
    fun addItems(data: Collection<String>) {
        items.addAll(0, data)
        notifyDataSetChanged()
    }

    fun setStatus(status: String) {
        this.status = status
        notifyDataSetChanged()
    }

    override fun getItemCount() = items.size

    override fun getItemViewType(position: Int) = when (items[position]) {
        null -> LOADING
        else -> ITEM
    }

    inner class ItemViewHolder(private val binding: ItemChangeSnoozeBinding) :
        ViewHolder(binding.root) {

        fun bind(model: String, listener: OnItemClickListener) {
            binding.title.text = model
            // selectedId is compared with the adapter position, so the listener must report a
            // position here.
            if (adapterPosition == listener.selectedId) binding.check.visibility =
                View.VISIBLE
            else binding.check.visibility = View.GONE
            // Reset on every bind because a recycled holder may still show the spinner from an
            // earlier tap.
            binding.progress.visibility = View.INVISIBLE

            binding.root.setOnClickListener {
                onItemClick(binding, listener, this, it)
            }
        }

        private fun onItemClick(
            binding: ItemChangeSnoozeBinding,
            listener: OnItemClickListener,
            holder: ItemViewHolder,
            view: View
        ) {
            binding.progress.show()
            // Passes the holder's current position, which is the same value bind compares with
            // selectedId.
            listener.onItemClick(holder.adapterPosition)
        }
    }

    inner class LoadingViewHolder(binding: ItemSnoozeInfoBinding) :
        ViewHolder(binding.root) {

        fun bind(): Boolean {
            // The layout's root view must itself be a TextView, or this cast throws.
            val textView = itemView as TextView
            // Queues the status update on the view's message queue instead of applying it during
            // binding, and returns whether it was queued.
            return (textView as View).post { applyStatus(textView, this@SelectableItemsAdapter) }
        }

        private fun applyStatus(
            textView: TextView,
            me: SelectableItemsAdapter
        ) {
            fitText(textView, me.status, false)
        }
    }

    interface OnItemClickListener {
        val selectedId: Int

        fun onItemClick(positionId: Int)
    }

    companion object {
        private const val ITEM = 0
        private const val LOADING = 1
    }
}
