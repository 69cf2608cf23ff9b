/*
 * Builds a camera intent that saves the photo to a new timestamped JPEG in the public Pictures
 * directory, then asks the media scanner to index that file. createCaptureIntent calls
 * createImageFile, which records the file's path in currentPhotoPath. scanMediaFile reads that
 * path, so it only does anything after a capture intent was built on the same instance. From API
 * 24 the file is handed to the camera as a FileProvider content URI with read and write grants; on
 * older versions it is a plain file URI.
 */
package com.synevik.library.utils.file_picker

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.provider.MediaStore
import androidx.core.content.FileProvider
import app.filepicker.PickerState
import java.io.File
import java.io.IOException

internal class PhotoCaptureHelper(private val context: Context) {
    companion object;

    /**
     * Path of the most recently created image file. It is null until createImageFile runs, each
     * later call overwrites it, and it is never cleared.
     */
    private var currentPhotoPath: String? = null

    @Throws(IOException::class)
    private fun createImageFile(): File {
        // The name is unique only to the millisecond, so two calls within the same millisecond
        // produce the same file name.
        val fileName = "JPEG_" + System.currentTimeMillis() + ".jpg"
        val storageDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES)
        if (!storageDir.exists()) {
            // mkdir creates only the last path level. A failure throws an IOException with no
            // message, and that exception propagates out of createCaptureIntent.
            if (!storageDir.mkdir()) {
                throw IOException()
            }
        }
        val image = File(storageDir, fileName)
        currentPhotoPath = image.absolutePath
        return image
    }

    @Throws(IOException::class)
    fun createCaptureIntent(): Intent? {
        val takePictureIntent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
        // Ensure that there's a camera activity to handle the intent
        if (takePictureIntent.resolveActivity(context.packageManager) != null) {
            // Create the File where the photo should go
            val photoFile: File
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                photoFile = createImageFile()
                takePictureIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                takePictureIntent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION)
                // The output URI is only attached when a provider authority is configured
                val authority = PickerState.pickerSearchProvider
                if (authority != null) {
                    val photoURI = FileProvider.getUriForFile(
                            context,
                            authority,
                            photoFile
                    )
                    takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI)
                }
            } else {
                takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(createImageFile()))
            }
            return takePictureIntent
        }
        // No camera activity resolves, so no file is created and currentPhotoPath is left
        // unchanged.
        return null
    }

    fun scanMediaFile(): String? {
        val mediaScanIntent = Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE)
        val path = currentPhotoPath
        // Returns null when no image file has been created yet.
        if (path == null || path.isBlank()) return null
        val f = File(path)
        val contentUri = Uri.fromFile(f)
        mediaScanIntent.data = contentUri
        context.sendBroadcast(mediaScanIntent)
        // The path is not reset here, so repeated calls broadcast a scan of the same file again.
        return currentPhotoPath
    }
}
