/*
 * Fills one section of a friend's long-press popup menu, reading the friend, fragment and
 * highlight color from the FriendListPopupMenu it wraps. The section has a message item that opens
 * a conversation with the friend. It also has one favorite item whose action depends on the
 * friend's current favorite flag. Each item acts through the fragment or its view model only when
 * tapped.
 */
package com.dranelix.yapsnapp.fragments

import com.dranelix.yapsnapp.R
import com.dranelix.yapsnapp.repository.PSNProfileRepository
import com.dranelix.yapsnapp.utils.ThemeUtils
import com.github.zawadz88.materialpopupmenu.MaterialPopupMenuBuilder.SectionHolder
import com.google.android.material.dialog.MaterialAlertDialogBuilder

/**
 * Setup the long click pop up.
 */
internal class FriendLongClickSection(
    private val outer: FriendListPopupMenu
) : Function1<SectionHolder, Unit> {
    /**
     * The popup builder calls this as a section lambda while it builds the menu, so the favorite
     * item is chosen from the friend's state at build time.
     */
    override fun invoke(holder: SectionHolder) {
        holder.apply {
            // The section header is the friend's username, the same value passed to
            // openConversation below.
            title = outer.friend.username
            item {
                label = outer.fragment.getString(R.string.friendlist_send_message)
                icon = R.drawable.menu_message_text
                iconColor = outer.colorSelected
                callback = {
                    outer.fragment.openConversation(outer.friend.username)
                }
            }
            // Only an explicit true counts as a favorite; false and null both take the add branch.
            // For example, a friend whose favorite is null is offered favorite_add.
            if (outer.friend.favorite == true) {
                item {
                    label = outer.fragment.getString(R.string.favorite_remove)
                    icon = R.drawable.heart_broken
                    iconColor = outer.colorSelected
                    callback = {
                        outer.fragment.viewModel.removeFriendFromFavorite(outer.friend)
                    }
                }
            } else {
                item {
                    label = outer.fragment.getString(R.string.favorite_add)
                    icon = R.drawable.heart
                    iconColor = outer.colorSelected
                    // The cap is checked when the item is tapped, using the view model's count at
                    // that moment rather than when the menu was built. With MAX_FAVORITES at N, a
                    // count of N-1 reaches addFriendToFavorite and a count of N shows the dialog.
                    callback = {
                        // favorites are capped at MAX_FAVORITES (15)
                        if (outer.fragment.viewModel.getNumberOfFavorites() >= PSNProfileRepository.MAX_FAVORITES) {
                            // At the cap or above the friend is not added and a dialog explains
                            // why instead. The same cap is the message's format argument.
                            MaterialAlertDialogBuilder(
                                outer.fragment.requireActivity(),
                                ThemeUtils.getAlertTheme(outer.fragment.requireActivity())
                            )
                                .setTitle(R.string.favorite_pop_up_title)
                                .setMessage(
                                    outer.fragment.getString(
                                        R.string.favorite_pop_up_message,
                                        PSNProfileRepository.MAX_FAVORITES
                                    )
                                )
                                .setPositiveButton(R.string.favorite_pop_up_close) { dialog, which ->
                                    dialog.dismiss()
                                }
                                .create().show()


                        } else {
                            outer.fragment.viewModel.addFriendToFavorite(outer.friend)
                        }
                    }
                }
            }
        }
    }
}
