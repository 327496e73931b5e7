/*
 * Runs an API Observable on the IO scheduler and delivers its events to the observer on the
 * Android main thread. When the observer supplies an AutoDispose lifecycle converter, the
 * subscription is tied to that lifecycle; otherwise it is subscribed directly.
 */
package com.bp.base;

import com.lwp.mvp.observer.ApiObserver;

import com.uber.autodispose.AutoDisposeConverter;
import com.uber.autodispose.ObservableSubscribeProxy;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class RxHelper {

    public static <T> void subscribe(Observable<T> observable, ApiObserver<T> subscriber) {
        // A null observable means nothing is subscribed and the observer gets no callbacks. The
        // subscriber must be non-null past this point.
        if (observable == null) return;
        if (observable != null) {
            AutoDisposeConverter scope = subscriber.lifecycleConverter();
            if (scope != null) {
                ObservableSubscribeProxy proxy = observable.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                        .doOnDispose(() -> subscriber.onComplete())
                        .as(subscriber.lifecycleConverter());
                proxy.subscribe(subscriber);
            } else {
                observable.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(subscriber);
            }
        }
    }
}
