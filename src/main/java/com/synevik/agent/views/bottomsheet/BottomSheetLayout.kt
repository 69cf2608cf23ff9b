/*
 * Makes a FrameLayout into a draggable sheet whose vertical translation follows a progress value
 * from 0, where only the peek height shows, to 1, where the sheet sits at its laid-out position.
 * One TouchHandler serves as both touch listener and intercept hook: moves drive dragSheet, and up
 * or cancel runs animateSettle to snap to 0 or 1. Taps are then replayed as clicks through
 * dispatchClickToChildren. Every progress change goes through updateSheetProgress, which adds any
 * translation set from outside and informs the progress listener.
 */
package com.synevik.agent.views.bottomsheet

import android.animation.ValueAnimator
import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import resources.R
import kotlin.math.abs
import kotlin.math.max
import kotlin.math.min

class BottomSheetLayout : FrameLayout {
    private var peekHeight = 0
    var indentTop = 0
    /**
     * Current openness, kept within 0..1 by its callers; 0 leaves only peekHeight visible above
     * the bottom edge.
     */
    private var progress = 0f
    /**
     * Translation owned by the sheet; translationOffset holds what was passed to setTranslationY,
     * and the view's real translation is set to their sum.
     */
    private var sheetTranslation = 0f
    private var translationOffset = 0f
    /**
     * Set by each drag; animateSettle uses it to pick the snap threshold.
     */
    private var swipeUp = false

    private var clickListener: View.OnClickListener? = null
    private var progressListener: ProgressListener? = null

    /**
     * Chosen on each single-finger ACTION_DOWN: true when the sheet starts less than half open, so
     * the drag is read as an opening swipe.
     */
    private var snapOpen = true

    private var animationDuration = 300L
    private val touchHandler = TouchHandler(true)
    var swipable = true
    /**
     * Replaced on each settle; created in initFromAttributes so the first isRunning check has an
     * instance.
     */
    private lateinit var valueAnimator: ValueAnimator

    constructor(context: Context) : super(context) {
        initFromAttributes(null)
    }
    constructor(context: Context, attr: AttributeSet?) : super(context, attr) {
        initFromAttributes(attr)
    }
    constructor(context: Context, attr: AttributeSet?, defAttr: Int) : super(context, attr, defAttr) {
        initFromAttributes(attr)
    }

    private fun updateSheetProgress(progress: Float) {
        this.progress = progress
        // Example: height 700 and peekHeight 100 give 600 px of travel, so progress 0.25 yields a
        // translation of 450; super is called so translationOffset is kept rather than
        // overwritten.
        sheetTranslation = (height - peekHeight) * (1 - progress)
        super.setTranslationY(sheetTranslation + translationOffset)
        progressListener?.onProgressChanged(progress)
    }

    private fun dragSheet(downY: Float, currentY: Float) {
        // Finger travel as a share of the sheet's travel, negative when moving up. An opening drag
        // maps upward movement straight to progress; a closing drag starts from 1 and lowers with
        // downward movement. Example: 600 px travel, sheet closed, finger up 150 px gives ratio
        // -0.25 and progress 0.25.
        val swipeToAlphaRatio = (currentY - downY) / (height - peekHeight)
        val r = if (!snapOpen) {
            swipeUp = false
            max(0f, 1 - swipeToAlphaRatio)
        } else {
            swipeUp = true
            min(1f, -swipeToAlphaRatio)
        }
        updateSheetProgress(max(0f, min(1f, r)))
    }

    private fun animateSettle() {
        if (valueAnimator.isRunning) valueAnimator.cancel()
        // After an opening drag, passing 0.2 is enough to snap open; after a closing drag the
        // sheet snaps shut unless progress stays above 0.8. Duration scales with the remaining
        // distance: from 0.25 toward 1 takes 300 × 0.75 = 225 ms.
        val alpha = if (swipeUp) 0.2f else 0.8f
        val newAnimator: ValueAnimator
        val duration: Long
        if (progress > alpha) {
            duration = (animationDuration * (1 - progress)).toLong()
            newAnimator = ValueAnimator.ofFloat(progress, 1f)
        } else {
            duration = (animationDuration * progress).toLong()
            newAnimator = ValueAnimator.ofFloat(progress, 0f)
        }
        valueAnimator = newAnimator
        valueAnimator.addUpdateListener {
            updateSheetProgress(it.animatedValue as Float)
        }
        valueAnimator.duration = duration
        valueAnimator.start()
    }

    private fun initFromAttributes(attrs: AttributeSet?) {
        context.obtainStyledAttributes(attrs, R.styleable.BottomSheetLayout).run {
            // Styleable entries are read by index: the first sets peekHeight, the second
            // indentTop, the third swipable.
            peekHeight = getDimensionPixelSize(0, 0)
            indentTop = getDimensionPixelSize(1, 0)
            swipable = getBoolean(2, true)

            // One-shot listener for when the view had no height yet: it unregisters itself on the
            // first layout change, derives the peek height from the indent if one is set, and
            // collapses the sheet.
            val listener = object : View.OnLayoutChangeListener {
                override fun onLayoutChange(
                    view: View,
                    p1: Int,
                    p2: Int,
                    p3: Int,
                    p4: Int,
                    p5: Int,
                    p6: Int,
                    p7: Int,
                    p8: Int
                ) {
                    removeOnLayoutChangeListener(this)
                    if (indentTop != 0) {
                        minimumHeight = height - indentTop
                        peekHeight = minimumHeight
                    }
                    updateSheetProgress(0f)
                }

            }
            fun onMeasured() {
                // Without an indent the peek height is at least the current minimumHeight; with
                // one it is height minus indent, which needs a measured height. Example: height
                // 1000 and indentTop 200 give a peek of 800.
                minimumHeight = if (indentTop == 0) minimumHeight.coerceAtLeast(peekHeight) else if (height != 0) height - indentTop else minimumHeight
                peekHeight = minimumHeight
                if (height == 0) {
                    addOnLayoutChangeListener(listener)
                } else {
                    updateSheetProgress(0f)
                }
            }
            post(::onMeasured)
            recycle()
        }
        valueAnimator = ValueAnimator.ofFloat(0f, 1f)
        // Together with onInterceptTouchEvent, this sends both the view's own touches and those
        // aimed at its children to the same handler.
        setOnTouchListener(touchHandler)
    }

