/*
 * Runs the app's main screen: six bottom tabs that swap fragments inside one container, plus
 * startup work. onCreate restores the saved user, builds the tabs with match shown, registers for
 * push, requests storage permission and listens for local message broadcasts. The permission
 * result starts checkUpdate, whose server reply may call downloadUpdate, which writes update.apk
 * to internal storage and then hands it to installUpdate. The current tab is held in the fragment
 * fields and in the selected flags of each tab's layout, icon and text, which onClick keeps in
 * step. onResume and onPause flip the static isForeground flag for other code to read.
 */
package com.calnenor.match.activity.main;

import android.Manifest;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.FileProvider;
import android.support.v4.content.LocalBroadcastManager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.calnenor.match.R;
import com.calnenor.match.activity.real.RealActivity;
import com.calnenor.match.common.DateUtils;
import com.calnenor.match.common.PreferenceStore;
import com.calnenor.match.common.PushHelper;
import com.calnenor.match.common.UserManager;
import com.calnenor.match.dialog.AlertDialogHelper;
import com.calnenor.match.fragment.main.AuctionFragment;
import com.calnenor.match.fragment.main.LaunchFragment;
import com.calnenor.match.fragment.main.MatchFragment;
import com.calnenor.match.fragment.main.MyFragment;
import com.calnenor.match.fragment.main.PostFragment;
import com.calnenor.match.fragment.main.TeamFragment;
import com.calnenor.match.request.Api;
import com.calnenor.match.request.ParamBuilder;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.HttpGet;
import com.loopj.android.http.JsonHttpResponseHandler;

import cz.msebera.android.httpclient.Header;
import cz.msebera.android.httpclient.HttpEntity;
import cz.msebera.android.httpclient.client.HttpClient;
import cz.msebera.android.httpclient.impl.client.DefaultHttpClient;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.Arrays;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the click listener for all six tab layouts, and onClick dispatches on the view id.
 */
public class MainActivity extends FragmentActivity implements View.OnClickListener {

    /**
     * Set in initViews, and onClick relies on it, so taps are handled only after onCreate has run
     * initViews.
     */
    private FragmentManager fragmentManager;

    /**
     * Each tab fragment is created once in initViews and then reused. onClick adds it to
     * main_frame on the first visit and afterwards only hides or shows it, so its state survives
     * tab switches.
     */
    private AuctionFragment auctionFragment;

    private LaunchFragment launchFragment;

    private PostFragment postFragment;

    private MatchFragment matchFragment;

    private TeamFragment teamFragment;

    private MyFragment myFragment;

    /**
     * The selected flag of each layout is also the guard in onClick, which ignores a tap on the
     * layout that is already selected.
     */
    public LinearLayout auctionLayout;

    public LinearLayout launchLayout;

    public LinearLayout postLayout;

    public LinearLayout matchLayout;

    public LinearLayout teamLayout;

    public LinearLayout myLayout;

    /**
     * Icons and labels are switched together with their layout, so each tab shows one consistent
     * selected state.
     */
    private ImageView auctionIcon;

    private ImageView launchIcon;

    private ImageView postIcon;

    private ImageView matchIcon;

    private ImageView teamIcon;

    private ImageView myIcon;

    private TextView auctionText;

    private TextView launchText;

    private TextView postText;

    private TextView matchText;

    private TextView teamText;

    private TextView myText;

    /**
     * Set to this in onCreate. It is the Context for dialogs, preferences, files and the
     * FileProvider, including inside the async callbacks.
     */
    private Activity activity;

    /**
     * Static, so every instance shares it. It is true between onResume and onPause of whichever
     * instance changed it last.
     */
    public static boolean isForeground = false;

    /**
     * Created in registerMessageReceiver, and onDestroy unregisters this same instance.
     */
    private MessageReceiver messageReceiver;

    /**
     * Time in milliseconds of the back press that showed the exit hint. Because it starts at 0,
     * the first press always shows the hint.
     */
    private long lastBackPressTime = 0;

