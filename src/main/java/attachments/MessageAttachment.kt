/*
 * Resolves a picked URI into a MIME type, a display name and a size when the object is
 * constructed. Properties are initialised from top to bottom: fileName and size start from the URI
 * itself, then the init block overwrites them from the content resolver's OpenableColumns if a row
 * comes back. extension and resourceType are computed from these values on each read.
 */
package attachments

import android.content.Context
import android.net.Uri
import android.provider.OpenableColumns
import android.webkit.MimeTypeMap
import java.io.File

/**
 * A file the user picked to send, read from its content (or file) URI.
 */
class MessageAttachment(context: Context, val uri: Uri) {

    /**
     * The resolver's type is used first. The guess from the URL's extension applies only when the
     * resolver returns null.
     */
    val mimeType: String? = context.contentResolver.getType(uri)
        ?: MimeTypeMap.getSingleton().getMimeTypeFromExtension(MimeTypeMap.getFileExtensionFromUrl(uri.toString()))

    var fileName: String? = uri.lastPathSegment
        private set

    /**
     * If the path names no existing file, File.length returns 0, and size stays 0 unless the query
     * sets it.
     */
    var size: Long = uri.path?.let { File(it).length() } ?: 0L
        private set

    init {
        context.contentResolver.query(uri, null, null, null, null)?.use { cursor ->
            if (cursor.moveToFirst()) {
                val nameIndex = cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME)
                val sizeIndex = cursor.getColumnIndex(OpenableColumns.SIZE)
                if (nameIndex >= 0) fileName = cursor.getString(nameIndex)
                // A null SIZE column keeps the size taken from the path.
                if (sizeIndex >= 0 && !cursor.isNull(sizeIndex)) size = cursor.getLong(sizeIndex)
            }
        }
    }

    val originalFilename: String?
        get() = fileName

    /**
     * For example, "report.pdf" gives "pdf". A name with no dot gives an empty string, which falls
     * through to the MIME map lookup.
     */
    val extension: String?
        get() = fileName?.substringAfterLast('.', "")?.takeIf { it.isNotEmpty() }
            ?: MimeTypeMap.getSingleton().getExtensionFromMimeType(mimeType)

    /** "image" for pictures, else "file". */
    val resourceType: String
        get() = if (mimeType?.startsWith("image/") == true) "image" else "file"
}
