package com.bp.base;

import android.app.ProgressDialog;

import b.f.b.a_2;

import com.lwp.mvp.view.BaseLazyFragment;

public abstract class BaseMvpLazyFragment<P extends a_2> extends BaseLazyFragment<P> {
    private ProgressDialog progressDialog;

    @Override
    public void I(Object msg) {
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    @Override
    public void K() {
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    @Override
    public void L(String message) {
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(c);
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
    public P M() {
        return null;
    }
}
