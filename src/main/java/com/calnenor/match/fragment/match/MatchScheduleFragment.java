/*
 * Lists a match's schedule from the /v3/schedule/list endpoint in a pull-to-refresh list and lets
 * the match's owner open editable entries. Loading follows the same steps as the rank screens: a
 * network check, a GET with the match id and an optional token, then scheduleList is refilled in
 * place and the adapter notified. When the current user's id equals matchInfo's member id, every
 * parsed entry gets setRank(1), and tapping an entry whose stats is 0 opens MatchEditActivity with
 * request code 1. A RESULT_OK return for that code reloads the list. matchInfo must be assigned
 * before init.
 */
package com.calnenor.match.fragment.match;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import butterknife.BindView;

import com.calnenor.match.R;
import com.calnenor.match.activity.login.LoginActivity;
import com.calnenor.match.activity.match.MatchEditActivity;
import com.calnenor.match.adapter.MatchScheduleAdapter;
import com.calnenor.match.base.BaseFragment;
import com.calnenor.match.common.DateUtils;
import com.calnenor.match.mode.MatchInfo;
import com.calnenor.match.mode.MatchScheduleInfo;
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
 * the fragment to show list of match schedules.
 */
public class MatchScheduleFragment extends BaseFragment {

    @BindView(R.id.lv_schedule)
    PullToRefreshListView lvSchedule;
    @BindView(R.id.lly_warn)
    LinearLayout llyWarn;

    private MatchScheduleAdapter adapter;
    /**
     * This is the same list object the adapter reads, so it is cleared and refilled rather than
     * replaced.
     */
    private List<MatchScheduleInfo> scheduleList;
    public MatchInfo matchInfo;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_match_schedule;
    }

    @Override
    public void init() {
        scheduleList = new ArrayList<>();
        lvSchedule.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Only the user whose id equals the match's member id can open entries; taps by
                // anyone else do nothing.
                if (matchInfo.getMemberId() == userManager.getUserInfo().getId()) {
                    // List positions are one ahead of scheduleList indices, so a tap on position 1
                    // reads scheduleList.get(0).
                    MatchScheduleInfo info = scheduleList.get(position - 1);
                    // Only entries whose stats is 0 open the editor; other values ignore the tap.
                    if (info.getStats() == 0) {
                        Intent intent = new Intent(activity, MatchEditActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("scheduleInfo", info);
                        intent.putExtras(bundle);
                        // Request code 1 is the value onActivityResult checks before it reloads.
                        startActivityForResult(intent, 1);
                    }
                }
            }
        });
        // Pulling in either direction reloads the full schedule; there is no paging.
        lvSchedule.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                loadSchedules();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                loadSchedules();
            }
        });
        refreshAdapter();
        loadSchedules();
    }

    /**
     * get data from internet then showin the listview
     */
    public void loadSchedules() {
        // When offline, the refresh state is ended from a runnable posted 100 ms later rather than
        // at once.
        if (!DateUtils.isNetworkAvailable(activity)) {
            showToast("请检查您的网络");
            lvSchedule.postDelayed(new Runnable() {
                @Override
                public void run() {
                    lvSchedule.onRefreshComplete();
                }
            }, 100);
            return;
        }
        showLoading();
        ParamBuilder paramBuilder = new ParamBuilder();
        paramBuilder.addParam(matchInfo.getMatchId() + "", "event_id", 10000);
        AsyncHttpClient client = new AsyncHttpClient();
        // The Authorization header is added only when a token is stored.
        if (userManager.getUserInfo().getJwt().length() > 0) {
            client.addHeader("Authorization", userManager.getUserInfo().getJwt());
        }
        client.get(Api.host() + "/v3/schedule/list", paramBuilder.getParams(), new JsonHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                super.onFailure(statusCode, headers, responseString, throwable);
                lvSchedule.onRefreshComplete();
                hideLoading();
                showToast(responseString);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
                lvSchedule.onRefreshComplete();
                hideLoading();
                String errorMsg = errorResponse != null ? errorResponse.optString("errmsg") : "";
                showToast(errorMsg);
                if (statusCode == 401) {
                    startActivity(new Intent(activity, LoginActivity.class));
                } else {
                    scheduleList.clear();
                    llyWarn.setVisibility(scheduleList.size() == 0 ? View.VISIBLE : View.GONE);
                    refreshAdapter();
                }
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                DateUtils.logUrl(response.toString());
                lvSchedule.onRefreshComplete();
                hideLoading();
                try {
                    // A missing result makes parsing of the empty string throw; the catch keeps
                    // the previous rows.
                    JSONObject jsoResult = new JSONObject(response.optString("result"));
                    if (jsoResult instanceof JSONObject) {
                        JSONArray jsaData = new JSONArray(jsoResult.optString("data"));
                        if (jsaData instanceof JSONArray) {
                            // Rows are built in a separate list so that a parse error partway
                            // through leaves scheduleList unchanged.
                            List<MatchScheduleInfo> temList = new ArrayList<>();
                            for (int i = 0; i < jsaData.length(); i++) {
                                JSONObject jsoData = new JSONObject(jsaData.optString(i));
                                if (jsoData instanceof JSONObject) {
                                    MatchScheduleInfo data = new MatchScheduleInfo();
                                    data.fromJson(jsoData);
                                    // The owner check is repeated for every entry; for the owner,
                                    // each entry gets rank 1 before it is added.
                                    if (matchInfo.getMemberId() == userManager.getUserInfo().getId())
                                        data.setRank(1);
                                    temList.add(data);
                                }
                            }
                            scheduleList.clear();
                            scheduleList.addAll(temList);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Runs after both success and a parse failure, so the warning view always matches
                // whether the list is empty.
                llyWarn.setVisibility(scheduleList.size() == 0 ? View.VISIBLE : View.GONE);
                refreshAdapter();
            }
        });
    }


    private void refreshAdapter() {
        // The adapter is created only on the first call; later calls just notify it of changes to
        // the shared list.
        if (adapter == null) {
            adapter = new MatchScheduleAdapter(activity, scheduleList);
            lvSchedule.setAdapter(adapter);
        } else {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both a RESULT_OK and request code 1 are needed; a cancelled editor or any other code
        // does not reload.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 1) {
                loadSchedules();
            }
        }
    }
}
