package mvp.core.base;

import com.lwp.mvp.presenter.BasePresenter;

/**
 * Stand-in for the maker's MVP library (not served): the presenter (BasePresenter) under its other
 * name.
 */
public class MvpPresenter<V extends MvpView> extends BasePresenter<V> {

    public MvpPresenter(V view) {
        super(view);
    }
}
