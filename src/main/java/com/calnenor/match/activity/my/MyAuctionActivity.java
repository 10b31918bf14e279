/*
 * Shows the signed-in seller's auction listings in a pull-to-refresh list, filtered by status,
 * region and category chosen from three popups. Setup in init builds the fixed status list and the
 * list callbacks, then chains three requests: regions load first, their success triggers the
 * category load, and the category success triggers the first auction load, so nothing is listed
 * until both filter lists have arrived. Each filter popup stores its pick in statsType, regionId
 * or categoryId and reloads page one, and loadAuctions puts all three plus the page number into
 * the query. The auctions list is shared by the request callbacks, the adapter and the item click
 * handler.
 */
package com.calnenor.match.activity.my;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.calnenor.match.R;
import com.calnenor.match.activity.auction.AuctionInfoActivity;
import com.calnenor.match.activity.login.LoginActivity;
import com.calnenor.match.adapter.AuctionAdapter;
import com.calnenor.match.base.BaseActivity;
import com.calnenor.match.common.DateUtils;
import com.calnenor.match.mode.AuctionInfo;
import com.calnenor.match.mode.CodedItem;
import com.calnenor.match.mode.NamedItem;
import com.calnenor.match.mode.SelectableItem;
import com.calnenor.match.request.Api;
import com.calnenor.match.request.ParamBuilder;
import com.calnenor.match.widget.CategoryPopup;
import com.calnenor.match.widget.RegionPopup;
import com.calnenor.match.widget.StatsPopup;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class MyAuctionActivity extends BaseActivity {


    /**
     * Status filter sent as the stats parameter; it starts at 0, but init sets it to 1 to match
     * the first entry of statuses and its label.
     */
    private int statsType = 0;
    private List<SelectableItem> statuses;
    private StatsPopup statsPopup;

    /**
     * Region code sent as the code parameter; 0 is also the code of the all-regions entry that
     * loadRegions puts first.
     */
    private int regionId = 0;
    private List<CodedItem> regions ;
    private RegionPopup regionPopup;

    /**
     * Category id sent as the category parameter; once categories load it becomes the first
     * category's id.
     */
    private int categoryId = 0;
    private List<NamedItem> categories;
    private CategoryPopup categoryPopup;

    /**
     * Backing list for the adapter, created in init and changed in place by loadAuctions; the item
     * click handler indexes into it.
     */
    private List<AuctionInfo> auctions;
    private AuctionAdapter auctionAdapter;


    @BindView(R.id.tv_stats)
    TextView tvStats;
    @BindView(R.id.img_stats_type)
    ImageView imgStatsType;
    @BindView(R.id.tv_region)
    TextView tvRegion;
    @BindView(R.id.img_region_type)
    ImageView imgRegionType;
    @BindView(R.id.tv_category)
    TextView tvCategory;
    @BindView(R.id.img_category_type)
    ImageView imgCategoryType;
    @BindView(R.id.lv_auction)
    PullToRefreshListView lvAuction;
    /**
     * Empty-state view, shown whenever auctions is empty after a successful load or after a
     * non-401 JSON failure on a reload.
     */
    @BindView(R.id.lly_warn)
    LinearLayout llyWarn;


    /**
     * Builds the adapter on the first call, which init makes while the list is still empty, and
     * afterwards only calls notifyDataSetChanged. Every caller therefore changes auctions in place
     * before calling this, never replacing the list object the adapter was built with.
     */
    private void updateAuctionList() {
        if(auctionAdapter == null) {
            auctionAdapter = new AuctionAdapter(activity, auctions);
            lvAuction.setAdapter(auctionAdapter);
        } else {
            auctionAdapter.notifyDataSetChanged();
        }
    }



    @Override
    public int getLayoutId() {
        return R.layout.activity_my_auction;
    }



    // loadType: 1 reloads with the loading dialog, 2 is a pull-down refresh, 3 loads the next page
    public void loadAuctions(final int loadType) {
        // Offline: no request is sent, and the list's refreshing indicator is cleared through a
        // 100 ms delayed post rather than inline, so a pull that started this call still ends its
        // refresh state.
        if (!DateUtils.isNetworkAvailable(activity)) {
            showToast("请检查您的网络");
            lvAuction.postDelayed(new Runnable() {
                @Override
                public void run() {
                    lvAuction.onRefreshComplete();
                }
            }, 100);
            return;
        }
        // Only full reloads show the blocking loading dialog; pull-down and pull-up rely on the
        // list's own indicator.
        if (loadType == 1) {
            showLoading();
        }
        // Pages hold 20 items, matching page_size below. For loadType 3 the next page comes from
        // what is already held: 40 items gives 40/20+1 = page 3, and 35 items gives 35/20+1 = page
        // 2.
        int page = 1;
        if (loadType == 3) {
            page = auctions.size() / 20 + 1;
        }

        ParamBuilder params = new ParamBuilder();
        params.addParam("" + regionId, "code", 0);
        params.addParam("" + categoryId, "category", 0);
        // is_seller is fixed at 1, while the three filter values come from the popups' current
        // picks.
        params.addParam("1", "is_seller", 0);
        params.addParam("" + statsType, "stats", 0);

        params.addParam("" + page, "page", 0);
        params.addParam("20", "page_size", 10000);

        AsyncHttpClient client = new AsyncHttpClient();
        // The JWT goes into the Authorization header only when it is non-empty; otherwise the
        // request is sent without that header.
        if (userManager.getUserInfo().getJwt().length() > 0) {
            client.addHeader("Authorization", userManager.getUserInfo().getJwt());
        }

        client.get(Api.host() + "/v3/product/list", params.getParams(), new JsonHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                super.onFailure(statusCode, headers, responseString, throwable);
                lvAuction.onRefreshComplete();
                hideLoading();
                showToast(responseString);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject response) {
                super.onFailure(statusCode, headers, throwable, response);
                lvAuction.onRefreshComplete();
                hideLoading();
                String message = response != null ? response.optString("errmsg") : "";
                showToast(message);
                if (statusCode == 401) {
                    startActivity(new Intent(activity, LoginActivity.class));
                }
                else if (loadType != 3) {
                    auctions.clear();
                    llyWarn.setVisibility(auctions.size() == 0 ? View.VISIBLE : View.GONE);
                    updateAuctionList();
                }
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                DateUtils.logUrl(response.toString());
                lvAuction.onRefreshComplete();
                hideLoading();
                // A missing or malformed result, data or meta value throws JSONException from the
                // constructors and jumps to the catch, which skips the rest of the parse; the
                // empty-state toggle and adapter update after the catch still run.
                try {
                    JSONObject result = new JSONObject(response.optString("result"));
                    if (result instanceof JSONObject) {
                        String currentTime = result.optString("current_time");
                        JSONArray jsonArray = new JSONArray(result.optString("data"));
                        if (jsonArray instanceof JSONArray) {
                            List<AuctionInfo> list = new ArrayList<>();
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject item = new JSONObject(jsonArray.optString(i));
                                if (item instanceof JSONObject) {
                                    AuctionInfo info = new AuctionInfo();
                                    info.fromJson(item);
                                    // Every item gets the current_time of this response, so all
                                    // items on the page share one server timestamp.
                                    info.setCurrentTime(currentTime);
                                    list.add(info);
                                }
                            }
                            // Reloads (1) and pull-down refreshes (2) replace the list, while a
                            // next-page load (3) appends. The clear happens only after the new
                            // page has parsed, so a parse failure leaves the old items in place.
                            if (loadType == 1 || loadType == 2) {
                                auctions.clear();
                            }
                            auctions.addAll(list);
                        }
                        // Pull-up is turned back on first, so it stays on when meta cannot be
                        // read. With meta, reaching the last page leaves only pull-down:
                        // current_page 3 of total_pages 3 gives PULL_FROM_START, and missing
                        // fields read as 0 through optInt, where 0 >= 0 also turns pull-up off.
                        lvAuction.setMode(Mode.BOTH);
                        JSONObject meta = new JSONObject(result.optString("meta"));
                        if (meta instanceof JSONObject) {
                            int totalPages = meta.optInt("total_pages");
                            int currentPage = meta.optInt("current_page");
                            lvAuction.setMode(currentPage >= totalPages ? Mode.PULL_FROM_START : Mode.BOTH);
                        }
                    }
                }
                catch (Exception ex) {
                    ex.printStackTrace();
                }
                llyWarn.setVisibility(auctions.size() == 0 ? View.VISIBLE : View.GONE);
                updateAuctionList();
            }
        });
    }



    @Override
    public void init() {
        // Status choices are fixed. The first entry (id 1) is preselected to match statsType and
        // the label set below, so list order decides both the default and the popup positions; the
        // ids go into the stats parameter unchanged.
        statuses = new ArrayList<SelectableItem>();
        SelectableItem item = new SelectableItem();
        item.setId(1);
        item.setName("竞拍中");
        statuses.add(item);
        item = new SelectableItem();
        item.setId(0);
        item.setName("审核中");
        statuses.add(item);
        item = new SelectableItem();
        item.setId(2);
        item.setName("审核未通过");
        statuses.add(item);
        statsType = 1;
        tvStats.setText("竞拍中");
        // The stats popup exists from the start, unlike the region and category popups, which
        // appear only after their lists load. Picking a status stores its id and label and reloads
        // page one with the dialog.
        statsPopup = new StatsPopup(activity, statuses, new StatsPopup.OnSelectListener() {
            @Override
            public void onSelect(int position) {
                statsType = statuses.get(position).getId();
                tvStats.setText(statuses.get(position).getName());
                statsPopup.dismiss();
                loadAuctions(1);
            }
        });
        // Each popup turns its arrow icon back to pointing down when dismissed; onViewClicked
        // turns it up when the popup is shown.
        statsPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                imgStatsType.setBackgroundResource(R.mipmap.icon_triangle_bottom);
            }
        });
        // These lists must exist before any request callback and before the first
        // updateAuctionList call, because both read them.
        regions = new ArrayList<>();
        categories = new ArrayList<>();
        auctions = new ArrayList<>();

        lvAuction.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // the position counts the list's refresh header
                AuctionInfo info = auctions.get(position-1);
                Intent intent = new Intent(activity, AuctionInfoActivity.class);
                Bundle bd = new Bundle();
                bd.putSerializable("auctionInfo", info);
                intent.putExtras(bd);
                startActivity(intent);
            }
        });
        // Pull-down maps to loadType 2, which refreshes page one, and pull-up maps to 3, which
        // appends the next page.
        lvAuction.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                loadAuctions(2);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                loadAuctions(3);
            }
        });
        // Attaches the adapter with the still-empty list, then starts the region, category and
        // auction chain.
        updateAuctionList();
        loadRegions();
    }



    /**
     * Fetches the region list with the fixed type 3 and parent 3502 and no Authorization header,
     * then builds the region popup. Once parsing reaches the popup, loadCategories is always
     * called, because the prepended all-regions entry makes regions non-empty. If the device is
     * offline, or the request or parse fails, the chain stops and no auctions are loaded.
     */
    public void loadRegions() {
        if (!DateUtils.isNetworkAvailable(activity)) {
            showToast("请检查您的网络");
            return;
        }
        showLoading();

        ParamBuilder params = new ParamBuilder();
        params.addParam("3", "type", 0);
        params.addParam("3502", "parent", 10000);
        AsyncHttpClient client = new AsyncHttpClient();

        client.get(Api.host() + "/v3/common/location", params.getParams(), new JsonHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                super.onFailure(statusCode, headers, responseString, throwable);
                hideLoading();
                showToast(responseString);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject response) {
                super.onFailure(statusCode, headers, throwable, response);
                hideLoading();
                String message = response != null ? response.optString("errmsg") : "";
                showToast(message);
                if (statusCode == 401) {
                    startActivity(new Intent(activity, LoginActivity.class));
                }
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                DateUtils.logUrl(response.toString());
                hideLoading();
                try {
                    JSONObject result = new JSONObject(response.optString("result"));
                    if (result instanceof JSONObject) {
                        JSONArray jsonArray = new JSONArray(result.optString("data"));
                        if (jsonArray instanceof JSONArray) {
                            List<CodedItem> list = new ArrayList<>();
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject item = new JSONObject(jsonArray.optString(i));
                                if (item instanceof JSONObject) {
                                    CodedItem info = new CodedItem();
                                    info.loadFromJson(item);
                                    list.add(info);
                                }
                            }
                            // The all-regions entry has code 0 and goes first, so choosing it
                            // sends code 0 with the request.
                            CodedItem item = new CodedItem();
                            item.setId(0);
                            item.setCode(0);
                            item.setName("所有区域");
                            regions.add(item);
                            regions.addAll(list);
                            regionPopup = new RegionPopup(activity, regions, new RegionPopup.OnSelectListener() {
                                @Override
                                public void onSelect(int position) {
                                    // Regions filter by getCode, not getId, so the code is what
                                    // reaches the auction request.
                                    regionId = regions.get(position).getCode();
                                    tvRegion.setText(regions.get(position).getName());
                                    regionPopup.dismiss();
                                    loadAuctions(1);
                                }
                            });
                            regionPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
                                @Override
                                public void onDismiss() {
                                    imgRegionType.setBackgroundResource(R.mipmap.icon_triangle_bottom);
                                }
                            });
                            // The first entry, all regions, becomes the default before categories
                            // load.
                            if (regions.size() > 0) {
                                regionId = regions.get(0).getCode();
                                tvRegion.setText(regions.get(0).getName());
                                loadCategories();
                            }
                        }
                    }
                }
                catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        });
    }



    /**
     * Fetches the first 20 categories and builds the category popup. Unlike regions, no
     * all-categories entry is added, so the first fetched category becomes the default filter; if
     * the server returns none, loadAuctions is never called and the list stays empty.
     */
    public void loadCategories() {
        if (!DateUtils.isNetworkAvailable(activity)) {
            showToast("请检查您的网络");
            return;
        }
        showLoading();

        ParamBuilder params = new ParamBuilder();
        params.addParam("1", "page", 0);
        params.addParam("20", "page_size", 10000);
        AsyncHttpClient client = new AsyncHttpClient();

        client.get(Api.host() + "/v3/category/list", params.getParams(), new JsonHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                super.onFailure(statusCode, headers, responseString, throwable);
                hideLoading();
                showToast(responseString);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject response) {
                super.onFailure(statusCode, headers, throwable, response);
                hideLoading();
                String message = response != null ? response.optString("errmsg") : "";
                showToast(message);
                if (statusCode == 401) {
                    startActivity(new Intent(activity, LoginActivity.class));
                }
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                DateUtils.logUrl(response.toString());
                hideLoading();
                try {
                    JSONObject result = new JSONObject(response.optString("result"));
                    if (result instanceof JSONObject) {
                        JSONArray jsonArray = new JSONArray(result.optString("data"));
                        if (jsonArray instanceof JSONArray) {
                            List<NamedItem> list = new ArrayList<>();
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject item = new JSONObject(jsonArray.optString(i));
                                if (item instanceof JSONObject) {
                                    NamedItem info = new NamedItem();
                                    info.loadFromJson(item);
                                    list.add(info);
                                }
                            }
                            categories.addAll(list);
                            categoryPopup = new CategoryPopup(activity, categories, new CategoryPopup.OnSelectListener() {
                                @Override
                                public void onSelect(int position) {
                                    // Categories filter by getId, whereas regions use their code.
                                    categoryId = categories.get(position).getId();
                                    tvCategory.setText(categories.get(position).getName());
                                    categoryPopup.dismiss();
                                    loadAuctions(1);
                                }
                            });
                            categoryPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
                                @Override
                                public void onDismiss() {
                                    imgCategoryType.setBackgroundResource(R.mipmap.icon_triangle_bottom);
                                }
                            });
                            // This default load is the screen's first auction request, and it runs
                            // only when at least one category came back.
                            if (categories.size() > 0) {
                                categoryId = categories.get(0).getId();
                                tvCategory.setText(categories.get(0).getName());
                                loadAuctions(1);
                            }
                        }
                    }
                }
                catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        });
    }




    /**
     * Back closes the screen. Each filter bar passes the tapped view to its popup's show and turns
     * its arrow up. Region and category taps do nothing until their loads have built the popups.
     */
    @OnClick({R.id.iv_back, R.id.lly_region, R.id.lly_category, R.id.lly_stats})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.lly_region:
                if (regionPopup == null) {
                    return;
                }
                regionPopup.show(view);
                imgRegionType.setBackgroundResource(R.mipmap.icon_triangle_top);
                break;
            case R.id.lly_stats:
                if (statsPopup== null) {
                    return;
                }
                statsPopup.show(view);
                imgStatsType.setBackgroundResource(R.mipmap.icon_triangle_top);
                break;
            case R.id.lly_category:
                if (categoryPopup == null) {
                    return;
                }
                categoryPopup.show(view);
                imgCategoryType.setBackgroundResource(R.mipmap.icon_triangle_top);
                break;
        }
    }



}
