/*
 * Stores games per profile and merges fetched game lists into them. updateGameList looks up each
 * fetched game by PSN id and profile, works out how many trophies and DLC are new against the
 * stored copy, reuses the stored row id, then inserts unmatched games and updates matched ones in
 * one transaction.
 */
package com.dranelix.yapsnapp.database.dao

import androidx.lifecycle.LiveData
import androidx.room.Dao
import androidx.room.Insert
import androidx.room.Query
import androidx.room.Transaction
import androidx.room.Update
import com.dranelix.yapsnapp.database.entities.PSNGame

@Dao
interface PSNGameDao {

    @Transaction
    @Query("SELECT * FROM GAME WHERE PS_ID = :psnId AND PROFILE_ID = :profileId LIMIT 1")
    fun getGameByPsnIdAndProfile(psnId: String, profileId: Long): PSNGame?

    @Transaction
    @Query("SELECT * FROM GAME WHERE PS_ID = :psnId AND PSN_ACCOUNT_ID = :psnAccountUsername ORDER BY GAME_NAME")
    fun getGameByPsnIdAndPsnAccount(psnId: String, psnAccountUsername: String): List<PSNGame>

    @Transaction
    @Query("SELECT * FROM GAME WHERE ID = :id LIMIT 1")
    fun getGameByIdLive(id: Long): LiveData<PSNGame>

    @Transaction
    @Query("SELECT * FROM GAME WHERE ID = :id LIMIT 1")
    fun getGameById(id: Long): PSNGame?

    @Transaction
    @Query("SELECT g.* FROM GAME g INNER JOIN TROPHY t ON g.ID = t.GAME_ID WHERE t.ID = :trophyId LIMIT 1")
    fun getGameByTrophyId(trophyId: Long): LiveData<PSNGame>

    @Transaction
    @Query("SELECT * FROM GAME WHERE PROFILE_ID = :profileId ORDER BY GAME_NAME")
    fun getGameList(profileId: Long): LiveData<List<PSNGame>>

    /**
     * Only AVAILABLE games with a play date count; null dates are left out rather than sorted
     * last.
     */
    @Transaction
    @Query("SELECT * FROM GAME WHERE PROFILE_ID = :profileId AND GAME_STATE = 'AVAILABLE' AND PLAY_DATE IS NOT NULL ORDER BY PLAY_DATE DESC LIMIT 1")
    fun getLastGamePlayed(profileId: Long): PSNGame?

    @Insert
    fun insertAll(games: List<PSNGame>)

    @Update
    fun updateAll(games: List<PSNGame>)

    @Update
    fun update(game: PSNGame)

    @Transaction
    fun updateGameList(games: List<PSNGame>) {
        // One query runs per fetched game; unmatched games keep whatever newTrophies and nbNewDlc
        // the caller set.
        games.forEach { g ->
            val gameByPsnIdAndProfile = getGameByPsnIdAndProfile(g.psnId, g.profileId)

            if (gameByPsnIdAndProfile != null) {

                // A stored total of 40 and a fetched total of 45 give newTrophies 5, and a null
                // fetched total leaves it null. A stored null total counts as 0.
                g.newTrophies = g.total?.let { it - (gameByPsnIdAndProfile.total ?: 0) }
                // Stored nbDlc 2 and fetched 3 give 1; a fetched count below the stored one gives
                // a negative result.
                g.nbNewDlc = g.nbDlc?.let { it - (gameByPsnIdAndProfile.nbDlc ?: 0) }
                g.id = gameByPsnIdAndProfile.id
            }
        }

        // Plain @Insert aborts on a conflict, and the exception rolls back the whole transaction.
        insertAll(games.filter { it.id <= 0 })
        updateAll(games.filter { it.id > 0 })
    }
}
