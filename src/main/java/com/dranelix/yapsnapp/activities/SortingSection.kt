/*
 * Fills two sections of a popup menu for a game-comparison list: a filter section and a sort-order
 * section. Each class is a function from SectionHolder to Unit, so an instance can be given to the
 * menu builder as a section body. Both get the activity, FAB and selection color from the shared
 * SortingClickListener. They read the view model's current filter or order to pick which item to
 * color, and a tap passes the matching constant back to the view model.
 */
package com.dranelix.yapsnapp.activities

import android.view.Gravity
import com.dranelix.yapsnapp.R
import com.dranelix.yapsnapp.viewmodel.CompareGameListViewModel
import com.github.zawadz88.materialpopupmenu.MaterialPopupMenuBuilder.SectionHolder
import com.github.zawadz88.materialpopupmenu.popupMenu

/**
 * Holds no state of its own; every string, tint and anchor comes through outer, so the listener's
 * activity, fab and colorSelected must be usable when the menu is built.
 */
internal class SortingSection (
    private val outer: SortingClickListener,
) : (SectionHolder) -> Unit {

    override fun invoke(sectionHolder: SectionHolder) {
        sectionHolder.title = outer.activity.getString(R.string.filter_by_title)
        // The profile filter entry is its own item class, given the same activity, FAB and
        // selection color as the rest of this section.
        sectionHolder.item(ProfileFilterItem(outer.activity, outer.fab, outer.colorSelected))
        sectionHolder.item {
            label = outer.activity.getString(R.string.filter_by_platform_title)
            icon = R.drawable.playstation
            // Marks this entry as one that leads to further items; its callback below builds and
            // shows that second menu itself instead of listing children here.
            hasNestedItems = true
            callback = {
                // Platform filters open as a nested menu anchored on the FAB
                popupMenu {
                    // End gravity aligns the nested dropdown to the end side of the FAB it is
                    // shown from.
                    dropdownGravity = Gravity.END
                    section {
                        title = outer.activity.getString(R.string.filter_by_platform_title)
                        // The all-platforms entry is a separate item class, and no view model
                        // check is made here for it, unlike the three platform entries after it.
                        item(PlatformAllFilterItem(outer.activity, outer.colorSelected))
                        item {
                            label = outer.activity.getString(R.string.filter_by_platform_ps4)
                            icon = R.drawable.playstation
                            // Highlight is decided once, when this nested menu is built, so a
                            // changed filter only shows the next time it opens. The listed order
                            // does not follow the constants' values.
                            if (outer.activity.viewModel.currentFilterPlatform == CompareGameListViewModel.FILTER_PLATFORM_PS4) {
                                iconColor = outer.colorSelected
                                labelColor = outer.colorSelected
                            }
                            // A tap only stores the PS4 constant in the view model; the PS3 and PS
                            // Vita entries below follow the same pattern with their own constants.
                            callback = {
                                outer.activity.viewModel.switchFilterPlatform(CompareGameListViewModel.FILTER_PLATFORM_PS4)
                            }
                        }
                        item {
                            label = outer.activity.getString(R.string.filter_by_platform_ps3)
                            icon = R.drawable.playstation
                            if (outer.activity.viewModel.currentFilterPlatform == CompareGameListViewModel.FILTER_PLATFORM_PS3) {
                                iconColor = outer.colorSelected
                                labelColor = outer.colorSelected
                            }
                            callback = {
                                outer.activity.viewModel.switchFilterPlatform(CompareGameListViewModel.FILTER_PLATFORM_PS3)
                            }
                        }
                        item {
                            label = outer.activity.getString(R.string.filter_by_platform_psvita)
                            icon = R.drawable.playstation
                            if (outer.activity.viewModel.currentFilterPlatform == CompareGameListViewModel.FILTER_PLATFORM_PSVITA) {
                                iconColor = outer.colorSelected
                                labelColor = outer.colorSelected
                            }
                            callback = {
                                outer.activity.viewModel.switchFilterPlatform(CompareGameListViewModel.FILTER_PLATFORM_PSVITA)
                            }
                        }
                    }
                }.show(outer.activity, outer.fab)
            }
        }
    }
}

/**
 * Unlike the filter section, sets no title and adds only inline items, with no nested menu.
 */
internal class SortOrderSection (
    private val outer: SortingClickListener,
) : (SectionHolder) -> Unit {

    override fun invoke(sectionHolder: SectionHolder) {
        sectionHolder.item {
            label = outer.activity.getString(R.string.sort_by_progress)
            icon = R.drawable.progress
            // Only the item matching currentOrder gets colorSelected; the rest keep default
            // colors.
            if (outer.activity.viewModel.currentOrder == CompareGameListViewModel.ORDER_BY_PROGRESS) {
                iconColor = outer.colorSelected
                labelColor = outer.colorSelected
            }
            // There is no guard for an order that is already current, so tapping the highlighted
            // progress entry calls switchOrder(ORDER_BY_PROGRESS) again.
            callback = {
                outer.activity.viewModel.switchOrder(CompareGameListViewModel.ORDER_BY_PROGRESS)
            }
        }
        sectionHolder.item {
            label = outer.activity.getString(R.string.sort_by_name)
            icon = R.drawable.sort_alphabetical
            if (outer.activity.viewModel.currentOrder == CompareGameListViewModel.ORDER_BY_NAME) {
                iconColor = outer.colorSelected
                labelColor = outer.colorSelected
            }
            callback = {
                outer.activity.viewModel.switchOrder(CompareGameListViewModel.ORDER_BY_NAME)
            }
        }
        // Items appear in the order they are added: progress, name, then recent.
        sectionHolder.item {
            label = outer.activity.getString(R.string.sort_by_recent)
            icon = R.drawable.clock_outline
            if (outer.activity.viewModel.currentOrder == CompareGameListViewModel.ORDER_BY_RECENT) {
                iconColor = outer.colorSelected
                labelColor = outer.colorSelected
            }
            callback = {
                outer.activity.viewModel.switchOrder(CompareGameListViewModel.ORDER_BY_RECENT)
            }
        }
    }
}
