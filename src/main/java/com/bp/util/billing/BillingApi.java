/*
 * Wraps a single BillingClient behind a lazily created singleton that tracks connection state in
 * two flags and guards most queries with isReady. init must run first: it builds the client with
 * the purchase-update listener, starts connecting and reports the outcome to an optional
 * ConnectionCallback. Until setup finishes, guarded calls return null or do nothing. A guarded
 * call made while disconnected starts a fresh connection instead of waiting. handlePurchase
 * decides which purchases count as owned and acknowledges those not yet acknowledged.
 */
package com.bp.util.billing;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class BillingApi {

    private BillingClient client;

    private boolean connecting;
    /**
     * Public so BillingManager can test it; it becomes true only after a setup that returned OK,
     * and a disconnect or failed setup clears it.
     */
    public boolean connected;

    /**
     * The holder class is initialized on the first getInstance call, and JVM class initialization
     * makes that creation happen once across threads.
     */
    private static class InstanceHolder {
        public static BillingApi instance = new BillingApi();
    }

    public static BillingApi getInstance() {
        return InstanceHolder.instance;
    }

    private BillingApi() {
        this.connected = false;
        this.connecting = false;
    }


    //判断当前是否可以进行操作，未连接时会发起连接
    private boolean isReady() {
        // Returns false without side effects while an attempt is running. When disconnected, it
        // starts a new attempt with no callback and still returns false, so the current call is
        // dropped and the caller must retry later.
        if (connecting) {
            Log.e("BillingApi", "contenting ...");
            return false;
        }
        if (!connected) {
            startConnection(null);
            Log.e("BillingApi", "Billing is not content");
            return false;
        }
        return true;
    }

    private void startConnection(final ConnectionCallback callback) {
        // Requires init to have built the client; the listener below sets the flags that isReady
        // reads on later calls.
        connecting = true;

        if (client == null) {
            Log.e("BillingApi", "Please call init() first");
            return;
        }

        client.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                Log.d("BillingApi", "onBillingSetupFinished : code = " + billingResult.getResponseCode() + ", msg = " + billingResult.getDebugMessage());
                // Only an OK response counts as connected; any other code leaves the client
                // disconnected and calls onFailure.
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    connected = true;
                    if (callback != null) {
                        callback.onSuccess();
                    }
                } else {
                    connected = false;
                    if (callback != null) {
                        callback.onFailure();
                    }
                }
                connecting = false;
                if (connected) {
                    // connecting was cleared just above, so the isReady check inside
                    // isSubscriptionSupported can pass; the result is only logged.
                    Log.d("BillingApi", "is support : " + isSubscriptionSupported());
                }
                Log.d("BillingApi", connected ? "contented" : "content failed");
            }

            @Override
            public void onBillingServiceDisconnected() {
                // This listener does not retry; a later guarded call reconnects through isReady.
                Log.e("BillingApi", "disconnected");
                connected = false;
                connecting = false;
                if (callback != null) {
                    callback.onFailure();
                }
            }
        });
    }

    private boolean isSubscriptionSupported() {
        if (!isReady()) {
            return false;
        }
        BillingResult responseCode = client.isFeatureSupported(BillingClient.FeatureType.SUBSCRIPTIONS);
        return responseCode.getResponseCode() == BillingClient.BillingResponseCode.OK;
    }

    public void acknowledgePurchase(Purchase purchase, AcknowledgePurchaseResponseListener callback) {//确认购买
        if (!isReady()) {
            return;
        }
        // Only a purchased, unacknowledged purchase is acknowledged; in every other case, or when
        // not ready, callback is never invoked.
        if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
            if (!purchase.isAcknowledged()) {
                AcknowledgePurchaseParams.Builder builder = AcknowledgePurchaseParams.newBuilder();
                builder.setPurchaseToken(purchase.getPurchaseToken());
                AcknowledgePurchaseParams acknowledgePurchaseParams = builder.build();
                client.acknowledgePurchase(acknowledgePurchaseParams, callback);
            }
        }
    }

    public boolean handlePurchase(Purchase purchase) {
        // Returns true for any PURCHASED purchase, acknowledged or not, so callers treat it as
        // owned; PENDING and other states return false. The acknowledgement goes through
        // acknowledgePurchase and its result is only logged.
        if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
            Log.d("BillingApi", "purchase state is PURCHASED");
            Log.d("BillingApi", "purchase original json : " + purchase.getOriginalJson());
            if (!purchase.isAcknowledged()) {
                acknowledgePurchase(purchase, new AcknowledgePurchaseResponseListener() {
                    @Override
                    public void onAcknowledgePurchaseResponse(BillingResult billingResult) {
                        Log.d("BillingApi", "purchase is not acknowledged : code = " + billingResult.getResponseCode() + ", msg = " + billingResult.getDebugMessage());
                    }
                });
            } else {
                Log.d("BillingApi", "purchase is acknowledged");
            }
            return true;
        } else if (purchase.getPurchaseState() == Purchase.PurchaseState.PENDING) {
            Log.d("BillingApi", "purchase state is PENDING");
        } else {
            Log.d("BillingApi", "purchase state is " + purchase.getPurchaseState());
        }
        return false;
    }

    public void init(Context context, PurchasesUpdatedListener callback, final BillingApi.ConnectionCallback callback2) {
        BillingClient.Builder builder = BillingClient.newBuilder(context);
        // Pending purchases are enabled, so PENDING states can reach the update listener and
        // handlePurchase.
        builder.enablePendingPurchases();
        builder.setListener(callback);
        // Calling init again replaces the client and starts a new connection.
        client = builder.build();
        startConnection(callback2);
    }

    public BillingResult launchBillingFlow(Activity activity, SkuDetails skuDetails) {
        if (skuDetails == null) {
            Log.e("BillingApi", "skuDetails == null");
        }
        BillingFlowParams.Builder builder = BillingFlowParams.newBuilder();
        builder.setSkuDetails(skuDetails);
        BillingFlowParams flowParams = builder.build();
        // Unlike the query methods, this call skips isReady and needs init to have run; a null
        // skuDetails is only logged before being passed on.
        BillingResult result = client.launchBillingFlow(activity, flowParams);
        Log.d("BillingApi", "launch : code = " + result.getResponseCode() + ", msg = " + result.getDebugMessage());
        return result;
    }

    public List<Purchase> queryAllPurchases() {
        if (!isReady()) {
            return null;
        }

        List<Purchase> allPurchases = new ArrayList<>();
        List<Purchase> inappPurchases = queryPurchases("inapp");
        List<Purchase> subsPurchases = queryPurchases("subs");
        if (inappPurchases != null) {
            allPurchases.addAll(inappPurchases);
        }
        if (subsPurchases != null) {
            allPurchases.addAll(subsPurchases);
        }
        // An empty result and an unavailable one both return null, never an empty list, so callers
        // must null-check.
        if (allPurchases.size() == 0) {
            return null;
        }
        return allPurchases;
    }

    public List<Purchase> queryPurchases(String skuType) {
        if (!isReady()) {
            return null;
        }

        Purchase.PurchasesResult result = client.queryPurchases(skuType);
        BillingResult responseCode = result.getBillingResult();
        Log.d("BillingApi", "queryPurchases : ResponseCode = " + result.getResponseCode() + ", skuType = " + skuType);
        List<Purchase> purchases = result.getPurchasesList();
        // A non-OK code or a missing list returns null, as does a failed isReady, so null here
        // does not mean there are no purchases.
        if (responseCode.getResponseCode() != BillingClient.BillingResponseCode.OK || purchases == null) {
            Log.e("BillingApi", "queryPurchases : code = " + responseCode.getResponseCode() + ", msg = " + responseCode.getDebugMessage());
            return null;
        }
        Log.d("BillingApi", "queryPurchases : purchases size = " + purchases.size());
        return purchases;
    }

    public void querySkuDetailsAsync(String skuType, SkuDetailsResponseListener listener, String... skuList) {
        if (!isReady()) {
            return;
        }
        SkuDetailsParams.Builder params = SkuDetailsParams.newBuilder();
        // The varargs become the SKU list for one request of the given type; when not ready, the
        // listener is never called.
        params.setSkusList(Arrays.asList(skuList));
        params.setType(skuType);
        client.querySkuDetailsAsync(params.build(), listener);
    }

    public interface ConnectionCallback {
        void onSuccess();
        void onFailure();
    }

}
