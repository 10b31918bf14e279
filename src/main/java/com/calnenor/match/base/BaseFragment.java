/*
 * Gives fragments the same start-up order as BaseActivity: inflate the layout, bind it, take the
 * host activity, run init and return the view. The toast and loading helpers use that host
 * activity.
 */
package com.calnenor.match.base;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;

import com.calnenor.match.common.DateUtils;
import com.calnenor.match.common.UserManager;
import com.calnenor.match.dialog.LoadingDialog;

public abstract class BaseFragment extends Fragment {

    protected Activity activity;

    protected UserManager userManager = UserManager.getInstance();

    public abstract int getLayoutId();

    public abstract void init();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Passing false leaves attaching the view to the fragment machinery.
        View view = inflater.inflate(getLayoutId(), container, false);
        ButterKnife.bind(this, view);
        // activity stays null until the view is first created, so the helpers work only after
        // that.
        activity = getActivity();
        init();
        return view;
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
