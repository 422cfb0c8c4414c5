/*
 * Connects to the Google Play Billing library, loads product details for four in-app SKUs and the
 * purchase history, and turns that history into flags on SessionManager. connect must run first.
 * It builds billingClient, and only after setup reports 0 does it query the SKU details and the
 * history, which fill the lists that findSkuDetails and hasPurchase read. A purchase started by
 * launchPurchaseFlow comes back in onPurchasesUpdated. handlePurchase sends it to the server and
 * acknowledges it only when the server answers 0. The acknowledge callback then queries the
 * history again, so the flags and Buy2Activity views refresh.
 */
package com.caldedor.vs4_2.activity;

import android.app.Activity;
import android.util.Log;
import android.view.Gravity;
import android.widget.Toast;

import app.game.core.SessionManager;
import app.network.ResponseCallback;
import app.network.ServerApi;
import app.game.core.util.AppUtils;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchaseHistoryRecord;
import com.android.billingclient.api.PurchaseHistoryResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The instance itself is registered as the purchases-updated listener in connect. Setup events go
 * to a separate anonymous listener.
 */
public class BillingHelper implements PurchasesUpdatedListener, BillingClientStateListener {
	/**
	 * Built in connect and used by every query, flow and acknowledge call, so connect must be
	 * called before any of them.
	 */
	private BillingClient billingClient;

	/**
	 * This class only ever sets it to true, after setup returns 0. A later disconnect leaves it
	 * unchanged.
	 */
	public boolean connected;

	/**
	 * Null until the SKU query answers, then replaced by whatever list arrived, even from a failed
	 * result.
	 */
	List<SkuDetails> skuDetails;

	/**
	 * Null until the first history query whose a() is 0, then replaced wholesale on each such
	 * result.
	 */
	List<PurchaseHistoryRecord> purchaseHistory;
	
	/**
	 * Asynchronous: the answer arrives in historyListener. It runs once after setup in connect and
	 * again after each acknowledge.
	 */
	public void queryPurchaseHistory() {
		billingClient.queryPurchaseHistoryAsync("inapp", historyListener);
	}

	PurchaseHistoryResponseListener historyListener = new PurchaseHistoryResponseListener() {
		@Override
		public void onPurchaseHistoryResponse(BillingResult billingResult, List<PurchaseHistoryRecord> purchasesList) {
			// Only a result whose a() is 0 updates the history. Any other result keeps the
			// previous history and shows a toast on MainActivity.instance.
			if (billingResult.a() == 0) {
				// Must be set before the hasPurchase checks below, because hasPurchase returns
				// false while historyLoaded is false.
				AppUtils.historyLoaded = true;
				purchaseHistory = purchasesList;

				Log.d("bbb","b history: "+purchaseHistory);

                // Buy2Activity may not be open, so its views are refreshed only when its static
                // instance exists.
                if (Buy2Activity.instance != null) {
                    Buy2Activity.instance.updatePurchaseViews();
                }

				// Each owned SKU sets its SessionManager flag to 1. Flags are only set here, so a
				// SKU absent from a later history leaves an earlier 1 in place.
				if (hasPurchase("no_ad")) {
					SessionManager.noAdPurchased = 1;

				}

				if (hasPurchase("zard")) {
					SessionManager.zardPurchased = 1;

				}

				if (hasPurchase("voodoo")) {
					SessionManager.voodooPurchased = 1;

				}

				if (hasPurchase("all_hero")) {
					SessionManager.allHeroPurchased = 1;

                }
			} else {
				Toast toast = Toast.makeText(MainActivity.instance, "FAILED TO GET PURCHASE", Toast.LENGTH_LONG);
				toast.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
				toast.show();
			}
		}
	};

	public void connect(final Activity activity) {
		BillingClient.Builder builder = BillingClient.newBuilder(activity);
		builder.setListener(this);
    	builder.b();
    	billingClient = builder.a();
        
    	billingClient.startConnection(new BillingClientStateListener() {
    	    @Override
    	    public void onBillingSetupFinished(BillingResult billingResult) {
    	        // When a() is not 0, nothing follows: connected stays false and no SKU or history
    	        // query is made.
    	        if (billingResult.a() ==  0) {
    	        	// The BillingClient is ready. You can query purchases here.

    	        	Log.d("bbb","BILLING CONNECTED");
    	        	connected = true;
    	        	
    				// These ids must match the strings hasPurchase is given in historyListener and
    				// the ids passed to findSkuDetails.
    				List<String> skuList = new ArrayList<>();
    				skuList.add("no_ad");
    				skuList.add("zard");
    				skuList.add("voodoo");
    				skuList.add("all_hero");
    				SkuDetailsParams.Builder params = SkuDetailsParams.newBuilder();
    				params.setSkusList(skuList).setType("inapp");
    				// Cleared before the asynchronous query so details from an earlier connect are
    				// not kept while the new answer is pending.
    				skuDetails = null;
    				billingClient.querySkuDetailsAsync(params.build(), new SkuDetailsResponseListener() {
    				    @Override
    				    public void onSkuDetailsResponse(BillingResult billingResult,
    				                                     List<SkuDetails> skuDetailsList) {
    				        Log.d("bbb","sku list size: "+(skuDetailsList != null ? skuDetailsList.size() : 0));
    				        if (billingResult.a() == 0 && skuDetailsList != null) {
    				            for (SkuDetails skuDetails : skuDetailsList) {
    				            	Log.d("bbb", skuDetails.b()+", "+skuDetails.a());
    				            }
    				        }
    				        // Assigned regardless of the result code, so a failed query can leave
    				        // a null or empty list.
    				        skuDetails = skuDetailsList;
    				    }
    				});
    				
    				// Issued right after the SKU query without waiting for it, so the two answers
    				// may arrive in either order.
    				queryPurchaseHistory();

    	        }
    	    }
    	    @Override
    	    public void onBillingServiceDisconnected() {
    	    	// Only logs and toasts; no reconnect is attempted here.
    	    	Log.d("bbb", "BILLING SVC DISCONNECTED");
    			Toast toast = Toast.makeText(activity, "BILLING SVC DISCONNECTED", Toast.LENGTH_LONG);
    			toast.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    			toast.show();
    	    }
    	});
	}
	
