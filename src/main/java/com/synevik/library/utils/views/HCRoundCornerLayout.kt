package com.synevik.library.utils.views

import android.content.Context
import android.graphics.Canvas
import android.graphics.Path
import android.graphics.RectF
import android.util.AttributeSet
import android.widget.FrameLayout

/**
 * Message bubble frame that clips its background and content to round corners; each corner can
 * be switched on or off.
 */
class HCRoundCornerLayout @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    var cornerRadius = resources.displayMetrics.density * 12
        set(value) { field = value; invalidate() }

    private val corners = booleanArrayOf(true, true, true, true)
    private val clip = Path()
    private val bounds = RectF()

    fun setRoundedCorners(topLeft: Boolean, topRight: Boolean, bottomRight: Boolean, bottomLeft: Boolean) {
        corners[0] = topLeft
        corners[1] = topRight
        corners[2] = bottomRight
        corners[3] = bottomLeft
        invalidate()
    }

    override fun draw(canvas: Canvas) {
        val radii = FloatArray(8) { if (corners[it / 2]) cornerRadius else 0f }
        bounds.set(0f, 0f, width.toFloat(), height.toFloat())
        clip.reset()
        clip.addRoundRect(bounds, radii, Path.Direction.CW)
        canvas.save()
        canvas.clipPath(clip)
        super.draw(canvas)
        canvas.restore()
    }
}
