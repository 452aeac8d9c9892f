/*
 * Builds the settings screen from the pref_general XML resource and wires its entries to actions.
 * Theme and language changes set the application's themeChanged flag and recreate the activity.
 * The thanks entry opens ThanksActivity, and the premium and support entries start purchases
 * through the host YaPSNappActivity. Support runs in steps: a PurchaseSelectionDialog hands back
 * the chosen SkuDetails, showPreSupportImageAndPurchase shows a picture for it, and the purchase
 * starts only once that picture's dialog is dismissed.
 */
package com.dranelix.yapsnapp.fragments

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import androidx.appcompat.app.AlertDialog
import androidx.core.graphics.drawable.DrawableCompat
import androidx.preference.ListPreference
import androidx.preference.Preference
import androidx.preference.PreferenceFragmentCompat
import androidx.preference.PreferenceGroup
import com.android.billingclient.api.SkuDetails
import com.dranelix.yapsnapp.R
import com.dranelix.yapsnapp.YaPSNappApplication
import com.dranelix.yapsnapp.activities.ThanksActivity
import com.dranelix.yapsnapp.activities.YaPSNappActivity
import com.dranelix.yapsnapp.ui.dialog.PurchaseSelectionDialog
import com.dranelix.yapsnapp.utils.GlideApp
import com.dranelix.yapsnapp.utils.PreferencesKey
import com.dranelix.yapsnapp.utils.ThemeUtils
import com.dranelix.yapsnapp.utils.ViewUtils
import dev.b3nedikt.app_locale.AppLocale
import java.util.Locale
import java.util.Timer
import java.util.TimerTask

class SettingsFragment : PreferenceFragmentCompat() {

    override fun onCreatePreferences(savedInstanceState: Bundle?, rootKey: String?) {
        // Load the preferences from an XML resource
        setPreferencesFromResource(R.xml.pref_general, rootKey)
        // Tints every leaf preference icon in the tree with the theme's listItemTitleColor
        // attribute so the icons match the title text.
        tintIcons(preferenceScreen, ThemeUtils.getThemeAttrColor(requireActivity(), R.attr.listItemTitleColor))
        // The flag is set before recreate so that the application can see the theme was changed
        // when the activity is rebuilt. Returning true lets the new value be saved.
        preferenceScreen.findPreference<ListPreference>(PreferencesKey.preference_theme)?.onPreferenceChangeListener = Preference.OnPreferenceChangeListener { _: Preference, _: Any ->
            YaPSNappApplication.themeChanged = true
            requireActivity().recreate()
            true
        }
        preferenceScreen.findPreference<ListPreference>(PreferencesKey.preference_language)?.onPreferenceChangeListener = Preference.OnPreferenceChangeListener {  _: Preference, any ->
            YaPSNappApplication.themeChanged = true
            // The chosen list value is used directly as the language code of the new Locale, and
            // recreate applies it.
            AppLocale.setDesiredLocale(locale = Locale(any.toString()));
            requireActivity().recreate()
            true
        }
        preferenceScreen.findPreference<Preference>("thanks")?.onPreferenceClickListener = Preference.OnPreferenceClickListener {
            val thanksActivityI = Intent(requireActivity(), ThanksActivity::class.java)
            requireActivity().startActivity(thanksActivityI)
            true
        }
        preferenceScreen.findPreference<Preference>("support_us")?.onPreferenceClickListener =
                Preference.OnPreferenceClickListener {
                    // The dialog lists the application's in-app purchases and calls back with the
                    // chosen SkuDetails, which goes to the picture dialog rather than straight to
                    // billing.
                    val selectionDialog = PurchaseSelectionDialog(activity!!, YaPSNappApplication.instance.inAppPurchases) {sku ->
                        showPreSupportImageAndPurchase(sku)
                    }
                    selectionDialog.show(requireActivity().supportFragmentManager, "select_purchase")
                    true
                }
        // Only one of the two purchase entries stays visible: paid versions show support_us and
        // others show premium. The listeners are still attached to the hidden entry.
        if (YaPSNappApplication.instance.isPaidVersion()) {
            preferenceScreen.findPreference<Preference>("premium")?.isVisible = false
        } else {
            preferenceScreen.findPreference<Preference>("support_us")?.isVisible = false
        }

        preferenceScreen.findPreference<Preference>("premium")?.onPreferenceClickListener =
                Preference.OnPreferenceClickListener {
                    (requireActivity() as YaPSNappActivity).buyPremium()
                    true
                }
    }

    fun showPreSupportImageAndPurchase(sku: SkuDetails) {
        val supportDialogView = layoutInflater.inflate(R.layout.dialog_support, null)


        // Two known SKU ids each get their own picture, and any other SKU falls back to the trophy
        // image.
        when {
            sku.sku == "yapsnapp.millionnaire" ->
                GlideApp.with(supportDialogView)
                        .load(R.drawable.ic_surimimi_support_retirement)
                        .into(supportDialogView.findViewById<ImageView>(R.id.supportDialogImage))

            sku.sku == "yapsnapp.coffee" ->
                GlideApp.with(supportDialogView)
                        .load(R.drawable.ic_surimimi_support_coffee)
                        .into(supportDialogView.findViewById<ImageView>(R.id.supportDialogImage))
            else ->
                GlideApp.with(supportDialogView)
                        .load(R.drawable.ic_surimimi_trophy)
                        .into(supportDialogView.findViewById<ImageView>(R.id.supportDialogImage))
        }

        val alert = AlertDialog.Builder(requireActivity(), ThemeUtils.getAlertTheme(requireActivity()))
                .setView(supportDialogView)
                .create()

        alert.window?.setBackgroundDrawableResource(android.R.color.transparent)

        // The purchase starts in the dismiss listener, so it runs however the dialog closes: on a
        // tap, when the timer fires, or on a back press.
        alert.setOnDismissListener({
            (requireActivity() as YaPSNappActivity).buySupport(sku)
        })

        // A tap anywhere on the window closes the dialog, which starts the purchase.
        alert.window?.decorView?.setOnClickListener { alert.dismiss() }

        alert.show()


        val supportDialogImage = supportDialogView.findViewById<View>(R.id.supportDialogImage)
        ViewUtils.bounce(supportDialogImage, delay = 0L)

        // After 3000 ms the timer closes the dialog if it is still showing, which starts the
        // purchase. If the user already closed it, run does nothing.
        val timer = Timer()
        timer.schedule(object : TimerTask() {
            override fun run() {
                if (alert.isShowing) {
                    alert.dismiss()
                    timer.cancel()
                }
            }
        }, 3000)


    }


    /**
     * Walks the tree depth first: a group recurses into each child, a leaf has its icon tinted,
     * and a preference without an icon is skipped.
     */
    private fun tintIcons(preference: Preference, color: Int) {
        if (preference is PreferenceGroup) {
            val preferenceCount = preference.preferenceCount

            for (i in 0 until preferenceCount) {
                tintIcons(preference.getPreference(i), color)
            }
        } else {
            preference.icon?.let { DrawableCompat.setTint(it, color) }
        }
    }
}
