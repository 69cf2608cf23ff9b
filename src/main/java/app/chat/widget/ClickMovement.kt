/*
 * Routes taps on a TextView to clickable spans. On ACTION_UP the touch point becomes a line and
 * character offset in the layout, and the first ClickableSpan at that offset gets onClick. The
 * companion hands out one shared instance, and every event is reported as unhandled.
 */
package app.chat.widget

import android.text.Selection
import android.text.Spannable
import android.text.method.BaseMovementMethod
import android.text.style.ClickableSpan
import android.view.MotionEvent
import android.widget.TextView

/**
 * Movement method that passes a tap on to the first clickable span under it,
 * as long as the tap lies within the width of the first line.
 */
class ClickMovement : BaseMovementMethod() {

    companion object ClickMovementHolder {
        private var INSTANCE: ClickMovement? = null

        fun getInstance(): ClickMovement? {
            if (INSTANCE == null) {
                INSTANCE = ClickMovement()
            }
            return INSTANCE
        }
    }

    override fun initialize(widget: TextView, text: Spannable) {
        Selection.removeSelection(text)
    }

    override fun onTouchEvent(widget: TextView, buffer: Spannable, event: MotionEvent): Boolean {
        // Down and cancel are ignored, so a tap is judged from the up event alone.
        return when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                false
            }
            MotionEvent.ACTION_CANCEL -> {
                false
            }
            MotionEvent.ACTION_UP -> {
                val x = event.x.toInt()
                val y = event.y.toInt()
                // Subtracting padding and adding scroll maps view coordinates to layout
                // coordinates. For example, a touch at x=50 with 16 px of left padding and scrollX
                // 0 gives sx=34.
                val tx = x - widget.totalPaddingLeft
                val ty = y - widget.totalPaddingTop
                val sx = tx + widget.scrollX
                val sy = ty + widget.scrollY
                val layout = widget.layout
                val line = layout.getLineForVertical(sy)
                val ofs = layout.getOffsetForHorizontal(line, sx.toFloat())
                val clickable = buffer.getSpans(ofs, ofs, ClickableSpan::class.java)
                if (clickable.isNotEmpty() &&
                    layout.getLineMax(0) >= sx.toFloat()) {
                    clickable[0].onClick(widget)
                }
                false
            }
            else -> false
        }
    }

    /**
     * Arbitrary selection is disallowed, which keeps the text unselectable together with
     * initialize removing any selection.
     */
    override fun canSelectArbitrarily(): Boolean {
        return false
    }
}
