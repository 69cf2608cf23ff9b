/*
 * Sort options, each with an optional FileItem comparator; NONE has none.
 */
package sort

import model.media.FileItem

enum class SortOrder(val comparator: Comparator<FileItem>?) {
    NONE(null),
    BY_NAME(NameComparator());
}
