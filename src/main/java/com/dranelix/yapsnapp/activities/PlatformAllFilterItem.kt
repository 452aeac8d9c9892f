package com.dranelix.yapsnapp.activities

import com.dranelix.yapsnapp.R
import com.github.zawadz88.materialpopupmenu.MaterialPopupMenuBuilder

internal class PlatformAllFilterItem(
    private val activity: CompareGameListActivity,
    private val colorSelected: Int
) :
    (MaterialPopupMenuBuilder.ItemHolder) -> Unit {

    override fun invoke(holder: MaterialPopupMenuBuilder.ItemHolder) {
        holder.label = activity.getString(R.string.filter_by_platform_all)
        holder.icon = R.drawable.playstation
        // Platform filter code 0 = all platforms
        if (activity.viewModel.currentFilterPlatform == 0) {
            holder.iconColor = colorSelected
            holder.labelColor = colorSelected
        }
        holder.callback = {
            activity.viewModel.switchFilterPlatform(0)
        }
    }
}
