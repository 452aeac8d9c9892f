/*
 * Passes a toggle's checked state to the view model's favorites switch, then makes the fragment's
 * adapter redraw every row.
 */
package com.dranelix.yapsnapp.fragments

import android.widget.CompoundButton

class FavoritesCheckedListener(private val outer: FriendListFragment) : CompoundButton.OnCheckedChangeListener {
    override fun onCheckedChanged(button: CompoundButton, isChecked: Boolean) {
        outer.viewModel.switchFavorites(isChecked)
        outer.mAdapter.notifyDataSetChanged()
    }
}
