// Stand-in for Play Billing's SkuDetailsParams (the store is Google's and not served here); it sells nothing.
package com.android.billingclient.api;

import java.util.List;

public class SkuDetailsParams {
    public final List<String> skus;

    SkuDetailsParams(List<String> skus) {
        this.skus = skus;
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public static class Builder {
        private List<String> skus = List.of();

        public Builder setSkusList(List<String> skus) {
            this.skus = skus;
            return this;
        }

        /**
         * The type is ignored here; the real builder keeps it.
         */
        public Builder setType(String type) {
            return this;
        }

        public SkuDetailsParams build() {
            return new SkuDetailsParams(skus);
        }
    }
}
