package app.ui.extensions

import android.content.Context

fun Context.getDimensionPixelSize(
    dimenRes: Int
): Int {
    // Rounds to whole pixels, and a nonzero dimension never rounds down to 0.
    return resources.getDimensionPixelSize(dimenRes)
}
