/*
 * Binds one chat message into a RecyclerView row: the date header, the sent and edited status
 * icons, the auto-message status strip, the avatar, the author name, the reply text, the margins
 * and the card corners. bind must run before anything else, because it stores the message, the
 * resolved agent and the agent, private and avatar flags that every helper, click handler and
 * applyColors read. chatListener supplies connection state and agent lookups, and it receives edit
 * requests and local re-send messages. Subclasses must implement onMessageClick and may override
 * bind, applyColors, getBubbleColor, onMessageLongClick and updateCustomTag.
 */
package app.chat.ui

import android.text.SpannableStringBuilder
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.core.view.updateLayoutParams
import androidx.recyclerview.widget.RecyclerView
import app.chat.Agent
import app.chat3.ChatView
import app.chat.format.toSpannableString
import app.chat.format.withTextColor
import app.ui.extensions.ViewUtils.setAvatar
import app.ui2.dpToPx
import app.ui.extensions.DateTimeUtils.formatDateStyle
import app.ui.extensions.ContextUtils.getColor
import app.ui.extensions.DateTimeUtils.isToday
import app.ui.extensions.DateTimeUtils.isYesterday
import com.goodayapps.widget.AvatarView
import com.synevik.agent.views.messages.StatusView
import com.synevik.agent2.R
import com.synevik.library.utils.views.HCRoundCornerLayout
import model.BubblePosition
import messages.ChatMessage
import messages.ChatMessage.AutoMessage.Type
import messages.ChatMessage.AutoMessage.Type.*
import theme.ThemeController

/**
 * Abstract holder for chat rows. applyColors passes the themeController given here to applyTheme
 * from ThemeAware.
 */
