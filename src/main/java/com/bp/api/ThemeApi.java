/*
 * Gives screens one-call access to theme data. Each method builds a service proxy from the shared
 * Retrofit instance and hands the resulting Observable to RxHelper, which runs it off the main
 * thread and delivers results to the observer.
 */
package com.bp.api;

import com.lwp.mvp.observer.ApiObserver;

import com.bp.base.RxHelper;
import com.bp.model.ThemeBean;

import io.reactivex.Observable;

import java.util.List;

public class ThemeApi extends RxHelper {

    public static void fetchRecommendThemes(int page, String pkgName, ApiObserver<List<ThemeBean>> subscriber) {
        ApiService apiService = RetrofitClient.getRetrofit().create(ApiService.class);
        // The type field is always sent as an empty string from here.
        Observable<List<ThemeBean>> observable = apiService.getRecommendThemes(page, "", pkgName);
        subscribe(observable, subscriber);
    }

    public static void fetchThemeDetail(String pkgName, ApiObserver<ThemeBean> subscriber) {
        ApiService apiService = RetrofitClient.getRetrofit().create(ApiService.class);
        Observable<ThemeBean> observable = apiService.getThemeDetail(pkgName);
        subscribe(observable, subscriber);
    }
}
