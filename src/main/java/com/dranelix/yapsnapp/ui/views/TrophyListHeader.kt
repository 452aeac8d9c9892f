/*
 * List item for a header row: it always reports isHeader true and the header view type, carries no
 * single trophy, and returns custId as its customId.
 */
package com.dranelix.yapsnapp.ui.views

import com.dranelix.yapsnapp.database.entities.PSNTrophy
import com.dranelix.yapsnapp.datatype.ITrophyListItem

class TrophyListHeader (var dlcName: String, var custId: Long, var trophies: List<PSNTrophy>) : ITrophyListItem {
    override val isHeader: Boolean get() { return true }
    override val viewType: Int get() { return ITrophyListItem.VIEW_TYPE_HEADER }
    override val customId: Long get() { return custId }
    override val trophy: PSNTrophy? get() { return null }


}
