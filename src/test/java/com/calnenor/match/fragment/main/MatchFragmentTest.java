/*
 * Drives the match tab in MainActivity: its four state tabs, the banner, pull-down refresh,
 * pull-up paging, row taps and picture placeholders. The static helpers read the listed matches,
 * send a synthetic finger drag and tell a placeholder from a loaded picture. The tests make
 * matches through the server's create endpoint and shift the server clock to move matches between
 * tabs. They also stop the server to check that a failed refresh keeps the list.
 */
package com.calnenor.match.fragment.main;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.calnenor.match.AppTest;
import com.calnenor.match.R;
import com.calnenor.match.activity.main.MainActivity;
import com.calnenor.match.activity.match.MatchInfoActivity;
import com.calnenor.match.mode.MatchInfo;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;

public class MatchFragmentTest extends AppTest {

    /** The names of the matches the list holds. */
    public static List<String> events(PullToRefreshListView list) {
        // Only positions between the header and footer views are matches; the headers are the
        // refresh header and the banner.
        ListView view = list.getRefreshableView();
        List<String> out = new ArrayList<>();
        for (int i = view.getHeaderViewsCount(); i < view.getCount() - view.getFooterViewsCount(); i++) {
            out.add(((MatchInfo) view.getItemAtPosition(i)).getEvents());
        }
        return out;
    }

