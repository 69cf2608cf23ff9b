package app.ui.extensions

import android.content.Context
import android.content.res.Resources
import android.net.Uri
import android.provider.MediaStore
import java.io.File
import androidx.annotation.ColorRes
import androidx.core.content.ContextCompat

fun Context.getDimensionPixelSize(
    dimenRes: Int
): Int {
    // Rounds to whole pixels, and a nonzero dimension never rounds down to 0.
    return resources.getDimensionPixelSize(dimenRes)
}

fun Context.getColorCompat(@ColorRes colorRes: Int): Int = resolveColor(colorRes)

/**
 * Theme colours are colour resources or plain ARGB values: a resource is looked up, a plain value
 * is returned as it is.
 */
fun Context.resolveColor(color: Int): Int = try {
    ContextCompat.getColor(this, color)
} catch (e: Resources.NotFoundException) {
    color
}

/**
 * The bundled default notification sound ("sounds/Warm.mp3" in the assets), copied once into the
 * app's sound directory so that it can be played from a file.
 */
fun Context.getDefaultNotificationSoundFile(): File {
    val file = File(File(filesDir, "hc_sound"), "Warm.mp3")
    if (!file.exists()) {
        file.parentFile?.mkdirs()
        assets.open("sounds/Warm.mp3").use { input -> file.outputStream().use { input.copyTo(it) } }
    }
    return file
}

/** The file-system path behind a file or media content URI, or null when it has none. */
fun Context.getFilePath(uri: Uri): String? {
    if (uri.scheme == "file") return uri.path
    return contentResolver.query(uri, arrayOf(MediaStore.MediaColumns.DATA), null, null, null)?.use { cursor ->
        val index = cursor.getColumnIndex(MediaStore.MediaColumns.DATA)
        if (index >= 0 && cursor.moveToFirst()) cursor.getString(index) else null
    }
}

/** The file-system path of a file URI; null for other URIs. */
fun Uri.getPathFromMediaUri(): String? = if (scheme == "file") path else null
