/*
 * Checks the auction tab in MainActivity, its region and category filters and a row tap that opens
 * AuctionInfoActivity. It also checks how AuctionAdapter builds a row's countdown and price from
 * the item's state, and how it replaces a reused row's picture. titles reads the current rows for
 * the assertions, and one test stops the server to check that a failed next page keeps the loaded
 * rows.
 */
package com.calnenor.match.fragment.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.ListView;

import com.calnenor.match.AppTest;
import com.calnenor.match.R;
import com.calnenor.match.activity.auction.AuctionInfoActivity;
import com.calnenor.match.activity.main.MainActivity;
import com.calnenor.match.adapter.AuctionAdapter;
import com.calnenor.match.mode.AuctionInfo;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class AuctionFragmentTest extends AppTest {

    /** The titles of the auction rows of screen (lv_auction), in order. */
    public static List<String> titles(Activity screen) {
        // The pull-to-refresh widget wraps a plain ListView, which holds the adapter.
        ListView list = ((PullToRefreshListView) screen.findViewById(R.id.lv_auction)).getRefreshableView();
        List<String> out = new ArrayList<>();
        // Before the first load the list has no adapter, so the result is an empty list rather
        // than an exception.
        if (list.getAdapter() != null) {
            // Header views make the ListView wrap the adapter in a HeaderViewListAdapter, so the
            // AuctionAdapter must be unwrapped to read items by index.
            AuctionAdapter rows = (AuctionAdapter) ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
            for (int i = 0; i < rows.getCount(); i++) {
                out.add(rows.getAuctionInfo(i).getTitle());
            }
        }
        return out;
    }

    @Test
    public void filtersNarrowTheListAndARowOpensTheItem() {
        server.clockShift = 1; // the seed's deadlines are 2 days from the server's start: the list is a second later at least
        MainActivity main = start(MainActivity.class);
        click(main.findViewById(R.id.tab_auction_layout));
        waitFor("the auctions", () -> titles(main).contains("斯伯丁7号篮球"));
        assertEquals(Arrays.asList("网球训练器", "乒乓球拍", "耐克比赛足球", "李宁羽毛球拍一对", "斯伯丁7号篮球"), titles(main));
        // With the deadline two days after the server's start and the list at least one second
        // later, under 2 days remain, so the countdown reads 1天23小时.
        assertTrue(screen(main), screen(main).contains("所有区域 | 球类器材 | 黄涛 | 网球训练器 | 起拍价¥ | 70 | 距离拍卖结束：1天23小时"));

        // choose returns the options of the region filter and picks index 1, 思明区.
        List<String> regions = choose(main, R.id.lly_region, 1);
        assertEquals(Arrays.asList("所有区域", "思明区", "湖里区", "集美区", "海沧区", "同安区", "翔安区"), regions);
        waitFor("the items in 思明区 and all 厦门市", () -> titles(main).equals(Arrays.asList("网球训练器", "斯伯丁7号篮球")));
        choose(main, R.id.lly_category, 1);
        waitFor("the 运动服饰 in 思明区", () -> titles(main).equals(Arrays.asList("湖人队复古球衣")));
        assertTrue(screen(main).contains("思明区 | 运动服饰"));

        ((PullToRefreshListView) main.findViewById(R.id.lv_auction)).getRefreshableView().performItemClick(null, 2, 2);
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(AuctionInfoActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(4, ((AuctionInfo) next.getSerializableExtra("auctionInfo")).getAuctionId());
    }

    /** A row counts down from the server's current_time to the deadline; it shows the final price once sold. */
    @Test
    public void rowShowsTheCountdownAndThePriceByState() throws Exception {
        // The server's current time as epoch seconds. The stats-1 deadline is one day plus
        // 01:01:01 later, giving 1天01小时01分钟01秒.
        long now = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse("2024-01-01 08:58:59").getTime() / 1000;
        List<AuctionInfo> items = new ArrayList<>();
        // Item state 1 shows 起拍价 with the auction field (120). State 3 shows 成交价 with the amount
        // (150), and its deadline has passed, so the countdown is all zeros.
        for (int stats : new int[]{1, 3}) {
            AuctionInfo item = new AuctionInfo();
            item.fromJson(new JSONObject().put("seller_name", "阿杰").put("title", "篮球").put("stats", stats)
                    .put("auction", "120").put("amount", "150").put("album_arr", new JSONArray())
                    .put("deadline", stats == 1 ? "2024-01-02 10:00:00" : "2024-01-01 08:00:00"));
            // The countdown runs from this string of epoch seconds, not from the device clock.
            item.setCurrentTime(now + "");
            items.add(item);
        }
        AuctionAdapter adapter = new AuctionAdapter(context(), items);
        assertEquals(Arrays.asList("阿杰", "篮球", "起拍价¥", "120", "距离拍卖结束：1天01小时01分钟01秒"),
                texts(adapter.getView(0, null, null)));
        assertEquals(Arrays.asList("阿杰", "篮球", "成交价¥", "150", "距离拍卖结束：00小时00分钟00秒"),
                texts(adapter.getView(1, null, null)));
    }

    @Test
    public void aFailedNextPageKeepsTheLoadedAuctions() throws Exception {
        String seller = login("13000000000").getJwt();
        // Sixteen new items plus the seed's auctions exceed the 20 rows the first page holds, so a
        // next page exists.
        for (int i = 0; i < 16; i++) {
            call("POST", "/v3/product/create", seller, "title=ball" + i + "&num=1&auction=10&bid=1&deadline=2099-01-01&category=1&code=3502");
        }
        MainActivity main = start(MainActivity.class);
        click(main.findViewById(R.id.tab_auction_layout));
        waitFor("the first page", () -> titles(main).size() == 20);
        server.stop();
        // Clearing the toasts makes the failure the only toast that can appear.
        ShadowToast.reset();
        ((AuctionFragment) main.getSupportFragmentManager().findFragmentByTag("one")).loadAuctions(3);
        waitFor("the failure", () -> ShadowToast.getLatestToast() != null);
        // The rows of the first page stay after the failed request.
        assertEquals(20, titles(main).size());
    }

    /** A row reused for an item without pictures drops the previous item's picture for the placeholder. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aReusedRowShowsOnlyItsOwnPicture() throws Exception {
        List<AuctionInfo> items = new ArrayList<>();
        // One item points at a picture served by the test server; the other has an empty album.
        for (String album : new String[]{"[\"" + server.baseUrl() + "/files/seed/product1.png\"]", "[]"}) {
            AuctionInfo item = new AuctionInfo();
            item.fromJson(new JSONObject().put("title", "篮球").put("album_arr", new JSONArray(album)).put("deadline", "2024-01-02 10:00:00"));
            // The test is about the picture, so the time value does not matter.
            item.setCurrentTime("0");
            items.add(item);
        }
        AuctionAdapter adapter = new AuctionAdapter(context(), items);
        View row = adapter.getView(0, null, null);
        ImageView album = row.findViewById(R.id.img_album);
        // Whatever the row shows before loading finishes, used to detect when the loaded picture
        // replaces it.
        Drawable placeholder = album.getDrawable();
        waitFor("the picture", () -> album.getDrawable() != placeholder);
        Drawable picture = album.getDrawable();
        // Passing row as the convertView reuses it for the item without pictures, as the list does
        // while scrolling.
        adapter.getView(1, row, null);
        // Running the main looper's pending work lets any late callback for the first picture land
        // before the check.
        shadowOf(Looper.getMainLooper()).idle();
        assertNotSame(picture, album.getDrawable());
    }
}
