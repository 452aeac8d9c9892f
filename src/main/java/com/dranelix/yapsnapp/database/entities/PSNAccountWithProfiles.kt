/*
 * Room relation result: an account plus the profiles whose psnAccountUsername equals its username.
 */
package com.dranelix.yapsnapp.database.entities

import androidx.room.Embedded
import androidx.room.Relation

class PSNAccountWithProfiles {
    @Embedded
    var account: PSNAccount? = null

    @Relation(
        parentColumn = "username",
        entityColumn = "psnAccountUsername"
    )
    var profileList: List<PSNProfile>? = null

    /**
     * First master-flagged profile; null if none matches or the list is null.
     */
    val mainProfile: PSNProfile?
        get() = profileList?.find { it.isMasterProfile == true }
}
