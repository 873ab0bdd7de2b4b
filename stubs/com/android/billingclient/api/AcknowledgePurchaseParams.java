// Stand-in for Play Billing's AcknowledgePurchaseParams (the store is Google's and not served here); it sells nothing.
package com.android.billingclient.api;

public class AcknowledgePurchaseParams {
    public final String purchaseToken;

    AcknowledgePurchaseParams(String token) {
        purchaseToken = token;
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public static class Builder {
        private String token;

        public Builder setPurchaseToken(String token) {
            this.token = token;
            return this;
        }

        public AcknowledgePurchaseParams build() {
            return new AcknowledgePurchaseParams(token);
        }
    }
}
