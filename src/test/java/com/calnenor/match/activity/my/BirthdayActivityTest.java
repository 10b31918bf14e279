/*
 * Tests the birthday screen. Picking a date through its date dialog updates both the date and its
 * zodiac sign, and confirming saves the birthday on the server; the my tab shows it after
 * resuming. A save that gets no answer from the server shows a toast and leaves the screen open.
 */
package com.calnenor.match.activity.my;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.widget.TextView;

import com.calnenor.match.AppTest;
import com.calnenor.match.R;
import com.calnenor.match.activity.main.MainActivity;
import com.calnenor.match.mode.UserInfo;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class BirthdayActivityTest extends AppTest {

    /**
     * Joins the date text and the zodiac text with a space, for example "1992-05-18 金牛座".
     */
    private static String shown(BirthdayActivity screen) {
        return ((TextView) screen.findViewById(R.id.tv_birth)).getText() + " " + ((TextView) screen.findViewById(R.id.tv_zodiac)).getText();
    }

    /**
     * The month is 0-based as in DatePicker, so (1990, 0, 19) is January 19. Idling the main
     * looper runs the work queued by the confirm click before the texts are read.
     */
    private String pick(BirthdayActivity screen, int year, int month, int day) {
        screen.findViewById(R.id.tv_birth).performClick();
        DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
        dialog.updateDate(year, month, day);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return shown(screen);
    }

    @Test
    public void birthdayIsPickedWithItsZodiacSavedAndShownOnTheMyTab() throws Exception {
        UserInfo me = login("13000000000");
        ActivityController<MainActivity> main = myTab();
        TextView birth = main.get().findViewById(R.id.tv_birth);
        // The my tab must show the stored profile before its birthday row is tapped.
        waitFor("the profile", () -> birth.getText().toString().equals("1992-05-18"));
        birth.performClick();
        assertEquals(BirthdayActivity.class.getName(), shadowOf(main.get()).getNextStartedActivity().getComponent().getClassName());
        BirthdayActivity screen = start(BirthdayActivity.class);
        assertEquals("1992-05-18 金牛座", shown(screen));
        // January 19 and 20 fall on either side of a zodiac boundary: 摩羯座, then 水瓶座.
        assertEquals("1990-01-19 摩羯座", pick(screen, 1990, 0, 19));
        assertEquals("1990-01-20 水瓶座", pick(screen, 1990, 0, 20));
        screen.findViewById(R.id.btn_confirm).performClick();
        waitFor("the birthday saved", screen::isFinishing);
        JSONObject member = new JSONObject(call("GET", "/v3/member/1/info", me.getJwt(), null)).getJSONObject("result").getJSONObject("data");
        assertEquals("1990-01-20", member.getString("birth"));
        // Pausing and resuming the main screen makes the my tab reload the profile.
        main.pause().resume();
        waitFor("the new birthday on the my tab", () -> birth.getText().toString().equals("1990-01-20"));
    }

    @Test
    public void aBirthdayThatGetsNoAnswerShowsAMessageAndStays() throws Exception {
        login("13000000000");
        BirthdayActivity screen = start(BirthdayActivity.class);
        pick(screen, 1990, 0, 20);
        server.stop();
        click(screen.findViewById(R.id.btn_confirm));
        waitFor("the failure", () -> ShadowToast.getLatestToast() != null);
        assertFalse(screen.isFinishing());
    }
}
