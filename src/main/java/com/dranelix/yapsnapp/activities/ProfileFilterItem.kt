/*
 * Fills in the "filter by profile" entry of an outer popup menu. Tapping it builds a second popup,
 * anchored to the floating action button, that lists four profile filters. Each entry checks the
 * view model's current profile filter to decide whether to use colorSelected. Its callback passes
 * the matching constant to switchFilterProfile. The two single-profile entries take their names
 * from the activity's main and friend profiles and their icons from the avatars already shown in
 * the list header.
 */
package com.dranelix.yapsnapp.activities

import android.view.Gravity
import androidx.appcompat.widget.AppCompatImageView
import com.dranelix.yapsnapp.R
import com.dranelix.yapsnapp.viewmodel.CompareGameListViewModel
import com.github.zawadz88.materialpopupmenu.MaterialPopupMenuBuilder
import com.github.zawadz88.materialpopupmenu.popupMenu
import com.google.android.material.floatingactionbutton.FloatingActionButton

internal class ProfileFilterItem(
    private val activity: CompareGameListActivity,
    private val fab: FloatingActionButton,
    private val colorSelected: Int
) :
    (MaterialPopupMenuBuilder.ItemHolder) -> Unit {

    override fun invoke(holder: MaterialPopupMenuBuilder.ItemHolder) {
        holder.label = activity.getString(R.string.filter_by_profile_title)
        holder.icon = R.drawable.account_circle
        // Marks the entry as opening a submenu, which is only created inside the callback below.
        holder.hasNestedItems = true
        // The nested popup is built here rather than in invoke, so its highlights show the filter
        // at the moment of the tap, not when the outer menu was built.
        holder.callback = {
            popupMenu {
                dropdownGravity = Gravity.END
                section {
                    title = activity.getString(R.string.filter_by_profile_subtitle)

                    item {
                        label = activity.getString(R.string.filter_by_profile_both)
                        icon = R.drawable.account_multiple_plus
                        if (activity.viewModel.currentFilterProfile == CompareGameListViewModel.FILTER_PROFILE_BOTH) {
                            iconColor = colorSelected
                            labelColor = colorSelected
                        }
                        callback = {
                            activity.viewModel.switchFilterProfile(CompareGameListViewModel.FILTER_PROFILE_BOTH)
                        }
                    }

                    item {
                        label = activity.getString(R.string.filter_by_profile_common)
                        icon = R.drawable.account_multiple_check
                        if (activity.viewModel.currentFilterProfile == CompareGameListViewModel.FILTER_PROFILE_COMMON) {
                            iconColor = colorSelected
                            labelColor = colorSelected
                        }
                        callback = {
                            activity.viewModel.switchFilterProfile(CompareGameListViewModel.FILTER_PROFILE_COMMON)
                        }
                    }

                    item {
                        label = activity.mMainProfile.username
                        // mutate() gives the popup its own drawable state, so changes the menu
                        // makes do not carry over to the header avatar that shares the drawable.
                        iconDrawable =
                                activity.findViewById<AppCompatImageView>(R.id.gameListHeaderAvatarMain).drawable.mutate()
                        // Unlike the first two entries, only the label is recolored here;
                        // iconColor is left unset on the avatar icon.
                        if (activity.viewModel.currentFilterProfile == CompareGameListViewModel.FILTER_PROFILE_MAIN) {
                            labelColor = colorSelected
                        }
                        callback = {
                            activity.viewModel.switchFilterProfile(CompareGameListViewModel.FILTER_PROFILE_MAIN)
                        }
                    }

                    item {
                        label = activity.mFriendProfile.username
                        iconDrawable =
                                activity.findViewById<AppCompatImageView>(R.id.gameListHeaderAvatarFriend).drawable.mutate()
                        if (activity.viewModel.currentFilterProfile == CompareGameListViewModel.FILTER_PROFILE_FRIEND) {
                            labelColor = colorSelected
                        }
                        callback = {
                            activity.viewModel.switchFilterProfile(CompareGameListViewModel.FILTER_PROFILE_FRIEND)
                        }
                    }
                }
            }.show(activity, fab)
        }
    }
}
