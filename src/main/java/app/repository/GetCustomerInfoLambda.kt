/*
 * Fetches customer info by id and wraps the API response in a ChatState.
 */
package app.repository

import app.chat.model2.ChatState

class GetCustomerInfoLambda (
        val repository: Repository,
        val id: Int
) {
    suspend operator fun invoke() = ChatState(repository.api.getCustomerInfoAsync(
            id
    ))
}
