/*
 * Shows the in-app purchase screen for four products. Each buy button starts the billing flow held
 * by MainActivity.instance. Price labels are filled for entries found in that billing object's
 * skuDetails list. Each owned product has its button swapped for a text view.
 * MainActivity.instance must be live for the whole life of this screen, since every step goes
 * through its billing field. The static instance lets code outside reach the open screen and call
 * updatePurchaseViews on it.
 */
package com.caldedor.vs4_2.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import app.game.core.SoundManager;
import app.game.hero.BattleEngine;

import com.android.billingclient.api.n;
import com.caldedor.vs4_2.R;

public class Buy2Activity extends Activity {
    /**
     * Set in onCreate and reset to null in onDestroy, so it is non-null only while this screen
     * exists.
     */
    public static Buy2Activity instance = null;

    /**
     * Only hides buttons and shows labels, never the reverse, so calling it again changes nothing
     * further. A product that is not owned keeps whatever state the layout gave it.
     */
    public void updatePurchaseViews() {
        if (MainActivity.instance.billing.hasPurchase("no_ad")) {
            findViewById(R.id.buy_noad).setVisibility(View.GONE);
            findViewById(R.id.buy_noad_text).setVisibility(View.VISIBLE);
        }
        if (MainActivity.instance.billing.hasPurchase("zard")) {
            findViewById(R.id.buy_zard).setVisibility(View.GONE);
            findViewById(R.id.buy_zard_text).setVisibility(View.VISIBLE);
        }
        if (MainActivity.instance.billing.hasPurchase("voodoo")) {
            findViewById(R.id.buy_voodoo).setVisibility(View.GONE);
            findViewById(R.id.buy_voodoo_text).setVisibility(View.VISIBLE);
        }
        if (MainActivity.instance.billing.hasPurchase("all_hero")) {
            findViewById(R.id.buy_all).setVisibility(View.GONE);
            findViewById(R.id.buy_all_text).setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before any findViewById below, or each lookup returns null.
        setContentView(R.layout.activity_buy);
        instance = this;
        super.onCreate(savedInstanceState);
        findViewById(R.id.back_bt).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SoundManager.playPickSound();
                finish();
            }
        });
        // Draws the unit built from id 9 into the zard_img view.
        BattleEngine.loadUnitImage(((ImageView)findViewById(R.id.zard_img)),this,BattleEngine.createUnit(9));
        findViewById(R.id.buy_noad).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SoundManager.playPickSound();
                // Uses MainActivity.instance, not this screen, as the activity that hosts the
                // purchase flow. The details are looked up by the same product id that
                // updatePurchaseViews checks.
                MainActivity.instance.billing.launchPurchaseFlow(MainActivity.instance, MainActivity.instance.billing.findSkuDetails("no_ad"));
            }
        });
        findViewById(R.id.buy_zard).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SoundManager.playPickSound();
                MainActivity.instance.billing.launchPurchaseFlow(MainActivity.instance, MainActivity.instance.billing.findSkuDetails("zard"));
            }
        });
        findViewById(R.id.buy_voodoo).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SoundManager.playPickSound();
                MainActivity.instance.billing.launchPurchaseFlow(MainActivity.instance, MainActivity.instance.billing.findSkuDetails("voodoo"));
            }
        });
        findViewById(R.id.buy_all).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SoundManager.playPickSound();
                MainActivity.instance.billing.launchPurchaseFlow(MainActivity.instance, MainActivity.instance.billing.findSkuDetails("all_hero"));
            }
        });
        // Matches each entry's b() value against the four product ids and writes a fixed label
        // into the matching cost view. A product with no entry in the list keeps the layout's own
        // text.
        for (n sd : MainActivity.instance.billing.skuDetails) {
            if (sd.b().equals("no_ad"))
                ((TextView) findViewById(R.id.cost_noad)).setText("USD 4.99");
            else if (sd.b().equals("zard"))
                ((TextView) findViewById(R.id.cost_zard)).setText("USD 9.99");
            else if (sd.b().equals("voodoo"))
                ((TextView) findViewById(R.id.cost_voodoo)).setText("USD 11.99");
            else if (sd.b().equals("all_hero"))
                ((TextView) findViewById(R.id.cost_all)).setText("USD 36.99");
        }
        // Run last so that products already owned show as bought when the screen opens.
        updatePurchaseViews();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        instance = null;
    }
}
