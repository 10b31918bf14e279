/*
 * Loads the teams entered in one match from a paged HTTP endpoint, 20 per page, into a
 * pull-to-refresh list. init creates the shared teamList, wires pull-down to a refresh and pull-up
 * to the next page, then starts the first load. Every response updates teamList in place, shows
 * the warning layout when it ends up empty, and hands it to updateView. The success path also
 * switches pull-up off once the server reports the last page. matchInfo is read on each load, so
 * it must be set before init runs.
 */
package com.calnenor.match.fragment.match;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import butterknife.BindView;

import com.calnenor.match.R;
import com.calnenor.match.activity.login.LoginActivity;
import com.calnenor.match.adapter.MatchTeamAdapter;
import com.calnenor.match.base.BaseFragment;
import com.calnenor.match.request.Api;
import com.calnenor.match.request.ParamBuilder;
import com.calnenor.match.mode.MatchInfo;
import com.calnenor.match.mode.MatchTeamInfo;
import com.calnenor.match.common.DateUtils;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class MatchTeamFragment extends BaseFragment {

    /**
     * Filled in by MatchTeamFragment_ViewBinding, so these fields must stay non-private.
     */
    @BindView(R.id.lv_team)
    PullToRefreshListView lvTeam;
    @BindView(R.id.lly_warn)
    LinearLayout llyWarn;

    public MatchInfo matchInfo;
    /**
     * Created once in init and never reassigned; later loads clear it or add to it.
     */
    private List<MatchTeamInfo> teamList;
    private MatchTeamAdapter teamAdapter;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_match_team;
    }

    /**
     * The first call builds the adapter over teamList, and later calls only notify it, since loads
     * change that same list in place.
     */
    private void updateView() {
        if (teamAdapter == null) {
            teamAdapter = new MatchTeamAdapter(activity, teamList);
            lvTeam.setAdapter(teamAdapter);
        } else {
            teamAdapter.notifyDataSetChanged();
        }
    }

    // loadType: 1 first load, 2 pull down to refresh, 3 pull up for the next page
    public void loadTeams(final int loadType) {
        // With no network the load stops here, and the refresh indicator is closed after 100 ms so
        // a pull gesture does not stay spinning.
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

        // Only the first load shows the blocking loading view; pull gestures rely on the list's
        // own indicator.
        if (loadType == 1) {
            showLoading();
        }

        int page = 1;
        // The next page number comes from how many teams are already held, e.g. 40 teams gives 40
        // / 20 + 1 = 3.
        if (loadType == 3) {
            page = teamList.size() / 20 + 1;
        }
        ParamBuilder builder = new ParamBuilder();
        builder.addParam("" + page, "page", 0);
        builder.addParam("20", "page_size", 10000);
        String requestUrl = Api.host() + "/v3/match/" + matchInfo.getMatchId() + "/teams";
        AsyncHttpClient client = new AsyncHttpClient();
        // The token header is added only when the user has a non-empty JWT, so anonymous requests
        // still go out.
        if (userManager.getUserInfo().getJwt().length() > 0) {
            client.addHeader("Authorization", userManager.getUserInfo().getJwt());
        }
        client.get(requestUrl, builder.getParams(), new JsonHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                super.onFailure(statusCode, headers, responseString, throwable);
                lvTeam.onRefreshComplete();
                hideLoading();
                showToast(responseString);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
                lvTeam.onRefreshComplete();
                hideLoading();
                String err = errorResponse != null ? errorResponse.optString("errmsg") : "";
                showToast(err);
                // A 401 sends the user to log in; the list is not redrawn in that case.
                if (statusCode == 401) {
                    startActivity(new Intent(activity, LoginActivity.class));
                } else {
                    // a failed refresh or next page keeps the teams already listed
                    if (loadType == 1) {
                        teamList.clear();
                    }
                    llyWarn.setVisibility(teamList.size() == 0 ? View.VISIBLE : View.GONE);
                    updateView();
                }
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                // On any parse exception below, teamList keeps whatever state it had reached, and
                // the warning and list are still refreshed after the catch.
                super.onSuccess(statusCode, headers, response);
                DateUtils.logUrl(response.toString());
                lvTeam.onRefreshComplete();
                hideLoading();

                List<MatchTeamInfo> infoList = new ArrayList<>();
                try {
                    JSONObject jsonObject = new JSONObject(response.optString("result"));
                    if (jsonObject instanceof JSONObject) {
                        JSONArray jsonArray = new JSONArray(jsonObject.optString("data"));
                        if (jsonArray instanceof JSONArray) {
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject jo = new JSONObject(jsonArray.optString(i));
                                if (jo instanceof JSONObject) {
                                    MatchTeamInfo team = new MatchTeamInfo();
                                    team.fromJson(jo);
                                    infoList.add(team);
                                }
                            }

                            // A first load or pull-down replaces the list; a pull-up (3) appends
                            // the new page to it.
                            if (loadType == 1 || loadType == 2) {
                                teamList.clear();
                            }
                            teamList.addAll(infoList);
                        }

                        // Pull-up stays enabled unless meta says this is the last page, e.g.
                        // current_page 3 of total_pages 3 leaves only pull-down.
                        lvTeam.setMode(PullToRefreshBase.Mode.BOTH);
                        JSONObject meta = new JSONObject(jsonObject.optString("meta"));
                        if (meta instanceof JSONObject) {
                            int totalPages = meta.optInt("total_pages");
                            int currentPage = meta.optInt("current_page");
                            lvTeam.setMode(currentPage >= totalPages ? PullToRefreshBase.Mode.PULL_FROM_START : PullToRefreshBase.Mode.BOTH);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                llyWarn.setVisibility(teamList.size() == 0 ? View.VISIBLE : View.GONE);
                updateView();
            }
        });
    }

    @Override
    public void init() {
        // teamList must exist before updateView and loadTeams use it, so it is created first.
        teamList = new ArrayList<>();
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
        updateView();

        loadTeams(1);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 1 with RESULT_OK triggers a full reload as a first load.
        if (resultCode == Activity.RESULT_OK && requestCode == 1) {
            loadTeams(1);
        }
    }

}
