package ui.scroll

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

/**
 * Reports `true` once the list has been scrolled down by more than [threshold], and `false`
 * at the start of the list or once it has been scrolled back up by more than [threshold].
 */
internal class ScrollThresholdListener(private val threshold: Float,
                                       private val callback: ((hide: Boolean) -> Unit)?) :
        RecyclerView.OnScrollListener() {
    private var scrolledDistance: Float = 0f

    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
        super.onScrolled(recyclerView, dx, dy)
        val layoutManager = recyclerView.layoutManager as LinearLayoutManager
        when {
            // At the start of the list this reports false on every scroll event and leaves the
            // accumulated distance unchanged.
            layoutManager.findFirstCompletelyVisibleItemPosition() == 0 -> callback?.invoke(false)

            dy > 0 -> {
                scrolledDistance += dy
                if (scrolledDistance > threshold) {
                    scrolledDistance = 0f
                    callback?.invoke(true)
                }
            }

            else -> {
                // Upward scrolls subtract from any downward distance not yet reported. With
                // threshold 100, down 60 then up 180 gives -120 and reports false.
                scrolledDistance += dy
                if (scrolledDistance < -threshold) {
                    callback?.invoke(false)
                    scrolledDistance = 0f
                }
            }
        }
    }
}
