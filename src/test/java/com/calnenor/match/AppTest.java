package com.calnenor.match;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.calnenor.match.activity.main.MainActivity;
import butterknife.internal.DebouncingOnClickListener;

import com.calnenor.match.common.PreferenceStore;
import com.calnenor.match.common.UserManager;
import com.calnenor.match.mode.UserInfo;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Scanner;
import java.util.function.BooleanSupplier;

import stubserver.StubServer;

/**
 * Base of the app's tests: each test gets a fresh stand-in server (seed data) on a free port, the
 * app's server setting pointing at it, and a logged-out app.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    protected StubServer server;

    @Before
    public void startServer() throws Exception {
        server = StubServer.start(0);
        System.setProperty("match.server", server.baseUrl());
        // UserManager is shared across tests, so a member logged in by an earlier test would
        // otherwise leak in.
        UserManager.getInstance().setUserInfo(new UserInfo());
        // Dropping the cached PreferenceStore makes the next getInstance build one on this test's
        // fresh preferences, not a previous test's.
        Field store = PreferenceStore.class.getDeclaredField("instance");
        store.setAccessible(true);
        store.set(null, null);
        // ButterKnife drops a click until the looper has run after the last one; a test can end before that
        Field clicks = DebouncingOnClickListener.class.getDeclaredField("enabled");
        clicks.setAccessible(true);
        clicks.set(null, true);
    }

    @After
    public void stopServer() {
        server.stop();
    }

    protected Context context() {
        return RuntimeEnvironment.getApplication();
    }

    /** Runs the main looper until cond holds: the app's requests answer on other threads. */
    protected void waitFor(String what, BooleanSupplier cond) {
        // One 15 s limit for the whole wait, however many rounds it takes.
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            // Each round moves the looper's clock 20 ms, so posted work and timers run before cond
            // is checked; cond may already hold on the first round.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            if (cond.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                // fail throws, which is the only way out of the loop besides cond holding.
                fail("timed out waiting for " + what);
            }
            try {
                // A real sleep gives the request threads time to answer between rounds.
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    protected <T extends Activity> T start(Class<T> type) {
        return start(type, new Intent(context(), type));
    }

    protected <T extends Activity> T start(Class<T> type, Intent intent) {
        // setup() takes the screen through create, start, resume and visible, as a launch does.
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        return controller.get();
    }

    /** The main screen switched to the my tab; pause() and resume() its controller as when the user comes back. */
    protected ActivityController<MainActivity> myTab() {
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        main.get().findViewById(R.id.tab_my_layout).performClick();
        // Runs what the tab click posted before the caller reads the tab.
        shadowOf(Looper.getMainLooper()).idle();
        return main;
    }

    /** Clicks view as a tap does and lets the main looper run what the click posted. */
    protected void click(View view) {
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Every shown text under view, in order. */
    protected static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        collect(view, out);
        return out;
    }

    private static void collect(View view, List<String> out) {
        // Invisible and gone views are skipped together with everything under them.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Empty texts are left out, so only text a user would see is collected.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    protected static String screen(Activity activity) {
        // Tests match runs of neighbouring texts, e.g. "a | b", against this joined string.
        return String.join(" | ", texts(activity.getWindow().getDecorView()));
    }

    /** Presses the confirm button of the app's latest alert dialog. */
    protected void confirmLatestAlert() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.dailog_confirm_button).performClick();
    }

    /** Taps filter (once its popup is made) and then the choice at position in that popup; answers the choices. */
    protected List<String> choose(Activity screen, int filter, int position) {
        return choose(screen.getWindow().getDecorView(), filter, position);
    }

    /** As choose(Activity, ...), with the filter looked up under screen (e.g. one tab of the main screen). */
    protected List<String> choose(View screen, int filter, int position) {
        waitFor("the choices", () -> {
            // The click is repeated each round because the popup may only open once its choices
            // have loaded.
            screen.findViewById(filter).performClick();
            android.widget.PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
            return popup != null && popup.isShowing();
        });
        // Lets the list lay out its rows; findViewHolderForAdapterPosition gives null for a row
        // not laid out.
        shadowOf(Looper.getMainLooper()).idle();
        android.support.v7.widget.RecyclerView list = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()
                .getContentView().findViewById(R.id.rv_list);
        // Read before the click, which may close the popup.
        List<String> names = texts(list);
        list.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.rly_click).performClick();
        return names;
    }

    /** Answers the screen's latest permission request as the user granting it (closing the system's permission screen). */
    protected void grantPermissions(Activity activity) {
        // Takes the system's permission screen off the started list, so later checks see only what
        // the app starts.
        shadowOf(activity).getNextStartedActivity();
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        // A new int array is all zeros, and 0 is PackageManager.PERMISSION_GRANTED, so every
        // permission reads as granted.
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[request.requestedPermissions.length]);
    }

    /** Types text into the screen's field. */
    protected static void type(Activity screen, int field, String text) {
        ((TextView) screen.findViewById(field)).setText(text);
    }

    /** Answers the picture picker the screen just opened (ACTION_GET_CONTENT) with a picked PNG. */
    protected void pickPicture(Activity screen) throws Exception {
        ShadowActivity.IntentForResult picker = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, picker.intent.getAction());
        File png = new File(context().getCacheDir(), "picked.png");
        // The path is relative to the module directory, so tests must run from there.
        Files.copy(Paths.get("src/main/res/mipmap/icon_placeholder.png"), png.toPath(), StandardCopyOption.REPLACE_EXISTING);
        shadowOf(screen).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(png)));
    }

    /** Logs mobile in on the server and keeps the member as LoginActivity does. */
    protected UserInfo login(String mobile) throws Exception {
        call("GET", "/v3/common/verification?type=login&mobile=" + mobile, null, null);
        JSONObject data = new JSONObject(call("POST", "/v3/member/login", null,
                "device_type=2&registration_id=&mobile=" + mobile + "&verify=" + codeFor(mobile)))
                .getJSONObject("result").getJSONObject("data");
        // Saved as LoginActivity saves it, so a later start reads the same member back.
        PreferenceStore.getInstance(context()).setUser(data.toString());
        UserInfo user = new UserInfo();
        user.loadFromJson(data);
        UserManager.getInstance().setUserInfo(user);
        return user;
    }

    /** The login code the stand-in "sent" to mobile (its SMS is a log line). */
    @SuppressWarnings("unchecked")
    protected String codeFor(String mobile) throws Exception {
        Field store = StubServer.class.getDeclaredField("store");
        store.setAccessible(true);
        Object s = store.get(server);
        Field codes = s.getClass().getDeclaredField("codes");
        codes.setAccessible(true);
        // Null when no code was asked for that mobile.
        return ((Map<String, String>) codes.get(s)).get(mobile);
    }

    /** A request straight to the stand-in, as another client would send it; answers the body. */
    protected String call(String method, String path, String token, String form) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(server.baseUrl() + path).openConnection();
        c.setRequestMethod(method);
        if (token != null) {
            c.setRequestProperty("Authorization", token);
        }
        if (form != null) {
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            try (OutputStream out = c.getOutputStream()) {
                out.write(form.getBytes(StandardCharsets.UTF_8));
            }
        }
        // Answers of 400 and up are read from the error stream, so error bodies come back as text
        // instead of as an exception.
        try (InputStream in = c.getResponseCode() < 400 ? c.getInputStream() : c.getErrorStream();
             Scanner scanner = new Scanner(in, "UTF-8")) {
            // The "\\A" delimiter reads the whole body as one token; an empty body gives "".
            return scanner.useDelimiter("\\A").hasNext() ? scanner.next() : "";
        }
    }
}
