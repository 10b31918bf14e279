package com.calnenor.match.activity.my;

import android.app.Activity;

/**
 * 占位：页面内容待做
 */
public class BirthdayActivity extends Activity {
}
