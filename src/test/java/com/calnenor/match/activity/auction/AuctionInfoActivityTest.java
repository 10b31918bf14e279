/*
 * Drives the auction item screen and its full bid list against the test server. It checks the
 * details, the countdown, bidding, paging, the seller's view, the end of the auction and what
 * happens when the server is stopped. Screens open with an item that holds only an id. Helpers
 * read the current price and turn the bid adapter's rows into "name price" strings, so the
 * assertions compare plain lists. The phone number the test logs in with decides whether the user
 * sees the screen as seller or as bidder.
 */
package com.calnenor.match.activity.auction;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.calnenor.match.AppTest;
import com.calnenor.match.R;
import com.calnenor.match.adapter.BidAdapter;
import com.calnenor.match.mode.AuctionInfo;
import com.calnenor.match.mode.BidInfo;
import com.calnenor.match.mode.UserInfo;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class AuctionInfoActivityTest extends AppTest {

    private <T extends Activity> T open(Class<T> type, int id) {
        AuctionInfo item = new AuctionInfo();
        item.setAuctionId(id);
        // Both screens read the item from the "auctionInfo" extra, and the id alone is enough for
        // their loads.
        return start(type, new Intent(context(), type).putExtra("auctionInfo", item));
    }

    private AuctionInfoActivity openLoaded(int id, String price) {
        AuctionInfoActivity info = open(AuctionInfoActivity.class, id);
        // The price text shows that the load has finished; every test expects "140.0" first for
        // item 1.
        waitFor("the price " + price, () -> text(info, R.id.tv_current_price).equals(price));
        return info;
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /** The bids of the screen's list as "name price" and whether each leads. */
    private static List<String> bids(Activity screen) {
        ListView list = ((PullToRefreshListView) screen.findViewById(R.id.lv_bid)).getRefreshableView();
        // The pull-to-refresh list wraps the BidAdapter in a HeaderViewListAdapter, so rows are
        // read from the wrapped adapter and header rows are never counted.
        BidAdapter rows = (BidAdapter) ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
        List<String> out = new ArrayList<>();
        for (int i = 0; i < rows.getCount(); i++) {
            BidInfo bid = rows.getBidInfo(i);
            out.add(bid.getBidMemberName() + " " + bid.getPrice() + (bid.isAccepted() ? " 领先" : ""));
        }
        return out;
    }

    @Test
    public void detailsShowTheItemCountdownAndBidsAndPreviewPictures() {
        AuctionInfoActivity info = openLoaded(1, "140.0");
        assertTrue(screen(info), screen(info).contains("阿杰 | 发布于：3天前 | 起拍价¥ | 120 | 九成新，室内外通用。"));
        assertTrue(text(info, R.id.tv_deadline), text(info, R.id.tv_deadline).startsWith("距离拍卖结束：1天23小时"));
        // In the seeded list the bid of 20 comes first and leads, and the bid of 10 comes second.
        assertEquals(Arrays.asList("小林 20 领先", "陈晓 10"), bids(info));

        ViewPager pictures = (ViewPager) ((ViewGroup) info.findViewById(R.id.banner_auction)).getChildAt(0);
        // Clicking the first banner page has to start a view intent for that picture's full URL on
        // the server.
        click(pictures.getChildAt(0));
        Intent preview = shadowOf(info).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, preview.getAction());
        assertEquals(server.baseUrl() + "/files/seed/product1.png", preview.getDataString());

        click(info.findViewById(R.id.lly_bid_list));
        // The intent the item screen just started is replayed into a real BidListActivity, so that
        // its own load runs.
        BidListActivity all = start(BidListActivity.class, shadowOf(info).getNextStartedActivity());
        waitFor("every bid", () -> screen(all).contains("小林  领先"));
        assertTrue(screen(all), screen(all).contains("¥20 | 陈晓  落后"));
    }

    @Test
    public void bidListPagesFromTheNewestAndOnlyTheNewestLeads() throws Exception {
        UserInfo buyer = login("13800000002");
        for (int i = 0; i < 21; i++) {
            // These 21 bids are placed through the API before the screen opens; the expected list
            // runs from 1050 (21 × 50) at the top down to 50 at the bottom.
            call("GET", "/v3/product/4/bid?price=50", buyer.getJwt(), null);
        }
        BidListActivity all = open(BidListActivity.class, 4);
        // The first page holds twenty rows, so the 21st bid needs a second page.
        waitFor("the first page", () -> bids(all).size() == 20);
        // Asks for the next page, the same call a pull-up makes.
        all.loadBidList(3);
        waitFor("the second page", () -> bids(all).size() == 21);
        assertEquals("陈晓 1050 领先", bids(all).get(0));
        assertEquals("陈晓 50", bids(all).get(20));
        // Across both pages exactly one row leads.
        assertEquals(1, bids(all).stream().filter(b -> b.endsWith("领先")).count());
    }

    @Test
    public void aBidRaisesThePriceByTheIncrementAndLeads() throws Exception {
        login("13800000002");
        AuctionInfoActivity info = openLoaded(1, "140.0");
        waitFor("the bid button", () -> info.findViewById(R.id.tv_bid).isEnabled());
        click(info.findViewById(R.id.tv_bid));
        assertTrue(texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("当前出价：150.0元，确认出价"));
        confirmLatestAlert();
        // The expected prices match the start price plus the leading bid: 120 + 20 = 140 before,
        // and 120 + 30 = 150 after this bid of 30.
        waitFor("the new price", () -> text(info, R.id.tv_current_price).equals("150.0"));
        assertEquals(Arrays.asList("陈晓 30 领先", "小林 20", "陈晓 10"), bids(info));
    }

    @Test
    public void theSellerHasNoBidButtonAndTheDeadlineEndsBidding() throws Exception {
        login("13800000001");
        // The user 13800000001 is the seller of item 1, and on the seller's screen the bid button
        // is hidden completely.
        assertEquals(View.GONE, openLoaded(1, "140.0").findViewById(R.id.tv_bid).getVisibility());

        login("13800000002");
        // Moves the server's clock on by 3 × 86400 = 259200 s, past the under-two-day countdown
        // seen before, so the item has ended.
        server.clockShift = 3 * 86400;
        AuctionInfoActivity info = openLoaded(1, "140.0");
        waitFor("the end", () -> text(info, R.id.tv_bid).equals("拍卖结束"));
        assertFalse(info.findViewById(R.id.tv_bid).isEnabled());
        // When bidding has ended the button stays visible but disabled, unlike the seller's hidden
        // button.
        assertEquals(View.VISIBLE, info.findViewById(R.id.tv_bid).getVisibility());
        assertEquals("距离拍卖结束：00小时00分钟00秒", text(info, R.id.tv_deadline));
    }

    /** Waits for the toast of a failed request: no answer came, so the message is empty. */
    private void waitForTheFailure() {
        // Clearing toasts first keeps an earlier toast from satisfying the wait.
        ShadowToast.reset();
        waitFor("the failure", () -> ShadowToast.getLatestToast() != null);
    }

    /** With the network lost, a bid and then a pull-down refresh fail; the item and its bids stay. */
    @Test
    public void aLostConnectionKeepsTheItemAndItsBids() throws Exception {
        login("13800000002");
        AuctionInfoActivity info = openLoaded(1, "140.0");
        // With the server stopped, the bid and the refresh that follow get no answer.
        server.stop();
        click(info.findViewById(R.id.tv_bid));
        confirmLatestAlert();
        waitForTheFailure();
        // Repeats the load the way a pull-down refresh does.
        info.loadInfo(2);
        waitForTheFailure();
        assertEquals("140.0", text(info, R.id.tv_current_price));
        assertEquals(Arrays.asList("小林 20 领先", "陈晓 10"), bids(info));
    }

    /** A failed pull-up for the next page of bids leaves the loaded page in place. */
    @Test
    public void aFailedNextPageOfBidsKeepsTheLoadedBids() throws Exception {
        UserInfo buyer = login("13800000002");
        for (int i = 0; i < 21; i++) {
            call("GET", "/v3/product/4/bid?price=50", buyer.getJwt(), null);
        }
        BidListActivity all = open(BidListActivity.class, 4);
        waitFor("the first page", () -> bids(all).size() == 20);
        server.stop();
        all.loadBidList(3);
        waitForTheFailure();
        assertEquals(20, bids(all).size());
    }

    /** The bid button lights up with the countdown, before the bids (and so the price) have come. */
    @Test
    public void aBidWaitsForTheCurrentPrice() throws Exception {
        login("13800000002");
        // The server's private store is reached by reflection only so that the test can lock its
        // monitor.
        Field field = server.getClass().getDeclaredField("store");
        field.setAccessible(true);
        Object store = field.get(server);
        AuctionInfoActivity info;
        // a slow network: the stand-in answers only while the test sleeps, not while the app runs
        synchronized (store) {
            info = open(AuctionInfoActivity.class, 1);
        }
        boolean early = false;
        long end = System.currentTimeMillis() + 15000;
        while (!early) {
            // Polls every 20 ms for at most 15 s.
            assertTrue("timed out waiting for the bid button", System.currentTimeMillis() < end);
            Thread.sleep(20);
            // The check and the click share one locked block, so the price cannot arrive between
            // seeing the button enabled and clicking it; idling the looper inside runs the
            // screen's pending work.
            synchronized (store) {
                shadowOf(Looper.getMainLooper()).idle();
                early = info.findViewById(R.id.tv_bid).isEnabled();
                if (early) {
                    click(info.findViewById(R.id.tv_bid));
                }
            }
        }
        // The early click must not offer a confirmation with a price, because none has loaded yet.
        assertFalse(texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).toString().contains("当前出价"));
        waitFor("the price", () -> text(info, R.id.tv_current_price).equals("140.0"));
        click(info.findViewById(R.id.tv_bid));
        // Once "140.0" shows, a click offers 150.0, which is the price plus the increment of 10.
        assertTrue(texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("当前出价：150.0元，确认出价"));
    }

    @Test
    public void leavingTheItemStopsItsCountdown() {
        AuctionInfo item = new AuctionInfo();
        item.setAuctionId(1);
        ActivityController<AuctionInfoActivity> screen = Robolectric.buildActivity(AuctionInfoActivity.class,
                new Intent(context(), AuctionInfoActivity.class).putExtra("auctionInfo", item)).setup();
        waitFor("the price", () -> text(screen.get(), R.id.tv_current_price).equals("140.0"));
        // Takes the screen through pause, stop and destroy, then records the countdown text.
        screen.pause().stop().destroy();
        String left = text(screen.get(), R.id.tv_deadline);
        // Three seconds of main-looper time would tick a running countdown, so the text must stay
        // as it was.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(left, text(screen.get(), R.id.tv_deadline));
    }
}
