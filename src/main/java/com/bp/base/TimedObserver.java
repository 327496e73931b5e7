/*
 * Observer that times each API call from subscription to outcome and reports it to the event
 * tracker. Successes are reported only when they take longer than one second. Errors are always
 * reported, after the parent's error handling has run.
 */
package com.bp.base;

import com.bp.util.EventTracker;
import com.lwp.mvp.observer.ApiObserver;
import com.lwp.mvp.view.IBaseView;

import io.reactivex.disposables.Disposable;

public abstract class TimedObserver<T> extends ApiObserver<T> {
    private long startTime;

    public TimedObserver(IBaseView viewInterface) {
        super(viewInterface);
    }

    public TimedObserver(IBaseView viewInterface, String message) {
        super(viewInterface, message);
    }

    @Override
    public void onSubscribe(Disposable disposable) {
        super.onSubscribe(disposable);
        // The clock starts after the parent has processed the subscription.
        startTime = System.currentTimeMillis();
    }

    @Override
    protected void onSuccess(T t) {
        long costTime = System.currentTimeMillis() - startTime;
        // Example: a result after 1500 ms is tracked as success with 1500, while one after 800 ms
        // is not tracked. Subclasses that override onSuccess need to call super to keep this
        // reporting.
        if (costTime > 1000) {
            EventTracker.trackEvent("monitor", "api_time", "success", costTime);
        }
    }

    @Override
    public void onError(Throwable e) {
        super.onError(e);
        long costTime = System.currentTimeMillis() - startTime;
        // Example: an error after 300 ms is tracked as fail with 300, whatever the duration.
        EventTracker.trackEvent("monitor", "api_time", "fail", costTime);
    }
}
