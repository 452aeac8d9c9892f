package com.dranelix.yapsnapp.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.dranelix.yapsnapp.R;
import com.dranelix.yapsnapp.YaPSNappApplication;
import com.dranelix.yapsnapp.services.GetConfigService;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.material.snackbar.Snackbar;

import org.apache.commons.lang3.StringUtils;

/**
 * Base activity for the application
 */
public class YaPSNappActivity extends AppCompatActivity {

    /**
     * UI_EVENT_ID action to be notified
     */
    public static final String UI_EVENT_ID = "com.dranelix.yapsnapp.update-ui";

    /**
     * Self reference
     */
    private static AppCompatActivity mInstance;

    /**
     * Shared preferences instance
     */
    private static SharedPreferences mPreferences;

    /**
     * Toolbar instance
     */
    private Toolbar mToolbar;

    /**
     * Broadcast receiver instance to notify Activity of premium status changes
     */
    private BroadcastReceiver mMessageReceiver = new BroadcastReceiver() {
        // The "mIsPremium" extra defaults to false, so an event without it is treated as
        // non-premium and the ads are shown.
        @Override
        public void onReceive(Context context, Intent intent) {
            boolean mIsPremium = intent.getBooleanExtra("mIsPremium", false);
            YaPSNappActivity.this.updatePremiumUi(mIsPremium);
        }
    };

    private AdView adView = null;

    /**
     * Create view hierarchy
     * @param savedInstanceState bundle containing previous instance values
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The config fetch runs only when the application asks for it, and it starts before this
        // activity registers for premium events.
        if (YaPSNappApplication.getInstance().shouldCallConfig()) {
            new GetConfigService(this).execute();
        }

        // This receiver is bound to this activity's lifetime. onDestroy unregisters it, so the two
        // calls must stay paired.
        LocalBroadcastManager.getInstance(this).registerReceiver(mMessageReceiver,
                new IntentFilter(UI_EVENT_ID));

        // This static field is overwritten by every activity of this type that is created.
        // getInstance() returns the most recently created one until it is destroyed.
        mInstance = this;
        mPreferences = YaPSNappApplication.getInstance().getPreferences();
    }

    /**
     * Public instance of toolbar
     * @return instance of toolbar if available
     */
    public Toolbar getToolbar() {
        // The toolbar is looked up lazily. If the layout has no R.id.toolbar, this stays null and
        // the lookup repeats on every call.
        if (mToolbar == null) {
            mToolbar = (Toolbar) findViewById(R.id.toolbar);
        }
        return mToolbar;
    }

    /**
     * Set up default toolbar instance
     */
    protected void setUpToolbar() {
        // The action bar is configured only when the layout has a toolbar; otherwise the default
        // action bar is left untouched.
        if (getToolbar() != null) {
            setSupportActionBar(getToolbar());
        }

        if (getToolbar() != null) {
            // getSupportActionBar() is non-null here because the same toolbar was just installed
            // as the support action bar.
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getToolbar().setNavigationIcon(R.drawable.ic_arrow_back_white_24dp);
        }
    }

    /**
     * Maintain a global reference on current AppCompatActivity
     * @return current activity instance
     *
     */
    public static AppCompatActivity getInstance() {
        return mInstance;
    }

    /**
     * Maintain a global reference on preferences
     * @return current SharedPreferences instance
     *
     */
    public static SharedPreferences getPreferences() {
        return mPreferences;
    }

    /**
     * Utility method to display debug message in logs
     * @param toTrack message to display
     */
    protected void DEBUG(String toTrack) {
        Log.d(getClass().getSimpleName(), toTrack);
    }

    /**
     * Utility method to display info message in logs
     * @param toTrack message to display
     */
    protected void INFO(String toTrack) {
        Log.i(getClass().getSimpleName(), toTrack);
    }

    /**
     * Utility method to display warning message in logs
     * @param toTrack message to display
     */
    protected void WARN(String toTrack) {
        Log.w(getClass().getSimpleName(), toTrack);
    }

    /**
     * Utility method to display error message in logs
     * @param toTrack message to display
     */
    protected void ERROR(String toTrack) {
        Log.e(getClass().getSimpleName(), toTrack);
    }

    /**
     * Utility method to display error message in logs
     * @param toTrack message to display
     * @param details error stack trace element
     */
    protected void ERROR(String toTrack, Throwable details) {
        Log.e(getClass().getSimpleName(), toTrack, details);
    }

