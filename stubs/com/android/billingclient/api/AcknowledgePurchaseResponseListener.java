// Stand-in for Play Billing's AcknowledgePurchaseResponseListener (the store is Google's and not served here); it sells nothing.
package com.android.billingclient.api;

public interface AcknowledgePurchaseResponseListener {
    void onAcknowledgePurchaseResponse(BillingResult result);
}
