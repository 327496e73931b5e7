/*
 * Base fragment that adds a spinner ProgressDialog and animated navigation helpers on top of
 * BaseFragment. Every dialog and navigation call works through hostContext. The navigation helpers
 * do nothing unless hostContext is an Activity, since they need one to finish it or to override
 * its transition. createPresenter returns null by default, so a subclass that needs a presenter
 * must override it. The dialog is dropped on hide, on showResult and on onDestroy, and the next
 * showProgress creates it again.
 */
package com.bp.base;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.lwp.mvp.presenter.BasePresenter;

import com.lwp.mvp.view.BaseFragment;

import org.cocos2dx.lib.R;

public abstract class BaseMvpFragment<P extends BasePresenter> extends BaseFragment<P> {
    private ProgressDialog progressDialog;

    @Override
    public void showResult(Object msg) {
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    @Override
    public void hideProgress() {
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    @Override
    public void showProgress(String message) {
        if (progressDialog == null) {
            // Built on the host context, so the dialog belongs to the hosting activity's window.
            progressDialog = new ProgressDialog(hostContext);
            progressDialog.setMessage(message);
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progressDialog.setCancelable(true);
            progressDialog.setCanceledOnTouchOutside(false);
        }

        // Unlike the activity version, this does not check whether the host is finishing before
        // showing.
        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }
    }

    public void finishWithAnim() {
        // When the host is not an Activity, this method does nothing at all.
        Context context = hostContext;
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            activity.finish();
            activity.overridePendingTransition(R.anim.activity_right_in, R.anim.activity_out_none);
        }
    }

    public void startActivityWithAnim(Class activityClass) {
        Context context = hostContext;
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            Intent activityIntent = new Intent(activity, activityClass);
            // This uses the fragment's own startActivity, while the transition is overridden on
            // the host activity right afterwards.
            startActivity(activityIntent);
            activity.overridePendingTransition(R.anim.activity_right_in, R.anim.activity_out_none);
        }
    }

    public void startActivityWithBundle(Class activityClass, Bundle bundle) {
        Context context = hostContext;
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            Intent activityIntent = new Intent(activity, activityClass);
            // A null bundle starts the activity with no extras instead of failing.
            if (bundle != null) {
                activityIntent.putExtras(bundle);
            }
            startActivity(activityIntent);
            activity.overridePendingTransition(R.anim.activity_right_in, R.anim.activity_out_none);
        }
    }

    @Override
    public P createPresenter() {
        // A null default means subclasses that never override this run without a presenter.
        return null;
    }

    @Override
    public void onDestroy() {
        // The dialog is released before the superclass teardown so it does not outlive the
        // fragment.
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
        super.onDestroy();
    }
}
