/*
 * Shows the bids for one auction in a pull-to-refresh list, fetched page by page from the
 * /v3/bid/list endpoint. init reads the auction from the launching intent and creates the shared
 * bidList. It then wires pull-down to loadBidList(2) and pull-up to loadBidList(3), and makes the
 * first load with loadBidList(1). Each response is parsed into BidInfo objects, which are reversed
 * and then either replace or extend bidList. updateView then pushes the change to the adapter, and
 * the warning panel is shown when the list is empty. A 401 failure sends the user to
 * LoginActivity.
 */
package com.calnenor.match.activity.auction;

import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import butterknife.BindView;
import butterknife.OnClick;

import com.calnenor.match.R;
import com.calnenor.match.activity.login.LoginActivity;
import com.calnenor.match.adapter.BidAdapter;
import com.calnenor.match.base.BaseActivity;
import com.calnenor.match.common.DateUtils;
import com.calnenor.match.mode.AuctionInfo;
import com.calnenor.match.mode.BidInfo;
import com.calnenor.match.request.Api;
import com.calnenor.match.request.ParamBuilder;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class BidListActivity extends BaseActivity {

    /**
     * Created by the first updateView call, which init makes before any data arrives.
     */
    private BidAdapter adapter;
    /**
     * Created once in init and afterwards only cleared or appended to, so its size is also the
     * number of bids already loaded, which sets the next page to request.
     */
    private List<BidInfo> bidList;
    /**
     * Read from the "auctionInfo" intent extra in init; loadBidList dereferences it for the id
     * parameter, so the extra must be present.
     */
    private AuctionInfo auctionInfo;

    // 更新视图
    private void updateView() {
        // The first call binds a new adapter to bidList; later calls only signal that bidList
        // changed in place.
        if (adapter == null) {
            adapter = new BidAdapter(activity, bidList);
            lvBid.setAdapter(adapter);
        } else {
            adapter.notifyDataSetChanged();
        }
    }

    @BindView(R.id.lv_bid)
    PullToRefreshListView lvBid;
    @BindView(R.id.lly_warn)
    LinearLayout llyWarn;

    @OnClick({R.id.iv_back})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_bid_list;
    }

    /**
     * loadType 1 is the first load, which shows the loading screen and replaces the rows; 2 is a
     * pull-down refresh, which replaces the rows; 3 is a pull-up load-more, which appends and
     * keeps the rows on a non-401 failure.
     */
    public void loadBidList(final int loadType) {
        if (!DateUtils.isNetworkAvailable(activity)) {
            showToast("请检查您的网络");
            // No request is made offline, but a pull gesture has already put the list into its
            // refreshing state, so that state is ended 100 ms later to stop the indicator.
            lvBid.postDelayed(new Runnable() {
                @Override
                public void run() {
                    lvBid.onRefreshComplete();
                }
            }, 100);
            return;
        }
        if (loadType == 1) {
            // 只有在第一页显示loading画面
            showLoading();
        }
        int page = 1;
        // Next page at 20 rows per page: with 40 bids loaded, 1 + 40 / 20 gives page 3. Loads 1
        // and 2 always ask for page 1.
        if (loadType == 3) {
            page = 1 + bidList.size() / 20;
        }

        ParamBuilder paramBuilder = new ParamBuilder();
        paramBuilder.addParam("" + auctionInfo.getAuctionId(), "id", 0);
        paramBuilder.addParam("" + page, "page", 0);
        paramBuilder.addParam("20", "page_size", 10000);
        AsyncHttpClient client = new AsyncHttpClient();
        if (userManager.getUserInfo().getJwt().length() > 0) {
            client.addHeader("Authorization", userManager.getUserInfo().getJwt());
        }
        client.get(Api.host() + "/v3/bid/list", paramBuilder.getParams(), new JsonHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                super.onFailure(statusCode, headers, responseString, throwable);
                lvBid.onRefreshComplete();
                hideLoading();
                showToast(responseString);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
                lvBid.onRefreshComplete();
                hideLoading();
                String errmsg = errorResponse == null ? "" : errorResponse.optString("errmsg");
                showToast(errmsg);

                // LoginActivity is started without a type extra, so it reads type 0 and finishes
                // back to this screen after a successful login.
                if (statusCode == 401) {
                    Intent i = new Intent(activity, LoginActivity.class);
                    startActivity(i);
                } else if (loadType != 3) {
                    bidList.clear();
                    if (bidList.size() == 0) {
                        llyWarn.setVisibility(View.VISIBLE);
                    } else {
                        llyWarn.setVisibility(View.GONE);
                    }
                    updateView();
                }
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);

                DateUtils.logUrl(response.toString());

                lvBid.onRefreshComplete();
                hideLoading();
                try {
                    // The expected shape is result.data as an array of bids plus result.meta. If a
                    // part is missing or malformed, JSONException is thrown and the catch logs it,
                    // leaving bidList as updated so far.
                    JSONObject result = new JSONObject(response.optString("result"));
                    if (result instanceof JSONObject) {
                        JSONArray data = new JSONArray(result.optString("data"));
                        if (data instanceof JSONArray) {
                            List<BidInfo> list = new ArrayList<>();
                            for (int i = 0; i < data.length(); i++) {
                                JSONObject object = new JSONObject(data.optString(i));
                                if (object instanceof JSONObject) {

                                    BidInfo info = new BidInfo();
                                    info.loadFromJson(object);

                                    list.add(info);
                                }
                            }

                            // The list is cleared only after the new page has parsed, so a refresh
                            // whose data fails to parse keeps the old rows.
                            if (loadType == 1 || loadType == 2) {
                                bidList.clear();
                            }

                            if (list.size() > 0) {
                                // After the page is reversed, its first row is marked accepted
                                // only when it starts an empty list. Example: a first page [a, b,
                                // c] becomes [c, b, a] with c accepted; a later page [d, e]
                                // becomes [e, d] with e not accepted.
                                Collections.reverse(list);
                                list.get(0).setAccepted(bidList.isEmpty());

                                bidList.addAll(list);
                            }
                        }

                        lvBid.setMode(PullToRefreshBase.Mode.BOTH);
                        JSONObject meta = new JSONObject(result.optString("meta"));
                        if (meta instanceof JSONObject) {
                            int totalPages = meta.optInt("total_pages");
                            int currentPage = meta.optInt("current_page");
                            // On the last page pull-up is turned off: current_page 3 of
                            // total_pages 3 leaves only pull-down. If both keys are absent, optInt
                            // gives 0 and 0, and 0 >= 0 also turns pull-up off.
                            if (currentPage >= totalPages) {
                                lvBid.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                            } else {
                                lvBid.setMode(PullToRefreshBase.Mode.BOTH);
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // This runs whether or not parsing succeeded, so the warning panel matches the
                // rows shown.
                if (bidList.size() == 0) {
                    llyWarn.setVisibility(View.VISIBLE);
                } else {
                    llyWarn.setVisibility(View.GONE);
                }

                updateView();
            }
        });
    }

    @Override
    public void init() {
        auctionInfo = (AuctionInfo) getIntent().getSerializableExtra("auctionInfo");

        // 初始数据
        bidList = new ArrayList<>();

        // 设置拉动刷新事件监听
        lvBid.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                loadBidList(2);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                loadBidList(3);
            }
        });

        // 更新视图
        updateView();

        // 向服务器请求数据
        loadBidList(1);
    }
}