    private fun isPointInView(x: Float, y: Float, view: View): Boolean {
        return view.left <= x && view.right >= x && view.top <= y && view.bottom >= y
    }

    private fun notifyClick() {
        clickListener?.onClick(this)
    }

    private fun hitTestChildren(x: Float, y: Float): Boolean {
        return dispatchClickToChildren(x, y, this, 0)
    }

    // Offers the click to the topmost child under the point (recursively), then to this view.
    private fun dispatchClickToChildren(x: Float, y: Float, parent: ViewGroup, level: Int): Boolean {
        // Coordinates are shifted into each ViewGroup's local space before recursing; hit bounds
        // come from left, top, right and bottom, so a child's translation is not counted.
        var index = parent.childCount - 1
        while (index >= 0) {
            val view = parent.getChildAt(index)
            if (isPointInView(x, y, view)) {
                var absorb = false
                if (view is ViewGroup) {
                    val cx = x - view.left
                    val cy = y - view.top
                    if (dispatchClickToChildren(cx, cy, view, level + 1)) absorb = true
                }
                if (!absorb) {
                    if (view.performClick()) absorb = true
                }
                if (absorb) return true
            }
            --index
        }
        return performClick()
    }

    override fun onInterceptTouchEvent(p0: MotionEvent?): Boolean {
        // While swipable, onTouch returns true for every event, so the whole gesture is
        // intercepted from ACTION_DOWN on and children get clicks only through
        // dispatchClickToChildren.
        return touchHandler.onTouch(this, p0 ?: return false)
    }

    override fun setOnClickListener(listener: OnClickListener?) {
        // Kept here instead of passed to super, so taps reach it only through TouchHandler.
        clickListener = listener
    }

    fun setOnProgressListener(listener: ProgressListener?) {
        progressListener = listener
    }

    override fun setTranslationY(translationY: Float) {
        // Stored separately so later progress updates keep adding it on top of the sheet's own
        // offset.
        translationOffset = translationY
        super.setTranslationY(sheetTranslation + translationY)
    }

    private inner class TouchHandler(private val clickOnTap: Boolean) : OnTouchListener {
        /**
         * Limits in raw screen pixels and in milliseconds since ACTION_DOWN.
         */
        private val tapDistanceThreshold = 200
        private val tapTimeThreshold = 400
        private var downX = 0f
        private var downY = 0f
        private var downTime = 0.0

        private fun isTapGesture(x1: Float, x2: Float, y1: Float, y2: Float, t2: Long): Boolean {
            val dx = abs(x1 - x2)
            val dy = abs(y1 - y2)
            val dt = abs(downTime - t2)
            return dx <= tapDistanceThreshold && dy <= tapDistanceThreshold && dt <= tapTimeThreshold
        }

        override fun onTouch(v: View, ev: MotionEvent): Boolean {
            // Returning false here also stops interception, so children handle touches normally
            // when swiping is off.
            if (!swipable) return false
            when (ev.action) {
                MotionEvent.ACTION_DOWN -> {
                    if (ev.pointerCount == 1) {
                        downX = ev.rawX
                        downY = ev.rawY
                        downTime = System.currentTimeMillis().toDouble()
                        snapOpen = progress < 0.5
                    }
                }
                MotionEvent.ACTION_MOVE -> {
                    dragSheet(downY, ev.rawY)
                    invalidate()
                }
                MotionEvent.ACTION_UP -> {
                    val currentX = ev.rawX
                    val currentY = ev.rawY
                    animateSettle()
                    // The sheet settles first; a tap then goes to a child, then to the click listener.
                    if (isTapGesture(downX, currentX, downY, currentY, System.currentTimeMillis())) {
                        // Hit-testing uses ev.x and ev.y, relative to this view, while the tap
                        // test used raw screen coordinates.
                        if (hitTestChildren(ev.x, ev.y)) return true
                        if (clickOnTap && clickListener != null) {
                            notifyClick()
                            return true
                        }
                    }
                }
                MotionEvent.ACTION_CANCEL -> {
                    animateSettle()
                }
            }
            // Every action, including ones not matched above, is reported as consumed.
            return true
        }
    }

    interface ProgressListener {
        fun onProgressChanged(progress: Float)
    }

    /**
     * Wraps the lambda in a ProgressListener, replacing any listener set earlier.
     */
    fun setOnProgressListener(l: (progress: Float) -> Unit) {
        progressListener = object : ProgressListener {
            override fun onProgressChanged(progress: Float) {
                l(progress)
            }
        }
    }
}
