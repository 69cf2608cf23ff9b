/*
 * Shows a loading indicator only when loading lasts longer than PROGRESS_VISIBILITY_TIMEOUT. Once
 * shown, the indicator stays visible for at least that long. show posts showRunnable after the
 * timeout. hide cancels a pending show, then either schedules hideRunnable for the remaining time
 * or fades the view out at once. The scheduled flags stop a runnable from being posted twice, and
 * attaching or detaching drops whatever is pending.
 */
package com.synevik.agent.views.progress

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import app.ui.extensions.ViewUtils.fadeOutGone
import app.ui.extensions.ViewUtils.resolveColor
import com.synevik.agent2.R
import com.synevik.library.utils.views.indicator.AVLoadingIndicatorView

class ContentLoadingProgressView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : FrameLayout(context, attrs, 0) {

    /**
     * Holds a color resource id that is resolved when set. The initial value never reaches the
     * indicator, because a Kotlin property initializer does not run the setter.
     */
    var progressColor = R.color.colorAccent
        set(value) {
            field = value
            findViewById<AVLoadingIndicatorView>(R.id.indicator)
                .setIndicatorColor(resolveColor(value))
        }

    var progressBgColor = R.color.colorActionBg
        set(value) {
            field = value
            findViewById<View>(R.id.progress_container).setBackgroundColor(resolveColor(value))
        }

    private var hideScheduled = false
    private var showScheduled = false
    private var hideRequested = false
    private var showStartTime = -1L
    private val hideRunnable = Runnable { hideIndicator() }
    private val showRunnable = Runnable { showIndicator() }

    init {
        inflate(context, R.layout.layout_progress, this)
    }

    private fun showIndicator() {
        showScheduled = false
        // A second guard: a hide that came in after this runnable was posted keeps the indicator
        // hidden.
        if (!hideRequested) {
            showStartTime = System.currentTimeMillis()
            visibility = View.VISIBLE
            findViewById<AVLoadingIndicatorView>(R.id.indicator).show()
        }
    }

    private fun hideIndicator() {
        hideScheduled = false
        // -1 marks the indicator as not on screen, so a later hide skips the minimum-visible
        // delay.
        showStartTime = -1L
        visibility = View.GONE
        findViewById<AVLoadingIndicatorView>(R.id.indicator).hide()
    }

    private fun cancelCallbacks() {
        removeCallbacks(hideRunnable)
        removeCallbacks(showRunnable)
        hideScheduled = false
        showScheduled = false
    }

    @Synchronized
    fun hide() {
        hideRequested = true
        removeCallbacks(showRunnable)
        showScheduled = false
        val timeSinceShow = System.currentTimeMillis() - showStartTime
        // A freshly shown indicator stays visible for at least PROGRESS_VISIBILITY_TIMEOUT
        if (timeSinceShow < PROGRESS_VISIBILITY_TIMEOUT && showStartTime != -1L) {
            // Example: shown at t=1000 and hidden at t=1040 gives timeSinceShow 40, so
            // hideRunnable runs 60 ms later.
            if (!hideScheduled) {
                postDelayed(hideRunnable, PROGRESS_VISIBILITY_TIMEOUT - timeSinceShow)
                hideScheduled = true
            }
        } else {
            // Reached when the indicator never appeared (showStartTime -1) or has been up 100 ms
            // or more. This path fades the view instead of calling hideIndicator.
            fadeOutGone(ANIM_DURATION)
        }
    }

    @Synchronized
    fun show() {
        // Clearing the show time sends a hide that arrives before showRunnable fires down the
        // immediate-fade path.
        showStartTime = -1L
        hideRequested = false
        removeCallbacks(hideRunnable)
        hideScheduled = false
        if (!showScheduled) {
            postDelayed(showRunnable, PROGRESS_VISIBILITY_TIMEOUT)
            showScheduled = true
        }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Dropping runnables on attach and detach means nothing posted earlier runs, and resetting
        // the flags allows new posts.
        cancelCallbacks()
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        cancelCallbacks()
    }

    companion object {
        private const val PROGRESS_VISIBILITY_TIMEOUT = 100L
        private const val ANIM_DURATION = 150L
    }
}
