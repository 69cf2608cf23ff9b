package app.ui.target

import android.view.View

/**
 * an [ViewTarget] that can be reset
 */
interface ResettableViewTarget<out T : View> : ViewTarget<T> {
    /**
     * release the current image for the target
     */
    fun release()
}
