package sort

import model.media.FileItem

class NameComparator : Comparator<FileItem> {

    override fun compare(o1: FileItem, o2: FileItem): Int {
        val o1Name = o1.getFileName()
        val o2Name = o2.getFileName()
        // Returns -1 when either name is null; otherwise compares the lowercased names.
        return if (o1Name == null || o2Name == null) -1 else o1Name.lowercase()
            .compareTo(o2Name.lowercase())
    }
}
