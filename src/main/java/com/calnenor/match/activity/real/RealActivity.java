/*
 * Shows a full-screen web page from the "url" intent extra and pops alert dialogs for push-style
 * messages. Messages reach it in two ways: in the launching intent's extras, checked once in
 * onCreate, or as local broadcasts caught by the inner receiver while the activity is alive.
 * Lifecycle callbacks are forwarded to the web component, and a static flag records whether any
 * instance is currently resumed. The back key goes to the web component first, then to a two-press
 * exit check.
 */
package com.calnenor.match.activity.real;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.KeyEvent;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.calnenor.match.R;
import com.calnenor.match.dialog.AlertDialogHelper;
import com.calnenor.match.dialog.AlertListener;
import com.just.agentweb.AgentWeb;

public class RealActivity extends Activity {

    /**
     * Starting at 0 makes the first back press always show the toast, since the current time minus
     * 0 exceeds 2000.
     */
    private long lastBackPressTime = 0;
    private String url;
    private LinearLayout webLayout;
    private AgentWeb agentWeb;
    /**
     * Static, so it is shared across instances and reflects whichever instance paused or resumed
     * most recently.
     */
    public static boolean resumed = false;
    /**
     * Set in onCreate and read by the receiver, which uses it as the dialog's context.
     */
    private MessageReceiver messageReceiver; private Activity activity;

    public class MessageReceiver extends BroadcastReceiver {


        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                // Only this action is handled; other broadcasts reaching the receiver are ignored.
                if ("REAL.MESSAGE_RECEIVED_ACTION".equals(intent.getAction())) {
                    intent.getStringExtra("title");
                    String message = intent.getStringExtra("message");
                    intent.getStringExtra("extras");
                    AlertDialogHelper  alertDialog = new AlertDialogHelper();
                    alertDialog.setListener(new AlertListener() {
                        @Override
                        public void onConfirm() {

                        }

                        @Override
                        public void onCancel() {

                        }
                    });
                    alertDialog.showAlert(activity,"提示",message,"取消","确定");
                }
            } catch (Exception e){
                e.printStackTrace();
            }
        }
    }

    public void registerMessageReceiver() {
        messageReceiver = new MessageReceiver();
        IntentFilter filter = new IntentFilter();
        // Registered through the local broadcast manager, so only broadcasts sent within this app
        // through that manager reach the receiver.
        filter.setPriority(IntentFilter.SYSTEM_HIGH_PRIORITY);
        filter.addAction("REAL.MESSAGE_RECEIVED_ACTION");
        LocalBroadcastManager.getInstance(this).registerReceiver(messageReceiver, filter);
    }

    public void handleBackPress() {
        // Example: a press at 10000 ms shows the toast and stores 10000; a press at 11500 gives
        // 1500, not over 2000, so the activity finishes; a press at 12500 instead gives 2500 and
        // shows the toast again.
        if (System.currentTimeMillis() - lastBackPressTime > 2000) {
            Toast.makeText(getApplicationContext(), "再按一次退出APP", Toast.LENGTH_SHORT).show();
            lastBackPressTime = System.currentTimeMillis();
        } else {
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_real);
        Intent myintent = getIntent();
        url = myintent.getStringExtra("url");
        webLayout = (LinearLayout) findViewById(R.id.web_layout);
        // Builds the web view inside web_layout, filling it both ways, with the default progress
        // indicator, and starts loading url right away.
        agentWeb = AgentWeb.with(this)
                .setAgentWebParent(webLayout, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT))
                .useDefaultIndicator()
                .createAgentWeb()
                .ready()
                .go(url);
        // Lets pages use their viewport width and start zoomed out so the whole page fits the
        // screen.
        agentWeb.getAgentWebSettings().getWebSettings().setUseWideViewPort(true);
        agentWeb.getAgentWebSettings().getWebSettings().setLoadWithOverviewMode(true);
        activity=this;
        if(myintent!=null){
            Intent intent = getIntent();
            Bundle bundle = intent.getExtras();
            if(bundle!=null){
                bundle.getString("cn.jpush.android.NOTIFICATION_CONTENT_TITLE");
                // A dialog is shown only when the launching extras carry alert text; the title and
                // extra entries are read but not used.
                String content = bundle.getString("cn.jpush.android.ALERT");
                bundle.getString("cn.jpush.android.EXTRA");
                if(content!=null){
                    AlertDialogHelper  alertDialog = new AlertDialogHelper();
                    alertDialog.showAlert(activity,"提示",content,"取消","确定");

                }
            }
        }
        // Registered last, once activity is set; onDestroy unregisters the same receiver instance.
        registerMessageReceiver();
    }

    @Override
    protected void onDestroy() {
        agentWeb.getWebLifeCycle().onDestroy();
        LocalBroadcastManager.getInstance(this).unregisterReceiver(messageReceiver);
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The web component gets the key first and, if it consumes it, the activity does nothing
        // more.
        if (agentWeb.handleKeyEvent(keyCode, event)) {
            return true;
        } else {
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                handleBackPress();
                return false;
            }

        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onPause() {
        resumed = false;
        agentWeb.getWebLifeCycle().onPause();
        super.onPause();
    }

    @Override
    protected void onResume() {
        resumed = true;
        agentWeb.getWebLifeCycle().onResume();
        super.onResume();
    }
}
