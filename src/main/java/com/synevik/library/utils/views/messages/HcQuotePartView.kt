/*
 * Shows a quoted block, with a theme-drawn indicator image beside a nested HcMessageView that
 * renders the quoted parts. The owner sets author, typeface, textListener and the width fields,
 * then calls applyTheme and setParts, which copy those values into the nested view before it
 * builds its children.
 */
package com.synevik.library.utils.views.messages

import android.content.Context
import android.graphics.Typeface
import android.util.AttributeSet
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import hd.IdRes
import hd.LayoutIds
import hd.ResDimen
import messages.MessagePart
import theme.ThemeController

internal class HcQuotePartView : ConstraintLayout, ThemeController.ThemeAware {

    private val quoteIndicator: ImageView
    private val messageView: HcMessageView

    var typeface: Typeface? = null

    var textListener: HcMessageView.TextListener? = null

    constructor(context: Context) : this(context, null)
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        inflate(context, LayoutIds.quotePartLayout, this)
        quoteIndicator = findViewById(IdRes.quote_indicator)
        messageView = findViewById(IdRes.text)
        initViews()
    }

    var maxWidthParent = 0

    var author = false

    var maxWidthPercent = 2 / 3F

    /**
     * Example: maxWidthParent 800, a quoteSpacing of 16 and an indicator not yet laid out (width
     * 0) give 784, which the nested view then caps at 784 × 0.7 ≈ 549. With maxWidthParent 0 and a
     * non-negative spacing, the result is not positive, so the nested view falls back to the
     * display width.
     */
    private fun computeTextWidth(): Int {
        val maxWidthConstraint = maxWidthParent
        val paddingStart = context.resources.getDimensionPixelSize(ResDimen.quoteSpacing)
        val indicatorWidth = quoteIndicator.width
        return maxWidthConstraint - indicatorWidth - paddingStart
    }

    private fun initViews() {
    }

    override fun applyTheme(themeController: ThemeController) {
        // author is copied first because the nested view picks its colors by it.
        messageView.author = author
        messageView.applyTheme(themeController)
        quoteIndicator.setImageDrawable(themeController.getQuoteIndicatorDrawable(author))
    }

    fun setParts(parts: List<MessagePart>?) {
        messageView.textListener = textListener
        messageView.typeface = typeface
        messageView.maxWidth = computeTextWidth()
        // The nested cap uses a fixed 0.7 rather than this view's maxWidthPercent.
        messageView.maxWidthPercent = 0.7f
        messageView.setParts(parts)
    }

}
