package com.bp.base;

import b.f.b.e.a_2;

import com.uber.autodispose.AutoDisposeConverter;
import com.uber.autodispose.ObservableSubscribeProxy;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class RxHelper {

    public static <T> void subscribe(Observable<T> observable, a_2<T> subscriber) {
        if (observable == null) return;
        if (observable != null) {
            AutoDisposeConverter scope = (AutoDisposeConverter) subscriber.d();
            if (scope != null) {
                ObservableSubscribeProxy proxy = (ObservableSubscribeProxy) observable.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                        .doOnDispose(() -> subscriber.onComplete())
                        .as(subscriber.d());
                proxy.subscribe(subscriber);
            } else {
                observable.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(subscriber);
            }
        }
    }
}
