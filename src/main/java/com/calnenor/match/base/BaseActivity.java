/*
 * Gives each screen a fixed start-up order: inflate the subclass layout, bind views with
 * ButterKnife, store this as activity, then call init. It also offers toast and loading-dialog
 * helpers built on DateUtils and LoadingDialog.
 */
package com.calnenor.match.base;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import butterknife.ButterKnife;

import com.calnenor.match.common.DateUtils;
import com.calnenor.match.common.UserManager;
import com.calnenor.match.dialog.LoadingDialog;

public abstract class BaseActivity extends FragmentActivity {

    protected Activity activity;

    protected UserManager userManager = UserManager.getInstance();

    public abstract int getLayoutId();

    public abstract void init();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutId());
        // Binding needs the content view already set, and init runs last so subclasses find their
        // fields and activity filled.
        ButterKnife.bind(this);
        activity = this;
        init();
    }

    public void showToast(String message) {
        DateUtils.showToast(activity, message);
    }

    public void showLoading() {
        LoadingDialog.showLoading(activity).show();
    }

    public void hideLoading() {
        LoadingDialog.hideLoading();
    }
}
