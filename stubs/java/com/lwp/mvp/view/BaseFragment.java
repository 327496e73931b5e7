package com.lwp.mvp.view;

import android.content.Context;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import base.mvp.view.RxLifecycleUtils;

import com.lwp.mvp.presenter.BasePresenter;
import com.uber.autodispose.AutoDisposeConverter;

/**
 * Stand-in for the maker's MVP library (not served): a fragment that is a view. hostContext is
 * its host context once attached; it creates its presenter through createPresenter() and ends
 * its streams with its lifecycle; subclasses show and hide progress through showProgress,
 * hideProgress and showResult.
 */
public abstract class BaseFragment<P extends BasePresenter> extends Fragment implements IBaseView {

    protected Context hostContext;
    protected P presenter;

    public abstract P createPresenter();

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        hostContext = context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        presenter = createPresenter();
    }

    @Override
    public <T> AutoDisposeConverter<T> bindAutoDispose() {
        return RxLifecycleUtils.bindLifecycle(this);
    }
}
