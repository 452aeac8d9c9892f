/*
 * Builds a popup menu and shows it anchored to the floating action button on each click. The menu
 * has three sections: one built by SortingSection, a sort section that combines SortOrderSection's
 * items with a trophies entry, and a clear-filters entry. Selecting an item calls the activity's
 * view model. The activity, the highlight colour and the button are internal, and the listener
 * itself is passed to both section helpers.
 */
package com.dranelix.yapsnapp.activities

import android.view.View
import com.dranelix.yapsnapp.R
import com.dranelix.yapsnapp.viewmodel.CompareGameListViewModel
import com.github.zawadz88.materialpopupmenu.popupMenu
import com.google.android.material.floatingactionbutton.FloatingActionButton

class SortingClickListener(internal val activity : CompareGameListActivity, internal val colorSelected : Int, internal val fab : FloatingActionButton) : View.OnClickListener {
    override fun onClick(v: View?) {
        val items = popupMenu {
            section(SortingSection( this@SortingClickListener ))
            section {
                title = activity.getString(R.string.sort_by_title)

                // SortOrderSection is invoked with this section builder, ahead of the trophies
                // item.
                SortOrderSection( this@SortingClickListener )(this)

                item {
                    label = activity.getString(R.string.sort_by_trophies)
                    icon = R.drawable.trophy

                    // The trophies item is tinted with colorSelected only when trophies is already
                    // the current order.
                    if (activity.viewModel.currentOrder == CompareGameListViewModel.ORDER_BY_TROPHIES) {
                        iconColor = colorSelected
                        labelColor = colorSelected
                    }

                    callback = {
                        activity.viewModel.switchOrder(CompareGameListViewModel.ORDER_BY_TROPHIES)
                    }
                }
            }
            section {
                item {
                    label = activity.getString(R.string.filter_clear_filters)
                    icon = R.drawable.close

                    callback = {
                        activity.viewModel.resetFilters()
                    }
                }
            }
        }

        items.show(activity, fab)
    }
}
