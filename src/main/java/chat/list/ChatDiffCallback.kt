/*
 * Tells a list adapter how to diff two category lists: rows count as the same item only when slug,
 * title and article count all match, and contents match on full equality.
 */
package chat.list

import androidx.recyclerview.widget.DiffUtil
import app.kb.models.KbCategory as NKbCategory

class ChatDiffCallback : DiffUtil.ItemCallback<NKbCategory>() {
    override fun areContentsTheSame(oldItem: NKbCategory, newItem: NKbCategory): Boolean {
        return oldItem == newItem
    }

    override fun areItemsTheSame(oldItem: NKbCategory, newItem: NKbCategory): Boolean {
        return oldItem.slug == newItem.slug &&
                oldItem.title == newItem.title &&
                oldItem.articleCount == newItem.articleCount
    }

}
