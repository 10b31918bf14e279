/*
 * Tests of MyReceiver with the broadcasts that a push would bring. push() sends a custom-message
 * broadcast to the receivers declared in the manifest, then idles the main looper so the receiver
 * and any dialog it opens have run. alertOn finds the showing app alert and asserts it belongs to
 * the given activity. Before each test the static foreground flags and the LocalBroadcastManager
 * singleton are reset. The tests cover an alert on MainActivity, an alert on RealActivity, a
 * tapped notification starting MainActivity, and which local action and extras a message is
 * forwarded with.
 */
package com.calnenor.match.jpush;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;
import android.widget.TextView;

import com.calnenor.match.AppTest;
import com.calnenor.match.R;
import com.calnenor.match.activity.main.MainActivity;
import com.calnenor.match.activity.real.RealActivity;
import com.calnenor.match.common.PreferenceStore;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import cn.jpush.android.api.JPushInterface;

/** Pushes as the push service delivers them: the broadcasts MyReceiver handles. */
public class MyReceiverTest extends AppTest {

    /** No screen in front and no receivers of earlier tests' screens (these live for the process). */
    @Before
    public void noScreenInFront() throws Exception {
        MainActivity.isForeground = false;
        RealActivity.resumed = false;
        // Setting the private static instance to null makes the next getInstance build a fresh
        // manager, so receivers registered by earlier tests no longer get messages.
        Field broadcasts = LocalBroadcastManager.class.getDeclaredField("mInstance");
        broadcasts.setAccessible(true);
        broadcasts.set(null, null);
    }

    private void push(String message, String extras) {
        Intent intent = new Intent("cn.jpush.android.intent.MESSAGE_RECEIVED")
                .putExtra("cn.jpush.android.MESSAGE", message).putExtra("cn.jpush.android.EXTRA", extras);
        context().sendBroadcast(intent); // to the receivers the manifest declares: MyReceiver
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The app's alert (提示 dialog) showing on the screen: its title and text. */
    private static String alertOn(Activity activity) {
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing() && dialog.findViewById(R.id.dailog_message_textview) != null) {
                // The dialog's context wraps the activity it was shown on, so this fails if the
                // alert opened on another screen.
                assertEquals(activity, ((ContextWrapper) dialog.getContext()).getBaseContext());
                return ((TextView) dialog.findViewById(R.id.dailog_title_textview)).getText() + " "
                        + ((TextView) dialog.findViewById(R.id.dailog_message_textview)).getText();
            }
        }
        // With no alert showing the result is null, so the callers' equality checks fail.
        return null;
    }

    @Test
    public void aMessageShowsAnAlertOnMainActivityWhichRegisteredPush() {
        MainActivity activity = start(MainActivity.class);
        // The id the app stored must match the one the push client reports, and must not be empty.
        assertEquals(JPushInterface.getRegistrationID(context()), PreferenceStore.getInstance(context()).getRegistrationId());
        assertFalse(PreferenceStore.getInstance(context()).getRegistrationId().isEmpty());
        push("比赛明天开始", "{\"match_id\":\"1\"}");
        assertEquals("提示 比赛明天开始", alertOn(activity));
    }

    @Test
    public void aMessageShowsAnAlertOnTheWebPageScreen() {
        RealActivity activity = start(RealActivity.class, new Intent(context(), RealActivity.class)
                .putExtra("url", server.baseUrl() + "/web/index.html"));
        // Empty extras still produce the alert.
        push("拍卖即将结束", "");
        assertEquals("提示 拍卖即将结束", alertOn(activity));
    }

    @Test
    public void anOpenedNotificationStartsMainActivityWithItsAlert() {
        Intent opened = new Intent("cn.jpush.android.intent.NOTIFICATION_OPENED")
                .putExtra("cn.jpush.android.NOTIFICATION_CONTENT_TITLE", "赛事")
                .putExtra("cn.jpush.android.ALERT", "您报名的比赛已通过审核");
        context().sendBroadcast(opened);
        shadowOf(Looper.getMainLooper()).idle();
        // The receiver starts MainActivity from the application context, so the started intent is
        // read from the application's shadow.
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), started.getComponent().getClassName());
        // Starting MainActivity with that intent lets it show the notification's alert itself.
        MainActivity activity = start(MainActivity.class, started);
        assertEquals("提示 您报名的比赛已通过审核", alertOn(activity));
    }

    @Test
    public void messagesGoOnlyToTheScreenInFrontWithExtrasOnlyWhenANonEmptyJsonObject() {
        List<Intent> got = new ArrayList<>();
        IntentFilter filter = new IntentFilter("MAIN.MESSAGE_RECEIVED_ACTION");
        filter.addAction("REAL.MESSAGE_RECEIVED_ACTION");
        LocalBroadcastManager.getInstance(context()).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                got.add(intent);
            }
        }, filter);

        push("无人接收", "{\"a\":1}");
        // With no screen in front, the message is not forwarded at all.
        assertEquals(0, got.size());

        MainActivity.isForeground = true;
        push("一", "{\"a\":1}");
        push("二", "{}");
        push("三", "不是JSON");
        push("四", "[1]");
        push("五", null);
        MainActivity.isForeground = false;
        RealActivity.resumed = true;
        push("六", "{\"b\":2}");

        assertEquals(6, got.size());
        // Only a non-empty JSON object is passed on as extras: {}, non-JSON text, a JSON array and
        // null all arrive as null.
        String[] extras = {"{\"a\":1}", null, null, null, null, "{\"b\":2}"};
        for (int i = 0; i < 6; i++) {
            // The first five go to the MAIN action while MainActivity is in front; the sixth goes
            // to REAL once only RealActivity is marked resumed.
            assertEquals(i < 5 ? "MAIN.MESSAGE_RECEIVED_ACTION" : "REAL.MESSAGE_RECEIVED_ACTION", got.get(i).getAction());
            assertEquals(extras[i], got.get(i).getStringExtra("extras"));
        }
        assertEquals("六", got.get(5).getStringExtra("message"));
    }
}
