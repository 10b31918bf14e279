/*
 * Signs a user in with a mobile number and an SMS verification code. One TextWatcher re-evaluates
 * the delete icons and both buttons on every edit. requestVerifyCode asks /v3/common/verification
 * for a code and starts a 60-second countdown that blocks resending. login posts the number, the
 * code and the push registration id to /v3/member/login. On success the returned user data is
 * stored in PreferenceStore and userManager, and the activity then either returns a result or
 * opens MainActivity, depending on the type extra read in init.
 */
package com.calnenor.match.activity.login;

import android.content.Intent;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import com.calnenor.match.R;
import com.calnenor.match.activity.main.MainActivity;
import com.calnenor.match.base.BaseActivity;
import com.calnenor.match.common.DateUtils;
import com.calnenor.match.common.PreferenceStore;
import com.calnenor.match.mode.UserInfo;
import com.calnenor.match.request.Api;
import com.calnenor.match.request.ParamBuilder;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import org.json.JSONArray;
import org.json.JSONObject;

public class LoginActivity extends BaseActivity {

    @BindView(R.id.ed_mobile)
    EditText edMobile;
    @BindView(R.id.img_mobile_del)
    ImageView imgMobileDel;
    @BindView(R.id.ed_verify)
    EditText edVerify;
    @BindView(R.id.img_verify_del)
    ImageView imgVerifyDel;
    @BindView(R.id.tv_get_verify)
    TextView tvGetVerify;
    @BindView(R.id.tv_login)
    TextView tvLogin;


    /**
     * Read in init and defaults to 0. Type 0 finishes with RESULT_OK after login; type 1 opens
     * MainActivity instead and turns back into a double-press exit.
     */
    private int type;

    /**
     * Attached to both edit fields, so a change in either recomputes every control from the
     * current text of both fields.
     */
    TextWatcher textWatcher = new TextWatcher() {
        // 编辑框内容变化之前调用
        @Override
        public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

        }

        // 编辑框内容变化中调用
        @Override
        public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
            if (edMobile.getText().length() > 0) {
                imgMobileDel.setVisibility(View.VISIBLE);
            } else
                imgMobileDel.setVisibility(View.GONE);

            if (edVerify.getText().length() > 0) {
                imgVerifyDel.setVisibility(View.VISIBLE);
            } else
                imgVerifyDel.setVisibility(View.GONE);


            // The code button is enabled only for an 11-character number while it shows the idle
            // label. During the countdown the label holds the seconds, so edits cannot re-enable
            // it.
            if (edMobile.getText().length() == 11) {
                if (tvGetVerify.getText().equals("获取验证码")) {
                    tvGetVerify.setEnabled(true);
                } else {
                    tvGetVerify.setEnabled(false);
                }
            } else {
                tvGetVerify.setEnabled(false);
            }

