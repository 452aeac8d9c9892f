/*
 * Tracks which PSN account is flagged LAST and reads it back. Selecting an account clears every
 * flag before setting one, and deleting an account hands the flag to the most recently refreshed
 * remaining account when none is left flagged.
 */
package com.dranelix.yapsnapp.database.dao

import androidx.lifecycle.LiveData
import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.Query
import androidx.room.Transaction
import androidx.room.Update
import com.dranelix.yapsnapp.database.entities.PSNAccount
import com.dranelix.yapsnapp.database.entities.PSNAccountWithProfiles

@Dao
interface PSNAccountDao {

    @Query("SELECT * FROM PSNACCOUNT WHERE LAST = 1")
    fun getLastUsed(): PSNAccount?

    @Query("SELECT * FROM PSNACCOUNT WHERE LAST = 1")
    fun getLastUsedLive(): LiveData<PSNAccount>

    /**
     * Falls back to the most recently refreshed account when no row has LAST = 1, so it returns
     * null only on an empty table.
     */
    fun getLastUsedSafe(): PSNAccount? {
        return getLastUsed() ?: getLastRefreshed()
    }

    @Query("SELECT * FROM PSNACCOUNT ORDER BY LAST_REFRESHED DESC LIMIT 1")
    fun getLastRefreshed(): PSNAccount?

    @Query("SELECT * FROM PSNACCOUNT WHERE USERNAME = :username LIMIT 1")
    fun getByUsername(username: String): PSNAccount?

    @Query("UPDATE PSNACCOUNT SET LAST = 0")
    fun setAllNotLast()

    @Transaction
    fun setLastAccount(psnAccount: PSNAccount) {
        setAllNotLast()

        psnAccount.isLast = true

        update(psnAccount)
    }

    @Query("SELECT * FROM PSNACCOUNT")
    fun getAll(): LiveData<List<PSNAccount>>

    @Transaction
    @Query("SELECT * FROM PSNACCOUNT ORDER BY USERNAME")
    fun getAccountWithProfiles(): LiveData<List<PSNAccountWithProfiles>>

    @Insert
    fun insert(psnAccount: PSNAccount)

    @Update
    fun update(psnAccount: PSNAccount)

    @Delete
    fun delete(psnAccount: PSNAccount)

    @Transaction
    fun deleteAccount(psnAccount: PSNAccount) {
        delete(psnAccount)

        if (getLastUsed() == null) getLastRefreshed()?.let {
            setLastAccount(it)
        }
    }
}
