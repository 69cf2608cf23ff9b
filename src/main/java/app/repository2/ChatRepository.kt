package app.repository2

/**
 * What the chat mappers read from the repository.
 */
interface ChatRepository {
    suspend fun loadDraftMessage(id: Int): String?
}
