package com.synevik.library.utils.views.optroundcardview

import android.content.Context
import android.graphics.Canvas
import android.graphics.Path
import android.graphics.RectF
import android.util.AttributeSet
import androidx.cardview.widget.CardView

/**
 * CardView whose corners can be rounded one by one: the radius applies only to the corners
 * switched on (all four by default); the others stay square. The card itself is drawn square and
 * clipped to those corners.
 */
open class HcOptRoundCardView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : CardView(context, attrs, defStyleAttr) {

    private val corners = booleanArrayOf(true, true, true, true)
    private var cornerRadius = 0f
    private val clip = Path()
    private val bounds = RectF()

    init {
        cornerRadius = super.getRadius()
        super.setRadius(0f)
    }

    /** Rounds exactly the corners given. */
    fun e(topLeft: Boolean, topRight: Boolean, bottomLeft: Boolean, bottomRight: Boolean) {
        corners[0] = topLeft
        corners[1] = topRight
        corners[2] = bottomRight
        corners[3] = bottomLeft
        invalidate()
    }

    /** Square top corners, round bottom ones: a card that continues the one above it. */
    fun b() = e(false, false, true, true)

    /** Round bottom corners only: the last card of a group. */
    fun d() = e(false, false, true, true)

    /** All four corners round. */
    fun f() = e(true, true, true, true)

    /** All four corners round. */
    fun g() = f()

    /** Options card sitting on the input area: round top corners only. */
    fun applyOptionsCardStyle() = e(true, true, false, false)

    /** Message card: all corners round. */
    fun applyMessageCardStyle() = f()

    /** Redraws with the current radius. */
    fun updateCorners() = invalidate()

    fun applyCorners() = invalidate()

    override fun getRadius(): Float = cornerRadius

    override fun setRadius(radius: Float) {
        cornerRadius = radius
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
