/*
 * Stores one trophy of a game as a Room row and also serves directly as an item in a trophy list.
 * The key is the tag within its game, so one tag may repeat across games, and deleting the PSNGame
 * removes its trophies. Helper methods turn the stored type and difficulty codes into a color and
 * a formatted rarity text, using a caller's Context.
 */
package com.dranelix.yapsnapp.database.entities

import android.content.Context
import androidx.core.content.ContextCompat
import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.ForeignKey
import androidx.room.Index
import com.dranelix.yapsnapp.R
import com.dranelix.yapsnapp.datatype.ITrophyListItem
import java.util.Date

/**
 * The id column is indexed for lookups but is not in the primary key, so this key does not keep it
 * unique.
 */
@Entity(tableName = "PSNTrophy",
    primaryKeys = ["tag", "gameId"],
    indices = [Index("id")],
    foreignKeys = [ForeignKey(
        entity = PSNGame::class,
        parentColumns = arrayOf("id"),
        childColumns = arrayOf("gameId"),
        onDelete = ForeignKey.CASCADE)])
data class PSNTrophy(@ColumnInfo var id: Long,
                     @ColumnInfo var tag: Int,
                     @ColumnInfo var gameId: Long,
                     @ColumnInfo var title: String?,
                     @ColumnInfo var image: String?,
                     @ColumnInfo var description: String?,
                     @ColumnInfo var dateEarned: Date?,
                     @ColumnInfo var dateEarnedTimestamp: String?,
                     @ColumnInfo var difficulty: Int?,
                     @ColumnInfo var rarity: Float?,
                     @ColumnInfo var type: String?,
                     @ColumnInfo var isDLC: Boolean?,
                     @ColumnInfo var dlcGroup: String?,
                     @ColumnInfo var dlcName: String?,
                     @ColumnInfo var hidden: Boolean?,
                     @ColumnInfo var hasTips: Boolean?,
                     @ColumnInfo var tipSource: String?,
                     @ColumnInfo var isNew: Boolean?,
                     @ColumnInfo var tipContent: String?
): ITrophyListItem {
    // The type field holds one of these four strings and difficulty holds one of the RARITY codes.
    // Any other value takes the fallback branch below.
    companion object {
        const val PLATINUM: String = "APLATINUM"
        const val GOLD: String = "DGOLD"
        const val SILVER: String = "FSILVER"
        const val BRONZE: String = "HBRONZE"

        const val RARITY_ULTRA_RARE: Int = 0
        const val RARITY_VERY_RARE: Int = 1
        const val RARITY_RARE: Int = 2
        const val RARITY_COMMON: Int = 3
    }


    // A trophy counts as earned if it has a date, or, without one, if its timestamp text is
    // exactly "0". A null timestamp, or any other value, means not earned.
    val isEarned: Boolean
        get() = (dateEarned != null) || ((dateEarned == null) && (dateEarnedTimestamp == "0"))

    override val customId: Long
        get() = id

    // A null or unknown type falls back to the snackbar error color. For example, "GOLD" matches
    // no branch, because the constant is "DGOLD".
    fun getTrophyColor(ctx: Context): Int {
        return when(type) {
            GOLD -> ContextCompat.getColor(ctx, R.color.trophy_gold)
            SILVER -> ContextCompat.getColor(ctx, R.color.trophy_silver)
            PLATINUM -> ContextCompat.getColor(ctx, R.color.trophy_platinum)
            BRONZE -> ContextCompat.getColor(ctx, R.color.trophy_bronze)
            else -> ContextCompat.getColor(ctx, R.color.snackbar_error)
        }
    }

    // Difficulty picks the label, and rarity fills its format argument. A null or out-of-range
    // difficulty gives the not-available text, with no argument.
    fun getTrophyRarity(ctx: Context): String {
        return when (difficulty) {
            RARITY_ULTRA_RARE -> ctx.getString(R.string.trophy_rarity_ultra_rare, rarity)
            RARITY_VERY_RARE -> ctx.getString(R.string.trophy_rarity_very_rare, rarity)
            RARITY_RARE -> ctx.getString(R.string.trophy_rarity_rare, rarity)
            RARITY_COMMON -> ctx.getString(R.string.trophy_rarity_common, rarity)
            else -> ctx.getString(R.string.trophy_rarity_na)
        }
    }

    override val isHeader: Boolean
        get() = false

    // The item is its own trophy, not a wrapper.
    override val trophy: PSNTrophy
        get() = this

    // Trophy rows always use the trophy view type and are never headers.
    override val viewType: Int
        get() = ITrophyListItem.VIEW_TYPE_TROPHY
}
