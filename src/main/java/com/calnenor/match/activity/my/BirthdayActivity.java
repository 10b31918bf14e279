/*
 * Lets the signed-in user pick a birth date and save it to the server. init shows the stored date,
 * and a tap on the date text opens a picker seeded with it. Each pick rewrites the birth field and
 * the zodiac text and enables confirm. Confirm sends birth in a PUT to the member edit endpoint.
 * On success the returned member data, with the current token copied in, is saved to
 * PreferenceStore, loaded into a new UserInfo and handed to UserManager, and the screen closes; a
 * 401 failure opens LoginActivity.
 */
package com.calnenor.match.activity.my;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.TextView;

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

import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Calendar;

import org.json.JSONObject;

public class BirthdayActivity extends BaseActivity {

    @BindView(R.id.tv_birth)
    TextView tvBirth;
    @BindView(R.id.tv_zodiac)
    TextView tvZodiac;
    @BindView(R.id.btn_confirm)
    Button btnConfirm;

    /**
     * Holds the chosen date as yyyy-MM-dd, or empty before any date is known; the picker, the
     * zodiac text and the request all read it.
     */
    private String birth = "";

    /**
     * This is the only place in this class that enables confirm, so the button becomes usable once
     * a date exists, whether from init or from the picker.
     */
    private void showBirth() {
        tvBirth.setText(birth);
        tvZodiac.setText(DateUtils.getZodiac(birth));
        btnConfirm.setEnabled(true);
    }

    private void showDatePicker() {
        Calendar calendar = Calendar.getInstance();
        // With no date yet, the picker opens on today's date from Calendar.getInstance.
        if (birth.length() > 0) {
            // The pattern matches the form onDateSet writes, so a reopened picker starts on the
            // last chosen day.
            calendar.setTime(new SimpleDateFormat("yyyy-MM-dd").parse(birth, new ParsePosition(0)));
        }
        DatePickerDialog dialog = new DatePickerDialog(activity, R.style.MyDatePickerDialogTheme, new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                        // DatePicker months run 0 to 11, hence the +1. Months and days below 10
                        // get a leading zero, e.g. year 1990, monthOfYear 2 and day 5 give
                        // 1990-03-05.
                        String month = "" + (monthOfYear + 1);
                        if (monthOfYear + 1 < 10) {
                            month = "0" + month;
                        }
                        String day = "" + dayOfMonth;
                        if (dayOfMonth < 10) {
                            day = "0" + day;
                        }
                        birth = "" + year + "-" + month + "-" + day;
                        showBirth();
                    }
                }, calendar.get(Calendar.YEAR),
                calendar.get(Calendar.MONTH),
                calendar.get(Calendar.DAY_OF_MONTH));
        // Caps the picker at the current moment so no future birthday can be chosen.
        dialog.getDatePicker().setMaxDate(System.currentTimeMillis());
        dialog.show();
    }

    private void updateProfile() {
        if (!DateUtils.isNetworkAvailable(activity)) {
            showToast("请检查您的网络");
            return;
        }
        showLoading();
        ParamBuilder builder = new ParamBuilder();
        builder.addParam(birth, "birth", 10000);
        // The path carries the current user's id, so this request only makes sense for a logged-in
        // user.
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
                // Uses the server's errmsg field when the error body is JSON, and otherwise empty
                // text.
                String msg = errorResponse != null ? errorResponse.optString("errmsg") : "";
                showToast(msg);
                // A 401 opens the login screen on top; this screen is not finished.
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
                    // optString turns the nested result into text that is parsed again. A missing
                    // result or data key yields an empty string, which throws JSONException; it is
                    // caught below and leaves the screen open with loading already hidden.
                    JSONObject result = new JSONObject(response.optString("result"));
                    if (result instanceof JSONObject) {
                        JSONObject json = new JSONObject(result.optString("data"));
                        if (json instanceof JSONObject) {
                            // Puts the current token into the saved data so the stored and
                            // in-memory user keep the token the request was sent with.
                            json.put("jwt", userManager.getUserInfo().getJwt());
                            PreferenceStore.getInstance(activity).setUser(json.toString());
                            UserInfo info = new UserInfo();
                            info.loadFromJson(json);
                            userManager.setUserInfo(info);
                            // The screen closes only after the new user is stored and set.
                            finish();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        };
        AsyncHttpClient client = new AsyncHttpClient();
        // The token header is added only when a token exists.
        if (userManager.getUserInfo().getJwt().length() > 0) {
            client.addHeader("Authorization", userManager.getUserInfo().getJwt());
        }
        client.put(api, builder.getParams(), handler);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_birthday;
    }

    @Override
    public void init() {
        // The length check guards substring: a stored birth shorter than ten characters leaves
        // birth empty and nothing shown. Longer values are cut to their first ten characters, the
        // yyyy-MM-dd part.
        if (userManager.getUserInfo().getBirth().length() >= 10) {
            birth = userManager.getUserInfo().getBirth().substring(0, 10);
            showBirth();
        }
    }

    @OnClick({R.id.iv_back, R.id.tv_birth, R.id.btn_confirm})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_birth:
                showDatePicker();
                break;
            case R.id.btn_confirm:
                updateProfile();
                break;
        }
    }
}
