package com.lwp.mvp.observer;

import com.lwp.mvp.exception.ApiException;
import com.lwp.mvp.view.IBaseView;
import com.uber.autodispose.AutoDisposeConverter;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import retrofit2.HttpException;

/**
 * Stand-in for the maker's MVP library (not served): an API observer bound to a view. It shows
 * the view's progress with its message while the request runs, hands each result to
 * onSuccess, hands errors to the view as ApiException, and is disposed with the view's lifecycle
 * through lifecycleConverter(). base.mvp.view.observer.BaseObserver is this observer under
 * another name.
 */
public abstract class ApiObserver<T> implements Observer<T> {

    protected final IBaseView view;
    private final String message;

    public ApiObserver(IBaseView view) {
        this(view, null);
    }

    public ApiObserver(IBaseView view, String message) {
        this.view = view;
        this.message = message;
    }

    @Override
    public void onSubscribe(Disposable d) {
        if (message != null) {
            view.showProgress(message);
        }
    }

    @Override
    public void onNext(T t) {
        onSuccess(t);
        view.showResult(t);
    }

    protected void onSuccess(T t) {
    }

    /**
     * The view gets an ApiException: the server's own, or the failure wrapped with its HTTP
     * status, -1 when there is none.
     */
    @Override
    public void onError(Throwable e) {
        view.hideProgress();
        view.onApiError(e instanceof ApiException ? (ApiException) e
                : new ApiException(e, e instanceof HttpException ? ((HttpException) e).code() : -1));
    }

    @Override
    public void onComplete() {
        view.hideProgress();
    }

    /**
     * The converter that ends the stream with the view's lifecycle.
     */
    public AutoDisposeConverter<T> lifecycleConverter() {
        return view.bindAutoDispose();
    }
}
