/*
 * Receives file items grouped by their type, which may be null.
 */
package callbacks

import model.media.FileItem
import model.media.FileType

fun interface GroupedCallback {
    fun onGrouped(grouped: Map<FileType?, List<FileItem>>)
}
