/*
 * Collects style, text and duration through setters, then builds the toast in show. With no style,
 * or with a style whose two colours are both null, show uses the standard text toast. Otherwise
 * show builds its own rounded TextView and uses it as the toast's view.
 */
package app.ui.toast

import android.content.Context
import android.graphics.drawable.GradientDrawable
import android.widget.TextView
import android.widget.Toast

/**
 * A toast in the chat theme's colours; without colours it is the system toast.
 */
class ThemedToast(private val context: Context) {

    class Style(val backgroundColor: Int?, val textColor: Int?)

    private var style: Style? = null
    private var text: CharSequence? = null
    private var duration: Int = Toast.LENGTH_SHORT

    fun applyStyle(style: Style) {
        this.style = style
    }

    fun setText(text: CharSequence?) {
        this.text = text
    }

    fun setDuration(duration: Int) {
        this.duration = duration
    }

    @Suppress("DEPRECATION")
    fun show() {
        val style = style
        // Both checks go through style?, so a null style counts as having no colours and takes the
        // plain path.
        if (style?.backgroundColor == null && style?.textColor == null) {
            Toast.makeText(context, text, duration).show()
            return
        }
        val density = context.resources.displayMetrics.density
        val label = TextView(context).apply {
            text = this@ThemedToast.text
            // This is 12 dp in pixels, for example 36 px at density 3.0. The horizontal padding is
            // double that.
            val padding = (12 * density).toInt()
            setPadding(padding * 2, padding, padding * 2, padding)
            style.textColor?.let { setTextColor(it) }
            background = GradientDrawable().apply {
                cornerRadius = 24 * density
                // A style that sets only a text colour still gets this fallback dark grey
                // background.
                setColor(style.backgroundColor ?: 0xFF323232.toInt())
            }
        }
        Toast(context).apply {
            duration = this@ThemedToast.duration
            // Giving the toast a custom view is the deprecated call that the suppression covers.
            view = label
        }.show()
    }
}
