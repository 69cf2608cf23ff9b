package app.ui.target

import android.view.View

/**
 * an [ImageTarget] that is an [View]
 *
 * @param T type of the view
 */
interface ViewTarget<out T : View> : ImageTarget {
    /**
     * View of the target
     */
    val view: T
}
