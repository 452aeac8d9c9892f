package com.dranelix.yapsnapp.utils

import android.app.Activity
import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Color
import androidx.appcompat.widget.SwitchCompat
import com.dranelix.yapsnapp.R
import com.pixplicity.easyprefs.library.Prefs

/**
 * The theme follows the preference_theme value: "dark" selects the dark themes, anything else
 * (including no stored value) the light ones.
 */
object ThemeUtils {

    private const val THEME_DARK = "dark"

    private fun isDark(): Boolean =
        Prefs.getString(PreferencesKey.preference_theme, "light") == THEME_DARK

    /**
     * Must run before super.onCreate and setContentView so the inflated views use the theme.
     */
    fun applyTheme(activity: Activity) {
        activity.setTheme(getCurrentTheme(activity))
    }

    fun getCurrentTheme(context: Context): Int =
        if (isDark()) R.style.AppTheme_Dark else R.style.AppTheme_Light

    fun getAlertTheme(context: Context): Int =
        if (isDark()) R.style.AlertTheme_Dark else R.style.AlertTheme_Light

    /**
     * Colour of a theme attribute of the context's theme; 0 when the theme does not set it.
     */
    fun getThemeAttrColor(context: Context, attr: Int): Int {
        val a = context.obtainStyledAttributes(intArrayOf(attr))
        try {
            return a.getColor(0, 0)
        } finally {
            a.recycle()
        }
    }

    /**
     * Switches inflated outside the activity theme (popup menus) get the accent colour when on.
     */
    fun applyThemeToSwitchCompat(activity: Activity, switch: SwitchCompat) {
        val accent = getThemeAttrColor(activity, R.attr.colorAccent)
        val states = arrayOf(intArrayOf(android.R.attr.state_checked), intArrayOf())
        switch.thumbTintList = ColorStateList(states, intArrayOf(accent, Color.LTGRAY))
        switch.trackTintList = ColorStateList(states, intArrayOf(accent and 0x00FFFFFF or 0x80000000.toInt(), Color.GRAY))
    }
}
