/*
 * Fills the two text views once, in init, from PreferenceStore; the back arrow is the only action
 * and closes the screen.
 */
package com.calnenor.match.activity.my;

import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.calnenor.match.R;
import com.calnenor.match.base.BaseActivity;
import com.calnenor.match.common.PreferenceStore;

/**
 * 联系我们：显示服务器下发的客服QQ和微信
 */
public class ContactActivity extends BaseActivity {

    @BindView(R.id.tv_qq)
    TextView tvQq;
    @BindView(R.id.tv_wechat)
    TextView tvWechat;

    @Override
    public int getLayoutId() {
        return R.layout.activity_contact;
    }

    @Override
    public void init() {
        // Values are read only when the screen is created, so later changes to the store show up
        // only the next time it opens.
        tvQq.setText(PreferenceStore.getInstance(activity).getQq());
        tvWechat.setText(PreferenceStore.getInstance(activity).getWechat());
    }

    @OnClick({R.id.iv_back})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
        }
    }
}
