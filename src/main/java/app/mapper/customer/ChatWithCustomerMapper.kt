/*
 * Builds a ChatWithCustomer from the chat given at construction and the customer data given to
 * each call. Each map call runs a fresh NChatDataToChatInfoMapper over the chat's data and wraps
 * the customer info in a ChatState.
 */
package app.mapper.customer

import app.chat.model.ChatWithCustomer
import app.chat.model2.ChatState
import app.repository2.ChatRepository
import com.synevik.library.repository.models.mappers.chat.NChatDataToChatInfoMapper
import com.synevik.library.repository.models.remote.chats.chat_list_item.NChatResponse
import customer.model.NCustomerInfoResponse

/**
 * Joins a loaded chat with the information about its customer.
 */
class ChatWithCustomerMapper(private val repository: ChatRepository, private val chat: NChatResponse) {
    suspend fun map(customerInfo: NCustomerInfoResponse): ChatWithCustomer =
        ChatWithCustomer(NChatDataToChatInfoMapper(repository).map(chat.data), ChatState(customerInfo))
}
