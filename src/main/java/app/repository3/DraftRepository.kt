/*
 * Wraps two HcSdkDatabase DAOs: drafts stored by chat id, and entries looked up by chat id and
 * operator id. Nothing is cached, so each call goes straight to its DAO.
 */
package app.repository3

import androidx.lifecycle.LiveData
import com.synevik.library.repository.storage.database.HcSdkDatabase
import app.model.draft.DDraftMessage as DraftMessage
import geometry.Insets as EditScrollOffsetEntry

class DraftRepository(private val db: HcSdkDatabase) {

    suspend fun insertEntry(entry: EditScrollOffsetEntry) {
        db.scrollOffsetDao().insert(entry)
    }

    /**
     * The LiveData comes straight from the DAO, which decides when it updates.
     */
    fun observeDrafts(): LiveData<DraftMessage> = db.draftDao().observe()

    suspend fun getRange(chatId: Int, operatorId: Int): EditScrollOffsetEntry? {
        return db.scrollOffsetDao().findItem(chatId, operatorId)
    }

    suspend fun countRange(chatId: Int, operatorId: Int): Int {
        return db.scrollOffsetDao().countBetween(chatId, operatorId)
    }

    suspend fun getDraft(id: Int) = db.draftDao().get(id)

    suspend fun removeDraftMessage(id: Int) {
        // If no draft has that id, nothing is deleted. The lookup and the delete are two separate
        // DAO calls.
        getDraft(id)?.let { db.draftDao().delete(it) }
    }

    suspend fun saveDraft(chatId: Int, text: String?) {
        // Stores a new draft object built from the chat id and text; the text may be null.
        db.draftDao().insert(DraftMessage(chatId, text))
    }
}
