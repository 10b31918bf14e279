package com.calnenor.match.activity.set;

import android.app.Activity;

/**
 * 占位：页面内容待做
 */
public class SetActivity extends Activity {
}
