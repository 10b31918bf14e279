/*
 * Edits the result of one scheduled match. The user enters home and away scores, picks a date and
 * then a time, and after confirming in a dialog the values are sent with a PUT request. The
 * schedule arrives in the starting intent under "scheduleInfo" and supplies the team names and the
 * schedule id in the URL. The submit view is enabled only when both score fields are non-empty and
 * dateTime is set; the score watcher checks this on each edit and the time picker checks it again.
 * On success the screen closes with RESULT_OK.
 */
package com.calnenor.match.activity.match;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.TimePicker;

import butterknife.BindView;
import butterknife.OnClick;

import com.calnenor.match.R;
import com.calnenor.match.activity.login.LoginActivity;
import com.calnenor.match.base.BaseActivity;
import com.calnenor.match.common.DateUtils;
import com.calnenor.match.dialog.AlertDialogHelper;
import com.calnenor.match.dialog.AlertListener;
import com.calnenor.match.mode.MatchScheduleInfo;
import com.calnenor.match.request.Api;
import com.calnenor.match.request.ParamBuilder;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import java.util.Calendar;
import java.util.Date;

import org.json.JSONObject;

public class MatchEditActivity extends BaseActivity {

    @BindView(R.id.ed_home_score)
    EditText edHomeScore;
    @BindView(R.id.tv_home)
    TextView tvHome;
    @BindView(R.id.ed_away_score)
    EditText edAwayScore;
    @BindView(R.id.tv_away)
    TextView tvAway;
    @BindView(R.id.tv_date)
    TextView tvDate;
    @BindView(R.id.tv_action)
    TextView tvAction;

    /**
     * Read in init and used at once for the team names with no null check, so the caller must
     * supply it under "scheduleInfo".
     */
    private MatchScheduleInfo info;

    /**
     * Date part written by the date picker as year-MM-dd and held until the time picker completes
     * it.
     */
    private String date = "";
    /**
     * Full value sent as the date parameter; it stays empty until a time is picked, which keeps
     * the submit view disabled.
     */
    private String dateTime = "";

    @Override
    public int getLayoutId() {
        return R.layout.activity_match_edit;
    }

    @Override
    public void init() {
        info = (MatchScheduleInfo) getIntent().getSerializableExtra("scheduleInfo");

        edHomeScore.addTextChangedListener(scoreWatcher);
        edAwayScore.addTextChangedListener(scoreWatcher);

        tvHome.setText("主队：" + info.getHomeName() + "得分");
        tvAway.setText("客队：" + info.getAwayName() + "得分");
    }

    public void submitResult() {
        if (!DateUtils.isNetworkAvailable(activity)) {
            showToast("请检查您的网络");
            return;
        }
        showLoading();
        ParamBuilder builder = new ParamBuilder();
        builder.addParam(edHomeScore.getText().toString(), "home_score", 0);
        builder.addParam(edAwayScore.getText().toString(), "away_score", 0);
        builder.addParam(dateTime, "date", 0);
        builder.addParam("2", "stats", 10000);

        String url = Api.host() + "/v3/schedule/" + info.getScheduleId() + "/edit";

        AsyncHttpClient client = new AsyncHttpClient();
        // The JWT is sent as the Authorization header only when it is non-empty.
        if (userManager.getUserInfo().getJwt().length() > 0) {
            client.addHeader("Authorization", userManager.getUserInfo().getJwt());
        }

        client.put(url, builder.getParams(), new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                hideLoading();
                DateUtils.logUrl(response.toString());
                showToast("修改成功！");
                // The result intent carries no data; the caller learns only that the edit
                // succeeded.
                Intent intent = new Intent();
                MatchEditActivity.this.setResult(RESULT_OK, intent);
                MatchEditActivity.this.finish();
            }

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
                // Only a 401 with a JSON body opens the login screen; this screen stays open
                // underneath.
                if (statusCode == 401) {
                    startActivity(new Intent(activity, LoginActivity.class));
                }
            }
        });
    }

    /**
     * Shared by both score fields; on each change to either field it rechecks all three
     * conditions, since clearing either score must disable submit again.
     */
    TextWatcher scoreWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            tvAction.setEnabled(
                    edHomeScore.getText().length() > 0
                            && edAwayScore.getText().length() > 0
                            && dateTime.length() > 0);
        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    };


    @OnClick({R.id.iv_back, R.id.tv_date, R.id.tv_action})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_date:
                showDatePicker();
                break;
            // Submission happens only through the dialog's confirm callback; cancel does nothing.
            case R.id.tv_action:
                AlertDialogHelper helper = new AlertDialogHelper();
                helper.setListener(new AlertListener() {
                    @Override
                    public void onConfirm() {
                        submitResult();
                    }

                    @Override
                    public void onCancel() {
                    }
                });
                helper.showAlert(activity, "提示", "确认修改比赛结果", "取消", "确定");
                break;
        }
    }

    /**
     * Opens on tomorrow and uses that moment as the minimum date, so today and earlier days cannot
     * be chosen.
     */
    private void showDatePicker() {
        final Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.DATE, 1);
        Date dates = calendar.getTime();
        DatePickerDialog dialog = new DatePickerDialog(activity, R.style.MyDatePickerDialogTheme, new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                        // monthOfYear is zero-based, so 2 becomes "03". Single-digit months and
                        // days get a leading zero, for example day 7 becomes "07".
                        String month = "" + (monthOfYear + 1);
                        if (monthOfYear + 1 < 10) {
                            month = "0" + month;
                        }
                        String day = "" + dayOfMonth;
                        if (dayOfMonth < 10) {
                            day = "0" + day;
                        }
                        date = "" + year + "-" + month + "-" + day;
                        // The time picker opens only after a date is set, so dateTime always
                        // begins with a date part.
                        showTimePicker();
                    }
                }, calendar.get(Calendar.YEAR),
                calendar.get(Calendar.MONTH),
                calendar.get(Calendar.DAY_OF_MONTH));
        dialog.getDatePicker().setMinDate(dates.getTime());
        dialog.show();
    }

    private void showTimePicker() {
        // Opens at 00:00 in 24-hour mode.
        new TimePickerDialog(activity, R.style.MyDatePickerDialogTheme, new TimePickerDialog.OnTimeSetListener() {
            @Override
            public void onTimeSet(TimePicker timePicker, int hourOfDay, int minuteOfHour) {
                // Hours and minutes are padded the same way, so 9 and 5 give "09:05", and the
                // seconds are always ":00".
                String hour = "" + hourOfDay;
                if (hourOfDay < 10) {
                    hour = "0" + hourOfDay;
                }
                String minute = "" + minuteOfHour;
                if (minuteOfHour < 10) {
                    minute = "0" + minuteOfHour;
                }
                dateTime = date + " " + hour + ":" + minute + ":00";
                tvDate.setText(dateTime);
                // Recomputed here because the score watcher fires only on text edits, not when
                // dateTime changes.
                tvAction.setEnabled(
                        edHomeScore.getText().length() > 0
                                && edAwayScore.getText().length() > 0
                                && dateTime.length() > 0);
            }
        }, 0, 0, true).show();
    }
}
