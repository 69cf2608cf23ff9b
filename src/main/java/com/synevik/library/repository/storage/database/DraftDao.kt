package com.synevik.library.repository.storage.database

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import app.model.draft.DDraftMessage
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Drafts by chat id; observe() gives the last draft saved.
 */
class DraftDao(private val helper: HcSdkDatabase) {
    private val last = MutableLiveData<DDraftMessage>()

    fun observe(): LiveData<DDraftMessage> = last

    suspend fun get(chatId: Int): DDraftMessage? = withContext(Dispatchers.IO) {
        helper.readableDatabase.rawQuery(
            "SELECT chatId, text, timestamp FROM draft WHERE chatId = ?", arrayOf(chatId.toString())
        ).use {
            if (it.moveToFirst()) DDraftMessage(it.getInt(0), it.getString(1), it.getLong(2)) else null
        }
    }

    suspend fun insert(draft: DDraftMessage) = withContext(Dispatchers.IO) {
        helper.writableDatabase.execSQL(
            "INSERT OR REPLACE INTO draft (chatId, text, timestamp) VALUES (?, ?, ?)",
            arrayOf<Any?>(draft.chatId, draft.text, draft.timestamp)
        )
        last.postValue(draft)
    }

    suspend fun delete(draft: DDraftMessage) = withContext(Dispatchers.IO) {
        helper.writableDatabase.execSQL("DELETE FROM draft WHERE chatId = ?", arrayOf<Any?>(draft.chatId))
    }
}
