/*
 * Draws a two-state switch whose colors and thumb place follow one fraction, position, from 0 for
 * off to 1 for on. setChecked stores the state and moves position toward it, at once or over 200
 * ms, and each change invalidates so that onDraw repaints.
 */
package com.synevik.agent.views

import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View
import androidx.core.graphics.ColorUtils

/**
 * The on/off switch drawn in a settings cell: a rounded track and a round thumb that slides to the
 * right when checked. It only shows the state; the cell handles clicks.
 */
class Switch @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {

    private var checked = false
    /**
     * Lags behind checked while an animation runs, so isChecked reports the target before the
     * drawing reaches it.
     */
    private var position = 0f
    private var animator: ValueAnimator? = null
    private var thumbOnColor = Color.WHITE
    private var thumbOffColor = Color.WHITE
    private var trackOffColor = Color.LTGRAY
    private var trackOnColor = Color.GREEN
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val track = RectF()

    val isChecked: Boolean get() = checked

    fun setColors(thumbOnColor: Int, thumbOffColor: Int, trackOffColor: Int, trackOnColor: Int) {
        this.thumbOnColor = thumbOnColor
        this.thumbOffColor = thumbOffColor
        this.trackOffColor = trackOffColor
        this.trackOnColor = trackOnColor
        invalidate()
    }

    fun setChecked(checked: Boolean, animate: Boolean) {
        this.checked = checked
        // Cancelling first keeps an older animation from writing position after this call; the new
        // one starts from where the old one stopped.
        animator?.cancel()
        val target = if (checked) 1f else 0f
        if (animate && isAttachedToWindow) {
            animator = ValueAnimator.ofFloat(position, target).apply {
                duration = 200
                addUpdateListener { position = it.animatedValue as Float; invalidate() }
                start()
            }
        } else {
            position = target
            invalidate()
        }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val density = resources.displayMetrics.density
        // Asks for 44 by 26 dp, which resolveSize keeps unless the parent's spec limits or fixes
        // it; at density 2 the request is 88 by 52 px.
        setMeasuredDimension(
            resolveSize((density * 44).toInt(), widthMeasureSpec),
            resolveSize((density * 26).toInt(), heightMeasureSpec)
        )
    }

    override fun onDraw(canvas: Canvas) {
        val h = height.toFloat()
        track.set(0f, 0f, width.toFloat(), h)
        paint.color = ColorUtils.blendARGB(trackOffColor, trackOnColor, position)
        canvas.drawRoundRect(track, h / 2, h / 2, paint)
        // The thumb sits h/12 inside the track and its center runs from h/2 to width - h/2; for
        // example width 88, height 52 and position 0.5 give radius 21.67 and cx 44.
        val radius = h / 2 - h / 12
        val cx = h / 2 + (width - h) * position
        paint.color = ColorUtils.blendARGB(thumbOffColor, thumbOnColor, position)
        canvas.drawCircle(cx, h / 2, radius, paint)
    }
}
