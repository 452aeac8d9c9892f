/*
 * Settings screen built from R.xml.preferences and stored in the "YaPSNapp_prefs" shared
 * preferences file. onCreate sets the title, then wires click handlers for rating, the in-app
 * purchase, the contacts and accounts permission request and the favorites dialog. It finishes by
 * filling the list summaries and enabling the premium switches by paid status. From onResume to
 * onPause the fragment listens for preference changes to refresh summaries and to keep unpaid
 * users off the MESSAGE start screen. A language or theme change recreates the activity.
 * Permission results are reported back in a snackbar.
 */
package com.dranelix.yapsnapp.fragment;

import android.Manifest;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.PorterDuff;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.view.ContextThemeWrapper;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.preference.ListPreference;
import androidx.preference.Preference;
import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.SwitchPreferenceCompat;

import com.dranelix.yapsnapp.R;
import com.dranelix.yapsnapp.YaPSNappApplication;
import com.dranelix.yapsnapp.activity.MainActivity;
import com.dranelix.yapsnapp.activity.YaPSNappActivity;
import com.dranelix.yapsnapp.utils.ThemeUtils;

import java.util.Locale;

public class PreferencesFragment extends PreferenceFragmentCompat
        implements SharedPreferences.OnSharedPreferenceChangeListener {

    /**
     * Request code 101 ties the call in checkAndRequestPermissions to the branches in
     * onRequestPermissionsResult; both must use this same value.
     */
    private int MY_PERMISSIONS_REQUEST_READ_CONTACTS = 100 + 1;

    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        // PreferenceFragmentCompat calls this from within super.onCreate, so the file name is set
        // before the XML preferences bind to storage. Mode 0 is Context.MODE_PRIVATE, the same as
        // set again in onCreate.
        getPreferenceManager().setSharedPreferencesName("YaPSNapp_prefs");
        getPreferenceManager().setSharedPreferencesMode(0);

        addPreferencesFromResource(R.xml.preferences);
    }


    protected Toolbar getToolbar() {
        // The cast assumes the host activity is a MainActivity.
        return ((MainActivity) getActivity()).getToolbar();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Clones the inflater with the theme from ThemeUtils, so the preference list is drawn with
        // that theme rather than the activity's own.
        inflater = inflater.cloneInContext(new ContextThemeWrapper(getActivity(), ThemeUtils.getPreferenceScreenTheme()));
        View contentView = super.onCreateView(inflater, container, savedInstanceState);
        // Top padding equal to the toolbar's current height keeps the first preference from
        // sitting under the toolbar.
        contentView.setPadding(0, getToolbar().getHeight(), 0, 0);
        return contentView;
    }


    @SuppressWarnings("deprecation") @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getPreferenceManager().setSharedPreferencesName("YaPSNapp_prefs");
        getPreferenceManager().setSharedPreferencesMode(Context.MODE_PRIVATE);


        // Add app version in activity title
        getActivity().setTitle(getString(R.string.title_activity_settings) + " (" +
                               ("3.0".length() > 0 ? "3.0" : "DEV") + ")");
        // Every later toolbar use in onCreate goes through this guard; onResume calls getToolbar
        // without it.
        if (getToolbar() !=  null) {
            getToolbar().setSubtitle("");
        }

        Preference rateApp = (Preference) findPreference(getString(R.string.preference_key_rate_app));
        rateApp.setIcon(R.drawable.ic_star_border_white_24dp);
        // mutate gives this preference its own drawable state, so the color filter does not tint
        // other users of the same drawable resource.
        rateApp.getIcon().mutate();
        // MULTIPLY mode multiplies each pixel by the accent color, so a white icon comes out in
        // exactly the accent color.
        rateApp.getIcon().setColorFilter(ThemeUtils.getThemeAttrColor(getActivity(), R.attr.colorAccent), PorterDuff.Mode.MULTIPLY);
        rateApp.setOnPreferenceClickListener(
            new Preference.OnPreferenceClickListener() {
                @Override public boolean onPreferenceClick(Preference preference) {
                    String myPackageName = YaPSNappApplication.getInstance().getPackageName();

                    // Opens the store app through the market scheme first. If no activity can
                    // handle it, ActivityNotFoundException is caught and the store page is opened
                    // over http instead.
                    try {
                        startActivity(new Intent(Intent.ACTION_VIEW,
                                Uri.parse("market://details?id=" + myPackageName)));
                    } catch (ActivityNotFoundException anfe) {
                        startActivity(new Intent(Intent.ACTION_VIEW,
                                Uri.parse("http://play.google.com/store/apps/details?id=" + myPackageName)));
                    }

                    // Returning false reports the click as not handled, so the preference's own
                    // click behaviour is not suppressed.
                    return false;
                }
            }
        );

        Preference inApp = (Preference) findPreference(getString(R.string.preference_key_in_app));
        inApp.setIcon(R.drawable.ic_shopping_cart_white_24dp);
        inApp.getIcon().mutate();
        inApp.getIcon().setColorFilter(ThemeUtils.getThemeAttrColor(getActivity(), R.attr.colorAccent), PorterDuff.Mode.MULTIPLY);
        inApp.setOnPreferenceClickListener(
            new Preference.OnPreferenceClickListener() {
                @Override public boolean onPreferenceClick(Preference preference) {
                    // A paid user only gets a snackbar saying the purchase is already active;
                    // anyone else is shown the premium purchase prompt.
                    if (YaPSNappApplication.getInstance().isPaidVersion()) {
                        ((YaPSNappActivity) getActivity()).displaySnackBarMessage(R.string.preference_already_paid);
                    } else {
                        ((YaPSNappActivity) getActivity()).openPremiumAlert();
                    }

                    return false;
                }
            }
        );

        Preference displayShowcase = (Preference) findPreference(getString(R.string.preference_key_display_showcase));
        displayShowcase.setIcon(R.drawable.ic_help_outline_white_24dp);
        displayShowcase.getIcon().mutate();
        displayShowcase.getIcon().setColorFilter(ThemeUtils.getThemeAttrColor(getActivity(), R.attr.colorAccent), PorterDuff.Mode.MULTIPLY);


        Preference staticField = (Preference) findPreference(getString(R.string.preference_key_static_field2));
        // Tapping this entry asks for the accounts and contacts permissions. Returning true marks
        // the click as handled.
        staticField.setOnPreferenceClickListener(
            new Preference.OnPreferenceClickListener() {
                @Override public boolean onPreferenceClick(Preference preference) {
                    checkAndRequestPermissions();

                    return true;
                }
            }
        );

        // The entry is hidden only when both GET_ACCOUNTS and READ_CONTACTS are granted, and shown
        // if either is missing. The check runs only here, so a grant made later shows no change
        // until the fragment is created again.
        if ((ContextCompat.checkSelfPermission(getActivity(),
                Manifest.permission.GET_ACCOUNTS) == PackageManager.PERMISSION_GRANTED)

            &&
            (ContextCompat.checkSelfPermission(getActivity(),
                Manifest.permission.READ_CONTACTS) == PackageManager.PERMISSION_GRANTED)) {
            staticField.setVisible(false);
        } else {
            staticField.setVisible(true);
        }

        Preference pref = (Preference) findPreference(getString(R.string.preference_key_manage_favorites));
        // Unlike the entries above, this icon is not set in code, so it comes from the XML
        // definition and is only mutated and tinted.
        pref.getIcon().mutate();
        pref.getIcon().setColorFilter(ThemeUtils.getThemeAttrColor(getActivity(), R.attr.colorAccent), PorterDuff.Mode.MULTIPLY);
        pref.setOnPreferenceClickListener(
            new Preference.OnPreferenceClickListener() {
                @Override public boolean onPreferenceClick(Preference preference) {
                    displayManageFavoriteAlert();
                    return true;
                }
            }
        );

        // Fills each summary from the stored value once at creation. Later updates come through
        // onSharedPreferenceChanged.
        updateLanguageSummary();
        updatePaidVersionSummary();
        updateStartScreenSummary();
        updatePremiumCheckboxes();
        updateThemeSummary();
    }

    @Override
    public void onResume() {
        super.onResume();

        // Registering in onResume and unregistering in onPause means changes made while the
        // fragment is paused trigger no summary updates or recreation.
        getPreferenceManager().getSharedPreferences().registerOnSharedPreferenceChangeListener(this);

        getToolbar().setBackgroundColor(ThemeUtils.getThemeAttrColor(getActivity(), R.attr.colorPrimary));
        getToolbar().bringToFront();


    }

    @SuppressWarnings("deprecation") @Override
    public void onPause() {
        getPreferenceManager().getSharedPreferences().unregisterOnSharedPreferenceChangeListener(this);
        super.onPause();
    }

    private void displayManageFavoriteAlert() {

        AlertDialog.Builder alertBuilder = new AlertDialog.Builder(getActivity());
        alertBuilder.setTitle(R.string.preference_dialog_favorite_title);

        // Item index 0 marks all friends as favorite and index 1 clears them all. The default case
        // covers any other index and does nothing.
        alertBuilder.setItems(
            new String[] { getString(R.string.preference_dialog_favorite_add_all), getString(R.string.preference_dialog_favorite_remove_all) },
            new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    switch (which) {
                        case 0:
                            YaPSNappApplication.getInstance().switchAllFriendsFavorite(true);
                        break;
                        case 1:
                            YaPSNappApplication.getInstance().switchAllFriendsFavorite(false);
                        break;
                        default:
                        break;
                    }



                }
            }
        );
        AlertDialog alert = alertBuilder.create();
        alert.show();

    }

    /**
     * Requests both permissions together whenever either is missing. Nothing is requested when
     * both are already granted.
     */
    private void checkAndRequestPermissions() {
        if ((ContextCompat.checkSelfPermission(getActivity(),
                Manifest.permission.GET_ACCOUNTS) != PackageManager.PERMISSION_GRANTED)

            ||
            (ContextCompat.checkSelfPermission(getActivity(),
                Manifest.permission.READ_CONTACTS) != PackageManager.PERMISSION_GRANTED)) {

            ActivityCompat.requestPermissions(getActivity(),
                new String [] { Manifest.permission.GET_ACCOUNTS, Manifest.permission.READ_CONTACTS },
                MY_PERMISSIONS_REQUEST_READ_CONTACTS);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String [] permissions, @NonNull int [] grantResults) {
        // If request is cancelled, the result arrays are empty.
        if (requestCode == MY_PERMISSIONS_REQUEST_READ_CONTACTS && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            ((YaPSNappActivity) getActivity()).displaySnackBarMessage("In-app purchase should be restored soon!");
        } else if (requestCode == MY_PERMISSIONS_REQUEST_READ_CONTACTS && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_DENIED) {
            ((YaPSNappActivity) getActivity()).displaySnackBarMessage("This permission is mandatory to validate purchase token!");
        } else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }

    }

    /**
     * The summary reflects the paid status, and the entry is enabled in both cases.
     */
    private void updatePaidVersionSummary() {
        Preference inApp = (Preference) findPreference(getString(R.string.preference_key_in_app));

        if (YaPSNappApplication.getInstance().isPaidVersion()) {
            inApp.setSummary(R.string.preference_summary_in_app_activated);
        } else {
            inApp.setSummary(R.string.preference_summary_in_app_not_activated);
        }

        inApp.setEnabled(true);
    }

    private void updateLanguageSummary() {
        Preference languagePref = (ListPreference) findPreference(getString(R.string.preference_key_language));

        // getEntry returns the human-readable label for the stored value, not the raw value
        // itself.
        languagePref.setSummary(((ListPreference) languagePref).getEntry());
    }

    private void updateStartScreenSummary() {
        Preference startScreenPref = (ListPreference) findPreference(getString(R.string.preference_key_start_screen));

        startScreenPref.setSummary(((ListPreference) startScreenPref).getEntry());
    }

    private void updateThemeSummary() {
        Preference startScreenPref = (ListPreference) findPreference(getString(R.string.preference_key_theme));

        startScreenPref.setSummary(((ListPreference) startScreenPref).getEntry());
    }


    /**
     * The message and status notification switches can be toggled only in the paid version;
     * otherwise they stay greyed out.
     */
    private void updatePremiumCheckboxes() {

        Preference preference = (SwitchPreferenceCompat) findPreference(getString(R.string.preference_key_notifications_messages));
        preference.setEnabled(YaPSNappApplication.getInstance().isPaidVersion());

        preference = (SwitchPreferenceCompat) findPreference(getString(R.string.preference_key_notifications_status));
        preference.setEnabled(YaPSNappApplication.getInstance().isPaidVersion());
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {

        Log.d("PreferenceFragment", "Change on " + key);

        // The start screen summary is refreshed on every change, whatever key changed.
        updateStartScreenSummary();

        // For an unpaid user picking MESSAGE, the value is reset to FRIEND and a toast is shown.
        // setValue persists the value and fires this listener again with the same key. On that
        // pass the value is FRIEND, so the reset does not repeat.
        if (!YaPSNappApplication.getInstance().isPaidVersion() &&
            key.equals(getString(R.string.preference_key_start_screen))) {
            ListPreference startScreenPref = (ListPreference) findPreference(key);
            if (startScreenPref.getValue().equals("MESSAGE")) {
                startScreenPref.setValue("FRIEND");
                Toast.makeText(getActivity(), "Premium only !", Toast.LENGTH_SHORT).show();
            }
        }


        Preference pref = findPreference(key);

        if (key.equals(getString(R.string.preference_key_language)) && pref instanceof ListPreference) {
            updateLanguageSummary();
            String localeValue = ((ListPreference) pref).getValue();

            // Values are expected as language_country. For example, "pt_PT" splits into language
            // "pt" and country "PT". A value with no underscore throws
            // ArrayIndexOutOfBoundsException here.
            Locale newLocale = new Locale(localeValue.split("_")[0], localeValue.split("_")[1]);

            Locale.setDefault(newLocale);
            Configuration config = new Configuration();
            config.locale = newLocale;
            // Pushes the new locale into the fragment's resources. Recreating the activity then
            // reloads every view with strings for the new locale.
            getResources().updateConfiguration(config, getResources().getDisplayMetrics());

            getActivity().recreate();
        } else if (key.equals(getString(R.string.preference_key_theme)) && pref instanceof ListPreference) {
            // On active le thème demandé
            getActivity().recreate();

        }

    }

    /**
     * Maps the device default locale to a supported value: "fr_CA" gives "fr_FR", "pt_BR" gives
     * "pt_PT", and anything else gives "en_US".
     */
    private String getLocaleDefaultIfNotFound() {
        String defaultLocale = Locale.getDefault().toString();
        return defaultLocale.startsWith("fr") ?
                "fr_FR" :
                defaultLocale.startsWith("pt") ?
                        "pt_PT" :
                        "en_US";
    }
}
