package com.bp.base;

import b.f.b.e.a_2;

import com.bp.util.EventTracker;

import io.reactivex.disposables.Disposable;

public abstract class TimedObserver<T> extends a_2<T> {
    private long startTime;

    public TimedObserver(b.f.b.b_2 viewInterface) {
        super(viewInterface);
    }

    public TimedObserver(b.f.b.b_2 viewInterface, String message) {
        super(viewInterface, message);
    }

    @Override
    public void b(Disposable disposable) {
        super.b(disposable);
        startTime = System.currentTimeMillis();
    }

    @Override
    protected void c(T t) {
        long costTime = System.currentTimeMillis() - startTime;
        if (costTime > 1000) {
            EventTracker.trackEvent("monitor", "api_time", "success", costTime);
        }
    }

    @Override
    public void onError(Throwable e) {
        super.onError(e);
        long costTime = System.currentTimeMillis() - startTime;
        EventTracker.trackEvent("monitor", "api_time", "fail", costTime);
    }
}
