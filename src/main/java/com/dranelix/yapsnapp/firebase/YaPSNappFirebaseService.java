package com.dranelix.yapsnapp.firebase;

import android.util.Log;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;

public class YaPSNappFirebaseService extends FirebaseInstanceIdService {

// --------------------------> Public methods

    /**
     * Called when a new Firebase token is available.
     */
    @Override
    public void onTokenRefresh() {
        // Get updated InstanceID token.
        final String refreshedToken = FirebaseInstanceId.getInstance().getToken();
        // The refreshed token is only logged here. Nothing in this method stores or sends it.
        Log.d(getClass().getSimpleName(), "Refreshed token: " + refreshedToken);

    }
}
