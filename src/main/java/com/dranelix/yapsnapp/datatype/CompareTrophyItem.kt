/*
 * Pairs the main user's trophy with a friend's trophy as one non-header row of the trophy
 * comparison list. Each property prefers the main trophy and otherwise reads the friend's, with
 * "", false or 0f when the chosen side lacks a value. Because mainTrophy is a var, setting it to
 * null later makes every getter switch to the friend's trophy.
 */
package com.dranelix.yapsnapp.datatype

import com.dranelix.yapsnapp.database.entities.PSNTrophy

data class CompareTrophyItem(
    var mainTrophy: PSNTrophy?,
    val friendTrophy: PSNTrophy?
) : ICompareTrophyListItem {

    /**
     * Delegates to id, so the list key follows the same rule: a friend-only trophy with id 12 gets
     * 1012, and the key is 0 if both sides are null.
     */
    override val customId: Long
        get() = id

    // Entries only present on the friend side get an offset id
    val id: Long
        get() = if (mainTrophy != null) mainTrophy!!.id else if (friendTrophy != null) friendTrophy.id + 1000 else 0

    /**
     * Returns this item itself, so the interface's nullable trophies member is always non-null for
     * trophy rows.
     */
    override val trophies: CompareTrophyItem
        get() = this

    override val viewType: Int
        get() = ICompareTrophyListItem.VIEW_TYPE_TROPHY

    /**
     * Always false, matching viewType being VIEW_TYPE_TROPHY.
     */
    override val isHeader: Boolean
        get() = false

    /**
     * Unlike the other getters there is no fallback here: with both trophies null the second !!
     * throws NullPointerException.
     */
    val trophy: PSNTrophy
        get() = if (mainTrophy != null) mainTrophy!! else friendTrophy!!

    val title: String
        get() = if (mainTrophy != null) mainTrophy?.title ?: "" else friendTrophy?.title ?: ""

    val hidden: Boolean
        get() = if (mainTrophy != null) mainTrophy?.hidden ?: false else friendTrophy?.hidden ?: false

    val dlcGroup: String
        get() = if (mainTrophy != null) mainTrophy?.dlcGroup ?: "" else friendTrophy?.dlcGroup ?: ""

    val dlcName: String
        get() = if (mainTrophy != null) mainTrophy?.dlcName ?: "" else friendTrophy?.dlcName ?: ""

    val rarity: Float
        get() = if (mainTrophy != null) mainTrophy?.rarity ?: 0f else friendTrophy?.rarity ?: 0f

    val trophyType: String
        get() = if (mainTrophy != null) mainTrophy?.type ?: "" else friendTrophy?.type ?: ""

    val description: String
        get() = if (mainTrophy != null) mainTrophy?.description ?: "" else friendTrophy?.description ?: ""

    val image: String
        get() = if (mainTrophy != null) mainTrophy?.image ?: "" else friendTrophy?.image ?: ""
}
