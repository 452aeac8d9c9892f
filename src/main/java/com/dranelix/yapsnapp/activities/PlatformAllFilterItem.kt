/*
 * Builds the popup menu entry for the "all platforms" filter and highlights it when that filter is
 * already active.
 */
package com.dranelix.yapsnapp.activities

import com.dranelix.yapsnapp.R
import com.dranelix.yapsnapp.viewmodel.CompareGameListViewModel
import com.github.zawadz88.materialpopupmenu.MaterialPopupMenuBuilder

internal class PlatformAllFilterItem(
    private val activity: CompareGameListActivity,
    private val colorSelected: Int
) :
    (MaterialPopupMenuBuilder.ItemHolder) -> Unit {

    override fun invoke(holder: MaterialPopupMenuBuilder.ItemHolder) {
        holder.label = activity.getString(R.string.filter_by_platform_all)
        holder.icon = R.drawable.playstation
        if (activity.viewModel.currentFilterPlatform == CompareGameListViewModel.FILTER_PLATFORM_ALL) {
            holder.iconColor = colorSelected
            holder.labelColor = colorSelected
        }
        // The highlight is checked each time the entry is built; tapping sets the filter again
        // even if it is already active.
        holder.callback = {
            activity.viewModel.switchFilterPlatform(CompareGameListViewModel.FILTER_PLATFORM_ALL)
        }
    }
}
