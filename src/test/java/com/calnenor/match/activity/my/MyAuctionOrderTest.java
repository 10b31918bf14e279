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

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;

import java.util.Arrays;

/** My auctions and my orders, reached from the my tab. */
public class MyAuctionOrderTest extends AppTest {

    @Test
    public void theMyTabOpensMyAuctionsAndOrdersAfterLogin() throws Exception {
        MainActivity main = myTab().get();
        click(main.findViewById(R.id.ll_auction));
        ShadowActivity.IntentForResult toLogin = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(LoginActivity.class.getName(), toLogin.intent.getComponent().getClassName());
        login("13000000000");
        shadowOf(main).receiveResult(toLogin.intent, Activity.RESULT_OK, new Intent());
        assertEquals(MyAuctionActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        click(main.findViewById(R.id.ll_order));
        assertEquals(MyOrderActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        MyAuctionActivity mine = start(MyAuctionActivity.class);
        waitFor("my items on sale", () -> AuctionFragmentTest.titles(mine).equals(Arrays.asList("耐克比赛足球")));
        choose(mine, R.id.lly_stats, 1);
        choose(mine, R.id.lly_category, 1);
        waitFor("my 运动服饰 in review", () -> AuctionFragmentTest.titles(mine).equals(Arrays.asList("速干运动T恤")));
        assertTrue(screen(mine), screen(mine).contains("审核中 | 所有区域 | 运动服饰"));
    }

    @Test
    public void anEndedItemShowsUnderTheTopBiddersAndTheSellersOrders() throws Exception {
        call("GET", "/v3/product/3/bid?price=10", login("13800000002").getJwt(), null);
        server.clockShift = 4 * 86400;
        MyOrderActivity bought = start(MyOrderActivity.class);
        waitFor("陈晓's bought items", () -> AuctionFragmentTest.titles(bought).equals(Arrays.asList("耐克比赛足球")));
        assertTrue(screen(bought), screen(bought).contains("购买记录 | 所有区域 | 球类器材 | 小林 | 耐克比赛足球 | 成交价¥ | 170"));

        login("13000000000");
        MyOrderActivity sold = start(MyOrderActivity.class);
        assertEquals(Arrays.asList("购买记录", "出售记录"), choose(sold, R.id.lly_stats, 1));
        waitFor("小林's sold items", () -> AuctionFragmentTest.titles(sold).equals(Arrays.asList("护膝护腕套装", "耐克比赛足球")));
    }
}
