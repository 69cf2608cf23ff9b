/*
 * Turns a list of AnswerOption values into clickable rows, arranged in one of two ways. BOOLEAN
 * lays the first two options side by side, with equal weight and a single line each.
 * OPTION_SELECTION stacks every option, aligned to the end, and lets the text wrap. Each row is
 * inflated from a layout and gets the theme's item background plus a state-based text color built
 * from the main color. Spacing between rows comes from an invisible divider drawable. Because the
 * theme controller is dropped on detach, rows built after a reattach use fallback colors unless a
 * controller is set again.
 */
package com.synevik.library.utils.views.chat_bot_views

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.drawable.Drawable
import android.graphics.drawable.ShapeDrawable
import android.text.TextUtils
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import com.synevik.library.R
import app.ui2.dpToPx
import app.ui.extensions.getColorCompat
import app.ui.extensions.secondaryTextColorFor
import app.ui.extensions.withAlpha
import messages.ChatMessage.AnswerOption
import theme.ThemeController
import theme.ThemeController.ThemeAware

internal class AnswerSelectionView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : LinearLayout(context, attrs), ThemeAware {

    private var themeController: ThemeController? = null

    interface Listener {
        fun onItemSelected(option: AnswerOption)
    }

    private var listener: Listener? = null

    fun setItems(
        data: List<AnswerOption>,
        type: AnswerLayout
    ) {
        // Each call clears old rows. Orientation, gravity and divider are all set again by the
        // chosen layout function.
        removeAllViews()
        when(type) {
            AnswerLayout.BOOLEAN -> {
                layoutBoolean(data)
            }
            AnswerLayout.OPTION_SELECTION -> {
                layoutOptions(data)
            }
        }
    }

    private fun getBackgroundItem(): Drawable? {
        return themeController?.itemBackground()
    }

    private fun getMainColor(): Int {
        // Falls back to the library's primary dark color when there is no controller or it returns
        // no main color.
        return themeController?.mainColorOrNull()
            ?: context.getColorCompat(R.color.hc_primary_dark)
    }

    private fun getTextColor(): ColorStateList {
        return createTextColorList(getMainColor())
    }

    private fun layoutBoolean(options: List<AnswerOption>) {
        orientation = HORIZONTAL
        gravity = Gravity.START
        // Any options beyond the first two are ignored. With a single option, that one item fills
        // the row.
        options.take(2).forEach { option ->
            val itemView = createItemView(
                option = option,
                singleLine = true,
                gravity = Gravity.CENTER
            ).apply {
                id = View.generateViewId()
                // Both items get weight 1 and the same base width, so they share the row equally.
                layoutParams = LayoutParams(
                    LayoutParams.MATCH_PARENT,
                    LayoutParams.WRAP_CONTENT,
                    1f
                )
            }
            addView(itemView)
        }
        // A 15dp gap between the two boolean items.
        val dividerSize = context.dpToPx(15)
        dividerDrawable = createDivider(dividerSize)
        showDividers = SHOW_DIVIDER_MIDDLE
    }

    private fun layoutOptions(options: List<AnswerOption>) {
        orientation = VERTICAL
        gravity = Gravity.END
        options.forEach { item ->
            val itemView = createItemView(
                option = item,
                singleLine = false,
                gravity = Gravity.END or Gravity.CENTER_VERTICAL
            )
            itemView.layoutParams = FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT
            )
            addView(itemView)
        }
        // A smaller 10dp vertical gap between stacked options.
        val dividerSize = context.dpToPx(10)
        dividerDrawable = createDivider(dividerSize)
        showDividers = SHOW_DIVIDER_MIDDLE
    }

    private fun createItemView(
        option: AnswerOption,
        singleLine: Boolean,
        gravity: Int
    ): View {
        val view = LayoutInflater
            .from(context)
            .inflate(R.layout.hc_chat_bot_answer_option, this@AnswerSelectionView, false)
            .apply {
                background = getBackgroundItem()
            }
        view.findViewById<TextView>(R.id.hc_tv_option).apply {
            setTextColor(getTextColor())
            text = option.label
            this.gravity = gravity
            if (singleLine) {
                maxLines = 1
                ellipsize = TextUtils.TruncateAt.END
            }
        }
        // The whole inflated row is clickable, not only its text.
        view.setOnClickListener {
            listener?.onItemSelected(option)
        }
        return view
    }

    /**
     * The divider is fully transparent. Only its intrinsic size matters, and that size sets the
     * spacing LinearLayout leaves between children.
     */
    private fun createDivider(size: Int): Drawable {
        return ShapeDrawable().apply {
            setBounds(0, 0, size, size)
            intrinsicWidth = size
            intrinsicHeight = size
            alpha = 0
        }
    }

    /**
     * ColorStateList uses the first state set that matches. The pressed entry has to come before
     * the plain enabled entry, because a pressed enabled view matches both. Pressed rows get the
     * secondary text color for the main color, enabled rows get the main color, and disabled rows
     * get the main color at 50% alpha.
     */
    private fun createTextColorList(color: Int): ColorStateList {
        val states = arrayOf(
            intArrayOf(android.R.attr.state_enabled, android.R.attr.state_pressed),
            intArrayOf(android.R.attr.state_enabled),
            intArrayOf(-android.R.attr.state_enabled)
        )
        val colors = intArrayOf(
            color.secondaryTextColorFor(), color, color.withAlpha(0.5f)
        )
        return ColorStateList(states, colors)
    }

    override fun setThemeController(themeController: ThemeController) {
        this.themeController = themeController
    }

    fun setListener(listener: Listener?) {
        this.listener = listener
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Releasing the controller here means a later setItems call falls back to default colors
        // unless the controller is set again.
        themeController = null
    }

    enum class AnswerLayout {
        OPTION_SELECTION, BOOLEAN
    }
}
