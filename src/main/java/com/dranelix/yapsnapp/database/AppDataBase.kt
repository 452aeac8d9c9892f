/*
 * Declares the Room database: Room generates the subclass and the bodies of the abstract getters,
 * each returning the DAO for one group of tables. The companion holds the schema migrations from
 * version 1 to 4; once registered on Room's builder, Room chains them, so a version 1 file runs 1
 * to 2, then 2 to 3, then 3 to 4 before opening.
 */
package com.dranelix.yapsnapp.database

import androidx.room.RoomDatabase
import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase
import com.dranelix.yapsnapp.database.dao.PSNAccountDao
import com.dranelix.yapsnapp.database.dao.PSNConversationDao
import com.dranelix.yapsnapp.database.dao.PSNGameDao
import com.dranelix.yapsnapp.database.dao.PSNMessageDao
import com.dranelix.yapsnapp.database.dao.PSNProfileDao
import com.dranelix.yapsnapp.database.dao.PSNSessionDao
import com.dranelix.yapsnapp.database.dao.PSNTrophyDao
import com.dranelix.yapsnapp.database.dao.RequestDao
import com.dranelix.yapsnapp.database.dao.StickerDao

abstract class AppDataBase : RoomDatabase() {

    abstract fun conversationDao(): PSNConversationDao

    abstract fun gameDao(): PSNGameDao

    abstract fun messageDao(): PSNMessageDao

    abstract fun profileDao(): PSNProfileDao

    abstract fun psnAccountDao(): PSNAccountDao

    abstract fun requestDao(): RequestDao

    abstract fun sessionDao(): PSNSessionDao

    abstract fun stickerDao(): StickerDao

    abstract fun trophyDao(): PSNTrophyDao

    companion object {
        /**
         * Existing games get DLC_NEW 0 through the default, and the column still allows NULL.
         */
        val MIGRATION_1_2: Migration = object : Migration(1, 2) {
            override fun migrate(database: SupportSQLiteDatabase) {
                database.execSQL("ALTER TABLE GAME ADD COLUMN DLC_NEW INTEGER DEFAULT 0")
            }
        }

        /**
         * The new account id and service name columns are NOT NULL in the schema, so existing rows
         * get an empty string; every profile is reset to not favorite.
         */
        val MIGRATION_2_3: Migration = object : Migration(2, 3) {
            override fun migrate(database: SupportSQLiteDatabase) {
                database.execSQL("ALTER TABLE PROFILE ADD COLUMN PSN_ACCOUNT_ID TEXT NOT NULL DEFAULT ''")
                database.execSQL("ALTER TABLE GAME ADD COLUMN NP_SERVICE_NAME TEXT NOT NULL DEFAULT ''")
                // SENDER_ID has no default, so every existing message gets NULL and the column
                // stays nullable.
                database.execSQL("ALTER TABLE MESSAGE ADD COLUMN SENDER_ID TEXT")
                database.execSQL("UPDATE PROFILE SET IS_FAVORITE = 0")
            }
        }

        // Empties every table so all data is fetched again
        val MIGRATION_3_4: Migration = object : Migration(3, 4) {
            override fun migrate(database: SupportSQLiteDatabase) {
                // Only rows are removed; the tables, columns and indices from version 3 stay.
                // Android runs the upgrade inside a transaction, so a failing DELETE rolls back
                // this step.
                database.execSQL("DELETE FROM CONVERSATION")
                database.execSQL("DELETE FROM GAME")
                database.execSQL("DELETE FROM MESSAGE")
                database.execSQL("DELETE FROM PROFILE")
                database.execSQL("DELETE FROM PSNACCOUNT")
                database.execSQL("DELETE FROM REQUEST")
                database.execSQL("DELETE FROM SESSION")
                database.execSQL("DELETE FROM TROPHY")
            }
        }
    }
}
