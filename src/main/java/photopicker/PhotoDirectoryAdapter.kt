/*
 * Shows photo buckets in a RecyclerView, optionally preceded by a camera tile at position 0, and
 * reports taps to an OnDirectoryClickListener. getItemCount and getItemViewType account for the
 * camera slot, and onBindViewHolder shifts positions back by one before indexing items. Both kinds
 * of row share one layout and view holder, which either loads a bucket image with Coil and shows
 * its title and photo count, or shows a camera icon. Selection state comes from SelectableAdapter,
 * seeded from selectedPaths.
 */
package photopicker

import android.content.Context
import android.util.DisplayMetrics
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import androidx.recyclerview.widget.RecyclerView
import coil.imageLoader
import coil.request.ImageRequest
import databinding.ItemPhotoDirectoryBinding
import app.filepicker.PickerState
import java.io.File
import model.media.PhotoBucket
import res.IconIds
import res.LayoutIds
import app.ui.extensions.ContextUtils

class PhotoDirectoryAdapter(
    private val context: Context,
    photos: List<PhotoBucket>,
    selectedPaths: List<String>,
    private val showCamera: Boolean
) : SelectableAdapter<PhotoDirectoryAdapter.PhotoDirectoryViewHolder, PhotoBucket>(photos, selectedPaths) {

    /**
     * Passed in at bind time; a listener set later reaches rows only after they are rebound.
     */
    private var onClickListener: OnDirectoryClickListener? = null

    init {
        measureColumnWidth(context, COLUMN_SIZE)
    }

    // The computed column width is not applied anywhere.
    private fun measureColumnWidth(context: Context, columnSize: Int) {
        val windowManager = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
        val displayMetrics = DisplayMetrics().also {
            windowManager.defaultDisplay.getMetrics(it)
        }
        val screenWidth = displayMetrics.widthPixels
        screenWidth / columnSize
    }

    override fun onBindViewHolder(holder: PhotoDirectoryViewHolder, position: Int) {
        if (getItemViewType(position) == VIEW_TYPE_DIRECTORY) {
            // With the camera shown, position 3 maps to items[2]; position 0 never reaches this
            // branch then.
            val item = if (showCamera) position - 1 else position
            holder.bindDirectory(items[item], onClickListener)
        } else {
            holder.bindCamera(onClickListener)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PhotoDirectoryViewHolder {
        // One layout serves both view types; the bind methods set everything that differs.
        val itemView = LayoutInflater.from(context).inflate(LayoutIds.itemPhotoDirectory, parent, false)
        return PhotoDirectoryViewHolder(itemView)
    }

    fun setOnDirectoryClickListener(onClickListener: OnDirectoryClickListener) {
        this.onClickListener = onClickListener
    }

    override fun getItemCount(): Int = if (showCamera) items.size + 1 else items.size

    override fun getItemViewType(position: Int): Int {
        return if (showCamera && position == 0) VIEW_TYPE_CAMERA else VIEW_TYPE_DIRECTORY
    }

    interface OnDirectoryClickListener {
        fun onDirectoryClick(photoDirectory: PhotoBucket)
        fun onCameraClick()
    }

    class PhotoDirectoryViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        private val binding: ItemPhotoDirectoryBinding = ItemPhotoDirectoryBinding.bind(itemView)

        fun bindDirectory(photoDirectory: PhotoBucket, listener: OnDirectoryClickListener?) {
            with(binding) {
                with(ivPhoto) {
                    // The request is enqueued only when ContextUtils.isContextAlive accepts the
                    // view's context; otherwise the image view keeps whatever it showed before.
                    if (ContextUtils.isContextAlive(context)) {
                        // displayName is loaded as a file path; a null displayName gives null
                        // request data.
                        val loadPath = when (val path = photoDirectory.displayName) {
                            null -> null
                            else -> File(path)
                        }
                        context.imageLoader.enqueue(
                            ImageRequest.Builder(context)
                                .data(loadPath)
                                .target(this)
                                .error(IconIds.loadError)
                                .build()
                        )
                    }
                }

                tvTitle.text = photoDirectory.title
                // Shows how many photos the bucket holds, not how many are selected.
                tvCount.text = photoDirectory.photos.size.toString()

                itemView.setOnClickListener {
                    listener?.onDirectoryClick(photoDirectory)
                }

                // Set on every bind because holders are reused between camera and directory rows,
                // and bindCamera hides the badge.
                viewBadge.visibility = View.VISIBLE
            }
        }

        fun bindCamera(listener: OnDirectoryClickListener?) {
            with(binding) {
                // The icon comes from PickerState.getLabelRes() and is set directly, without Coil.
                ivPhoto.setImageResource(PickerState.getLabelRes())

                itemView.setOnClickListener {
                    listener?.onCameraClick()
                }

                viewBadge.visibility = View.GONE
            }
        }
    }

    companion object {
        /**
         * The view-type ids only need to differ from each other; COLUMN_SIZE divides the measured
         * screen width.
         */
        private const val COLUMN_SIZE = 3
        private const val VIEW_TYPE_CAMERA = 100
        private const val VIEW_TYPE_DIRECTORY = 101
    }
}
