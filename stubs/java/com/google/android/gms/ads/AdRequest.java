// Stand-in for Google Mobile Ads' AdRequest: a plain stand-in (not the real library).
package com.google.android.gms.ads;

public class AdRequest {

    private AdRequest() {
    }

    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
