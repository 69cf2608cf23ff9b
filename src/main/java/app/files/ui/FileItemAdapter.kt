/*
 * Shows knowledge-base articles as rows, each with a file icon, the title and a send button, and
 * passes taps back to a listener supplied by the caller. ListAdapter diffs each submitted list
 * with FileItemDiffCallback, so rows are only rebound when that callback reports a change.
 */
package app.files.ui

import android.graphics.Color
import android.graphics.PorterDuff
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.core.view.updateLayoutParams
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import app.binding.KbMenuItemBinding
import app.ui2.dpToPx
import app.ui.extensions.getColorCompat
import com.synevik.agent2.R
import app.knowledgebase.models.KbArticle
import drawables.ShapeBuilder

/**
 * The same listener is passed into every bind call, so one instance receives clicks from all rows.
 */
class FileItemAdapter(private val listener: FileItemListener) : ListAdapter<KbArticle, FileItemAdapter.FileItemViewHolder>(
    FileItemDiffCallback()
) {

    override fun onBindViewHolder(holder: FileItemViewHolder, position: Int) {
        holder.bind(getItem(position), listener)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): FileItemViewHolder {
        val binding = KbMenuItemBinding.inflate(
            LayoutInflater.from(parent.context),
            parent,
            false
        )
        return FileItemViewHolder(binding)
    }

    class FileItemViewHolder(private val binding: KbMenuItemBinding)
        : RecyclerView.ViewHolder(binding.root) {

        fun bind(item: KbArticle, listener: FileItemListener) {
            binding.iconStart.setImageResource(R.drawable.ic_drive_file)
            binding.text.text = item.title
            with(itemView) {
                // The 30 dp size is converted to pixels for this screen's density because layout
                // params take pixels.
                val dp = this.context.dpToPx(30)
                binding.icon.updateLayoutParams {
                    width = dp
                    height = dp
                }
                binding.icon.setImageResource(R.drawable.ic_send)
                binding.icon.setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_IN)
                // A new background drawable is built on every bind, dark at rest and in the
                // primary color while pressed.
                binding.icon.background = ShapeBuilder().rectangle()
                    .solidColor(context.getColorCompat(R.color.main_dark_op50))
                    .setPressedColor(context.getColorCompat(R.color.colorPrimary))
                    .build()

                // Click listeners are set again on each bind so that a recycled row reports the
                // article it now shows, not the one it showed before.
                binding.icon.setOnClickListener {
                    listener.onSendClick(item)
                }

                binding.root.setOnClickListener {
                    listener.onItemClick(item)
                }
            }
        }
    }

    interface FileItemListener {
        fun onItemClick(item: KbArticle)
        fun onSendClick(item: KbArticle)
    }
}
