package com.dranelix.yapsnapp.fragments

import com.dranelix.yapsnapp.database.entities.PSNProfile
import com.github.zawadz88.materialpopupmenu.MaterialPopupMenuBuilder

/**
 * A popup menu for a specific friend
 */
internal class FriendListPopupMenu(val fragment: FriendListFragment,
                                   val friend: PSNProfile,
                                   val colorSelected : Int) : (MaterialPopupMenuBuilder) -> Unit {

    override fun invoke(popup: MaterialPopupMenuBuilder) {
        // Fills the menu with one section built by FriendLongClickSection, which is handed this
        // whole object.
        popup.section(FriendLongClickSection(this))
    }

}
