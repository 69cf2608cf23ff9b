/*
 * Turns socket events into repository state for the chat screens. It registers with the message
 * sender and the socket repository when it is created and unregisters from both in onCleared. Team
 * online status is copied into online mode, and any created chat marks the account as having
 * chats.
 */
package chats

import android.content.Context
import app.messages.ChatMessagesSender
import app.repository2.Repository
import chat.socket.SocketRepository
import com.synevik.library.repository.models.remote.chats.chat_list_item.NChatData
import com.synevik.library.repository.models.socket.new_api.SSettings
import ui.base.BaseViewModel

internal class ChatsSocketHandler(
    context: Context,
    repository: Repository,
    private val messagesSender: ChatMessagesSender,
) : BaseViewModel(context, repository), ChatMessagesSender.Listener, SocketRepository.SocketListener {

    //region Observer
    init {
        // Each registration here is undone in onCleared, so the handler is not left registered
        // after the view model is cleared.
        messagesSender.addListener(this)
        repository.socketRepository.addListener(this)
    }

    override fun onCleared() {
        super.onCleared()
        messagesSender.removeListener(this)
        repository.socketRepository.removeListener(this)
    }
    //endregion

    //region Socket
    override fun onSettingsUpdated(settings: SSettings) {
        repository.setOnlineMode(settings.isTeamOnline)
    }

    override fun onChatCreated(chatData: NChatData) {
        // Only ever set to true here, and the chat data itself is not read.
        repository.setHasChats(true)
    }
    //endregion
}
