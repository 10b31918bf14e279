/*
 * Robolectric tests of the posts tab in MainActivity and of the new-post screen, run against the
 * test server through AppTest's helpers. openPostTab starts MainActivity and switches to the posts
 * tab. It waits until a seed post title is on screen, then keeps the PostFragment and its root
 * view in fields that the helpers and tests read. rows() unwraps the pull-to-refresh widget to its
 * ListView, and titles() reads titles from the adapter. Failure tests stop the server, then count
 * toasts to see that each failed load ended once and left the screen usable.
 */
package com.calnenor.match.fragment.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.calnenor.match.AppTest;
import com.calnenor.match.R;
import com.calnenor.match.activity.login.LoginActivity;
import com.calnenor.match.activity.main.MainActivity;
import com.calnenor.match.activity.post.PostInfoActivity;
import com.calnenor.match.activity.post.PostNewActivity;
import com.calnenor.match.adapter.PostAdapter;
import com.calnenor.match.mode.PostInfo;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class PostFragmentTest extends AppTest {

    private MainActivity main;
    private PostFragment posts;
    private View tab;

    private void openPostTab() {
        main = start(MainActivity.class);
        main.findViewById(R.id.tab_post_layout).performClick();
        // Waiting for a seed title before looking up the fragment means the later reads see loaded
        // rows; if no PostFragment is found, posts and tab stay null and every later step fails.
        waitFor("the posts", () -> screen(main).contains("周六思明体育中心约球"));
        for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof PostFragment) {
                posts = (PostFragment) fragment;
                tab = fragment.getView();
            }
        }
    }

    private ListView rows() {
        return ((PullToRefreshListView) tab.findViewById(R.id.lv_post)).getRefreshableView();
    }

    private List<String> titles() {
        // The ListView holds a HeaderViewListAdapter, so the PostAdapter has to be unwrapped.
        // Titles come from the adapter rather than from row views, so posts scrolled off screen
        // still count, and the order is the adapter's order.
        PostAdapter adapter = (PostAdapter) ((HeaderViewListAdapter) rows().getAdapter()).getWrappedAdapter();
        List<String> out = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++) {
            out.add(adapter.getPost(i).getTitle());
        }
        return out;
    }

    @Test
    public void rowsShowThePostAndOpenIt() {
        openPostTab();
        // Child 0 of the ListView is the header row, so child 1 is the first post.
        List<String> row = texts(rows().getChildAt(1));
        row.remove(1); // posted 3 hours ago: 3小时前, or 昨天 in the first 3 hours of a day
        assertEquals(Arrays.asList("阿杰", "周六思明体育中心约球", "赞 ", "2", "评论 ", "2", "收藏 ", "1"), row);
        assertEquals(View.VISIBLE, rows().getChildAt(1).findViewById(R.id.img_album).getVisibility());
        // Position 1 is the first post after the header; the started intent must carry that post
        // as the serializable postInfo extra, here the one with id 1.
        rows().performItemClick(rows().getChildAt(1), 1, 1);
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(PostInfoActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(1, ((PostInfo) next.getSerializableExtra("postInfo")).getId());
    }

    @Test
    public void regionAndSectionFiltersNarrowTheList() {
        openPostTab();
        // Unfiltered seed order, before any picker is touched.
        assertEquals(Arrays.asList("周六思明体育中心约球", "湖里哪里有室外篮球场推荐", "集美学村篮球场灯光修好了", "翔安新球馆体验"), titles());
        // Index 2 of the region picker; the next assertion shows the options start with 所有区域 (all
        // regions), so index 2 is 湖里区.
        List<String> regions = choose(tab, R.id.lly_region, 2);
        assertEquals(Arrays.asList("所有区域", "思明区", "湖里区"), regions.subList(0, 3));
        waitFor("湖里区 only", () -> titles().equals(Arrays.asList("湖里哪里有室外篮球场推荐")));
        // The joined view texts show the chosen region and section labels just before the one
        // remaining row, so the filter header reflects both pickers.
        assertTrue(String.join(" | ", texts(tab)).contains("湖里区 | 篮球交流 | 小林 | 昨天 | 湖里哪里有室外篮球场推荐 | 赞  | 1 | 评论  | 1 | 收藏  | 0"));
        // The section filter stacks on the region filter still in force.
        choose(tab, R.id.lly_section, 1);
        waitFor("足球天地 in 湖里区", () -> titles().equals(Arrays.asList("湖里周末踢球群")));
        // Index 0 (所有区域) clears only the region; the 足球天地 section stays, so two posts from other
        // regions come back.
        choose(tab, R.id.lly_region, 0);
        waitFor("足球天地 everywhere", () -> titles().equals(Arrays.asList("海沧足球场周末开放时间", "湖里周末踢球群")));
    }

    @Test
    public void newPostAfterLoginHeadsTheListOfItsSectionAndRegion() throws Exception {
        openPostTab();
        choose(tab, R.id.lly_region, 2);
        choose(tab, R.id.lly_section, 1);
        waitFor("湖里区 足球天地", () -> titles().equals(Arrays.asList("湖里周末踢球群")));
        // Logged out, the right-hand action starts LoginActivity for a result rather than the
        // form.
        tab.findViewById(R.id.tv_right).performClick();
        Intent toLogin = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(LoginActivity.class.getName(), toLogin.getComponent().getClassName());
        login("13800000004");
        // Robolectric does not route results between activities on its own, so the login result is
        // handed to MainActivity by hand; only then does it start PostNewActivity.
        shadowOf(main).receiveResult(toLogin, Activity.RESULT_OK, new Intent());
        Intent toNew = shadowOf(main).getNextStartedActivityForResult().intent;
        // Starting the form with the intent MainActivity built passes along whatever the fragment
        // put in it.
        PostNewActivity write = start(PostNewActivity.class, toNew);
        choose(write, R.id.rly_region, 1);
        choose(write, R.id.rly_section, 1);
        type(write, R.id.ed_title, "周日湖里踢球");
        type(write, R.id.ed_content, "周日早上八点，湖里体育场，缺一个守门员。");
        write.findViewById(R.id.img_post1).performClick();
        pickPicture(write);
        // The delete icon of the first picture slot turns visible only once the upload has
        // finished, so this is the signal to wait on.
        waitFor("the upload", () -> write.findViewById(R.id.img_post_del1).getVisibility() == View.VISIBLE);
        write.findViewById(R.id.tv_action).performClick();
        // The action asks for confirmation first; the post is sent only after the alert is
        // confirmed.
        confirmLatestAlert();
        waitFor("the post sent", write::isFinishing);
        assertEquals("发布成功！", ShadowToast.getTextOfLatestToast());
        // Handing back RESULT_OK makes the fragment reload with the current filters, so the new
        // post must head the 湖里区 足球天地 list.
        shadowOf(main).receiveResult(toNew, Activity.RESULT_OK, new Intent());
        waitFor("the new post first", () -> titles().equals(Arrays.asList("周日湖里踢球", "湖里周末踢球群")));
        assertTrue(String.join(" | ", texts(tab)).contains("李娜 | 1分钟前 | 周日湖里踢球"));
        // The server's own list for the filter must show an album of exactly one uploaded file
        // under /files/post/.
        assertTrue(call("GET", "/v3/post/list?code=350206&section_id=2", null, null).matches(".*\"album_arr\":\\[\"http[^\"]*/files/post/\\d+\\.\\w+\"].*"));
    }

    @Test
    public void postWithEmptyContentShowsTheToastAndSendsNothing() throws Exception {
        // Logging in before opening the tab makes the action button go straight to the form.
        login("13800000004");
        openPostTab();
        tab.findViewById(R.id.tv_right).performClick();
        PostNewActivity write = start(PostNewActivity.class, shadowOf(main).getNextStartedActivityForResult().intent);
        choose(write, R.id.rly_region, 0);
        choose(write, R.id.rly_section, 0);
        type(write, R.id.ed_title, "标题");
        write.findViewById(R.id.tv_action).performClick();
        confirmLatestAlert();
        assertEquals("请先输入内容", ShadowToast.getTextOfLatestToast());
        // The total is still 8, so nothing reached the server.
        assertTrue(call("GET", "/v3/post/list", null, null).contains("\"total\":8,"));
    }

    @Test
    public void tabLoadsEndWithAToastWhenTheServerIsGone() {
        openPostTab();
        // With the server gone, each load is checked for ending with exactly one toast; waiting
        // for 1, 2 and then 3 would stall if a failure toasted twice or not at all.
        server.stop();
        posts.loadPosts(1); // what choosing a filter calls
        waitFor("the failed posts", () -> ShadowToast.shownToastCount() == 1);
        posts.loadRegions();
        waitFor("the failed regions", () -> ShadowToast.shownToastCount() == 2);
        posts.loadSections();
        waitFor("the failed sections", () -> ShadowToast.shownToastCount() == 3);
        // The loading dialog must be closed after the failures.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void newPostKeepsItsTextWhenTheServerIsGone() throws Exception {
        login("13800000004");
        PostNewActivity write = start(PostNewActivity.class);
        choose(write, R.id.rly_region, 0);
        choose(write, R.id.rly_section, 0);
        type(write, R.id.ed_title, "标题");
        type(write, R.id.ed_content, "内容");
        server.stop();
        write.findViewById(R.id.img_post1).performClick();
        pickPicture(write);
        // The picture upload fails on its own toast before the post is tried.
        waitFor("the failed upload", () -> ShadowToast.shownToastCount() == 1);
        write.findViewById(R.id.tv_action).performClick();
        confirmLatestAlert();
        waitFor("the failed post", () -> ShadowToast.shownToastCount() == 2);
        // A failed send keeps the form open and its text intact, so nothing typed is lost.
        assertFalse(write.isFinishing());
        assertEquals("内容", ((TextView) write.findViewById(R.id.ed_content)).getText().toString());
        write.loadSections();
        waitFor("the failed sections", () -> ShadowToast.shownToastCount() == 3);
        // A fresh form loads its regions on start, and that failure gives the fourth toast.
        start(PostNewActivity.class);
        waitFor("the failed regions", () -> ShadowToast.shownToastCount() == 4);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void aFailedNextPageKeepsTheListedPosts() {
        openPostTab();
        List<String> listed = titles();
        server.stop();
        posts.loadPosts(3); // what pulling up at the end of the list calls
        waitFor("the failed page", () -> ShadowToast.shownToastCount() == 1);
        // The list is compared with the titles read before the failure, so a failed page neither
        // clears nor changes the rows.
        assertEquals(listed, titles());
    }
}
