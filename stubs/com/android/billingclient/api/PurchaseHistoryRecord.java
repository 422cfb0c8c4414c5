/* Stand-in for Google Play Billing Library (com.android.billingclient:billing, not on Maven Central): only the members the app calls. */
package com.android.billingclient.api;

public class PurchaseHistoryRecord {
    private final String sku;

    PurchaseHistoryRecord(String sku) {
        this.sku = sku;
    }

    /** getSku() */
    public String d() {
        return sku;
    }
}
