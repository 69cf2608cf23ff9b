package com.synevik.library.repository.storage.database

import android.app.Application
import android.content.Context
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper

/**
 * The SDK's local store: chat drafts and the scroll-offset entries (one row per chat and operator).
 * One instance per process; the debug flag keeps debug data in a file of its own.
 */
class HcSdkDatabase private constructor(context: Context, name: String) :
    SQLiteOpenHelper(context, name, null, 1) {

    private val draftDao = DraftDao(this)
    private val scrollOffsetDao = ScrollOffsetDao(this)

    fun draftDao() = draftDao

    fun scrollOffsetDao() = scrollOffsetDao

    override fun onCreate(db: SQLiteDatabase) {
        db.execSQL("CREATE TABLE draft (chatId INTEGER PRIMARY KEY NOT NULL, text TEXT, timestamp INTEGER NOT NULL)")
        db.execSQL("CREATE TABLE scroll_offset (leftValue INTEGER NOT NULL, topValue INTEGER NOT NULL, rightValue INTEGER NOT NULL, bottomValue INTEGER NOT NULL, PRIMARY KEY (leftValue, bottomValue))")
    }

    override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {
    }

    companion object {
        @Volatile
        private var instance: HcSdkDatabase? = null

        @JvmStatic
        fun getInstance(application: Application, debug: Boolean): HcSdkDatabase =
            instance ?: synchronized(this) {
                instance ?: HcSdkDatabase(application, if (debug) "hc_sdk_debug.db" else "hc_sdk.db")
                    .also { instance = it }
            }
    }
}
