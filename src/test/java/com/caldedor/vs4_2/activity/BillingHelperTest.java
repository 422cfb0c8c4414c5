/*
 * Checks that BillingHelper reports a product as owned, and sets its SessionManager counter, only
 * when the client's purchase history holds that product. Each test builds a fresh helper and
 * connects it to one Robolectric activity. The @After step clears the history and the voodoo
 * counter, because both are static and would otherwise carry into later tests.
 */
package com.caldedor.vs4_2.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import app.game.core.SessionManager;

import com.android.billingclient.api.BillingClient;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** BillingHelper against the billing stand-in, which answers every purchase flow unpaid. */
@RunWith(RobolectricTestRunner.class)
public class BillingHelperTest {
    private final Activity activity = Robolectric.buildActivity(Activity.class).create().get();

    @After
    public void forgetPurchases() {
        BillingClient.clearPurchaseHistory();
        SessionManager.voodooPurchased = 0;
    }

    @Test
    public void purchaseFlowLeavesNothingOwned() {
        BillingHelper billing = new BillingHelper();
        billing.connect(activity);

        billing.launchPurchaseFlow(activity, billing.findSkuDetails("zard"));

        assertFalse(billing.hasPurchase("zard"));
        assertEquals(0, SessionManager.zardPurchased);
    }

    @Test
    public void ownedProductComesOnlyFromPurchaseHistory() {
        // The purchase is recorded before connect, so the helper must pick it up while connecting
        // rather than from a purchase flow.
        BillingClient.recordPurchaseHistory("voodoo");
        BillingHelper billing = new BillingHelper();
        billing.connect(activity);

        assertTrue(billing.hasPurchase("voodoo"));
        assertEquals(1, SessionManager.voodooPurchased);
        assertFalse(billing.hasPurchase("all_hero"));
        assertEquals(0, SessionManager.allHeroPurchased);
    }
}
