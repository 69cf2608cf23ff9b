/*
 * Fills the panel under the keyboard with a numeric keypad or a date picker, depending on the
 * requested input type. It forwards key presses, deletes and picked dates to its own Listener
 * unchanged. showInput opens the panel if needed, paints the chat-area background, and swaps in
 * new content. The theme controller must be set before showInput for the child views to be themed.
 */
package com.synevik.library.utils.views.additional_chat_container

import android.content.Context
import android.util.AttributeSet
import android.view.ViewGroup
import android.widget.FrameLayout
import com.synevik.library.utils.views.chat_bot_views.NumericKeyboard
import com.synevik.library.utils.views.chat_bot_views.date.HcDatePicker
import com.synevik.library.utils.views.under_keyboard.UnderKeyboardView
import messages.ChatMessage.MessageParameters.InputType
import theme.ThemeController
import theme.ThemeController.ThemeAware

internal class UnderKeyboardAdditionalChatContainer @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : UnderKeyboardView(context, attrs),
    NumericKeyboard.Listener,
    HcDatePicker.Listener,
    ThemeAware {

    private var themeController: ThemeController? = null

    interface Listener {
        fun onValueEntered(value: String)
        fun onDeleteClicked()
        fun onDateSelected(year: Int, month: Int, day: Int)
    }

    private var listener: Listener? = null

    /**
     * The keypad fills the panel. isDecimal is true only for FLOAT input, and it shows the dot
     * key.
     */
    private fun addNumericKeyboard(isDecimal: Boolean) {
        val keyboard = NumericKeyboard(context).apply {
            layoutParams = FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
            )
            setDotVisible(isDecimal)
            setListener(this@UnderKeyboardAdditionalChatContainer)
            // The theme is passed on only if a controller was set before this method runs.
            this@UnderKeyboardAdditionalChatContainer.themeController?.let { setThemeController(it) }
        }
        addView(keyboard)
    }

    private fun addDatePicker() {
        val datePicker = HcDatePicker(context).apply {
            layoutParams = FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
            )
            setOnDateSelectedListener(this@UnderKeyboardAdditionalChatContainer)
            this@UnderKeyboardAdditionalChatContainer.themeController?.let { setThemeController(it) }
        }

        addView(datePicker)
    }

    override fun onValueEntered(value: String) {
        listener?.onValueEntered(value)
    }

    override fun onDeleteClicked() {
        listener?.onDeleteClicked()
    }

    override fun onDateSelected(year: Int, month: Int, day: Int) {
        listener?.onDateSelected(year, month, day)
    }

    override fun setThemeController(themeController: ThemeController) {
        this.themeController = themeController
    }

    fun showInput(type: InputType) {
        // The panel is opened before its content is replaced, so it is visible even when no input
        // view follows.
        if (!isOpen()) show()
        themeController?.let { themeController ->
            val color = themeController.colorOf("chatArea.backgroundColor")
            setBackgroundColor(color)
        }
        // Clearing comes first, so each call shows exactly one input view, or none.
        removeAllViews()
        when (type) {
            InputType.INT -> {
                addNumericKeyboard(false)
            }
            InputType.FLOAT -> {
                addNumericKeyboard(true)
            }
            InputType.DATE -> {
                addDatePicker()
            }
            else -> {
                // For other input types, the panel remains open and empty.
                return
            }
        }
    }

    fun setListener(listener: Listener?) {
        this.listener = listener
    }

}
