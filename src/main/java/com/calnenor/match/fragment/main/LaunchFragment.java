/*
 * Shows a pull-to-refresh list of categories fetched page by page from the category list endpoint,
 * and opens the product screen for a tapped category once the user is logged in. init wires the
 * click and pull listeners, builds the adapter through updateView, then calls loadData for the
 * first page. Each pull-down reloads page one and each pull-up asks for the next page. Every
 * response callback ends the refresh state and hides the loading indicator. The success path then
 * replaces or extends categories, uses the paging meta to decide whether pull-up stays allowed,
 * and toggles the empty warning.
 */
package com.calnenor.match.fragment.main;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import butterknife.BindView;

import com.calnenor.match.R;
import com.calnenor.match.activity.login.LoginActivity;
import com.calnenor.match.activity.product.ProductNewActivity;
import com.calnenor.match.adapter.LaunchAdapter;
import com.calnenor.match.base.BaseFragment;
import com.calnenor.match.common.DateUtils;
import com.calnenor.match.mode.NamedItem;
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

public class LaunchFragment extends BaseFragment {


    @BindView(R.id.lv_launch)
    PullToRefreshListView lvLaunch;
    @BindView(R.id.lly_warn)
    LinearLayout llyWarn;

    private List<NamedItem> categories;
    private com.calnenor.match.adapter.LaunchAdapter categoryAdapter;


    /**
     * Builds the adapter on the first call and only notifies it afterwards; categories is created
     * once in init and from then on is only cleared and appended, never reassigned.
     */
    private void updateView() {
        if (categoryAdapter == null) {
            categoryAdapter = new LaunchAdapter(activity, categories);

            lvLaunch.setAdapter(categoryAdapter);
        } else {
            categoryAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_launch;
    }

    @Override
    public void init() {

        // Must exist before updateView below hands it to the adapter and before any response
        // callback appends to it.
        categories = new ArrayList<>();


        lvLaunch.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                if (!userManager.isLogin()) {
                    startActivity(new Intent(activity, LoginActivity.class));
                    return;
                }
                // The list reports one leading row ahead of the data, so position 1 maps to
                // categories index 0; a logged-out tap goes to login instead and never reaches
                // this lookup.
                NamedItem item = categories.get(position - 1);
                Intent intent = new Intent(activity, ProductNewActivity.class);
                intent.putExtra("cid", item.getId());
                startActivity(intent);
            }
        });

        lvLaunch.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> pullToRefreshBase) {
                loadData(2);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> pullToRefreshBase) {
                loadData(3);
            }
        });

        // The adapter is set before the first request, so the success callback's updateView only
        // has to notify.
        updateView();
        loadData(1);
    }

    // loadType: 1 first load, 2 pull-down refresh, 3 load more
    public void loadData(final int loadType) {
        // With no network no request is sent; the refresh state is ended 100 ms later through
        // postDelayed rather than inside the current call, so a pull gesture does not stay
        // spinning.
        if (!DateUtils.isNetworkAvailable(activity)) {
            showToast("请检查您的网络");
            lvLaunch.postDelayed(new Runnable() {
                @Override
                public void run() {
                    lvLaunch.onRefreshComplete();
                }
            }, 100);
            return;
        }

        // Only the first load shows the loading indicator; pulls rely on the list's own refresh
        // header, though every callback still calls hideLoading.
        if (loadType == 1) {
            showLoading();
        }

        int pageIndex = 1;
        // Pages hold 20 items, so the next page follows from how many are held: 20 items give page
        // 2 and 40 give page 3, and with integer division 25 items also give page 2.
        if (loadType == 3) {
            // 加载更多的时候计算pageIndex
            pageIndex = 1 + categories.size() / 20;
        }

        ParamBuilder paramBuilder = new ParamBuilder();
        paramBuilder.addParam(pageIndex + "", "page", 0);
        paramBuilder.addParam(20 + "", "page_size", 10000);

        AsyncHttpClient asyncHttpClient = new AsyncHttpClient();
        // JsonHttpResponseHandler calls the String onFailure when the error body is not a JSON
        // object and the JSONObject one when it is; each callback ends the pull refresh and hides
        // loading first.
        asyncHttpClient.get(Api.host() + "/v3/category/list", paramBuilder.getParams(), new JsonHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                super.onFailure(statusCode, headers, responseString, throwable);
                lvLaunch.onRefreshComplete();
                hideLoading();

                showToast(responseString);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
                lvLaunch.onRefreshComplete();
                hideLoading();

                String msg = errorResponse != null ? errorResponse.optString("errmsg") : "";
                showToast(msg);

                // A 401 sends the user to login after the error message has been shown.
                if (statusCode == 401) {
                    startActivity(new Intent(activity, LoginActivity.class));
                }
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject totalResponse) {
                super.onSuccess(statusCode, headers, totalResponse);
                DateUtils.logUrl(totalResponse.toString());

                lvLaunch.onRefreshComplete();
                hideLoading();

                try {
                    // The payload sits in result, which holds a data array and a meta object; a
                    // missing key or malformed JSON throws out to the catch below, leaving
                    // categories and the list mode as they were.
                    JSONObject jsonObject = new JSONObject(totalResponse.optString("result"));
                    if (jsonObject instanceof JSONObject) {
                        JSONArray jsonArray = new JSONArray(jsonObject.optString("data"));
                        if (jsonArray instanceof JSONArray) {

                            List<NamedItem> _list = new ArrayList<>();
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject _object = new JSONObject(jsonArray.optString(i));
                                if (_object instanceof JSONObject) {
                                    NamedItem item = new NamedItem();
                                    item.loadFromJson(_object);

                                    _list.add(item);
                                }
                            }
                            //当为刷新或者第一次加载的时候,将数组清空
                            if (loadType == 1 || loadType == 2) {
                                categories.clear();
                            }
                            // Load-more appends the new page after the items already held.
                            categories.addAll(_list);
                        }

                        // Pull-up is re-enabled before meta is read, so a response whose meta
                        // cannot be parsed keeps load-more available.
                        lvLaunch.setMode(PullToRefreshBase.Mode.BOTH);
                        JSONObject meta = new JSONObject(jsonObject.optString("meta"));
                        if (meta instanceof JSONObject) {
                            int totalPage = meta.optInt("total_pages");
                            int currentPage = meta.optInt("current_page");

                            // On the last page only pull-down remains: current_page 3 of
                            // total_pages 3 gives PULL_FROM_START; if both keys are absent, optInt
                            // yields 0 and 0 >= 0 also stops load-more.
                            if (currentPage >= totalPage) {
                                lvLaunch.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                            } else {
                                lvLaunch.setMode(PullToRefreshBase.Mode.BOTH);
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // The warning follows the list size whether or not parsing succeeded.
                if (categories.size() == 0) {
                    llyWarn.setVisibility(View.VISIBLE);
                } else {
                    llyWarn.setVisibility(View.GONE);
                }

                updateView();
            }
        });
    }
}
