/*
 * Draws an online-status badge as three concentric filled circles (outer ring, border ring, status
 * dot) centered in the largest square that fits the canvas. The view starts GONE. setOnline
 * records the state and, when asked, updateVisibility picks show or hide, which scale the view
 * between 0 and 1 over 200 ms and set its visibility. Widths and border color come from layout
 * attributes in init, and setColors replaces the three colors. onDraw recomputes size, offsets and
 * radius from the canvas on every pass and then copies the current colors into the paints before
 * drawing. Instance state carries the default color, fill color and default widths through
 * SavedState.
 */
package com.synevik.library.utils.views.toolbar.avatar_view

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.content.Context
import android.content.res.TypedArray
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Rect
import android.os.Parcel
import android.os.Parcelable
import android.util.AttributeSet
import android.view.View
import androidx.core.content.ContextCompat
import app.ui.extensions.getDimensionPixelSize as getDimensionPixelSize2
import resources.ColorRes
import resources.ResDimen
import resources.StyleableRes

class HCOnlineView : View {

    /**
     * Last state given to setOnline; updateVisibility reads it to choose between show and hide.
     */
    private var online: Boolean = false

    /**
     * Fallback values that applyAttributes uses when the layout leaves an attribute unset.
     */
    private var defaultColor = ContextCompat.getColor(context, ColorRes.onlineViewDefaultColor)
    private var fillColor = Color.parseColor("#5ad782")

    private var defaultBorderWidth = context.getDimensionPixelSize2(ResDimen.onlineViewBorderWidth)
    private var defaultOutlineWidth = context.getDimensionPixelSize2(ResDimen.onlineViewOutlineWidth)

    // Drawing parameters; widths and border color can be set in layout
    var borderWidth: Int = defaultBorderWidth
    var outlineWidth: Int = defaultOutlineWidth
    /**
     * These three colors are copied into the paints at the start of each onDraw, so a change
     * through setColors shows on the next draw.
     */
    private var borderColor = Color.parseColor("#ffffff")
    private var outerColor = Color.parseColor("#ffffff")
    private var onlineColor = Color.parseColor("#5ad782")

    // Paints
    private val outerPaint = Paint()
    private val borderPaint = Paint()
    private val statusPaint = Paint()


    // Layout computed parameters
    private var size: Int = 0
    /**
     * Radius of the status dot: half of the square's side after both border and outline widths are
     * taken off each side.
     */
    private var innerRadius = 0
    /**
     * Offsets that center the drawing square inside a non-square canvas.
     */
    private var offsetX: Int = 0
    private var offsetY: Int = 0

    /**
     * Parcels four ints; the Parcel constructor must read them in the same order writeToParcel
     * writes them: defaultColor, fillColor, defaultBorderWidth, defaultOutlineWidth.
     */
    class SavedState : BaseSavedState {
        var defaultColor: Int = 0
        var fillColor: Int = 0
        var defaultBorderWidth: Int = 0
        var defaultOutlineWidth: Int = 0

        constructor(superState: Parcelable?) : super(superState)

        constructor(`in`: Parcel?) : super(`in`) {
            // A null Parcel leaves all four fields at 0.
            if (`in` == null) {
                return
            }
            defaultColor = `in`.readInt()
            fillColor = `in`.readInt()
            defaultBorderWidth = `in`.readInt()
            defaultOutlineWidth = `in`.readInt()
        }

        override fun writeToParcel(out: Parcel, flags: Int) {
            super.writeToParcel(out, flags)
            out.writeInt(defaultColor)
            out.writeInt(fillColor)
            out.writeInt(defaultBorderWidth)
            out.writeInt(defaultOutlineWidth)
        }

        override fun describeContents(): Int {
            return 0
        }

        /**
         * Named CREATOR because Parcelable requires a creator field by that name to rebuild
         * SavedState from a Parcel.
         */
        companion object CREATOR : Parcelable.Creator<SavedState> {

            override fun createFromParcel(`in`: Parcel): SavedState {
                return SavedState(`in`)
            }

            override fun newArray(size: Int): Array<SavedState?> {
                return arrayOfNulls(size)
            }

        }
    }

