/*
 * Tells DiffUtil when two articles count as the same row and when a row needs rebinding, using
 * equals for the contents check.
 */
package app.files.ui

import androidx.recyclerview.widget.DiffUtil
import app.knowledgebase.models.KbArticle

class FileItemDiffCallback : DiffUtil.ItemCallback<KbArticle>() {
    override fun areContentsTheSame(oldItem: KbArticle, newItem: KbArticle): Boolean {
        return oldItem == newItem
    }

    override fun areItemsTheSame(oldItem: KbArticle, newItem: KbArticle): Boolean {
        return oldItem.id == newItem.id &&
                oldItem.title == newItem.title &&
                oldItem.content == newItem.content
    }

}
