/*
 * Maps network chat records to Chat objects in input order. Each call builds one
 * NChatDataToChatInfoMapper that reuses this class's repository.
 */
package com.synevik.library.repository.models.mappers.chat

import app.chat.Chat
import app.repository2.ChatRepository
import com.synevik.library.repository.models.remote.chats.chat_list_item.NChatData

open class NChatDataListToChatItemsListMapper(
    private val repository: ChatRepository
) {
    open suspend fun map(list: List<NChatData>): List<Chat> {
        val testMapper = NChatDataToChatInfoMapper(repository)
        val result: List<Chat> = list.map { testMapper.map(it) }
        return result
    }
}
