/*
 * Lazy-loading base fragment with the same ProgressDialog handling as BaseMvpFragment. The dialog
 * is created on the host context when showProgress is first called, dropped on hide, showResult or
 * destroy, and rebuilt on the next call with the new message. createPresenter returns null unless
 * a subclass overrides it.
 */
package com.bp.base;

import android.app.ProgressDialog;

import com.lwp.mvp.presenter.BasePresenter;

import com.lwp.mvp.view.BaseLazyFragment;

public abstract class BaseMvpLazyFragment<P extends BasePresenter> extends BaseLazyFragment<P> {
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
            // The message is applied only at creation, so a later call reuses the existing
            // dialog's text.
            progressDialog = new ProgressDialog(hostContext);
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progressDialog.setMessage(message);
            progressDialog.setCancelable(true);
            progressDialog.setCanceledOnTouchOutside(false);
        }
        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }
    }

    @Override
    public void onDestroy() {
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
        super.onDestroy();
    }

    @Override
    public P createPresenter() {
        return null;
    }
}
