/*
 * Deletes one chat by id through the API and returns its DeleteChatResponse.
 */
package app.repository

import app.chat.model.DeleteChatResponse

class DeleteChatLambda (
        val repository: Repository,
        val id: Int,
) {
    suspend operator fun invoke(): DeleteChatResponse {
        return repository.api.deleteChatAsync(id)
    }
}
