package base.mvp.view;

import android.content.Context;

import b.f.b.b_2;

/**
 * Stand-in for the maker's MVP library (not served): the view under its other names; progress
 * arrives as showLoading, results as showData.
 */
public interface BaseView extends b_2 {

    void showLoading();

    void showData(Object data);

    void showError(String errorMsg);

    Context getContext();

    @Override
    default void L(String message) {
        showLoading();
    }

    @Override
    default void I(Object result) {
        showData(result);
    }
}
