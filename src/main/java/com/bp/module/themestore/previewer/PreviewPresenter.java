/*
 * Loads a page of themes from the network and hands the list to a PreviewView. refreshThemes lets
 * only one request run at a time by using the requestFinished flag. A call made while a request is
 * in flight reports an ApiException with code -1 to the view and returns. The request runs on the
 * IO scheduler and delivers on the main thread. Both onSuccess and onError clear the flag, and
 * onSuccess also passes the list to showThemes.
 */
package com.bp.module.themestore.previewer;

import mvp.core.base.MvpPresenter;

import com.bp.api.ApiService;
import com.bp.api.RetrofitClient;
import com.bp.base.TimedObserver;
import com.bp.common.util.AppContext;
import com.bp.model.ThemeBean;
import com.lwp.mvp.exception.ApiException;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

public class PreviewPresenter extends MvpPresenter<PreviewView> {

    /**
     * True while no request is in flight. It is set false when a request starts and true again in
     * onSuccess or onError.
     */
    private boolean requestFinished = true;

    public PreviewPresenter(PreviewView view) {
        super(view);
    }

    public void refreshThemes(String themeType, int pageIndex) {
        if (!requestFinished) {
            view.showError(new ApiException(new Exception("REFRESH IS GOING"), -1));
            return;
        }
        requestFinished = false;
        TimedObserver<List<ThemeBean>> observer = new TimedObserver<List<ThemeBean>>(view) {
            @Override
            protected void onSuccess(List<ThemeBean> themeList) {
                super.onSuccess(themeList);
                requestFinished = true;
                PreviewPresenter.this.view.showThemes(themeList);
            }

            @Override
            public void onError(Throwable throwable) {
                super.onError(throwable);
                requestFinished = true;
            }
        };
        // The observer passed to subscribe is also the one whose lifecycleConverter wraps the
        // stream. Disposing the stream calls its onComplete.
        RetrofitClient.getRetrofit().create(ApiService.class)
                .getMoreThemes(pageIndex, AppContext.getContext().getPackageName())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnDispose(() -> observer.onComplete())
                .as(observer.lifecycleConverter())
                .subscribe(observer);
    }
}
