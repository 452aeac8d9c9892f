package com.dranelix.yapsnapp.database.entities

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.ForeignKey
import androidx.room.Index
import androidx.room.PrimaryKey
import java.util.Date

/**
 * Deleting a PSNProfile cascades to its sessions, and the profileId index keeps that child lookup
 * from scanning the whole table.
 */
@Entity(
    foreignKeys = [ForeignKey(
        entity = PSNProfile::class,
        parentColumns = arrayOf("id"),
        childColumns = arrayOf("profileId"),
        onDelete = ForeignKey.CASCADE)],
    indices = [Index("profileId")])
data class PSNSession(
    @PrimaryKey(autoGenerate = true) var id: Long,
    @ColumnInfo(name = "profileId") var profileId: Long,
    @ColumnInfo var sessionId: Long,
    @ColumnInfo var npwId: String?,
    @ColumnInfo var duration: Int?,
    @ColumnInfo var startDate: Date?,
    @ColumnInfo var endDate: Date?
) {
    companion object {
        const val SESSION_NONE: String = "NONE"
    }
}
