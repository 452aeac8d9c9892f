/*
 * Builds the sort section of the popup menu: a title and five items for last seen, status, name,
 * rank and new trophies, each passing its order constant to the view model's switchOrder when
 * clicked. While being built, each item compares its constant with the view model's current order
 * and, on a match, paints its icon and label in the selected color, so the menu shows the active
 * order when it opens. Strings and the view model are reached through outer.outer.outer, and the
 * color through outer.outer.
 */
package com.dranelix.yapsnapp.fragments

import com.dranelix.yapsnapp.R
import com.dranelix.yapsnapp.viewmodel.FriendListViewModel
import com.github.zawadz88.materialpopupmenu.MaterialPopupMenuBuilder

/**
 * Shaped as a function over SectionHolder so it can be handed to the menu builder the same way as
 * the filter section.
 */
internal class SortSection(private val outer: InitSortingPopupMenu) : (MaterialPopupMenuBuilder.SectionHolder) -> Unit {
    override fun invoke(sectionHolder: MaterialPopupMenuBuilder.SectionHolder) {
        sectionHolder.title = outer.outer.outer.getString(R.string.friendlist_sort_header)

        // Menu order is not the constants' order. When reordering items, keep each constant with
        // its label rather than renumbering by position.
        sectionHolder.item {
            label = outer.outer.outer.getString(R.string.friendlist_sort_last_seen)
            icon = R.drawable.clock_outline

            // Every highlight check must use the same constant as its switchOrder call. A
            // mismatch highlights one item while a click sets another.
            if (outer.outer.outer.viewModel.currentOrder == FriendListViewModel.ORDER_BY_LAST_SEEN) {
                iconColor = outer.outer.colorSelected
                labelColor = outer.outer.colorSelected
            }
            // Only the view model changes on click; this item's colors were fixed when it was
            // built and are not updated here.
            callback = { outer.outer.outer.viewModel.switchOrder(FriendListViewModel.ORDER_BY_LAST_SEEN) }
        }

        sectionHolder.item {
            label = outer.outer.outer.getString(R.string.friendlist_sort_status)
            icon = R.drawable.power_plug

            if (outer.outer.outer.viewModel.currentOrder == FriendListViewModel.ORDER_BY_STATUS) {
                iconColor = outer.outer.colorSelected
                labelColor = outer.outer.colorSelected
            }
            callback = { outer.outer.outer.viewModel.switchOrder(FriendListViewModel.ORDER_BY_STATUS) }
        }

        // Adding an item means repeating the same three parts: label and icon, a highlight check,
        // and a callback that uses the same constant as that check.
        sectionHolder.item {
            label = outer.outer.outer.getString(R.string.friendlist_sort_name)
            icon = R.drawable.sort_alphabetical

            if (outer.outer.outer.viewModel.currentOrder == FriendListViewModel.ORDER_BY_NAME) {
                iconColor = outer.outer.colorSelected
                labelColor = outer.outer.colorSelected
            }
            callback = { outer.outer.outer.viewModel.switchOrder(FriendListViewModel.ORDER_BY_NAME) }
        }

        sectionHolder.item {
            label = outer.outer.outer.getString(R.string.friendlist_sort_rank)
            icon = R.drawable.trophy_award

            if (outer.outer.outer.viewModel.currentOrder == FriendListViewModel.ORDER_BY_RANK) {
                iconColor = outer.outer.colorSelected
                labelColor = outer.outer.colorSelected
            }
            callback = { outer.outer.outer.viewModel.switchOrder(FriendListViewModel.ORDER_BY_RANK) }
        }

        sectionHolder.item {
            label = outer.outer.outer.getString(R.string.friendlist_sort_new_trophies)
            icon = R.drawable.medal

            if (outer.outer.outer.viewModel.currentOrder == FriendListViewModel.ORDER_BY_NEW_TROPHIES) {
                iconColor = outer.outer.colorSelected
                labelColor = outer.outer.colorSelected
            }
            // This is the last item; a current order that matches none of the five constants
            // leaves every item uncolored.
            callback = { outer.outer.outer.viewModel.switchOrder(FriendListViewModel.ORDER_BY_NEW_TROPHIES) }
        }
    }
}
