package com.lwp.mvp.view;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import base.mvp.view.RxLifecycleUtils;

import com.lwp.mvp.presenter.BasePresenter;
import com.uber.autodispose.AutoDisposeConverter;

/**
 * Stand-in for the maker's MVP library (not served): an activity that is a view. It creates its
 * presenter through createPresenter() and ends its streams with its lifecycle; subclasses show
 * and hide progress through showProgress, hideProgress and showResult.
 */
public abstract class BaseActivity<P extends BasePresenter> extends AppCompatActivity implements IBaseView {

    protected P presenter;

    public abstract P createPresenter();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        presenter = createPresenter();
    }

    @Override
    public <T> AutoDisposeConverter<T> bindAutoDispose() {
        return RxLifecycleUtils.bindLifecycle(this);
    }
}
