/*
 * Abstract RecyclerView holder that fills a shared chat bubble layout with a message's date
 * header, status icon, time, avatar and author name, and wires its clicks. Subclasses supply
 * onMessageClick and may extend bind. bind first stores the message and resolves the Agent through
 * the listener, and only then runs the avatar and author steps, because both read that Agent.
 * Theme colors are looked up by key strings on ThemeController. The per-holder showStatus flag
 * decides the status icon, the avatar spacing and whether author names appear.
 */
package app.chat.ui2

import android.graphics.Typeface
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.recyclerview.widget.RecyclerView
import app.chat.Agent
import app.chat.config.ChatConfigHolder
import model.BubblePosition
import messages.ChatMessage
import app.chat.resources.R
import theme.ThemeController
import app.ui.extensions.DateTimeUtils.formatDateTime
import app.ui.extensions.DateTimeUtils.isToday
import app.ui.extensions.DateTimeUtils.isYesterday
import app.ui.extensions.ViewUtils.setAvatar
import chat.adapters.ChatListener
import com.goodayapps.widget.AvatarView
import com.synevik.library.utils.views.HCRoundCornerLayout
import org.koin.core.Koin
import androidx.core.content.res.ResourcesCompat

abstract class MessageViewHolder(
    view: View,
    private val themeController: ThemeController,
    private val showStatus: Boolean,
    private val listener: ChatListener
) : RecyclerView.ViewHolder(view), org.koin.core.component.KoinComponent, ThemeController.ThemeAware {

    /**
     * Koin injections for this component resolve against ChatConfigHolder's application instead of
     * a global context.
     */
    override fun getKoin(): Koin = ChatConfigHolder.koinApplication

    private var currentMessage: ChatMessage? = null
    /**
     * Resolved in bind, then read by bindAvatar, bindAuthor and the long-click callback.
     */
    private var replyMessage: Agent? = null
    /**
     * Only stored here through setSelectedId; subclasses read it with getSelectedId.
     */
    private var selectedId: Int? = null

    private val dateView: TextView = itemView.findViewById(R.id.hc_date_text)
    private val avatarContainer: View = itemView.findViewById(R.id.avatar_container)
    private val messageContainer: View = itemView.findViewById(R.id.main_message_container)
    private val avatarView: AvatarView = itemView.findViewById(R.id.avatar)
    private val bubbleLayout: HCRoundCornerLayout = itemView.findViewById(R.id.card_group_chat_message)
    private val noAvatarSpace: View = itemView.findViewById(R.id.no_avatar_space)
    private val bubbleBackground: LinearLayout = itemView.findViewById(R.id.group_chat_message_container)
    private val sentStatusIcon: AppCompatImageView = itemView.findViewById(R.id.sent_status)
    private val updatedStatusIcon: AppCompatImageView = itemView.findViewById(R.id.updated_status)
    private val timeView: TextView = itemView.findViewById(R.id.text_group_chat_time)
    private val authorView: TextView = itemView.findViewById(R.id.text_author)
    private val replyView: TextView = view.findViewById(R.id.text_re)

    /**
     * Loaded once per holder, applied to the time and date text, and exposed to subclasses through
     * getTypeface.
     */
    private val typeface = ResourcesCompat.getFont(view.context, R.font.hc_chat_font)

    abstract fun onMessageClick(message: ChatMessage?)

    open fun bind(message: ChatMessage, showDate: Boolean, position: BubblePosition) {
        currentMessage = message
        message.isStatusHidden()
        val replyId = message.authorId
        // A message with a null authorId falls back to the chat's own Agent.
        replyMessage = if (replyId == null) listener.getChat() else listener.getChatById(replyId)
        updatedStatusIcon.visibility = if (message.isUpdated) View.VISIBLE else View.GONE
        bindDate(showDate, message)
        bindStatus(message)
        timeView.text = message.getTimeText()
        timeView.typeface = typeface
        bindBubbleCorners()
        bindAvatar(position, replyMessage)

        // Hidden in the base bind; a subclass can show it after calling super.bind.
        replyView.visibility = View.GONE

        bindAuthor(message)
        // A view keeps only one click listener, so each rebind replaces the previous handlers.
        setClickListeners(bubbleLayout)

        // A tap on the outer container, outside the bubble handlers, asks the listener to refresh.
        messageContainer.setOnClickListener { listener.onRefresh() }
    }

    protected fun setClickListeners(vararg views: View) {
        views.forEach {
            // Returning true consumes the long press, so the normal click handler does not also
            // fire.
            it.setOnLongClickListener {
                onMessageLongClick()
                return@setOnLongClickListener true
            }
            it.setOnClickListener {
                // The message is read when the tap happens, so it reflects the latest bind.
                onMessageClick(getMessage())
            }
        }
    }

    protected fun getReplyMessage(): Agent? = replyMessage

    protected fun getTypeface(): Typeface? = typeface

    protected fun getListener(): ChatListener = listener

    protected fun getSelectedId(): Int? = selectedId

    open fun setSelectedId(id: Int?) {
        selectedId = id
    }

    protected fun getMessage(): ChatMessage? = currentMessage

    protected fun getThemeController(): ThemeController = themeController

    protected fun isShowStatus(): Boolean = showStatus

    /**
     * Before the first bind currentMessage is null and nothing happens; otherwise the resolved
     * agent name, possibly null, goes with the message.
     */
    open fun onMessageLongClick() {
        currentMessage?.run {
            listener.onMessageEdited(replyMessage?.name, this)
        }
    }

    /**
     * Applies the theme, then overrides colors: the bubble by direction, the date with the system
     * message color, and the time and both status icons with one shared time color.
     */
    open fun bindSystemMessage(message: ChatMessage) {
        applyTheme(themeController)
        val color = resolveBubbleColor(message)
        bubbleBackground.setBackgroundColor(color)
        dateView.setTextColor(themeController.getColor("chatArea.systemMessageColor"))
        val color2 = themeController.getColor("chatArea.timeTextColor")
        timeView.setTextColor(color2)
        sentStatusIcon.setColorFilter(color2)
        updatedStatusIcon.setColorFilter(color2)
    }

    /**
     * isOutgoing selects the outgoing or the incoming bubble color key.
     */
    open fun resolveBubbleColor(message: ChatMessage): Int =
        if (message.isOutgoing) {
            themeController.getColor("chatArea.outcomingBubbleColor")
        } else
            if (!message.isOutgoing)
                themeController.getColor("chatArea.incomingBubbleColor")
            else 0


    /**
     * Only SINGLE and LAST, the bottom bubble of a group, get avatar content; for other positions
     * the container stays INVISIBLE, so the bubbles still line up.
     */
    private fun bindAvatar(position: BubblePosition, agent: Agent?) {
        updateSpacing(themeController.isAvatarShown(), position)
        val defaultColor = themeController.getAvatarColor(agent?.id)
        if (position == BubblePosition.SINGLE || position == BubblePosition.LAST) {
            val initials = agent?.avatarUrl
            val name = agent?.initials ?: "?"
            avatarView.setAvatar(initials, name, defaultColor, agent?.icon)
        }
    }

    /**
     * Example: avatars off and showStatus on gives container GONE and spacer VISIBLE; any other
     * case hides the spacer and shows the container for LAST or SINGLE, INVISIBLE otherwise.
     */
    private fun updateSpacing(showAvatar: Boolean, position: BubblePosition) {
        if (!showAvatar && showStatus) {
            avatarContainer.visibility = View.GONE
            noAvatarSpace.visibility = View.VISIBLE
        } else {
            noAvatarSpace.visibility = View.GONE
            when (position) {
                BubblePosition.LAST, BubblePosition.SINGLE ->
                    avatarContainer.visibility = View.VISIBLE
                else ->
                    avatarContainer.visibility = View.INVISIBLE
            }
        }
    }

    private fun bindBubbleCorners() {
        // All four corners are rounded whatever the bubble position.
        bubbleLayout.setRoundedCorners(true, true, true, true)
    }

    private fun bindStatus(message: ChatMessage) {
        sentStatusIcon.visibility = if (showStatus) View.VISIBLE else View.GONE
        // Example: id 0 shows pending even when isRead is true; a positive id shows read or sent,
        // and a hidden status gives 0, which clears the icon.
        if (showStatus) {
            // messages without a server id yet show the pending icon
            val resId = when {
                message.id <= 0 -> R.drawable.hc_ic_status_pending
                !message.isStatusHidden() -> if (message.isRead) R.drawable.hc_ic_status_read else R.drawable.hc_ic_status_sent
                else -> 0
            }
            // Zero is not a drawable resource, so the image is cleared instead.
            if (resId == 0) sentStatusIcon.setImageDrawable(null)
            else sentStatusIcon.setImageResource(resId)
        } else
            sentStatusIcon.setImageDrawable(null)
    }

    /**
     * The header reads the today or yesterday string, or else the formatted date and time of
     * createdAt.
     */
    private fun bindDate(showDate: Boolean, message: ChatMessage) {
        dateView.visibility = if (showDate) View.VISIBLE else View.GONE
        if (showDate) {
            val time = message.createdAt
            dateView.typeface = typeface
            dateView.text = when {
                isToday(time) -> itemView.context.getString(R.string.hc_today)
                isYesterday(time) -> itemView.context.getString(R.string.hc_yesterday)
                else -> formatDateTime(time)
            }
        }
    }

    private fun bindAuthor(message: ChatMessage) {
        authorView.setTextColor(themeController.getColor("chatArea.authorNameColor"))
        // In status mode names are hidden; otherwise a name shows only on the top bubble of a
        // group (FIRST or SINGLE) whose agent has one.
        if (showStatus) authorView.visibility = View.GONE
        else {
            val showName = replyMessage?.name != null &&
                    (message.position == BubblePosition.FIRST || message.position == BubblePosition.SINGLE)
            authorView.visibility = if (showName) View.VISIBLE else View.GONE
            // The text is set even when the view is hidden.
            authorView.text = getReplyMessage()?.name
        }
    }
}
