/*
 * A RecyclerView adapter listing snooze durations as radio-button rows with a single selected
 * position. setItems copies a list into the adapter's own list and refreshes every row. A click
 * moves the selection, rebinds the old and new rows, and sends the listener an end time equal to
 * now plus the item's timestamp.
 */
package app.ui.durations

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.binding.PickerChangeSnoozeBinding
import com.synevik.agent2.R
import ids.IdTimestamp

internal class DurationAdapter(
    private val listener: OnDurationSelectedListener
) : RecyclerView.Adapter<DurationAdapter.DurationViewHolder>() {

    /**
     * Owned copy, so later changes to the caller's list do not reach the adapter.
     */
    private var items: MutableList<IdTimestamp> = mutableListOf()

    /**
     * Starts at 0, so the first row shows as checked before any click. setItems does not reset it.
     */
    private var selectedPosition = 0

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): DurationViewHolder {
        val binding = PickerChangeSnoozeBinding.inflate(
            LayoutInflater.from(parent.context), parent, false
        )
        return DurationViewHolder(binding)
    }

    override fun onBindViewHolder(
        holder: DurationViewHolder,
        position: Int
    ) {
        holder.bind(items[position], listener)
    }

    override fun getItemCount(): Int = items.size

    fun setItems(items: List<IdTimestamp>) {
        this.items.clear()
        this.items.addAll(items)
        notifyDataSetChanged()
    }

    inner class DurationViewHolder(
        private val binding: PickerChangeSnoozeBinding
    ) : RecyclerView.ViewHolder(binding.root) {

        fun bind(
            item: IdTimestamp,
            listener: OnDurationSelectedListener
        ) {
            // The id serves as both the shown number and the plural quantity. For example, id 2
            // gives "2 " plus the quantity text for 2.
            val title = with(binding) {
                "${item.id} ${
                    root.context.resources.getQuantityText(
                        R.plurals.hours,
                        item.id
                    )
                }"
            }
            binding.title.text = title

            val checkIconId = if (adapterPosition == selectedPosition) {
                R.drawable.ic_radio_button_checked
            } else {
                R.drawable.ic_radio_button_unchecked
            }
            binding.check.setImageResource(checkIconId)

            binding.root.setOnClickListener {
                val previous = selectedPosition
                selectedPosition = adapterPosition

                // Both the previous and the new position are rebound so exactly one row shows the
                // checked icon.
                notifyItemChanged(previous)
                notifyItemChanged(adapterPosition)

                // The item's timestamp is added to the current epoch milliseconds, so it acts as
                // an offset. For example, 3600000 yields a time one hour from now.
                val unsnoozeTimeStamp = System.currentTimeMillis() + item.timestamp
                listener.onDurationSelected(unsnoozeTimeStamp)
            }

        }
    }

    interface OnDurationSelectedListener {
        fun onDurationSelected(timestamp: Long)
    }
}
