/*
 * Shows the results of one match, fetched by its id from the schedule result endpoint, with an
 * empty-state view when nothing comes back. The owner must set the public matchInfo before init
 * runs, because init calls loadRanks at once and every request reads the match id. Each successful
 * load replaces rankList completely, so there is no paging and both pull directions do the same
 * full reload. rankList is created once in init and then only cleared and refilled, while
 * updateAdapter redraws the adapter built over it.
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

public class MatchDoubleFragment extends BaseFragment {

    @BindView(R.id.lv_rank)
    PullToRefreshListView lvRank;
    @BindView(R.id.lly_warn)
    LinearLayout llyWarn;

    public MatchInfo matchInfo;
    private List<MatchRankInfo> rankList;
    private MatchRankAdapter rankAdapter;

    /**
     * The first call builds the adapter over rankList and later calls only notify it, so rankList
     * must be assigned first, as init does.
     */
    private void updateAdapter() {
        if (rankAdapter == null) {
            rankAdapter = new MatchRankAdapter(activity, rankList);
            lvRank.setAdapter(rankAdapter);
        } else {
            rankAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_match_rank;
    }

    @Override
    public void init() {
        rankList = new ArrayList<>();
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
        updateAdapter();
        loadRanks();
    }

    public void loadRanks() {

        // With no network nothing is requested. The pull indicator is ended 100 ms later through a
        // post on the list, so a pull that started this call stops spinning.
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

        // Every load here shows the loading view, pulls included.
        showLoading();
        ParamBuilder builder = new ParamBuilder();
        builder.addParam(matchInfo.getMatchId() + "", "event_id", 10000);

        String url = Api.host() + "/v3/schedule/result";

        AsyncHttpClient client = new AsyncHttpClient();
        // The token header is added only when a JWT exists; getJwt must not return null.
        if (userManager.getUserInfo().getJwt().length() > 0) {
            client.addHeader("Authorization", userManager.getUserInfo().getJwt());
        }
        client.get(url, builder.getParams(), new JsonHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject jsonObject) {
                super.onSuccess(statusCode, headers, jsonObject);
                DateUtils.logUrl(jsonObject.toString());
                // Both indicators are cleared before parsing, so a bad body does not leave them
                // running.
                lvRank.onRefreshComplete();
                hideLoading();

                try {
                    // If the result or data key is missing, optString returns an empty string,
                    // which the JSON constructors reject. The catch then keeps the previous
                    // rankList.
                    JSONObject jresult = new JSONObject(jsonObject.optString("result"));
                    if (jresult instanceof JSONObject) {
                        JSONArray array = new JSONArray(jresult.optString("data"));

                        if (array instanceof JSONArray) {
                            List<MatchRankInfo> list = new ArrayList<>();

                            for (int j = 0; j < array.length(); j++) {
                                JSONObject object = new JSONObject(array.optString(j));

                                if (object instanceof JSONObject) {
                                    MatchRankInfo rank = new MatchRankInfo();
                                    rank.fromJson(object);
                                    list.add(rank);
                                }
                            }

                            // Clearing before adding means a parsed response fully replaces
                            // whatever an earlier one loaded.
                            rankList.clear();
                            rankList.addAll(list);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // The empty-state view reflects rankList after each success, even when parsing
                // failed.
                if(rankList.size() == 0){
                    llyWarn.setVisibility(View.VISIBLE);
                }else{
                    llyWarn.setVisibility(View.GONE);
                }
                updateAdapter();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                super.onFailure(statusCode, headers, responseString, throwable);
                lvRank.onRefreshComplete();
                hideLoading();
                showToast(responseString);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject jsonObject) {
                super.onFailure(statusCode, headers, throwable, jsonObject);
                lvRank.onRefreshComplete();
                hideLoading();

                String errMsg = jsonObject != null ? jsonObject.optString("errmsg") : "";
                showToast(errMsg);
                // A 401 opens login and keeps the list; any other failure with a JSON body empties
                // the list and shows the empty-state view.
                if (statusCode == 401) {
                    startActivity(new Intent(activity, LoginActivity.class));
                } else {
                    rankList.clear();
                    llyWarn.setVisibility(rankList.size() == 0 ? View.VISIBLE : View.GONE);
                    updateAdapter();
                }
            }
        });
    }
}
