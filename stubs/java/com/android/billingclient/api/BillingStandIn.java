// Test hook of the Google Play Billing stand-in (not the real library): the only way to make it report a purchase.
package com.android.billingclient.api;

import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.Set;

/** For test code only; the app never calls it, so the stand-in answers unpaid. */
public final class BillingStandIn {

    static final Set<String> ownedSkus = new LinkedHashSet<>();

    private BillingStandIn() {
    }

    /**
     * Makes queryPurchases report these SKUs as purchased (call with no argument to own none).
     * Set it before the application is created, since the app queries purchases in onCreate.
     */
    public static void setOwnedSkusForTests(String... skus) {
        ownedSkus.clear();
        ownedSkus.addAll(Arrays.asList(skus));
    }
}
