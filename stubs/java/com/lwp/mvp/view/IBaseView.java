package com.lwp.mvp.view;

import com.lwp.mvp.exception.ApiException;
import com.uber.autodispose.AutoDisposeConverter;

/**
 * Stand-in for the maker's MVP library (not served): the view that presenters and observers
 * talk to. base.mvp.view.BaseView and mvp.core.base.MvpView are this view under other names.
 */
public interface IBaseView {

    /**
     * Binds a stream to this view's lifecycle (RxLifecycleUtils.bindLifecycle).
     */
    <T> AutoDisposeConverter<T> bindAutoDispose();

    /**
     * Shows progress with a message.
     */
    default void showProgress(String message) {
    }

    /**
     * Hides progress.
     */
    default void hideProgress() {
    }

    /**
     * A result arrived; hides progress.
     */
    default void showResult(Object result) {
        hideProgress();
    }

    /**
     * A request failed.
     */
    default void onApiError(ApiException e) {
    }
}
