/*
 * Robolectric tests of the teams tab in MainActivity: paging with the pull-to-refresh modes,
 * opening a team, creating one after login, a failed next page, and row pictures when views are
 * reused. openTeamTab waits for the first tab's content, switches tabs and runs the main looper so
 * the fragment is attached. It finds TeamFragment by the tag "six" and waits for teams. names()
 * reads team names from the TeamAdapter behind the header adapter. Two tests first create 15 teams
 * through the server API with a logged-in token, so the list runs past one page.
 */
package com.calnenor.match.fragment.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;

import com.calnenor.match.AppTest;
import com.calnenor.match.R;
import com.calnenor.match.activity.login.LoginActivity;
import com.calnenor.match.activity.main.MainActivity;
import com.calnenor.match.activity.team.TeamInfoActivity;
import com.calnenor.match.activity.team.TeamNewActivity;
import com.calnenor.match.adapter.TeamAdapter;
import com.calnenor.match.mode.TeamInfo;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class TeamFragmentTest extends AppTest {

    private MainActivity main;
    private TeamFragment fragment;
    private PullToRefreshListView list;

    private void openTeamTab() {
        main = start(MainActivity.class);
        // Waiting for text from the first tab makes sure MainActivity has loaded before the tab
        // switch.
        waitFor("the match tab", () -> screen(main).contains("截止时间"));
        main.findViewById(R.id.tab_team_layout).performClick();
        // Fragment transactions run on the main looper; without idling, findFragmentByTag can
        // still return null.
        shadowOf(Looper.getMainLooper()).idle();
        fragment = (TeamFragment) main.getSupportFragmentManager().findFragmentByTag("six");
        list = fragment.getView().findViewById(R.id.lv_team);
        waitFor("the team list", () -> names().size() > 0);
    }

    private List<String> names() {
        TeamAdapter adapter = (TeamAdapter) ((HeaderViewListAdapter) list.getRefreshableView().getAdapter()).getWrappedAdapter();
        List<String> out = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++) {
            out.add(adapter.getTeam(i).getName());
        }
        return out;
    }

    @Test
    public void browseShowsTeamsPageByPageAndARowOpensTheTeam() throws Exception {
        String token = login("13800000007").getJwt();
        // 15 new teams plus the seed teams make 21 in all, as the second-page check shows: the
        // first page holds 15 new and 5 seed teams, and the next page adds the last seed team.
        for (int i = 1; i <= 15; i++) {
            call("POST", "/v3/team/create", token, "name=队" + i + "&thumb=/files/seed/team1.png");
        }
        openTeamTab();
        // newest first, 20 a page; the last seed team comes with the next page
        assertEquals(20, names().size());
        // Child 1 is the first team after the header row: the newest created team, with a member
        // count of 1.
        assertEquals(Arrays.asList("队15", "吴敏", "人数 ", "1"), texts(list.getRefreshableView().getChildAt(1)));
        // BOTH while more pages remain; after the last page only pull-from-start is left.
        assertEquals(PullToRefreshBase.Mode.BOTH, list.getMode());
        // The same call the failed-page test uses to fetch the next page.
        fragment.loadTeams(3);
        waitFor("the second page", () -> names().size() == 21);
        assertEquals("思明飞鹰", names().get(20));
        assertEquals(PullToRefreshBase.Mode.PULL_FROM_START, list.getMode());

        // Position 21 skips the header at 0, so it is adapter index 20, the seed team 思明飞鹰; the
        // view argument is not needed for the click.
        list.getRefreshableView().performItemClick(null, 21, 21);
        Intent open = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(TeamInfoActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("思明飞鹰", ((TeamInfo) open.getSerializableExtra("teamInfo")).getName());
    }

    @Test
    public void createAsksToLogInFirstThenListsTheTeamWithTheCreatorAsCaptain() throws Exception {
        openTeamTab();
        // Logged out, the create button first starts LoginActivity for a result.
        fragment.getView().findViewById(R.id.tv_right).performClick();
        Intent toLogin = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(LoginActivity.class.getName(), toLogin.getComponent().getClassName());
        String token = login("13800000007").getJwt();
        shadowOf(main).receiveResult(toLogin, Activity.RESULT_OK, new Intent());
        Intent toNew = shadowOf(main).getNextStartedActivityForResult().intent;

        TeamNewActivity form = start(TeamNewActivity.class, toNew);
        form.findViewById(R.id.img_thumb).performClick();
        pickPicture(form);
        int[] fields = {R.id.ed_name, R.id.ed_contact, R.id.ed_phone, R.id.ed_wechat, R.id.ed_qq, R.id.ed_email};
        String[] values = {"莲前飞龙", "吴敏", "13800000007", "wx_new", "108888", "new@example.com"};
        for (int i = 0; i < fields.length; i++) {
            ((EditText) form.findViewById(fields[i])).setText(values[i]);
        }
        // The action is enabled only after the thumbnail upload, so its enabled state is the wait
        // condition.
        waitFor("the uploaded picture", () -> form.findViewById(R.id.tv_action).isEnabled());
        form.findViewById(R.id.tv_action).performClick();
        confirmLatestAlert();
        waitFor("the team to be created", form::isFinishing);

        // Counting the dialogs shown so far limits the check below to the dialogs of the reload
        // that follows.
        int dialogs = ShadowDialog.getShownDialogs().size();
        // The form's own result code and intent are forwarded, so the tab reacts to what the form
        // really returned.
        shadowOf(main).receiveResult(toNew, shadowOf(form).getResultCode(), shadowOf(form).getResultIntent());
        waitFor("the new team in the list", () -> names().get(0).equals("莲前飞龙"));
        // one reload: its loading dialog is gone
        for (Dialog dialog : ShadowDialog.getShownDialogs().subList(dialogs, ShadowDialog.getShownDialogs().size())) {
            assertFalse(dialog.isShowing());
        }
        JSONObject team = new JSONObject(call("GET", "/v3/team/list?owner=1&joined=0", token, null))
                .getJSONObject("result").getJSONArray("data").getJSONObject(0);
        assertEquals("莲前飞龙", team.getString("name"));
        // The server names the captain field caption; it must hold the contact typed in the form.
        assertEquals("吴敏", team.getString("caption"));
        assertEquals("108888", team.getString("qq"));
        assertTrue(team.getJSONArray("album_arr").getString(0).contains("/files/team/"));
    }

    @Test
    public void aFailedNextPageKeepsTheLoadedTeams() throws Exception {
        String token = login("13800000007").getJwt();
        for (int i = 1; i <= 15; i++) {
            call("POST", "/v3/team/create", token, "name=队" + i + "&thumb=/files/seed/team1.png");
        }
        openTeamTab();
        // Toasts from start-up are counted first, so only a new toast marks the failure.
        int toasts = ShadowToast.shownToastCount();
        server.stop();
        fragment.loadTeams(3);
        waitFor("the failure", () -> ShadowToast.shownToastCount() > toasts);
        assertEquals(20, names().size());
        // A failed next page leaves lly_warn hidden while rows are listed.
        assertEquals(View.GONE, fragment.getView().findViewById(R.id.lly_warn).getVisibility());
    }

    @Test
    public void aTeamWithoutPicturesShowsThePlaceholderNotThePictureOfTheRowBefore() throws Exception {
        openTeamTab();
        ImageView thumb = list.getRefreshableView().getChildAt(1).findViewById(R.id.img_thumb);
        // First waits until the real picture replaces the placeholder, so the row has a picture
        // that could linger.
        waitFor("the first team's picture", () -> shadowOf(thumb.getDrawable()).getCreatedFromResId() != R.mipmap.icon_placeholder);
        // A team created without a thumb gets no picture.
        call("POST", "/v3/team/create", login("13800000007").getJwt(), "name=无图队");
        fragment.loadTeams(2);
        waitFor("the new team first", () -> names().get(0).equals("无图队"));
        // Idling lets pending image loads finish, so a stale picture landing late would show here.
        shadowOf(Looper.getMainLooper()).idle();
        // The same ImageView is reused for the new first row, which is why the placeholder must be
        // set again.
        assertEquals(thumb, list.getRefreshableView().getChildAt(1).findViewById(R.id.img_thumb));
        assertEquals(R.mipmap.icon_placeholder, shadowOf(thumb.getDrawable()).getCreatedFromResId());
    }
}
