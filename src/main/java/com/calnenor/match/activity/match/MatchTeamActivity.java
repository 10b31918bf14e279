/*
 * Shows a pull-to-refresh list of teams, fetched page by page from the server's team list
 * endpoint, and returns the id of the tapped team to the calling activity as its result. init
 * creates the list and its listeners, then starts the first load. Pulling down reloads from page
 * one and pulling up fetches the next page, both through loadTeams, whose response handler fills
 * the shared teamList and passes it to the adapter through updateView. The header button opens
 * team creation, going through login first when no user is logged in, and a successful creation
 * reloads the list.
 */
package com.calnenor.match.activity.match;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import butterknife.BindView;
import butterknife.OnClick;

import com.calnenor.match.R;
import com.calnenor.match.activity.login.LoginActivity;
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

public class MatchTeamActivity extends BaseActivity {

    @BindView(R.id.lv_team)
    PullToRefreshListView lvTeam;
    @BindView(R.id.lly_warn)
    LinearLayout llyWarn;
    private TeamAdapter adapter;
    /**
     * Fixed values sent as the owner and joined query parameters on every request; nothing in this
     * class changes them.
     */
    private int owner = 1, joined = 0;

    /**
     * Built once in init and afterwards only cleared or appended to, never replaced, so the
     * adapter and the item click handler work from one list.
     */
    private List<TeamInfo> teamList;

