/*
 * Colours a whole Spannable with one foreground colour.
 */
package spans

import android.text.Spannable
import android.text.style.ForegroundColorSpan
import androidx.annotation.ColorInt

object SpanFormatter {

    /**
     * Colours the whole text.
     */
    fun applyStyle(text: Spannable, @ColorInt color: Int) {
        // Both edges are exclusive, so text inserted later at either end stays uncoloured; on
        // empty text the span covers nothing.
        text.setSpan(ForegroundColorSpan(color), 0, text.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
    }
}
