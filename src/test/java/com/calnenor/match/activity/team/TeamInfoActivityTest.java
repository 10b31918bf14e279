/*
 * Tests the team detail screen: its fields, roster order, picture preview, and which of the join,
 * edit and dismiss buttons appear for a visitor, a member or a captain. open finds a team by name
 * on the first page of the server's list and passes that row on as a TeamInfo. roster reads the
 * PlayerAdapter and marks the captain. Edits and dismissal go through screens started for a
 * result, whose results are handed back with receiveResult so the detail and the list update. One
 * test reaches into the stub server's store by reflection to empty a roster.
 */
package com.calnenor.match.activity.team;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;

import com.calnenor.match.AppTest;
import com.calnenor.match.R;
import com.calnenor.match.activity.main.MainActivity;
import com.calnenor.match.adapter.PlayerAdapter;
import com.calnenor.match.adapter.TeamAdapter;
import com.calnenor.match.fragment.main.TeamFragment;
import com.calnenor.match.mode.TeamInfo;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import stubserver.StubServer;

public class TeamInfoActivityTest extends AppTest {

    /** Opens the team named name as its list row hands it over. */
    private TeamInfoActivity open(String name) throws Exception {
        // With no matching row the TeamInfo stays empty, and with several matches the last one
        // wins.
        JSONArray data = new JSONObject(call("GET", "/v3/team/list?page=1&page_size=20", null, null))
                .getJSONObject("result").getJSONArray("data");
        TeamInfo team = new TeamInfo();
        for (int i = 0; i < data.length(); i++) {
            if (data.getJSONObject(i).getString("name").equals(name)) {
                team.loadFromJson(data.getJSONObject(i));
            }
        }
        TeamInfoActivity info = start(TeamInfoActivity.class, new Intent(context(), TeamInfoActivity.class).putExtra("teamInfo", team));
        // The roster wait assumes the team has players. The empty-roster test starts its screen
        // directly instead.
        waitFor("the roster", () -> roster(info).size() > 0);
        return info;
    }

