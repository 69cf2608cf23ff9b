/*
 * Reports the on-screen visible height of one view to a callback each time its view tree finishes
 * a layout pass. attach stores the view and callback and registers this object as the global
 * layout listener. detach unregisters it and drops both, so later layout callbacks return early.
 */
package app.chat.config

import android.graphics.Rect
import android.util.Log
import android.view.View
import android.view.ViewTreeObserver

class GlobalLayoutWatcher : ViewTreeObserver.OnGlobalLayoutListener {

    private var view: View? = null
    private var action: ((visibleHeight: Int) -> Unit)? = null

    fun attach(view: View, action: (visibleHeight: Int) -> Unit) {
        this.view = view
        this.action = action
        view?.viewTreeObserver?.addOnGlobalLayoutListener(this)
    }

    fun detach() {
        Log.d("GlobalLayoutListener", "view is null: ${view == null}")

        view?.viewTreeObserver?.removeOnGlobalLayoutListener(this)

        action = null
        view = null
    }

    override fun onGlobalLayout() {
        view ?: return

        // A dead observer only gets the listener removed; a missing one still reports the height
        val observer = view?.viewTreeObserver
        if (observer != null && !observer.isAlive) {
            view?.viewTreeObserver?.removeOnGlobalLayoutListener(this)
            return
        }

        val visibleRect = Rect()
        view?.getGlobalVisibleRect(visibleRect)

        // The height is the span of the global visible rectangle, so top 200 and bottom 900 give
        // 700.
        val visibleHeight = visibleRect.bottom - visibleRect.top
        action?.invoke(visibleHeight)
    }
}
