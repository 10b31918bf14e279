package com.calnenor.match.activity.main;

import static org.junit.Assert.assertTrue;

import com.calnenor.match.AppTest;
import com.calnenor.match.request.Api;

import org.junit.Test;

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
        System.clearProperty("match.server");
        assertTrue(Api.host().startsWith("https://"));
    }
}
