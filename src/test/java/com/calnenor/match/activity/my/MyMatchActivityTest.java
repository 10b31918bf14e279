/*
 * Checks that a pull-to-refresh on the my-matches screen keeps the matches already listed when it
 * fails because the stub server is stopped. After the failure the list must not fall back to its
 * empty-list message.
 */
package com.calnenor.match.activity.my;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.calnenor.match.AppTest;
import com.calnenor.match.R;
import com.calnenor.match.fragment.main.MatchFragmentTest;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

public class MyMatchActivityTest extends AppTest {

    @Test
    public void aRefreshThatCannotReachTheServerKeepsMyMatches() throws Exception {
        login("13000000000");
        MyMatchActivity mine = start(MyMatchActivity.class);
        PullToRefreshListView list = mine.findViewById(R.id.lv_match);
        waitFor("my matches", () -> !MatchFragmentTest.events(list).isEmpty());
        List<String> shown = MatchFragmentTest.events(list);
        // The toast count is taken before the server stops. The wait below then fires on the
        // failed refresh's own toast and not on one shown earlier.
        int toasts = ShadowToast.shownToastCount();
        server.stop();
        MatchFragmentTest.pull(list, true);
        waitFor("the failed refresh", () -> ShadowToast.shownToastCount() > toasts);
        assertEquals(shown, MatchFragmentTest.events(list));
        assertFalse(screen(mine).contains("暂无赛事"));
    }
}
