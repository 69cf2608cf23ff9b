/*
 * Picks color resource ids for article types and flags, swapping light and dark shades by isDark.
 * colorForState checks inactivity first and then direction, delegating to colorForFlag, while
 * colorForType checks inactivity before highlighting.
 */
package app.ui.colors

import app.R
import model.ArticleType

internal class ColorMapper(private val isDark: Boolean) {

    fun colorForType(type: ArticleType): Int {
        return when {
            type.isInactive() -> R.color.hc_chat_messages_date
            type.isHighlighted() -> R.color.hc_chat_arrow_icon
            else -> R.color.hc_chat_message_user_background
        }
    }

    fun colorForFlag(flag: Boolean): Int {
        return if (flag) {
            // A true flag picks the shade matching the theme, and false picks the opposite one.
            if (isDark) R.color.hc_chat_input_background_dark else R.color.hc_chat_input_background_light
        } else {
            if (isDark) R.color.hc_chat_input_background_light else R.color.hc_chat_input_background_dark
        }
    }

    fun colorForState(type: ArticleType): Int {
        return when {
            type.isInactive() -> R.color.hc_chat_messages_date
            // An outgoing type in dark mode resolves to hc_chat_input_background_dark.
            type.isOutgoing -> colorForFlag(true)
            type.isIncoming -> colorForFlag(false)
            else -> R.color.hc_chat_arrow_icon
        }
    }
}
