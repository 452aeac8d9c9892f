// Small replacement for the AppLocale library's SharedPrefsAppLocaleRepository: the desired locale kept in SharedPreferences (not the real library).
package dev.b3nedikt.app_locale

import android.content.Context
import java.util.Locale

class SharedPrefsAppLocaleRepository(context: Context) {
    private val prefs = context.getSharedPreferences("app_locale", Context.MODE_PRIVATE)

    /** Stored as a language tag; null when nothing was chosen yet. */
    var desiredLocale: Locale?
        get() = prefs.getString(KEY, null)?.let { Locale.forLanguageTag(it) }
        set(value) = prefs.edit().putString(KEY, value?.toLanguageTag()).apply()

    private companion object {
        const val KEY = "desired_locale"
    }
}
