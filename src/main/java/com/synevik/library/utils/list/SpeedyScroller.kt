/*
 * LinearSmoothScroller that scrolls at 175 ms per inch. For example, at 420 dpi each pixel takes
 * about 0.42 ms.
 */
package com.synevik.library.utils.list

import android.content.Context
import android.util.DisplayMetrics
import androidx.recyclerview.widget.LinearSmoothScroller

class SpeedyScroller(ctx: Context) : LinearSmoothScroller(ctx) {
    override fun calculateSpeedPerPixel(displayMetrics: DisplayMetrics): Float {
        return 175f / displayMetrics.densityDpi
    }
}
