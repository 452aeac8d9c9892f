/*
 * Shared contract for trophy comparison list rows, telling trophy rows and headers apart by
 * viewType.
 */
package com.dranelix.yapsnapp.datatype

interface ICompareTrophyListItem {

    val customId: Long

    val trophies: CompareTrophyItem?

    val viewType: Int

    val isHeader: Boolean

    companion object {
        const val VIEW_TYPE_TROPHY = 1
        const val VIEW_TYPE_HEADER = 2
    }
}
