/*
 * Marks a header row in the trophy comparison list. It carries a DLC name, an id, and the main and
 * compared trophy lists for that section. It always reports isHeader true and the header view
 * type, with no single trophy pair, so a list can tell it apart from the trophy rows. The two
 * lists are read through plain getters.
 */
package com.dranelix.yapsnapp.ui.views

import com.dranelix.yapsnapp.database.entities.PSNTrophy
import com.dranelix.yapsnapp.datatype.CompareTrophyItem
import com.dranelix.yapsnapp.datatype.ICompareTrophyListItem

class CompareTrophyListHeader(var dlcName: String, var custId: Long, var trophiesMain: List<PSNTrophy?>, var comparedTrophies: List<PSNTrophy?>): ICompareTrophyListItem {

    override val customId: Long
        get() = custId

    override val isHeader: Boolean
        get() = true

    // A header row carries no single trophy pair
    override val trophies: CompareTrophyItem?
        get() = null

    override val viewType: Int
        get() = ICompareTrophyListItem.VIEW_TYPE_HEADER

    val trophies_2: List<PSNTrophy?>
    get() = trophiesMain

    val trophiesCompare: List<PSNTrophy?>
    get() = comparedTrophies

    /**
     * Replaces only the main list and leaves comparedTrophies as it was. A non-null list fits the
     * nullable-element property because Kotlin's List is covariant.
     */
    fun setTrophies(trophies: List<PSNTrophy>) {
        trophiesMain = trophies
    }
}
