package com.synevik.library.ui.screens.main

import android.content.Context
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import app.messages.ChatMessagesSender
import app.repository2.Repository
import kotlinx.coroutines.launch
import ui.base.BaseViewModel

/**
 * View model of SyneVikMainActivity: which tabs to show, the unread badge and which chat to open.
 */
class ChatListViewModel(
    context: Context,
    repository: Repository,
    private val chatMessagesSender: ChatMessagesSender
) : BaseViewModel(context, repository) {

    private val _unreadCount = MutableLiveData<Int>()
    val unreadCount: LiveData<Int> = _unreadCount

    fun defaultTabOrder(): TabOrder = repository.getCurrentScreen()

    fun refreshChats() {
        launch {
            try {
                repository.checkCustomerHaveChats()
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    fun fetchUnreadChatsCount() {
        if (!repository.isCustomerReady()) return
        launch {
            try {
                _unreadCount.postValue(repository.getUnreadCount() ?: 0)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    /**
     * The chat to open: the given one, else the last one opened.
     */
    fun buildChatsState(chatId: Int?, isBroadcast: Boolean?): ChatsState {
        val id = chatId ?: repository.getCustomerIntId()
        val broadcast = if (chatId != null) isBroadcast == true else repository.isLastChatBroadcast()
        return ChatsState(repository.isMemoryFlagThree(), if (chatId != null) id else null, broadcast)
    }

    /**
     * unreadCount holds the id of the chat to open (null: none), showUnread whether it is a broadcast.
     */
    class ChatsState(val chatsAvailable: Boolean, val unreadCount: Int?, val showUnread: Boolean) {
        fun hasUnreadCount() = unreadCount != null
    }

    /**
     * Tabs of the main screen, from the application's tabs option and default tab.
     */
    enum class TabOrder {
        CHAT_ONLY,
        KB_ONLY,
        CHAT_FIRST,
        KB_FIRST;

        companion object {
            /**
             * tabsOption 1: chat only, 2: knowledge base only, otherwise both, knowledge base first when
             * showDefault is 2.
             */
            fun of(tabsOption: Int, showDefault: Int): TabOrder = when (tabsOption) {
                1 -> CHAT_ONLY
                2 -> KB_ONLY
                else -> if (showDefault == 2) KB_FIRST else CHAT_FIRST
            }
        }
    }
}
