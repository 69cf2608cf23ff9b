package sort

import model.media.FileItem

class NameComparator : Comparator<FileItem> {

    override fun compare(o1: FileItem, o2: FileItem): Int {
        val o1Name = o1.getFileName()
        val o2Name = o2.getFileName()
        // Null names sort before non-null names; otherwise compares the lowercased names.
        return when {
            o1Name == null && o2Name == null -> 0
            o1Name == null -> -1
            o2Name == null -> 1
            else -> o1Name.lowercase().compareTo(o2Name.lowercase())
        }
    }
}
