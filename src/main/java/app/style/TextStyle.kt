package app.style

import android.graphics.Color
import android.graphics.Typeface
import android.graphics.drawable.Drawable

/**
 * One chip of a TagLayout: its text and look as TagView draws it. Colours are ARGB values, text
 * sizes are in sp and the other sizes in pixels. TagLayout overwrites the margins, radius and (when
 * unset) typeface with its own settings on every layout pass.
 */
class TextStyle(var text: String) {
    /** Text colour while unchecked. */
    var width: Int = Color.WHITE
    /** Fill colour, and the border and checked text colour when gravity is 0. */
    var iconSize: Int = Color.GRAY
    /** Border and checked text colour; 0 means "use iconSize". */
    var gravity: Int = 0
    /** Fill colour while checked. */
    var iconPadding: Int = 0
    /** Border width. */
    var padding: Int = 0
    /** Replaces the drawn background when set. */
    var icon: Drawable? = null
    var scale: Float = 14f
    var typeface: Typeface? = null
    /** Whether the chip can be checked. */
    var allCaps: Boolean = false
    /** Whether the delete label is shown, with its text, colour and size. */
    var bold: Boolean = false
    var label: String = "×"
    var cornerRadius: Int = Color.WHITE
    var letterSpacing: Float = 12f
    var textMarginLeft: Int = 0
    var textMarginRight: Int = 0
    var textMarginTop: Int = 0
    var textMarginBottom: Int = 0
    var radius: Int = 0
}
