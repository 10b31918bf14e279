/*
 * Checks the new-team form: the create button stays disabled until all six text fields hold text
 * and an uploaded picture has come back, and it follows later edits. A second test stops the test
 * server so that both the create request and a later picture upload fail; each failure adds one
 * toast and leaves the form open and usable.
 */
package com.calnenor.match.activity.team;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.calnenor.match.AppTest;
import com.calnenor.match.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;


public class TeamNewActivityTest extends AppTest {

    @Test
    public void createStaysDisabledWhileAFieldIsEmpty() throws Exception {
        login("13800000007");
        TeamNewActivity form = start(TeamNewActivity.class);
        // All six text fields of the form; the button is expected to need every one of them.
        int[] fields = {R.id.ed_name, R.id.ed_contact, R.id.ed_phone, R.id.ed_wechat, R.id.ed_qq, R.id.ed_email};
        // The check runs before each field is filled, so every partly filled state, from none up
        // to five of six, is covered.
        for (int field : fields) {
            assertFalse(form.findViewById(R.id.tv_action).isEnabled());
            ((EditText) form.findViewById(field)).setText("1");
        }
        // every text filled, no picture yet
        assertFalse(form.findViewById(R.id.tv_action).isEnabled());
        // Tapping the thumbnail opens the picture chooser that pickPicture answers. Only after the
        // upload returns does the button enable, hence the wait.
        form.findViewById(R.id.img_thumb).performClick();
        pickPicture(form);
        waitFor("the uploaded picture", () -> form.findViewById(R.id.tv_action).isEnabled());
        ((EditText) form.findViewById(R.id.ed_qq)).setText("");
        assertFalse(form.findViewById(R.id.tv_action).isEnabled());
        ((EditText) form.findViewById(R.id.ed_qq)).setText("108888");
        assertTrue(form.findViewById(R.id.tv_action).isEnabled());
    }

    @Test
    public void aFailedCreationOrUploadKeepsTheForm() throws Exception {
        login("13800000007");
        TeamNewActivity form = start(TeamNewActivity.class);
        for (int field : new int[]{R.id.ed_name, R.id.ed_contact, R.id.ed_phone, R.id.ed_wechat, R.id.ed_qq, R.id.ed_email}) {
            type(form, field, "1");
        }
        form.findViewById(R.id.img_thumb).performClick();
        pickPicture(form);
        waitFor("the uploaded picture", () -> form.findViewById(R.id.tv_action).isEnabled());
        // Baseline toast count, so the failures below can be counted as toasts added since this
        // point.
        int toasts = ShadowToast.shownToastCount();
        // With the server stopped, the create request and the later upload can only fail.
        server.stop();
        form.findViewById(R.id.tv_action).performClick();
        // Creating first asks for confirmation in an alert; nothing is sent until it is confirmed.
        confirmLatestAlert();
        waitFor("the failed creation", () -> ShadowToast.shownToastCount() > toasts);
        assertFalse(form.isFinishing());
        form.findViewById(R.id.img_thumb).performClick();
        pickPicture(form);
        // The failed upload adds a second toast, toasts + 1. The button stays enabled because the
        // earlier picture is kept.
        waitFor("the failed upload", () -> ShadowToast.shownToastCount() > toasts + 1);
        assertTrue(form.findViewById(R.id.tv_action).isEnabled());
    }
}
