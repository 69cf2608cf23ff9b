/*
 * Shows a list of StatusInfo rows, each with a label, a tinted indicator and a check mark, and
 * reports taps through OnColorSelectedListener. setItems replaces the whole list and
 * setSelectedPosition moves the check mark, and both redraw every row. A tap starts that row's
 * progress spinner and calls the listener. The spinner stays until the row is bound again, which
 * hides it.
 */
package color

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.binding.ItemChangeStatusBinding
import app.status.StatusInfo
import app.ui.extensions.ContextUtils

class ColorAdapter(
    private val listener: OnColorSelectedListener
) : RecyclerView.Adapter<ColorAdapter.ColorViewHolder>() {

    private var items: MutableList<StatusInfo> = mutableListOf()
    /**
     * Holds a statusId, not an adapter position, because bind compares it with item.statusId. It
     * starts at -1, so no row is checked until an id matching an item is set.
     */
    private var selectedPosition = -1

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ColorViewHolder {
        val binding = ItemChangeStatusBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return ColorViewHolder(binding)
    }

    override fun onBindViewHolder(holder: ColorViewHolder, position: Int) {
        val item = items[position]
        holder.bind(item, selectedPosition, listener)
    }

    override fun getItemCount() = items.size

    fun setItems(data: List<StatusInfo>) {
        // Copies data into the adapter's own list, so later changes to the caller's list are not
        // shown until setItems is called again.
        items.clear()
        items.addAll(data)
        notifyDataSetChanged()
    }

    fun setSelectedPosition(position: Int) {
        this.selectedPosition = position
        notifyDataSetChanged()
    }

    class ColorViewHolder(
        private val binding: ItemChangeStatusBinding
    ) : RecyclerView.ViewHolder(binding.root) {

        fun bind(
            item: StatusInfo,
            selectedPosition: Int,
            listener: OnColorSelectedListener
        ) {
            binding.statusText.setText(item.stringRes)
            binding.statusIndicator.setColorFilter(
                ContextUtils.getColor(binding.root.context, item.colorRes)
            )
            // Reset on every bind, so a spinner started by a tap disappears once the row is
            // redrawn, for example after setSelectedPosition.
            binding.progress.visibility = View.INVISIBLE
            binding.iconCheck.visibility =
                if (selectedPosition == item.statusId) View.VISIBLE else View.GONE

            binding.root.setOnClickListener {
                binding.progress.show()
                listener.onColorSelected(item)
            }
        }
    }

    interface OnColorSelectedListener {
        fun onColorSelected(status: StatusInfo)
    }
}
