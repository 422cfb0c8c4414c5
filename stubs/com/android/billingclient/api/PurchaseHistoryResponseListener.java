/* Stand-in for Google Play Billing Library (com.android.billingclient:billing, not on Maven Central): only the members the app calls. */
package com.android.billingclient.api;

import java.util.List;

public interface PurchaseHistoryResponseListener {
    void onPurchaseHistoryResponse(BillingResult billingResult, List<PurchaseHistoryRecord> purchasesList);
}
