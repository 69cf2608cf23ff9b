/*
 * Shows one icon and one line of text side by side, set up once from XML attributes. The
 * constructor sets defaults, lets loadAttributes overwrite them, then builds both child views from
 * those field values and adds them in the order iconPosition picks. After construction the child
 * views never read the fields again, so on-screen changes go only through the methods that touch
 * the children directly.
 */
package com.synevik.agent.views.messages

import android.content.Context
import android.content.res.TypedArray
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.graphics.Typeface
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import androidx.core.content.res.ResourcesCompat
import app.ui2.dpToPx
import com.synevik.agent2.R
import resources.Styleable

class StatusView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    private val iconView: ImageView
    private val textView: TextView
    var icon: Drawable? = null
    var iconSize = 0
    private var iconPosition = false // true - icon on the left, false - icon on the right
    var iconColor = 0
    var textStr: String? = null
    /**
     * Pixels, not sp: the value is applied with COMPLEX_UNIT_PX, so the default 12 means 12 px.
     */
    var textSize = 12
    var textColor = 0
    var viewsSpacing = 0
    var textTypeface: Typeface? = null

    init {
        // Fixing left-to-right stops LinearLayout from mirroring the child order in right-to-left
        // locales, so the icon side stays literal.
        layoutDirection = LAYOUT_DIRECTION_LTR
        gravity = Gravity.CENTER_VERTICAL
        iconSize = context.dpToPx(24)
        viewsSpacing = context.dpToPx(3)

        loadAttributes(attrs)

        // The gap always goes on the left of the second child. With iconPosition true the text
        // gets viewsSpacing; with false the icon gets it. For example, with 3 dp spacing and
        // iconPosition false, textParams gets 0 and iconParams gets 3 dp.
        val iconMargin = if (iconPosition) viewsSpacing else 0
        val textMargin = if (iconPosition) 0 else viewsSpacing

        textView = TextView(context)
        textView.setTextColor(textColor)
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize.toFloat())
        val textParams = LayoutParams(
            LayoutParams.WRAP_CONTENT,
            LayoutParams.WRAP_CONTENT
        )
        textParams.setMargins(iconMargin, 0, 0, 0)
        textView.layoutParams = textParams
        // Uses the bundled Open Sans regular font when no typeface attribute was given.
        setTypeface(textTypeface ?: ResourcesCompat.getFont(context, R.font.open_sans_regular))

        iconView = ImageView(context)
        // SRC_IN paints the drawable's opaque pixels in iconColor and keeps its shape.
        iconView.colorFilter = PorterDuffColorFilter(iconColor, PorterDuff.Mode.SRC_IN)
        iconView.setImageDrawable(icon)
        val iconParams = LayoutParams(iconSize, iconSize)
        iconParams.setMargins(textMargin, 0, 0, 0)
        iconView.layoutParams = iconParams

        textView.text = textStr

        if (iconPosition) {
            addView(iconView)
            addView(textView)
        } else {
            addView(textView)
            addView(iconView)
        }
    }

    private fun loadAttributes(attrs: AttributeSet?) {
        // Only attributes present in the XML are visited, each by its index in the StatusView
        // styleable; absent ones keep the defaults from init.
        val a: TypedArray? = context
            ?.obtainStyledAttributes(attrs, Styleable.StatusView, 0, 0)
        if (a != null) {
            val n = a.indexCount
            var resId = 0
            for (i in 0 until n) {
                val attr = a.getIndex(i)
                when (attr) {
                    6 -> iconSize =
                        a.getDimensionPixelSize(attr, 0)
                    // Enum value 0 puts the icon on the left; any other value puts it on the
                    // right.
                    5 -> iconPosition =
                        a.getInt(attr, 0) == 0
                    2 -> iconColor = a.getColor(attr, -0x777778)
                    7 -> {
                        resId = a.getResourceId(attr, android.R.drawable.ic_menu_compass)
                        icon = ResourcesCompat.getDrawable(context.resources, resId, null)
                    }
                    0 -> textSize = a.getDimensionPixelSize(attr, 0)
                    4 -> {
                        resId = a.getResourceId(attr, 0)
                        // A resource id of 0 means no font resource, so textTypeface stays null
                        // and init falls back to the default font.
                        if (resId != 0) {
                            textTypeface = ResourcesCompat.getFont(context, resId)
                        }
                    }
                    1 -> textColor = a.getColor(attr, -0x777778)
                    3 -> textStr = a.getString(attr)
                    else -> {
                    }
                }
            }
            a.recycle()
        }
    }

    /**
     * Visibility is applied first, so passing false hides the icon even though the new drawable is
     * still loaded into it.
     */
    fun setIconResource(@DrawableRes icon: Int, isVisible: Boolean = true) {
        setIconVisible(isVisible)
        this.icon = ResourcesCompat.getDrawable(context.resources, icon, null)
        iconView.setImageDrawable(this.icon)
    }

    fun setIconVisible(isVisible: Boolean) {
        iconView.visibility = if (isVisible) View.VISIBLE else View.GONE
    }

    fun setIconPosition(iconPosition: Boolean) {
        this.iconPosition = iconPosition
    }

    /**
     * Also stores the resolved string in textStr, which the CharSequence overload does not do.
     */
    fun setText(@StringRes textRes: Int) {
        textStr = context.getString(textRes)
        setText(textStr)
    }

    fun setText(text: CharSequence?) {
        textView.text = text
    }

    fun setTypeface(tf: Typeface?) {
        // Style NORMAL makes the text use tf exactly as given, with no synthetic bold or italic.
        textView.setTypeface(tf, Typeface.NORMAL)
    }
}
