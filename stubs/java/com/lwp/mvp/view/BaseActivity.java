package com.lwp.mvp.view;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import b.f.b.a_2;
import b.f.b.b_2;

import base.mvp.view.RxLifecycleUtils;

import com.uber.autodispose.AutoDisposeConverter;

/**
 * Stand-in for the maker's MVP library (not served): an activity that is a view. It creates its
 * presenter through M() and ends its streams with its lifecycle; subclasses show and hide
 * progress through L/K/I.
 */
public abstract class BaseActivity<P extends a_2> extends AppCompatActivity implements b_2 {

    protected P presenter;

    public abstract P M();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        presenter = M();
    }

    @Override
    public <T> AutoDisposeConverter<T> bindAutoDispose() {
        return RxLifecycleUtils.bindLifecycle(this);
    }
}
