/*
 * Replaces a colour's alpha byte through ColorUtils, keeping its red, green and blue.
 */
package graphics

import androidx.annotation.ColorInt
import androidx.core.graphics.ColorUtils

object ColorCompat {

    /**
     * @param alpha in [0..255] range
     */
    @ColorInt
    fun withAlpha(@ColorInt color: Int, alpha: Int): Int = ColorUtils.setAlphaComponent(color, alpha)
}
