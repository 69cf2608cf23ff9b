/*
 * Applies per-item spacing from a SpacingProvider through RecyclerView item offsets. For each item
 * it looks up the adapter position and asks the provider for each side, writing only the sides
 * whose flag is true. By default bottom and right resolve through getItemOffset to getItemSize, so
 * one override sets both.
 */
package decoration

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView

class SpacingDecoration(
    private val listener: SpacingProvider,
    val isTop: Boolean = true,
    val isBottom: Boolean = true,
    val isLeft: Boolean = true,
    val isRight: Boolean = true
) : RecyclerView.ItemDecoration() {

    /**
     * Every spacing defaults to 0. If getItemSize returns 8, bottom and right are 8, while top and
     * left are 0.
     */
    interface SpacingProvider {
        fun getTopSpacing(position: Int): Int = 0
        fun getBottomSpacing(position: Int): Int = getItemOffset(position)
        fun getLeftSpacing(position: Int): Int = 0
        fun getRightSpacing(position: Int): Int = getItemOffset(position)
        fun getItemOffset(position: Int): Int = getItemSize(position)
        fun getItemSize(position: Int): Int = 0
    }

    override fun getItemOffsets(
        outRect: Rect,
        view: View,
        parent: RecyclerView,
        state: RecyclerView.State
    ) {
        // May be RecyclerView.NO_POSITION (-1), and the provider receives it unchanged.
        val position = parent.getChildAdapterPosition(view)
        // A side whose flag is false keeps whatever value outRect already held.
        if(isTop) outRect.top = listener.getTopSpacing(position)
        if(isBottom) outRect.bottom = listener.getBottomSpacing(position)
        if(isLeft) outRect.left = listener.getLeftSpacing(position)
        if(isRight) outRect.right = listener.getRightSpacing(position)
    }
}
