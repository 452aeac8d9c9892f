/*
 * Hosts the app's settings screen. It applies the theme, sets up a toolbar with an up button and a
 * title formatted from a string resource, and then places a new SettingsFragment into the settings
 * container with a replace transaction.
 */
package com.dranelix.yapsnapp.activities

import android.os.Bundle
import androidx.preference.Preference
import androidx.preference.PreferenceFragmentCompat
import com.dranelix.yapsnapp.R
import com.dranelix.yapsnapp.fragments.SettingsFragment
import com.dranelix.yapsnapp.utils.ThemeUtils
import kotlinx.android.synthetic.main.activity_settings.*

class SettingsActivity :
    YaPSNappActivity(),
    PreferenceFragmentCompat.OnPreferenceStartFragmentCallback {

    override fun onCreate(savedInstanceState: Bundle?) {

        ThemeUtils.applyTheme(this)

        super.onCreate(savedInstanceState)

        // Setup view
        setContentView(R.layout.activity_settings)

        // Setup toolbar for title
        setSupportActionBar(settingsToolbar)
        supportActionBar?.setHomeButtonEnabled(true)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        // The title is set on both the toolbar and the support action bar so that either source
        // shows the same formatted text.
        settingsToolbar.title = getString(R.string.settings_activity_title, "3.6.1")
        supportActionBar?.title = getString(R.string.settings_activity_title, "3.6.1")

        // Show settings fragment
        supportFragmentManager
            .beginTransaction()
            .replace(
                R.id.settingsContainer,
                SettingsFragment()
            )
            .commit()
    }

    // Returns false, telling the preference framework that this activity did not handle the
    // request to open a nested preference fragment.
    override fun onPreferenceStartFragment(
        caller: PreferenceFragmentCompat,
        pref: Preference
    ): Boolean = false
}
