/*
 * Shows a paged, pull-to-refresh list of teams fetched from the team list endpoint, and lets the
 * user open a team or start creating one. init creates teamList, wires the click and pull
 * listeners, then calls loadTeams(1). Each load runs asynchronously; its callback replaces or
 * extends teamList, toggles the empty-state view and calls updateView. teamList is shared by the
 * loader, the adapter and the click handler, and after init it is only cleared and refilled, never
 * reassigned. Results from the login, create and details screens return through onActivityResult,
 * which either opens the create screen or reloads from page one.
 */
package com.calnenor.match.fragment.main;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import butterknife.BindView;
import butterknife.OnClick;

import com.calnenor.match.R;
import com.calnenor.match.activity.login.LoginActivity;
import com.calnenor.match.activity.team.TeamInfoActivity;
import com.calnenor.match.activity.team.TeamNewActivity;
import com.calnenor.match.adapter.TeamAdapter;
import com.calnenor.match.base.BaseFragment;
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

public class TeamFragment extends BaseFragment {

    @BindView(R.id.lv_team)
    PullToRefreshListView lvTeam;
    @BindView(R.id.lly_warn)
    LinearLayout llyWarn;

    private List<TeamInfo> teamList;
    private TeamAdapter teamAdapter;

    /**
     * The first call builds the adapter over teamList; later calls only ask it to redraw. teamList
     * must therefore exist first, which init ensures by assigning it before its own call here.
     */
    private void updateView() {
        if (teamAdapter == null) {
            teamAdapter = new TeamAdapter(activity, teamList);
            lvTeam.setAdapter(teamAdapter);
        } else {
            teamAdapter.notifyDataSetChanged();
        }
    }


    @Override
    public int getLayoutId() {
        return R.layout.fragment_team;
    }


