package com.synevik.library.repository.storage.database

import geometry.Insets
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import source.ItemStore

/**
 * Entries keyed by (left, bottom): the chat id and the operator id.
 */
class ScrollOffsetDao(private val helper: HcSdkDatabase) : ItemStore {

    override suspend fun insert(item: Insets) = withContext(Dispatchers.IO) {
        helper.writableDatabase.execSQL(
            "INSERT OR REPLACE INTO scroll_offset (leftValue, topValue, rightValue, bottomValue) VALUES (?, ?, ?, ?)",
            arrayOf<Any?>(item.left, item.top, item.right, item.bottom)
        )
    }

    override suspend fun findItem(id: Int, timestamp: Int): Insets? = withContext(Dispatchers.IO) {
        helper.readableDatabase.rawQuery(
            "SELECT leftValue, topValue, rightValue, bottomValue FROM scroll_offset WHERE leftValue = ? AND bottomValue = ?",
            arrayOf(id.toString(), timestamp.toString())
        ).use {
            if (it.moveToFirst()) Insets(it.getInt(0), it.getInt(1), it.getInt(2), it.getInt(3)) else null
        }
    }

    override suspend fun countBetween(startTimestamp: Int, endTimestamp: Int): Int = withContext(Dispatchers.IO) {
        helper.readableDatabase.rawQuery(
            "SELECT COUNT(*) FROM scroll_offset WHERE leftValue = ? AND bottomValue = ?",
            arrayOf(startTimestamp.toString(), endTimestamp.toString())
        ).use { if (it.moveToFirst()) it.getInt(0) else 0 }
    }
}
