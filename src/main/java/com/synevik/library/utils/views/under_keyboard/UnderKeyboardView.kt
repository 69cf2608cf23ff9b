/*
 * Reserves space at the bottom of the screen matching the software keyboard's height. It starts
 * GONE at 250 dp, and each window-insets pass on the parent sets its height to the bottom system
 * inset when that inset is positive. show makes it visible and reapplies a height, hide sets it
 * GONE, and isOpen reports whether it is visible.
 */
package com.synevik.library.utils.views.under_keyboard

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import app.ui2.dpToPx

@Suppress("unused")
open class UnderKeyboardView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    /**
     * Last height written to the layout params; setNewHeight falls back to it when given a value
     * of zero or less.
     */
    private var cachedHeight: Int? = null

    init {
        visibility = View.GONE
        setNewHeight(context.dpToPx(250))
    }


    private fun applyInsets(insets: WindowInsetsCompat): WindowInsetsCompat {
        // A zero inset, as when the keyboard is closed, is ignored, so the last keyboard height is
        // kept; the insets are returned unconsumed.
        val sysHeight = insets.systemWindowInsetBottom

        if (sysHeight > 0) {
            setNewHeight(sysHeight)
        }

        return insets
    }

    /**
     * For example, show before the first layout passes height 0, which resolves to cachedHeight,
     * or to 250 dp if nothing is cached yet.
     */
    private fun setNewHeight(newHeight: Int) {
        val heightToSet = when {
            newHeight > 0 -> newHeight
            cachedHeight == null -> context.dpToPx(250)
            else -> cachedHeight!!
        }

        // Creates MATCH_PARENT params when none exist yet, as in init before the view is attached.
        if (layoutParams == null) {
            layoutParams = LayoutParams(LayoutParams.MATCH_PARENT, heightToSet)
        }

        layoutParams?.let {
            if (it.height != heightToSet) {
                it.height = heightToSet
                cachedHeight = heightToSet
            }
        }
    }

    fun hide() {
        visibility = View.GONE
    }

    fun isOpen() = visibility == View.VISIBLE

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()

        // The insets listener goes on the parent, not on this view, and takes the place of any
        // insets listener the parent already had.
        ViewCompat.setOnApplyWindowInsetsListener(parent as View) { _, insets ->
            applyInsets(insets)
        }
    }

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        super.onLayout(changed, left, top, right, 0)
    }

    fun show() {
        visibility = View.VISIBLE
        // Reapplies the current height so the layout params are not left at zero.
        setNewHeight(height)
    }
}
