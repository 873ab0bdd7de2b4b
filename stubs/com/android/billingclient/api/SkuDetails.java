// Stand-in for Play Billing's SkuDetails (the store is Google's and not served here); it sells nothing.
package com.android.billingclient.api;

public class SkuDetails {
    private final String sku;

    public SkuDetails(String sku) {
        this.sku = sku;
    }

    public String getSku() {
        return sku;
    }
}
