/*
 * Base RecyclerView adapter that keeps media items and a separate list of selected ones, seeded at
 * construction by matching item paths. Subclasses bind rows and query isSelected, while
 * toggleSelection, clearSelection and selectAll change the selection.
 */
package photopicker

import androidx.recyclerview.widget.RecyclerView
import model.media.MediaItem

abstract class SelectableAdapter<VH : RecyclerView.ViewHolder, T : MediaItem>(
    items: List<T>,
    selectedPaths: List<String>
) : RecyclerView.Adapter<VH>() {

    /**
     * Replacing items neither notifies the adapter nor prunes selectedItems, so callers refresh
     * the view themselves.
     */
    var items: List<T> = items
        set(value) {
            field = value
        }

    private val selectedItems: MutableList<T> = ArrayList()

    open val selectedCount: Int
        get() = selectedItems.size

    init {
        restoreSelection(selectedPaths)
    }

    /**
     * Each matching path adds the item once, so a path listed twice adds the same item twice.
     */
    private fun restoreSelection(selectedPaths: List<String>?) {
        if (selectedPaths == null) return
        for (i in items.indices) {
            for (j in selectedPaths.indices) {
                if (items[i].path == selectedPaths[j]) {
                    selectedItems.add(items[i])
                }
            }
        }
    }

    open fun isSelected(item: T): Boolean {
        return selectedItems.contains(item)
    }

    /**
     * Membership uses the items' equals; unlike clearSelection and selectAll, nothing is notified
     * here, so the caller updates the row.
     */
    open fun toggleSelection(item: T) {
        if (selectedItems.contains(item)) {
            selectedItems.remove(item)
        } else {
            selectedItems.add(item)
        }
    }

    open fun clearSelection() {
        selectedItems.clear()
        notifyDataSetChanged()
    }

    fun selectAll() {
        selectedItems.clear()
        selectedItems.addAll(items)
        notifyDataSetChanged()
    }

    fun getSelectedPaths(): ArrayList<String> {
        val paths = ArrayList<String>()
        for (item in selectedItems) {
            // Items with a null path are skipped, so the result can be shorter than selectedCount.
            item.path?.let {
                paths.add(it)
            }
        }
        return paths
    }
}
