/*
 * Lists RingtoneSettings rows with a check mark on the selected row and passes the tapped row's
 * settings to the listener lambda. The starting selection is the first item whose name equals
 * selectedName, looked up each time setItems replaces the list. A tap moves the selection. The
 * tapped row shows its check by fading it in directly, and only the previously selected row is
 * rebound so that bind can hide its old check.
 */
package ringtone

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.res.ResourcesCompat
import androidx.recyclerview.widget.RecyclerView
import app.binding.ItemChangeSoundBinding
import app.notifications.ringtone.RingtoneSettings
import app.ui.extensions.ViewUtils
import com.synevik.agent2.R

class RingtoneAdapter(
    private val selectedName: String?,
    private val listener: (RingtoneSettings) -> Unit
) : RecyclerView.Adapter<RingtoneAdapter.RingtoneViewHolder>() {

    private val items = mutableListOf<RingtoneSettings>()
    /**
     * Adapter position of the checked row. It is -1 when no item's name matches selectedName.
     */
    private var selectedIndex = -1
    private var clickedIndex = -1

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RingtoneViewHolder {
        val binding = ItemChangeSoundBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return RingtoneViewHolder(binding)
    }

    override fun onBindViewHolder(holder: RingtoneViewHolder, position: Int) {
        holder.bind(items[position])
    }

    override fun getItemCount() = items.size

    fun setItems(data: List<RingtoneSettings>) {
        items.clear()
        items.addAll(data)
        notifyDataSetChanged()
        // Runs after notifyDataSetChanged, which only schedules the rebind, so rows bound
        // afterwards see the new index.
        val selectedItem = items.indexOfFirst { it.name == selectedName }
        selectedIndex = selectedItem
    }

    inner class RingtoneViewHolder(
        private val binding: ItemChangeSoundBinding
    ) : RecyclerView.ViewHolder(binding.root) {

        fun bind(ringtoneModel: RingtoneSettings) {
            // The row at position 0 is set in the medium font, and every other row in the regular
            // font.
            binding.soundName.typeface =
                if (bindingAdapterPosition == 0) {
                    ResourcesCompat.getFont(binding.root.context, R.font.open_sans_medium)
                } else {
                    ResourcesCompat.getFont(binding.root.context, R.font.open_sans_regular)
                }
            // When isSoundEnabled is true, the row shows the default_sound string instead of the
            // item's name.
            binding.soundName.text =
                if (ringtoneModel.isSoundEnabled) binding.root.context.getString(R.string.default_sound)
                else ringtoneModel.name

            binding.iconCheck.visibility =
                if (selectedIndex == bindingAdapterPosition) View.VISIBLE else View.GONE
            binding.soundIcon.setImageResource(
                if (ringtoneModel.isVibrationEnabled) R.drawable.ic_icon_hc_sound3
                else R.drawable.ic_music
            )
            binding.root.setOnClickListener {
                // Remember the previous selection so only that row has to be redrawn
                clickedIndex = selectedIndex
                selectedIndex = bindingAdapterPosition
                // The tapped row is not rebound here, so its check appears only through this fade.
                ViewUtils.run { binding.iconCheck.fadeIn(150) }
                notifyItemChanged(clickedIndex)
                // Called after the selection fields are updated, so selectedIndex already points
                // at the tapped row when the listener runs.
                listener(ringtoneModel)
            }
        }
    }
}
