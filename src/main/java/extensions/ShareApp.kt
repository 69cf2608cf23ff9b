package extensions

import android.content.Context
import app.ui.extensions.shareContent

/**
 * Offers the app's store page to the share sheet.
 */
fun Context.shareApp() =
    shareContent(text = "https://play.google.com/store/apps/details?id=$packageName", mimeType = "text/plain")
