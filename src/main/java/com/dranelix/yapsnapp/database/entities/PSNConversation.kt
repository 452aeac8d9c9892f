/*
 * Room entity for one conversation keyed by id, tied to its account through psnAccountUsername.
 */
package com.dranelix.yapsnapp.database.entities

import androidx.room.Entity
import java.util.Date

@Entity(primaryKeys = ["id"])
data class PSNConversation (
    var id: Long,
    var psnAccountUsername: String,
    var uid: String,
    var recipients: String?,
    var groupType: String?,
    var thumbnailUrl: String?,
    var lastModifiedDate: Date?,
    var lastMessageUid: String?,
    var isDeleted: Boolean,
    var deletionDate: Date?
) {
    /**
     * Case-sensitive exact match; a null groupType gives false.
     */
    val isGroup: Boolean
        get() = groupType.equals("MULTI")
}
