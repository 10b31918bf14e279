/*
 * Tests the settings screen reached from the my tab's settings icon. While logged in, it shows the
 * version and a logout button. Logout finishes the screen, clears the login in UserManager and
 * empties the stored user in PreferenceStore. After a pause and resume, the my tab shows the
 * logged-out prompt, and a fresh settings screen has no logout row.
 */
package com.calnenor.match.activity.set;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.calnenor.match.AppTest;
import com.calnenor.match.R;
import com.calnenor.match.activity.main.MainActivity;
import com.calnenor.match.common.PreferenceStore;
import com.calnenor.match.common.UserManager;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;

public class SetActivityTest extends AppTest {

    @Test
    public void settingsShowTheVersionAndLogOut() throws Exception {
        login("13000000000");
        ActivityController<MainActivity> main = myTab();
        waitFor("the profile", () -> screen(main.get()).contains("小林"));
        main.get().findViewById(R.id.iv_set).performClick();
        assertEquals(SetActivity.class.getName(), shadowOf(main.get()).getNextStartedActivity().getComponent().getClassName());
        SetActivity screen = start(SetActivity.class);
        // The screen text joins the visible labels with " | ", so this compares the whole screen
        // at once.
        assertEquals("设置 | 当前版本 | 1.0 | 退出登录", screen(screen));
        screen.findViewById(R.id.btn_logout).performClick();
        assertTrue(screen.isFinishing());
        assertFalse(UserManager.getInstance().isLogin());
        assertEquals("", PreferenceStore.getInstance(context()).getUser());
        // Pausing and resuming the main screen gives it the chance to redraw the my tab for the
        // logged-out state the wait expects.
        main.pause().resume();
        waitFor("the logged-out my tab", () -> screen(main.get()).contains("请先登录"));
        assertEquals("设置 | 当前版本 | 1.0", screen(start(SetActivity.class)));
    }
}
