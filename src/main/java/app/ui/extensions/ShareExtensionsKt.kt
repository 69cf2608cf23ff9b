/*
 * Opens the system share chooser with optional text and a stream URI; read access to the URI is
 * granted to the receiving app.
 */
package app.ui.extensions

import android.content.Context
import android.content.Intent
import android.net.Uri
import res.ResString

fun Context.shareContent(
    uri: Uri? = null,
    text: String? = null,
    mimeType: String? = "file/*"
) {
    val intent = Intent(Intent.ACTION_SEND)
        .apply {
            // NEW_TASK on both the intent and the chooser lets this start from a non-activity
            // Context.
            addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
            this.setType(mimeType)
            if (text != null) {
                putExtra(Intent.EXTRA_TEXT, text)
            }
            if (uri != null) {
                Uri.parse(uri.toString())?.let {
                    putExtra(Intent.EXTRA_STREAM, it)
                }
            }
        }

    val notificationText = resources.getString(ResString.hc_send_intent_title)
    val shareIntentTitle = Intent.createChooser(intent, notificationText)
        .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
    // When no app can handle ACTION_SEND with this MIME type, nothing is started.
    if (intent.resolveActivity(packageManager) != null) {
        startActivity(
            shareIntentTitle,
            null
        )
    }
}
