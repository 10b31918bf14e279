// Stand-in for the JPush client's cn.jpush.android.service.JPushMessageReceiver: a BroadcastReceiver
// whose operation-result callbacks an app overrides. The stand-in runs no push service, so it
// receives nothing by itself and the callbacks do nothing here.
package cn.jpush.android.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import cn.jpush.android.api.JPushMessage;

public class JPushMessageReceiver extends BroadcastReceiver {

    /**
     * Empty here; JPush's dispatches results to the callbacks below.
     */
    @Override
    public void onReceive(Context context, Intent intent) {
    }

    public void onTagOperatorResult(Context context, JPushMessage jPushMessage) {
    }

    public void onCheckTagOperatorResult(Context context, JPushMessage jPushMessage) {
    }

    public void onAliasOperatorResult(Context context, JPushMessage jPushMessage) {
    }

    public void onMobileNumberOperatorResult(Context context, JPushMessage jPushMessage) {
    }
}
