package app.ui.target

import android.graphics.drawable.Drawable

/**
 * Only onLoadFailed and onResourceReady must be implemented; onLoadStarted does nothing by
 * default.
 */
interface ImageTarget {
    /**
     * Image loading process started
     * @param placeholder placeholder image to use
     */
    fun onLoadStarted(placeholder: Drawable?) {
    }

    /**
     * Loading failed
     *
     * @param errorDrawable drawable to use as fallback for failed loads
     */
    fun onLoadFailed(errorDrawable: Drawable?)

    /**
     * Loading successful
     *
     * @param result loaded image
     */
    fun onResourceReady(result: Drawable?)
}
