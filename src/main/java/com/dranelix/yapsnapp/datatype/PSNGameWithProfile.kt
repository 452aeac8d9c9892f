/*
 * Room result row that carries a profile's columns and a game's columns in one object.
 */
package com.dranelix.yapsnapp.datatype

import androidx.room.Embedded
import com.dranelix.yapsnapp.database.entities.PSNGame
import com.dranelix.yapsnapp.database.entities.PSNProfile

data class PSNGameWithProfile(
    @Embedded val profile: PSNProfile,
    @Embedded val game: PSNGame
)
