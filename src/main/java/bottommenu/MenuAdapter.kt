/*
 * Renders MenuItem2 rows for the bottom menu's RecyclerView and forwards taps to an
 * OnItemClickListener. setItems copies the data into the adapter's own list and redraws every row.
 * Each bind sets the icon, text, colors and a new click handler for that row's current item.
 */
package bottommenu

import android.graphics.Typeface
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.ui.binding.ItemMenuBinding
import app.ui.extensions.ViewUtils

internal class MenuAdapter(
    private val iconColor: Int,
    val textColor: Int,
    private val typeface: Typeface?,
    private val listener: OnItemClickListener
) : RecyclerView.Adapter<MenuAdapter.ItemViewHolder>() {

    private val items = mutableListOf<MenuItem2>()

    interface OnItemClickListener {
        fun onItemClick(item: MenuItem2)
    }

    /**
     * Copies the entries, so later changes to the caller's list are not seen until setItems is
     * called again.
     */
    fun setItems(data: List<MenuItem2>) {
        items.clear()
        items.addAll(data)
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int = items.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemViewHolder {
        return ItemViewHolder(ItemMenuBinding.inflate(LayoutInflater.from(parent.context), parent, false))
    }

    override fun onBindViewHolder(holder: ItemViewHolder, position: Int) {
        holder.bind(items[position], listener)
    }

    inner class ItemViewHolder(private val binding: ItemMenuBinding) : RecyclerView.ViewHolder(binding.root) {

        fun bind(item: MenuItem2, listener: OnItemClickListener) {
            binding.icon.apply {
                // An image is set only when present. A recycled row may keep an old drawable, but
                // the visibility line below hides it when iconRes is null.
                item.iconRes?.let { setImageResource(it) }
                setColorFilter(ViewUtils.resolveColor(this, iconColor))
                ViewUtils.run { setVisible(item.iconRes != null) }
            }

            // titleRes takes priority over text. If both are null, the title shows no text.
            val text = item.titleRes?.let { binding.root.context.getString(it) } ?: item.text
            binding.title.apply {
                setTypeface(this@MenuAdapter.typeface)
                setText(text)
                setTextColor(ViewUtils.resolveColor(this, textColor))
            }
            binding.root.setOnClickListener { listener.onItemClick(item) }
        }
    }
}
