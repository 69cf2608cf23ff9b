package app.repository2

/**
 * What the chat mappers ask of a repository: the stored name (draft title) of a chat, if any.
 */
interface ChatRepository {
    suspend fun getChatName(id: Int): String?
}
