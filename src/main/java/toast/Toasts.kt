package toast

import android.content.Context
import androidx.annotation.StringRes
import app.ui.extensions.ContextUtils

/**
 * A long toast with [text], or with [messageRes] when that is set.
 */
fun Context.showToast(text: String? = null, @StringRes messageRes: Int? = null): Unit =
    ContextUtils.showToast(this, text, messageRes)
