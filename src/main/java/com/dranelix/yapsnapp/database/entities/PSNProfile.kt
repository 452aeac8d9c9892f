/*
 * Holds one profile as a mutable record: account identity, level, trophy counts, presence and
 * timestamps, with most fields nullable. Two derived members read it: a new-trophy check and an
 * online flag that compares the status field against the companion's status strings.
 */
package com.dranelix.yapsnapp.database.entities

import java.util.Date

data class PSNProfile (
        var id: Long,
        var psnAccountUsername: String,
        var accountId: String,
        var username: String,

        var isMasterProfile: Boolean?,

        var avatar: String?,
        var comment: String?,
        var aboutMe: String?,

        var level: Int?,
        var progress: Int?,

        var bronze: Int?,
        var silver: Int?,
        var gold: Int?,
        var platinum: Int?,

        var total: Int?,
        var newTrophies: Int?,
        var points: Int?,
        var ranking: Int?,

        var status: String?,
        var statusOrder: String?,
        var playing: String?,
        var platform: String?,
        var playingStatus: String?,

        var lastSeen: Date?,
        var isPlus: Boolean?,
        var color: String?,
        var firstName: String?,
        var lastName: String?,
        var premium: Boolean?,
        var favorite: Boolean?,
        var lastUpdate: Date?,
        var lastSessionTimestamp: Date?
) {
    /**
     * A null count means no new trophies, so null or 0 gives false and 3 gives true.
     */
    fun hasNewTrophies(): Boolean {
        return newTrophies != null && newTrophies!! > 0
    }

    /**
     * Exact, case-sensitive match on "ONLINE", so null or any other status, including the idle
     * value, reads as offline.
     */
    val isOnline: Boolean
        get() = status == STATUS_ONLINE

    companion object {

        const val STATUS_OFFLINE ="OFFLINE"
        const val STATUS_ONLINE ="ONLINE"
        const val STATUS_IDDLE ="IDDLE"

    }
}
