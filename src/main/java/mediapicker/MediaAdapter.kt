/*
 * Grid adapter for a media picker that shows photo thumbnails and can put a camera tile in front
 * of them. Selection state is held in the SelectableAdapter base and in the shared PickerState.
 * Taps go through the holder's toggleSelection. With a limit of one, a tap records the path
 * directly. Otherwise it flips the checkbox, whose listener updates both stores and asks the
 * Refreshable to refresh. The camera tile only calls the callback set with setOnClickListener2.
 */
package mediapicker

import android.content.Context
import android.util.DisplayMetrics
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import androidx.core.view.isGone
import androidx.core.view.isVisible
import androidx.recyclerview.widget.RecyclerView
import app.filepicker.PickerState
import app.ui.binding.MediaItemBinding
import app.ui.extensions.ViewUtils.setVisible
import app.ui.extensions.ContextUtils
import coil.load
import com.synevik.library.R
import com.synevik.library.utils.views.HCSmoothCheckBox
import java.io.File
import photopicker.SelectableAdapter

class MediaAdapter(
        private val context: Context,
        medias: ArrayList<model.media.Photo>,
        selectedPaths: ArrayList<String>,
        private val showCamera: Boolean,
        private val mediaListener: photopicker.Refreshable?
) : SelectableAdapter<MediaAdapter.MediaViewHolder, model.media.Photo>(medias, selectedPaths) {

    /**
     * Cell edge in pixels, set once in init for a three-column grid and passed to each bind so
     * thumbnails load at that size.
     */
    private var columnWidth: Int = 0

    /**
     * Set through setOnClickListener2 and called only when the camera tile is tapped.
     */
    private var onClickListener: (() -> Unit)? = null

    init {
        computeColumnWidth(context, 3)
    }

    fun setOnClickListener2(onClickListener: () -> Unit) {
        this.onClickListener = onClickListener
    }

    private fun computeColumnWidth(context: Context, columnCount: Int) {

        val windowManager = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
        val displayMetrics = DisplayMetrics()

        windowManager.defaultDisplay.getMetrics(displayMetrics)

        // Integer division of the screen width, e.g. 1080 px across 3 columns gives 360 px cells.
        columnWidth = displayMetrics.widthPixels / columnCount
    }

    override fun onBindViewHolder(holder: MediaViewHolder, position: Int) {

        if (getItemViewType(position) == TYPE_MEDIA) {

            // With the camera tile at position 0, every media position is shifted down by one,
            // e.g. position 3 reads items[2].
            holder.bind3(items[if (showCamera) position - 1 else position], columnWidth, mediaListener)
        } else {
            holder.bindCamera()
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MediaViewHolder {

        return MediaViewHolder(
                LayoutInflater.from(context).inflate(R.layout.media_item, parent, false)
        )
    }

    override fun getItemCount(): Int {

        // The camera tile adds one row, so 5 items with showCamera give a count of 6.
        return if (showCamera) items.size + 1 else items.size
    }

    override fun getItemViewType(position: Int): Int {

        return if (showCamera && position == 0) TYPE_CAMERA else TYPE_MEDIA
    }

    inner class MediaViewHolder internal constructor(itemView: View) : RecyclerView.ViewHolder(itemView) {

        private val binding = MediaItemBinding.bind(itemView)

        private fun toggleSelection(media: model.media.Photo) {

            // In single-select mode, tapping records the item and refreshes immediately; the
            // checkbox is not toggled.
            if (PickerState.getLimit() == 1) {

                PickerState.addPath(media.uri, 1)
                mediaListener?.refresh()

            } else if (binding.checkbox.isChecked || PickerState.canSelectMore()) {

                // Unchecking is always allowed, but checking happens only while PickerState has
                // room. The animated flip triggers the checked-change listener that bind3
                // installed.
                binding.checkbox.setChecked(!binding.checkbox.isChecked, true)
            }
        }

        internal fun bind3(media: model.media.Photo, columnWidth: Int, listener: photopicker.Refreshable?) {

            if (ContextUtils.isContextAlive(itemView.context)) {

                binding.ivPhoto.load(File(media.path ?: "")) {
                    placeholder(R.drawable.ic_photo_placeholder)
                    size(columnWidth, columnWidth)
                }
            }

            binding.videoIcon.setVisible(media.size == 3)

            binding.root.setOnClickListener {

                toggleSelection(media)
            }

            // The old listener is removed before isChecked is set, so restoring a recycled row's
            // checked state does not fire the listener from a previous bind.
            binding.checkbox.isGone = true
            binding.checkbox.setOnCheckedChangeListener(null)
            binding.checkbox.setOnClickListener {

                toggleSelection(media)
            }

            val isSelected = isSelected(media)

            binding.checkbox.isChecked = isSelected
            binding.transparentBg.isVisible = isSelected
            binding.checkbox.isVisible = isSelected
            // Each user toggle updates the adapter's selection and PickerState, then shows or
            // hides the overlay and checkbox to match.
            binding.checkbox.setOnCheckedChangeListener(object : HCSmoothCheckBox.OnCheckedChangeListener {
                override fun onCheckedChanged(checkBox: HCSmoothCheckBox, isChecked: Boolean) {

                    // The qualified call reaches the adapter's toggleSelection, not the holder's
                    // private method of the same name.
                    this@MediaAdapter.toggleSelection(media)

                    binding.transparentBg.isVisible = isChecked

                    if (isChecked) {
                        binding.checkbox.isVisible = true

                        PickerState.addPath(media.path, 1)
                    } else {
                        binding.checkbox.isGone = true

                        PickerState.removePath(media.path, 1)
                    }
                    listener?.refresh()
                }
            })
        }

        internal fun bindCamera() {

            // The camera tile reuses the media layout and shows the image resource that
            // PickerState supplies in place of a thumbnail.
            binding.ivPhoto.setImageResource(PickerState.getLabelRes())
            binding.checkbox.isGone = true
            binding.videoIcon.isGone = true

            itemView.setOnClickListener {

                onClickListener?.invoke()
            }
        }
    }

    companion object {

        /**
         * The two view types only need to differ; getItemViewType returns TYPE_CAMERA only for
         * position 0 when showCamera is set.
         */
        private val TYPE_CAMERA = 100
        private val TYPE_MEDIA = 101
    }
}
