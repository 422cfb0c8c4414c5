/* Stand-in for Google Play Billing Library (com.android.billingclient:billing, not on Maven Central): only the members the app calls. */
package com.android.billingclient.api;

/** The base of SkuDetails under the obfuscated name Buy2Activity uses. */
public abstract class n {
    /** getSku() */
    public abstract String b();
}
