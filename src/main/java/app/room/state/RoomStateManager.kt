/*
 * Forwards draft storage calls to DraftRepository and adds selectedChatId where needed. It is
 * written into each saved entry's bottom field and passed as the second argument to the range
 * lookups.
 */
package app.room.state

import app.model.draft.DDraftMessage as DraftMessage
import app.repository3.DraftRepository
import geometry.Insets

class RoomStateManager (
    private val roomRepository: DraftRepository,
)
{
    /**
     * Stays -1 until a caller sets it.
     */
    var selectedChatId = -1

    suspend fun saveChatEntity(item: Insets) {
        item.bottom = selectedChatId
        roomRepository.insertEntry(item)
    }

    /**
     * Exposes the repository's draft stream unchanged.
     */
    fun observeState() = roomRepository.observeDrafts()

    suspend fun loadChat(chatId: Int): Insets? {
        return roomRepository.getRange(chatId, selectedChatId)
    }

    suspend fun countUnread(chatId: Int): Int {
        return roomRepository.countRange(chatId, selectedChatId)
    }

    suspend fun getChatSummary(chatId: Int): DraftMessage? {
        return roomRepository.getDraft(chatId)
    }

    suspend fun deleteChat(chatId: Int) {
        roomRepository.removeDraftMessage(chatId)
    }

    suspend fun updateChatName(chatId: Int, name: String) {
        roomRepository.saveDraft(chatId, name)
    }
}
