// Stand-in for Google Mobile Ads' MobileAds: a plain stand-in, there is no ad network here (not the real library).
package com.google.android.gms.ads;

import android.content.Context;

public class MobileAds {

    private MobileAds() {
    }

    public static void initialize(Context context) {
    }
}
