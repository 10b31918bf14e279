/*
 * Covers the login screen: a guarded tap that opens login for a result, the code request and its
 * automatic fill, storing the device's registration id with the member, the wrong-code path, back
 * press, the input rules and the resend countdown. Results are checked through the returned result
 * code, toasts, the saved preference user and the member record fetched from the server with the
 * new token.
 */
package com.calnenor.match.activity.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.TextView;

import com.calnenor.match.AppTest;
import com.calnenor.match.R;
import com.calnenor.match.activity.main.MainActivity;
import com.calnenor.match.activity.my.FeedbackActivity;
import com.calnenor.match.common.PreferenceStore;
import com.calnenor.match.common.UserManager;
import com.calnenor.match.mode.UserInfo;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

public class LoginActivityTest extends AppTest {

    @Test
    public void guardedActionLogsInGoesOnAndStaysLoggedInAfterARestart() throws Exception {
        ActivityController<MainActivity> main = myTab();
        waitFor("the logged-out my tab", () -> screen(main.get()).contains("请先登录"));
        main.get().findViewById(R.id.ll_feedback).performClick();
        // Tapping feedback while logged out has to start login for a result; the same request
        // intent is fed back to the main screen later.
        ShadowActivity.IntentForResult request = shadowOf(main.get()).getNextStartedActivityForResult();
        LoginActivity login = start(LoginActivity.class, request.intent);
        ((EditText) login.findViewById(R.id.ed_mobile)).setText("13000000000");
        login.findViewById(R.id.tv_get_verify).performClick();
        EditText verify = login.findViewById(R.id.ed_verify);
        // The code field fills itself; six characters show the fill is done, and the value has to
        // equal the code the server issued for that number.
        waitFor("the code filled in", () -> verify.length() == 6);
        assertEquals(codeFor("13000000000"), verify.getText().toString());
        login.findViewById(R.id.tv_login).performClick();
        // A successful login finishes the login screen with RESULT_OK.
        waitFor("the login", login::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
        String jwt = UserManager.getInstance().getUserInfo().getJwt();
        JSONObject member = new JSONObject(call("GET", "/v3/member/1/info", jwt, null)).getJSONObject("result").getJSONObject("data");
        String registrationId = PreferenceStore.getInstance(context()).getRegistrationId();
        assertFalse(registrationId.isEmpty());
        // The registration id stored on the device has to be non-empty and match the one the
        // server saved for member 1.
        assertEquals(registrationId, member.getString("registration_id"));

        // Returning OK to the main screen has to carry on with the guarded action and open
        // feedback.
        shadowOf(main.get()).receiveResult(request.intent, Activity.RESULT_OK, new Intent());
        assertEquals(FeedbackActivity.class.getName(), shadowOf(main.get()).getNextStartedActivity().getComponent().getClassName());

        UserManager.getInstance().setUserInfo(new UserInfo()); // the process ends; the saved user stays
        ActivityController<MainActivity> again = myTab();
        // The profile name can only come from the saved user, because the in-memory user was just
        // replaced.
        waitFor("the profile after the restart", () -> screen(again.get()).contains("小林"));
        assertEquals(jwt, UserManager.getInstance().getUserInfo().getJwt());
    }

    @Test
    public void wrongCodeShowsTheServersMessageLogsNobodyInAndBackLeaves() throws Exception {
        LoginActivity login = start(LoginActivity.class);
        ((EditText) login.findViewById(R.id.ed_mobile)).setText("13800000001");
        login.findViewById(R.id.tv_get_verify).performClick();
        waitFor("the code sent", () -> "验证码已发送".equals(ShadowToast.getTextOfLatestToast()));
        ((EditText) login.findViewById(R.id.ed_verify)).setText(codeFor("13800000001").equals("000000") ? "111111" : "000000");
        login.findViewById(R.id.tv_login).performClick();
        waitFor("the refusal", () -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(UserManager.getInstance().isLogin());
        assertEquals("", PreferenceStore.getInstance(context()).getUser());

        // Back needs both a down and an up event; after them the screen finishes with
        // RESULT_CANCELED.
        login.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        login.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertTrue(login.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(login).getResultCode());
    }

    @Test
    public void getCodeNeedsElevenDigitsAndNoCountdownLoginAlsoSixCodeDigits() {
        LoginActivity login = start(LoginActivity.class);
        EditText mobile = login.findViewById(R.id.ed_mobile);
        EditText verify = login.findViewById(R.id.ed_verify);
        TextView getCode = login.findViewById(R.id.tv_get_verify);
        TextView loginButton = login.findViewById(R.id.tv_login);
        // With ten digits both buttons stay disabled, even with a six-digit code.
        mobile.setText("1380000000");
        verify.setText("123456");
        assertFalse(getCode.isEnabled());
        assertFalse(loginButton.isEnabled());
        mobile.setText("13800000001");
        assertTrue(getCode.isEnabled());
        assertTrue(loginButton.isEnabled());
        // Five code digits disable login again, even though the number is valid.
        verify.setText("12345");
        assertFalse(loginButton.isEnabled());

        getCode.performClick();
        waitFor("the countdown", () -> getCode.getText().toString().startsWith("倒计时："));
        assertFalse(getCode.isEnabled());
        mobile.setText("13800000002");
        // During the countdown, typing a new number does not enable the button again.
        assertFalse(getCode.isEnabled());
        // 61 s of looper time outlasts the countdown, which restores the label and enables the
        // button.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        assertEquals("获取验证码", getCode.getText().toString());
        assertTrue(getCode.isEnabled());
    }
}