    /**
     * The first call, made from init while the list is still empty, creates and installs the
     * adapter; later calls from the response handlers only ask it to redraw.
     */
    private void updateView(){
        if (adapter == null){
            adapter = new TeamAdapter(activity, teamList);
            lvTeam.setAdapter(adapter);
        }else{
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * 加载列表
     * @param loadType 1,第一次加载；2，刷新；3，加载下一页
     */
    public void loadTeams(final int loadType){
        // When offline, a toast is shown and no request is sent. The pull indicator is ended
        // through a 100 ms delayed post rather than directly.
        if (!DateUtils.isNetworkAvailable(activity)) {
            showToast("\u8bf7\u68c0\u67e5\u60a8\u7684\u7f51\u7edc");
            lvTeam.postDelayed(new Runnable() {
                @Override
                public void run() {
                    lvTeam.onRefreshComplete();
                }
            }, 100);
            return;
        }
        // Only the first load shows the loading view, but every response path still calls
        // hideLoading.
        if (loadType == 1) {
            showLoading();
        }
        // Pages hold 20 teams, so the next page follows from how many are already listed: with 40
        // teams loaded, 1 + 40/20 gives page 3. Load types 1 and 2 always ask for page 1.
        int page = 1;
        if (loadType == 3){
            page = 1 + teamList.size()/20;
        }
        ParamBuilder builder = new ParamBuilder();
        builder.addParam(""+owner, "owner", 0);
        builder.addParam(""+joined, "joined", 0);
        builder.addParam(""+page, "page", 0);
        builder.addParam("20", "page_size", 10000);
        AsyncHttpClient client = new AsyncHttpClient();
        // The Authorization header is sent only when a non-empty JWT is stored.
        if (userManager.getUserInfo().getJwt().length()>0)
            client.addHeader("Authorization", userManager.getUserInfo().getJwt());
        client.get(Api.host() + "/v3/team/list", builder.getParams(), new JsonHttpResponseHandler() {
                    @Override
                    public void onFailure(int statusCode, Header[] headers, String response, Throwable throwable) {
                        super.onFailure(statusCode, headers, response, throwable);
                        lvTeam.onRefreshComplete();
                        hideLoading();
                        showToast(response);
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject response) {
                        super.onFailure(statusCode, headers, throwable, response);
                        lvTeam.onRefreshComplete();
                        hideLoading();
                        String msg = response != null ? response.optString("errmsg") : "";
                        showToast(msg);
                        // A 401 opens login without waiting for a result and leaves the list
                        // untouched. Any other status shows the warning view if nothing is listed.
                        if (statusCode == 401) {
                            startActivity(new Intent(activity, LoginActivity.class));
                        }
                        else {
                            // a failed refresh or next page keeps the teams already listed
                            if (loadType == 1) teamList.clear();
                            llyWarn.setVisibility(teamList.size() == 0 ? View.VISIBLE : View.GONE);
                            updateView();
                        }
                    }

                    @Override
                    public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                        super.onSuccess(statusCode, headers, response);
                        DateUtils.logUrl(response.toString());
                        lvTeam.onRefreshComplete();
                        hideLoading();
                        try{
                            // Any parse failure below jumps to the catch, which only prints it.
                            // The warning visibility and adapter update after the try still run,
                            // so the list keeps whatever teamList held before.
                            JSONObject result = new JSONObject(response.optString("result"));
                            if (result instanceof JSONObject){
                                JSONArray arr = new JSONArray(result.optString("data"));
                                if (arr instanceof  JSONArray){
                                    List<TeamInfo> list = new ArrayList<>();

                                    for (int i = 0; i<arr.length(); i++){
                                        JSONObject teamJson = new JSONObject(arr.optString(i));
                                        if (teamJson instanceof JSONObject){
                                            TeamInfo team = new TeamInfo();
                                            team.loadFromJson(teamJson);
                                            list.add(team);
                                        }
                                    }
                                    // The swap happens only after the whole page has parsed: first
                                    // loads and refreshes replace the list with the new page, and
                                    // a next-page load (type 3) appends it.
                                    if (loadType == 1 || loadType == 2) teamList.clear();
                                    teamList.addAll(list);
                                }
                                // Pull-up is re-enabled first, then turned off when the server
                                // reports the last page: current_page 3 with total_pages 3 leaves
                                // only pull from start. If meta fails to parse, the mode stays
                                // BOTH.
                                lvTeam.setMode(PullToRefreshBase.Mode.BOTH);
                                JSONObject meta = new JSONObject(result.optString("meta"));
                                if (meta instanceof JSONObject){
                                    int total_page = meta.optInt("total_pages");
                                    int currentPage = meta.optInt("current_page");
                                    if (currentPage >= total_page) lvTeam.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                                    else lvTeam.setMode(PullToRefreshBase.Mode.BOTH);
                                }
                            }
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                        llyWarn.setVisibility(teamList.size() == 0 ? View.VISIBLE : View.GONE);
                        updateView();
                    }
                }
        );
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_match_team;
    }

    @Override
    public void init() {
        teamList = new ArrayList<>();
        lvTeam.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // position 0 is the pull-to-refresh header
                TeamInfo team = teamList.get(position-1);
                // Hands the chosen team's id back to the activity that started this one, then
                // closes.
                Intent intent = new Intent();
                intent.putExtra("teamId", team.getId());
                setResult(RESULT_OK, intent);
                finish();
            }
        });
        lvTeam.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> pullToRefreshBase) {
                loadTeams(2);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> pullToRefreshBase) {
                loadTeams(3);
            }
        });
        // The adapter is installed over the empty list before the first request, so the responses
        // only need to notify it.
        updateView();
        loadTeams(1);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data){
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 1 is team creation, and on success the list reloads as a first load.
        // Request code 2 is login, and on success it starts team creation under code 1, so
        // creating a team after logging in also ends in a reload.
        if (resultCode == RESULT_OK){
            switch (requestCode){
                case 1:
                    loadTeams(1);
                    break;
                case 2:
                    startActivityForResult(new Intent(activity, TeamNewActivity.class), 1);
                    break;
                default:
                    break;
            }
        }
    }

    @OnClick({R.id.iv_back, R.id.tv_right})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_right:
                // With no user logged in, the button goes through login (request 2); otherwise it
                // opens team creation (request 1). Both paths come back through onActivityResult.
                if (!userManager.isLogin()){
                    startActivityForResult(new Intent(activity, LoginActivity.class), 2);
                } else {
                    startActivityForResult(new Intent(activity, TeamNewActivity.class), 1);
                }
                break;
        }
    }
}
