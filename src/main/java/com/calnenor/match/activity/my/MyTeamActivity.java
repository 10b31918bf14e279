/*
 * Shows the signed-in user's teams in a paged pull-to-refresh list, with two tabs switching
 * between joined teams and created teams. init wires item clicks and refresh gestures, then starts
 * the first load. loadTeams sends a GET to /v3/team/list with the tab flags and page number, and
 * parses result.data into TeamInfo objects. It then replaces or extends teamList, and updateView
 * pushes the change to the adapter. Results from the team detail, team creation and login screens
 * come back through onActivityResult, which reloads the list or opens team creation.
 */
package com.calnenor.match.activity.my;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.calnenor.match.R;
import com.calnenor.match.activity.login.LoginActivity;
import com.calnenor.match.activity.team.TeamInfoActivity;
import com.calnenor.match.activity.team.TeamNewActivity;
import com.calnenor.match.adapter.TeamAdapter;
import com.calnenor.match.base.BaseActivity;
import com.calnenor.match.common.DateUtils;
import com.calnenor.match.mode.TeamInfo;
import com.calnenor.match.request.Api;
import com.calnenor.match.request.ParamBuilder;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class MyTeamActivity extends BaseActivity {

    @BindView(R.id.img_join)
    ImageView imgJoin;
    @BindView(R.id.img_create)
    ImageView imgCreate;
    @BindView(R.id.lv_team)
    PullToRefreshListView lvTeam;
    @BindView(R.id.lly_warn)
    LinearLayout llyWarn;
    @BindView(R.id.tv_join)
    TextView tvJoin;
    @BindView(R.id.tv_create)
    TextView tvCreate;
    // 1创建的 0加入的
    private int ownerFlag = 0;
    /**
     * Always the opposite of ownerFlag: the joined tab sets 0/1 and the created tab sets 1/0. Both
     * are sent as query parameters on every load.
     */
    private int joinedFlag = 1;

    private TeamAdapter adapter;
    /**
     * The adapter is built over this same list instance, so later loads change it through clear
     * and addAll rather than assigning a new list; a new list would leave the adapter showing
     * stale rows.
     */
    private List<TeamInfo> teamList;

    /**
     * The first call creates the adapter over teamList and attaches it. Later calls only notify
     * it, which works because the adapter shares teamList. init calls this before any data
     * arrives, so the list starts with an empty adapter.
     */
    private void updateView() {
        if (adapter == null) {
            adapter = new TeamAdapter(activity, teamList);
            lvTeam.setAdapter(adapter);
        } else {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_my_team;
    }

    /**
     * loadType 1 is a full reload that shows the loading dialog (first open, tab switch, return
     * from another screen). 2 is pull-down, which replaces the rows. 3 is pull-up, which appends
     * the next page.
     */
    public void loadTeams(final int loadType) {
        if (!DateUtils.isNetworkAvailable(activity)) {
            showToast("请检查您的网络");
            // Posted with a short delay instead of called directly, so the refresh indicator is
            // reset after the current refresh callback has returned.
            lvTeam.postDelayed(new Runnable() {
                @Override
                public void run() {
                    lvTeam.onRefreshComplete();
                }
                // 刷新
            }, 100);
            return;
        }
        if (loadType == 1) {
            showLoading();
        }
        // The next page is derived from how many rows are held. With 40 rows, 1 + 40 / 20 = 3, so
        // pull-up asks for page 3; loads 1 and 2 always ask for page 1.
        int pageNum = 1;
        if (loadType == 3) {
            pageNum += (teamList.size() / 20);
        }
        ParamBuilder builder = new ParamBuilder();
        builder.addParam(ownerFlag + "", "owner", 0);
        builder.addParam(joinedFlag + "", "joined", 0);
        builder.addParam(pageNum + "", "page", 0);
        // This page size must match the divisor of 20 used for pageNum above, or pull-up would
        // request the wrong page.
        builder.addParam("20", "page_size", 10000);

        // The handler's callbacks reuse loadType from the enclosing call to decide whether to
        // replace or append rows.
        JsonHttpResponseHandler handler = new JsonHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                super.onFailure(statusCode, headers, responseString, throwable);
                lvTeam.onRefreshComplete();
                hideLoading();
                showToast(responseString);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                DateUtils.logUrl(response.toString());
                lvTeam.onRefreshComplete();
                hideLoading();
                try {
                    // result and data arrive as nested values read back as strings and reparsed. A
                    // missing key yields an empty string, which makes the JSONObject constructor
                    // throw. That is caught below, so teamList stays unchanged, but the
                    // empty-state warning and the adapter are still updated.
                    JSONObject result = new JSONObject(response.optString("result"));
                    if (result instanceof JSONObject) {
                        JSONArray data = new JSONArray(result.optString("data"));
                        if (data instanceof JSONArray) {
                            List<TeamInfo> teams = new ArrayList<>();
                            for (int i = 0; i < data.length(); i++) {
                                JSONObject json = new JSONObject(data.optString(i));
                                if (json instanceof JSONObject) {
                                    TeamInfo info = new TeamInfo();
                                    info.loadFromJson(json);
                                    teams.add(info);
                                }
                            }
                            // Reloads and pull-down replace the rows; pull-up (3) appends the
                            // parsed page to the rows already held.
                            if (loadType == 1 || loadType == 2) {
                                teamList.clear();
                            }
                            teamList.addAll(teams);
                        }
                        // Pull-up stays enabled unless meta proves the last page was reached, so a
                        // missing or unparsable meta leaves both gestures on.
                        lvTeam.setMode(PullToRefreshBase.Mode.BOTH);
                        JSONObject meta = new JSONObject(result.optString("meta"));
                        if (meta instanceof JSONObject) {
                            int total = meta.optInt("total_pages");
                            int cur = meta.optInt("current_page");
                            // For example, total_pages 3 and current_page 3 disable pull-up. A
                            // response without these keys gives 0 and 0, which also counts as the
                            // last page.
                            if (cur >= total) {
                                lvTeam.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                            } else {
                                lvTeam.setMode(PullToRefreshBase.Mode.BOTH);
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // The warning block stands in for an empty list, including after a response that
                // failed to parse.
                if (teamList.size() == 0) {
                    llyWarn.setVisibility(View.VISIBLE);
                } else {
                    llyWarn.setVisibility(View.GONE);
                }
                updateView();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
                lvTeam.onRefreshComplete();
                hideLoading();
                String msg = errorResponse != null ? errorResponse.optString("errmsg") : "";
                showToast(msg);
                if (statusCode == 401) {
                    startActivity(new Intent(activity, LoginActivity.class));
                } else {
                    if (loadType != 3) {
                        teamList.clear();
                    }
                    if (teamList.size() == 0) {
                        llyWarn.setVisibility(View.VISIBLE);
                    } else {
                        llyWarn.setVisibility(View.GONE);
                    }
                    updateView();
                }
            }
        };
        AsyncHttpClient client = new AsyncHttpClient();
        // The Authorization header is added only when a JWT is stored; without one the request
        // goes out with no Authorization header.
        if (userManager.getUserInfo().getJwt().length() > 0) {
            client.addHeader("Authorization", userManager.getUserInfo().getJwt());
        }
        // The request runs asynchronously; the list changes only inside the handler callbacks
        // above.
        client.get(Api.host() + "/v3/team/list", builder.getParams(), handler);
    }

    @Override
    public void init() {
        tvJoin.setSelected(true);
        imgJoin.setVisibility(View.VISIBLE);
        tvCreate.setSelected(false);
        imgCreate.setVisibility(View.GONE);
        teamList = new ArrayList<>();
        lvTeam.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Positions are offset by one for the header row that the pull-to-refresh list
                // places above the items. Returning with RESULT_OK under request code 2 triggers a
                // reload.
                TeamInfo info = teamList.get(position - 1);
                Intent intent = new Intent(activity, TeamInfoActivity.class);
                Bundle bundle = new Bundle();
                bundle.putSerializable("teamInfo", info);
                intent.putExtras(bundle);
                startActivityForResult(intent, 2);
            }
        });
        // OnRefreshListener2 separates the two gestures: pull-down reloads page 1 and pull-up
        // loads the next page.
        lvTeam.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                loadTeams(2);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                loadTeams(3);
            }
        });
        // 初始队伍列表
        updateView();
        // 加载队伍列表
        loadTeams(1);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != RESULT_OK) {
            return;
        }
        switch (requestCode) {
            case 1:
                break;
            case 2:
                break;
            case 3:
                startActivityForResult(new Intent(activity, TeamNewActivity.class), 1);
                return;
            default:
                return;
        }
        // 重新加载列表
        loadTeams(1);
    }


    @OnClick({R.id.iv_back, R.id.tv_join, R.id.tv_create, R.id.tv_right})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.tv_right:
                if (!userManager.isLogin()){
                    startActivityForResult(new Intent(activity, LoginActivity.class),3);
                    break;
                }
                startActivityForResult(new Intent(activity, TeamNewActivity.class), 1);
                break;
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_join:
                // Tapping the tab that is already selected does nothing, so it never sends a
                // duplicate request.
                if (tvJoin.isSelected()) {
                    return;
                }
                tvJoin.setSelected(true);
                imgJoin.setVisibility(View.VISIBLE);
                tvCreate.setSelected(false);
                imgCreate.setVisibility(View.GONE);
                ownerFlag = 0;
                joinedFlag = 1;
                loadTeams(1);
                break;
            case R.id.tv_create:
                if (tvCreate.isSelected()) {
                    return;
                }
                tvJoin.setSelected(false);
                imgJoin.setVisibility(View.GONE);
                tvCreate.setSelected(true);
                imgCreate.setVisibility(View.VISIBLE);
                ownerFlag = 1;
                joinedFlag = 0;
                loadTeams(1);
                break;
        }
    }


}
