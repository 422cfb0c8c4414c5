/* Stand-in for Google Play Billing Library (com.android.billingclient:billing, not on Maven Central): only the members the app calls. */
package com.android.billingclient.api;

public class Purchase {
    private final String sku;
    private final int purchaseState;
    private final long purchaseTime = System.currentTimeMillis();

    Purchase(String sku, int purchaseState) {
        this.sku = sku;
        this.purchaseState = purchaseState;
    }

    /** getPurchaseState(): 1 purchased, 2 pending */
    public int c() {
        return purchaseState;
    }

    /** isAcknowledged() */
    public boolean h() {
        return false;
    }

    /** getPurchaseToken() */
    public String e() {
        return getPurchaseToken();
    }

    public String getSku() {
        return sku;
    }

    public String getOrderId() {
        return "";
    }

    public String getPurchaseToken() {
        return "";
    }

    public long getPurchaseTime() {
        return purchaseTime;
    }
}
