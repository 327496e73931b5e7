package com.bp.base;

import b.f.b.e.a_2;

import com.uber.autodispose.e_2;
import com.uber.autodispose.m;

import f.b.i_2;

public class RxHelper {

    public static <T> void subscribe(i_2<T> observable, a_2<T> subscriber) {
        if (observable == null) return;
        if (observable != null) {
            e_2 scope = (e_2) subscriber.d();
            if (scope != null) {
                m proxy = (m) observable.K(f.b.x.a_2.a()).B(f.b.r.b.a_2.a())
                        .l(() -> subscriber.onComplete())
                        .c(subscriber.d());
                proxy.a(subscriber);
            } else {
                observable.K(f.b.x.a_2.a()).B(f.b.r.b.a_2.a()).a(subscriber);
            }
        }
    }
}
