/*
 * Starts the JPush SDK with the given context and saves the registration id it reports straight
 * afterwards into PreferenceStore.
 */
package com.calnenor.match.common;

import android.content.Context;

import cn.jpush.android.api.JPushInterface;

/**
 * 推送
 */
public class PushHelper {

    /**
     * 启动推送，并保存本机的 registration id（登录时发给服务器）。alias 未使用，唯一的调用方传 null。
     */
    public static void register(Context context, String alias) {
        JPushInterface.init(context);
        PreferenceStore.getInstance(context).setRegistrationId(JPushInterface.getRegistrationID(context));
    }
}
