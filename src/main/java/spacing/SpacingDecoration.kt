/*
 * Adds space above each RecyclerView row, asking the SpacingProvider for a pixel amount by adapter
 * position. The left, right and bottom offsets are left untouched.
 */
package spacing

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView

class SpacingDecoration(private val provider: SpacingProvider) : RecyclerView.ItemDecoration() {

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val position = parent.getChildAdapterPosition(view)

        outRect.top = provider.getTopSpacing(position)
    }

    interface SpacingProvider {

        fun getTopSpacing(position: Int): Int
    }
}
