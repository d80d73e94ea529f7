// Stand-in for Google Play Billing (the store is not reached here), written from app/ui/handlers/ViewDelegate's reads.
package com.android.billingclient.api;

/** A store answer: its response code (0 is OK). */
public final class BillingResult {
    private final int responseCode;

    public BillingResult(int responseCode) {
        this.responseCode = responseCode;
    }

    public int getResponseCode() {
        return responseCode;
    }
}
