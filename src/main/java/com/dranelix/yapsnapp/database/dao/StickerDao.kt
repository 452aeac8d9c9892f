/*
 * Inserts, updates and lists every stored sticker, with no filtering or ordering.
 */
package com.dranelix.yapsnapp.database.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.Query
import androidx.room.Update
import com.dranelix.yapsnapp.database.entities.Sticker

@Dao
interface StickerDao {
    /**
     * Room's default insert aborts on a primary key conflict.
     */
    @Insert
    fun insert(sticker: Sticker)
    @Update
    fun update(sticker: Sticker)

    @Insert
    fun insertAll(stickers: List<Sticker>)

    @Query("SELECT * FROM sticker")
    fun getAll(): List<Sticker>
}
