/*
 * A keypad inflated from a layout. Every TextView or ImageView that is a direct child of the
 * keyboard container works as a key. Text keys report their own text as the entered value, and
 * image keys report a delete. Theming walks those same children and gives each one a background
 * and a text or tint color.
 */
package com.synevik.library.utils.views.chat_bot_views

import android.content.Context
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.children
import com.synevik.library.R
import theme.ThemeController
import theme.ThemeController.ThemeAware

internal class NumericKeyboard @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : ConstraintLayout(context, attrs),
    ThemeAware {

    private fun onKeyClick(view: View) {
        when (view) {
            is TextView -> listener?.onValueEntered(view.text?.toString() ?: "")
            is ImageView -> listener?.onDeleteClicked()
        }
    }

    interface Listener {
        fun onValueEntered(value: String)
        fun onDeleteClicked()
    }

    private var listener: Listener? = null

    init {
        // The layout has to be inflated before setupKeys, because setupKeys looks the keys up by
        // id.
        inflate(context, R.layout.hc_views_numeric_keyboard, this)
        setupKeys()
    }

    override fun setThemeController(themeController: ThemeController) {
        val rawColor = themeController.textColor(false)
        findViewById<ConstraintLayout>(R.id.hc_keyboard_container).children.forEach { view ->
            if (view is TextView) {
                view.background = themeController.backgroundDrawable(false)
                view.setTextColor(rawColor)
            }
            else if (view is ImageView) {
                view.background = themeController.backgroundDrawable(false)
                view.colorFilter = PorterDuffColorFilter(rawColor, PorterDuff.Mode.SRC_IN)
            }
        }
    }

    fun setListener(listener: Listener) {
        this.listener = listener
    }

    fun setDotVisible(isVisible: Boolean) {
        // INVISIBLE keeps the dot key's space in the layout, so the other keys do not move when it
        // is hidden.
        findViewById<TextView>(R.id.hc_num_dot).visibility =
            if (isVisible) View.VISIBLE
            else View.INVISIBLE
    }

    private fun setupKeys() {
        // Only direct children of the container are wired. A key nested deeper in the layout would
        // get no click handler.
        findViewById<ConstraintLayout>(R.id.hc_keyboard_container).children.forEach { view ->
            when (view) {
                is TextView, is ImageView -> {
                    view.setOnClickListener(::onKeyClick)
                }
            }
        }
    }


}
