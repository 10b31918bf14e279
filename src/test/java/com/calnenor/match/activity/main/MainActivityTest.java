package com.calnenor.match.activity.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.ViewGroup;

import com.calnenor.match.AppTest;
import com.calnenor.match.R;
import com.calnenor.match.request.Api;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

public class MainActivityTest extends AppTest {

    @Test
    public void startShowsTheMatchTabFilledFromTheServer() {
        MainActivity activity = start(MainActivity.class);
        waitFor("the match list", () -> screen(activity).contains("福州鼓楼篮球邀请赛"));
        assertTrue(screen(activity).contains("报名中"));
    }

    /** Every request (and the member's token in its Authorization header) goes to the app's server over TLS. */
    @Test
    public void theAppsOwnServerIsReachedOverHttps() {
        // Without the match.server property, this checks the host the app uses by default rather
        // than one set for the tests.
        System.clearProperty("match.server");
        assertTrue(Api.host().startsWith("https://"));
    }

    /** Turning the phone recreates the screen: it shows one match tab, not the restored one and a new one on top. */
    @Test
    public void aRecreatedMainScreenHoldsOneTab() {
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        waitFor("the match list", () -> screen(main.get()).contains("福州鼓楼篮球邀请赛"));
        main.recreate();
        // Idling runs the recreated screen's posted work before its children are counted.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, ((ViewGroup) main.get().findViewById(R.id.main_frame)).getChildCount());
    }

    /** The launch tab's categories get no answer (no network): a message, and the app goes on. */
    @Test
    public void theLaunchTabWithoutAnAnswerShowsAMessage() {
        MainActivity activity = start(MainActivity.class);
        waitFor("the match list", () -> screen(activity).contains("福州鼓楼篮球邀请赛"));
        server.stop();
        // Counted before the click, so only a toast raised by this tab's failed load ends the
        // wait.
        int toasts = ShadowToast.shownToastCount();
        click(activity.findViewById(R.id.tab_launch_layout));
        waitFor("the failed load", () -> ShadowToast.shownToastCount() > toasts);
        // The failed load still leaves the launch tab selected.
        assertTrue(activity.findViewById(R.id.tab_launch_layout).isSelected());
    }
}
