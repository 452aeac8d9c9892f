/*
 * Logs requests with a date so the app can count those made after a time and prune those made
 * before it.
 */
package com.dranelix.yapsnapp.database.dao

import androidx.lifecycle.LiveData
import androidx.room.Dao
import androidx.room.Insert
import androidx.room.Query
import com.dranelix.yapsnapp.database.entities.Request

@Dao
interface RequestDao {

    @Insert
    fun insert(request: Request)
    /**
     * Both comparisons are strict, so a request dated exactly at time is neither deleted nor
     * counted.
     */
    @Query("DELETE FROM request WHERE date < :time")
    fun deleteOldRequests(time: Long)
    @Query("SELECT * FROM request")
    fun getRequestList(): List<Request>
    @Query("SELECT COUNT(*) FROM request WHERE date > :time ")
    fun getNbRequestsDoneSinceLive(time: Long): LiveData<Int>
    @Query("SELECT COUNT(*) FROM request WHERE date > :time ")
    fun getNbRequestsDoneSince(time: Long): Int
}
