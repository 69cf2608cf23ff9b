/*
 * A ViewPager that ignores touch, so pages change only through code, and whose page animations
 * take a fixed time. Construction swaps in FixedScroller by reflection; if that fails, the stack
 * trace is printed and the stock scroller is kept. DepthPageTransformer shifts each page's
 * children sideways according to the page position.
 */
package com.synevik.agent.views

import android.content.Context
import android.content.res.Resources
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.animation.DecelerateInterpolator
import android.widget.Scroller
import androidx.viewpager.widget.ViewPager

class NonSwipableViewPager : ViewPager {
    constructor(context: Context): super(context) {
        initScroller()
    }

    // Replaces ViewPager's private scroller with one using a fixed duration
    private fun initScroller() {
        try {
            val mScroller = ViewPager::class.java.getDeclaredField("mScroller")
            mScroller.isAccessible = true
            mScroller.set(this, FixedScroller(context))
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    constructor(context: Context, attrs: AttributeSet): super(context, attrs) {
        initScroller()
    }

    /**
     * Returning false from both touch handlers lets children receive touches while the pager never
     * takes a swipe.
     */
    override fun onInterceptTouchEvent(event: MotionEvent): Boolean {
        return false
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        return false
    }

    inner class FixedScroller(context: Context) : Scroller(context, DecelerateInterpolator()) {
        override fun startScroll(startX: Int, startY: Int, dx: Int, dy: Int, duration: Int) {
            // Whatever duration the pager asks for, every scroll lasts 700 ms and decelerates.
            super.startScroll(startX, startY, dx, dy, 700)
        }
    }

    class DepthPageTransformer : ViewPager.PageTransformer {

        override fun transformPage(view: View, position: Float) {
            val scrWidth = Resources.getSystem().displayMetrics.widthPixels.toFloat()

            val viewGroup = view as ViewGroup
            val childCount = viewGroup.childCount
            // This is integer division: 2 children give 2, 5 give 1, and more than 5 give 0, so
            // nothing shifts. With 3 children, position 0.5 and width 1080, child 2 moves 1080 and
            // child 1 moves 540, while child 0 never moves.
            val scale = 5 / childCount
            var i = childCount - 1
            while (i >= 1) {
                viewGroup.getChildAt(i).translationX =
                    scrWidth * position * i * scale
                i--
            }
        }
    }

    companion object {

    }
}
