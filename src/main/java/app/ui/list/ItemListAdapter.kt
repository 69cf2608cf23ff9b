/*
 * Shows a list of SavedResponse values, one text row each, and routes row taps to the listener
 * given at construction. setItems replaces the whole list and redraws every row. onBindViewHolder
 * reads from that same list by position.
 */
package app.ui.list

import android.annotation.SuppressLint
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.binding.PeldaVelItemBinding
import app.saved.SavedResponse

/**
 * The saved responses of a category, one text row each; a tap hands the response to the listener.
 */
class ItemListAdapter(
    private val onItemClickListener: OnItemClickListener
) : RecyclerView.Adapter<ItemListAdapter.ItemViewHolder>() {

    /**
     * setItems copies the elements in here, so later changes to the caller's list are not seen
     * until setItems runs again.
     */
    private val items = ArrayList<SavedResponse>()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemViewHolder =
        ItemViewHolder(PeldaVelItemBinding.inflate(LayoutInflater.from(parent.context), parent, false))

    override fun getItemCount(): Int = items.size

    override fun onBindViewHolder(holder: ItemViewHolder, position: Int) {
        val item = items[position]
        holder.binding.text.text = item.text
        // The lambda captures the item bound at this position. Each rebind sets a new listener, so
        // a recycled row never reports its previous item.
        holder.binding.root.setOnClickListener { onItemClickListener.onItemClick(item) }
    }

    @SuppressLint("NotifyDataSetChanged")
    fun setItems(data: List<SavedResponse>) {
        items.clear()
        items.addAll(data)
        // Invalidates every row at once, with no per-item change events.
        notifyDataSetChanged()
    }

    class ItemViewHolder(val binding: PeldaVelItemBinding) : RecyclerView.ViewHolder(binding.root)

    interface OnItemClickListener {
        fun onItemClick(item: SavedResponse)
    }
}
