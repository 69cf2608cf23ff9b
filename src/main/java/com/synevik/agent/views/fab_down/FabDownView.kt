/*
 * Provides a LinearLayout holding an inflated button and badge that stays hidden until a
 * RecyclerView scroll callback asks it to show, then slides in and out along its own height.
 * updateVisibility routes to show or hide, which check the current visibility and the animating
 * flag. The two animator listener classes raise that flag on start and clear it on end or cancel,
 * so show and hide do nothing while a slide is under way. The other methods adjust the bottom
 * margin once, set the badge count and forward clicks to the inner button.
 */
package com.synevik.agent.views.fab_down

import android.animation.Animator
import android.animation.ObjectAnimator
import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.synevik.agent2.R
import app.ui.extensions.ContextUtils
import scroll.ScrollThresholdListener

class FabDownView : LinearLayout {

    private var badgeNumber = 0
    /**
     * Raised by the animator listeners on start and cleared on end or cancel.
     */
    private var animating = false

    private var visibilityCallback: (() -> Unit)? = null

    private var marginApplied = false
    private var shown = false

    constructor(context: Context?) : super(context) {
        // Each constructor inflates the same layout into this view and starts it hidden, so the
        // first show call animates it in.
        inflate(context, R.layout.layout_fab_down, this)
        visibility = View.GONE
    }

    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs) {
        inflate(context, R.layout.layout_fab_down, this)
        visibility = View.GONE
    }

    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        inflate(context, R.layout.layout_fab_down, this)
        visibility = View.GONE
    }

    constructor(
        context: Context?,
        attrs: AttributeSet?,
        defStyleAttr: Int,
        defStyleRes: Int
    ) : super(
        context,
        attrs,
        defStyleAttr,
        defStyleRes
    ) {
        inflate(context, R.layout.layout_fab_down, this)
        visibility = View.GONE
    }

    fun applyBottomMargin(dimen: Int) {
        // Guard so the extra margin is added at most once; removeBottomMargin must get the same
        // dimension resource to undo it exactly.
        if (marginApplied) return
        marginApplied = true

        // The cast throws if the layout params are not MarginLayoutParams; reassigning them below
        // requests a new layout.
        val params = (layoutParams as MarginLayoutParams)
        params.setMargins(
            params.leftMargin,
            params.topMargin,
            params.rightMargin,
            params.bottomMargin + context.resources.getDimensionPixelSize(dimen)
        )

        layoutParams = params
    }

    fun removeBottomMargin(dimen: Int) {
        if (!marginApplied) return
        marginApplied = false

        val params = (layoutParams as MarginLayoutParams)
        params.setMargins(
            params.leftMargin,
            params.topMargin,
            params.rightMargin,
            params.bottomMargin - context.resources.getDimensionPixelSize(dimen)
        )

        layoutParams = params
    }

    fun attachToRecyclerView(
        recyclerView: RecyclerView,
        callback: (() -> Unit)? = null
    ) {
        visibilityCallback = callback

        // Threshold of 100 dp converted to pixels for this context's density.
        val threshold = ContextUtils.dpToPx(context, 100).toFloat()
        recyclerView.addOnScrollListener(ScrollThresholdListener(threshold, ::updateVisibility))
    }

    fun updateVisibility(isShowVisibility: Boolean) {
        if (isShowVisibility) show() else hide()
    }

    fun setNumber(number: Int) {
        badgeNumber = number
        findViewById<TextView>(R.id.fab_batch).apply {
            // The badge shows only for positive counts; its text is updated even while it stays
            // hidden.
            visibility = if (badgeNumber > 0) View.VISIBLE else View.GONE
            text = number.toString()
        }
    }

    fun show() {
        if (visibility != View.VISIBLE && !animating) {
            // Made visible before animating so the slide can be seen; the translation runs from
            // the view's height to 0, so while the view has no laid-out height the slide covers no
            // distance.
            visibility = View.VISIBLE
            animateShow(this) { shown = true }
        }
    }

    fun hide() {
        if (visibility == View.VISIBLE && !animating) {
            animateHide(this) {
                // Visibility changes to GONE only from the end callback, after the slide has
                // finished.
                visibility = View.GONE
                shown = false
            }
        }
    }

    private fun animateShow(view: View, callback: (() -> Unit)?) {
        ObjectAnimator.ofFloat(view, "translationY", view.height.toFloat(), 0F).apply {
            duration = 175
            addListener(ShowAnimatorListener(callback, this@FabDownView))
            start()
        }
    }

    private fun animateHide(view: View, callback: (() -> Unit)?) {
        ObjectAnimator.ofFloat(view, "translationY", 0F, view.height.toFloat()).apply {
            duration = 175
            addListener(HideAnimatorListener(callback, this@FabDownView))
            start()
        }
    }

    override fun setOnClickListener(listener: OnClickListener?) {
        // Clicks attach to the inner button, not to this container.
        findViewById<View>(R.id.fab_button).setOnClickListener(listener)
    }

    private class ShowAnimatorListener(
        private val callback: (() -> Unit)?,
        private val view: FabDownView
    ) :
        Animator.AnimatorListener {
        override fun onAnimationRepeat(animation: Animator?) = Unit
        override fun onAnimationEnd(animation: Animator?) {
            // Runs the show or hide callback first, then clears the flag so the next show or hide
            // is accepted.
            callback?.invoke()
            view.animating = false
        }

        override fun onAnimationCancel(animation: Animator?) {
            view.animating = false
        }

        override fun onAnimationStart(animation: Animator?) {
            view.animating = true
        }
    }

    private class HideAnimatorListener(
        private val callback: (() -> Unit)?,
        private val view: FabDownView
    ) :
        Animator.AnimatorListener {
        override fun onAnimationRepeat(animation: Animator?) = Unit
        override fun onAnimationEnd(animation: Animator?) {
            callback?.invoke()
            view.animating = false
        }

        override fun onAnimationCancel(animation: Animator?) {
            view.animating = false
        }

        override fun onAnimationStart(animation: Animator?) {
            view.animating = true
        }
    }
}
