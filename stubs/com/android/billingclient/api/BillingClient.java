/* Stand-in for Google Play Billing Library (com.android.billingclient:billing, not on Maven Central): only the members the app calls. */
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Connects at once, knows the four products, answers every purchase flow with an unpaid (pending) purchase, and has an
 * empty purchase history unless a test calls {@link #recordPurchaseHistory(String)}.
 */
public class BillingClient {
    static final List<String> PRODUCTS = Arrays.asList("no_ad", "zard", "voodoo", "all_hero");
    static final List<PurchaseHistoryRecord> history = new ArrayList<>();

    /** For tests only: records a purchase-history record of the product sku. */
    public static void recordPurchaseHistory(String sku) {
        history.add(new PurchaseHistoryRecord(sku));
    }

    /** For tests only: forgets what recordPurchaseHistory recorded. */
    public static void clearPurchaseHistory() {
        history.clear();
    }

    /** For tests only: the device has no billing service, so the connection answers BILLING_UNAVAILABLE (3). */
    public static boolean unavailable;

    private final PurchasesUpdatedListener listener;

    BillingClient(PurchasesUpdatedListener listener) {
        this.listener = listener;
    }

    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    public static class Builder {
        private PurchasesUpdatedListener listener;

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        /** enablePendingPurchases() */
        public Builder b() {
            return this;
        }

        /** build() */
        public BillingClient a() {
            return new BillingClient(listener);
        }
    }

    public void startConnection(BillingClientStateListener listener) {
        listener.onBillingSetupFinished(new BillingResult(unavailable ? 3 : 0));
    }

    public void querySkuDetailsAsync(SkuDetailsParams params, SkuDetailsResponseListener listener) {
        List<SkuDetails> list = new ArrayList<>();
        for (String sku : params.skus) {
            if (PRODUCTS.contains(sku)) list.add(new SkuDetails(sku));
        }
        listener.onSkuDetailsResponse(new BillingResult(0), list);
    }

    public void queryPurchaseHistoryAsync(String skuType, PurchaseHistoryResponseListener listener) {
        listener.onPurchaseHistoryResponse(new BillingResult(0), new ArrayList<>(history));
    }

    /** Nothing is paid: the purchase comes back pending (purchase state 2). */
    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        List<Purchase> purchases = new ArrayList<>();
        purchases.add(new Purchase(params.skuDetails.b(), 2));
        listener.onPurchasesUpdated(new BillingResult(0), purchases);
        return new BillingResult(0);
    }

    public void acknowledgePurchase(AcknowledgePurchaseParams params, AcknowledgePurchaseResponseListener listener) {
        listener.onAcknowledgePurchaseResponse(new BillingResult(0));
    }
}
