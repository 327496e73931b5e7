package com.lwp.mvp.presenter;

import com.lwp.mvp.view.IBaseView;

/**
 * Stand-in for the maker's MVP library (not served): a presenter, holding its view.
 * mvp.core.base.MvpPresenter is this presenter under another name.
 */
public class BasePresenter<V extends IBaseView> {

    protected V view;

    public BasePresenter(V view) {
        this.view = view;
    }
}
