/*
 * Tests the web-page screen. It loads the url extra into a WebView nested inside web_layout. The
 * back key first steps back through the WebView history; at the start of the history one press
 * shows an exit toast and a second press finishes the screen. The test pushes history entries
 * itself so that canGoBack has something to report.
 */
package com.calnenor.match.activity.real;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.calnenor.match.AppTest;
import com.calnenor.match.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class RealActivityTest extends AppTest {

    @Test
    public void showsThePageAtUrlAndBackGoesBackInItsHistoryFirst() throws Exception {
        String url = server.baseUrl() + "/web/index.html";
        // Confirms that the stub server really serves the page before the screen is pointed at it.
        assertTrue(call("GET", "/web/index.html", null, null).contains("客服QQ：800012345"));
        RealActivity activity = start(RealActivity.class, new Intent(context(), RealActivity.class).putExtra("url", url));
        ViewGroup frame = (ViewGroup) ((ViewGroup) activity.findViewById(R.id.web_layout)).getChildAt(0);
        WebView web = (WebView) frame.getChildAt(0);
        assertEquals(url, shadowOf(web).getLastLoadedUrl());
        // Pushing the start URL as well gives the history two entries once the anchor is followed,
        // so the first back has somewhere to return to.
        shadowOf(web).pushEntryToHistory(url);

        web.loadUrl(url + "#rules"); // a link followed inside the page
        shadowOf(web).pushEntryToHistory(url + "#rules");
        back(activity);
        assertEquals(url, web.getUrl());
        assertFalse(activity.isFinishing());
        // At the first history entry, back no longer navigates; it only shows the exit toast and
        // keeps the screen open.
        back(activity);
        assertEquals("再按一次退出APP", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
        back(activity);
        assertTrue(activity.isFinishing());
    }

    private static void back(RealActivity activity) {
        // Sends only ACTION_DOWN, which is all the screen needs to react to back.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
    }
}