	// purchase
	public boolean hasPurchase(String skuName) {
		// Returns false until a history load has succeeded. Otherwise it compares each record's
		// d() with skuName by exact equals. Example: with one record whose d() is "zard", "zard"
		// gives true and "no_ad" gives false.
		if (AppUtils.historyLoaded && purchaseHistory != null) {
			for (PurchaseHistoryRecord purchase : purchaseHistory) {
				if(purchase.d().equals(skuName)) {
					return true;
				}
			}
		}
		return false;
	}
	
	// sku
	public SkuDetails findSkuDetails(String skuId) {
		// Linear scan of the current skuDetails for an entry whose b() equals skuId. The first
		// match wins, and null is returned when none matches.
		for(SkuDetails sku : skuDetails) {
			if(sku.b().equals(skuId)) {
				return sku;
			}
		}
		return null;
	}
	/**
	 * The outcome does not come back here; it is delivered to onPurchasesUpdated.
	 */
	public void launchPurchaseFlow(Activity activity, SkuDetails skuDetails) {
		BillingFlowParams flowParams = BillingFlowParams.newBuilder().
		        setSkuDetails(skuDetails).
		        build();
		billingClient.launchBillingFlow(activity, flowParams);

	}

	@Override
    public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {
		// When a() is 0 with a non-null list, each purchase goes to handlePurchase. A value of 1
		// is only logged. Any other value is logged and toasted, with 7 shown as "ALREADY OWNED".
		// Example: 3 toasts "onPurchasesUpdated: ERROR - 3".
		if (billingResult.a() == 0  && purchases != null) {
	        for (Purchase purchase : purchases) {
	            handlePurchase(purchase);
	        }
		} else if (billingResult.a() == 1) {
	        // Handle an error caused by a user cancelling the purchase flow.
	    	Log.d("bbb","onPurchasesUpdated: USER_CANCELLED");
		} else {
    		// Handle any other error codes.
			String msg = "onPurchasesUpdated: ERROR - "+billingResult.a();
	    	Log.d("bbb",msg);
	    	
	    	if (billingResult.a() == 7) {
	    		msg = "ALREADY OWNED";
	    	}
	    	
			Toast toast = Toast.makeText(MainActivity.instance, msg, Toast.LENGTH_LONG);
			toast.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
			toast.show();
		}
	}

	void handlePurchase(final Purchase purchase) {
		Log.d("bbb","handlePurchase called: "+purchase);
		// Only a purchase whose c() is 1 and whose h() is false is reported. Any other purchase is
		// ignored without a message.
		if (purchase.c() == 1) {
			if (!purchase.h()) {
				// The server sees the purchase first, and its answer decides whether the purchase
				// is acknowledged.
				ServerApi.sendPurchase(AppUtils.getUserId(MainActivity.instance), purchase, new ResponseCallback() {
					@Override
					public void onMapResult(Map<String, Object> result) {
						Log.d("bbb", ""+result);
						// Parsed from the value's string form, so an Integer or a numeric String
						// both work.
						int code = Integer.parseInt(""+result.get("result"));
						// Only code 0 leads to acknowledge. Any other code shows the refund toast
						// and leaves the purchase unacknowledged.
						if (code == 0) {
							AcknowledgePurchaseParams.Builder params = AcknowledgePurchaseParams.newBuilder();
						    params.a(purchase.e());
						    AcknowledgePurchaseParams acknowledgePurchaseParams = params.build();
						    billingClient.acknowledgePurchase(acknowledgePurchaseParams, acknowledgeListener);
						} else {
							Toast toast = Toast.makeText(MainActivity.instance, "ERROR - "+result.get("result")+". It will be refunded.", Toast.LENGTH_LONG);
							toast.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
							toast.show();
						}
					}
					@Override
					public void onListResult(List<Object> result) {
						Log.d("bbb", ""+result);
					}
				}, MainActivity.instance);
			}
		}
	}

	/**
	 * Re-queries the history whatever the acknowledge result was, so newly owned SKUs reach
	 * SessionManager and the buy screen.
	 */
	AcknowledgePurchaseResponseListener acknowledgeListener = new AcknowledgePurchaseResponseListener() {
	    @Override
	    public void onAcknowledgePurchaseResponse(BillingResult billingResult) {
	    	queryPurchaseHistory();
	    }
	};

	/**
	 * connect passes its own anonymous listener to startConnection, so these empty overrides are
	 * not the ones it installs.
	 */
	@Override
	public void onBillingServiceDisconnected() {
	}

	@Override
	public void onBillingSetupFinished(BillingResult billingResult) {
	}
}
