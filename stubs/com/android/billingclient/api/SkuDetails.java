/* Stand-in for Google Play Billing Library (com.android.billingclient:billing, not on Maven Central): only the members the app calls. */
package com.android.billingclient.api;

public class SkuDetails extends n {
    private final String sku;

    SkuDetails(String sku) {
        this.sku = sku;
    }

    /** getPrice() */
    public String a() {
        return "";
    }

    /** getSku() */
    @Override
    public String b() {
        return sku;
    }
}