            // Login needs exactly 11 characters of number and 6 of code.
            if (edMobile.getText().length() == 11 && edVerify.getText().length() == 6) {
                tvLogin.setEnabled(true);
            } else {
                tvLogin.setEnabled(false);
            }
        }

        // 编辑框内容变化之后调用（@param editable为最终结果）
        @Override
        public void afterTextChanged(Editable editable) {

        }
    };

    /**
     * Runs 60000 ms with a tick every 1000 ms; it is started only after the server accepts a code
     * request.
     */
    CountDownTimer countDownTimer = new CountDownTimer(60000, 1000) {
        @Override
        public void onTick(long millisUntilFinished) {
            // Shows whole seconds left: 59800 ms remaining gives 59.
            tvGetVerify.setText("倒计时：" + millisUntilFinished / 1000);
            tvGetVerify.setEnabled(false);
        }

        @Override
        public void onFinish() {
            // The idle label must come back, because the TextWatcher compares against it when
            // deciding whether to enable this button.
            tvGetVerify.setText("获取验证码");
            if (edMobile.getText().length() == 11) {
                tvGetVerify.setEnabled(true);
            } else {
                tvGetVerify.setEnabled(false);
            }
        }
    };

    @OnClick({R.id.img_mobile_del, R.id.img_verify_del, R.id.tv_get_verify, R.id.tv_login})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.img_mobile_del:
                edMobile.setText("");
                break;
            case R.id.img_verify_del:
                edVerify.setText("");
                break;
            case R.id.tv_get_verify:
                requestVerifyCode();
                break;
            case R.id.tv_login:
                login();
                break;
        }
    }

    private void requestVerifyCode() {
        // The network is checked before the loading screen is shown, so no spinner is left up when
        // offline.
        if (!DateUtils.isNetworkAvailable(activity)) {
            showToast("请检查您的网络");
            return;
        }
        showLoading();

        ParamBuilder params = new ParamBuilder();
        params.addParam(edMobile.getText().toString(), "mobile", 0);
        params.addParam("login", "type", 10000);

        AsyncHttpClient client = new AsyncHttpClient();
        client.get(Api.host() + "/v3/common/verification", params.getParams(), new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                DateUtils.logUrl(response.toString());

                hideLoading();

                showToast("验证码已发送");
                // The countdown starts only on success, so a failed request leaves the button
                // ready for a retry.
                countDownTimer.start();

                // 指定号码直接填入返回的验证码
                if (edMobile.getText().toString().equals("13000000000")) {
                    try {
                        JSONObject result = new JSONObject(response.optString("result"));
                        if (result instanceof JSONObject) {
                            JSONArray data = new JSONArray(result.optString("data"));
                            if (data instanceof JSONArray) {
                                edVerify.setText(data.optString(1));
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
                hideLoading();
                // A null errorResponse gives an empty toast message.
                String errmsg = errorResponse == null ? "" : errorResponse.optString("errmsg");
                showToast(errmsg);
            }
        });
    }

    private void login() {
        showLoading();

        ParamBuilder params = new ParamBuilder();
        // Sends the stored push registration id, the number, device_type 2 and the typed code as
        // form fields of a POST.
        params.addParam(PreferenceStore.getInstance(activity).getRegistrationId(), "registration_id", 0);
        params.addParam(edMobile.getText().toString(), "mobile", 0);
        params.addParam("2", "device_type", 0);
        params.addParam(edVerify.getText().toString(), "verify", 10000);

        AsyncHttpClient client = new AsyncHttpClient();
        client.post(Api.host() + "/v3/member/login", params.getParams(), new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                DateUtils.logUrl(response.toString());

                hideLoading();

                try {
                    // A successful reply must carry result.data as a JSON object. The raw data
                    // string is persisted and is also parsed into the in-memory UserInfo. If a
                    // parse throws, the catch logs it and the screen stays open with the loading
                    // screen hidden.
                    JSONObject result = new JSONObject(response.optString("result"));
                    if (result instanceof JSONObject) {
                        JSONObject data = new JSONObject(result.optString("data"));
                        if (data instanceof JSONObject) {

                            PreferenceStore.getInstance(activity).setUser(result.optString("data"));

                            UserInfo userInfo = new UserInfo();
                            userInfo.loadFromJson(data);

                            userManager.setUserInfo(userInfo);

                            if (type == 0) { // 返回登录结果
                                Intent data1 = new Intent();
                                setResult(RESULT_OK, data1);
                            } else { // 跳转到首页
                                Intent i = new Intent(activity, MainActivity.class);
                                startActivity(i);
                            }
                            // Runs on both branches, so the login screen closes after every
                            // successful sign-in.
                            finish();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
                hideLoading();
                String errmsg = errorResponse == null ? "" : errorResponse.optString("errmsg");
                showToast(errmsg);
            }
        });
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_login;
    }

    @Override
    public void init() {
        type = getIntent().getIntExtra("type", 0);

        edMobile.addTextChangedListener(textWatcher);
        edVerify.addTextChangedListener(textWatcher);

    }

    /**
     * Holds the time of the last back press in ms. Starting at 0 puts the first press outside the
     * 2-second window.
     */
    private long lastBackPressTime = 0;

    /**
     * A press more than 2000 ms after the previous one only shows a hint and records the time; a
     * press within 2000 ms finishes and ends the process. Example: presses at t and t+1500 exit,
     * while presses at t and t+2500 show the hint twice.
     */
    public void handleBackPress() {
        if (System.currentTimeMillis() - lastBackPressTime > 2000) {
            Toast.makeText(getApplicationContext(), "再按一次退出APP", Toast.LENGTH_SHORT).show();
            lastBackPressTime = System.currentTimeMillis();
        } else {
            finish();
            System.exit(0);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Back is intercepted only for type 1. Returning false without calling super.onKeyDown
            // skips the default back handling, so one press does not close the screen.
            if (type == 1) {
                handleBackPress();
                return false;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 当触摸屏幕时收起键盘
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The activity receives only touches that no view consumed, so tapping empty space hides
        // the keyboard of the focused field.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            // Both the focused view and its window token must exist, because
            // hideSoftInputFromWindow works on the token.
            if (getCurrentFocus() != null && getCurrentFocus().getWindowToken() != null) {
                InputMethodManager manager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                manager.hideSoftInputFromWindow(getCurrentFocus()
                                .getWindowToken(),
                        InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }
        return super.onTouchEvent(event);
    }
}
