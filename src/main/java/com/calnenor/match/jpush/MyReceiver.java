/*
 * Handles JPush broadcasts by action. Every intent is first logged with all its extras. Custom
 * messages are forwarded by local broadcast to MainActivity and RealActivity when those screens
 * report they are showing. A tapped notification opens MainActivity, and other actions are only
 * logged. Any exception thrown while handling is swallowed.
 */
package com.calnenor.match.jpush;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;

import com.calnenor.match.activity.main.MainActivity;
import com.calnenor.match.activity.real.RealActivity;

import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class MyReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // Any exception here, including one from an intent with no extras bundle, ends handling
        // with nothing logged.
        try {
            Bundle bundle = intent.getExtras();
            Logger.debug("JIGUANG-Example", "[MyReceiver]1 onReceive - " + intent.getAction() + ", extras: " + buildExtrasString(bundle));
            String message;
            if ("cn.jpush.android.intent.REGISTRATION".equals(intent.getAction())) {
                String regId = bundle.getString("cn.jpush.android.REGISTRATION_ID");
                message = "[MyReceiver]2 接收Registration Id : " + regId;
            } else if ("cn.jpush.android.intent.MESSAGE_RECEIVED".equals(intent.getAction())) {
                // A custom message returns after forwarding, so it skips the shared debug log at
                // the end.
                message = "[MyReceiver]3 接收到推送下来的自定义消息: " + bundle.getString("cn.jpush.android.MESSAGE");
                Logger.debug("JIGUANG-Example", message);
                forwardMessage(context, bundle);
                return;
            } else if ("cn.jpush.android.intent.NOTIFICATION_RECEIVED".equals(intent.getAction())) {
                message = "[MyReceiver]4 接收到推送下来的通知";
                Logger.debug("JIGUANG-Example", message);
                int notifactionId = bundle.getInt("cn.jpush.android.NOTIFICATION_ID");
                message = "[MyReceiver]5 接收到推送下来的通知的ID: " + notifactionId;
            } else if ("cn.jpush.android.intent.NOTIFICATION_OPENED".equals(intent.getAction())) {
                message = "[MyReceiver]6 用户点击打开了通知";
                Logger.debug("JIGUANG-Example", message);
                //打开自定义的Activity
                Intent i = new Intent(context, MainActivity.class);
                i.putExtras(bundle);
                // FLAG_ACTIVITY_NEW_TASK is required because a receiver's context is not an
                // Activity. CLEAR_TOP reuses an existing MainActivity and closes the screens above
                // it.
                i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                context.startActivity(i);
                return;
            } else if ("cn.jpush.android.intent.ACTION_RICHPUSH_CALLBACK".equals(intent.getAction())) {
                message = "[MyReceiver]7 用户收到到RICH PUSH CALLBACK: " + bundle.getString("cn.jpush.android.EXTRA");
            } else if ("cn.jpush.android.intent.CONNECTION".equals(intent.getAction())) {
                // The connection state defaults to false when the extra is absent.
                boolean connected = intent.getBooleanExtra("cn.jpush.android.CONNECTION_CHANGE", false);
                message = "[MyReceiver]8" + intent.getAction() + " connected state change to " + connected;
                Logger.warn("JIGUANG-Example", message);
                return;
            } else {
                message = "[MyReceiver]9 Unhandled intent - " + intent.getAction();
            }

            // This shared log runs for the registration, notification-received, rich-push and
            // unhandled branches.
            Logger.debug("JIGUANG-Example", message);
        } catch (Exception ignored) {
        }

    }

    // 拼接所有的 intent extra 数据
    private static String buildExtrasString(Bundle bundle) {
        StringBuilder sb = new StringBuilder();
        // The notification id and connection flag are stored as int and boolean, so they are read
        // with typed getters; the other keys are read as strings.
        for (String key : bundle.keySet()) {
            if (key.equals("cn.jpush.android.NOTIFICATION_ID")) {
                sb.append("\nkey:").append(key).append(", value:").append(bundle.getInt(key));
            } else if (key.equals("cn.jpush.android.CONNECTION_CHANGE")) {
                sb.append("\nkey:").append(key).append(", value:").append(bundle.getBoolean(key));
            } else if (key.equals("cn.jpush.android.EXTRA")) {
                // An empty EXTRA adds nothing to the log text and only logs a note.
                if (TextUtils.isEmpty(bundle.getString("cn.jpush.android.EXTRA"))) {
                    Logger.info("JIGUANG-Example", "This message has no Extra data");
                    continue;
                }
                try {
                    JSONObject json = new JSONObject(bundle.getString("cn.jpush.android.EXTRA"));
                    Iterator<String> it = json.keys();
                    // Each JSON key becomes its own line, e.g. {"a":"1","b":"2"} gives two lines
                    // like "key:cn.jpush.android.EXTRA, value: [a - 1]".
                    while (it.hasNext()) {
                        String myKey = it.next();
                        sb.append("\nkey:" + key + ", value: [" + myKey + " - " + json.optString(myKey) + "]");
                    }
                } catch (JSONException e) {
                    // Malformed EXTRA JSON is logged as an error and adds no lines.
                    Logger.error("JIGUANG-Example", "Get message extra JSON error!");
                }
            } else {
                sb.append("\nkey:").append(key).append(", value:").append(bundle.getString(key));
            }
        }
        return sb.toString();
    }

    //send msg to MainActivity and RealActivity
    private void forwardMessage(Context context, Bundle bundle) {
        // The two static flags are checked separately, so both screens get the message when both
        // are set.
        if (MainActivity.isForeground) {
            String message = bundle.getString("cn.jpush.android.MESSAGE");
            String extras = bundle.getString("cn.jpush.android.EXTRA");
            Intent msgIntent = new Intent("MAIN.MESSAGE_RECEIVED_ACTION");
            msgIntent.putExtra("message", message);
            // Extras are attached only when they parse to a JSON object with at least one key;
            // "{}" or malformed text leaves them out.
            if (!PushUtil.isEmpty(extras)) {
                try {
                    JSONObject extraJson = new JSONObject(extras);
                    if (extraJson.length() > 0) {
                        msgIntent.putExtra("extras", extras);
                    }
                } catch (JSONException e) {

                }

            }
            // A local broadcast reaches only receivers registered inside this app, under the MAIN
            // action name.
            LocalBroadcastManager.getInstance(context).sendBroadcast(msgIntent);
        }

        if (RealActivity.resumed) {
            String message = bundle.getString("cn.jpush.android.MESSAGE");
            String extras = bundle.getString("cn.jpush.android.EXTRA");
            // The same payload goes out under the REAL action for RealActivity's receiver.
            Intent msgIntent = new Intent("REAL.MESSAGE_RECEIVED_ACTION");
            msgIntent.putExtra("message", message);
            if (!PushUtil.isEmpty(extras)) {
                try {
                    JSONObject extraJson = new JSONObject(extras);
                    if (extraJson.length() > 0) {
                        msgIntent.putExtra("extras", extras);
                    }
                } catch (JSONException e) {

                }

            }
            LocalBroadcastManager.getInstance(context).sendBroadcast(msgIntent);
        }
    }


}
