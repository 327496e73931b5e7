/*
 * Coordinates purchases and membership on top of BillingApi, keeping all state in static fields
 * shared by every caller. initBillingWithCallback connects the client and routes purchase updates
 * to the single registered PurchaseListener. Once connected, it fetches server SKU settings and
 * reports membership through MemberCallback. isMember caches a member flag in memory and its last
 * query time in shared preferences, and queries purchases again only after that window expires.
 * querySkuDetails fills the three SKU slots of the shared BillingModel, and reportSubscription may
 * replace those slots with server-provided entries.
 */
package com.bp.util.billing;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsResponseListener;
import com.bp.BpApplication;
import com.bp.download2.DownloadListener;
import com.bp.download2.HttpRequestFactory;
import com.bp.model.BillingModel;
import com.bp.util.EventTracker;
import com.bp.util.SharedPrefsUtil;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class BillingManager {

    /**
     * Default SKU ids and labels, used until reportSubscription replaces a tier; a replacement
     * also changes the ids that later querySkuDetails calls request.
     */
    private static BillingModel model = new BillingModel(
            new BillingModel.SkuBean("sku_month", "Month"),
            new BillingModel.SkuBean("sku_year", "Year"),
            new BillingModel.SkuBean("sku_member", "One-Time Purchase"));

    /**
     * Only one listener is held, and setting another replaces it; purchase updates that arrive
     * with no listener registered are not delivered anywhere.
     */
    private static PurchaseListener listener;

    /**
     * 21 x 3600 x 1000 = 75,600,000 ms, well within int range before it is widened to long.
     */
    private static long memberCheckIntervalMs = 21 * 3600 * 1000; //本地会员状态有效期21小时

    /**
     * Kept in memory only, so after a process restart it is -1 and isMember queries again whatever
     * time is stored.
     */
    private static int memberState = -1; //-1 未知，0 非会员，1 会员

    public static BillingModel getBillingModel() {
        return model;
    }

    public static void initBilling(Context context) {
        initBillingWithCallback(context, null);
    }

    public static void initBillingWithCallback(Context context, final MemberCallback callback) {
        BillingApi.getInstance().init(context, new PurchasesUpdatedListener() {
            @Override
            public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> allPurchases) {
                // The success event is tracked once per OK update that has a list, before each
                // purchase is checked, so pending purchases count too.
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK &&
                        allPurchases != null) {
                    EventTracker.trackEvent("Billing", "sub_success", "", 0L);
                    for (Purchase purchase : allPurchases) {
                        // handlePurchase also sends any needed acknowledgement; a true result is
                        // reported as a member purchase and anything else as another purchase.
                        if (BillingApi.getInstance().handlePurchase(purchase)) {
                            if (listener != null) {
                                listener.onMemberPurchase(purchase);
                                memberState = 1;
                            }
                        } else {
                            if (listener != null) {
                                listener.onOtherPurchase(purchase);
                            }
                        }
                    }
                } else if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.USER_CANCELED) {
                    Log.d("BillingManager", "onPurchasesUpdated : user canceled");
                    EventTracker.trackEvent("Billing", "sub_user_cancel", "", 0L);
                    if (listener != null) {
                        listener.onUserCancel();
                    }
                } else {
                    Log.e("BillingManager", "onPurchasesUpdated : code = "
                            + billingResult.getResponseCode() + ", msg = " + billingResult.getDebugMessage());
                    if (listener != null) {
                        // Errors other than a user cancel are passed on as the BillingResult's
                        // string form.
                        listener.onError(billingResult.toString());
                    }
                }
            }
        }, new BillingApi.ConnectionCallback() {
            @Override
            public void onSuccess() {
                // Server SKU settings are requested before membership is checked.
                reportSubscription();
                if (callback != null) {
                    callback.onMemberCheck(BillingManager.isMember());
                }
            }

            @Override
            public void onFailure() {
                if (callback != null) {
                    // A failed setup reports non-member. A disconnect after a successful setup
                    // also reaches this method, so the callback can be called a second time.
                    callback.onMemberCheck(false);
                }
            }
        });
    }

    //在有效期内直接返回本地缓存的会员状态，否则重新查询购买记录
    public static boolean isMember() {
        Log.d("BillingManager", "memberStatus = " + memberState);
        if (memberState != -1) {
            long now = System.currentTimeMillis();
            long lastQueryTime = SharedPrefsUtil.getLong(BpApplication.getAppContext(), "BILLING_TIME", 0L);
            Log.d("BillingManager", "nowTime = " + now + ", lastTime = " + lastQueryTime);
            // Example: with cached state 1 and a last query 10 h ago, 36,000,000 < 75,600,000 ms,
            // so true is returned without querying; at 22 h the cache is ignored.
            if (now - lastQueryTime < memberCheckIntervalMs) {
                Log.d("BillingManager", "return the local member state");
                // State 1 returns true and state 0 returns false; -1 never reaches this line.
                return memberState != 0;
            }
            Log.d("BillingManager", "local member states has invalid");
        }

        // When disconnected, false is returned without touching the cached state or the stored
        // time, so the next connected call still queries.
        if (!BillingApi.getInstance().connected) {
            Log.d("BillingManager", "discontented, so isMember is false");
            return false;
        }

        // The time is stored before the query, so the 21-hour window starts now whatever the query
        // returns.
        SharedPrefsUtil.putLong(BpApplication.getAppContext(), "BILLING_TIME", System.currentTimeMillis());

        List<Purchase> purchases = BillingApi.getInstance().queryAllPurchases();
        if (purchases != null) {
            for (Purchase purchase : purchases) {
                // The first purchase in PURCHASED state makes the user a member; a null list is
                // treated like having no purchases.
                if (BillingApi.getInstance().handlePurchase(purchase)) {
                    memberState = 1;
                    return true;
                }
            }
        }
        memberState = 0;
        return false;
    }


    public static int launchPurchase(Activity activity, SkuDetails skuDetails) {
        BillingResult result = BillingApi.getInstance().launchBillingFlow(activity, skuDetails);
        if (result.getResponseCode() != BillingClient.BillingResponseCode.OK) {
            return result.getResponseCode();
        }
        // OK is 0 in the billing library, so callers get 0 on success or the failing response
        // code.
        return 0;
    }

    /**
     * If BillingApi is not ready, none of the three requests is sent and no callback method runs.
     */
    public static void querySkuDetails(final SkuDetailsCallback callback) {
        // Three independent async requests run: month and year as subscriptions, member as an
        // in-app product; their callbacks can arrive in any order.
        BillingApi.getInstance().querySkuDetailsAsync(
                BillingClient.SkuType.SUBS,
                new SkuDetailsResponseListener() {
                    @Override
                    public void onSkuDetailsResponse(BillingResult billingResult, List<SkuDetails> skuDetailsList) {
                        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && skuDetailsList != null) {
                            Log.d("BillingManager", "Month skuDetailsList size = " + skuDetailsList.size());
                            // Here and in the two handlers below, an OK response with an empty
                            // list updates nothing and calls no callback method, while a failure
                            // calls it with null.
                            if (skuDetailsList.size() != 0) {
                                model.getMonth().setSkuDetails(skuDetailsList.get(0));
                                callback.onMonthDetails(skuDetailsList.get(0));
                            }
                        } else {
                            Log.e("BillingManager", "querySkuDetails : code = " + billingResult.getResponseCode() + ", msg = " + billingResult.getDebugMessage());
                            callback.onMonthDetails(null);
                        }
                    }
                },
                model.getMonth().getId()
        );
        BillingApi.getInstance().querySkuDetailsAsync(
                BillingClient.SkuType.SUBS,
                new SkuDetailsResponseListener() {
                    @Override
                    public void onSkuDetailsResponse(BillingResult billingResult, List<SkuDetails> skuDetailsList) {
                        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && skuDetailsList != null) {
                            Log.d("BillingManager", "Year skuDetailsList size = " + skuDetailsList.size());
                            if (skuDetailsList.size() != 0) {
                                model.getYear().setSkuDetails(skuDetailsList.get(0));
                                callback.onYearDetails(skuDetailsList.get(0));
                            }
                        } else {
                            Log.e("BillingManager", "querySkuDetails : code = " + billingResult.getResponseCode() + ", msg = " + billingResult.getDebugMessage());
                            callback.onYearDetails(null);
                        }
                    }
                },
                model.getYear().getId()
        );
        BillingApi.getInstance().querySkuDetailsAsync(
                BillingClient.SkuType.INAPP,
                new SkuDetailsResponseListener() {
                    @Override
                    public void onSkuDetailsResponse(BillingResult billingResult, List<SkuDetails> skuDetailsList) {
                        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && skuDetailsList != null) {
                            Log.d("BillingManager", "Member skuDetailsList size = " + skuDetailsList.size());
                            if (skuDetailsList.size() != 0) {
                                model.getMember().setSkuDetails(skuDetailsList.get(0));
                                callback.onMemberDetails(skuDetailsList.get(0));
                            }
                        } else {
                            Log.e("BillingManager", "querySkuDetails : code = " + billingResult.getResponseCode() + ", msg = " + billingResult.getDebugMessage());
                            callback.onMemberDetails(null);
                        }
                    }
                },
                model.getMember().getId()
        );
    }

    public static void reportSubscription() {
        // The request body carries only this package's name.
        JSONObject jo = new JSONObject();
        try {
            jo.put("pkgName", BpApplication.getAppContext().getPackageName());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        HttpRequestFactory.post(BpApplication.getAppContext(),
                "http://billing.example/v1/order/subscribe",
                jo.toString(), new DownloadListener() {
                    @Override
                    public void onMessage(String s) {
                        Log.d("BillingManager", "content = " + s);
                        if (TextUtils.isEmpty(s)) {
                            return;
                        }
                        JSONObject jo = null;
                        try {
                            jo = new JSONObject(s);
                            // Only code 0 counts as success; a missing code defaults to -1 and is
                            // logged as an error.
                            if (jo.optInt("code", -1) != 0) {
                                Log.e("BillingManager",
                                        "code = " + jo.optInt("code", -1) + ", msg = " + jo.optString("msg", ""));
                            } else {
                                // The local model shadows the static field, which is why the
                                // static one is written as BillingManager.model below.
                                BillingModel model = new Gson()
                                        .fromJson(jo.optString("result"), new TypeToken<BillingModel>() {
                                        }.getType());
                                // A tier is replaced only when the server supplied it, so missing
                                // tiers keep their current entry and any SkuDetails already loaded
                                // into it.
                                if (model.getMonth() != null) {
                                    BillingManager.model.setMonth(model.getMonth());
                                }
                                if (model.getYear() != null) {
                                    BillingManager.model.setYear(model.getYear());
                                }
                                if (model.getMember() != null) {
                                    BillingManager.model.setMember(model.getMember());
                                }
                                Log.d("BillingManager", "model = " + model.toString());
                                Log.d("BillingManager", "mModel = " + BillingManager.model.toString());
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            Log.e("BillingManager", "e = " + e.toString());
                        }
                    }

                    @Override
                    public void onFinish() {
                        Log.e("BillingManager", "onFail");
                    }
                });
    }

    /**
     * Pass null to stop receiving purchase updates.
     */
    public static void setPurchaseListener(PurchaseListener purchaseListener) {
        listener = purchaseListener;
    }

    /**
     * Each method receives null when its query fails.
     */
    public interface SkuDetailsCallback {
        void onMonthDetails(SkuDetails skuDetails);

        void onYearDetails(SkuDetails skuDetails);

        void onMemberDetails(SkuDetails skuDetails);
    }

    public interface PurchaseListener {
        void onMemberPurchase(Purchase purchase);

        void onOtherPurchase(Purchase purchase);

        void onUserCancel();

        void onError(String message);
    }

    /**
     * Receives isMember's result after a successful connection, or false when the connection fails
     * or drops.
     */
    public interface MemberCallback {
        void onMemberCheck(boolean isMember);
    }

}
