/*
 * Stores PSN conversations and merges freshly fetched lists into them. updateConversationList
 * matches fetched and stored conversations by uid, keeps the local deletion state and row id, then
 * inserts the new ones and updates the known ones in one transaction; conflicting inserts are
 * skipped.
 */
package com.dranelix.yapsnapp.database.dao

import androidx.lifecycle.LiveData
import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Transaction
import androidx.room.Update
import com.dranelix.yapsnapp.database.entities.PSNAccount
import com.dranelix.yapsnapp.database.entities.PSNConversation

@Dao
interface PSNConversationDao {

    /**
     * With IGNORE, a conflicting row is skipped and SQLite returns -1 instead of the new row id.
     */
    @Insert(onConflict = OnConflictStrategy.IGNORE)
    fun insert(conversation: PSNConversation): Long

    @Insert(onConflict = OnConflictStrategy.IGNORE)
    fun insertAll(conversations: List<PSNConversation>)

    @Update(onConflict = OnConflictStrategy.REPLACE)
    fun update(conversation: PSNConversation)

    @Update(onConflict = OnConflictStrategy.REPLACE)
    fun updateAll(conversations: List<PSNConversation>)

    @Delete
    fun deleteAll(conversations: List<PSNConversation>)

    @Transaction
    @Query("SELECT * FROM CONVERSATION WHERE id = :conversationId LIMIT 1")
    fun getConversationById(conversationId: String): PSNConversation?

    @Transaction
    @Query("SELECT * FROM CONVERSATION WHERE id = :conversationId LIMIT 1")
    fun getConversationByIdLive(conversationId: String): LiveData<PSNConversation>

    /**
     * Matches by recipient across all accounts and returns only the first row.
     */
    @Transaction
    @Query("SELECT * FROM CONVERSATION WHERE RECIPIENT = :profileName LIMIT 1")
    fun getConversationByRecipient(profileName: String): PSNConversation?

    @Transaction
    @Query("SELECT * FROM CONVERSATION WHERE PSN_ACCOUNT_ID = :psnAccountUsername AND DELETED = 0 ORDER BY LAST_MESSAGE_DATE DESC")
    fun getAllConversationByAccountLive(psnAccountUsername: String): LiveData<List<PSNConversation>>

    @Transaction
    @Query("SELECT * FROM CONVERSATION WHERE PSN_ACCOUNT_ID = :psnAccountUsername AND DELETED = 0 ORDER BY LAST_MESSAGE_DATE DESC")
    fun getAllConversationByAccount(psnAccountUsername: String): List<PSNConversation>

    @Transaction
    fun updateConversationList(conversations: List<PSNConversation>, account: PSNAccount) {
        // Rows with DELETED = 1 are not returned, so a fetched conversation matching one is not
        // merged and goes to insertAll if its id is 0 or less.
        val databaseConversations = getAllConversationByAccount(account.username)

        conversations.forEach { c ->
            val conversation = databaseConversations.find { it.uid == c.uid }

            if (conversation != null) {
                c.isDeleted = conversation.isDeleted
                c.deletionDate = conversation.deletionDate
                c.id = conversation.id
            }
        }

        // Example: a fetched uid matching stored row 7 takes id 7 and is updated, while an
        // unmatched one keeps id 0 and is inserted.
        insertAll(conversations.filter { it.id <= 0 })
        updateAll(conversations.filter { it.id > 0 })
    }
}
