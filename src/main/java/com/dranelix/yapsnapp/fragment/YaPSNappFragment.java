/*
 * Base for the app's fragments: it provides toolbar access through the host YaPSNappActivity,
 * snackbar messages, tagged logging and an optional banner ad. updatePremiumUi finds the ad view
 * in contentView and remembers it, and the pause, resume and destroy-view callbacks then forward
 * those lifecycle events to that ad. Subclasses must implement onBackPressed.
 */
package com.dranelix.yapsnapp.fragment;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import com.dranelix.yapsnapp.R;
import com.dranelix.yapsnapp.activity.YaPSNappActivity;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.material.snackbar.Snackbar;

public abstract class YaPSNappFragment extends Fragment {

    protected View contentView;
    protected boolean mIsRefreshing = false;
    private AdView adView = null;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Registers the fragment for options-menu callbacks; the null return means subclasses must
        // supply their own view.
        setHasOptionsMenu(true);

        return null;
    }

    public abstract boolean onBackPressed();

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
    }

    /**
     * Returns null once the fragment is detached; otherwise the host must be a YaPSNappActivity.
     */
    protected Toolbar getToolbar() {
        if (getActivity() != null) {
            return ((YaPSNappActivity) getActivity()).getToolbar();
        } else {
            return null;
        }
    }

    public void stopRefreshAnimation() {
        mIsRefreshing = false;
    }

    /**
     * Messages go through the host activity when it is a YaPSNappActivity; otherwise a short
     * snackbar is anchored to contentView, and nothing is shown when neither exists.
     */
    protected void displaySnackBarMessage(String message) {
        if (getActivity() instanceof YaPSNappActivity) {
            ((YaPSNappActivity) getActivity()).displaySnackBarMessage(message);
        } else if (contentView != null) {
            Snackbar snack = Snackbar.make(contentView, message, Snackbar.LENGTH_SHORT);
            snack.show();
        }
    }

    protected void displaySnackBarMessage(int resource) {
        if (getActivity() instanceof YaPSNappActivity) {
            ((YaPSNappActivity) getActivity()).displaySnackBarMessage(resource);
        } else if (contentView != null) {
            Snackbar snack = Snackbar.make(contentView, resource, Snackbar.LENGTH_SHORT);
            snack.show();
        }
    }

    protected void DEBUG(String message) {
        Log.d(getClass().getSimpleName(), message);
    }

    protected void INFO(String message) {
        Log.i(getClass().getSimpleName(), message);
    }

    protected void WARN(String message) {
        Log.w(getClass().getSimpleName(), message);
    }

    protected void ERROR(String message) {
        Log.e(getClass().getSimpleName(), message);
    }

    protected YaPSNappActivity getYaPSNappActiviy() {
        return (YaPSNappActivity) getActivity();
    }

    /**
     * Does nothing when there is no view or the layout has no adView; non-premium users get an ad
     * request and a visible banner, premium users a hidden one.
     */
    public void updatePremiumUi(boolean isPremium) {
        if (contentView == null) {
            return;
        }

        adView = (AdView) contentView.findViewById(R.id.adView);
        if (adView == null) {
            return;
        }

        if (!isPremium) {
            AdRequest adRequest = new AdRequest.Builder().build();

            // Start loading the ad in the background.
            adView.loadAd(adRequest);
            adView.setVisibility(View.VISIBLE);
        } else {
            adView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onPause() {
        // The ad is paused before the fragment itself pauses.
        if (adView != null) {
            adView.pause();
        }
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The ad resumes only after the fragment has resumed.
        if (adView != null) {
            adView.resume();
        }
    }

    @Override
    public void onDestroyView() {
        if (adView != null) {
            // Destroying and clearing the ad here means later lifecycle calls skip it until
            // updatePremiumUi looks it up again.
            adView.destroy();
            adView = null;
        }
        super.onDestroyView();
    }

}
