/* Stand-in for Google Play Billing Library (com.android.billingclient:billing, not on Maven Central): only the members the app calls. */
package com.android.billingclient.api;

public class AcknowledgePurchaseParams {
    public static Builder newBuilder() {
        return new Builder();
    }

    public static class Builder {
        /** setPurchaseToken(token) */
        public Builder a(String purchaseToken) {
            return this;
        }

        public AcknowledgePurchaseParams build() {
            return new AcknowledgePurchaseParams();
        }
    }
}
