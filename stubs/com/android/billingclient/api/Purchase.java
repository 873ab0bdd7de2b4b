// Stand-in for Play Billing's Purchase (the store is Google's and not served here); it sells nothing.
package com.android.billingclient.api;

import java.util.List;
import org.json.JSONObject;

public class Purchase {
    private final String sku;
    private final int state;
    private final String token;
    boolean acknowledged;

    public Purchase(String sku, int purchaseState, String purchaseToken) {
        this.sku = sku;
        state = purchaseState;
        token = purchaseToken;
    }

    /**
     * Holds only these four fields, while Play Billing's original JSON is the store's own and
     * carries more.
     */
    public String getOriginalJson() {
        return "{\"productId\":" + JSONObject.quote(sku) + ",\"purchaseState\":" + state
                + ",\"purchaseToken\":" + JSONObject.quote(token) + ",\"acknowledged\":" + acknowledged + "}";
    }

    // 1 purchased, 2 pending.
    public int getPurchaseState() {
        return state;
    }

    public String getPurchaseToken() {
        return token;
    }

    public String getSku() {
        return sku;
    }

    public boolean isAcknowledged() {
        return acknowledged;
    }

    public static class PurchasesResult {
        private final BillingResult result;
        private final List<Purchase> list;

        public PurchasesResult(BillingResult result, List<Purchase> list) {
            this.result = result;
            this.list = list;
        }

        public BillingResult getBillingResult() {
            return result;
        }

        public List<Purchase> getPurchasesList() {
            return list;
        }
    }
}
