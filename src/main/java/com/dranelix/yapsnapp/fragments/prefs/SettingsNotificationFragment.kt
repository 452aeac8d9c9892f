/*
 * Shows the notification settings screen, building its preference list from the pref_notifs XML
 * resource.
 */
package com.dranelix.yapsnapp.fragments.prefs

import android.os.Bundle
import androidx.preference.PreferenceFragmentCompat
import com.dranelix.yapsnapp.R

class SettingsNotificationFragment : PreferenceFragmentCompat() {

    override fun onCreatePreferences(savedInstanceState: Bundle?, rootKey: String?) {
        setPreferencesFromResource(R.xml.pref_notifs, rootKey)
    }
}
