/*
 * A media item for a plain file that adds a file type, a display name and extension matching, with
 * identity based on the id alone.
 */
package model.media

import files.matches
import java.io.File

class FileItem : MediaItem {
    var type: FileType? = null
    var displayName: String? = null

    constructor(id: Int, title: String?, path: String?) :
        super(id, title, path)

    constructor() : super(0, null, null)

    fun getFileName(): String? {
        return path?.let { File(it).getName() }
    }

    /**
     * A null extension list never matches; otherwise the check is left to the matches extension,
     * applied to this item's path.
     */
    fun matchesExtensions(extensions: Array<String?>?): Boolean {
        return if (extensions == null) {
            false
        } else extensions.matches(path)
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is FileItem) return false
        return id == other.id
    }

    override fun hashCode(): Int {
        return id
    }

    // Accepts a subtitle but intentionally does nothing with it.
    fun setSubtitle(subtitle: String?) {
    }
}
