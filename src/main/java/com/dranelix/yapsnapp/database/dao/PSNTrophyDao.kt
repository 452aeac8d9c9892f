/*
 * Keeps a game's trophies in Room: updateTrophyList upserts a fetched list matched by tag, and
 * updateTrophyGuide adds guide tips to trophies already stored for a game.
 */
package com.dranelix.yapsnapp.database.dao

import androidx.lifecycle.LiveData
import androidx.room.Dao
import androidx.room.Insert
import androidx.room.Query
import androidx.room.Update
import com.dranelix.yapsnapp.database.entities.PSNTrophy
import com.dranelix.yapsnapp.datatype.response.TrophyGuideData

@Dao
interface PSNTrophyDao {
    @Query("SELECT * FROM psnTrophy WHERE trophy_id == :trophyId")
    fun getTrophyById(trophyId: Long): LiveData<PSNTrophy>

    @Query("SELECT * FROM psnTrophy WHERE game_id == :gameId")
    fun getTrophyListAsLiveData(gameId: Long): LiveData<List<PSNTrophy>>

    @Query("SELECT * FROM psnTrophy WHERE game_id == :gameId")
    fun getTrophyList(gameId: Long): List<PSNTrophy>
    @Insert
    fun insertAll(psnTrophyList: List<PSNTrophy>)

    @Update
    fun updateAll(psnTrophyList: List<PSNTrophy>)

    // Keeps stored ids and tips, and flags trophies earned since the last update as new
    fun updateTrophyList(trophyList: List<PSNTrophy>) {
         // The game id comes from the first trophy, so the list must be non-empty and hold
         // trophies of one game.
         val existingList = getTrophyList(trophyList[0].gameId)
         if (existingList.isNotEmpty()) {
            trophyList.forEach {
                existingList.firstOrNull { ptl -> ptl.tag == it.tag}?.let { o ->
                    it.id = o.id
                    // Example: a trophy that is unearned in storage and earned in the fetch gives
                    // isNew true; one earned in both gives false.
                    it.isNew = it.isEarned && !o.isEarned
                    it.hasTips = o.hasTips
                    it.tipSource = o.tipSource
                    it.tipContent = o.tipContent
                }
            }
        }
        // Unmatched trophies keep id 0 and are inserted as new rows.
        insertAll(trophyList.filter { it.id == 0L })
        updateAll(trophyList.filter { it.id > 0 })

    }

    /**
     * Guide entries whose tag has no stored trophy are ignored, and trophies with no guide entry
     * keep their tips; the whole stored list is then written back.
     */
    fun updateTrophyGuide(trophyGuideData: List<TrophyGuideData>, gameId: Long) {
        val existingList = getTrophyList(gameId)
        existingList.forEach {
            trophyGuideData.firstOrNull{t -> t.tag == it.tag }?.let { newT ->
                it.hasTips = true
                it.tipSource = newT.tipSource
                it.tipContent = newT.tipContent
            }
        }
        updateAll(existingList)
    }
}
