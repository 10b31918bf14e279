/*
 * Tests the my-posts and my-collection screens. Both are reached from the my tab of the main
 * screen, and both are read through the PostAdapter wrapped inside their pull-to-refresh list. The
 * success cases compare the listed titles with the seeded posts. The failure cases stop the stub
 * server and count toasts, one for each failed request, to show that every load ends and that rows
 * already shown stay put.
 */
package com.calnenor.match.activity.my;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.widget.HeaderViewListAdapter;

import com.calnenor.match.AppTest;
import com.calnenor.match.R;
import com.calnenor.match.activity.main.MainActivity;
import com.calnenor.match.adapter.PostAdapter;
import com.calnenor.match.fragment.main.MyFragment;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class MyPostActivityTest extends AppTest {

    /** Opens the my tab's entry as 小林, whose posts in 篮球交流 (the first section) are 2 and whose collections there are 1 and 3. */
    private <T extends Activity> T openFromMyTab(Class<T> type, int entry) throws Exception {
        login("13000000000");
        MainActivity main = start(MainActivity.class);
        main.findViewById(R.id.tab_my_layout).performClick();
        // Idling the main looper lets the tab switch finish, so the MyFragment view exists before
        // it is searched.
        shadowOf(Looper.getMainLooper()).idle();
        // The fragment is found by type among all attached fragments. Clicking the entry only
        // records an Intent, which is checked for the expected class and then used to start the
        // activity for real.
        for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof MyFragment) {
                fragment.getView().findViewById(entry).performClick();
            }
        }
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(type.getName(), next.getComponent().getClassName());
        return start(type, next);
    }

    /**
     * Unwraps the HeaderViewListAdapter that the pull-to-refresh ListView puts around the
     * PostAdapter and returns the titles in list order. While nothing has loaded it returns an
     * empty list, so the waits above keep polling.
     */
    private static List<String> titles(Activity screen) {
        PostAdapter adapter = (PostAdapter) ((HeaderViewListAdapter) ((PullToRefreshListView) screen.findViewById(R.id.lv_post))
                .getRefreshableView().getAdapter()).getWrappedAdapter();
        List<String> out = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++) {
            out.add(adapter.getPost(i).getTitle());
        }
        return out;
    }

    @Test
    public void myPostsListsMyOwnPosts() throws Exception {
        MyPostActivity mine = openFromMyTab(MyPostActivity.class, R.id.ll_post);
        waitFor("my posts", () -> titles(mine).equals(Arrays.asList("湖里哪里有室外篮球场推荐")));
    }

    @Test
    public void myCollectionListsThePostsICollected() throws Exception {
        MyCollectionActivity collected = openFromMyTab(MyCollectionActivity.class, R.id.ll_collection);
        waitFor("my collection", () -> titles(collected).equals(Arrays.asList("周六思明体育中心约球", "集美学村篮球场灯光修好了")));
    }

    @Test
    public void myPostsAndCollectionEndTheirLoadsWithAToastWhenTheServerIsGone() throws Exception {
        login("13000000000");
        server.stop();
        MyPostActivity mine = start(MyPostActivity.class);
        // Each wait checks an exact running total rather than a rise. Starting a screen costs one
        // toast for its failed regions request, then loadSections and loadPosts(1) cost one each,
        // which gives 1, 2, 3 for the first screen and 4, 5, 6 for the second.
        waitFor("the failed regions", () -> ShadowToast.shownToastCount() == 1);
        mine.loadSections();
        waitFor("the failed sections", () -> ShadowToast.shownToastCount() == 2);
        mine.loadPosts(1);
        waitFor("the failed posts", () -> ShadowToast.shownToastCount() == 3);
        MyCollectionActivity collected = start(MyCollectionActivity.class);
        waitFor("the failed regions", () -> ShadowToast.shownToastCount() == 4);
        collected.loadSections();
        waitFor("the failed sections", () -> ShadowToast.shownToastCount() == 5);
        collected.loadPosts(1);
        waitFor("the failed collection", () -> ShadowToast.shownToastCount() == 6);
        // After all six failures, the most recently shown dialog must no longer be showing, so no
        // failure path leaves a dialog up.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void aFailedNextPageKeepsMyPostsAndCollection() throws Exception {
        MyPostActivity mine = openFromMyTab(MyPostActivity.class, R.id.ll_post);
        waitFor("my posts", () -> titles(mine).size() == 1);
        MyCollectionActivity collected = start(MyCollectionActivity.class);
        waitFor("my collection", () -> titles(collected).size() == 2);
        server.stop();
        // The count is taken after the server stops but before either page request, so exactly two
        // new toasts are expected, one for each screen.
        int toasts = ShadowToast.shownToastCount();
        mine.loadPosts(3); // what pulling up at the end of the list calls
        collected.loadPosts(3);
        waitFor("the failed pages", () -> ShadowToast.shownToastCount() == toasts + 2);
        // The titles must equal what the first pages showed, so a failed page neither clears nor
        // duplicates rows.
        assertEquals(Arrays.asList("湖里哪里有室外篮球场推荐"), titles(mine));
        assertEquals(Arrays.asList("周六思明体育中心约球", "集美学村篮球场灯光修好了"), titles(collected));
    }
}
