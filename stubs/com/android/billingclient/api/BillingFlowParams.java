// Stand-in for Play Billing's BillingFlowParams (the store is Google's and not served here); it sells nothing.
package com.android.billingclient.api;

public class BillingFlowParams {
    public static Builder newBuilder() {
        return new Builder();
    }

    public static class Builder {
        /**
         * Ignores the details, unlike the real builder.
         */
        public Builder setSkuDetails(SkuDetails details) {
            return this;
        }

        public BillingFlowParams build() {
            return new BillingFlowParams();
        }
    }
}
