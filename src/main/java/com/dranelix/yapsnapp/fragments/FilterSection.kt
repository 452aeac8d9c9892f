package com.dranelix.yapsnapp.fragments

import com.dranelix.yapsnapp.R
import com.github.zawadz88.materialpopupmenu.MaterialPopupMenuBuilder

/**
 * Builds the filter section. Colours are read when invoke runs, so the highlight shows the filter
 * that is current at that moment.
 */
internal class FilterSection(private val outer: InitSortingPopupMenu) : (MaterialPopupMenuBuilder.SectionHolder) -> Unit {
    override fun invoke(sectionHolder: MaterialPopupMenuBuilder.SectionHolder) {
        sectionHolder.title = outer.outer.outer.getString(R.string.friendlist_filter_header)

        sectionHolder.item {
            label = outer.outer.outer.getString(R.string.friendlist_filter_status_all)
            icon = R.drawable.check_all

            // Codes are 0 all, 1 online, 2 offline. Each check must match the code passed to
            // switchFilter below, or the highlighted item differs from the one a click selects.
            if (outer.outer.outer.viewModel.currentFilter == 0) {
                iconColor = outer.outer.colorSelected
                labelColor = outer.outer.colorSelected
            }
            callback = { outer.outer.outer.viewModel.switchFilter(0) }
        }

        sectionHolder.item {
            label = outer.outer.outer.getString(R.string.friendlist_filter_status_online)
            icon = R.drawable.power_plug

            if (outer.outer.outer.viewModel.currentFilter == 1) {
                iconColor = outer.outer.colorSelected
                labelColor = outer.outer.colorSelected
            }
            callback = { outer.outer.outer.viewModel.switchFilter(1) }
        }

        sectionHolder.item {
            label = outer.outer.outer.getString(R.string.friendlist_filter_status_offline)
            icon = R.drawable.close_circle_outline

            if (outer.outer.outer.viewModel.currentFilter == 2) {
                iconColor = outer.outer.colorSelected
                labelColor = outer.outer.colorSelected
            }
            callback = { outer.outer.outer.viewModel.switchFilter(2) }
        }
    }
}
