package drawables

import android.content.res.ColorStateList
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable

/**
 * Builds a rectangle drawable: fill colour, corner radius, optional stroke, and an optional
 * pressed colour that the fill turns to while the view is pressed.
 */
class ShapeBuilder {
    private var fill = 0
    private var pressed: Int? = null
    private var radius = 0f
    private var strokeWidth = 0
    private var strokeColor = 0

    /** The shape is always a rectangle; kept for the builder chains that name it. */
    fun rectangle() = this

    /** Same as rectangle(). */
    fun shape() = this

    /** No corner radius, no stroke, no pressed colour. */
    fun setDefaults() = apply {
        radius = 0f
        strokeWidth = 0
        pressed = null
    }

    fun solidColor(color: Int) = apply { fill = color }

    /** Same as solidColor. */
    fun fillColor(color: Int) = solidColor(color)

    /** Same as solidColor. */
    fun setColor(color: Int) = solidColor(color)

    fun setPressedColor(color: Int) = apply { pressed = color }

    fun cornerRadius(radius: Int) = apply { this.radius = radius.toFloat() }

    fun strokeWidth(width: Int) = apply { strokeWidth = width }

    fun strokeColor(color: Int) = apply { strokeColor = color }

    fun build(): Drawable = GradientDrawable().apply {
        shape = GradientDrawable.RECTANGLE
        cornerRadius = radius
        val pressedColor = pressed
        color = if (pressedColor == null) {
            ColorStateList.valueOf(fill)
        } else {
            ColorStateList(
                arrayOf(intArrayOf(android.R.attr.state_pressed), intArrayOf()),
                intArrayOf(pressedColor, fill)
            )
        }
        if (strokeWidth > 0) setStroke(strokeWidth, strokeColor)
    }
}