    /**
     * Downloads url into update.apk in the internal files directory behind a non-cancelable
     * horizontal progress dialog, then calls installUpdate if no exception was recorded. Progress
     * is counted in KiB. For a 5,242,880-byte entity the maximum is 5120, and after three full
     * 2048-byte reads the progress is 6144 / 1024 = 6.
     */
    private void downloadUpdate(final String url) {

        new AsyncTask<Object, Object, Object>() {

            // Stays empty on success, and the catch block overwrites it. A null exception message
            // also blocks the install, because null no longer equals the empty string checked in
            // onPostExecute.
            String errorMessage = "";

            private ProgressDialog progressDialog = null;

            @Override
            protected void onPreExecute() {
                // onPreExecute runs on the UI thread before doInBackground starts, so the dialog
                // exists before any progress is set.
                progressDialog = new ProgressDialog(activity);
                progressDialog.setCancelable(false);
                progressDialog.setTitle("正在更新中");
                progressDialog.setMessage("请等待");
                // 设置水平进度条样式
                progressDialog.setMax(0);
                progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
                progressDialog.show();
            }

            @Override
            protected Object doInBackground(Object... params) {

                try {
                    HttpGet httpGet = new HttpGet(url);
                    HttpClient httpClient = new DefaultHttpClient();

                    // The connect and socket timeouts are both 10 seconds, given in milliseconds
                    // under the client's string parameter keys.
                    httpClient.getParams().setParameter("http.connection.timeout", 10000);
                    httpClient.getParams().setParameter("http.socket.timeout", 10000);


                    HttpEntity httpEntity = httpClient.execute(httpGet).getEntity();
                    InputStream inputStream = httpEntity.getContent();


                    if (inputStream != null) {

                        // File joins the leading slash under getFilesDir, so this is the same path
                        // installUpdate reads. An existing update.apk is overwritten.
                        File file = new File(activity.getFilesDir(), "/update.apk");
                        FileOutputStream fileOutputStream = new FileOutputStream(file);


                        byte[] tmp = new byte[2048];
                        int len;
                        int i = 0;


                        // The total is in whole KiB, truncated, so an entity under 1024 bytes
                        // gives a maximum of 0.
                        int totalSize = (int) (httpEntity.getContentLength() / 1024);
                        progressDialog.setMax(totalSize);


                        // read returns -1 at end of stream, and i keeps the running byte count
                        // used for progress.
                        while ((len = inputStream.read(tmp)) != -1) {
                            fileOutputStream.write(tmp, 0, len);
                            i += len;


                            progressDialog.setProgress(i / 1024);
                        }

                        // Flushed and closed before onPostExecute runs, so the installer sees the
                        // complete file.
                        fileOutputStream.flush();
                        fileOutputStream.close();

                        inputStream.close();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    errorMessage = e.getMessage();
                    // A timeout is detected by searching the exception's string for that class
                    // name, and the message is then replaced with a short timeout text.
                    int index = e.toString().indexOf("SocketTimeoutException");
                    if (index != -1) {
                        errorMessage = "超时了";
                    }
                }
                // The return value is ignored, and success or failure reaches onPostExecute only
                // through errorMessage.
                return null;
            }

            @Override
            protected void onPostExecute(Object o) {
                // onPostExecute runs on the UI thread, so the dialog dismissal and installUpdate's
                // startActivity both happen there.
                progressDialog.cancel();
                if ("".equals(errorMessage)) {

                    // A failure in installUpdate, such as NameNotFoundException from the package
                    // lookup, is only logged.
                    try {
                        installUpdate();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }.execute();

    }

    /**
     * Creates the six fragments, binds each tab's layout, icon and text by id, marks match as the
     * current tab, puts the match fragment into main_frame and registers this activity for clicks.
     * It must run after setContentView, because the views are looked up on activity.
     */
    private void initViews() {
        auctionFragment = new AuctionFragment();
        auctionLayout = (LinearLayout) activity.findViewById(R.id.tab_auction_layout);
        auctionIcon = (ImageView) activity.findViewById(R.id.tab_auction_button);
        auctionText = (TextView) activity.findViewById(R.id.tab_auction_textview);

        launchFragment = new LaunchFragment();
        launchLayout = (LinearLayout) activity.findViewById(R.id.tab_launch_layout);
        launchIcon = (ImageView) activity.findViewById(R.id.tab_launch_button);
        launchText = (TextView) activity.findViewById(R.id.tab_launch_textview);

        postFragment = new PostFragment();
        postLayout = (LinearLayout) activity.findViewById(R.id.tab_post_layout);
        postIcon = (ImageView) activity.findViewById(R.id.tab_post_button);
        postText = (TextView) activity.findViewById(R.id.tab_post_textview);

        matchFragment = new MatchFragment();
        matchLayout = (LinearLayout) activity.findViewById(R.id.tab_match_layout);
        matchIcon = (ImageView) activity.findViewById(R.id.tab_match_button);
        matchText = (TextView) activity.findViewById(R.id.tab_match_textview);

        teamFragment = new TeamFragment();
        teamLayout = (LinearLayout) activity.findViewById(R.id.tab_team_layout);
        teamIcon = (ImageView) activity.findViewById(R.id.tab_team_button);
        teamText = (TextView) activity.findViewById(R.id.tab_team_textview);

        myFragment = new MyFragment();
        myLayout = (LinearLayout) activity.findViewById(R.id.tab_my_layout);
        myIcon = (ImageView) activity.findViewById(R.id.tab_my_button);
        myText = (TextView) activity.findViewById(R.id.tab_my_textview);
        auctionIcon.setSelected(false);
        launchIcon.setSelected(false);
        postIcon.setSelected(false);
        // Only the match icon and text start selected, not its layout, so the first tap on the
        // match tab still runs its case, which just shows the fragment again.
        matchIcon.setSelected(true);
        teamIcon.setSelected(false);
        myIcon.setSelected(false);
        auctionText.setSelected(false);
        launchText.setSelected(false);
        postText.setSelected(false);
        matchText.setSelected(true);
        teamText.setSelected(false);
        myText.setSelected(false);

        fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // replace clears whatever is in main_frame. The tag is the same one onClick uses if it
        // ever adds the match fragment.
        transaction.replace(R.id.main_frame, matchFragment, "five");
        // commitAllowingStateLoss goes through even after the state has been saved, and the change
        // is then not kept if the activity is restored.
        transaction.commitAllowingStateLoss();
        auctionLayout.setOnClickListener(this);
        launchLayout.setOnClickListener(this);
        postLayout.setOnClickListener(this);
        matchLayout.setOnClickListener(this);
        teamLayout.setOnClickListener(this);
        myLayout.setOnClickListener(this);
    }

    /**
     * Asks the server for app settings keyed by the package name. On errno 0 it parses result,
     * starts downloadUpdate when is_upgrade is 1, stores rflag, rurl, qq and wechat in
     * PreferenceStore, and opens RealActivity with the stored rurl when the stored rflag is 1.
     * Request failures are left to the superclass handler.
     */
    private void checkUpdate() {

        ParamBuilder builder = new ParamBuilder();
        String path = Api.host() + "/v3/app/redirect?app_id=" + getPackageName();
        AsyncHttpClient client = new AsyncHttpClient();
        client.get(path, builder.getParams(), new JsonHttpResponseHandler() {

            @Override
            public void onFailure(int statusCode,
                    Header[] headers,
                    Throwable throwable,
                    JSONObject response) {

                super.onFailure(statusCode, headers, throwable, response);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);

                DateUtils.logUrl(response.toString());
                // optInt returns 0 when errno is missing or not numeric, so a reply without errno
                // is treated as success.
                if (response.optInt("errno") == 0) {
                    try {
                        // optString gives the text of a nested object too, so result may arrive
                        // either as an object or as a JSON string. Text that does not parse
                        // throws, and the catch then skips every step below.
                        JSONObject result = new JSONObject(response.optString("result"));
                        if (result instanceof JSONObject && result.optInt("is_upgrade") == 1) {
                            String upgradeUrl = result.optString("upgrade");
                            // The download runs asynchronously, so the settings below are stored
                            // without waiting for it to finish.
                            downloadUpdate(upgradeUrl);
                        }
                        // Each successful reply overwrites all four settings. A missing key stores
                        // 0 or an empty string.
                        PreferenceStore.getInstance(activity).setRflag(result.optInt("rflag"));
                        PreferenceStore.getInstance(activity).setRurl(result.optString("rurl"));
                        PreferenceStore.getInstance(activity).setQq(result.optString("qq"));
                        PreferenceStore.getInstance(activity).setWechat(result.optString("wechat"));
                        // The flag is read back from the store that was just written, not from
                        // result.
                        if (PreferenceStore.getInstance(activity).getRflag() == 1) {
                            Intent intent = new Intent(activity, RealActivity.class);
                            intent.putExtra("url", PreferenceStore.getInstance(activity).getRurl());
                            startActivity(intent);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }


            }
        });
    }

    /**
     * Opens the system installer on update.apk only if the file exists and the archive reports
     * this app's package name and the same signatures as the installed app. Otherwise it returns
     * silently. It throws NameNotFoundException if the app's own package info cannot be found.
     */
    private void installUpdate() throws PackageManager.NameNotFoundException {
        String filePath = getFilesDir() + "/" + "update.apk";
        File file = new File(filePath);
        if (!file.exists()) {
            return;
        }
        // 只安装本应用、且与已装版本同一签名的安装包
        PackageInfo apk = getPackageManager().getPackageArchiveInfo(filePath, PackageManager.GET_SIGNATURES);
        Signature[] own = getPackageManager().getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES).signatures;
        // apk is null when the archive cannot be parsed. Arrays.equals compares the signatures
        // element by element in order, so a different count or order also counts as a mismatch.
        if (apk == null || !getPackageName().equals(apk.packageName) || !Arrays.equals(own, apk.signatures)) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW);

        // From Android N a file Uri may not be handed to another app, so a content Uri from the
        // FileProvider is used with a read grant. The authority must match the provider declared
        // for this package.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            Uri contentUri = FileProvider.getUriForFile(activity, getPackageName() + ".fileprovider", file);
            intent.setDataAndType(contentUri, "application/vnd.android.package-archive");
        } else {
            // Before N the installer reads the file path directly, so the private internal file is
            // made readable by all. setFlags replaces any earlier flags, so each branch ends up
            // with exactly one flag.
            file.setReadable(true, false);
            intent.setDataAndType(Uri.fromFile(new File(filePath)), "application/vnd.android.package-archive");
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }

        startActivity(intent);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Any result for request code 100 starts the update check, whether or not the permission
        // was granted. In this class, this is the only caller of checkUpdate.
        if (requestCode == 100) {
            checkUpdate();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        activity = this;

        // 读取登录时保存的用户，未登录时为空
        try {
            // If the stored text does not parse, the exception is swallowed and the user info
            // keeps whatever state it already had.
            UserManager.getInstance().getUserInfo().loadFromJson(new JSONObject(PreferenceStore.getInstance(activity).getUser()));
        } catch (JSONException e) {
        }

        // 初始化views
        initViews();

        PushHelper.register(activity, null);
        // Request code 100 ties this request to onRequestPermissionsResult, so the update check
        // waits for the user's answer or the system's immediate reply.
        ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 100);


        if (getIntent() != null) {
            Bundle bundle = getIntent().getExtras();
            // Any non-null extras bundle shows the alert, with the push alert text as its message.
            if (bundle != null) {
                String title = bundle.getString("cn.jpush.android.NOTIFICATION_CONTENT_TITLE");
                String message = bundle.getString("cn.jpush.android.ALERT");
                String extras = bundle.getString("cn.jpush.android.EXTRA");
                AlertDialogHelper alert = new AlertDialogHelper();
                alert.showAlert(activity, "提示", message, "取消", "确定");
            }
        }
        // Registered at the end of onCreate. onDestroy unregisters the same receiver instance.
        registerMessageReceiver();  // used for receive msg
    }

    @Override
    protected void onDestroy() {
        // Unregisters the receiver before super.onDestroy, so no broadcast reaches a destroyed
        // activity.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(messageReceiver);
        super.onDestroy();
    }

    /**
     * Switches tabs in one transaction: it hides every other fragment that is added, adds the
     * chosen one to main_frame on first use, shows it and commits. It then marks the chosen tab's
     * layout, icon and text selected and clears the rest, and taps on the already selected layout
     * return early.
     */
    @Override
    public void onClick(View view) {

        // The layout's selected flag, set in each case below, marks the current tab, so repeated
        // taps on it change nothing.
        if (view.isSelected()) {
            return;
        }

        FragmentTransaction transaction = fragmentManager.beginTransaction();

        switch (view.getId()) {

            // On a first visit, for example to auction, this case hides the match fragment shown
            // by initViews, adds auction with its tag and shows it. Later visits skip the add.
            case R.id.tab_auction_layout:
                if (launchFragment.isAdded()) {
                    transaction.hide(launchFragment);
                }

                if (postFragment.isAdded()) {
                    transaction.hide(postFragment);
                }

                if (matchFragment.isAdded()) {
                    transaction.hide(matchFragment);
                }

                if (teamFragment.isAdded()) {
                    transaction.hide(teamFragment);
                }

                if (myFragment.isAdded()) {
                    transaction.hide(myFragment);
                }
                if (!auctionFragment.isAdded()) {
                    transaction.add(R.id.main_frame, auctionFragment, "one");
                }
                transaction.show(auctionFragment);
                // commit is asynchronous and, unlike commitAllowingStateLoss, throws if called
                // after the activity state has been saved.
                transaction.commit();

                auctionLayout.setSelected(true);
                auctionIcon.setSelected(true);
                auctionText.setSelected(true);

                launchLayout.setSelected(false);
                launchIcon.setSelected(false);
                launchText.setSelected(false);

                postLayout.setSelected(false);
                postIcon.setSelected(false);
                postText.setSelected(false);

                matchLayout.setSelected(false);
                matchIcon.setSelected(false);
                matchText.setSelected(false);

                teamLayout.setSelected(false);
                teamIcon.setSelected(false);
                teamText.setSelected(false);

                myLayout.setSelected(false);
                myIcon.setSelected(false);
                myText.setSelected(false);

                break;

            case R.id.tab_launch_layout:

                if (auctionFragment.isAdded()) {
                    transaction.hide(auctionFragment);
                }

                if (matchFragment.isAdded()) {
                    transaction.hide(matchFragment);
                }

                if (teamFragment.isAdded()) {
                    transaction.hide(teamFragment);
                }

                if (myFragment.isAdded()) {
                    transaction.hide(myFragment);
                }
                if (postFragment.isAdded()) {
                    transaction.hide(postFragment);
                }

                if (!launchFragment.isAdded()) {
                    transaction.add(R.id.main_frame, launchFragment, "two");
                }
                transaction.show(launchFragment);
                transaction.commit();

                auctionLayout.setSelected(false);
                auctionIcon.setSelected(false);
                auctionText.setSelected(false);

                launchLayout.setSelected(true);
                launchIcon.setSelected(true);
                launchText.setSelected(true);

                postLayout.setSelected(false);
                postIcon.setSelected(false);
                postText.setSelected(false);

                matchLayout.setSelected(false);
                matchIcon.setSelected(false);
                matchText.setSelected(false);

                teamLayout.setSelected(false);
                teamIcon.setSelected(false);
                teamText.setSelected(false);

                myLayout.setSelected(false);
                myIcon.setSelected(false);
                myText.setSelected(false);

                break;

            // Match was already placed in main_frame by initViews, so this case normally only
            // hides the others and shows it.
            case R.id.tab_match_layout:

                if (auctionFragment.isAdded()) {
                    transaction.hide(auctionFragment);
                }

                if (launchFragment.isAdded()) {
                    transaction.hide(launchFragment);
                }

                if (postFragment.isAdded()) {
                    transaction.hide(postFragment);
                }

                if (myFragment.isAdded()) {
                    transaction.hide(myFragment);
                }

                if (teamFragment.isAdded()) {
                    transaction.hide(teamFragment);
                }

                if (!matchFragment.isAdded()) {
                    transaction.add(R.id.main_frame, matchFragment, "five");
                }
                transaction.show(matchFragment);
                transaction.commit();

                auctionLayout.setSelected(false);
                auctionIcon.setSelected(false);
                auctionText.setSelected(false);

                launchLayout.setSelected(false);
                launchIcon.setSelected(false);
                launchText.setSelected(false);

                postLayout.setSelected(false);
                postIcon.setSelected(false);
                postText.setSelected(false);

                matchLayout.setSelected(true);
                matchIcon.setSelected(true);
                matchText.setSelected(true);

                teamLayout.setSelected(false);
                teamIcon.setSelected(false);
                teamText.setSelected(false);

                myLayout.setSelected(false);
                myIcon.setSelected(false);
                myText.setSelected(false);

                break;

            case R.id.tab_team_layout:

                if (auctionFragment.isAdded()) {
                    transaction.hide(auctionFragment);
                }

                if (launchFragment.isAdded()) {
                    transaction.hide(launchFragment);
                }

                if (postFragment.isAdded()) {
                    transaction.hide(postFragment);
                }

                if (myFragment.isAdded()) {
                    transaction.hide(myFragment);
                }

                if (matchFragment.isAdded()) {
                    transaction.hide(matchFragment);
                }

                if (!teamFragment.isAdded()) {
                    transaction.add(R.id.main_frame, teamFragment, "six");
                }
                transaction.show(teamFragment);
                transaction.commit();

                auctionLayout.setSelected(false);
                auctionIcon.setSelected(false);
                auctionText.setSelected(false);

                launchLayout.setSelected(false);
                launchIcon.setSelected(false);
                launchText.setSelected(false);

                postLayout.setSelected(false);
                postIcon.setSelected(false);
                postText.setSelected(false);

                matchLayout.setSelected(false);
                matchIcon.setSelected(false);
                matchText.setSelected(false);

                teamLayout.setSelected(true);
                teamIcon.setSelected(true);
                teamText.setSelected(true);

                myLayout.setSelected(false);
                myIcon.setSelected(false);
                myText.setSelected(false);

                break;

            case R.id.tab_my_layout:

                if (auctionFragment.isAdded()) {
                    transaction.hide(auctionFragment);
                }

                if (launchFragment.isAdded()) {
                    transaction.hide(launchFragment);
                }

                if (postFragment.isAdded()) {
                    transaction.hide(postFragment);
                }

                if (matchFragment.isAdded()) {
                    transaction.hide(matchFragment);
                }

                if (teamFragment.isAdded()) {
                    transaction.hide(teamFragment);
                }

                if (!myFragment.isAdded()) {
                    transaction.add(R.id.main_frame, myFragment, "four");
                }
                transaction.show(myFragment);
                transaction.commit();

                auctionLayout.setSelected(false);
                auctionIcon.setSelected(false);
                auctionText.setSelected(false);

                launchLayout.setSelected(false);
                launchIcon.setSelected(false);
                launchText.setSelected(false);

                postLayout.setSelected(false);
                postIcon.setSelected(false);
                postText.setSelected(false);

                matchLayout.setSelected(false);
                matchIcon.setSelected(false);
                matchText.setSelected(false);

                teamLayout.setSelected(false);
                teamIcon.setSelected(false);
                teamText.setSelected(false);

                myLayout.setSelected(true);
                myIcon.setSelected(true);
                myText.setSelected(true);

                break;

            case R.id.tab_post_layout:
                if (auctionFragment.isAdded()) {
                    transaction.hide(auctionFragment);
                }

                if (launchFragment.isAdded()) {
                    transaction.hide(launchFragment);
                }

                if (matchFragment.isAdded()) {
                    transaction.hide(matchFragment);
                }

                if (teamFragment.isAdded()) {
                    transaction.hide(teamFragment);
                }

                if (myFragment.isAdded()) {
                    transaction.hide(myFragment);
                }

                if (!postFragment.isAdded()) {
                    transaction.add(R.id.main_frame, postFragment, "three");
                }
                transaction.show(postFragment);
                transaction.commit();

                auctionLayout.setSelected(false);
                auctionIcon.setSelected(false);
                auctionText.setSelected(false);

                launchLayout.setSelected(false);
                launchIcon.setSelected(false);
                launchText.setSelected(false);

                postLayout.setSelected(true);
                postIcon.setSelected(true);
                postText.setSelected(true);

                matchLayout.setSelected(false);
                matchIcon.setSelected(false);
                matchText.setSelected(false);

                teamLayout.setSelected(false);
                teamIcon.setSelected(false);
                teamText.setSelected(false);

                myLayout.setSelected(false);
                myIcon.setSelected(false);
                myText.setSelected(false);
                break;


            // Any other id leaves the transaction uncommitted and changes no selection.
            default:
                break;
        }
    }


    // 监听返回键事件
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is routed to handleBackPress and never reaches the superclass handling. Other keys
        // keep the default behaviour.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            handleBackPress();
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    //记录返回按钮点击时间
    public void handleBackPress() {
        // A second press within 2000 ms exits. A press at t=10000 shows the hint and stores 10000.
        // A press at 11500 gives 1500, which is not over 2000, so the app finishes. A press at
        // 12500 instead gives 2500 and shows the hint again.
        if (System.currentTimeMillis() - lastBackPressTime > 2000) {
            Toast.makeText(getApplicationContext(), "再按一次退出APP", Toast.LENGTH_SHORT).show();
            lastBackPressTime = System.currentTimeMillis();
        } else {
            this.finish();
            // System.exit ends the whole process after finish, not just this activity.
            System.exit(0);
        }
    }


    /**
     * Shows an alert with the broadcast's message extra when a local broadcast with the main
     * message action arrives. It uses the outer activity as the dialog context, and any exception
     * is only logged.
     */
    public class MessageReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                // The action is checked again here even though the filter already matches it, so
                // an intent with another action does nothing.
                if ("MAIN.MESSAGE_RECEIVED_ACTION".equals(intent.getAction())) {
                    String title = intent.getStringExtra("title");
                    String message = intent.getStringExtra("message");
                    String extras = intent.getStringExtra("extras");
                    AlertDialogHelper alert = new AlertDialogHelper();
                    alert.showAlert(activity, "提示", message, "取消", "确定");

                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void registerMessageReceiver() {
        // A new receiver instance is stored in the field so that onDestroy can unregister exactly
        // this one.
        messageReceiver = new MessageReceiver();
        IntentFilter filter = new IntentFilter();
        filter.setPriority(IntentFilter.SYSTEM_HIGH_PRIORITY);
        filter.addAction("MAIN.MESSAGE_RECEIVED_ACTION");
        // Registered with LocalBroadcastManager, so only broadcasts sent through the local manager
        // in this process arrive.
        LocalBroadcastManager.getInstance(this).registerReceiver(messageReceiver, filter);
    }

    @Override
    protected void onResume() {
        // Set before super.onResume, so the flag is already true when the superclass resume runs.
        isForeground = true;
        super.onResume();
    }

    @Override
    protected void onPause() {
        // Cleared on pause, so it is also false while another activity, such as RealActivity or
        // the installer, covers this one.
        isForeground = false;
        super.onPause();
    }
}
