/*
 * Declares the callbacks a chat message list uses to report user actions on messages, forms,
 * articles and buttons, to ask for chat, file and article data, and to request a refresh. Most id
 * parameters are nullable.
 */
package chat.adapters

import app.chat.Agent
import attachments.MessageAttachment
import app.video.preview.VideoPreviewModel
import messages.ChatMessage

interface ChatListener {
    fun onMessageAction(messageId: String?, attachment: MessageAttachment?, action: String?)
    fun onMessageEdited(messageId: String?, model: ChatMessage)
    fun onMessageClick(messageId: String?, authorType: String?, position: Int?)
    fun onMessageLongClick(messageId: String?, authorType: String?, position: Int?)
    fun onMessageSent(chatId: String?, text: String?, attachment: MessageAttachment?, message: ChatMessage)
    fun getChat(): Agent?
    fun getChatById(id: Int?): Agent?
    fun requestFile(fileId: String?, callback: (VideoPreviewModel) -> Unit)
    fun getChatInfo(): Agent?
    fun requestArticle(articleId: Int, callback: (ChatMessage.Article) -> Unit)
    fun onFormSubmitted(formId: String?, name: String?, phone: String?, email: String?, surname: String?, authorType: String?, position: Int?)
    fun onArticleClick(article: ChatMessage.Article)
    fun onButtonClick(messageId: String?, authorType: String?, index: Int?)
    fun onRefresh()
}
