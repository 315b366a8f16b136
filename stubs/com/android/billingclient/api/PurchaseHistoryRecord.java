package com.android.billingclient.api;

/** Stand-in for Play Billing's purchase history record (see BillingClient). */
public final class PurchaseHistoryRecord {
    private final String originalJson;
    private final String signature;

    /**
     * Keeps the JSON unparsed; Play Billing's constructor parses it, throwing JSONException.
     */
    public PurchaseHistoryRecord(String originalJson, String signature) {
        this.originalJson = originalJson;
        this.signature = signature;
    }

    public String getOriginalJson() {
        return originalJson;
    }

    public String getSignature() {
        return signature;
    }
}