abstract class BaseMessageViewHolder(
        view: View,
        protected val themeController: ThemeController,
        protected val isInteractive: Boolean,
        protected val chatListener: ChatView
) : RecyclerView.ViewHolder(view), ThemeController.ThemeAware {

    /**
     * Each view is looked up once per holder and reused across recycles. The lookups that use view
     * and those that use itemView hit the same root, because view is passed to ViewHolder.
     */
    private val dateText: TextView = itemView.findViewById(R.id.hc_date_text)
    private val avatarContainer: View = itemView.findViewById(R.id.avatar_container)
    private val timeText: TextView = itemView.findViewById(R.id.text_group_chat_time)
    private val avatar: AvatarView = itemView.findViewById(R.id.avatar)
    private val messageCard: HCRoundCornerLayout = itemView.findViewById(R.id.card_group_chat_message)
    private val noAvatarSpace: View = itemView.findViewById(R.id.no_avatar_space)
    private val messageContainer: LinearLayout = itemView.findViewById(R.id.group_chat_message_container)
    private val sentStatus: AppCompatImageView = itemView.findViewById(R.id.sent_status)
    private val updatedStatus: AppCompatImageView = itemView.findViewById(R.id.updated_status)
    private val authorText: TextView = itemView.findViewById(R.id.text_author)
    private val replyText: TextView = view.findViewById(R.id.text_re)
    private val messageStatusView: StatusView = view.findViewById(R.id.message_status)
    /**
     * Read from a resource once per holder; bind uses it to mirror alignment for right-to-left
     * layouts.
     */
    private val isLtr: Boolean = itemView.context.resources.getBoolean(R.bool.hc_ltr)

    /**
     * Only bind writes this state, and it overwrites it on every bind, so a recycled holder never
     * keeps the previous row's values.
     */
    protected var message: ChatMessage? = null
        private set
    protected var chatUser: Agent? = null
        private set
    /**
     * Unlike the fields around it, bind leaves this untouched; only updateCustomTag changes it.
     */
    protected var customTag: Int? = null
        private set
    protected var isPrivateMessage = false
        private set
    protected var isAgentMessage = false
        private set
    protected var isShowingAvatar = false
        private set
    /**
     * Read only by bindAuthor, where true hides the author name.
     */
    private var isSameSender = false

    open fun updateCustomTag(customTag: Int?) {
        this.customTag = customTag
    }

    /**
     * Both listeners read message when the click happens, not when they are set, so they act on
     * the row bound at that time. Returning true from the long-click consumes it, so the normal
     * click does not also fire.
     */
    protected fun setClickListeners(vararg views: View) {
        for (view in views) {
            view.setOnLongClickListener {
                onMessageLongClick()
                true
            }
            view.setOnClickListener { onMessageClick(message) }
        }
    }

    /**
     * State is assigned before any view work because bindStatusIcon, bindAuthor and applyMargins
     * read isAgentMessage, chatUser and isShowingAvatar.
     */
    open fun bind(message: ChatMessage, showDate: Boolean, bubblePosition: BubblePosition) {
        this.message = message
        isPrivateMessage = message.isPrivate
        isShowingAvatar = chatListener.isConnected()
        val agentId = message.agentId
        // A message without agentId resolves to the chat itself via getChat(); otherwise the agent
        // is looked up by id and may be null.
        chatUser = if (agentId == null) chatListener.getChat() else chatListener.getChatById(agentId)
        isAgentMessage = message.isAgent
        // False when agentId is null or chatListener.getChatInfo() is null. Otherwise true only when
        // the ids match.
        isSameSender = agentId != null && chatListener.getChatInfo()?.let { agentId == it.id } ?: false

        // When showDate is false the old text is left in place, but the view is hidden just below.
        if (showDate) {
            val timestamp = message.timestamp
            dateText.text = when {
                isToday(timestamp) -> itemView.context.getString(R.string.hc_time_today)
                isYesterday(timestamp) -> itemView.context.getString(R.string.hc_time_yesterday)
                else -> formatDateStyle(timestamp)
            }
        }
        dateText.visibility = if (showDate) View.VISIBLE else View.GONE
        updatedStatus.visibility = if (message.isUpdated) View.VISIBLE else View.GONE

        bindStatusIcon(message)
        // A message with no autoMessage maps to NONE, which hides the status strip.
        bindMessageStatus(message.autoMessage?.type ?: ChatMessage.AutoMessage.Type.NONE)

        // In LTR agent messages align right; in RTL customer messages do, e.g. isLtr=false with
        // isAgentMessage=false gives true.
        val isAlignRight = if (isLtr) isAgentMessage else !isAgentMessage

        timeText.text = message.time

        // Customer messages always reserve avatar space; agent messages do so only while
        // chatListener reports a connection.
        if (isAgentMessage) {
            if (isShowingAvatar) {
                bindAvatarSpace(bubblePosition)
            } else {
                avatarContainer.visibility = View.GONE
            }
        } else {
            bindAvatarSpace(bubblePosition)
        }

        applyMargins(isAlignRight)

        // Hidden first, then bindReplyText shows it again only for a non-blank reply.
        replyText.visibility = View.GONE
        bindReplyText(message)
        bindAuthor(isSameSender, isAgentMessage, message)

        setClickListeners(messageCard)
        applyCornerRadius()
    }

    abstract fun onMessageClick(message: ChatMessage?)

    /**
     * Nothing happens if no message has been bound; the name passed may be null when no agent was
     * resolved.
     */
    open fun onMessageLongClick() {
        message?.let { chatListener.onMessageEdited(chatUser?.name, it) }
    }

    /**
     * Call this after bind, since it reads isAgentMessage and isPrivateMessage. Only a
     * non-private, non-internal agent message gets white author and reply text; every other case
     * uses main_dark.
     */
    open fun applyColors(message: ChatMessage, isInternal: Boolean) {
        applyTheme(themeController)
        val textColorRes: Int = when {
            isAgentMessage && !isPrivateMessage && !isInternal -> android.R.color.white
            isAgentMessage && isPrivateMessage -> R.color.main_dark
            else -> R.color.main_dark
        }

        authorText.setTextColor(getColor(itemView.context, textColorRes))
        replyText.setTextColor(getColor(itemView.context, textColorRes))
        messageContainer.setBackgroundColor(getBubbleColor(message, isInternal))
    }

    /**
     * For a null or blank reply the view is hidden and its old text is not cleared.
     */
    private fun bindReplyText(message: ChatMessage) {
        val replyMessage = message.replyText
        val replyExists = !replyMessage.isNullOrBlank()
        replyText.visibility = if (replyExists) View.VISIBLE else View.GONE
        if (replyExists) {
            replyText.text = replyMessage
        }
    }

    /**
     * The private check comes before the agent check, so a private agent message gets
     * chatBubbleMePrivate.
     */
    protected open fun getBubbleColor(message: ChatMessage, isInternal: Boolean): Int {
        return when {
            // Internal messages get no bubble background
            isInternal -> 0
            message.isPrivate -> getColor(itemView.context, R.color.chatBubbleMePrivate)
            isAgentMessage -> getColor(itemView.context, R.color.chat_bubble_agent)
            else -> getColor(itemView.context, R.color.chat_bubble_customer)
        }
    }

    /**
     * The name shows only for an agent message from a different sender whose resolved agent has a
     * name and whose own position is FIRST or SINGLE. This uses message.position, not the
     * bubblePosition passed to bind. The avatar is loaded in every case.
     */
    private fun bindAuthor(isSameSender: Boolean, isAgentMessage: Boolean, message: ChatMessage) {
        when {
            isSameSender -> authorText.visibility = View.GONE
            !isAgentMessage -> authorText.visibility = View.GONE
            else -> {
                val showAuthor = chatUser?.name != null && (message.position == BubblePosition.FIRST || message.position == BubblePosition.SINGLE)
                val authorVisibility = if (showAuthor) View.VISIBLE else View.GONE
                authorText.visibility = authorVisibility
                authorText.text = chatUser?.name
            }
        }
        // Falls back to "?" initials when there is no resolved agent or it has no initials.
        loadAvatar(chatUser?.avatarUrl, chatUser?.initials ?: "?", chatUser?.color)
    }

    /**
     * A null color is replaced with a fixed default ARGB int.
     */
    private fun loadAvatar(url: String?, initials: String, color: Int?) {
        avatar.setAvatar(url, initials, color
                ?: 0xff4184f3.toInt())
    }

    /**
     * Only LAST or SINGLE positions show the avatar. Other positions use INVISIBLE, which keeps
     * the layout space so bubbles in a group stay aligned.
     */
    private fun bindAvatarSpace(bubblePosition: BubblePosition) {
        noAvatarSpace.visibility = View.GONE
        when (bubblePosition) {
            BubblePosition.LAST, BubblePosition.SINGLE -> avatarContainer.visibility = View.VISIBLE
            else -> avatarContainer.visibility = View.INVISIBLE
        }
    }

    /**
     * All four corners are rounded on every bind, whatever the bubble position.
     */
    private fun applyCornerRadius() {
        messageCard.setRoundedCorners(true, true, true, true)
    }

    /**
     * Agent messages only. The order of checks matters: a status of zero or less shows
     * hc_ic_watch_later even for private messages. Example: status 0 with isPrivate true gives the
     * watch icon, while status 1 with isPrivate true gives no icon.
     */
    private fun bindStatusIcon(message: ChatMessage) {
        sentStatus.visibility = if (isAgentMessage) View.VISIBLE else View.GONE
        if (isAgentMessage) {
            val statusIcon: Int? = when {
                message.status <= 0 -> R.drawable.hc_ic_watch_later
                message.isPrivate -> null
                message.isRead -> R.drawable.hc_ic_done_all
                else -> R.drawable.hc_ic_done
            }

            if (statusIcon != null) {
                sentStatus.setImageResource(statusIcon)
                sentStatus.visibility = View.VISIBLE
            } else {
                sentStatus.setImageDrawable(null)
                sentStatus.visibility = View.GONE
            }
        } else {
            // Visibility is already GONE from the first line; clearing the drawable stops a
            // recycled row from keeping an agent icon.
            sentStatus.setImageDrawable(null)
        }
    }

    /**
     * Arguments are left, top, right, bottom. Example: right-aligned with the avatar shown gives
     * 0, 2, 44, 5 dp; left-aligned gives 44, 2, 0, 5 dp.
     */
    private fun applyMargins(isAlignRight: Boolean) {
        messageStatusView.updateLayoutParams<ViewGroup.MarginLayoutParams> {
            setMargins(if (isAlignRight) 0 else itemView.context.dpToPx(44),
                    itemView.context.dpToPx(2),
                    if (isAlignRight) if (isShowingAvatar) itemView.context.dpToPx(44) else itemView.context.dpToPx(0) else itemView.context.dpToPx(0),
                    itemView.context.dpToPx(5))
        }
    }

    /**
     * Called on every bind. Types that fall to the else branch change neither icon nor text.
     */
    private fun bindMessageStatus(type: ChatMessage.AutoMessage.Type) =
            messageStatusView.apply {
                visibility = if (type != Type.NONE) View.VISIBLE else View.GONE

                // Cleared first so that a recycled row does not keep the SENT_BY_EMAIL_REPLY click
                // handler.
                setOnClickListener(null)
                when (type) {
                    PROACTIVE -> {
                        setIconResource(R.drawable.ic_flash)
                        setText(R.string.auto_message_proactive)
                    }
                    TARGETED -> {
                        setIconResource(R.drawable.ic_target)
                        setText(R.string.auto_message_targeted_chat)
                    }
                    SENT_BY_EMAIL_REPLY -> {
                        setIconResource(R.drawable.ic_mail)
                        // Builds the sent-by-email label, a space, then the reply label tinted
                        // with colorPrimary.
                        val sentByEmail = context.getString(R.string.auto_message_sent_by_email)
                        val emailReply = context.getString(R.string.auto_message_sent_by_email_reply)
                        setText(SpannableStringBuilder(sentByEmail).append(" ").append(emailReply.toSpannableString().withTextColor(getColor(context, R.color.colorPrimary))))
                        // Uses the holder's current adapterPosition and the bound message's reply
                        // text, timestamp, sender flags and body at click time.
                        setOnClickListener {
                            message?.let {
                                chatListener.addLocalMessage(adapterPosition, it.replyText, it.timestamp, it.isAgent, it.agentId, it.text)
                            }
                        }
                    }
                    MANUAL_EMAIL -> {
                        setIconResource(R.drawable.ic_mail)
                        setText(R.string.auto_message_manual_email_message)
                    }
                    MANUAL_CHAT -> {
                        setIconResource(R.drawable.ic_target)
                        setText(R.string.auto_message_manual_chat_message)
                    }
                    UNSEEN_RESENT -> {
                        setIconResource(R.drawable.ic_mail)
                        setText(R.string.auto_message_unseen)
                    }
                    NOT_SEEN -> {
                        setIconVisible(false)
                        setText(R.string.auto_message_not_seen)
                    }
                    NOT_SENT_REPLY_IMAGE -> {
                        setIconVisible(false)
                        // Not-sent label followed by ". " and a retry label tinted with
                        // colorPrimary; no click listener is attached here.
                        setText(SpannableStringBuilder(context.getString(R.string.auto_message_not_sent)).append(". ").append(context.getString(R.string.auto_message_not_sent_retry).toSpannableString().withTextColor(getColor(context, R.color.colorPrimary))))
                    }
                    NOT_SENT_REPLY_OTHER -> {
                        setIconVisible(false)
                        setText(R.string.auto_message_not_sent)
                    }
                    PRIVATE -> {
                        setIconResource(R.drawable.ic_mail_private)
                        setText(R.string.auto_message_private_note)
                    }
                    MESSAGE_UPLOAD -> {
                        setIconResource(R.drawable.ic_mail)
                        setText("Uploading")
                    }
                    AUTO_EMAIL -> {
                        setIconResource(R.drawable.ic_mail)
                        setText(R.string.auto_message_email_auto_message)
                    }
                    else -> Unit
                }
            }
}
