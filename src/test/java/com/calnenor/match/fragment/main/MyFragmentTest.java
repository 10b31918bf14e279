/*
 * Checks the profile tab of MainActivity and the screens that edit it. Nickname and signature
 * changes are made in their own activities and then read back from the tab and from the server.
 * Gender is set through a choice sheet, and the avatar through a picture upload. member reads the
 * stored profile from the server to confirm each change. Other tests stop the server to check that
 * every edit failure shows a message and changes nothing, and that a double tap leaves no loading
 * dialog.
 */
package com.calnenor.match.fragment.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.calnenor.match.AppTest;
import com.calnenor.match.R;
import com.calnenor.match.activity.main.MainActivity;
import com.calnenor.match.activity.my.NickNameActivity;
import com.calnenor.match.activity.my.SignActivity;
import com.calnenor.match.common.UserManager;
import com.calnenor.match.mode.UserInfo;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;


public class MyFragmentTest extends AppTest {

    private JSONObject member(UserInfo me) throws Exception {
        // The profile sits under result.data in the server's reply.
        return new JSONObject(call("GET", "/v3/member/" + me.getId() + "/info", me.getJwt(), null)).getJSONObject("result").getJSONObject("data");
    }

    private void edit(Activity screen, int field, String text) {
        ((EditText) screen.findViewById(field)).setText(text);
        screen.findViewById(R.id.btn_confirm).performClick();
        // The edit screen finishes only after the save succeeds, so waiting for it means the
        // change has been stored.
        waitFor("the edit saved", screen::isFinishing);
    }

    @Test
    public void profileShowsTheMemberAndAvatarNicknameAndSignatureChangeIt() throws Exception {
        UserInfo me = login("13000000000");
        ActivityController<MainActivity> main = myTab();
        waitFor("the profile", () -> screen(main.get()).contains("小林"));
        assertTrue(screen(main.get()).contains("周末一起打球，欢迎约战\n | 昵称 | 小林 | 手机号 | 13000000000 | 性别 | 男 | 生日 | 1992-05-18"));

        main.get().findViewById(R.id.tv_nickname).performClick();
        // The started intent is only recorded, so the test starts NickNameActivity itself.
        assertEquals(NickNameActivity.class.getName(), shadowOf(main.get()).getNextStartedActivity().getComponent().getClassName());
        edit(start(NickNameActivity.class), R.id.ed_nickname, "林教练");
        main.get().findViewById(R.id.tv_sign).performClick();
        assertEquals(SignActivity.class.getName(), shadowOf(main.get()).getNextStartedActivity().getComponent().getClassName());
        edit(start(SignActivity.class), R.id.ed_sign, "今晚八点约球");
        // The tab shows the new values only after the activity passes through pause and resume.
        main.pause().resume();
        waitFor("the new nickname and signature", () -> screen(main.get()).contains("今晚八点约球\n | 昵称 | 林教练"));

        main.get().findViewById(R.id.iv_avatar).performClick();
        pickPicture(main.get());
        waitFor("the new avatar", () -> UserManager.getInstance().getUserInfo().getAvatar().contains("/files/avatar/"));
        JSONObject stored = member(me);
        // The tab's locally held avatar must match what the server stored.
        assertEquals(UserManager.getInstance().getUserInfo().getAvatar(), stored.getString("avatar"));
        assertEquals("林教练", stored.getString("nickname"));
        assertEquals("今晚八点约球", stored.getString("signature"));
        // Profile changes must leave the login token unchanged.
        assertEquals(me.getJwt(), UserManager.getInstance().getUserInfo().getJwt());
    }

    @Test
    public void genderSheetSendsEachChoiceAndTheTabShowsIt() throws Exception {
        UserInfo me = login("13000000000");
        ActivityController<MainActivity> main = myTab();
        TextView gender = main.get().findViewById(R.id.tv_gender);
        waitFor("the profile", () -> gender.getText().toString().equals("男"));
        // Sheet button 1 gives 女 (stored 2), button 3 gives 保密 (0) and button 2 gives 男 (1). This
        // order makes each choice differ from the one before it.
        int[] buttons = {R.id.dailog_sheet1_button, R.id.dailog_sheet3_button, R.id.dailog_sheet2_button};
        String[] shown = {"女", "保密", "男"};
        int[] stored = {2, 0, 1};
        for (int i = 0; i < 3; i++) {
            gender.performClick();
            ShadowDialog.getLatestDialog().findViewById(buttons[i]).performClick();
            // A final copy, so the lambda can use it.
            String text = shown[i];
            waitFor("gender " + text, () -> gender.getText().toString().equals(text));
            assertEquals(stored[i], member(me).getInt("gender"));
        }
    }

    /** Edits and the avatar upload that get no answer (no network) show a message and keep the screens and profile as they were. */
    @Test
    public void editsThatGetNoAnswerShowAMessage() throws Exception {
        login("13000000000");
        ActivityController<MainActivity> main = myTab();
        TextView gender = main.get().findViewById(R.id.tv_gender);
        waitFor("the profile", () -> gender.getText().toString().equals("男"));
        // Both edit screens are opened while the server is still reachable.
        NickNameActivity nick = start(NickNameActivity.class);
        SignActivity sign = start(SignActivity.class);
        server.stop();
        int toasts = ShadowToast.shownToastCount();
        type(nick, R.id.ed_nickname, "林教练");
        click(nick.findViewById(R.id.btn_confirm));
        type(sign, R.id.ed_sign, "今晚八点约球");
        click(sign.findViewById(R.id.btn_confirm));
        click(gender);
        click(ShadowDialog.getLatestDialog().findViewById(R.id.dailog_sheet1_button));
        click(main.get().findViewById(R.id.iv_avatar));
        pickPicture(main.get());
        // Four failures: nickname, signature, gender and avatar, one toast each.
        waitFor("four failures", () -> ShadowToast.shownToastCount() == toasts + 4);
        // Neither edit screen closes, and the gender keeps its old value.
        assertFalse(nick.isFinishing() || sign.isFinishing());
        assertEquals("男", gender.getText().toString());
    }

    /** A double tap on 确定 sends the nickname twice; once both are answered no loading dialog is left on screen. */
    @Test
    public void aDoubleTapLeavesNoLoadingDialog() throws Exception {
        login("13000000000");
        NickNameActivity nick = start(NickNameActivity.class);
        type(nick, R.id.ed_nickname, "林教练");
        click(nick.findViewById(R.id.btn_confirm));
        click(nick.findViewById(R.id.btn_confirm));
        waitFor("the nickname saved", nick::isFinishing);
        // Waits until every shown dialog is closed, after both answers have arrived.
        waitFor("no loading dialog", () -> ShadowDialog.getShownDialogs().stream().noneMatch(Dialog::isShowing));
    }
}
