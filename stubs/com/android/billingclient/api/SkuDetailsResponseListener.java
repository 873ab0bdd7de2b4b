// Stand-in for Play Billing's SkuDetailsResponseListener (the store is Google's and not served here); it sells nothing.
package com.android.billingclient.api;

import java.util.List;

public interface SkuDetailsResponseListener {
    void onSkuDetailsResponse(BillingResult result, List<SkuDetails> details);
}
