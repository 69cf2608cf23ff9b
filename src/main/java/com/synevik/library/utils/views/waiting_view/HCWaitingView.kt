/*
 * Hosts a waiting indicator whose card, text and progress indicator come from an inflated
 * view-binding layout attached to this LinearLayout. setTheme colors those three views from the
 * theme's system-alert and chat-area sections through resolveColor.
 */
package com.synevik.library.utils.views.waiting_view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.LinearLayout
import binding.WaitingViewBinding
import com.synevik.library.core.options.design.HCTheme
import app.ui.extensions.ViewUtils.resolveColor

class HCWaitingView : LinearLayout {

    /**
     * Inflated and attached to this layout while the instance is created, so the child views exist
     * whichever constructor runs.
     */
    private val binding = WaitingViewBinding.inflate(LayoutInflater.from(context), this, true)

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    constructor(
        context: Context,
        attrs: AttributeSet?, defStyleAttr: Int
    ) : super(context, attrs, defStyleAttr)

    constructor(
        context: Context,
        attrs: AttributeSet?,
        defStyleAttr: Int,
        defStyleRes: Int
    ) : super(context, attrs, defStyleAttr, defStyleRes)

    /**
     * Applies the colors at once. The card and text take their colors from the system-alert theme,
     * and the progress indicator takes its color from the chat-area theme.
     */
    fun setTheme(theme: HCTheme) {
        val systemAlertsTheme = theme.systemAlerts
        val chatAreaTheme = theme.chatArea

        binding.card.setCardBackgroundColor(
            resolveColor(systemAlertsTheme.welcomeScreenBackgroundColor)
        )

        binding.text.setTextColor(
            resolveColor(systemAlertsTheme.welcomeScreenTextColor)
        )

        binding.progressIndicator.setIndicatorColor(
            resolveColor(chatAreaTheme.progressViewsColor)
        )
    }
}
