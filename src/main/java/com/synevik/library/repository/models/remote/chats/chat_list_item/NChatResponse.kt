package com.synevik.library.repository.models.remote.chats.chat_list_item

/**
 * {"data": chat}
 */
class NChatResponse(val data: NChatData = NChatData())
