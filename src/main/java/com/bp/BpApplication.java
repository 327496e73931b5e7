package com.bp;

import android.app.Application;
import android.content.Context;

import com.bp.analytics.AnalyticsTracker;
import com.bp.common.util.AppContext;
import com.bp.util.billing.BillingManager;

public class BpApplication extends Application {

    private static BpApplication instance;

    /**
     * Null while no analytics service is linked.
     */
    public static AnalyticsTracker analytics;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        AppContext.init(this);
        BillingManager.initBilling(this);
    }

    public static BpApplication getInstance() {
        return instance;
    }

    public static Context getContext() {
        return instance;
    }

    public static Context getAppContext() {
        return instance;
    }
}
