/*
 * Reports app version, device brand and model, SDK level and network state through a lazily
 * created singleton. The singleton takes its context from AppContext, so AppContext.init must have
 * run before the first getInstance call, or the constructor throws on a null context.
 */
package com.bp.common.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;

public final class DeviceInfo {
  private final Context context;

  private static DeviceInfo instance;

  private DeviceInfo(Context context) {
    this.context = context.getApplicationContext();
  }

  public static DeviceInfo getInstance() {
    if (instance == null) {
      instance = new DeviceInfo(AppContext.getContext());
    }

    return instance;
  }

  public int getAppVersionCode() {
    // Stays -1 when there is no PackageManager or the package lookup fails.
    int versionCode = -1;
    PackageManager packageManager = context.getPackageManager();
    if (packageManager != null) {
      try {
        PackageInfo packageInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
        versionCode = packageInfo.versionCode;
      } catch (PackageManager.NameNotFoundException e) {
      }
    }

    return versionCode;
  }

  public String getBrand() {
    // Spaces become underscores, so a brand "Foo Bar" is returned as "Foo_Bar".
    return Build.BRAND.replaceAll(" ", "_");
  }

  public int getSdkVersion() {
    return Build.VERSION.SDK_INT;
  }

  public String getModel() {
    return Build.MODEL.replaceAll(" ", "_");
  }

  public boolean isNetworkConnected() {
    ConnectivityManager manager = (ConnectivityManager) context.getSystemService(
        Context.CONNECTIVITY_SERVICE);
    NetworkInfo networkInfo = manager.getActiveNetworkInfo();
    // A null active network means no connection at all.
    return networkInfo != null && networkInfo.isConnected();
  }
}
