package mvp.core.base;

import b.f.b.a_2;

/**
 * Stand-in for the maker's MVP library (not served): the presenter (b.f.b.a_2) under its other
 * name.
 */
public class MvpPresenter<V extends MvpView> extends a_2<V> {

    public MvpPresenter(V view) {
        super(view);
    }
}
