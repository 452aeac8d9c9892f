/*
 * Opens the sorting and filtering popup when the bound view is clicked, anchored to the floating
 * action button rather than the clicked view. The menu content comes from InitSortingPopupMenu,
 * which reads fragment and colorSelected back from this listener.
 */
package com.dranelix.yapsnapp.fragments

import android.view.View
import com.github.zawadz88.materialpopupmenu.popupMenu
import com.google.android.material.floatingactionbutton.FloatingActionButton

/**
 * Init Listener which open sorting pop up
 */
internal class InitSortingClickListener(
    val fragment: FriendListFragment,
    val colorSelected: Int,
    private val fab: FloatingActionButton,
) : View.OnClickListener {
    val outer get() = fragment
    override fun onClick(view: View) {
        val menu = popupMenu(InitSortingPopupMenu(this))
        menu.show(fragment.requireActivity(), fab)
    }
}
