// Test hook of the Google Play Billing stand-in (test code only): the only way to make it report a purchase.
package com.android.billingclient.api;

import java.util.Arrays;

/** Lies among the tests alone, so outside them the stand-in answers unpaid. */
public final class BillingStandIn {

    private BillingStandIn() {
    }

    /**
     * Makes queryPurchases report these SKUs as purchased (call with no argument to own none).
     * Set it before the application is created, since the app queries purchases in onCreate.
     */
    public static void setOwnedSkusForTests(String... skus) {
        BillingClient.ownedSkus.clear();
        BillingClient.ownedSkus.addAll(Arrays.asList(skus));
    }
}