    /** A finger drag over the list, down or up. */
    public static void pull(PullToRefreshListView list, boolean down) {
        // Y coordinates of the drag: from 20 to 300 for down, and the reverse for up.
        int from = down ? 20 : 300, to = down ? 300 : 20;
        long t = SystemClock.uptimeMillis();
        // Eleven events 20 ms apart: a press, nine moves and a release. Math.min(i, 9) / 9f puts
        // both the last move and the release at the end point.
        for (int i = 0; i <= 10; i++) {
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == 10 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            list.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 20, action, 100, from + (to - from) * Math.min(i, 9) / 9f, 0));
        }
    }

    @Test
    public void eachTabListsItsStateAndTheListPullsRefreshAndNextPageAndARowOrTheBannerOpensTheMatch() throws Exception {
        MainActivity main = start(MainActivity.class);
        PullToRefreshListView list = main.findViewById(R.id.lv_match);
        List<String> enter = asList("福州鼓楼篮球邀请赛", "湖里社区足球杯", "厦门市民篮球联赛");
        waitFor("报名中", () -> events(list).equals(enter));

        // the banner shows three 报名中 matches; a tap opens one of them
        ViewPager pager = (ViewPager) ((ViewGroup) main.findViewById(R.id.banner_match)).getChildAt(0);
        assertEquals(3, pager.getAdapter().getCount());
        click(pager.getChildAt(0));
        Intent banner = shadowOf(main).getNextStartedActivity();
        assertEquals(MatchInfoActivity.class.getName(), banner.getComponent().getClassName());
        assertTrue(enter.contains(((MatchInfo) banner.getSerializableExtra("matchInfo")).getEvents()));

        // 21 more matches open for sign-up: pull down shows the first page of 20, pull up the rest
        String token = login("13800000001").getJwt();
        // Three days ahead is used for both the deadline and the start date, so the new matches
        // list under 报名中.
        String day = LocalDateTime.now().plusDays(3).format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss"));
        for (int i = 0; i < 21; i++) {
            call("POST", "/v3/match/create", token, "competition=1&province=35&city=3502&area=350203&address=a&events=Cup"
                    + i + "&introduction=b&signupteams=4&deadline=" + day + "&date=" + day);
        }
        pull(list, true);
        // Newest first: the last match created, Cup20, heads the first page of 20.
        waitFor("the first page", () -> events(list).size() == 20 && events(list).get(0).equals("Cup20"));
        // drags up scroll to the end of the list; the one there pulls up
        for (int i = 0; i < 20 && events(list).size() == 20; i++) {
            pull(list, false);
            // The condition is already true, so this only passes through waitFor once between
            // drags.
            waitFor("the drag", () -> true);
        }
        // 21 new matches plus the three seeded 报名中 ones make 24, and the oldest seeded one comes
        // last.
        waitFor("the next page", () -> events(list).size() == 24 && events(list).get(23).equals("厦门市民篮球联赛"));

        int[] tabs = {R.id.tv_progress, R.id.tv_nostart, R.id.tv_complete};
        // The expected lists for 进行中, 未开始 and 已结束, in the order of tabs.
        List<List<String>> lists = asList(asList("海沧春季羽毛球团体赛"), asList("集美高校三人篮球赛"),
                asList("翔安五人制足球淘汰赛", "同安乒乓球友谊赛"));
        for (int i = 0; i < tabs.length; i++) {
            click(main.findViewById(tabs[i]));
            List<String> expected = lists.get(i);
            waitFor("the tab of " + expected, () -> events(list).equals(expected));
        }
        // rows come after the refresh header and the banner header
        list.getRefreshableView().performItemClick(null, 3, 0);
        Intent row = shadowOf(main).getNextStartedActivity();
        assertEquals("同安乒乓球友谊赛", ((MatchInfo) row.getSerializableExtra("matchInfo")).getEvents());
    }

    @Test
    public void aMatchChangesTabAsItsDeadlineAndStartPass() {
        // Four days later the seed's deadlines and start times have passed differently: 湖里社区足球杯
        // moves to 未开始, and two matches move to 进行中.
        server.clockShift = 4 * 86400;
        MainActivity main = start(MainActivity.class);
        PullToRefreshListView list = main.findViewById(R.id.lv_match);
        waitFor("报名中", () -> events(list).equals(asList("福州鼓楼篮球邀请赛", "厦门市民篮球联赛")));
        click(main.findViewById(R.id.tv_nostart));
        waitFor("未开始", () -> events(list).equals(asList("湖里社区足球杯")));
        click(main.findViewById(R.id.tv_progress));
        waitFor("进行中", () -> events(list).equals(asList("海沧春季羽毛球团体赛", "集美高校三人篮球赛")));
    }

    @Test
    public void aRefreshThatCannotReachTheServerKeepsTheListedMatches() {
        MainActivity main = start(MainActivity.class);
        PullToRefreshListView list = main.findViewById(R.id.lv_match);
        List<String> enter = asList("福州鼓楼篮球邀请赛", "湖里社区足球杯", "厦门市民篮球联赛");
        waitFor("报名中", () -> events(list).equals(enter));
        int toasts = ShadowToast.shownToastCount();
        server.stop();
        pull(list, true);
        waitFor("the failed refresh", () -> ShadowToast.shownToastCount() > toasts);
        assertEquals(enter, events(list));
        // A failed refresh must not show the empty-list text.
        assertFalse(screen(main).contains("暂无赛事"));
    }

    /** " placeholder" if the picture shows the app's placeholder, else " picture". */
    public static String picture(ImageView view) {
        // Compares pixels with the placeholder icon, because a fresh drawable of the same image is
        // a different object. Both drawables are assumed to be BitmapDrawable.
        return ((BitmapDrawable) view.getDrawable()).getBitmap().sameAs(((BitmapDrawable) view.getContext()
                .getDrawable(R.mipmap.icon_placeholder)).getBitmap()) ? " placeholder" : " picture";
    }

    /** The first row (after the refresh header and the banner): its match and its picture. */
    private String firstRow(PullToRefreshListView list) {
        // Child index 1 of the visible children is read as the first row.
        View row = list.getRefreshableView().getChildAt(1);
        // An empty result, while no row is laid out yet, keeps the caller's waitFor waiting.
        if (row == null || row.findViewById(R.id.img_album) == null) {
            return "";
        }
        return ((TextView) row.findViewById(R.id.tv_title)).getText() + picture(row.findViewById(R.id.img_album));
    }

    @Test
    public void aRowReusedForAMatchWithoutPicturesShowsThePlaceholder() throws Exception {
        MainActivity main = start(MainActivity.class);
        PullToRefreshListView list = main.findViewById(R.id.lv_match);
        waitFor("the first match's picture", () -> firstRow(list).equals("福州鼓楼篮球邀请赛 picture"));
        String day = LocalDateTime.now().plusDays(3).format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss"));
        // The new match is created without an album, so its row should show the placeholder.
        call("POST", "/v3/match/create", login("13800000001").getJwt(), "competition=1&province=35&city=3502&area=350203"
                + "&address=a&events=Cup&introduction=b&signupteams=4&deadline=" + day + "&date=" + day);
        pull(list, true);
        // Waiting only for the title first, so the placeholder check below also catches a picture
        // left over from the reused row.
        waitFor("the new match in the first row", () -> firstRow(list).startsWith("Cup "));
        assertEquals("Cup placeholder", firstRow(list));
    }
}
