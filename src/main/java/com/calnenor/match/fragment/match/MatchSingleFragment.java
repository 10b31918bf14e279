/*
 * Shows the result rows of one match in a pull-to-refresh list. It uses the same layout, the same
 * /v3/schedule/result endpoint and the same adapter as the rank screen, and it follows the same
 * steps. init builds the list, makes both pull directions reload, attaches the adapter and starts
 * loading. loadRanks checks the network, sends a GET with the match id and an optional token, and
 * refills rankList in place, so the adapter always reads the same list. matchInfo must be set
 * before init runs.
 */
package com.calnenor.match.fragment.match;

import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import butterknife.BindView;

import com.calnenor.match.R;
import com.calnenor.match.activity.login.LoginActivity;
import com.calnenor.match.adapter.MatchRankAdapter;
import com.calnenor.match.base.BaseFragment;
import com.calnenor.match.common.DateUtils;
import com.calnenor.match.mode.MatchInfo;
import com.calnenor.match.mode.MatchRankInfo;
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

/**
 * the fragment to show the list of match results.
 */
public class MatchSingleFragment extends BaseFragment {
    @BindView(R.id.lv_rank)
    PullToRefreshListView lvRank;
    @BindView(R.id.lly_warn)
    LinearLayout llyWarn;
    private MatchRankAdapter adapter;
    /**
     * Shared with the adapter; it is cleared and refilled, never reassigned.
     */
    private List<MatchRankInfo> rankList;
    public MatchInfo matchInfo;
    @Override
    public int getLayoutId() {
        return R.layout.fragment_match_rank;
    }

    @Override
    public void init() {
        // Created before refreshAdapter, which passes it to the adapter.
        rankList = new ArrayList<>();
        // Both pull directions trigger a full reload; nothing is appended.
        lvRank.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                loadRanks();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                loadRanks();
            }
        });
        refreshAdapter();
        loadRanks();
    }

    /**
     * get data from the internet and show it.
     */
    public void loadRanks() {
        // When offline, the pull is ended from a runnable posted 100 ms later instead of at once.
        if (!DateUtils.isNetworkAvailable(activity)) {
            showToast("请检查您的网络");
            lvRank.postDelayed(new Runnable() {
                @Override
                public void run() {
                    lvRank.onRefreshComplete();
                }
            }, 100);
            return;
        }
        showLoading();
        ParamBuilder paramBuilder = new ParamBuilder();
        paramBuilder.addParam(matchInfo.getMatchId() + "", "event_id", 10000);
        AsyncHttpClient client = new AsyncHttpClient();
        // The Authorization header is included only when a token is stored.
        if (userManager.getUserInfo().getJwt().length() > 0) {
            client.addHeader("Authorization", userManager.getUserInfo().getJwt());
        }
        client.get(Api.host() + "/v3/schedule/result", paramBuilder.getParams(), new JsonHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                super.onFailure(statusCode, headers, responseString, throwable);
                lvRank.onRefreshComplete();
                hideLoading();
                showToast(responseString);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
                lvRank.onRefreshComplete();
                hideLoading();
                String errorMsg = errorResponse != null ? errorResponse.optString("errmsg") : "";
                showToast(errorMsg);
                if (statusCode == 401) {
                    startActivity(new Intent(activity, LoginActivity.class));
                } else {
                    rankList.clear();
                    llyWarn.setVisibility(rankList.size() == 0 ? View.VISIBLE : View.GONE);
                    refreshAdapter();
                }
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                DateUtils.logUrl(response.toString());
                lvRank.onRefreshComplete();
                hideLoading();
                try {
                    // A missing result makes parsing of the empty string throw, so the previous
                    // rows are kept.
                    JSONObject jsoResult = new JSONObject(response.optString("result"));
                    if (jsoResult instanceof JSONObject) {
                        JSONArray jsaData = new JSONArray(jsoResult.optString("data"));
                        if (jsaData instanceof JSONArray) {
                            // Rows are collected separately, so rankList changes only when the
                            // whole array parses.
                            List<MatchRankInfo> temList = new ArrayList<>();
                            for (int i = 0; i < jsaData.length(); i++) {
                                // A single element that is not an object throws and stops the
                                // whole update.
                                JSONObject jsoData = new JSONObject(jsaData.optString(i));
                                if (jsoData instanceof JSONObject) {
                                    MatchRankInfo data = new MatchRankInfo();
                                    data.fromJson(jsoData);
                                    temList.add(data);
                                }
                            }
                            rankList.clear();
                            rankList.addAll(temList);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Runs after both success and a parse failure, so the warning view matches whether
                // rankList is empty.
                llyWarn.setVisibility(rankList.size() == 0 ? View.VISIBLE : View.GONE);
                refreshAdapter();
            }
        });
    }

    private void refreshAdapter() {
        // The adapter is made once over rankList; later calls only notify it.
        if (adapter == null) {
            adapter = new MatchRankAdapter(activity, rankList);
            lvRank.setAdapter(adapter);
        } else {
            adapter.notifyDataSetChanged();
        }
    }

}
