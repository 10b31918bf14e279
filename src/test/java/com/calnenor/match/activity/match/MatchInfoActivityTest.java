/*
 * Drives the match details screen under Robolectric against the test server. Each test reaches
 * MatchInfoActivity the way a user does, by tapping a row in the main screen's match list, and
 * then checks the tabs, sign-up and result entry. Sign-up and result entry return a child screen's
 * result by hand: the child is started from the intent the details screen queued for a result, and
 * its result code and intent are then passed to receiveResult. Standings rows read team | wins |
 * losses | ties | points | goal difference, and schedule rows read home | score | : | score |
 * away. Several tests stop the server partway through to check that a failure leaves content
 * loaded earlier in place.
 */
package com.calnenor.match.activity.match;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.calnenor.match.AppTest;
import com.calnenor.match.R;
import com.calnenor.match.activity.main.MainActivity;
import com.calnenor.match.activity.team.TeamNewActivity;
import com.calnenor.match.fragment.main.MatchFragmentTest;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class MatchInfoActivityTest extends AppTest {

    /** Opens the named match from its state tab of the main screen, as a row tap does. */
    private MatchInfoActivity open(int tab, String events) {
        // Starts the details screen with the exact intent the main screen launched, so its extras
        // are the ones a real tap produces.
        return start(MatchInfoActivity.class, rowTap(tab, events));
    }

    /** The intent a tap on the named match's row of its state tab starts. */
    private Intent rowTap(int tab, String events) {
        MainActivity main = start(MainActivity.class);
        PullToRefreshListView list = main.findViewById(R.id.lv_match);
        waitFor("the match list", () -> !MatchFragmentTest.events(list).isEmpty());
        click(main.findViewById(tab));
        waitFor(events, () -> MatchFragmentTest.events(list).contains(events));
        // Position 2 holds the list's first match, so the index from events() is shifted by 2: for
        // the first event indexOf gives 0 and the click lands on position 2.
        list.getRefreshableView().performItemClick(null, 2 + MatchFragmentTest.events(list).indexOf(events), 0);
        // The main screen only records the launch, and the caller starts the activity from this
        // intent.
        return shadowOf(main).getNextStartedActivity();
    }

    /**
     * Clicks a tab, waits until the text its content should show is on screen, and then checks
     * that the tab marks itself selected. The wait comes first because the content is loaded from
     * the server.
     */
    private void tab(MatchInfoActivity info, int id, String shown) {
        click(info.findViewById(id));
        waitFor(shown, () -> screen(info).contains(shown));
        assertTrue(info.findViewById(id).isSelected());
    }

    @Test
    public void theTabsShowTheMatchFromTheServer() {
        MatchInfoActivity info = open(R.id.tv_complete, "翔安五人制足球淘汰赛");
        // A knockout match has no league standings tab, and a completed match offers no sign-up
        // button.
        assertEquals(View.GONE, info.findViewById(R.id.lly_rank).getVisibility());
        String details = screen(info);
        assertTrue(details, details.contains("比赛赛制：单败淘汰 | 报名截止："));
        assertTrue(details, details.contains("比赛地址：福建省厦门市翔安区翔安区新店足球场"));
        assertEquals(View.GONE, info.findViewById(R.id.tv_join).getVisibility());

        // The knockout game: 海沧雷霆 at home scored 2 and 翔安之星 away scored 3.
        tab(info, R.id.tv_schedule, "海沧雷霆 | 2 |  :  | 3 | 翔安之星");
        // Single-stage standings from that 2:3 game. 翔安之星 has 1 win, 3 points and goal difference
        // +1; 海沧雷霆 has 1 loss, 0 points and -1.
        tab(info, R.id.tv_single, "翔安之星 | 1 | 0 | 0 | 3 | 1 | 海沧雷霆 | 0 | 1 | 0 | 0 | -1");
        tab(info, R.id.tv_double, "翔安之星 | 1 | 0 | 0 | 3 | 1");
        // Selecting the second standings tab clears the first one's selection.
        assertFalse(info.findViewById(R.id.tv_single).isSelected());
        tab(info, R.id.tv_team, "海沧雷霆 | 报名日期");
        tab(info, R.id.tv_info, "五人制足球单败淘汰赛。");
    }

    /** Picks the team at row (after the refresh header) in MatchTeamActivity and hands it to the details. */
    private void signUp(MatchInfoActivity info, MatchTeamActivity teams, int row) {
        // Takes the launch the details screen queued for a result. Callers only peeked at it
        // earlier, so it is still queued here.
        ShadowActivity.IntentForResult pick = shadowOf(info).getNextStartedActivityForResult();
        ((ListView) ((PullToRefreshListView) teams.findViewById(R.id.lv_team)).getRefreshableView()).performItemClick(null, row, 0);
        // Passes the team screen's pick back as if that screen had finished, and the details
        // screen then asks for confirmation.
        shadowOf(info).receiveResult(pick.intent, shadowOf(teams).getResultCode(), shadowOf(teams).getResultIntent());
        confirmLatestAlert();
    }

    @Test
    public void signUpWithATeamMadeThereListsItUnderTheTeams() throws Exception {
        // This member starts with no team, as the empty-list warning waited for below shows.
        String token = login("13900000001").getJwt();
        MatchInfoActivity info = open(R.id.tv_enter, "厦门市民篮球联赛");
        click(info.findViewById(R.id.tv_join));
        // Using peek rather than get leaves the queued launch in place for signUp, which takes it
        // and returns the result to it.
        MatchTeamActivity teams = start(MatchTeamActivity.class, shadowOf(info).peekNextStartedActivityForResult().intent);
        waitFor("no team yet", () -> teams.findViewById(R.id.lly_warn).getVisibility() == View.VISIBLE);

        click(teams.findViewById(R.id.tv_right));
        ShadowActivity.IntentForResult teamNew = shadowOf(teams).getNextStartedActivityForResult();
        assertEquals(TeamNewActivity.class.getName(), teamNew.intent.getComponent().getClassName());
        // Creates the team through the server API instead of driving TeamNewActivity. The
        // RESULT_OK below makes the team screen reload and show it.
        call("POST", "/v3/team/create", token, "name=Tigers");
        shadowOf(teams).receiveResult(teamNew.intent, Activity.RESULT_OK, new Intent());
        waitFor("the new team", () -> screen(teams).contains("Tigers"));

        // Tigers is this member's only team, so row 1 picks it.
        signUp(info, teams, 1);
        waitFor("signed up", () -> "报名成功！".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(View.GONE, info.findViewById(R.id.tv_join).getVisibility());
        tab(info, R.id.tv_team, "Tigers");
    }

    @Test
    public void theSameTeamAgainIsRefusedAndTheJoinButtonHides() throws Exception {
        login("13000000000");
        // The first pass signs the team up. The second pass, on a fresh details screen, sends the
        // same team again and must get the refusal toast. The join button hides in both passes.
        for (String toast : new String[]{"报名成功！", "该队伍已报名"}) {
            MatchInfoActivity info = open(R.id.tv_enter, "湖里社区足球杯");
            assertEquals(View.VISIBLE, info.findViewById(R.id.tv_join).getVisibility());
            click(info.findViewById(R.id.tv_join));
            MatchTeamActivity teams = start(MatchTeamActivity.class, shadowOf(info).peekNextStartedActivityForResult().intent);
            waitFor("my team", () -> screen(teams).contains("思明飞鹰"));
            signUp(info, teams, 1);
            waitFor(toast, () -> toast.equals(ShadowToast.getTextOfLatestToast()));
            assertEquals(View.GONE, info.findViewById(R.id.tv_join).getVisibility());
        }
        String stored = call("GET", "/v3/match/2/teams", null, null);
        // Counts occurrences with split and limit -1. A text holding the name once splits into 2
        // parts, giving a count of 1. The -1 keeps a trailing empty part, so a name at the very
        // end is still counted.
        assertEquals(1, stored.split("思明飞鹰", -1).length - 1);
    }

    /** Enters home:away for the schedule's row as the organizer, on the day after tomorrow at 15:30. */
    private void enter(MatchInfoActivity info, int row, String home, String away) {
        ((PullToRefreshListView) info.findViewById(R.id.lv_schedule)).getRefreshableView().performItemClick(null, row, 0);
        ShadowActivity.IntentForResult edit = shadowOf(info).getNextStartedActivityForResult();
        // The tapped schedule row opens the edit screen for a result, and that screen is started
        // here from the queued intent.
        MatchEditActivity activity = start(MatchEditActivity.class, edit.intent);
        ((EditText) activity.findViewById(R.id.ed_home_score)).setText(home);
        ((EditText) activity.findViewById(R.id.ed_away_score)).setText(away);
        click(activity.findViewById(R.id.tv_date));
        DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months start at 0, so 4 is May and the game time later reads 2030-05-06.
        date.getDatePicker().updateDate(2030, 4, 6);
        click(date.getButton(DialogInterface.BUTTON_POSITIVE));
        TimePickerDialog time = (TimePickerDialog) ShadowDialog.getLatestDialog();
        time.updateTime(15, 30);
        click(time.getButton(DialogInterface.BUTTON_POSITIVE));
        click(activity.findViewById(R.id.tv_action));
        // Saving asks for confirmation first. The edit screen finishes only after the server has
        // stored the result.
        confirmLatestAlert();
        waitFor("the result stored", () -> activity.isFinishing());
        // Hands the edit screen's result back so the details screen reloads its schedule and
        // standings.
        shadowOf(info).receiveResult(edit.intent, shadowOf(activity).getResultCode(), shadowOf(activity).getResultIntent());
    }

    @Test
    public void theOrganizerEntersAResultAndTheGameAndStandingsShowIt() throws Exception {
        login("13000000000");
        MatchInfoActivity info = open(R.id.tv_nostart, "集美高校三人篮球赛");
        // This league match hides the knockout standings tabs and offers the standings tab used
        // below.
        assertEquals(View.GONE, info.findViewById(R.id.lly_single).getVisibility());
        // An unplayed game shows 0 : 0 and the not-started note instead of a game time.
        tab(info, R.id.tv_schedule, "思明飞鹰 | 0 |  :  | 0 | 同安勇士 | 比赛尚未开始");
        enter(info, 1, "3", "1");
        // After the save the row shows the 3:1 score and the time picked in enter.
        waitFor("the score", () -> screen(info).contains("思明飞鹰 | 3 |  :  | 1 | 同安勇士 | 比赛时间：2030-05-06 15:30:00"));
        // A 3:1 win gives 1 win, 0 losses, 0 ties, 3 points and goal difference 2.
        tab(info, R.id.tv_rank, "思明飞鹰 | 1 | 0 | 0 | 3 | 2");
    }

    @Test
    public void standingsCountThreeForAWinOneForATieThenGoalDifference() throws Exception {
        login("13000000000");
        MatchInfoActivity info = open(R.id.tv_nostart, "集美高校三人篮球赛");
        tab(info, R.id.tv_schedule, "比赛尚未开始");
        // 思明飞鹰 1:1 同安勇士, 集美海鸥 2:0 海沧雷霆, then 思明飞鹰 4:0 海沧雷霆
        enter(info, 1, "1", "1");
        waitFor("the first result", () -> screen(info).contains("思明飞鹰 | 1 |  :  | 1 | 同安勇士"));
        enter(info, 2, "2", "0");
        waitFor("the second result", () -> screen(info).contains("集美海鸥 | 2 |  :  | 0 | 海沧雷霆"));
        // Row 3 has 海沧雷霆 at home, so 0:4 is 思明飞鹰's 4:0 win.
        enter(info, 3, "0", "4");
        // 思明飞鹰 has one tie and one 4:0 win: 1 | 0 | 1, points 3+1 = 4, goal difference 0+4 = 4.
        // 集美海鸥 has 3 points from one win and is 2 goals clear. 同安勇士 has 1 point from its tie. 海沧雷霆
        // lost 0:2 and 0:4, so 0 points and -6. Rows are ordered by points, highest first.
        tab(info, R.id.tv_rank, "思明飞鹰 | 1 | 0 | 1 | 4 | 4 | 集美海鸥 | 1 | 0 | 0 | 3 | 2 | 同安勇士 | 0 | 0 | 1 | 1 | 0 | 海沧雷霆 | 0 | 2 | 0 | 0 | -6");
    }

    @Test
    public void turningTheScreenShowsTheDetailsOnce() {
        // Built through a controller so the activity can be recreated as on a screen rotation.
        ActivityController<MatchInfoActivity> controller = Robolectric.buildActivity(MatchInfoActivity.class,
                rowTap(R.id.tv_complete, "翔安五人制足球淘汰赛")).setup();
        tab(controller.get(), R.id.tv_schedule, "海沧雷霆 | 2 |  :  | 3 | 翔安之星");
        controller.recreate();
        waitFor("the details", () -> screen(controller.get()).contains("五人制足球单败淘汰赛。"));
        // After recreation the details tab is selected again, its text appears exactly once and
        // the schedule rows are gone. Recreation neither keeps the old tab nor adds the details a
        // second time.
        assertEquals(1, screen(controller.get()).split("五人制足球单败淘汰赛。", -1).length - 1);
        assertFalse(screen(controller.get()).contains("海沧雷霆"));
        assertTrue(controller.get().findViewById(R.id.tv_info).isSelected());
    }

    /** Runs step and waits for the toast that a failed request shows. */
    private void fails(Runnable step) {
        // Counting from this point means a toast shown earlier cannot satisfy the wait.
        int toasts = ShadowToast.shownToastCount();
        step.run();
        waitFor("the failed request", () -> ShadowToast.shownToastCount() > toasts);
    }

    @Test
    public void withoutTheServerTheTabsSayItFailedAndTheListedTeamsStay() {
        // Both screens load before the server stops, so each holds data fetched earlier.
        MatchInfoActivity knockout = open(R.id.tv_complete, "翔安五人制足球淘汰赛");
        MatchInfoActivity league = open(R.id.tv_nostart, "集美高校三人篮球赛");
        tab(knockout, R.id.tv_team, "海沧雷霆 | 报名日期");
        server.stop();
        // A pull-down refresh of the team list fails, but the rows already shown must stay.
        fails(() -> MatchFragmentTest.pull(knockout.findViewById(R.id.lv_team), true));
        assertTrue(screen(knockout), screen(knockout).contains("海沧雷霆 | 报名日期"));
        // Each schedule and standings tab loads when clicked, so each click here fails with a
        // toast.
        for (int id : new int[]{R.id.tv_schedule, R.id.tv_single, R.id.tv_double}) {
            fails(() -> click(knockout.findViewById(id)));
        }
        fails(() -> click(league.findViewById(R.id.tv_rank)));
        // The tab stays selected even though its load failed.
        assertTrue(league.findViewById(R.id.tv_rank).isSelected());
    }

    @Test
    public void withoutTheServerSignUpSaysItFailedAndTheTeamsStay() throws Exception {
        login("13000000000");
        MatchInfoActivity info = open(R.id.tv_enter, "湖里社区足球杯");
        click(info.findViewById(R.id.tv_join));
        MatchTeamActivity teams = start(MatchTeamActivity.class, shadowOf(info).peekNextStartedActivityForResult().intent);
        waitFor("my team", () -> screen(teams).contains("思明飞鹰"));
        server.stop();
        fails(() -> MatchFragmentTest.pull(teams.findViewById(R.id.lv_team), true));
        assertTrue(screen(teams), screen(teams).contains("思明飞鹰"));
        fails(() -> signUp(info, teams, 1));
        assertEquals(View.VISIBLE, info.findViewById(R.id.tv_join).getVisibility());
        // A team screen started directly also fails its first load with a toast.
        fails(() -> start(MatchTeamActivity.class, new Intent(context(), MatchTeamActivity.class)));
    }

    /** The team rows on screen, each as its name and its picture. */
    private List<String> teamRows(ListView rows) {
        List<String> out = new ArrayList<>();
        // Only children that have a thumbnail are team rows, so header views are skipped.
        for (int i = 0; i < rows.getChildCount(); i++) {
            ImageView thumb = rows.getChildAt(i).findViewById(R.id.img_thumb);
            if (thumb != null) {
                // Each entry is the team name followed by the picture helper's text, for example
                // "集美海鸥 picture".
                out.add(((TextView) rows.getChildAt(i).findViewById(R.id.tv_name)).getText() + MatchFragmentTest.picture(thumb));
            }
        }
        return out;
    }

    @Test
    public void teamRowsScrolledIntoViewWithoutPicturesShowThePlaceholder() throws Exception {
        String token = login("13900000001").getJwt();
        // Signs up six more teams, T0 to T5, to match 1. None has a picture, and they make the
        // list longer than the screen.
        for (int i = 0; i < 6; i++) {
            String team = new JSONObject(call("POST", "/v3/team/create", token, "name=T" + i))
                    .getJSONObject("result").getJSONObject("data").getString("id");
            call("PUT", "/v3/match/1/signup", token, "team_id=" + team);
        }
        MatchInfoActivity info = open(R.id.tv_enter, "厦门市民篮球联赛");
        tab(info, R.id.tv_team, "集美海鸥");
        ListView rows = ((PullToRefreshListView) info.findViewById(R.id.lv_team)).getRefreshableView();
        waitFor("the pictures", () -> teamRows(rows).containsAll(Arrays.asList("集美海鸥 picture", "海沧雷霆 picture")));
        // Scrolls down one list height so the teams further down are laid out.
        rows.scrollListBy(rows.getHeight());
        waitFor("the teams further down", () -> teamRows(rows).stream().anyMatch(row -> row.startsWith("T4 ")));
        for (String row : teamRows(rows)) {
            // Every team created here, whose name starts with T, must show the placeholder. Rows
            // of the other teams are not checked in this loop.
            assertTrue(row, !row.startsWith("T") || row.endsWith(" placeholder"));
        }
    }
}
