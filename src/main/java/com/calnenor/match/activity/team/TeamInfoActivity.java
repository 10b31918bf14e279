/*
 * Shows one team, taken from the intent, as a square image banner and contact details in a list
 * header above a pull-to-refresh list of its players fetched page by page from the server. init
 * fills the header from the TeamInfo, attaches the adapter to an empty players list and starts the
 * first load. loadPlayers rebuilds that shared list from each response, puts the captain first and
 * then decides whether the current user sees the join button or the edit and dismiss buttons.
 * Editing returns an updated TeamInfo through onActivityResult, which refreshes the header in
 * place, while join and dismiss each ask for confirmation before calling the server.
 */
package com.calnenor.match.activity.team;

import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.calnenor.match.R;
import com.calnenor.match.adapter.PlayerAdapter;
import com.calnenor.match.activity.login.LoginActivity;
import com.calnenor.match.base.BaseActivity;
import com.calnenor.match.common.DateUtils;
import com.calnenor.match.common.ImageLoader;
import com.calnenor.match.dialog.AlertDialogHelper;
import com.calnenor.match.dialog.AlertListener;
import com.calnenor.match.mode.PlayerInfo;
import com.calnenor.match.mode.TeamInfo;
import com.calnenor.match.request.Api;
import com.calnenor.match.request.ParamBuilder;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.entity.LocalMedia;
import com.mofeng.banner.BannerAdapter;
import com.mofeng.banner.HRBanner;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class TeamInfoActivity extends BaseActivity {


    /**
     * Filled in by TeamInfoActivity_ViewBinding; the visibility of the three buttons is set again
     * after each successful player load.
     */
    @BindView(R.id.tv_join_confirm)
    TextView tvJoin;
    @BindView(R.id.tv_edit_confirm)
    TextView tvEdit;
    @BindView(R.id.tv_dismiss_confirm)
    TextView tvDismiss;
    @BindView(R.id.lv_players)
    PullToRefreshListView lvPlayers;

    /**
     * Read from the intent in init and replaced when the edit screen returns; its id goes into
     * every request URL.
     */
    private TeamInfo teamInfo;
    private LinearLayout headerView;
    private HRBanner banner;
    /**
     * The same list object is handed to the banner adapter, so it is changed in place and followed
     * by banner.notifyDataChanged().
     */
    private List<String> bannerImages;
    private TextView tvName;
    private TextView tvContact;
    private TextView tvPhone;
    private TextView tvWechat;
    private TextView tvQq;
    private TextView tvEmail;
    /**
     * Lives inside the list header, so the empty-state message shows even when the list has no
     * rows.
     */
    private LinearLayout noPlayersLayout;

    /**
     * Shared with playerAdapter; load types 1 and 2 and a non-401 JSON failure clear it, while
     * type 3 appends to it.
     */
    private List<PlayerInfo> players;
    /**
     * Set to the player whose captain flag is 1; it decides whether the current user gets the edit
     * and dismiss buttons.
     */
    private PlayerInfo leader;
    private PlayerAdapter playerAdapter;


    @Override
    public int getLayoutId() {
        return R.layout.activity_team_info;
    }

    @Override
    public void init() {
        // The caller must supply a Serializable "teamInfo" extra, because getAlbums is called on
        // it a few lines below.
        teamInfo = (TeamInfo) getIntent().getSerializableExtra("teamInfo");

        // Inflated without a parent because it is attached later as a ListView header rather than
        // placed in a layout.
        headerView = (LinearLayout) LayoutInflater.from(activity).inflate(R.layout.activity_team_info_header, null);
        banner = (HRBanner) headerView.findViewById(R.id.banner_team);
        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
        ViewGroup.LayoutParams lp = banner.getLayoutParams();
        // Sets the height to the screen width so the banner is square; for example, a 1080 px wide
        // screen gives a 1080 px tall banner.
        lp.height = displayMetrics.widthPixels;
        banner.setLayoutParams(lp);

        bannerImages = new ArrayList<>();
        BannerAdapter indicatorAdapter = new BannerAdapter<String>(bannerImages) {
            @Override
            public void bindImage(ImageView bannerImg, String path) {
                ImageLoader.loadImage(activity, path, bannerImg);
            }
            @Override
            protected void bindTitle(TextView mTitle, String title) {
                // Titles are blanked so that only images show.
                mTitle.setText("");
            }
        };
        banner.setOnBannerItemClickListener(new HRBanner.OnBannerItemClickListener() {
            @Override
            public void onBannerItemClick(int index) {
                // The preview list is rebuilt from bannerImages on every tap, so albums replaced
                // after an edit are used, and index opens the tapped image.
                List<LocalMedia> selectList = new ArrayList<>();
                for (String image : bannerImages) {
                    LocalMedia media = new LocalMedia();
                    media.setPath(image);
                    selectList.add(media);
                }
                PictureSelector.create(activity)
                        .themeStyle(R.style.picture_default_style)
                        .openExternalPreview(index, selectList);
            }
        });
        // The adapter is attached before the images are added, and notifyDataChanged then makes
        // the banner show them.
        banner.setBannerAdapter(indicatorAdapter);
        bannerImages.addAll(teamInfo.getAlbums());
        banner.notifyDataChanged();

        tvName = (TextView) headerView.findViewById(R.id.tv_name);
        tvContact = (TextView) headerView.findViewById(R.id.tv_contact);
        tvPhone = (TextView) headerView.findViewById(R.id.tv_phone);
        tvWechat = (TextView) headerView.findViewById(R.id.tv_wechat);
        tvQq = (TextView) headerView.findViewById(R.id.tv_qq);
        tvEmail = (TextView) headerView.findViewById(R.id.tv_email);

        tvName.setText(teamInfo.getName());
        tvContact.setText(teamInfo.getContact());
        tvPhone.setText(teamInfo.getMobile());
        tvWechat.setText(teamInfo.getWechat());
        tvQq.setText(teamInfo.getQq());
        tvEmail.setText(teamInfo.getEmail());

        noPlayersLayout = (LinearLayout) headerView.findViewById(R.id.lly_no_players);

        // The header is added before refreshPlayers sets the adapter, the order that older
        // ListView versions require.
        lvPlayers.getRefreshableView().addHeaderView(headerView);
        players = new ArrayList<PlayerInfo>();

        // Pulling down reloads the first page (type 2) and pulling up asks for the next page (type
        // 3).
        lvPlayers.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                loadPlayers(2);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                loadPlayers(3);
            }
        });
        lvPlayers.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Pull-to-refresh is allowed only while the first row, the header, is at the top;
                // once the list scrolls it is disabled so the gesture scrolls normally.
                if (firstVisibleItem == 0) {
                    lvPlayers.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                } else {
                    lvPlayers.setMode(PullToRefreshBase.Mode.DISABLED);
                }
            }
        });

        // Attaches the adapter to the still-empty list first, then loads with type 1 so the
        // loading indicator shows.
        refreshPlayers();
        loadPlayers(1);
    }


    /**
     * A single handler serves all four views; the binding class routes their clicks here.
     */
    @OnClick({R.id.iv_back, R.id.tv_dismiss_confirm, R.id.tv_edit_confirm, R.id.tv_join_confirm})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_join_confirm:
                AlertDialogHelper joinDialog = new AlertDialogHelper();
                joinDialog.setListener(new AlertListener() {
                    @Override
                    public void onConfirm() {
                        joinTeam();
                    }

                    @Override
                    public void onCancel() {

                    }
                });
                joinDialog.showAlert(activity, "提示", "确认加入该战队", "取消", "确定");
                break;
            case R.id.tv_edit_confirm:
                Intent intent = new Intent(activity, TeamEditActivity.class);
                Bundle bundle = new Bundle();
                bundle.putSerializable("teamInfo", teamInfo);
                intent.putExtras(bundle);
                // Request code 1 is the value onActivityResult checks to know the edit screen has
                // returned.
                startActivityForResult(intent, 1);
                break;
            case R.id.tv_dismiss_confirm:
                AlertDialogHelper dismissDialog = new AlertDialogHelper();
                dismissDialog.setListener(new AlertListener() {
                    @Override
                    public void onConfirm() {
                        dismissTeam();
                    }

                    @Override
                    public void onCancel() {

                    }
                });
                dismissDialog.showAlert(activity, "提示", "确认解散该战队", "取消", "确定");
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful edit result is handled, and its intent must carry the updated TeamInfo
        // under "teamInfo".
        if (resultCode==RESULT_OK && requestCode==1) {
            teamInfo = (TeamInfo) data.getSerializableExtra("teamInfo");
            // Uses clear and addAll rather than a new list so the banner adapter keeps pointing at
            // the same list.
            bannerImages.clear();
            bannerImages.addAll(teamInfo.getAlbums());
            banner.notifyDataChanged();

            tvName.setText(teamInfo.getName());
            tvContact.setText(teamInfo.getContact());
            tvPhone.setText(teamInfo.getMobile());
            tvWechat.setText(teamInfo.getWechat());
            tvQq.setText(teamInfo.getQq());
            tvEmail.setText(teamInfo.getEmail());
        }
    }


    /**
     * The first call creates the adapter over players; later calls only notify it, so players must
     * be changed in place, never replaced.
     */
    private void refreshPlayers() {
        if (playerAdapter == null) {

            playerAdapter = new PlayerAdapter(activity, players);
            lvPlayers.setAdapter(playerAdapter);
        } else {
            playerAdapter.notifyDataSetChanged();
        }
    }

    // loadType: 1 首次加载，2 下拉刷新，3 加载下一页
    public void  loadPlayers( final int loadType) {
        // Without a network the request is skipped, but any running refresh animation still has to
        // be ended.
        if (!DateUtils.isNetworkAvailable(activity)) {
            showToast("请检查您的网络");
            // Delayed by 100 ms so it runs after the pull-to-refresh callback that called this
            // method has returned.
            lvPlayers.postDelayed(new Runnable() {
                @Override
                public void run() {
                    lvPlayers.onRefreshComplete();
                }
            },100);
            return;
        }
        // Only the initial load shows the blocking loading view; refreshes rely on the list's own
        // indicator.
        if (loadType == 1) {
            showLoading();
        }
        // Page sizes are 20, so a next-page load with 45 players in the list asks for page 1 + 45
        // / 20 = 3.
        int page = 1;
        if (loadType == 3) {
            page += players.size() / 20;
        }

        ParamBuilder builder = new ParamBuilder();
        builder.addParam(page + "","page", 0);
        builder.addParam(20 + "", "page_size", 10000);

        final String url = Api.host() + "/v3/team/" + teamInfo.getId() + "/players";

        final AsyncHttpClient client = new AsyncHttpClient();
        // The Authorization header is sent only when the user has a non-empty token.
        if (userManager.getUserInfo().getJwt().length() > 0)
            client.addHeader("Authorization", userManager.getUserInfo().getJwt());
        client.get(url, builder.getParams(), new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                DateUtils.logUrl(response.toString());

                // The indicators are stopped before parsing so that they also stop when parsing
                // throws.
                lvPlayers.onRefreshComplete();
                hideLoading();

                try {
                    // Expects the body shape {"result": {"data": [...]}}; a missing or malformed
                    // part throws, and the catch below leaves players unchanged.
                    JSONObject resultResp = new JSONObject(response.optString("result"));

                    if (resultResp instanceof JSONObject) {
                        JSONArray dataResp = new JSONArray(resultResp.optString("data"));

                        if (dataResp instanceof JSONArray) {
                            List<PlayerInfo> membersTmp = new ArrayList<>();
                            for (int i = 0; i < dataResp.length(); i++) {
                                JSONObject dataTmp = new JSONObject(dataResp.optString(i));
                                if (dataTmp instanceof JSONObject) {
                                    PlayerInfo playerInfo = new PlayerInfo();
                                    playerInfo.loadFromJson(dataTmp);

                                    // The captain goes into leader instead of the member list so
                                    // it can be placed first.
                                    if (playerInfo.getCaptain() == 1) {
                                        leader = playerInfo;
                                    } else {
                                        membersTmp.add(playerInfo);
                                    }
                                }
                            }

                            // 更新列表
                            if (loadType == 1 || loadType == 2) {
                                // Types 1 and 2 replace the list, and type 3 appends the new page
                                // to it.
                                players.clear();
                            }

                            if (leader != null) {
                                players.add(leader);
                            }
                            if (membersTmp.size() > 0) {
                                // 队员倒序排列
                                Collections.reverse(membersTmp);
                                players.addAll(membersTmp);
                            }

                        }
                    }
                } catch (Exception e) {
                    // Errors are only logged, and the empty-state, adapter and button updates
                    // below still run.
                    e.printStackTrace();
                }

                if (players.size() == 0) {
                    noPlayersLayout.setVisibility(View.VISIBLE);
                } else {
                    noPlayersLayout.setVisibility(View.GONE);
                }
                refreshPlayers();

                // 修改战队按钮
                if (leader != null && leader.getMemberId() == userManager.getUserInfo().getId()) {
                    tvEdit.setVisibility(View.VISIBLE);
                    tvDismiss.setVisibility(View.VISIBLE);
                    tvJoin.setVisibility(View.GONE);
                } else {
                    tvEdit.setVisibility(View.GONE);
                    tvDismiss.setVisibility(View.GONE);
                    tvJoin.setVisibility(View.VISIBLE);

                    for (PlayerInfo member : players) {
                        if (member.getMemberId() == userManager.getUserInfo().getId()) {
                            tvJoin.setVisibility(View.GONE);
                        }
                    }
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                super.onFailure(statusCode, headers, responseString, throwable);
                lvPlayers.onRefreshComplete();
                hideLoading();
                showToast(responseString);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
                lvPlayers.onRefreshComplete();
                hideLoading();
                if (statusCode == 401) {
                    startActivity(new Intent(activity, LoginActivity.class));
                } else {
                    players.clear();
                    noPlayersLayout.setVisibility(players.size() == 0? View.VISIBLE : View.GONE);
                    refreshPlayers();
                }
            }
        });
    }


    /**
     * Sends a PUT with the current user's id. On success it reloads with type 1, which rebuilds
     * the list and hides the join button once the user appears in it.
     */
    public void joinTeam() {
        if (!DateUtils.isNetworkAvailable(activity)) {
            showToast("请检查您的网络");
            return;
        }
        showLoading();

        ParamBuilder builder = new ParamBuilder();
        builder.addParam(userManager.getUserInfo().getId() + "", "member_id", 10000);

        final String url = Api.host() + "/v3/team/" + teamInfo.getId() + "/join";

        final AsyncHttpClient client = new AsyncHttpClient();
        if (userManager.getUserInfo().getJwt().length() > 0)
            client.addHeader("Authorization", userManager.getUserInfo().getJwt());
        client.put(url, builder.getParams(), new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                DateUtils.logUrl(response.toString());

                hideLoading();
                showToast("加入成功！");

                loadPlayers(1);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
                hideLoading();

                // errorResponse can be null, in which case an empty message is shown.
                String errmsg = errorResponse != null ? errorResponse.optString("errmsg") : "";
                showToast(errmsg);
                if (statusCode == 401) {
                    startActivity(new Intent(activity, LoginActivity.class));
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                super.onFailure(statusCode, headers, responseString, throwable);
                hideLoading();
                showToast(responseString);
            }
        });
    }

    /**
     * Calls the dismiss endpoint with the current user's id. On success it returns RESULT_OK to
     * the calling screen and closes this one.
     */
    public void dismissTeam() {
        if (!DateUtils.isNetworkAvailable(activity)) {
            showToast("请检查您的网络");
            return;
        }
        showLoading();

        ParamBuilder builder = new ParamBuilder();
        builder.addParam(userManager.getUserInfo().getId() + "", "member_id", 10000);

        final String url = Api.host() + "/v3/team/" + teamInfo.getId() + "/dismiss";

        final AsyncHttpClient client = new AsyncHttpClient();
        if (userManager.getUserInfo().getJwt().length() > 0)
            client.addHeader("Authorization", userManager.getUserInfo().getJwt());
        client.get(url, builder.getParams(), new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                DateUtils.logUrl(response.toString());

                hideLoading();

                showToast("解散成功！");
                Intent intent = new Intent();
                // RESULT_OK tells the calling screen that the team was dismissed.
                setResult(RESULT_OK, intent);
                finish();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
                hideLoading();

                String errmsg = errorResponse != null ? errorResponse.optString("errmsg") : "";
                showToast(errmsg);
                if (statusCode == 401) {
                    startActivity(new Intent(activity, LoginActivity.class));
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                super.onFailure(statusCode, headers, responseString, throwable);
                hideLoading();
                showToast(responseString);
            }
        });
    }

}
