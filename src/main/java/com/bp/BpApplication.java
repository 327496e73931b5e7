package com.bp;

import android.app.Application;
import android.content.Context;
import android.text.TextUtils;

import com.bp.analytics.AnalyticsTracker;
import com.bp.common.util.AppContext;
import com.bp.common.util.DeviceInfo;
import com.bp.common.util.Md5Util;
import com.bp.net.ResourceDownloader;
import com.bp.service.NotifyServiceHelper;
import com.bp.service.ServiceStarter;
import com.bp.util.AppStateUtil;
import com.bp.util.FileUtils;
import com.bp.util.billing.BillingManager;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import java.util.HashMap;
import java.util.Map;

public class BpApplication extends Application {

    /**
     * Set in onCreate before any init call runs, so the static getters below return null only
     * before then.
     */
    private static BpApplication instance;

    /**
     * Null while no analytics service is linked.
     */
    public static AnalyticsTracker analytics;

    /**
     * The one root directory of downloaded resources (icons/, theme_preview/, live wallpaper
     * dirs), the app's files dir; every name is the same path.
     */
    public static String rootDir;
    public static String rootPath;
    public static String cacheDir;
    public static String cacheDirPath;
    public static String themeRootPath;

    /**
     * The one local-name function, under each name its callers use.
     */
    public static final LocalName fileNameGenerator = new LocalName();
    public static final LocalName fileCache = fileNameGenerator;
    public static final LocalName nameMapper = fileNameGenerator;
    public static final ResourceDownloader downloader = new ResourceDownloader();

    private final Map<String, String> commonParams = new HashMap<>();

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        // instance is already set here, so code run from the init calls can use getContext().
        AppContext.init(this);
        AppStateUtil.init(this);
        // All five names get the files dir before the services start. A path built from rootDir
        // earlier would read "null/...".
        rootDir = rootPath = cacheDir = cacheDirPath = themeRootPath = getFilesDir().getAbsolutePath();
        DeviceInfo device = DeviceInfo.getInstance();
        // Filled once per process. getCommonParams hands out this same map, so a change made
        // through it shows in every later request.
        commonParams.put("versionCode", String.valueOf(device.getAppVersionCode()));
        commonParams.put("brand", device.getBrand());
        commonParams.put("model", device.getModel());
        commonParams.put("sdk", String.valueOf(device.getSdkVersion()));
        BillingManager.initBilling(this);
        NotifyServiceHelper.ensureNotifyService(this);
        ServiceStarter.startAllServices(this);
    }

    /**
     * The four getters return the same object.
     */
    public static BpApplication getInstance() {
        return instance;
    }

    public static Context getContext() {
        return instance;
    }

    public static Context getAppContext() {
        return instance;
    }

    public static BpApplication getApp() {
        return instance;
    }

    /**
     * The entry of the app's launcher part when the app was entered through it, else null; nothing
     * in this app enters through it.
     */
    public static Object getLauncherEntry() {
        return null;
    }

    /**
     * The default Firebase app's instance, not one kept by this class.
     */
    public static FirebaseRemoteConfig getRemoteConfig() {
        return FirebaseRemoteConfig.getInstance();
    }

    /**
     * Device and app fields sent with every API request.
     */
    public Map<String, String> getCommonParams() {
        return commonParams;
    }

    /**
     * Local file name of a URL or a bare file name: the MD5 of its last path segment, so both
     * give the same name; "" when there is no name.
     */
    public static class LocalName {
        /**
         * Only the last path segment counts, so "a/x.zip" and "b/x.zip" give the same local name.
         */
        public String generate(String url) {
            String name = FileUtils.getFileName(url);
            return TextUtils.isEmpty(name) ? "" : Md5Util.md5OfString(name);
        }

        /**
         * The same as generate, under the name its callers use.
         */
        public String getEntryName(String url) {
            return generate(url);
        }

        /**
         * The same as generate, for a bare file name.
         */
        public String map(String fileName) {
            return generate(fileName);
        }
    }
}
