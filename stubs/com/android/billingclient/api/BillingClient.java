// Stand-in for Play Billing's BillingClient (the store is Google's and not served here); it sells nothing.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import java.util.ArrayList;
import java.util.List;

public class BillingClient {
    private static List<Purchase> held = List.of();

    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    // Only tests call this; it is the one way a purchase gets in.
    public static void setPurchasesForTest(Purchase... purchases) {
        held = List.of(purchases);
    }

    public void startConnection(BillingClientStateListener listener) {
        listener.onBillingSetupFinished(new BillingResult(0, ""));
    }

    public Purchase.PurchasesResult queryPurchases(String skuType) {
        return new Purchase.PurchasesResult(new BillingResult(0, ""), new ArrayList<>(held));
    }

    public void querySkuDetailsAsync(SkuDetailsParams params, SkuDetailsResponseListener listener) {
        List<SkuDetails> details = new ArrayList<>();
        for (String sku : params.skus) {
            details.add(new SkuDetails(sku));
        }
        listener.onSkuDetailsResponse(new BillingResult(0, ""), details);
    }

    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        // Always answers code 3 and shows nothing, unlike Play Billing, which opens the store's
        // purchase flow.
        return new BillingResult(3, "Billing is unavailable (this stand-in sells nothing)");
    }

    public void acknowledgePurchase(AcknowledgePurchaseParams params, AcknowledgePurchaseResponseListener listener) {
        for (Purchase p : held) {
            if (p.getPurchaseToken().equals(params.purchaseToken)) {
                p.acknowledged = true;
            }
        }
        listener.onAcknowledgePurchaseResponse(new BillingResult(0, ""));
    }

    public static class Builder {
        /**
         * The listener is dropped, so onPurchasesUpdated never fires here, while Play Billing
         * calls it after a purchase flow.
         */
        public Builder setListener(PurchasesUpdatedListener listener) {
            return this;
        }

        public Builder enablePendingPurchases() {
            return this;
        }

        public BillingClient build() {
            return new BillingClient();
        }
    }
}
