/*
 * Covers my auctions and my orders. It reaches both from the my tab through login, filters them by
 * state and category, lists ended auctions under the buyer's bought items and the seller's sold
 * items, and checks that loaded lists survive a server stop. The server's clockShift moves its
 * clock forward in seconds so that auctions pass their deadline, and publish creates items through
 * the API to fill whole pages. Failed requests are detected by toasts, which are counted or reset
 * before the request.
 */
package com.calnenor.match.activity.my;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.calnenor.match.AppTest;
import com.calnenor.match.R;
import com.calnenor.match.activity.login.LoginActivity;
import com.calnenor.match.activity.main.MainActivity;
import com.calnenor.match.fragment.main.AuctionFragmentTest;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;
import java.util.Arrays;

/** My auctions and my orders, reached from the my tab. */
public class MyAuctionOrderTest extends AppTest {

    @Test
    public void theMyTabOpensMyAuctionsAndOrdersAfterLogin() throws Exception {
        // Not logged in yet, so the auction row sends the user to login first.
        MainActivity main = myTab().get();
        click(main.findViewById(R.id.ll_auction));
        ShadowActivity.IntentForResult toLogin = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(LoginActivity.class.getName(), toLogin.intent.getComponent().getClassName());
        login("13000000000");
        shadowOf(main).receiveResult(toLogin.intent, Activity.RESULT_OK, new Intent());
        // After the login result, the same tap continues to the auctions screen.
        assertEquals(MyAuctionActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        click(main.findViewById(R.id.ll_order));
        assertEquals(MyOrderActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        MyAuctionActivity mine = start(MyAuctionActivity.class);
        waitFor("my items on sale", () -> AuctionFragmentTest.titles(mine).equals(Arrays.asList("耐克比赛足球")));
        // The second state and the second category narrow the list to the item under review.
        choose(mine, R.id.lly_stats, 1);
        choose(mine, R.id.lly_category, 1);
        waitFor("my 运动服饰 in review", () -> AuctionFragmentTest.titles(mine).equals(Arrays.asList("速干运动T恤")));
        assertTrue(screen(mine), screen(mine).contains("审核中 | 所有区域 | 运动服饰"));
    }

    @Test
    public void anEndedItemShowsUnderTheTopBiddersAndTheSellersOrders() throws Exception {
        // 13800000002 bids on product 3. Moving the clock 4 days forward (4 × 86400 seconds) ends
        // the auction, so the bidder's bought list shows it.
        call("GET", "/v3/product/3/bid?price=10", login("13800000002").getJwt(), null);
        server.clockShift = 4 * 86400;
        MyOrderActivity bought = start(MyOrderActivity.class);
        waitFor("陈晓's bought items", () -> AuctionFragmentTest.titles(bought).equals(Arrays.asList("耐克比赛足球")));
        assertTrue(screen(bought), screen(bought).contains("购买记录 | 所有区域 | 球类器材 | 小林 | 耐克比赛足球 | 成交价¥ | 170"));

        // The second login makes 13000000000 the current member, whose sold list is checked next.
        login("13000000000");
        MyOrderActivity sold = start(MyOrderActivity.class);
        // choose returns the option labels. The second label is the sold record.
        assertEquals(Arrays.asList("购买记录", "出售记录"), choose(sold, R.id.lly_stats, 1));
        waitFor("小林's sold items", () -> AuctionFragmentTest.titles(sold).equals(Arrays.asList("护膝护腕套装", "耐克比赛足球")));
    }

    /** Waits for the toast of a failed request: no answer came, so the message is empty. */
    private void waitForTheFailure() {
        // Clearing first means only a toast from the coming request can end the wait.
        ShadowToast.reset();
        waitFor("the failure", () -> ShadowToast.getLatestToast() != null);
    }

    /** Publishes count items of the member of token with the deadline; answers the last one's id. */
    private int publish(String token, int count, String deadline) throws Exception {
        // Returns 0 when count is 0, and otherwise the id from the last create.
        int id = 0;
        for (int i = 0; i < count; i++) {
            // Items are titled ball0, ball1 and so on, each with the given deadline.
            id = new JSONObject(call("POST", "/v3/product/create", token, "title=ball" + i + "&num=1&auction=10&bid=1&deadline="
                    + deadline + "&category=1&code=3502")).getJSONObject("result").getJSONObject("data").getInt("id");
        }
        return id;
    }

    @Test
    public void aLostConnectionKeepsMyOrdersUsable() throws Exception {
        login("13000000000");
        server.stop();
        // Each failed load adds one toast: regions on start, categories when loaded by hand, and
        // orders when the state changes. The count therefore reaches +1, +2 and +3 in that order.
        int toasts = ShadowToast.shownToastCount();
        MyOrderActivity orders = start(MyOrderActivity.class);
        waitFor("the failed regions", () -> ShadowToast.shownToastCount() >= toasts + 1);
        orders.loadCategories();
        waitFor("the failed categories", () -> ShadowToast.shownToastCount() >= toasts + 2);
        choose(orders, R.id.lly_stats, 1);
        waitFor("the failed orders", () -> ShadowToast.shownToastCount() >= toasts + 3);
        // The selected sold state and the default region still show after all three failures.
        assertTrue(screen(orders), screen(orders).contains("出售记录 | 所有区域"));
    }

    @Test
    public void aFailedNextPageKeepsMyAuctions() throws Exception {
        // Twenty items exactly fill the first page, which holds 20, as the 21-item test below also
        // shows.
        publish(login("13000000000").getJwt(), 20, "2099-01-01");
        MyAuctionActivity mine = start(MyAuctionActivity.class);
        waitFor("the first page", () -> AuctionFragmentTest.titles(mine).size() == 20);
        server.stop();
        // Asks for a later page while the server is down.
        mine.loadAuctions(3);
        waitForTheFailure();
        assertEquals(20, AuctionFragmentTest.titles(mine).size());
    }

    @Test
    public void aFailedNextPageKeepsMyOrders() throws Exception {
        String buyer = login("13800000002").getJwt(), seller = login("13000000000").getJwt();
        // Publishes 21 items, one more than a page, with tomorrow's deadline. Ids last-20 through
        // last are those 21 items.
        int last = publish(seller, 21, LocalDate.now().plusDays(1).toString());
        for (int id = last - 20; id <= last; id++) {
            call("GET", "/v3/product/" + id + "/bid?price=10", buyer, null);
        }
        // Moving two days forward passes the one-day deadline, so all 21 items end up sold.
        server.clockShift = 2 * 86400;
        MyOrderActivity sold = start(MyOrderActivity.class);
        choose(sold, R.id.lly_stats, 1);
        // Only 20 of the 21 items arrive on the first page.
        waitFor("the first page", () -> AuctionFragmentTest.titles(sold).size() == 20);
        server.stop();
        sold.loadOrders(3);
        waitForTheFailure();
        assertEquals(20, AuctionFragmentTest.titles(sold).size());
    }
}
