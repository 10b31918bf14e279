/*
 * Lets the user edit their signature text. The confirm button is enabled only while the input
 * holds at least two characters. Confirming sends a PUT with the signature to the member edit
 * endpoint. On success the returned user JSON gets the current JWT added, is persisted and loaded
 * into userManager, and the screen closes.
 */
package com.calnenor.match.activity.my;

import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import butterknife.BindView;
import butterknife.OnClick;

import com.calnenor.match.R;
import com.calnenor.match.activity.login.LoginActivity;
import com.calnenor.match.base.BaseActivity;
import com.calnenor.match.common.DateUtils;
import com.calnenor.match.common.PreferenceStore;
import com.calnenor.match.mode.UserInfo;
import com.calnenor.match.request.Api;
import com.calnenor.match.request.ParamBuilder;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import org.json.JSONObject;

public class SignActivity extends BaseActivity {

    @BindView(R.id.ed_sign)
    EditText edSign;
    @BindView(R.id.btn_confirm)
    Button btnConfirm;

    /**
     * Reads the field's whole text instead of the change arguments; the button state changes only
     * when the text is edited.
     */
    TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // For example, one character keeps confirm disabled and two enable it.
            if (edSign.getText().length() >= 2) {
                btnConfirm.setEnabled(true);
            } else {
                btnConfirm.setEnabled(false);
            }
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };

    /**
     * Bails out with a toast when offline, before the loading dialog is shown.
     */
    private void updateProfile() {
        if (!DateUtils.isNetworkAvailable(activity)) {
            showToast("请检查您的网络");
            return;
        }
        showLoading();
        ParamBuilder builder = new ParamBuilder();
        // Only the signature parameter is sent, so the request changes just that one profile
        // value.
        builder.addParam(edSign.getText().toString(), "signature", 10000);
        // For a member id of 7 the URL becomes host + "/v3/member/7/edit".
        String api = Api.host() + "/v3/member/" + userManager.getUserInfo().getId() + "/edit";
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
                if (statusCode == 401) {
                    startActivity(new Intent(activity, LoginActivity.class));
                }
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                DateUtils.logUrl(response.toString());
                hideLoading();
                try {
                    JSONObject result = new JSONObject(response.optString("result"));
                    if (result instanceof JSONObject) {
                        JSONObject json = new JSONObject(result.optString("data"));
                        if (json instanceof JSONObject) {
                            // The current token is written into the returned user JSON before it
                            // is stored, so the persisted and in-memory user keep the JWT used for
                            // the Authorization header.
                            json.put("jwt", userManager.getUserInfo().getJwt());
                            PreferenceStore.getInstance(activity).setUser(json.toString());
                            UserInfo info = new UserInfo();
                            info.loadFromJson(json);
                            userManager.setUserInfo(info);
                            // Finishing happens only after a successful parse; on a parse failure
                            // the exception is printed and the screen stays open.
                            finish();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        };
        AsyncHttpClient client = new AsyncHttpClient();
        if (userManager.getUserInfo().getJwt().length() > 0) {
            client.addHeader("Authorization", userManager.getUserInfo().getJwt());
        }
        // PUT request. The result is handled asynchronously by the handler above, which also
        // dismisses the loading dialog.
        client.put(api, builder.getParams(), handler);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_sign;
    }

    @Override
    public void init() {
        edSign.addTextChangedListener(textWatcher);
    }

    @OnClick({R.id.iv_back, R.id.btn_confirm})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.btn_confirm:
                updateProfile();
                break;
        }
    }
}
