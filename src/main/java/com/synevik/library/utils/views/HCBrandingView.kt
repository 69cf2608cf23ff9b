package com.synevik.library.utils.views

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.Gravity
import androidx.appcompat.widget.AppCompatTextView
import com.synevik.library.core.options.design.HCTheme

/**
 * The small "powered by" line under the chat and the knowledge base; the screens open the link on
 * click. Its text is light on the dark theme and dark otherwise.
 */
class HCBrandingView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : AppCompatTextView(context, attrs, defStyleAttr) {

    init {
        if (text.isNullOrEmpty()) text = "Powered by SyneVik"
        gravity = Gravity.CENTER
        textSize = 12f
        val padding = (resources.displayMetrics.density * 6).toInt()
        setPadding(padding, padding, padding, padding)
    }

    fun setTheme(theme: HCTheme) {
        setTextColor(if (theme.theme == HCTheme.Type.DARK) Color.LTGRAY else Color.GRAY)
    }
}
