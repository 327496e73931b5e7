package base.mvp.view;

import android.content.Context;

import com.lwp.mvp.view.IBaseView;

/**
 * Stand-in for the maker's MVP library (not served): the view under its other names; progress
 * arrives as showLoading, results as showData.
 */
public interface BaseView extends IBaseView {

    void showLoading();

    void showData(Object data);

    void showError(String errorMsg);

    Context getContext();

    @Override
    default void showProgress(String message) {
        showLoading();
    }

    @Override
    default void showResult(Object result) {
        showData(result);
    }
}
