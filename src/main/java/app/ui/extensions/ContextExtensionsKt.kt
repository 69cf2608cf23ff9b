package app.ui.extensions

import android.content.Context
import android.content.res.Resources
import androidx.annotation.ColorRes
import androidx.core.content.ContextCompat

fun Context.getDimensionPixelSize(
    dimenRes: Int
): Int {
    // Rounds to whole pixels, and a nonzero dimension never rounds down to 0.
    return resources.getDimensionPixelSize(dimenRes)
}

fun Context.getColorCompat(@ColorRes colorRes: Int): Int = ContextCompat.getColor(this, colorRes)

/**
 * Theme colours are colour resources or plain ARGB values: a resource is looked up, a plain value
 * is returned as it is.
 */
fun Context.resolveColor(color: Int): Int = try {
    ContextCompat.getColor(this, color)
} catch (e: Resources.NotFoundException) {
    color
}
