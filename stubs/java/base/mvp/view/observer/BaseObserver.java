package base.mvp.view.observer;

import com.lwp.mvp.observer.ApiObserver;
import com.lwp.mvp.view.IBaseView;

/**
 * Stand-in for the maker's MVP library (not served): the API observer (ApiObserver) under its
 * other name.
 */
public abstract class BaseObserver<T> extends ApiObserver<T> {

    public BaseObserver(IBaseView view) {
        super(view);
    }
}
