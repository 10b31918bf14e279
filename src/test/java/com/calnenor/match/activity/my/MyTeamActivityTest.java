/*
 * Tests the my-teams screen. It lists joined teams first and switches to created teams when its
 * create tab is tapped, and all of it is read from the TeamAdapter inside the pull-to-refresh
 * list. One test follows the route from the my tab, creates a team on the stub server while the
 * new-team screen is open, then hands back RESULT_OK so the screen reloads. Another test fills a
 * full first page and checks that a failed next page keeps it.
 */
package com.calnenor.match.activity.my;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.HeaderViewListAdapter;

import com.calnenor.match.AppTest;
import com.calnenor.match.R;
import com.calnenor.match.activity.main.MainActivity;
import com.calnenor.match.activity.team.TeamNewActivity;
import com.calnenor.match.adapter.TeamAdapter;
import com.calnenor.match.fragment.main.MyFragment;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class MyTeamActivityTest extends AppTest {

    /**
     * Unwraps the header adapter around TeamAdapter and returns team names in list order. The
     * result is empty until a load has filled the adapter.
     */
    private static List<String> names(MyTeamActivity activity) {
        PullToRefreshListView list = activity.findViewById(R.id.lv_team);
        TeamAdapter adapter = (TeamAdapter) ((HeaderViewListAdapter) list.getRefreshableView().getAdapter()).getWrappedAdapter();
        List<String> out = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++) {
            out.add(adapter.getTeam(i).getName());
        }
        return out;
    }

    @Test
    public void joinedAndCreatedTabsListTheRightTeamsAndANewTeamIsListed() throws Exception {
        String token = login("13800000001").getJwt();
        MainActivity main = myTab().get();
        // The lookup is by tag, so the cast relies on the fragment under "four" being the
        // MyFragment.
        MyFragment my = (MyFragment) main.getSupportFragmentManager().findFragmentByTag("four");
        my.getView().findViewById(R.id.ll_team).performClick();
        Intent toMyTeams = shadowOf(main).getNextStartedActivity();
        assertEquals(MyTeamActivity.class.getName(), toMyTeams.getComponent().getClassName());
        MyTeamActivity teams = start(MyTeamActivity.class, toMyTeams);

        // 阿杰 plays in 思明飞鹰 and captains 湖里猛虎
        waitFor("the joined teams", () -> names(teams).equals(Arrays.asList("思明飞鹰")));
        teams.findViewById(R.id.tv_create).performClick();
        waitFor("the created teams", () -> names(teams).equals(Arrays.asList("湖里猛虎")));

        teams.findViewById(R.id.tv_right).performClick();
        Intent toNew = shadowOf(teams).getNextStartedActivityForResult().intent;
        assertEquals(TeamNewActivity.class.getName(), toNew.getComponent().getClassName());
        // The team is created with the member's JWT directly instead of through the new-team form,
        // so the reload that the result triggers has something new to list.
        call("POST", "/v3/team/create", token, "name=湖里飞虎&thumb=/files/seed/team2.png");
        // The dialog count before the result marks where the reload's dialogs begin in the
        // shown-dialog list, which the loop below checks.
        int dialogs = ShadowDialog.getShownDialogs().size();
        shadowOf(teams).receiveResult(toNew, Activity.RESULT_OK, new Intent());
        // The created tab lists the new team ahead of the one the member already captained.
        waitFor("the new team", () -> names(teams).equals(Arrays.asList("湖里飞虎", "湖里猛虎")));
        // one reload: its loading dialog is gone
        for (Dialog dialog : ShadowDialog.getShownDialogs().subList(dialogs, ShadowDialog.getShownDialogs().size())) {
            assertFalse(dialog.isShowing());
        }
    }

    @Test
    public void aFailedNextPageKeepsTheLoadedTeams() throws Exception {
        String token = login("13800000001").getJwt();
        // Together with the team the member already captains, these 20 make 21 created teams. That
        // is one more than the 20 rows the first page holds, so a further page exists to fail on.
        for (int i = 1; i <= 20; i++) {
            call("POST", "/v3/team/create", token, "name=队" + i);
        }
        MyTeamActivity teams = start(MyTeamActivity.class);
        teams.findViewById(R.id.tv_create).performClick();
        waitFor("the first page", () -> names(teams).size() == 20);
        int toasts = ShadowToast.shownToastCount();
        server.stop();
        // The argument 3 is the one the other tests here call the pull-up-at-the-end path.
        teams.loadTeams(3);
        waitFor("the failure", () -> ShadowToast.shownToastCount() > toasts);
        assertEquals(20, names(teams).size());
        // A failed next page keeps the 20 rows, and the warning view stays hidden.
        assertEquals(View.GONE, teams.findViewById(R.id.lly_warn).getVisibility());
    }
}
