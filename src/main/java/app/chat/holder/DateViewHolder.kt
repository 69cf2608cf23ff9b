/*
 * Renders a date separator row in the chat list. bind sets the font and gets the text from
 * formatMessage, using the listener's current chat and the chat matched to the message's agent. It
 * then colors the text from the theme.
 */
package app.chat.holder

import android.view.View
import android.widget.TextView
import androidx.core.content.res.ResourcesCompat
import androidx.recyclerview.widget.RecyclerView
import chat.adapters.ChatListener
import chat.message.formatMessage
import messages.ChatMessage
import resources.IdRes
import resources.ResFont
import theme.ThemeController

class DateViewHolder internal constructor(
    view: View,
    private val themeController: ThemeController,
    private val listener: ChatListener,
) : RecyclerView.ViewHolder(view) {
    private val dateText: TextView = view.findViewById(IdRes.hc_date_text)

    private fun applyTextColor() {
        dateText.setTextColor(themeController.getColor("chatArea.systemMessageColor"))
    }

    /**
     * Font and color are set again on every bind, so a recycled view always takes the current
     * theme's system message color.
     */
    fun bind(message: ChatMessage) {
        dateText.typeface = ResourcesCompat.getFont(itemView.context, ResFont.date_font)
        // The current agent's id is passed when there is one. Otherwise null goes to
        // formatMessage.
        dateText.text = formatMessage(
            itemView.context, message,
            listener.getChatInfo()?.id,
            listener.getChatById(message.agentId)
        )
        applyTextColor()
    }
}
