/*
 * Loads the chats of the customer with the given id as a ChatsResponse.
 */
package app.repository

import app.chat.response.ChatsResponse

class LoadCustomerChatsLambda (
        val repository: Repository,
        val id: Int,
) {
    suspend operator fun invoke(): ChatsResponse {
        return repository.api.loadCustomerChatsAsync(id)
    }
}