    /**
     * Every constructor ends in init, so visibility and paint setup do not depend on which one is
     * used.
     */
    constructor(context: Context) : super(context) {
        init(context, null)
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        init(context, attrs)
    }

    constructor(context: Context, attrs: AttributeSet, defStyle: Int) : super(context, attrs, defStyle) {
        init(context, attrs)
    }

    constructor(context: Context, attrs: AttributeSet, defStyle: Int, defStyleRes: Int) : super(context, attrs, defStyle) {
        init(context, attrs)
    }

    /**
     * The border color falls back to defaultColor rather than to the white initial value of
     * borderColor.
     */
    private fun applyAttributes(a: TypedArray) {
        borderColor = a.getColor(StyleableRes.HCOnlineView_borderColor, defaultColor)
        borderWidth = a.getDimensionPixelSize(StyleableRes.HCOnlineView_borderWidth, defaultBorderWidth)
        outlineWidth = a.getDimensionPixelSize(StyleableRes.HCOnlineView_outlineWidth, defaultOutlineWidth)
    }

    private fun init(context: Context, attrs: AttributeSet?) {
        // Starts hidden, so the badge appears only after show runs.
        visibility = View.GONE

        // With no attributes, as from the one-argument constructor, the widths keep their
        // defaults; recycle runs in finally even if reading an attribute throws.
        attrs?.let {
            val a = context.theme.obtainStyledAttributes(it, StyleableRes.HCOnlineView, 0, 0)

            try {
                applyAttributes(a)
            } finally {
                a.recycle()
            }
        }

        // All three paints are anti-aliased fills; the rings come from drawing smaller circles
        // over larger ones, not from stroke widths.
        borderPaint.isAntiAlias = true
        borderPaint.style = Paint.Style.FILL
        borderPaint.color = borderColor

        outerPaint.isAntiAlias = true
        outerPaint.style = Paint.Style.FILL
        outerPaint.color = borderColor

        statusPaint.isAntiAlias = true
        statusPaint.style = Paint.Style.FILL
        statusPaint.color = onlineColor

    }

    /**
     * Caps borderWidth at a third of the side, e.g. size 30 with border 12 becomes 10; the public
     * property itself is overwritten, so the cap persists.
     */
    private fun clampBorderWidth() {
        if (size / 3 < borderWidth) {
            borderWidth = size / 3
        }
    }

    /**
     * Worked example: a 40x30 canvas gives minLength 30, offsetX 5, offsetY 0; with border 2 and
     * outline 1, radius = 30 - 4 - 2 = 24 and innerRadius = 12 (integer division).
     */
    private fun computeLayout(canvas: Canvas) {
        val height = canvas.height
        val width = canvas.width

        val minLength = Math.min(width, height)

        size = minLength
        offsetX = (width - minLength) / 2
        offsetY = (height - minLength) / 2

        clampBorderWidth()
        val radius = minLength - (borderWidth * 2) - (outlineWidth * 2)
        innerRadius = radius / 2

        val clipBounds = Rect(0, 0, size, size)

        clampBorderWidth()
    }

