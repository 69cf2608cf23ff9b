/*
 * Draws a filled triangle in the view's color, with an optional drawable icon near the
 * bottom-right corner. Color and icon come from XML attributes at construction or from the two
 * public properties, whose setters each trigger a redraw. onSizeChanged computes the path and icon
 * geometry that onDraw reads, so nothing is drawn before the first size pass.
 */
package com.synevik.agent.views

import android.content.Context
import android.content.res.TypedArray
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Path
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.View
import androidx.core.content.ContextCompat
import com.synevik.agent2.R

internal class TriangleShapeView : View {

    var color: Int = 0xFFF2C04A.toInt()
        set(value) {
            field = value
            invalidate()
        }

    var iconResource: Int = R.drawable.ic_mail_private
        set(value) {
            field = value

            // If the resource cannot be loaded, icon becomes null and onDraw skips it.
            icon = try {
                ContextCompat.getDrawable(context, value)
            } catch (ex: Exception) {
                null
            }

            invalidate()
        }

    private val trianglePath = Path()
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)
    private var minSize: Int = 0
    private var icon: Drawable? = null
    private var iconSize: Int = 0
    private var iconX: Float = 0f
    private var iconY: Float = 0f

    /**
     * With no attributes the icon stays null, because the property's initial value does not run
     * its setter.
     */
    constructor(context: Context) : super(context) {
        loadAttributes(context, null)
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        loadAttributes(context, attrs)
    }

    constructor(context: Context, attrs: AttributeSet, defStyle: Int) : super(context, attrs, defStyle) {
        loadAttributes(context, attrs)
    }

    private fun applyAttributes(a: TypedArray) {
        // Assigning through the properties runs their setters, so the drawable is loaded here.
        iconResource = a.getResourceId(R.styleable.TriangleShapeView_hc_icon, R.drawable.ic_mail_private)
        color = a.getColor(R.styleable.TriangleShapeView_hc_color, 0xFFF2C04A.toInt())
    }

    private fun loadAttributes(context: Context, attrs: AttributeSet?) {
        if (attrs != null) {
            // The TypedArray is recycled in the finally block even if reading an attribute throws.
            val a: TypedArray = context.theme.obtainStyledAttributes(attrs, R.styleable.TriangleShapeView, 0, 0)
            try {
                applyAttributes(a)
            } finally {
                a.recycle()
            }
        }
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)

        paint.color = color
        canvas.drawPath(trianglePath, paint)

        icon?.let {
            canvas.save()
            canvas.translate(iconX, iconY)
            // Bounds are set on every draw because iconSize changes whenever the view is resized.
            it.setBounds(0, 0, iconSize, iconSize)
            it.draw(canvas)
            canvas.restore()
        }
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)

        trianglePath.reset()
        trianglePath.moveTo(0f, h.toFloat())
        trianglePath.lineTo(w.toFloat(), h.toFloat())
        // (w, w) lies on the right edge between (w, h) and (w, 0), so the filled shape is the
        // lower-right triangle.
        trianglePath.lineTo(w.toFloat(), w.toFloat())
        trianglePath.lineTo(w.toFloat(), 0f)
        trianglePath.close()

        minSize = width.coerceAtMost(height)

        // Icon is placed near the bottom-right corner, inset by 12% of the view size
        iconSize = (minSize / 2.5f).toInt()
        // For a 100x80 view, minSize is 80 and iconSize is 32, so iconX = 100 − 32 − 12 = 56 and
        // iconY = 80 − 32 − 9.6 = 38.4.
        iconX = width - iconSize - width * 0.12f
        iconY = height - iconSize - height * 0.12f
    }
}
