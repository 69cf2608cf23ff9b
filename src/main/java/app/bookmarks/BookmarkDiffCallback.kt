package app.bookmarks

import androidx.recyclerview.widget.DiffUtil
import app.knowledgebase.models.KbSection

class BookmarkDiffCallback : DiffUtil.ItemCallback<KbSection>() {
    override fun areContentsTheSame(oldItem: KbSection, newItem: KbSection): Boolean {
        return oldItem == newItem
    }

    /**
     * Items count as the same only when articlesCount, title and slug all match. No id is compared.
     */
    override fun areItemsTheSame(oldItem: KbSection, newItem: KbSection): Boolean {
        return oldItem.articlesCount == newItem.articlesCount &&
                oldItem.title == newItem.title &&
                oldItem.slug == newItem.slug
    }
}
