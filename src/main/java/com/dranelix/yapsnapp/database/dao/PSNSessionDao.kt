/*
 * Stores play sessions per profile and per game, and upserts a fetched batch by matching each
 * session's sessionId against the stored rows.
 */
package com.dranelix.yapsnapp.database.dao

import androidx.lifecycle.LiveData
import androidx.room.Dao
import androidx.room.Insert
import androidx.room.Query
import androidx.room.Update
import com.dranelix.yapsnapp.database.entities.PSNSession

@Dao
interface PSNSessionDao {
    @Insert
    fun insertAll(psnSessionList: List<PSNSession>)
    @Update
    fun updateAll(psnSessionList: List<PSNSession>)

    @Query("SELECT * FROM psnSession where profile_id == :profileId")
    fun getSessionListByProfileId(profileId: Long) : List<PSNSession>
    @Query("SELECT * FROM psnSession where profile_id == :profileId ORDER BY date DESC")
    fun getSessionList(profileId: Long) : LiveData<List<PSNSession>>
    @Query("SELECT * FROM psnSession where game_id == :gameId ORDER BY date DESC")
    fun getSessionByGameId(gameId: Long) : LiveData<List<PSNSession>>

    /**
     * Only the first session's profileId is used to load stored rows, so the batch should belong
     * to one profile; an empty list writes nothing. Matched sessions take the stored id and are
     * updated, and the rest are inserted.
     */
    fun updateSessionList(sessions: List<PSNSession>) {
        if (sessions.isNotEmpty()) {
            val oldSessionList = getSessionListByProfileId(sessions[0].profileId)
            sessions.forEach {
                oldSessionList.firstOrNull { sess ->
                    sess.sessionId == it.sessionId
                }?.let { sess -> it.id = sess.id }
            }
            insertAll(sessions.filter{it.id <= 0})
            updateAll(sessions.filter{it.id > 0})
        }
    }

}
