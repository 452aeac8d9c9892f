/*
 * Builds the filter section of a popup menu: a title and three items for all, online and offline
 * friends, each handing its filter constant to the view model's switchFilter when clicked. While
 * the section is built, each item compares its constant with the view model's current filter and,
 * on a match, paints its icon and label in the selected color. Strings and the view model come
 * through outer.outer.outer, and the color comes through outer.outer.
 */
package com.dranelix.yapsnapp.fragments

import com.dranelix.yapsnapp.R
import com.dranelix.yapsnapp.viewmodel.FriendListViewModel
import com.github.zawadz88.materialpopupmenu.MaterialPopupMenuBuilder

/**
 * A function-typed class, so an instance can be passed wherever a block taking a SectionHolder is
 * expected.
 */
internal class FilterSection(private val outer: InitSortingPopupMenu) : (MaterialPopupMenuBuilder.SectionHolder) -> Unit {
    override fun invoke(sectionHolder: MaterialPopupMenuBuilder.SectionHolder) {
        sectionHolder.title = outer.outer.outer.getString(R.string.friendlist_filter_header)

        sectionHolder.item {
            label = outer.outer.outer.getString(R.string.friendlist_filter_status_all)
            icon = R.drawable.check_all

            // Each check must match the constant passed to switchFilter below, or the
            // highlighted item differs from the one a click selects.
            if (outer.outer.outer.viewModel.currentFilter == FriendListViewModel.FILTER_ALL) {
                iconColor = outer.outer.colorSelected
                labelColor = outer.outer.colorSelected
            }
            // A click only updates the view model; unlike the favorites listener, nothing here
            // notifies the adapter.
            callback = { outer.outer.outer.viewModel.switchFilter(FriendListViewModel.FILTER_ALL) }
        }

        sectionHolder.item {
            label = outer.outer.outer.getString(R.string.friendlist_filter_status_online)
            icon = R.drawable.power_plug

            if (outer.outer.outer.viewModel.currentFilter == FriendListViewModel.FILTER_BY_ONLINE) {
                iconColor = outer.outer.colorSelected
                labelColor = outer.outer.colorSelected
            }
            callback = { outer.outer.outer.viewModel.switchFilter(FriendListViewModel.FILTER_BY_ONLINE) }
        }

        sectionHolder.item {
            label = outer.outer.outer.getString(R.string.friendlist_filter_status_offline)
            icon = R.drawable.close_circle_outline

            if (outer.outer.outer.viewModel.currentFilter == FriendListViewModel.FILTER_BY_OFFLINE) {
                iconColor = outer.outer.colorSelected
                labelColor = outer.outer.colorSelected
            }
            callback = { outer.outer.outer.viewModel.switchFilter(FriendListViewModel.FILTER_BY_OFFLINE) }
        }
    }
}
