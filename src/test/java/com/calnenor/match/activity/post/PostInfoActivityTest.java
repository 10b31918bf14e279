/*
 * Tests the post detail screen and the two screens it opens, the full reply list and the reply
 * form, against the stub server's seeded posts. A post is opened by putting a PostInfo that holds
 * only an id into the intent, so the screen fetches the rest itself. Replies are read from the
 * ReplyAdapter inside the pull-to-refresh list. Results of screens started for a result are handed
 * back with receiveResult. Failure tests stop the server and count toasts to show that each
 * request ends without closing the form or dropping listed replies.
 */
package com.calnenor.match.activity.post;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HeaderViewListAdapter;
import android.widget.TextView;

import com.calnenor.match.AppTest;
import com.calnenor.match.R;
import com.calnenor.match.adapter.ReplyAdapter;
import com.calnenor.match.mode.PostInfo;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;


public class PostInfoActivityTest extends AppTest {

    private PostInfoActivity open(int id) {
        PostInfo post = new PostInfo();
        post.setId(id);
        PostInfoActivity info = start(PostInfoActivity.class, new Intent(context(), PostInfoActivity.class).putExtra("postInfo", post));
        // The wait ends once the screen text contains the publish label, which means the fetched
        // post has been rendered.
        waitFor("the post", () -> screen(info).contains("发布于"));
        return info;
    }

    /**
     * Unwraps the header adapter around ReplyAdapter. getCount is 0 until replies arrive.
     */
    private static ReplyAdapter replies(Activity screen) {
        return (ReplyAdapter) ((HeaderViewListAdapter) ((PullToRefreshListView) screen.findViewById(R.id.lv_reply))
                .getRefreshableView().getAdapter()).getWrappedAdapter();
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /**
     * Pops the next started Intent, asserts it is an ACTION_VIEW, and returns its data URI.
     * Because each call consumes an Intent, every preview check needs its own click first.
     */
    private String previewed(Activity screen) {
        Intent preview = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, preview.getAction());
        return preview.getDataString();
    }

