/*
 * Binds a chat message's parts into an HcMessageView bubble and colors its text and links by
 * whether the message is from an agent and private. Interactions inside the bubble are forwarded
 * to the ChatView listener. applyTheme reads the message, isAgentMessage and isPrivateMessage held
 * by the base holder, so bind calls super.bind before theming. A long press on the item copies the
 * message text to the clipboard.
 */
package app.chat.message

import android.view.View
import attachments.MessageAttachment
import model.BubblePosition
import messages.ChatMessage
import app.chat.ui.BaseMessageViewHolder
import app.chat3.ChatView
import app.video.preview.VideoPreviewModel
import theme.ThemeController
import app.ui.extensions.ContextUtils
import com.synevik.agent2.R
import com.synevik.library.utils.views.messages.HcMessageView

/**
 * Message holder for text messages
 */
class TextMessageHolder(
    view: View,
    themeController: ThemeController,
    isInteractiveMode: Boolean,
    listener: ChatView,
) : BaseMessageViewHolder(view, themeController, isInteractiveMode, listener) {
    private val messageView: HcMessageView = view.findViewById(R.id.hc_text_group_chat_message)

    /**
     * A new listener is built on each bind and captures that message, so image clicks report the
     * message currently shown.
     */
    private fun createTextListener(message: ChatMessage) = object : HcMessageView.TextListener {
        override fun onPhoneClick(phone: String) {
            chatListener.onMessageClick(phone, null, null)
        }

        override fun onLinkClick(link: ChatMessage.Link) {
            chatListener.onButtonClick(link.url, null, null)
        }

        override fun onEmailClick(email: String) {
            chatListener.onMessageLongClick(email, null, null)
        }

        fun onFileClick(file: ChatMessage.FileItem) {
            chatListener.onMessageAction(file.url, file.attachment, file.name)
        }

        // The author name is null when no chatUser is set.
        override fun onImageClick(messageId: String?, attachment: MessageAttachment?) {
            val chat = chatListener
            val author = chatUser
            chat.onMessageSent(author?.name, messageId, attachment, message)
        }

        override fun onArticleClick(article: ChatMessage.Article) {
            chatListener.onArticleClick(article)
        }

        override fun requestVideoPreview(path: String, callback: (VideoPreviewModel) -> Unit) {
            chatListener.requestFile(path, callback)
        }

        override fun requestArticlePart(id: Int, callback: (ChatMessage.Article) -> Unit) {
            chatListener.requestArticle(id, callback)
        }

        // A null preview is ignored.
        override fun onVideoClick(media: VideoPreviewModel?) {
            if (media != null) {
                chatListener.onFormSubmitted(media.url, media.title,
                    media.description, media.imageUrl, media.siteName, null, null)
            }
        }

        // Both long-press callbacks fall back to the base holder's message long-click handling.
        override fun onLongClick() {
            onMessageLongClick()
        }

        override fun onVideoLongClick() {
            onMessageLongClick()
        }

        // No part view raises mentions.
        override fun onMentionClick(mention: String) {}
    }

    override fun bind(
        message: ChatMessage,
        isAgentMessage: Boolean,
        position: BubblePosition
    ) {
        super.bind(message, isAgentMessage, position)
        applyTheme(themeController)

        messageView.textListener = createTextListener(message)
        // customTag falls back to 0 when it is null.
        messageView.maxWidth = customTag ?: 0
        messageView.maxWidthPercent = 0.7f
        messageView.setParts(message.parts)
        // isOnlyEmoji is read after setParts has been given this message's parts.
        applyColors(message, messageView.isOnlyEmoji)

        itemView.setOnLongClickListener { view ->
            copyMessageText(message, this, view)
        }
    }

    /**
     * An agent message that is neither flagged private gets white text and links. An agent message
     * that is private by either flag gets dark text with primary links. Every other message gets
     * dark text and links. With no bound message the colors are left unchanged.
     */
    override fun applyTheme(themeController: ThemeController) {
        messageView.author = isInteractive
        messageView.applyTheme(themeController)

        message?.let {
            val isAgentMsg = isAgentMessage
            val textColor: Int
            val linkTint: Int

            when {
                isAgentMsg && !isPrivateMessage && !it.isPrivate -> {
                    textColor = R.color.white
                    linkTint = R.color.white
                }
                isAgentMsg && (isPrivateMessage || it.isPrivate) -> {
                    textColor = R.color.main_dark
                    linkTint = R.color.colorPrimary
                }
                else -> {
                    textColor = R.color.main_dark
                    linkTint = R.color.main_dark
                }
            }

            // text color
            messageView.colorText = ContextUtils.getColor(itemView.context, textColor)
            // link color
            messageView.linkColor = ContextUtils.getColor(itemView.context, linkTint)
        }
    }

    /**
     * Taps on the bubble do nothing here; links and attachments report through the text listener.
     */
    override fun onMessageClick(message: ChatMessage?) {}

    companion object {
        @JvmStatic
        private fun copyMessageText(
            message: ChatMessage,
            viewHolder: TextMessageHolder,
            view: View
        ): Boolean {
            // When text is null nothing is copied, but the long press is still consumed.
            val text = message.text
            if (text != null) {
                ContextUtils.copyToClipboard(
                    viewHolder.itemView.context, text
                )
            }
            return true
        }
    }
}
