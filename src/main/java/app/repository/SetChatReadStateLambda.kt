/*
 * Marks a chat read or unread through the matching API call, chosen by the read flag.
 */
package app.repository

class SetChatReadStateLambda (
        val read: Boolean,
        val repository: Repository,
        val id: Int
) {
    suspend operator fun invoke() = if(read) {
        repository.api.readChatAsync(id)
    } else {
        repository.api.unreadChatAsync(id)
    }
}