    /**
     * Display error message to user as a SnackBar
     * @param errorMsg message to display
     */
    public void displaySnackBarMessage(String errorMsg) {
        // The snackbar prefers the content_frame container when the layout has one, and falls back
        // to the window's root view.
        if (findViewById(R.id.content_frame) != null) {
            Snackbar.make(findViewById(R.id.content_frame), errorMsg, Snackbar.LENGTH_SHORT).show();
        } else {
            Snackbar.make(getWindow().getDecorView().getRootView(), errorMsg, Snackbar.LENGTH_SHORT).show();
        }
    }

    /**
     * Display message to user as a SnackBar
     * @param messageId message id to display
     */
    public void displaySnackBarMessage(int messageId) {
        View mainContainer = findViewById(R.id.content_frame);
        if (mainContainer != null) {
            Snackbar.make(mainContainer, messageId, Snackbar.LENGTH_SHORT).show();
        } else {
            Snackbar.make(getWindow().getDecorView().getRootView(), messageId, Snackbar.LENGTH_SHORT).show();
        }
    }

    /**
     * Callback for results of the in-app purchases
     * @param requestCode set of the request
     * @param resultCode set of the result
     * @param data received data
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Forwards results to the purchase helper before the default handling.
        Log.d(getClass().getSimpleName(), "onActivityResult(" + requestCode + "," + resultCode + "," + data);
        // If the purchase helper is not created yet, the method returns without calling super, so
        // the result is dropped.
        if (YaPSNappApplication.getInstance().getPurchaseManager().getHelper() == null)
            return;

        // Pass on the activity result to the helper for handling
        if (!YaPSNappApplication.getInstance().getPurchaseManager().getHelper().handleActivityResult(requestCode,
                resultCode, data)) {
            // not handled, so handle it ourselves
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Shows and loads a new ad when not premium, and hides the banner when premium. The adView is
     * looked up again on every event; layouts without R.id.adView ignore the event.
     */
    protected void updatePremiumUi(boolean isPremiumEvent) {

        adView = (AdView)findViewById(R.id.adView);

        if(adView == null)
            return;

        if (!isPremiumEvent) {
            adView.setVisibility(View.VISIBLE);
            AdRequest adRequest = new AdRequest.Builder().build();
            adView.loadAd(adRequest);
        } else {
            //Let's hide the ads banner when using premium service
            adView.setVisibility(View.GONE);
        }
    }

    /**
     * Shows the upgrade dialog. The price is appended to the button label only when the purchase
     * manager returns a non-empty price, for example "(1,99 €)".
     */
    public void openPremiumAlert() {
        Drawable iconPrimary = ContextCompat.getDrawable(this, R.drawable.ic_shopping_cart_white_48dp);

        String premiumPrice = YaPSNappApplication.getInstance().getPurchaseManager().getFormattedPrice();
        if (!StringUtils.isEmpty(premiumPrice)) {
            premiumPrice = "(" + premiumPrice + ")";
        }

        iconPrimary.setColorFilter(ContextCompat.getColor(this, R.color.actionbar_primary_base), PorterDuff.Mode.MULTIPLY);

        AlertDialog dialog = new AlertDialog.Builder(this)
                .setTitle("Go premium !")
                .setIcon(iconPrimary)
                .setPositiveButton(getString(R.string.dialog_premium_upgrade_button)+premiumPrice, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface inDialog, int inWhich) {
                        // The purchase flow is started on the most recently created activity from
                        // getInstance(), which is not necessarily the one showing this dialog.
                        YaPSNappApplication.getInstance().getPurchaseManager().startInAppPurchaseWorkflow(YaPSNappActivity.getInstance());
                    }
                })
                .setNegativeButton(R.string.dialog_premium_no_button, null)
                .setMessage(R.string.dialog_premium_body)
                .create();
        dialog.show();
    }

    @Override
    protected void onDestroy() {
        // Unregisters before super.onDestroy() so no premium event reaches a destroyed activity.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mMessageReceiver);
        if (mInstance == this) {
            mInstance = null;
        }
        super.onDestroy();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {
        switch (requestCode) {
            // Only request code 0x55 is routed to the purchase manager; every other code goes to
            // the default handling.
            case 0x55:
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    YaPSNappApplication.getInstance().getPurchaseManager().onPermissionGranted();
                } else {
                    YaPSNappApplication.getInstance().getPurchaseManager().onPermissionDenied();
                }

                break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                return;
        }
    }
}