    private static List<String> roster(TeamInfoActivity info) {
        PullToRefreshListView list = info.findViewById(R.id.lv_players);
        PlayerAdapter adapter = (PlayerAdapter) ((HeaderViewListAdapter) list.getRefreshableView().getAdapter()).getWrappedAdapter();
        List<String> out = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++) {
            // A captain value of 1 adds the "(队长)" suffix, so captaincy is checked in the same
            // list as the names.
            out.add(adapter.getPlayer(i).getSellerName() + (adapter.getPlayer(i).getCaptain() == 1 ? "(队长)" : ""));
        }
        return out;
    }

    private static boolean shown(Activity activity, int id) {
        return activity.findViewById(id).getVisibility() == View.VISIBLE;
    }

    @Test
    public void detailsShowTheTeamAndItsRosterAndATapPreviewsThePicture() throws Exception {
        TeamInfoActivity info = open("湖里猛虎");
        for (String value : new String[]{"湖里猛虎", "阿杰", "13800000001", "wx_team2", "102222", "team2@example.com"}) {
            assertTrue(value, screen(info).contains(value));
        }
        // the captain first, then the others newest first
        assertEquals(Arrays.asList("阿杰(队长)", "小林", "王磊"), roster(info));

        // The banner's first child is its page container. Tapping its first page must preview the
        // team's seeded picture.
        ViewGroup pager = (ViewGroup) ((ViewGroup) info.findViewById(R.id.banner_team)).getChildAt(0);
        pager.getChildAt(0).performClick();
        Intent preview = shadowOf(info).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, preview.getAction());
        assertTrue(preview.getDataString().endsWith("/files/seed/team2.png"));
    }

    @Test
    public void joinPutsTheUserInTheRosterAndHidesJoin() throws Exception {
        login("13800000007");
        TeamInfoActivity info = open("思明飞鹰");
        assertTrue(shown(info, R.id.tv_join_confirm));
        info.findViewById(R.id.tv_join_confirm).performClick();
        confirmLatestAlert();
        waitFor("the new player", () -> roster(info).contains("吴敏"));
        // The new player sits at index 1, straight after the captain, because the rest of the
        // roster is ordered newest first.
        assertEquals("吴敏", roster(info).get(1));
        assertFalse(shown(info, R.id.tv_join_confirm));
        assertTrue(call("GET", "/v3/team/1/players", null, null).contains("\"member_id\":8"));
    }

    @Test
    public void membersSeeNoJoinAndOnlyTheCaptainSeesEditAndDismiss() throws Exception {
        login("13800000001");
        TeamInfoActivity asMember = open("思明飞鹰");
        assertFalse(shown(asMember, R.id.tv_join_confirm));
        assertFalse(shown(asMember, R.id.tv_edit_confirm));
        assertFalse(shown(asMember, R.id.tv_dismiss_confirm));
        TeamInfoActivity asCaptain = open("湖里猛虎");
        assertFalse(shown(asCaptain, R.id.tv_join_confirm));
        assertTrue(shown(asCaptain, R.id.tv_edit_confirm));
        assertTrue(shown(asCaptain, R.id.tv_dismiss_confirm));
    }

    @Test
    public void theCaptainEditsTheTeamThenDismissesItFromTheList() throws Exception {
        login("13000000000");
        MainActivity main = start(MainActivity.class);
        main.findViewById(R.id.tab_team_layout).performClick();
        // Idling lets the team tab's fragment attach before it is fetched by tag.
        shadowOf(Looper.getMainLooper()).idle();
        TeamFragment fragment = (TeamFragment) main.getSupportFragmentManager().findFragmentByTag("six");
        PullToRefreshListView list = fragment.getView().findViewById(R.id.lv_team);
        TeamAdapter teams = (TeamAdapter) ((HeaderViewListAdapter) list.getRefreshableView().getAdapter()).getWrappedAdapter();
        waitFor("the team list", () -> teams.getCount() == 6);
        assertEquals("思明飞鹰", teams.getTeam(5).getName());
        // Position 6 is one more than the adapter index 5 checked above, the offset added by the
        // header row in front of the teams.
        list.getRefreshableView().performItemClick(null, 6, 6);
        Intent toInfo = shadowOf(main).getNextStartedActivityForResult().intent;
        TeamInfoActivity info = start(TeamInfoActivity.class, toInfo);
        waitFor("the captain's actions", () -> shown(info, R.id.tv_edit_confirm));

        info.findViewById(R.id.tv_edit_confirm).performClick();
        Intent toEdit = shadowOf(info).getNextStartedActivityForResult().intent;
        TeamEditActivity edit = start(TeamEditActivity.class, toEdit);
        EditText name = edit.findViewById(R.id.ed_name);
        assertEquals("思明飞鹰", name.getText().toString());
        assertEquals("wx_team1", ((EditText) edit.findViewById(R.id.ed_wechat)).getText().toString());
        name.setText("思明雄鹰");
        ((EditText) edit.findViewById(R.id.ed_qq)).setText("109999");
        edit.findViewById(R.id.tv_action).performClick();
        confirmLatestAlert();
        waitFor("the saved team", edit::isFinishing);
        // Handing back the edit result makes the detail show the new name and QQ, while the
        // untouched WeChat value remains.
        shadowOf(info).receiveResult(toEdit, shadowOf(edit).getResultCode(), shadowOf(edit).getResultIntent());
        assertTrue(screen(info).contains("思明雄鹰"));
        assertTrue(screen(info).contains("109999"));
        assertTrue(screen(info).contains("wx_team1"));

        info.findViewById(R.id.tv_dismiss_confirm).performClick();
        confirmLatestAlert();
        waitFor("the dismissal", info::isFinishing);
        // Handing the dismissal result to the main screen makes its list reload from 6 teams down
        // to 5.
        shadowOf(main).receiveResult(toInfo, shadowOf(info).getResultCode(), shadowOf(info).getResultIntent());
        waitFor("the list without the team", () -> teams.getCount() == 5);
        // Both the old and the new name contain "思明", so neither may remain on the server.
        assertFalse(call("GET", "/v3/team/list", null, null).contains("思明"));
    }

    @Test
    public void aTeamWithoutPlayersShowsTheNoPlayersNoteAndJoin() throws Exception {
        login("13800000007");
        // The roster is emptied through the stub server's private store: teams map, key 1, then
        // its players list. These field names must match StubServer or the test fails before the
        // screen starts.
        Field store = StubServer.class.getDeclaredField("store");
        store.setAccessible(true);
        Field teams = store.get(server).getClass().getDeclaredField("teams");
        teams.setAccessible(true);
        Object team = ((Map<?, ?>) teams.get(store.get(server))).get(1);
        Field players = team.getClass().getDeclaredField("players");
        players.setAccessible(true);
        ((List<?>) players.get(team)).clear();
        TeamInfo info = new TeamInfo();
        // A TeamInfo with only id and name is enough, since the screen fetches the roster itself.
        info.loadFromJson(new JSONObject("{\"id\":1,\"name\":\"思明飞鹰\"}"));
        TeamInfoActivity screen = start(TeamInfoActivity.class, new Intent(context(), TeamInfoActivity.class).putExtra("teamInfo", info));
        waitFor("the empty roster", () -> shown(screen, R.id.lly_no_players));
        assertEquals(0, roster(screen).size());
        assertTrue(shown(screen, R.id.tv_join_confirm));
        assertFalse(shown(screen, R.id.tv_edit_confirm));
    }

    @Test
    public void aFailedJoinOrDismissLeavesTheTeamAsItWas() throws Exception {
        // 阿杰 captains 湖里猛虎 and is not in 集美海鸥
        login("13800000001");
        TeamInfoActivity other = open("集美海鸥");
        TeamInfoActivity own = open("湖里猛虎");
        // The count is taken before the server stops. The join failure must add one toast and the
        // dismissal failure a second.
        int toasts = ShadowToast.shownToastCount();
        server.stop();
        other.findViewById(R.id.tv_join_confirm).performClick();
        confirmLatestAlert();
        waitFor("the failed join", () -> ShadowToast.shownToastCount() > toasts);
        // After the failed join, the join button is still shown.
        assertTrue(shown(other, R.id.tv_join_confirm));
        own.findViewById(R.id.tv_dismiss_confirm).performClick();
        confirmLatestAlert();
        waitFor("the failed dismissal", () -> ShadowToast.shownToastCount() > toasts + 1);
        assertFalse(own.isFinishing());
    }
}
