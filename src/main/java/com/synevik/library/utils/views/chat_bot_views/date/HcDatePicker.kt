package com.synevik.library.utils.views.chat_bot_views.date

import android.content.Context
import android.util.AttributeSet
import android.widget.CalendarView
import android.widget.FrameLayout
import theme.ThemeController

/**
 * Calendar for the bot's date question: a tap on a day reports it to the listener (month counted
 * from 0, as in java.util.Calendar).
 */
class HcDatePicker @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null
) : FrameLayout(context, attrs), ThemeController.ThemeAware {

    interface Listener {
        fun onDateSelected(year: Int, month: Int, day: Int)
    }

    private val calendar = CalendarView(context)

    init {
        addView(calendar, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT))
    }

    fun setOnDateSelectedListener(listener: Listener?) {
        calendar.setOnDateChangeListener { _, year, month, day -> listener?.onDateSelected(year, month, day) }
    }

    override fun setThemeController(themeController: ThemeController) {
        setBackgroundColor(themeController.colorOf("chatArea.backgroundColor"))
    }
}
