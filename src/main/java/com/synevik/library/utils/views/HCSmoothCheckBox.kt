package com.synevik.library.utils.views

import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.util.AttributeSet
import android.view.View
import android.widget.Checkable

/**
 * Round check box of the pickers: a filled circle with a tick when checked, an outlined circle
 * otherwise; setChecked(checked, true) fades between the two. Every change of state is reported
 * to the OnCheckedChangeListener. Clicks are left to the caller.
 */
class HCSmoothCheckBox @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr), Checkable {

    interface OnCheckedChangeListener {
        fun onCheckedChanged(checkBox: HCSmoothCheckBox, isChecked: Boolean)
    }

    private var checked = false
    private var fill = 0f
    private var listener: OnCheckedChangeListener? = null
    private val stroke = resources.displayMetrics.density * 2
    private val circlePaint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val tickPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.STROKE
        strokeWidth = stroke
        strokeCap = Paint.Cap.ROUND
        color = Color.WHITE
    }
    private val tick = Path()
    var checkedColor = Color.parseColor("#FB4668")

    fun setOnCheckedChangeListener(listener: OnCheckedChangeListener?) {
        this.listener = listener
    }

    override fun isChecked(): Boolean = checked

    override fun toggle() = setChecked(!checked)

    override fun setChecked(checked: Boolean) = setChecked(checked, false)

    fun setChecked(checked: Boolean, animate: Boolean) {
        if (this.checked == checked) return
        this.checked = checked
        val target = if (checked) 1f else 0f
        if (animate) {
            ValueAnimator.ofFloat(fill, target).apply {
                duration = 200
                addUpdateListener { fill = it.animatedValue as Float; invalidate() }
                start()
            }
        } else {
            fill = target
            invalidate()
        }
        listener?.onCheckedChanged(this, checked)
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val size = (resources.displayMetrics.density * 24).toInt()
        setMeasuredDimension(resolveSize(size, widthMeasureSpec), resolveSize(size, heightMeasureSpec))
    }

    override fun onDraw(canvas: Canvas) {
        val cx = width / 2f
        val cy = height / 2f
        val r = minOf(cx, cy) - stroke
        circlePaint.style = Paint.Style.STROKE
        circlePaint.strokeWidth = stroke
        circlePaint.color = Color.LTGRAY
        canvas.drawCircle(cx, cy, r, circlePaint)
        if (fill <= 0f) return
        circlePaint.style = Paint.Style.FILL
        circlePaint.color = checkedColor
        canvas.drawCircle(cx, cy, r * fill, circlePaint)
        tick.reset()
        tick.moveTo(cx - r * 0.45f, cy)
        tick.lineTo(cx - r * 0.1f, cy + r * 0.35f)
        tick.lineTo(cx + r * 0.45f, cy - r * 0.3f)
        tickPaint.alpha = (255 * fill).toInt()
        canvas.drawPath(tick, tickPaint)
    }
}
