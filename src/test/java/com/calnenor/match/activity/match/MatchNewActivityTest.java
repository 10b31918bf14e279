/*
 * Drives the match publishing form end to end. It logs in from the main screen, picks a region
 * three levels deep, a format, six photos, text fields and two date-times, and then checks that
 * the published match opens showing everything entered. Each child screen is started from the
 * intent the form queued for a result, and its result is passed back through receiveResult. A
 * second test leaves the city empty and checks that the form refuses and the server stores
 * nothing.
 */
package com.calnenor.match.activity.match;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.calnenor.match.AppTest;
import com.calnenor.match.R;
import com.calnenor.match.activity.login.LoginActivity;
import com.calnenor.match.activity.main.MainActivity;
import com.calnenor.match.fragment.main.MatchFragmentTest;
import com.calnenor.match.mode.RegionInfo;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;


public class MatchNewActivityTest extends AppTest {

    /**
     * Parallel arrays: PHOTOS[i] is the i-th photo slot and DELETES[i] is its delete button, which
     * becomes visible once a picture fills that slot.
     */
    private static final int[] PHOTOS = {R.id.img_post1, R.id.img_post2, R.id.img_post3, R.id.img_post4, R.id.img_post5, R.id.img_post6};
    private static final int[] DELETES = {R.id.img_post_del1, R.id.img_post_del2, R.id.img_post_del3,
            R.id.img_post_del4, R.id.img_post_del5, R.id.img_post_del6};

    /**
     * Sets a date-time field through its two dialogs. The month is 1-based here and converted to
     * the picker's 0-based month, so (2030, 1, 10, 9, 0) shows as 2030-01-10 09:00:00. Confirming
     * the date opens the time dialog, which is then the latest dialog.
     */
    private void day(int id, Activity activity, int year, int month, int day, int hour, int minute) {
        click(activity.findViewById(id));
        DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
        date.getDatePicker().updateDate(year, month - 1, day);
        click(date.getButton(DialogInterface.BUTTON_POSITIVE));
        TimePickerDialog time = (TimePickerDialog) ShadowDialog.getLatestDialog();
        time.updateTime(hour, minute);
        click(time.getButton(DialogInterface.BUTTON_POSITIVE));
    }

