/*
 * Works out a player height from an optional width-to-height ratio, and finds a screen width to
 * use.
 */
package app.util.hash

import android.content.Context
import android.graphics.Point
import android.view.WindowManager
import kotlin.math.roundToInt

fun Float?.calculateHeight(ratioHeight: Float?, screenWidth: Int): Int {
    // The 16:9 fallback uses integer division first: a width of 1080 gives 67 × 9 = 603. With a
    // valid ratio the width is divided by receiver/ratioHeight instead, so 1920 with 16 and 9
    // gives 1080.
    val height = screenWidth / 16 * 9

    // Рассчет соотношения сторон окна плеера
    val isValidRatio = this != null &&
            this > 0f && ratioHeight != null && ratioHeight > 0f

    // Если имеем валидное соотношение сторон, то используем его
    return if (isValidRatio) {
        (screenWidth / (this!! / ratioHeight!!)).roundToInt()
    } else {
        height
    }
}

fun Context.getWidth(screenWidth: Int) =
    when {
        // When the width is zero or negative, the pixel width of the default display is used.
        screenWidth > 0 -> screenWidth
        else -> {
            val display = (getSystemService(Context.WINDOW_SERVICE) as WindowManager).defaultDisplay
            val widthPoint = Point()
            display.getSize(widthPoint)
            widthPoint.x
        }
    }
