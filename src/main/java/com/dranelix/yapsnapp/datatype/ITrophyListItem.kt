/*
 * Contract for trophy list rows, each either a trophy or a header, told apart by view type.
 */
package com.dranelix.yapsnapp.datatype

import com.dranelix.yapsnapp.database.entities.PSNTrophy

interface ITrophyListItem{
    val trophy: PSNTrophy?
    val isHeader: Boolean
    val viewType: Int
    val customId: Long
    companion object{
        const val VIEW_TYPE_TROPHY = 1
        const val VIEW_TYPE_HEADER = 2
    }
}
