package com.lwp.mvp.view;

import android.content.Context;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import b.f.b.a_2;
import b.f.b.b_2;

import base.mvp.view.RxLifecycleUtils;

import com.uber.autodispose.AutoDisposeConverter;

/**
 * Stand-in for the maker's MVP library (not served): a fragment that is a view. c is its host
 * context once attached; it creates its presenter through M() and ends its streams with its
 * lifecycle; subclasses show and hide progress through L/K/I.
 */
public abstract class BaseFragment<P extends a_2> extends Fragment implements b_2 {

    protected Context c;
    protected P presenter;

    public abstract P M();

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        c = context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        presenter = M();
    }

    @Override
    public <T> AutoDisposeConverter<T> bindAutoDispose() {
        return RxLifecycleUtils.bindLifecycle(this);
    }
}
