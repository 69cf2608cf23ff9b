/*
 * Accumulates vertical scroll distance on a RecyclerView that uses a LinearLayoutManager and
 * reports through the optional callback. It reports true each time downward travel exceeds
 * threshold, and false after upward travel exceeds it or while the first item is fully visible.
 */
package scroll

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

class ScrollThresholdListener(
    private val threshold: Float,
    private val callback: ((Boolean) -> Unit)?,
) : RecyclerView.OnScrollListener() {
    private var scrolledDistance = 0f
    private var thresholdReached = false

    companion object {}

    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
        super.onScrolled(recyclerView, dx, dy)

        // Throws unless the layout manager is a LinearLayoutManager.
        val layoutManager = recyclerView.layoutManager as LinearLayoutManager

        when {
            // Checked first, so at the top every scroll event reports false, whatever the
            // direction, without resetting the accumulator.
            layoutManager.findFirstCompletelyVisibleItemPosition() == 0 -> // scrolling to the very top
            {
                thresholdReached = false
                callback?.invoke(false)
            }

            dy > 0 -> {  // scrolling down
                scrolledDistance += dy.toFloat()
                // With threshold 100, dy values of 60 then 50 reach 110, which reports true and
                // resets. Up and down share this accumulator, and a dy of zero falls to the up
                // branch.
                if (scrolledDistance > threshold) {
                    scrolledDistance = 0f
                    thresholdReached = true
                    callback?.invoke(true)
                }
            }

            else -> { // scrolling up
                scrolledDistance += dy.toFloat()
                if (scrolledDistance < -threshold) {
                    thresholdReached = false
                    callback?.invoke(false)
                    scrolledDistance = 0f
                }
            }
        }
    }
}
