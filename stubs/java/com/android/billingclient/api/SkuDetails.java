// Stand-in for Google Play Billing's SkuDetails: an item of the billing stand-in, named after its SKU, at a plain zero price (not the real library).
package com.android.billingclient.api;

public class SkuDetails {
    private final String sku;

    SkuDetails(String sku) {
        this.sku = sku;
    }

    public String getSku() {
        return sku;
    }

    /** The last part of the SKU, capitalised: "yapsnapp.coffee" gives "Coffee". */
    public String getTitle() {
        String name = sku.substring(sku.lastIndexOf('.') + 1);
        return name.isEmpty() ? sku : Character.toUpperCase(name.charAt(0)) + name.substring(1);
    }

    public String getDescription() {
        return sku;
    }

    public String getPrice() {
        return "0.00";
    }

    public long getPriceAmountMicros() {
        return 0L;
    }
}
