/*
 * Stores PSN messages and merges fetched batches into them. updateMessageList loads the account's
 * stored messages, copies each match's local deletion, read state and row id onto the fetched
 * message by PSN id, then inserts new ones and updates known ones in one transaction. Other
 * queries page, count and flag messages per conversation or account, several returning LiveData.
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
import com.dranelix.yapsnapp.database.entities.PSNMessage

@Dao
interface PSNMessageDao {
    /**
     * Searches every account and returns the first match only.
     */
    @Transaction
    @Query("SELECT * FROM MESSAGE WHERE PSN_ID = :psnId LIMIT 1")
    fun getPSNMessageByPSNId(psnId: String): PSNMessage?

    @Transaction
    @Query("SELECT * FROM MESSAGE WHERE PSN_ACCOUNT_ID = :psnAccount ORDER BY DATE")
    fun getMessageListFromPSNAccount(psnAccount: String): List<PSNMessage>

    /**
     * The IN list binds one variable per id, which the 50-message threshold in updateMessageList
     * keeps small.
     */
    @Query("SELECT * FROM MESSAGE WHERE PSN_ACCOUNT_ID = :psnAccount AND PSN_ID IN (:psnIds)")
    fun getMessageListFromPSNAccount(psnAccount: String, psnIds: List<String>): List<PSNMessage>

    @Transaction
    @Query("SELECT * FROM MESSAGE WHERE GROUP_ID = :groupUid ORDER BY DATE DESC LIMIT :limit")
    fun getMessageListByConversationLive(groupUid: String, limit: Int): LiveData<List<PSNMessage>>

    /**
     * The != 'null' and != '' tests also drop rows whose PSN_ID is SQL NULL, since comparisons
     * with NULL are never true.
     */
    @Transaction
    @Query("SELECT * FROM MESSAGE WHERE PSN_ACCOUNT_ID = :psnAccount AND PSN_ID != 'null' AND PSN_ID != '' ORDER BY DATE DESC LIMIT 1")
    fun getLastMessage(psnAccount: String): PSNMessage?

    @Transaction
    @Query("SELECT * FROM MESSAGE WHERE GROUP_ID = :conversationId AND PSN_ID != 'null' AND PSN_ID != '' ORDER BY DATE DESC LIMIT 1")
    fun getLastMessageFromConversation(conversationId: String): PSNMessage?

    @Transaction
    @Query("SELECT * FROM MESSAGE WHERE GROUP_ID = :conversationId ORDER BY DATE LIMIT 1")
    fun getFirstMessageFromConversation(conversationId: String): PSNMessage?

    @Transaction
    @Query("SELECT Count(ID) FROM MESSAGE WHERE GROUP_ID = :conversationId AND PSN_ACCOUNT_ID = :psnAccount AND IS_READ = 0")
    fun getUnreadCountForConversation(conversationId: String, psnAccount: String): Int

    @Transaction
    @Query("SELECT Count(ID) FROM MESSAGE WHERE GROUP_ID = :conversationId AND PSN_ACCOUNT_ID = :psnAccount")
    fun getCountForConversation(conversationId: String, psnAccount: String): LiveData<Int>

    @Transaction
    @Query("SELECT Count(ID) FROM MESSAGE WHERE PSN_ACCOUNT_ID = :psnAccount AND IS_READ = 0")
    fun getUnreadCount(psnAccount: String): LiveData<Int>

    /**
     * Marks every message in the group read, whatever account it belongs to.
     */
    @Transaction
    @Query("UPDATE message SET is_read = 1 WHERE GROUP_ID = :conversationId")
    fun setMessagesRead(conversationId: String)

    /**
     * Returns -1 when IGNORE skips a conflicting row.
     */
    @Insert(onConflict = OnConflictStrategy.IGNORE)
    fun insert(message: PSNMessage): Long

    @Update
    fun update(message: PSNMessage)

    @Insert(onConflict = OnConflictStrategy.IGNORE)
    fun insertAll(messages: List<PSNMessage>)

    @Update
    fun updateAll(messages: List<PSNMessage>)

    @Delete
    fun delete(messages: PSNMessage)

    @Delete
    fun deleteAll(messages: List<PSNMessage>)

    @Transaction
    fun updateMessageList(messages: List<PSNMessage>, account: PSNAccount) {
        // Small batches only load the stored messages they match
        var databaseMessages = account.username.let { psnAccount -> messages.size.let { listSize -> if(listSize < 50) getMessageListFromPSNAccount(psnAccount, messages.map { m -> m.psnId }) else getMessageListFromPSNAccount(psnAccount) } }

        // Example: with 30 fetched messages the query binds 30 ids in IN; with 50 or more it loads
        // every stored message of the account. Each fetched message is then matched by a linear
        // search.
        messages.forEach { m ->
            val message = databaseMessages.find { it.psnId == m.psnId }

            if (message != null) {
                m.isDeleted = message.isDeleted
                m.isRead = message.isRead
                m.deletionDate = message.deletionDate
                m.id = message.id
            }
        }

        insertAll(messages.filter { it.id <= 0 })
        // Because isRead was copied from the stored row, updating matched messages leaves their
        // read state as it was.
        updateAll(messages.filter { it.id > 0 })
    }

}