    /*
     * 获取战队列表 1=首次加载，2=下来刷新，3=上拉加载
     * */
    public void loadTeams(int loadType) {
        // With no network nothing is requested. The pull indicator is ended through a post on the
        // list 100 ms later, so a pull that started this call does not keep spinning.
        if (!DateUtils.isNetworkAvailable(activity)) {
            showToast("请检查您的网络");
            lvTeam.postDelayed(new Runnable() {
                @Override
                public void run() {
                    lvTeam.onRefreshComplete();
                }
            }, 100);
            return;
        }

        // Only the first load shows the blocking loading view; pulls rely on the list's own
        // indicator.
        if (loadType == 1) showLoading();

        // Load-more asks for the page after the rows already held, assuming 20 rows per page to
        // match page_size below. For example, 40 rows give 40/20+1 = 3, and 45 rows also give page
        // 3 because of integer division. Refreshes and the first load always request page 1.
        int page = loadType == 3 ? teamList.size() / 20 + 1 : 1;
        ParamBuilder builder = new ParamBuilder();
        builder.addParam("0", "owner", 0);
        builder.addParam("0", "joined", 0);
        builder.addParam(page + "", "page", 0);
        builder.addParam("20", "page_size", 10000);

        String url = Api.host() + "/v3/team/list";

        AsyncHttpClient client = new AsyncHttpClient();

        // The Authorization header is sent only when a JWT is present; getJwt must return a
        // non-null string here.
        if (userManager.getUserInfo().getJwt().length() > 0) {
            client.addHeader("Authorization", userManager.getUserInfo().getJwt());
        }
        client.get(url, builder.getParams(), new JsonHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject jsonObject) {
                super.onSuccess(statusCode, headers, jsonObject);
                DateUtils.logUrl(jsonObject.toString());
                // The indicator and the loading view are cleared before parsing, so a parse error
                // below still leaves the screen usable.
                lvTeam.onRefreshComplete();
                hideLoading();

                try {
                    // If the result, data or meta key is missing, optString returns an empty
                    // string, which the JSON constructors reject with an exception. The catch
                    // below then leaves teamList as it was.
                    JSONObject jresult = new JSONObject(jsonObject.optString("result"));
                    if (jresult instanceof JSONObject) {
                        JSONArray array = new JSONArray(jresult.optString("data"));

                        if (array instanceof JSONArray) {
                            List<TeamInfo> list = new ArrayList<>();

                            for (int j = 0; j < array.length(); j++) {
                                JSONObject object = new JSONObject(array.optString(j));

                                if (object instanceof JSONObject) {
                                    TeamInfo team = new TeamInfo();
                                    team.loadFromJson(object);
                                    list.add(team);
                                }
                            }

                            // Load types 1 and 2 replace the list with this page; type 3 appends
                            // the page after the rows already shown.
                            if (loadType == 1 || loadType == 2) {//刷新
                                teamList.clear();
                            }
                            teamList.addAll(list);
                        }

                        lvTeam.setMode(PullToRefreshBase.Mode.BOTH);

                        /*判断列表是否加载完成*/
                        JSONObject meta = new JSONObject(jresult.optString("meta"));
                        if (meta instanceof JSONObject) {
                            int totalPages = meta.optInt("total_pages");
                            int currentPage = meta.optInt("current_page");
                            // Both pull directions were re-enabled just above, so if meta fails to
                            // parse, load-more stays available. Once current_page reaches
                            // total_pages, pull-up is turned off: page 3 of 3 leaves only
                            // pull-down to refresh.
                            if (currentPage >= totalPages) {
                                lvTeam.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                            } else {
                                lvTeam.setMode(PullToRefreshBase.Mode.BOTH);
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // The empty-state view follows teamList after every success, including one whose
                // body failed to parse.
                if(teamList.size() == 0){
                    llyWarn.setVisibility(View.VISIBLE);
                }else{
                    llyWarn.setVisibility(View.GONE);
                }
                updateView();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                super.onFailure(statusCode, headers, responseString, throwable);
                lvTeam.onRefreshComplete();
                hideLoading();
                // Failures with a text body only show the raw response and leave the list
                // untouched.
                showToast(responseString);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject jsonObject) {
                super.onFailure(statusCode, headers, throwable, jsonObject);
                lvTeam.onRefreshComplete();
                hideLoading();

                String errMsg = jsonObject != null ? jsonObject.optString("errmsg") : "";
                showToast(errMsg);
                // A 401 sends the user to log in and keeps the list. Other failures empty the list
                // unless the request was a load-more, so rows already loaded survive a failed page
                // fetch.
                if (statusCode == 401) {
                    startActivity(new Intent(activity, LoginActivity.class));
                } else {
                    if (loadType != 3) teamList.clear();
                    llyWarn.setVisibility(teamList.size() == 0 ? View.VISIBLE : View.GONE);
                    updateView();
                }
            }
        });
    }

    @Override
    public void init() {
        teamList = new ArrayList<>();

        /*
        * 列表操作设置
        * */
        lvTeam.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // List positions run one ahead of teamList indexes, so position 1 opens
                // teamList.get(0). The team is passed as a serializable extra, and request code 2
                // makes an OK return reload the list.
                TeamInfo teamInfo = teamList.get(position - 1);
                Intent intent = new Intent(activity, TeamInfoActivity.class);
                Bundle bundle = new Bundle();
                bundle.putSerializable("teamInfo", teamInfo);
                intent.putExtras(bundle);
                startActivityForResult(intent, 2);
            }
        });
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

        // The empty adapter is attached before the first request starts.
        updateView();
        loadTeams(1);
    }


    @OnClick({R.id.tv_right})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.tv_right:
                // A logged-out user is sent to login with request code 3; on an OK result,
                // onActivityResult then opens the create screen.
                if (!userManager.isLogin()) {
                    startActivityForResult(new Intent(activity, LoginActivity.class), 3);
                    return;
                }
                startActivityForResult(new Intent(activity, TeamNewActivity.class), 1);
                break;
        }
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Results other than OK are ignored. Codes 1 (create) and 2 (details) fall through to a
        // reload from page one. Code 3 opens the create screen and returns without reloading, and
        // unknown codes do nothing.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 1://新建战队
                    break;
                case 2://战队详情
                    break;
                case 3://去登录
                    startActivityForResult(new Intent(activity, TeamNewActivity.class), 1);
                    return;
                default:
                    return;
            }
            loadTeams(1);
        }
    }
}
