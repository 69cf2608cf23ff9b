package app.ui.extensions

import android.graphics.Color
import androidx.annotation.ColorInt
import androidx.core.graphics.ColorUtils

/**
 * @return translucent black for light backgrounds, translucent white for dark ones
 */
@Suppress("MagicNumber")
@ColorInt
private fun secondaryTextColor(isLight: Boolean) =
    ColorUtils.setAlphaComponent(if (isLight) Color.BLACK else Color.WHITE, 221)

/**
 * @param alpha in [0..1] range
 */
fun @receiver:ColorInt Int.withAlpha(alpha: Float) = ColorUtils.setAlphaComponent(this, (255 * alpha).toInt())

/**
 * Provide correct color for text content on this background color
 */
@Suppress("MagicNumber")
@ColorInt
fun @receiver:ColorInt Int.textColorForBackground(): Int {
    val isLight = isLightColor()
    // Light backgrounds get black at alpha 221 (about 87%); dark ones get opaque white.
    return ColorUtils.setAlphaComponent(
        if (isLight) Color.BLACK else Color.WHITE,
        if (isLight) 221 else 255
    )
}

/**
 * Provide correct color for secondary text content on this background color
 */
@ColorInt
fun @receiver:ColorInt Int.secondaryTextColorFor() = secondaryTextColor(isLightColor())

/**
 * Luminance above 0.54 counts as light: white (1.0) is light, while #808080 (about 0.22) is dark.
 */
@Suppress("MagicNumber")
fun @receiver:ColorInt Int.isLightColor() = ColorUtils.calculateLuminance(this) > 0.54

/**
 * Returns null for any string parseColor rejects, instead of throwing.
 */
@ColorInt
fun parseColorOrNull(string: String): Int? = try {
    Color.parseColor(string)
}
catch (e: Exception) { null }
