/*
 * Fetches a chat by id, using the broadcast endpoint when broadcast is true and the regular chat
 * endpoint otherwise.
 */
package app.repository

class GetAllChatAndCustomerInfoLambda (
        val broadcast: Boolean,
        val repository: Repository,
        val id: Int
) {
    suspend operator fun invoke() = if(broadcast) {
        repository.api.getBroadcastChatAsync(
                id
        )
    } else {
        repository.api.getChatAsync(
                id
        )
    }
}
