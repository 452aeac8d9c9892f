/*
 * Entry screen that applies the theme, settles the app language, then hands off to either the main
 * screen or the login screen and finishes itself. On first run it derives a language code from the
 * device locale and stores it in preferences. On every launch it applies the stored code as the
 * default locale and resource configuration. The routing step runs only while hasDemoEnded returns
 * false.
 */
package com.dranelix.yapsnapp.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.dranelix.yapsnapp.R;
import com.dranelix.yapsnapp.YaPSNappApplication;
import com.dranelix.yapsnapp.utils.ThemeUtils;

import java.util.Locale;

/**
 * Launcher activity for the application
 */
public class YaPSNappLauncherActivity extends AppCompatActivity {

    /**
     * Create view hierarchy
     * @param savedInstanceState bundle containing previous instance values
     */
    @Override
    protected final void onCreate(Bundle savedInstanceState) {
        // Runs before super.onCreate so any theme it sets is in place when the layout is inflated.
        ThemeUtils.applyTheme(this);

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_launcher);

        if (!hasDemoEnded()) {

            SharedPreferences sharedPrefs = YaPSNappApplication.getInstance().getPreferences();

            // A language is picked only when none is stored, and a stored choice is kept. Example:
            // a device locale of fr_CA becomes fr_FR, pt_BR becomes pt_PT, and de_DE falls back to
            // en_US.
            if (!sharedPrefs.contains(getString(R.string.preference_key_language))) {
                String lang = Locale.getDefault().toString();
                if (lang.startsWith("fr")) {
                    lang = "fr_FR";
                } else if (lang.startsWith("pt")) {
                    lang = "pt_PT";
                } else {
                    lang = "en_US";
                }
                sharedPrefs.edit().putString(getString(R.string.preference_key_language), lang).apply();
            }
            String languageId = sharedPrefs.getString(getString(R.string.preference_key_language), "en_US");
            // Expects a language_COUNTRY code, so en_US gives a Locale with language en and
            // country US.
            Locale locale = new Locale(languageId.split("_")[0], languageId.split("_")[1]);
            Locale.setDefault(locale);
            Configuration config = new Configuration();
            config.locale = locale;
            getResources().updateConfiguration(config, getResources().getDisplayMetrics());

            if (YaPSNappApplication.getInstance().hasAccountConnected()) {
                Intent intent = new Intent(this, MainActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                startActivity(intent);
                // finish removes the launcher from the back stack, so Back from the next screen
                // exits instead of returning here.
                finish();
            } else {
                Intent intent = new Intent(this, LoginActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                startActivity(intent);
                finish();
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        hasDemoEnded();
    }

    /**
     * Always returns false in this code, so onCreate always routes on to the next screen.
     */
    public final boolean hasDemoEnded() {
        return false;
    }
}
