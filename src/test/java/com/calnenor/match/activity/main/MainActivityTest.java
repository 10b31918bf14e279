package com.calnenor.match.activity.main;

import static org.junit.Assert.assertTrue;

import com.calnenor.match.AppTest;

import org.junit.Test;

public class MainActivityTest extends AppTest {

    @Test
    public void startShowsTheMatchTabFilledFromTheServer() {
        MainActivity activity = start(MainActivity.class);
        waitFor("the match list", () -> screen(activity).contains("福州鼓楼篮球邀请赛"));
        assertTrue(screen(activity).contains("报名中"));
    }
}
