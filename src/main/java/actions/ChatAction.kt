package actions

import messages.ChatMessage

/**
 * Chat lifecycle events. The objects carry no data; the classes carry a code, a text or message
 * parameters.
 */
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
    class CodeAction(val code: Int) : ChatAction()
    class MessageAction(val message: String) : ChatAction()
    class ParametersAction(val parameters: ChatMessage.MessageParameters) : ChatAction()
    object Reset : ChatAction()
}
