/*
 * Shows KbSection bookmarks as a list, one row each, and passes row taps to the
 * BookmarkClickListener given at construction. ListAdapter diffs each submitted list with
 * BookmarkDiffCallback. onCreateViewHolder inflates a row binding, and onBindViewHolder hands the
 * item at that position and the listener to the holder's bind.
 */
package app.bookmarks

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import app.binding.KbMenuItemBinding
import app.knowledgebase.models.KbSection
import com.synevik.agent2.R

class BookmarkAdapter(
    private val listener: BookmarkClickListener
) : ListAdapter<KbSection, BookmarkAdapter.BookmarkViewHolder>(BookmarkDiffCallback()) {

    interface BookmarkClickListener {
        fun onBookmarkClick(item: KbSection)
    }

    class BookmarkViewHolder(private val binding: KbMenuItemBinding) :
        RecyclerView.ViewHolder(binding.root) {
        /**
         * A fresh click listener is set on every bind, so a recycled row reports the section it
         * now shows and not the one it showed before.
         */
        fun bind(item: KbSection, listener: BookmarkClickListener) {
            binding.root.setOnClickListener {
                listener.onBookmarkClick(item)
            }
            binding.iconStart.setImageResource(R.drawable.ic_bookmark)
            binding.text.setText(item.title)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BookmarkViewHolder {
        val binding = KbMenuItemBinding.inflate(
            LayoutInflater.from(parent.context),
            parent,
            false
        )
        return BookmarkViewHolder(binding)
    }

    override fun onBindViewHolder(holder: BookmarkViewHolder, position: Int) {
        holder.bind(getItem(position), listener)
    }
}
