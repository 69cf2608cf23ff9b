/*
 * Base holder for a chat row that fills the last-message preview and the unread badge found in the
 * row layout. Subclasses call bindLastMessage and bindUnread from their own bind, and every case
 * with nothing to describe falls back to three dots.
 */
package app.chats3

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.chat.Agent
import app.chat.Chat
import app.chat.format.formatMessage
import messages.ChatMessage
import app.ui.extensions.AttachmentLabels
import app.ui.extensions.ContextUtils
import com.synevik.agent2.R

abstract class BaseChatViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    private val lastMessageView: TextView = itemView.findViewById(R.id.last_message)
    private val unreadView: TextView = itemView.findViewById(R.id.unread)

    protected fun bindLastMessage(
        message: ChatMessage?,
        currentUserId: Int?,
        agent: Agent?,
        showOnlineStatus: Boolean,
    ) {
        if (message == null) {
            lastMessageView.text = "..."
            return
        }

        // System messages are formatted with the current user and author, and other messages are
        // described by their first part only. That description gets a 12 dp icon tinted with the
        // main colour, so a message with no parts shows the dots.
        val text: CharSequence = if (message.isSystemMessage()) {
            val context = itemView.context
            formatMessage(context, message, currentUserId, agent) ?: "..."
        } else {
            val part = message.parts.firstOrNull()
            if (part != null) {
                val context = itemView.context
                AttachmentLabels.describePart(
                    context = context,
                    part = part,
                    iconColor = ContextUtils.getColor(lastMessageView.context, R.color.hc_main_color),
                    iconSize = ContextUtils.dpToPx(context = itemView.context, dp = 12).toFloat(),
                ) ?: "..."
            } else {
                "..."
            }
        }

        lastMessageView.text = text
    }

    protected fun bindUnread(item: Chat) {
        // Only a count of exactly zero hides the badge, and any other value is shown as its
        // number.
        if (item.messageCount == 0) {
            unreadView.visibility = View.GONE
        } else {
            unreadView.visibility = View.VISIBLE
            unreadView.text = item.messageCount.toString()
        }
    }
}
