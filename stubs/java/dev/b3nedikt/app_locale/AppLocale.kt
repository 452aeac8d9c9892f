// Small replacement for the AppLocale library: keeps the desired app locale and wraps contexts with it (not the real library).
package dev.b3nedikt.app_locale

import android.content.Context
import android.content.res.Configuration
import java.util.Locale

object AppLocale {
    private var supported: List<Locale> = emptyList()
    private var repository: SharedPrefsAppLocaleRepository? = null
    private var desired: Locale = Locale.getDefault()

    fun setSupportedLocales(locales: List<Locale>) {
        supported = locales
    }

    fun setAppLocaleRepository(appLocaleRepository: SharedPrefsAppLocaleRepository) {
        repository = appLocaleRepository
    }

    fun getAppLocaleRepository(): SharedPrefsAppLocaleRepository? = repository

    /** Also stored in the repository, when one is set, so the choice survives a restart. */
    fun setDesiredLocale(locale: Locale) {
        desired = locale
        repository?.desiredLocale = locale
    }

    /**
     * The desired locale if it is supported, else a supported one of the same language, else the
     * first supported one (the desired one itself when none are set).
     */
    fun getCurrentLocale(): Locale =
        supported.firstOrNull { it == desired }
            ?: supported.firstOrNull { it.language == desired.language }
            ?: supported.firstOrNull()
            ?: desired

    /** Returns base itself when it already uses the current locale. */
    fun wrap(base: Context): Context {
        val locale = getCurrentLocale()
        val configuration = Configuration(base.resources.configuration)
        if (configuration.locales[0] == locale) {
            return base
        }
        configuration.setLocale(locale)
        return base.createConfigurationContext(configuration)
    }
}
