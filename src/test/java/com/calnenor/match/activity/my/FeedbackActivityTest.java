/*
 * Tests the feedback screen against the test server. Empty text is refused with a toast and
 * nothing is stored. Filled text is stored with the sender's member id and closes the screen. A
 * send that gets no answer from the server shows a toast and leaves the screen open.
 */
package com.calnenor.match.activity.my;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import com.calnenor.match.AppTest;
import com.calnenor.match.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.List;
import java.util.Map;

public class FeedbackActivityTest extends AppTest {

    /**
     * Reads the server's stored feedback through reflection, first on its private store field and
     * then on that object's feedback field. Each entry maps a stored field name, such as content
     * or member_id, to its value.
     */
    @SuppressWarnings("unchecked")
    private List<Map<String, Object>> storedFeedback() throws Exception {
        Field store = server.getClass().getDeclaredField("store");
        store.setAccessible(true);
        Object s = store.get(server);
        Field feedback = s.getClass().getDeclaredField("feedback");
        feedback.setAccessible(true);
        return (List<Map<String, Object>>) feedback.get(s);
    }

    @Test
    public void emptyFeedbackIsRefusedAndSentFeedbackIsStored() throws Exception {
        login("13800000001");
        FeedbackActivity screen = start(FeedbackActivity.class);
        screen.findViewById(R.id.btn_confirm).performClick();
        assertEquals("请先输入内容", ShadowToast.getTextOfLatestToast());
        // The empty check runs before any request is made, so the store stays empty.
        assertTrue(storedFeedback().isEmpty());

        waitFor("the button clickable again", () -> true);
        ((EditText) screen.findViewById(R.id.ed_content)).setText("希望多办羽毛球赛");
        screen.findViewById(R.id.btn_confirm).performClick();
        waitFor("the feedback sent", screen::isFinishing);
        assertEquals("提交成功！", ShadowToast.getTextOfLatestToast());
        assertEquals("希望多办羽毛球赛", storedFeedback().get(0).get("content"));
        // On the test server, 13800000001 is member 2.
        assertEquals(2, storedFeedback().get(0).get("member_id"));
    }

    @Test
    public void feedbackThatGetsNoAnswerShowsAMessageAndStays() throws Exception {
        login("13800000001");
        FeedbackActivity screen = start(FeedbackActivity.class);
        server.stop();
        type(screen, R.id.ed_content, "希望多办羽毛球赛");
        click(screen.findViewById(R.id.btn_confirm));
        waitFor("the failure", () -> ShadowToast.getLatestToast() != null);
        assertFalse(screen.isFinishing());
    }
}
