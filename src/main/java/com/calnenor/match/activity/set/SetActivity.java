/*
 * Shows the app version and a logout button that is hidden for a user who is not logged in. Logout
 * writes an empty user to PreferenceStore, replaces the in-memory user with a blank UserInfo so
 * isLogin turns false, and closes the screen.
 */
package com.calnenor.match.activity.set;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.calnenor.match.R;
import com.calnenor.match.base.BaseActivity;
import com.calnenor.match.common.DateUtils;
import com.calnenor.match.common.PreferenceStore;
import com.calnenor.match.mode.UserInfo;

public class SetActivity extends BaseActivity {

    @BindView(R.id.tv_version)
    TextView tvVersion;
    @BindView(R.id.btn_logout)
    Button btnLogout;

    @Override
    public int getLayoutId() {
        return R.layout.activity_set;
    }

    @Override
    public void init() {
        tvVersion.setText(DateUtils.getVersionName(activity));
        // Visibility is decided only once, when the screen is created.
        if (!userManager.isLogin()) {
            btnLogout.setVisibility(View.GONE);
        }
    }

    @OnClick({R.id.iv_back, R.id.btn_logout})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.btn_logout:
                PreferenceStore.getInstance(activity).setUser("");
                userManager.setUserInfo(new UserInfo());
                finish();
                break;
        }
    }
}
