/*
 * Checks that the service QQ and WeChat set on the test server reach the contact screen: the main
 * screen fetches the settings into PreferenceStore, the my tab's contact row opens
 * ContactActivity, and that screen shows both values and closes on back.
 */
package com.calnenor.match.activity.my;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.calnenor.match.AppTest;
import com.calnenor.match.R;
import com.calnenor.match.activity.main.MainActivity;
import com.calnenor.match.common.PreferenceStore;

import org.junit.Test;

public class ContactActivityTest extends AppTest {

    @Test
    public void contactShowsTheServiceQqAndWechatFromTheServer() throws Exception {
        server.qq = "10086123";
        server.wechat = "saishi_kefu";
        login("13000000000");
        MainActivity main = start(MainActivity.class);
        grantPermissions(main);
        // The values must be in PreferenceStore before the contact screen is opened.
        waitFor("the settings", () -> PreferenceStore.getInstance(context()).getQq().equals("10086123"));
        main.myLayout.performClick();
        // Runs the queued switch to the my tab before its contact row is tapped.
        shadowOf(main.getMainLooper()).idle();
        main.findViewById(R.id.ll_contact).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(ContactActivity.class.getName(), intent.getComponent().getClassName());

        ContactActivity contact = start(ContactActivity.class, intent);
        assertTrue(screen(contact), screen(contact).contains("联系我们 | 客服QQ | 10086123 | 客服微信 | saishi_kefu"));
        contact.findViewById(R.id.iv_back).performClick();
        assertTrue(contact.isFinishing());
    }
}
