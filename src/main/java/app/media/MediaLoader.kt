package app.media

import android.content.ContentResolver
import android.content.ContentUris
import android.content.Context
import android.os.Bundle
import android.provider.MediaStore
import android.provider.MediaStore.Files.FileColumns
import androidx.core.content.ContextCompat
import kotlin.concurrent.thread
import model.media.PhotoBucket

/**
 * Reads the device's images and videos from MediaStore, one bucket a folder, newest first. The
 * query runs off the main thread and the callback gets the buckets on it.
 */
object MediaLoader {

    fun loadMedia(
        context: Context,
        resolver: ContentResolver,
        args: Bundle,
        callback: (List<PhotoBucket>) -> Unit
    ) {
        // EXTRA_FILE_TYPE is a MediaStore media type: 1 images, 3 videos; any other value takes both.
        val type = args.getInt("EXTRA_FILE_TYPE")
        val types = if (type == FileColumns.MEDIA_TYPE_IMAGE || type == FileColumns.MEDIA_TYPE_VIDEO) {
            arrayOf("$type")
        } else {
            arrayOf("${FileColumns.MEDIA_TYPE_IMAGE}", "${FileColumns.MEDIA_TYPE_VIDEO}")
        }
        val uri = MediaStore.Files.getContentUri("external")
        thread {
            val buckets = LinkedHashMap<String, PhotoBucket>()
            resolver.query(
                uri,
                arrayOf(
                    FileColumns._ID, FileColumns.DISPLAY_NAME, FileColumns.DATA, FileColumns.MEDIA_TYPE,
                    MediaStore.Images.ImageColumns.BUCKET_ID, MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME
                ),
                types.joinToString(" OR ") { "${FileColumns.MEDIA_TYPE}=?" },
                types,
                "${FileColumns.DATE_ADDED} DESC"
            )?.use { cursor ->
                while (cursor.moveToNext()) {
                    val id = cursor.getLong(0)
                    val bucketId = cursor.getString(4).orEmpty()
                    val bucket = buckets.getOrPut(bucketId) {
                        PhotoBucket().apply {
                            setBucketId(bucketId)
                            title = cursor.getString(5)
                        }
                    }
                    // The media type goes in the size slot, which MediaAdapter reads: 3 marks a video.
                    bucket.addPhoto(
                        id.toInt(), cursor.getString(1), cursor.getString(2), cursor.getInt(3),
                        ContentUris.withAppendedId(uri, id).toString()
                    )
                }
            }
            ContextCompat.getMainExecutor(context).execute { callback(buckets.values.toList()) }
        }
    }
}