    @Test
    public void aNewMatchIsPublishedAfterLoginAndListedWithWhatWasEntered() throws Exception {
        MainActivity main = start(MainActivity.class);
        // Publishing needs a login, so the first tap goes to the login screen for a result.
        click(main.findViewById(R.id.tv_right));
        ShadowActivity.IntentForResult loginScreen = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(LoginActivity.class.getName(), loginScreen.intent.getComponent().getClassName());
        login("13000000000");
        shadowOf(main).receiveResult(loginScreen.intent, Activity.RESULT_OK, new Intent());
        // Once the login result is OK, the main screen goes on to open the form, also for a
        // result.
        ShadowActivity.IntentForResult newScreen = shadowOf(main).getNextStartedActivityForResult();
        MatchNewActivity form = start(MatchNewActivity.class, newScreen.intent);

        click(form.findViewById(R.id.rly_location));
        ShadowActivity.IntentForResult place = shadowOf(form).getNextStartedActivityForResult();
        LocationActivity location = start(LocationActivity.class, place.intent);
        ListView regions = ((PullToRefreshListView) location.findViewById(R.id.lv_location)).getRefreshableView();
        // Regions load one level at a time. Each name is waited for and then tapped, and its
        // children replace the list.
        for (String name : new String[]{"福建省", "厦门市", "湖里区"}) {
            waitFor(name, () -> screen(location).contains(name));
            // Starts at 1 to skip the header row, and compares only items that are RegionInfo.
            for (int i = 1; i < regions.getCount(); i++) {
                if (regions.getItemAtPosition(i) instanceof RegionInfo && ((RegionInfo) regions.getItemAtPosition(i)).getName().equals(name)) {
                    regions.performItemClick(null, i, 0);
                    break;
                }
            }
        }
        shadowOf(form).receiveResult(place.intent, shadowOf(location).getResultCode(), shadowOf(location).getResultIntent());
        // The three chosen names are joined with no separator.
        assertEquals("福建省厦门市湖里区", ((TextView) form.findViewById(R.id.tv_location)).getText().toString());

        choose(form, R.id.rly_competition, 1);
        assertEquals("单败淘汰", ((TextView) form.findViewById(R.id.tv_competition)).getText().toString());

        // Fills the six photo slots in order. Each slot's delete button appears once its picture
        // is in.
        for (int i = 0; i < 6; i++) {
            click(form.findViewById(PHOTOS[i]));
            pickPicture(form);
            View delete = form.findViewById(DELETES[i]);
            waitFor("photo " + (i + 1), () -> delete.getVisibility() == View.VISIBLE);
        }

        type(form, R.id.ed_address, "五缘湾体育馆");
        type(form, R.id.ed_events, "湖里春季排球赛");
        type(form, R.id.ed_introduction, "六人制排球单败淘汰赛。");
        type(form, R.id.ed_signupteams, "8");
        day(R.id.tv_deadline, form, 2030, 1, 10, 9, 0);
        day(R.id.tv_begindate, form, 2030, 1, 20, 14, 30);
        click(form.findViewById(R.id.tv_action));
        confirmLatestAlert();
        waitFor("published", () -> form.isFinishing());
        assertEquals("发布成功！", ShadowToast.getTextOfLatestToast());

        // Hands the form's result back so the main list reloads with the new match.
        shadowOf(main).receiveResult(newScreen.intent, shadowOf(form).getResultCode(), shadowOf(form).getResultIntent());
        PullToRefreshListView list = main.findViewById(R.id.lv_match);
        // The new match must be first under the sign-up state. Index 0 corresponds to list
        // position 2, which is tapped next.
        waitFor("the new match under 报名中", () -> MatchFragmentTest.events(list).indexOf("湖里春季排球赛") == 0);
        list.getRefreshableView().performItemClick(null, 2, 0);
        MatchInfoActivity info = start(MatchInfoActivity.class, shadowOf(main).getNextStartedActivity());
        String details = screen(info);
        // The minimum of 8 teams shows as 不得少于8支队伍, and the address is the region followed by the
        // street text.
        assertTrue(details, details.contains("湖里春季排球赛 | 六人制排球单败淘汰赛。 | 比赛赛制：单败淘汰 | 报名截止：2030-01-10 09:00:00"
                + " | 比赛开始：2030-01-20 14:30:00 | 参赛队伍：不得少于8支队伍 | 比赛地址：福建省厦门市湖里区五缘湾体育馆 | 我要报名"));
        // The banner's first child is its ViewPager, with one page for each uploaded photo.
        ViewPager photos = (ViewPager) ((ViewGroup) info.findViewById(R.id.banner_match_info)).getChildAt(0);
        assertEquals(6, photos.getAdapter().getCount());
    }

    @Test
    public void aFieldLeftEmptyShowsTheToastAndSendsNothing() throws Exception {
        login("13000000000");
        MatchNewActivity form = start(MatchNewActivity.class);
        choose(form, R.id.rly_competition, 0);
        type(form, R.id.ed_address, "五缘湾体育馆");
        type(form, R.id.ed_events, "湖里春季排球赛");
        click(form.findViewById(R.id.tv_action));
        confirmLatestAlert();
        // No city was chosen, so this toast appears even though the address and the event name are
        // filled.
        assertEquals("请先选择所在城市", ShadowToast.getTextOfLatestToast());
        assertFalse(form.isFinishing());
        // The event is missing from the server's list, so nothing was sent.
        assertFalse(call("GET", "/v3/match/list?stats=5", null, null).contains("湖里春季排球赛"));
    }
}
