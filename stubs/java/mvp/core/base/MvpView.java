package mvp.core.base;

import b.f.b.b_2;

import com.lwp.mvp.exception.ApiException;

/**
 * Stand-in for the maker's MVP library (not served): the view under its other name; errors
 * arrive as showError.
 */
public interface MvpView extends b_2 {

    void showError(ApiException e);

    @Override
    default void onApiError(ApiException e) {
        showError(e);
    }
}
