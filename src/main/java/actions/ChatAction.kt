/*
 * Declares the closed set of events the chat screen can react to. Most are stateless singletons,
 * while CodeAction, MessageAction and ParametersAction each carry one value: a code, a text or
 * message parameters.
 */
package actions

import messages.ChatMessage

sealed class ChatAction {
    object Opened : ChatAction()
    object Closed : ChatAction()
    object Loading : ChatAction()
    object Loaded : ChatAction()
    object Refreshed : ChatAction()
    object Empty : ChatAction()
    object Connected : ChatAction()
    object Disconnected : ChatAction()
    object Cancelled : ChatAction()
    /**
     * Holds an integer code; as a plain class rather than a data class, two instances with the
     * same code are not equal.
     */
    class CodeAction(val code: Int) : ChatAction()
    class MessageAction(val message: String) : ChatAction()
    class ParametersAction(val parameters: ChatMessage.MessageParameters) : ChatAction()
    object Reset : ChatAction()
    object ShowDorveNoForm : ChatAction()
    object RequireDorveNoForm : ChatAction()
    object HideParameters : ChatAction()
    object CloseChat : ChatAction()
    object ShowRating : ChatAction()
    object HideRating : ChatAction()
    object ShowChatClosable : ChatAction()
    object HideChatClosable : ChatAction()
    object ChatAvailable : ChatAction()
    object ChatUnavailable : ChatAction()
}
