package com.dranelix.yapsnapp.fragments

import com.dranelix.yapsnapp.R
import com.github.zawadz88.materialpopupmenu.MaterialPopupMenuBuilder

/**
 * Builds the sort section. Only the item whose code equals currentOrder gets colorSelected.
 */
internal class SortSection(private val outer: InitSortingPopupMenu) : (MaterialPopupMenuBuilder.SectionHolder) -> Unit {
    override fun invoke(sectionHolder: MaterialPopupMenuBuilder.SectionHolder) {
        sectionHolder.title = outer.outer.outer.getString(R.string.friendlist_sort_header)

        // Menu order is not code order: last seen is 2, status 0, name 1, rank 3, new trophies 4.
        // When reordering items, keep each code with its label rather than renumbering by
        // position.
        sectionHolder.item {
            label = outer.outer.outer.getString(R.string.friendlist_sort_last_seen)
            icon = R.drawable.clock_outline

            // Every highlight check must use the same code as its switchOrder call. A mismatch
            // highlights one item while a click sets another.
            if (outer.outer.outer.viewModel.currentOrder == 2) {
                iconColor = outer.outer.colorSelected
                labelColor = outer.outer.colorSelected
            }
            callback = { outer.outer.outer.viewModel.switchOrder(2) }
        }

        sectionHolder.item {
            label = outer.outer.outer.getString(R.string.friendlist_sort_status)
            icon = R.drawable.power_plug

            if (outer.outer.outer.viewModel.currentOrder == 0) {
                iconColor = outer.outer.colorSelected
                labelColor = outer.outer.colorSelected
            }
            callback = { outer.outer.outer.viewModel.switchOrder(0) }
        }

        sectionHolder.item {
            label = outer.outer.outer.getString(R.string.friendlist_sort_name)
            icon = R.drawable.sort_alphabetical

            if (outer.outer.outer.viewModel.currentOrder == 1) {
                iconColor = outer.outer.colorSelected
                labelColor = outer.outer.colorSelected
            }
            callback = { outer.outer.outer.viewModel.switchOrder(1) }
        }

        sectionHolder.item {
            label = outer.outer.outer.getString(R.string.friendlist_sort_rank)
            icon = R.drawable.trophy_award

            if (outer.outer.outer.viewModel.currentOrder == 3) {
                iconColor = outer.outer.colorSelected
                labelColor = outer.outer.colorSelected
            }
            callback = { outer.outer.outer.viewModel.switchOrder(3) }
        }

        sectionHolder.item {
            label = outer.outer.outer.getString(R.string.friendlist_sort_new_trophies)
            icon = R.drawable.medal

            if (outer.outer.outer.viewModel.currentOrder == 4) {
                iconColor = outer.outer.colorSelected
                labelColor = outer.outer.colorSelected
            }
            callback = { outer.outer.outer.viewModel.switchOrder(4) }
        }
    }
}
