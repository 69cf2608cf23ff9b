/*
 * Backs a RecyclerView of documents with name filtering and selection. The adapter displays
 * `documents`, which the Filter replaces with matches drawn from the base class's `items`. Each
 * ViewHolder binds the icon, type label, name and size, and sends row and checkbox clicks through
 * one toggle that updates PickerState, the checkbox and the optional Refreshable. A checked-change
 * listener, reinstalled on every bind, also updates the base selection and the row color.
 */
package filepicker

import android.content.Context
import android.text.format.Formatter
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Filter
import android.widget.Filterable
import androidx.recyclerview.widget.RecyclerView
import app.ui.binding.DocumentItemBinding
import com.synevik.library.utils.views.HCSmoothCheckBox
import model.media.FileItem
import photopicker.Refreshable
import photopicker.SelectableAdapter
import app.filepicker.PickerState
import res.ColorRes
import res.IconIds
import res.LayoutIds

class DocumentAdapter(
    private val context: Context,
    private var documents: List<FileItem>,
    selectedPaths: List<String>,
    private val selection: Refreshable?,
) :
    SelectableAdapter<DocumentAdapter.ViewHolder, FileItem>(documents, selectedPaths), Filterable {

    /**
     * Reads from `documents`, so positions refer to the currently filtered list.
     */
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.bind2(documents[position], selection)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val inflater: LayoutInflater = LayoutInflater.from(context)
        val view: View = inflater.inflate(LayoutIds.DOCUMENT_ITEM, parent, false)
        return ViewHolder(view)
    }

    override fun getItemCount(): Int = documents.size

    private val filter = object : Filter() {
        // File names and the pattern are both lowercased before matching.
        override fun performFiltering(constraint: CharSequence): FilterResults {
            val filterPattern = constraint.toString().lowercase()
            val filteredList =
                if (filterPattern.isEmpty()) {
                    // An empty query restores the whole `items` list. Items whose name is null
                    // never match a non-empty query, because the comparison must equal true.
                    items
                } else {
                    items.filter { i: FileItem ->
                        i.getFileName()?.lowercase()?.contains(filterPattern) == true
                    }
                }
            return FilterResults().apply { values = filteredList }
        }

        override fun publishResults(charSequence: CharSequence, filterResults: FilterResults) {
            // Replacing `documents` and notifying a full change makes getItemCount and binding use
            // the filtered list.
            documents = filterResults.values as List<FileItem>
            this@DocumentAdapter.notifyDataSetChanged()
        }
    }

    override fun getFilter(): Filter = filter

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        private val binding = DocumentItemBinding.bind(itemView)

        private fun onRowClick(document: FileItem, refreshable: Refreshable?, view: View) {
            toggleSelection(document, refreshable)
        }

        private fun onCheckClick(document: FileItem, refreshable: Refreshable?, view: View) {
            toggleSelection(document, refreshable)
        }

        /**
         * Reacts to checked-state changes by updating the adapter's own selection through the base
         * class's one-argument toggleSelection and recoloring the row.
         */
        private inner class CheckChangeListener(
            private val document: FileItem,
            private val binding: DocumentItemBinding
        ) : HCSmoothCheckBox.OnCheckedChangeListener {
            override fun onCheckedChanged(checkBox: HCSmoothCheckBox, isChecked: Boolean) {
                this@DocumentAdapter.toggleSelection(document)
                binding.root.setBackgroundResource(if (isChecked) ColorRes.SELECTED else ColorRes.UNSELECTED)
            }
        }

        /**
         * With a limit of one, the path is added and the checkbox is left alone. Otherwise a
         * checked box removes a non-null path, then flips and hides the box. An unchecked box adds
         * the path, flips the box and shows it, but only when PickerState.canSelectMore allows.
         * The Refreshable is refreshed in every case, even when nothing changed.
         */
        private fun toggleSelection(document: FileItem, refreshable: Refreshable?) {
            val path = document.uri
            if (PickerState.getLimit() == 1) {
                PickerState.addPath(path, 2)
            } else {
                if (binding.checkBox.isChecked) {
                    if (path != null) {
                        PickerState.removePath(path, 2)
                    }
                    binding.checkBox.setChecked(!binding.checkBox.isChecked, true)
                    binding.checkBox.visibility = View.GONE
                } else {
                    if (PickerState.canSelectMore()) {
                        PickerState.addPath(path, 2)
                        binding.checkBox.setChecked(!binding.checkBox.isChecked, true)
                        binding.checkBox.visibility = View.VISIBLE
                    }
                }
            }
            refreshable?.refresh()
        }


        fun bind2(document: FileItem, refreshable: Refreshable?) {
            val type = document.type
            // A null type or null typeId falls back to IconIds.DEFAULT.
            val icon = type?.typeId ?: IconIds.DEFAULT
            binding.icon.setImageResource(icon)
            // Only the generic icons get a text label, so a null type shows the label with null
            // text.
            if (icon == IconIds.DEFAULT || icon == IconIds.OTHER) {
                binding.typeName.visibility = View.VISIBLE
                binding.typeName.text = type?.name
            } else {
                binding.typeName.visibility = View.GONE
            }
            binding.fileName.text = document.getFileName()
            // The size comes from parsing displayName as a byte count; null or non-numeric text
            // such as "abc" gives 0.
            val size = document.displayName?.toLongOrNull() ?: 0L
            binding.fileSize.text = Formatter.formatShortFileSize(context, size)

            binding.root.setOnClickListener { view -> onRowClick(document, refreshable, view) }

            // Detaches the listener before isChecked is restored, so the restore cannot reach a
            // listener bound to this holder's previous document.
            binding.checkBox.setOnCheckedChangeListener(null)
            binding.checkBox.setOnClickListener { view -> onCheckClick(document, refreshable, view) }

            binding.checkBox.isChecked = isSelected(document)

            binding.root.setBackgroundResource(if (isSelected(document)) ColorRes.SELECTED else ColorRes.UNSELECTED)

            binding.checkBox.visibility = if (isSelected(document)) View.VISIBLE else View.GONE
            // Reattached last, once the checked state, background and visibility already match
            // isSelected.
            binding.checkBox.setOnCheckedChangeListener(CheckChangeListener(document, binding))
        }

    }
}
