/*
 * Follows how much of a RecyclerView's end item is visible while scrolling, as a fraction from 0
 * to 1. It can show or hide a view from that fraction.
 */
package app.ui.extensions

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

fun RecyclerView.bindVisibilityToScroll(
    target: View?,
    isEnabled: Boolean
) {
    // isEnabled is read only when the listener is attached; when false, the listener is still
    // added but does nothing.
    addScrollProgressListener { progress ->
        if (!isEnabled) return@addScrollProgressListener

        target?.visibility = when {
            // The view shows only when more than 95% of the tracked item is visible; 0.9 hides it.
            progress > 0.95f -> View.VISIBLE
            else -> View.GONE
        }
    }
}

fun RecyclerView.addScrollProgressListener(
    onProgress: (Float) -> Unit
) {
    this.addOnScrollListener(object : RecyclerView.OnScrollListener() {
        override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
            super.onScrolled(recyclerView, dx, dy)

            // Throws if the layout manager is not a LinearLayoutManager. It tracks item 0 or the
            // last item, depending on reverseLayout.
            val manager = this@addScrollProgressListener.layoutManager as LinearLayoutManager
            val view = if (manager.reverseLayout) {
                manager.findViewByPosition(0)
            } else {
                manager.findViewByPosition(
                    this@addScrollProgressListener.adapter?.itemCount?.minus(1) ?: 0
                )
            }

            if (view != null) {
                val r = Rect()
                getHitRect(r)
                // r holds the item's locally visible part; an item 200 pixels tall with r.bottom
                // at 150 gives 0.75.
                view.getLocalVisibleRect(r)

                val progress = (r.bottom / view.height.toFloat()).coerceIn(0f, 1f)
                onProgress(progress)
            } else {
                // When the tracked item is not laid out, for example scrolled far away, progress
                // is reported as 0.
                onProgress(0f)
            }
        }
    })
}

fun RecyclerView.removeItemAnimator() {
    this.setItemAnimator(null)
}
