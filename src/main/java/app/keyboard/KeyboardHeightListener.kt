/*
 * Reports, after each global layout pass, the height left outside a view's visible window frame.
 * attach stores the view and callback and registers for layout events, while detach unregisters
 * and clears both. onGlobalLayout returns early once the view is cleared, and unregisters when its
 * tree observer is dead.
 */
package app.keyboard

import android.graphics.Rect
import android.util.Log
import android.view.View
import android.view.ViewTreeObserver

class KeyboardHeightListener : ViewTreeObserver.OnGlobalLayoutListener {

    private var heightCallback: ((Int) -> Unit)? = null
    private var observedView: View? = null

    fun attach(view: View, action: (Int) -> Unit) {
        observedView = view
        heightCallback = action

        observedView?.viewTreeObserver?.addOnGlobalLayoutListener(this)
    }

    fun detach() {
        Log.d("GlobalLayoutListener", "view is null: ${observedView == null}")
        observedView?.viewTreeObserver?.removeOnGlobalLayoutListener(this)
        heightCallback = null
        observedView = null
    }

    override fun onGlobalLayout() {
        val view = observedView ?: return

        if (view.viewTreeObserver?.isAlive == false) {
            view.viewTreeObserver?.removeOnGlobalLayoutListener(this)
            return
        }

        val frame = android.graphics.Rect()
        view.getWindowVisibleDisplayFrame(frame)

        // For example, a root view 2000 high with a visible frame from top 80 to bottom 1200 gives
        // 2000 - 1200 - 80 = 720.
        val height = (view.rootView?.height ?: 0) - frame.bottom - frame.top
        heightCallback?.invoke(height)
    }

}
