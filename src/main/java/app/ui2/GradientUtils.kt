/*
 * Builds a clamped two-color linear gradient through the center of a square, at an angle in
 * degrees.
 */
package app.ui2

import android.graphics.LinearGradient
import android.graphics.Shader
import kotlin.math.cos
import kotlin.math.sin

fun createLinearGradient(startColor: Int, endColor: Int, angle: Double, size: Int): LinearGradient {
    val rad = Math.toRadians(angle)
    val cx = size / 2f
    val cy = size / 2f
    // Endpoints lie size/2 from the center; angle 0 runs left to right at mid height, 90 runs top
    // to bottom.
    val x0 = (cx - cx * cos(rad)).coerceAtMost(size.toDouble()).coerceAtLeast(0.0).toFloat()
    val y0 = (cy - cy * sin(rad)).coerceAtLeast(0.0).coerceAtMost(size.toDouble()).toFloat()
    val x1 = (cx + cx * cos(rad)).coerceAtMost(size.toDouble()).coerceAtLeast(0.0).toFloat()
    val y1 = (cy + cy * sin(rad)).coerceAtLeast(0.0).coerceAtMost(size.toDouble()).toFloat()
    return LinearGradient(x0, y0, x1, y1, intArrayOf(startColor, endColor), null, Shader.TileMode.CLAMP)
}
