/*
 * Pairs a trophy with its game for queries that read both.
 */
package com.dranelix.yapsnapp.database.entities

import androidx.room.Embedded

class PSNTrophyWithGame {
    @Embedded var trophy: PSNTrophy? = null
    @Embedded var game: PSNGame? = null
}
