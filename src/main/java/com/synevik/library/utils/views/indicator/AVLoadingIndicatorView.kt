/*
 * Draws three pulsing dots with one repeating animator, which sweeps phase from 0 to 1 every 900
 * ms and redraws on each step. The animator runs only while the view is attached and visible: show
 * and onAttachedToWindow start it, and hide and onDetachedFromWindow cancel it.
 */
package com.synevik.library.utils.views.indicator

import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View
import android.view.animation.LinearInterpolator
import androidx.annotation.ColorInt
import kotlin.math.sin

/**
 * Loading indicator: three dots that pulse one after another while the view is shown.
 */
class AVLoadingIndicatorView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {

    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = Color.WHITE }
    private var phase = 0f
    private val animator = ValueAnimator.ofFloat(0f, 1f).apply {
        duration = 900
        repeatCount = ValueAnimator.INFINITE
        interpolator = LinearInterpolator()
        addUpdateListener { phase = it.animatedValue as Float; invalidate() }
    }

    fun setIndicatorColor(@ColorInt color: Int) {
        paint.color = color
        invalidate()
    }

    fun show() {
        visibility = VISIBLE
        if (isAttachedToWindow && !animator.isStarted) animator.start()
    }

    fun hide() {
        animator.cancel()
        visibility = GONE
    }

    fun showProgress() = show()

    fun hideProgress() = hide()

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        if (visibility == VISIBLE) animator.start()
    }

    override fun onDetachedFromWindow() {
        animator.cancel()
        super.onDetachedFromWindow()
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // Asks for a 40 dp square, which is 120 px at density 3. resolveSize then caps it by the
        // parent's limits.
        val size = (resources.displayMetrics.density * 40).toInt()
        setMeasuredDimension(resolveSize(size, widthMeasureSpec), resolveSize(size, heightMeasureSpec))
    }

    override fun onDraw(canvas: Canvas) {
        val step = width / 3f
        // A dot's full radius is 80% of half the smaller of its share of the width and the height,
        // so a 120x40 px view gives a 16 px radius.
        val maxRadius = minOf(step, height.toFloat()) / 2f * 0.8f
        // sin(pi*x) for x in [0, 1) stays within [0, 1], so scale runs from 0.5 to 1. The +1f
        // keeps the remainder from going negative.
        for (i in 0 until 3) {
            // Each dot lags a third of a cycle behind the one before it.
            val scale = 0.5f + 0.5f * sin(Math.PI * ((phase + 1f - i / 3f) % 1f)).toFloat()
            canvas.drawCircle(step * i + step / 2f, height / 2f, maxRadius * scale, paint)
        }
    }
}
