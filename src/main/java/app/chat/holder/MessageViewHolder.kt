/*
 * Binds a text message row on top of the base message holder. bind runs the base binding first,
 * themes the message view, gives it a click listener built around this message and feeds it the
 * message parts. Clicks, previews and article requests from parts go to the ChatListener, mostly
 * with the author's type and id. A long press copies the text, and emoji-only messages get a
 * transparent bubble.
 */
package app.chat.holder

import android.graphics.Color
import android.view.View
import app.chat.ui2.MessageViewHolder as BaseMessageViewHolder
import app.ui.extensions.ContextUtils.copyToClipboard
import attachments.MessageAttachment
import chat.adapters.ChatListener
import model.BubblePosition
import messages.ChatMessage
import com.synevik.library.utils.views.messages.HcMessageView
import app.video.preview.VideoPreviewModel
import resources.IdRes
import theme.ThemeController

class MessageViewHolder internal constructor(
    view: View,
    themeController: ThemeController,
    showStatus: Boolean,
    listener: ChatListener,
) : BaseMessageViewHolder(view, themeController, showStatus, listener) {
    private val messageView: HcMessageView = view.findViewById(IdRes.hc_text_group_chat_message)

    override fun bind(message: ChatMessage, showDate: Boolean, position: BubblePosition) {
        super.bind(message, showDate, position)

        applyTheme(getThemeController())
        messageView.apply {
            textListener = createMessageListener(message)
            typeface = this@MessageViewHolder.getTypeface()
            // getSelectedId serves as the width cap and falls back to 0 when it is null.
            maxWidth = getSelectedId() ?: 0
            maxWidthPercent = 0.7f
            setParts(message.parts)
            bindSystemMessage(message)
        }

        // The long-click listener is replaced on every bind, so a recycled row copies the message
        // bound now and not an earlier one.
        itemView.setOnLongClickListener { v: View -> copyMessageText(message, this, v) }
    }

    override fun applyTheme(themeController: ThemeController) {
        messageView.apply {
            author = isShowStatus()
            applyTheme(themeController)
        }
    }

    /**
     * Emoji-only content is drawn with no bubble background; every other message uses the base
     * class color.
     */
    override fun resolveBubbleColor(message: ChatMessage): Int {
        return if (messageView.isOnlyEmoji) {
            Color.TRANSPARENT
        } else {
            super.resolveBubbleColor(message)
        }
    }

    override fun onMessageClick(message: ChatMessage?) = Unit

    /**
     * A new listener is built on each bind and captures that message, so the author type and id
     * passed on always match the bound message.
     */
    private fun createMessageListener(message: ChatMessage) = object : HcMessageView.TextListener {
        override fun onLinkClick(link: ChatMessage.Link): Unit =
            getListener().onButtonClick(link.url, message.author?.type, message.author?.id)

        override fun onEmailClick(email: String): Unit =
            getListener().onMessageLongClick(email, message.author?.type, message.author?.id)

        override fun onPhoneClick(phone: String): Unit =
            getListener().onMessageClick(phone, message.author?.type, message.author?.id)

        fun onFileClick(file: ChatMessage.FileItem): Unit =
            getListener().onMessageAction(file.url, file.attachment, file.name)

        // The id comes from the holder's getMessage as a string, or null when there is none, while
        // the captured message goes as the last argument.
        override fun onImageClick(url: String?, attachment: MessageAttachment?): Unit =
            getListener().onMessageSent(getMessage()?.id?.toString(), url, attachment, message)

        override fun onArticleClick(article: ChatMessage.Article): Unit =
            getListener().onArticleClick(article)

        override fun requestVideoPreview(url: String, callback: (VideoPreviewModel) -> Unit) =
            getListener().requestFile(url, callback)

        override fun requestArticlePart(id: Int, callback: (ChatMessage.Article) -> Unit) =
            getListener().requestArticle(id, callback)

        override fun onLongClick(): Unit = onMessageLongClick()

        override fun onVideoLongClick(): Unit = onMessageLongClick()

        // No part view raises mentions.
        override fun onMentionClick(mention: String) = Unit

        // A null preview model is ignored. Otherwise its url, title, description, image and site
        // name go to the listener together with the author.
        override fun onVideoClick(model: VideoPreviewModel?) {
            model?.let {
                getListener().onFormSubmitted(
                    it.url,
                    it.title,
                    it.description,
                    it.imageUrl,
                    it.siteName,
                    message.author?.type,
                    message.author?.id,
                )
            }
        }
    }

    companion object {

        /**
         * Copies only when the message has text, yet always returns true so the long press counts
         * as handled either way.
         */
        private fun copyMessageText(message: ChatMessage, holder: MessageViewHolder, v: View): Boolean {
            val text: String? = message.text
            if (text != null) {
                copyToClipboard(holder.itemView.context, text)
            }
            return true
        }
    }
}
