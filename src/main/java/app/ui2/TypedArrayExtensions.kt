/*
 * Reads optional color and font attributes, returning null when unset.
 */
package app.ui2

import android.content.Context
import android.content.res.TypedArray
import android.graphics.Typeface
import androidx.annotation.StyleableRes
import androidx.core.content.res.ResourcesCompat

fun TypedArray.getColorOrNull(@StyleableRes index: Int): Int? {
    // Int.MAX_VALUE marks absence, so a color exactly 0x7FFFFFFF also reads as null.
    val colorInt = getColor(index, Int.MAX_VALUE)
    return if (colorInt == Int.MAX_VALUE) {
        null
    } else {
        colorInt
    }
}

fun TypedArray.getFontOrNull(context: Context, @StyleableRes index: Int): Typeface? {
    // Resource id 0 means no font was set.
    val resourceId = getResourceId(index, 0)
    return if (resourceId == 0) {
        null
    } else {
        ResourcesCompat.getFont(context, resourceId)
    }
}
