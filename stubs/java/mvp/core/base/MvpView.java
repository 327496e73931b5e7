package mvp.core.base;

import com.lwp.mvp.exception.ApiException;
import com.lwp.mvp.view.IBaseView;

/**
 * Stand-in for the maker's MVP library (not served): the view under its other name; errors
 * arrive as showError.
 */
public interface MvpView extends IBaseView {

    void showError(ApiException e);

    @Override
    default void onApiError(ApiException e) {
        showError(e);
    }
}
