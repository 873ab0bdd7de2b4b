// Stand-in for Play Billing's BillingClientStateListener (the store is Google's and not served here); it sells nothing.
package com.android.billingclient.api;

public interface BillingClientStateListener {
    void onBillingSetupFinished(BillingResult result);

    void onBillingServiceDisconnected();
}
