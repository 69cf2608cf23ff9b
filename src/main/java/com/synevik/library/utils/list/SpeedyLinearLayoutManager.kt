/*
 * LinearLayoutManager whose smoothScrollToPosition uses SpeedyScroller instead of the default
 * scroller, so programmatic smooth scrolls run at that scroller's speed. All other layout and
 * scrolling behaviour is inherited unchanged.
 */
package com.synevik.library.utils.list

import android.content.Context
import android.util.AttributeSet
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

class SpeedyLinearLayoutManager : LinearLayoutManager {
    constructor(context: Context?, orientation: Int, reverseLayout: Boolean) : super(context, orientation, reverseLayout)
    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int, defStyleRes: Int) : super(context, attrs, defStyleAttr, defStyleRes)
    companion object;

    override fun smoothScrollToPosition(recyclerView: RecyclerView, state: RecyclerView.State, position: Int) {
        val linearSmoothScroller = SpeedyScroller(recyclerView.context)
        // The target must be set before startSmoothScroll. The passed RecyclerView.State is not
        // used.
        linearSmoothScroller.targetPosition = position
        startSmoothScroll(linearSmoothScroller)
    }
}
