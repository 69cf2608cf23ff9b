package app.loader

import android.content.ContentResolver
import android.content.ContentUris
import android.content.Context
import android.provider.MediaStore
import android.provider.MediaStore.Files.FileColumns
import androidx.core.content.ContextCompat
import kotlin.concurrent.thread
import model.media.FileItem
import model.media.FileType

/**
 * Lists the device's documents from MediaStore, each under the first file type whose extensions
 * it matches; files of no type are left out. The query runs off the main thread and the callback
 * gets the map on it.
 */
object FileLoader {

    fun loadDocuments(
        context: Context,
        resolver: ContentResolver,
        fileTypes: List<FileType>,
        sortOrder: Comparator<FileItem>?,
        callback: (Map<FileType, List<FileItem>>) -> Unit
    ) {
        val uri = MediaStore.Files.getContentUri("external")
        thread {
            val files = HashMap<FileType, MutableList<FileItem>>()
            resolver.query(
                uri,
                arrayOf(FileColumns._ID, FileColumns.DISPLAY_NAME, FileColumns.DATA, FileColumns.SIZE),
                "${FileColumns.MEDIA_TYPE}=?",
                arrayOf("${FileColumns.MEDIA_TYPE_NONE}"),
                null
            )?.use { cursor ->
                while (cursor.moveToNext()) {
                    val item = FileItem(cursor.getInt(0), cursor.getString(1), cursor.getString(2))
                    val type = fileTypes.firstOrNull {
                        item.matchesExtensions(arrayOf<String?>(*it.extensions.orEmpty()))
                    } ?: continue
                    item.type = type
                    item.uri = ContentUris.withAppendedId(uri, cursor.getLong(0)).toString()
                    // DocumentAdapter reads the size in bytes from displayName.
                    item.displayName = cursor.getString(3)
                    files.getOrPut(type) { ArrayList() }.add(item)
                }
            }
            sortOrder?.let { comparator -> files.values.forEach { it.sortWith(comparator) } }
            ContextCompat.getMainExecutor(context).execute { callback(files) }
        }
    }
}
