package com.lwp.mvp.view;

import com.lwp.mvp.presenter.BasePresenter;

/**
 * Stand-in for the maker's MVP library (not served): the base fragment for pages of a pager.
 */
public abstract class BaseLazyFragment<P extends BasePresenter> extends BaseFragment<P> {
}
