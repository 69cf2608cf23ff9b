/*
 * Moves its children with a vertical drag and, on release, either finishes the host activity or
 * animates them back. onInterceptTouchEvent records where the touch began and takes over the
 * gesture once a single finger has moved past the touch slop. onTouchEvent then offsets every
 * child by the distance from that start.
 */
package com.synevik.library.utils.views.swipe_back

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.ViewConfiguration
import android.widget.FrameLayout
import kotlin.math.abs

/**
 * Layout of a full-screen preview that follows a vertical drag of its content and closes its
 * activity when the content is dragged away by a quarter of its height; a shorter drag springs back.
 */
class SwipeBackLayout @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null
) : FrameLayout(context, attrs) {

    private val touchSlop = ViewConfiguration.get(context).scaledTouchSlop
    private var downY = 0f
    private var dragging = false

    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        when (ev.actionMasked) {
            MotionEvent.ACTION_DOWN -> { downY = ev.rawY; dragging = false }
            // With more than one pointer down, no drag is started and the children keep the
            // gesture.
            MotionEvent.ACTION_MOVE -> if (ev.pointerCount == 1 && abs(ev.rawY - downY) > touchSlop) dragging = true
        }
        return dragging
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        val dy = event.rawY - downY
        when (event.actionMasked) {
            MotionEvent.ACTION_MOVE -> moveContent(dy)
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                dragging = false
                // The threshold is a quarter of the layout's height: at 2000 px, a 600 px drag
                // either way finishes the activity and a 300 px one springs back.
                if (abs(dy) > height / 4f) findActivity()?.finish() else moveContent(0f, animate = true)
            }
        }
        return true
    }

    private fun moveContent(dy: Float, animate: Boolean = false) {
        for (i in 0 until childCount) {
            val child = getChildAt(i)
            if (animate) child.animate().translationY(dy).start() else child.translationY = dy
        }
    }

    private fun findActivity(): Activity? {
        var c = context
        // Walks the wrapper chain until an Activity turns up. If there is none, the result is null
        // and no finish happens.
        while (c is ContextWrapper) {
            if (c is Activity) return c
            c = c.baseContext
        }
        return null
    }
}
