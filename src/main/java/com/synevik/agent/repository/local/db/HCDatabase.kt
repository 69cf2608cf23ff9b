/*
 * Declares the agent app's Room database with three DAO accessors, a process-wide singleton getter
 * and a wipe of named tables. getInstance builds the database once under a lock and caches it in a
 * volatile field.
 */
package com.synevik.agent.repository.local.db

import android.app.Application
import androidx.room.Room
import androidx.room.RoomDatabase
import app.notification.db.NotificationDao
import app.users.UsersDao
import organization.dao.OrganizationDao

/**
 * The agent app's Room database (schema and DAOs in HCDatabase_Impl).
 */
abstract class HCDatabase : RoomDatabase() {

    abstract fun userDao(): UsersDao

    abstract fun organizationDao(): OrganizationDao

    abstract fun notificationDao(): NotificationDao

    override fun clearAllTables() {
        val db = openHelper.writableDatabase
        runInTransaction {
            // An exception from any DELETE rolls back the whole transaction, so the listed tables
            // are cleared together or not at all.
            TABLES.forEach { db.execSQL("DELETE FROM `$it`") }
        }
    }

    companion object {
        private val TABLES = listOf(
            "MessageDBModel", "File", "ChatDBModel", "MessagePart", "CustomerPreviewDBModel",
            "LastMessageDBModel", "PeldaVelCategoryDbModel", "SavedResponseDbModel", "UserDb", "AgentDb",
            "CustomDataDbModel", "DNotificationsSettings", "DNotification"
        )

        @Volatile
        private var instance: HCDatabase? = null

        /**
         * One database per process; a debug database lives in memory only.
         */
        fun getInstance(application: Application, isDebug: Boolean): HCDatabase {
            // The second null check inside the lock stops two threads from each building a
            // database. isDebug counts only on the first call; later calls return the cached
            // database whatever they pass.
            return instance ?: synchronized(this) {
                instance ?: (if (isDebug) Room.inMemoryDatabaseBuilder(application, HCDatabase::class.java)
                else Room.databaseBuilder(application, HCDatabase::class.java, "hc_database"))
                    .fallbackToDestructiveMigration()
                    .build()
                    .also { instance = it }
            }
        }
    }
}
