/*
 * Gives the push callbacks one shared object. Each of its four methods writes a single info line
 * under TAG with the message's text, and the context argument is not read.
 */
package com.calnenor.match.jpush;

import android.content.Context;

import cn.jpush.android.api.JPushMessage;

/**
 * 标签、别名、手机号操作的结果，只记日志
 */
public class TagAliasOperatorHelper {

    /**
     * All four callbacks use one tag, so their lines can be filtered together.
     */
    private static final String TAG = "JIGUANG-TagAliasHelper";

    /**
     * Created on the first getInstance call and reused afterwards.
     */
    private static TagAliasOperatorHelper instance;

    public static TagAliasOperatorHelper getInstance() {
        if (instance == null) {
            instance = new TagAliasOperatorHelper();
        }
        return instance;
    }

    public void onTagOperatorResult(Context context, JPushMessage jPushMessage) {
        Logger.info(TAG, "onTagOperatorResult: " + jPushMessage);
    }

    public void onCheckTagOperatorResult(Context context, JPushMessage jPushMessage) {
        Logger.info(TAG, "onCheckTagOperatorResult: " + jPushMessage);
    }

    public void onAliasOperatorResult(Context context, JPushMessage jPushMessage) {
        Logger.info(TAG, "onAliasOperatorResult: " + jPushMessage);
    }

    public void onMobileNumberOperatorResult(Context context, JPushMessage jPushMessage) {
        Logger.info(TAG, "onMobileNumberOperatorResult: " + jPushMessage);
    }
}
