// Stand-in for Play Billing's PurchasesUpdatedListener (the store is Google's and not served here); it sells nothing.
package com.android.billingclient.api;

import java.util.List;

public interface PurchasesUpdatedListener {
    void onPurchasesUpdated(BillingResult result, List<Purchase> purchases);
}
