/*
 * Sends the text typed into ed_content to the feedback endpoint as a form POST. submitFeedback
 * first rejects empty input and then a missing network, each with a toast and no request.
 * Otherwise it shows the loading dialog and posts content, adding the Authorization header when
 * the current user has a token. Success shows a toast and closes the screen. Either failure hides
 * the loading dialog and shows a message, and a 401 also opens LoginActivity.
 */
package com.calnenor.match.activity.my;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import butterknife.BindView;
import butterknife.OnClick;

import com.calnenor.match.R;
import com.calnenor.match.activity.login.LoginActivity;
import com.calnenor.match.base.BaseActivity;
import com.calnenor.match.common.DateUtils;
import com.calnenor.match.request.Api;
import com.calnenor.match.request.ParamBuilder;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import org.json.JSONObject;

public class FeedbackActivity extends BaseActivity {

    @BindView(R.id.ed_content)
    EditText edContent;

    private void submitFeedback() {
        // Only zero length counts as empty, so text made only of spaces is sent.
        if (edContent.getText().length() == 0) {
            showToast("请先输入内容");
            return;
        }
        if (!DateUtils.isNetworkAvailable(activity)) {
            showToast("请检查您的网络");
            return;
        }
        showLoading();
        ParamBuilder builder = new ParamBuilder();
        builder.addParam(edContent.getText().toString(), "content", 10000);
        JsonHttpResponseHandler handler = new JsonHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                super.onFailure(statusCode, headers, responseString, throwable);
                hideLoading();
                showToast(responseString);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
                hideLoading();
                String msg = errorResponse != null ? errorResponse.optString("errmsg") : "";
                showToast(msg);
                // The feedback screen stays underneath the login screen that opens on a 401.
                if (statusCode == 401) {
                    startActivity(new Intent(activity, LoginActivity.class));
                }
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                // The body is only logged; nothing in it is checked before the success toast.
                DateUtils.logUrl(response.toString());
                hideLoading();
                showToast("提交成功！");
                finish();
            }
        };
        AsyncHttpClient client = new AsyncHttpClient();
        // With no token, the request goes out without an Authorization header.
        if (userManager.getUserInfo().getJwt().length() > 0) {
            client.addHeader("Authorization", userManager.getUserInfo().getJwt());
        }
        client.post(Api.host() + "/v3/feedback/create", builder.getParams(), handler);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_feedback;
    }

    /**
     * No setup is needed, because the screen reads the field only on confirm.
     */
    @Override
    public void init() {
    }

    @OnClick({R.id.iv_back, R.id.btn_confirm})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.btn_confirm:
                submitFeedback();
                break;
        }
    }
}