    fun hide() {
        // Already gone: skip, so no shrink animation runs on a hidden view.
        if (this.visibility == View.GONE) {
            return
        }

        this.animate()
            .scaleY(0f)
            .scaleX(0f)
            .setDuration(200)
            .setListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator) {
                    super.onAnimationEnd(animation)
                    // Visibility becomes GONE only once the 200 ms shrink finishes, so the view
                    // stays laid out while it animates.
                    visibility = View.GONE
                }
            })
            .start()
    }

    /**
     * Redraws whenever the drawable state changes.
     */
    override fun drawableStateChanged() {
        super.drawableStateChanged()
        invalidate()
    }

    /**
     * The write locks on this view instance; with needUpdate false the visibility stays as it is
     * until updateVisibility is called.
     */
    @Synchronized
    fun setOnline(online: Boolean, needUpdate: Boolean) {
        this.online = online

        if (needUpdate) {
            updateVisibility()
        }
    }

    fun updateVisibility() {
        if (online) {
            show()
        } else {
            hide()
        }
    }

    /**
     * Only stores the colors and invalidates; onDraw applies them to the paints.
     */
    fun setColors(borderColor: Int, outerColor: Int, onlineColor: Int) {
        this.borderColor = borderColor
        this.outerColor = outerColor
        this.onlineColor = onlineColor

        invalidate()
    }

    /**
     * Resolves color resource ids against this view's context before passing them to setColors.
     */
    fun setColorRes(borderColorId: Int, outerColorId: Int, onlineColorId: Int) {
        setColors(
            ContextCompat.getColor(context, borderColorId),
            ContextCompat.getColor(context, outerColorId),
            ContextCompat.getColor(context, onlineColorId)
        )
    }




    /**
     * Does nothing if already VISIBLE at full scale; otherwise it grows from scale 0 to 1 over 200 ms.
     */
    fun show() {
        // Checking scaleX too means a view still VISIBLE but partway through a hide restarts its
        // growth.
        if (this.visibility == View.VISIBLE && this.scaleX == 1f) {
            return
        }

        // Clearing the listener before cancel keeps a pending hide from running its end callback
        // and setting GONE after this show has made the view visible.
        this.animate().setListener(null).cancel()
        this.visibility = View.VISIBLE
        // Starting from scale 0 makes the view grow from nothing even when it was previously shown
        // at full size.
        this.scaleX = 0f
        this.scaleY = 0f

        this.animate()
            .scaleY(1f)
            .scaleX(1f)
            .setDuration(200)
            .setListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator) {
                    super.onAnimationEnd(animation)
                    visibility = View.VISIBLE
                }
            })
            .start()
    }

    override fun onDraw(canvas: Canvas) {
        computeLayout(canvas)
        // An empty canvas gives size 0, and nothing is drawn.
        if (size == 0) {
            return
        }

        borderPaint.color = borderColor
        outerPaint.color = outerColor
        statusPaint.color = onlineColor

        // With the example above (innerRadius 12, border 2, outline 1), the circles share center
        // (15,15) with radii 15, 14 and 12, so the outer circle exactly fills the 30-pixel square.
        val outerCenterPoint = (innerRadius + borderWidth + outlineWidth).toFloat()
        val centerPoint = (innerRadius + borderWidth).toFloat()
        val innerCenterPoint = innerRadius.toFloat()

        // Moves the origin to the top-left of the centered square, so the circle coordinates are
        // relative to that square.
        canvas.translate(offsetX.toFloat(), offsetY.toFloat())

        canvas.drawCircle(outerCenterPoint, outerCenterPoint, outerCenterPoint, outerPaint)
        canvas.drawCircle(outerCenterPoint, outerCenterPoint, centerPoint, borderPaint)
        canvas.drawCircle(outerCenterPoint, outerCenterPoint, innerCenterPoint, statusPaint)
    }

    override fun onRestoreInstanceState(state: Parcelable) {
        // The cast expects the SavedState produced by onSaveInstanceState.
        val ss = state as SavedState
        super.onRestoreInstanceState(ss.superState)

        defaultColor = ss.defaultColor
        fillColor = ss.fillColor
        defaultBorderWidth = ss.defaultBorderWidth
        defaultOutlineWidth = ss.defaultOutlineWidth

        invalidate()
    }

    override fun onSaveInstanceState(): Parcelable? {
        val superState = super.onSaveInstanceState()

        val ss = SavedState(superState)
        ss.defaultColor = defaultColor
        ss.fillColor = fillColor
        ss.defaultBorderWidth = defaultBorderWidth
        ss.defaultOutlineWidth = defaultOutlineWidth

        return ss
    }
}
