// Stand-in for Play Billing's BillingResult (the store is Google's and not served here); it sells nothing.
package com.android.billingclient.api;

public class BillingResult {
    private final int code;
    private final String message;

    public BillingResult(int responseCode, String debugMessage) {
        code = responseCode;
        message = debugMessage;
    }

    // 0 OK, 1 user cancelled, 3 billing unavailable.
    public int getResponseCode() {
        return code;
    }

    public String getDebugMessage() {
        return message;
    }
}
