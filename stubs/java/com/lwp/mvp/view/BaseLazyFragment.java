package com.lwp.mvp.view;

import b.f.b.a_2;

/**
 * Stand-in for the maker's MVP library (not served): the base fragment for pages of a pager.
 */
public abstract class BaseLazyFragment<P extends a_2> extends BaseFragment<P> {
}
