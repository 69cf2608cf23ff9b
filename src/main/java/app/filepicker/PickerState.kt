/*
 * A process-wide singleton that holds the picker's selection, limit and display settings;
 * FilePicker sets the limit, and callers read and update the rest through these accessors. Files
 * and directories are kept in separate lists but count together against the limit, where -1 means
 * no limit. Nothing here clears the state automatically, so reset() or clearSelection() must be
 * called between uses. setLimit() must come before registerFileTypes(), because it resets the
 * types.
 */
package app.filepicker

import com.synevik.library.utils.file_picker.PickerMode
import model.media.FileType
import res.IconIds
import sort.SortOrder

object PickerState {
    private const val TYPE_FILE = 1
    private const val TYPE_DIRECTORY = 2

    private var selectAllEnabled = false
    private var multiSelect = true
    private var allowFolders = false
    private var showHeader = true
    private var showPreview = false
    private var labelRes = IconIds.selectedLabel

    private var limit = -1

    private var canSelectUnlimited: Boolean = false

    private val selectedFiles = arrayListOf<String>()
    private val selectedDirs = arrayListOf<String>()
    private val fileTypes = mutableSetOf<FileType>()

    private var searchQuery: String? = null
    private var searchEnabled = false

    private var title: String? = null
    private var sortType: SortOrder = SortOrder.BY_NAME

    /**
     * Authority of the file provider that shares camera pictures, set by SyneVik.initService.
     */
    var pickerSearchProvider: String? = null

    init {
        val mode = PickerMode.UNSPECIFIED
        showPreview = true
    }

    fun getTitle() = title

    /**
     * For example, a limit of 3 with two files and one directory gives 3 < 3, which is false, so
     * further adds are refused.
     */
    fun canSelectMore(): Boolean {
        return limit == -1 || getSelectedCount() < limit
    }

    /**
     * Null paths, duplicates within the same list and types other than TYPE_FILE or TYPE_DIRECTORY
     * are ignored, and a full selection rejects any new path.
     */
    fun addPath(path: String?, type: Int) {
        if (path == null) return

        if (!canSelectMore()) return

        if (!selectedFiles.contains(path) && type == TYPE_FILE) {
            selectedFiles.add(path)
        } else if (!selectedDirs.contains(path) && type == TYPE_DIRECTORY) {
            selectedDirs.add(path)
        }
    }

    fun addPaths(paths: ArrayList<String>, type: Int) {
        paths.forEach { addPath(it, type) }
    }

    /**
     * No limit check applies here, and removing a path that is not present does nothing.
     */
    fun removePath(path: String?, type: Int) {
        if (path == null) return
        if (type == TYPE_FILE && selectedFiles.contains(path)) {
            selectedFiles.remove(path)
        }
        if (type == TYPE_DIRECTORY) {
            selectedDirs.remove(path)
        }
    }

    fun reset() {
        selectedDirs.clear()
        selectedFiles.clear()
        fileTypes.clear()
        // Display settings such as the title or sort type are left untouched; only the selection,
        // the types and the limit are reset.
        limit = -1
    }

    fun registerFileTypes() {
        fileTypes.add(FileType("PDF", arrayOf("pdf"), IconIds.pdf))
        fileTypes.add(FileType("DOC", arrayOf("doc", "docx", "dot", "dotx"), IconIds.doc))
        fileTypes.add(FileType("PPT", arrayOf("ppt", "pptx"), IconIds.ppt))
        fileTypes.add(FileType("XLS", arrayOf("xls", "xlsx"), IconIds.xls))
        fileTypes.add(FileType("TXT", arrayOf("txt"), IconIds.txt))

    }

    fun setStyle(style: Int) {
    }

    fun setLimit(limit: Int) {
        reset()
        this.limit = limit
    }

    fun setSearchQuery(query: String?) {
        this.searchQuery = query
    }

    /**
     * Only the file list is filtered, so directories with the same paths stay selected.
     */
    fun removeSelectedPaths(paths: ArrayList<String>) {
        selectedFiles.removeAll(paths)
    }

    fun clearSelection() {
        selectedFiles.clear()
        selectedDirs.clear()
    }

    fun getLimit() = limit

    fun isMultiSelect() = multiSelect

    fun isUnlimited() = limit == -1 && canSelectUnlimited

    fun getSelectedCount(): Int {
        return selectedFiles.size + selectedDirs.size
    }

    fun getLabelRes() = labelRes

    fun isAllowFolders() = allowFolders

    /**
     * These return the live lists, so a caller's changes alter the stored selection directly;
     * getFileTypes, by contrast, returns a new copy.
     */
    fun getSelectedFiles() = selectedFiles
    fun getSelectedDirs() = selectedDirs

    fun isShowHeader() = showHeader
    fun isShowPreview() = showPreview

    fun getSortType() = sortType

    fun getFileTypes() = ArrayList(fileTypes)

    fun getSearchQuery() = searchQuery

    fun isSearchEnabled() = searchEnabled

    fun isSelectAllEnabled() = selectAllEnabled
}
