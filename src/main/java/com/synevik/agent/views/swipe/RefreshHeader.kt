/*
 * Header view for the SmartSwipeRefresh library that shows a single title line whose text follows
 * the pull state. Each constructor inflates layout_refresh into the view itself. At runtime the
 * title is bound only when the library calls onInit. After that, onStartDragging, onProgress,
 * onDataLoading and onFinish switch the title string through setText, which skips repeats of the
 * resource id already shown.
 */
package com.synevik.agent.views.swipe

import android.annotation.TargetApi
import android.content.Context
import android.os.Build
import android.util.AttributeSet
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import com.billy.android.swipe.SmartSwipeRefresh
import com.synevik.agent2.R

class RefreshHeader : RelativeLayout, SmartSwipeRefresh.SmartSwipeRefreshHeader {

    private var titleView: TextView? = null
    /**
     * Last string resource shown through setText, starting at 0. It is recorded only while
     * titleView is bound, so calls made before onInit leave no trace.
     */
    private var textResId = 0

    constructor(context: Context) : super(context) {
        inflate(getContext(), R.layout.layout_refresh, this)
        // Only the layout preview binds the title here. At runtime titleView stays null until onInit
        // runs, and setText does nothing before that.
        if (isInEditMode) onInit(false)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        inflate(getContext(), R.layout.layout_refresh, this)
        if (isInEditMode) onInit(false)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
            context,
            attrs,
            defStyleAttr
    ) {
        inflate(getContext(), R.layout.layout_refresh, this)
        if (isInEditMode) onInit(false)
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int, defStyleRes: Int) : super(
            context,
            attrs,
            defStyleAttr,
            defStyleRes
    ) {
        inflate(getContext(), R.layout.layout_refresh, this)
        if (isInEditMode) onInit(false)
    }

    /**
     * Sets the pulling text directly instead of through setText, so textResId stays unchanged and
     * a later setText with the pulling id still writes it.
     */
    override fun onInit(flag: Boolean) {
        val view = findViewById<TextView>(R.id.refresh_title)
        titleView = view
        view?.setText(R.string.ssr_header_pulling)
    }

    /**
     * While dragging, a progress of 1 or more shows the release text; for example 1.2 gives
     * release and 0.6 gives pulling. When not dragging, only a progress of 0 or below calls reset.
     */
    override fun onProgress(dragging: Boolean, progress: Float) {
        if (dragging) {
            setText(if (progress >= 1f) R.string.ssr_header_release else R.string.ssr_header_pulling)
        } else if (progress <= 0f) {
            reset()
        }
    }

    override fun onDataLoading() {
        prepareRefresh()
        setText(R.string.ssr_footer_refreshing)
    }

    override fun onReset() {

    }

    override fun onStartDragging() {
        setText(R.string.ssr_header_pulling)
    }

    /**
     * Calls reset and returns a fixed 500 to the caller, whatever the result flag is.
     */
    override fun onFinish(result: Boolean): Long {
        reset()
        return 500
    }

    /**
     * Returns the layout itself, so the header's whole inflated content is what the library
     * places.
     */
    override fun getView(): View {
        return this
    }

    fun prepareRefresh() {

    }

    fun reset() {

    }

    /**
     * The id is stored before the TextView is updated, so repeated onProgress calls in the same
     * state don't touch the TextView again.
     */
    fun setText(resId: Int) {
        if (textResId != resId) {
            if (titleView != null) {
                textResId = resId
                titleView?.setText(textResId)
            }
        }
    }
}
