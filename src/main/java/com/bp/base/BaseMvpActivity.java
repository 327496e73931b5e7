/*
 * Base activity that manages one spinner ProgressDialog for the view callbacks. The dialog is
 * created lazily by showProgress and dropped by hideProgress or showResult, so the next
 * showProgress builds a fresh one with the new message. It is also dismissed in onDestroy before
 * the superclass runs.
 */
package com.bp.base;

import android.app.ProgressDialog;

import com.lwp.mvp.presenter.BasePresenter;

import com.lwp.mvp.view.BaseActivity;

import org.cocos2dx.lib.R;

/**
 * 共通基础类
 */
public abstract class BaseMvpActivity<P extends BasePresenter> extends BaseActivity<P> {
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
        // The message is set only when the dialog is created, so repeated calls while it exists
        // keep the first message.
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(this);
            progressDialog.setMessage(message);
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progressDialog.setCancelable(true);
            progressDialog.setCanceledOnTouchOutside(false);
        }

        if (!progressDialog.isShowing()
                && (!isFinishing() && !isDestroyed())) {
            progressDialog.show();
        }
    }

    public void finishWithAnim() {
        finish();
        // Called right after finish so that this exit uses these animation resources instead of
        // the default transition.
        overridePendingTransition(R.anim.activity_right_in, R.anim.activity_out_none);
    }

    @Override
    protected void onDestroy() {
        // Dismissing before super.onDestroy prevents the dialog window from outliving the
        // activity.
        if (progressDialog != null) {
            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            progressDialog = null;
        }
        super.onDestroy();
    }
}
