/*
 * Tests publishing an auction item, from the launch tab's category list through the form to the
 * item showing under auctions and under my auctions. fill drives every field, including the date
 * and time pickers and one picture upload, and is shared by the success test and the
 * lost-connection test. sellerItems asks the server directly how many items the member has on
 * sale, so a test can prove that nothing was sent.
 */
package com.calnenor.match.activity.product;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.calnenor.match.AppTest;
import com.calnenor.match.R;
import com.calnenor.match.activity.login.LoginActivity;
import com.calnenor.match.activity.main.MainActivity;
import com.calnenor.match.activity.my.MyAuctionActivity;
import com.calnenor.match.fragment.main.AuctionFragmentTest;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;


public class ProductNewActivityTest extends AppTest {

    /** How many items the member of token has on sale, as the server keeps them. */
    private int sellerItems(String token) throws Exception {
        // Counts the entries of result.data in the seller listing fetched with the member's token.
        return new JSONObject(call("GET", "/v3/product/list?is_seller=1&stats=1", token, null))
                .getJSONObject("result").getJSONArray("data").length();
    }

    /** Fills in every field of the form and uploads one picture. */
    private void fill(ProductNewActivity form) throws Exception {
        type(form, R.id.ed_title, "全新篮球架");
        type(form, R.id.ed_num, "1");
        type(form, R.id.ed_auction, "300");
        type(form, R.id.ed_bid, "20");
        type(form, R.id.ed_content, "可升降");
        // Tapping the deadline opens a DatePickerDialog, and confirming it opens a
        // TimePickerDialog. Both are fetched as the latest dialog, so the order matters.
        // DatePicker months count from 0, so (2099, 0, 2) with 09:05 gives "2099-01-02 09:05:00".
        click(form.findViewById(R.id.tv_deadline));
        DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
        date.getDatePicker().updateDate(2099, 0, 2);
        click(date.getButton(DialogInterface.BUTTON_POSITIVE));
        TimePickerDialog time = (TimePickerDialog) ShadowDialog.getLatestDialog();
        time.updateTime(9, 5);
        click(time.getButton(DialogInterface.BUTTON_POSITIVE));
        assertEquals("2099-01-02 09:05:00", ((TextView) form.findViewById(R.id.tv_deadline)).getText().toString());

        click(form.findViewById(R.id.img_launch1));
        pickPicture(form);
        // The first slot's delete icon shows only after the upload succeeds, and the second slot
        // opens at the same time.
        waitFor("the uploaded picture", () -> form.findViewById(R.id.img_launch_del1).getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, form.findViewById(R.id.rll_launch2).getVisibility());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aPublishedItemIsListedInAuctionsAndMyAuctions() throws Exception {
        MainActivity main = start(MainActivity.class);
        click(main.findViewById(R.id.tab_launch_layout));
        waitFor("the categories", () -> screen(main).contains("球类器材 | 运动服饰"));
        ListView categories = ((PullToRefreshListView) main.findViewById(R.id.lv_launch)).getRefreshableView();
        categories.performItemClick(null, 1, 1);
        // While logged out, tapping a category must route to login instead of the form. After
        // login the same tap opens the form.
        assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        login("13000000000");
        categories.performItemClick(null, 1, 1);
        ProductNewActivity form = start(ProductNewActivity.class, shadowOf(main).getNextStartedActivity());
        fill(form);

        click(form.findViewById(R.id.tv_action));
        confirmLatestAlert();
        waitFor("the publishing", form::isFinishing);
        assertEquals("发布成功！", ShadowToast.getTextOfLatestToast());

        click(main.findViewById(R.id.tab_auction_layout));
        waitFor("the new item on sale", () -> AuctionFragmentTest.titles(main).contains("全新篮球架"));
        // The whole screen text is the assertion message, so a mismatch shows what was actually
        // rendered.
        assertTrue(screen(main), screen(main).contains("小林 | 全新篮球架 | 起拍价¥ | 300"));
        MyAuctionActivity mine = start(MyAuctionActivity.class);
        waitFor("my new item", () -> AuctionFragmentTest.titles(mine).contains("全新篮球架"));
    }

    @Test
    public void anEmptyFieldShowsTheToastAndSendsNothing() throws Exception {
        String token = login("13000000000").getJwt();
        // The form is started directly with category id 1, skipping the category list.
        ProductNewActivity form = start(ProductNewActivity.class, new Intent(context(), ProductNewActivity.class).putExtra("cid", 1));
        type(form, R.id.ed_title, "全新篮球架");
        type(form, R.id.ed_num, "1");
        type(form, R.id.ed_bid, "20");
        // The starting-price field is left empty, so the toast names that field.
        click(form.findViewById(R.id.tv_action));
        confirmLatestAlert();
        assertEquals("请先输入起拍价格", ShadowToast.getTextOfLatestToast());
        assertFalse(form.isFinishing());
        // The count stays at the one item the member already has on sale, so the rejected form
        // posted nothing.
        assertEquals(1, sellerItems(token));
    }

    /** With the network lost, a second picture and the publishing fail; the form stays, filled in. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aLostConnectionKeepsTheFilledForm() throws Exception {
        login("13000000000");
        ProductNewActivity form = start(ProductNewActivity.class, new Intent(context(), ProductNewActivity.class).putExtra("cid", 1));
        fill(form);
        server.stop();
        // Clearing toasts makes getLatestToast null until the failure toast appears, so the wait
        // below cannot match the earlier upload success.
        ShadowToast.reset();
        click(form.findViewById(R.id.img_launch2));
        pickPicture(form);
        waitFor("the failed upload", () -> ShadowToast.getLatestToast() != null);
        // After the failed upload the second slot's delete icon stays INVISIBLE.
        assertEquals(View.INVISIBLE, form.findViewById(R.id.img_launch_del2).getVisibility());
        ShadowToast.reset();
        click(form.findViewById(R.id.tv_action));
        confirmLatestAlert();
        waitFor("the failed publishing", () -> ShadowToast.getLatestToast() != null);
        assertFalse(form.isFinishing());
        assertEquals("全新篮球架", ((TextView) form.findViewById(R.id.ed_title)).getText().toString());
    }
}
