package b.f.b;

import com.lwp.mvp.exception.ApiException;
import com.uber.autodispose.AutoDisposeConverter;

/**
 * Stand-in for the maker's MVP library (not served): the view that presenters and observers
 * talk to. base.mvp.view.BaseView and mvp.core.base.MvpView are this view under other names.
 */
public interface b_2 {

    /**
     * Binds a stream to this view's lifecycle (RxLifecycleUtils.bindLifecycle).
     */
    <T> AutoDisposeConverter<T> bindAutoDispose();

    /**
     * Shows progress with a message.
     */
    default void L(String message) {
    }

    /**
     * Hides progress.
     */
    default void K() {
    }

    /**
     * A result arrived; hides progress.
     */
    default void I(Object result) {
        K();
    }

    /**
     * A request failed.
     */
    default void onApiError(ApiException e) {
    }
}