    @Test
    public void postShowsItsPicturesCountsAndFirstReplies() {
        PostInfoActivity info = open(1);
        waitFor("the replies", () -> replies(info).getCount() == 2);
        // The regex accepts both time phrasings, so the check holds whichever one the elapsed time
        // since the seeded post produces.
        assertTrue(screen(info).matches(".*阿杰 \\| 发布于：(3小时前|昨天) \\| 周六思明体育中心约球 \\| 周六下午三点思明体育中心，缺两个人，有意者回复。 .*"));
        // Like, reply and collection counts are joined in that order into one string, so a single
        // assert covers all three.
        assertEquals("2 2 1", text(info, R.id.tv_like) + " " + text(info, R.id.tv_reply) + " " + text(info, R.id.tv_collection));
        String picture = server.baseUrl() + "/files/seed/post1.png";
        // The banner's first child holds one page for the post's one picture. Tapping it and
        // tapping the first thumbnail below must both preview the same file URL.
        ViewGroup pages = (ViewGroup) ((ViewGroup) info.findViewById(R.id.banner_post)).getChildAt(0);
        assertEquals(1, pages.getChildCount());
        pages.getChildAt(0).performClick();
        assertEquals(picture, previewed(info));
        RecyclerView list = info.findViewById(R.id.rv_post_imageview);
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.img_thumb).performClick();
        assertEquals(picture, previewed(info));
        assertEquals("几点结束？ 陈晓", replies(info).getReply(0).getContent() + " " + replies(info).getReply(0).getNickname());
        assertEquals("算我一个", replies(info).getReply(1).getContent());
    }

    @Test
    public void replyListShowsEveryReplyPaged() throws Exception {
        String token = login("13800000005").getJwt();
        // The 21 new replies plus the 2 seeded ones make 23. The first page of 20 runs newest
        // first from "21楼" down to "2楼" at index 19. The next page adds "1楼" at index 20 and then
        // the two seeded replies, with the older of them at index 22.
        for (int i = 1; i <= 21; i++) {
            call("POST", "/v3/reply/create", token, "post_id=1&album=&content=" + i + "楼");
        }
        PostInfoActivity info = open(1);
        info.findViewById(R.id.lly_reply_list).performClick();
        ReplyListActivity all = start(ReplyListActivity.class, shadowOf(info).getNextStartedActivity());
        waitFor("the first page", () -> replies(all).getCount() == 20);
        assertEquals("21楼", replies(all).getReply(0).getContent());
        PullToRefreshListView list = all.findViewById(R.id.lv_reply);
        // Pull-up is enabled while more replies may follow. After the last page is loaded only
        // PULL_FROM_START remains.
        assertEquals(PullToRefreshBase.Mode.BOTH, list.getMode());
        all.loadReplies(3); // what pulling up at the end of the list calls
        waitFor("the second page", () -> replies(all).getCount() == 23);
        assertEquals("2楼 1楼 算我一个", replies(all).getReply(19).getContent() + " " + replies(all).getReply(20).getContent()
                + " " + replies(all).getReply(22).getContent());
        assertEquals(PullToRefreshBase.Mode.PULL_FROM_START, list.getMode());
    }

    @Test
    public void likeAndCollectRaiseTheirCounts() throws Exception {
        login("13800000004");
        PostInfoActivity info = open(1);
        info.findViewById(R.id.lly_like).performClick();
        // The seeded counts are 2 likes and 1 collection, so each tap raises its count by one, to
        // 3 and 2.
        waitFor("the like", () -> text(info, R.id.tv_like).equals("3"));
        assertEquals("点赞成功！", ShadowToast.getTextOfLatestToast());
        info.findViewById(R.id.lly_collection).performClick();
        waitFor("the collection", () -> text(info, R.id.tv_collection).equals("2"));
        assertEquals("收藏成功！", ShadowToast.getTextOfLatestToast());
    }

    /**
     * The reply form is started for a result, so its Intent comes from
     * getNextStartedActivityForResult rather than the plain started list.
     */
    private ReplyActivity replyScreen(PostInfoActivity info) {
        info.findViewById(R.id.tv_reply_confirm).performClick();
        return start(ReplyActivity.class, shadowOf(info).getNextStartedActivityForResult().intent);
    }

    @Test
    public void replyWithAPictureShowsInTheRepliesAndRaisesTheCount() throws Exception {
        login("13800000004");
        PostInfoActivity info = open(1);
        ReplyActivity reply = replyScreen(info);
        ((TextView) reply.findViewById(R.id.ed_content)).setText("我也来");
        reply.findViewById(R.id.img_post1).performClick();
        pickPicture(reply);
        // The slot-1 delete icon appears only after a successful upload, and the second picture
        // slot opens at the same time.
        waitFor("the upload", () -> reply.findViewById(R.id.img_post_del1).getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, reply.findViewById(R.id.rll_post2).getVisibility());
        reply.findViewById(R.id.tv_action).performClick();
        confirmLatestAlert();
        waitFor("the reply sent", reply::isFinishing);
        assertEquals("回复成功！", ShadowToast.getTextOfLatestToast());
        // The form's result is handed to the detail screen by hand. The detail then shows 3
        // replies, with the new one first and the reply count raised to 3.
        shadowOf(info).receiveResult(reply.getIntent(), shadowOf(reply).getResultCode(), shadowOf(reply).getResultIntent());
        waitFor("the reply shown", () -> replies(info).getCount() == 3 && text(info, R.id.tv_reply).equals("3"));
        assertEquals("我也来 李娜", replies(info).getReply(0).getContent() + " " + replies(info).getReply(0).getNickname());
        // The picture URL must point at a server upload path rather than the local file.
        assertTrue(replies(info).getReply(0).getAlbums().get(0).matches("http.*/files/reply/\\d+\\.\\w+"));
    }

    @Test
    public void replyWithEmptyTextShowsTheToastAndSendsNothing() throws Exception {
        login("13800000004");
        ReplyActivity reply = replyScreen(open(3));
        reply.findViewById(R.id.tv_action).performClick();
        confirmLatestAlert();
        assertEquals("请先输入内容", ShadowToast.getTextOfLatestToast());
        // The server is asked directly, to show that post 3 still has zero replies.
        assertTrue(call("GET", "/v3/reply/list?post_id=3", null, null).contains("\"total\":0,"));
    }

    @Test
    public void replyScreensEndTheirRequestsWithAToastWhenTheServerIsGone() throws Exception {
        login("13800000004");
        PostInfoActivity info = open(1);
        info.findViewById(R.id.lly_reply_list).performClick();
        ReplyListActivity all = start(ReplyListActivity.class, shadowOf(info).getNextStartedActivity());
        waitFor("the replies", () -> replies(all).getCount() == 2);
        ReplyActivity reply = replyScreen(info);
        ((TextView) reply.findViewById(R.id.ed_content)).setText("我也来");
        server.stop();
        all.loadReplies(2); // what pulling the list down calls
        // These exact totals assume no toast earlier in this test. The refresh, the upload and the
        // send each fail once, in that order.
        waitFor("the failed refresh", () -> ShadowToast.shownToastCount() == 1);
        reply.findViewById(R.id.img_post1).performClick();
        pickPicture(reply);
        waitFor("the failed upload", () -> ShadowToast.shownToastCount() == 2);
        reply.findViewById(R.id.tv_action).performClick();
        confirmLatestAlert();
        waitFor("the failed reply", () -> ShadowToast.shownToastCount() == 3);
        // A failed send leaves the form open with its text, so the user can retry.
        assertFalse(reply.isFinishing());
        assertEquals("我也来", text(reply, R.id.ed_content));
    }

    @Test
    public void aFailedNextPageOfRepliesKeepsTheListedOnes() {
        PostInfoActivity info = open(1);
        info.findViewById(R.id.lly_reply_list).performClick();
        ReplyListActivity all = start(ReplyListActivity.class, shadowOf(info).getNextStartedActivity());
        waitFor("the replies", () -> replies(all).getCount() == 2);
        server.stop();
        // The count is taken after the server stops, so the wait reacts only to the failed page.
        int toasts = ShadowToast.shownToastCount();
        all.loadReplies(3); // what pulling up at the end of the list calls
        waitFor("the failed page", () -> ShadowToast.shownToastCount() > toasts);
        assertEquals(2, replies(all).getCount());
    }
}
