/*
 * Draws a drawable in the gaps between adjacent list items and reserves room for it before every
 * item except the one at adapter position 0. getItemOffsets reads the LinearLayoutManager
 * orientation into a shared field each time it runs, and onDraw uses that field to pick vertical
 * dividers for horizontal lists or horizontal dividers for vertical lists. setOrientation can set
 * that field before the first layout. An optional tint, height override and position filter change
 * how and where dividers appear.
 */
package decoration

import android.graphics.Canvas
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.graphics.Rect
import android.graphics.drawable.Drawable
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

/**
 * A decoration that draws dividers between list items based on the orientation.
 *
 */
class DividerDecoration(
    private var divider: Drawable,
    private val startInset: Int,
    private val endInset: Int,
    private var tintColor: Int?,
    private var dividerHeight: Int?,
    private var filter: Filter2?
) : RecyclerView.ItemDecoration() {

    /**
     * 0 equals LinearLayoutManager.HORIZONTAL, so until an orientation is read or set, onDraw
     * draws vertical dividers.
     */
    private var orientation: Int = 0

    private fun drawVertical(c: Canvas, parent: RecyclerView) {
        val top = parent.paddingTop
        val bottom = parent.height - parent.paddingBottom
        tintColor?.let { color ->
            divider.colorFilter = PorterDuffColorFilter(color, PorterDuff.Mode.SRC_ATOP)
        }
        // Stops before the last visible child, so no divider follows it, and with zero children
        // the range is empty.
        for (i in 0 until parent.childCount - 1) {
            // Here the filter gets the adapter position, as drawHorizontal passes it too.
            val child: View = parent.getChildAt(i)
            if (filter == null || filter!!.shouldDraw(parent.getChildAdapterPosition(child))) {
                val params = child.layoutParams as RecyclerView.LayoutParams
                // With child.right 100, rightMargin 4, startInset 2 and an intrinsic width of 1
                // with endInset 2, the divider spans x 106 to 109.
                val dividerLeft = child.right + params.rightMargin + startInset
                val dividerRight = dividerLeft + divider.intrinsicWidth + endInset
                divider.setBounds(dividerLeft, top, dividerRight, bottom)
                divider.draw(c)
            }
        }
    }

    private fun drawHorizontal(c: Canvas, parent: RecyclerView) {
        // The insets shrink the line horizontally, inside the list padding.
        val left = parent.paddingLeft + startInset
        val right = parent.width - parent.paddingRight - endInset
        tintColor?.let { color ->
            divider.colorFilter = PorterDuffColorFilter(color, PorterDuff.Mode.SRC_ATOP)
        }
        for (i in 0 until parent.childCount - 1) {
            val child: View = parent.getChildAt(i)
            if (filter == null || filter!!.shouldDraw(parent.getChildAdapterPosition(child))) {
                val params = child.layoutParams as RecyclerView.LayoutParams
                val dividerTop = child.bottom + params.bottomMargin
                // For a child bottom of 50, no margin, dividerHeight null and an intrinsic height
                // of 2, the divider spans y 50 to 52.
                val dividerBottom: Int = dividerTop + (dividerHeight ?: divider.intrinsicHeight)
                divider.setBounds(left, dividerTop, right, dividerBottom)
                divider.draw(c)
            }
        }
    }

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        super.getItemOffsets(outRect, view, parent, state)
        // The first item gets no leading gap, so space appears only between items, and orientation
        // is not refreshed on this path.
        if (parent.getChildAdapterPosition(view) == 0) {
            return
        }
        // The cast throws if the list uses a layout manager that is not a LinearLayoutManager.
        orientation = (parent.layoutManager as LinearLayoutManager).orientation
        if (orientation == LinearLayoutManager.HORIZONTAL) {
            outRect.left = divider.intrinsicWidth
        } else if (orientation == LinearLayoutManager.VERTICAL) {
            outRect.top = divider.intrinsicHeight
        }
    }

    override fun onDraw(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        if (orientation == LinearLayoutManager.HORIZONTAL) {
            drawVertical(c, parent)
        } else if (orientation == LinearLayoutManager.VERTICAL) {
            drawHorizontal(c, parent)
        }
    }

    /**
     * Receives the adapter position, which is RecyclerView.NO_POSITION (-1) for a child that has
     * no adapter position.
     */
    interface Filter2 {
        fun shouldDraw(itemPosition: Int): Boolean
    }

    fun setOrientation(orientation: Int) {
        this.orientation = orientation
    }

}
