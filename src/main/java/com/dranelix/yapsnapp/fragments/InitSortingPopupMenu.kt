/*
 * Builds the content of the sorting and filtering popup from the click listener that holds the
 * fragment. It adds sort and filter sections built by separate classes. It also adds a switch that
 * shows and toggles the saved favorites-only preference, and an item that clears filters through
 * the fragment's view model.
 */
package com.dranelix.yapsnapp.fragments

import android.widget.TextView
import androidx.appcompat.widget.SwitchCompat
import com.dranelix.yapsnapp.R
import com.dranelix.yapsnapp.utils.PreferencesKey
import com.dranelix.yapsnapp.utils.ThemeUtils
import com.github.zawadz88.materialpopupmenu.MaterialPopupMenuBuilder
import com.pixplicity.easyprefs.library.Prefs

/**
 * Init the filtering pop up
 */
internal class InitSortingPopupMenu(
    val outer: InitSortingClickListener,
) : Function1<MaterialPopupMenuBuilder, Unit> {
    override fun invoke(builder: MaterialPopupMenuBuilder) {
        builder.apply {
            section(SortSection(this@InitSortingPopupMenu))
            section(FilterSection(this@InitSortingPopupMenu))

            section {
                customItem {
                    layoutResId = R.layout.popup_menu_custom_item_switch
                    // Runs when the custom switch layout is bound. The checked state comes from
                    // the stored preference and defaults to true when nothing has been saved. The
                    // listener is attached only after that state is set, so restoring the saved
                    // value does not itself trigger FavoritesCheckedListener.
                    viewBoundCallback = {
                        it.findViewById<TextView>(R.id.menuSwitchLabel).text =
                            outer.fragment.getString(R.string.friendlist_filter_favorite_only)
                        it.findViewById<SwitchCompat>(R.id.menuSwitch).isChecked =
                            Prefs.getBoolean(
                                PreferencesKey.preference_show_favorites,
                                true
                            )
                        ThemeUtils.applyThemeToSwitchCompat(
                            outer.fragment.requireActivity(),
                            it.findViewById(R.id.menuSwitch)
                        )
                        it.findViewById<SwitchCompat>(R.id.menuSwitch)
                            .setOnCheckedChangeListener(
                                FavoritesCheckedListener(
                                    outer.fragment
                                )
                            )
                    }
                }
            }

            section {
                item {
                    label = outer.fragment.getString(R.string.filter_clear_filters)
                    icon = R.drawable.close
                    // This callback only calls resetFilters on the view model and does not write
                    // the favorites-only preference itself.
                    callback = {
                        outer.fragment.viewModel.resetFilters()
                    }
                }
            }
        }
    }
}
