package com.synevik.library.repository.models.socket

import com.synevik.library.repository.models.remote.chats.chat_list_item.NCustomer

/**
 * Socket event typingInsight[d][chatId]: who is typing.
 */
class SocketTyping(val user: NCustomer? = null)
