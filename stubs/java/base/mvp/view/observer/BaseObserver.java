package base.mvp.view.observer;

import b.f.b.b_2;

/**
 * Stand-in for the maker's MVP library (not served): the API observer (b.f.b.e.a_2) under its
 * other name.
 */
public abstract class BaseObserver<T> extends b.f.b.e.a_2<T> {

    public BaseObserver(b_2 view) {
        super(view);
    }
}
