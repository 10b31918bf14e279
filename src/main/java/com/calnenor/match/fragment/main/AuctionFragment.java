/*
 * Shows a paged list of auction items under a banner header, filtered by a region and a category
 * that the user picks from two popups. Startup is a fixed chain: init builds the header and list
 * listeners, then loadRegions fills the region popup and on success calls loadCategories, whose
 * success calls loadAuctions(1) with the first entry of each list selected. Pull-down, pull-up and
 * popup selections all go back through loadAuctions, which refills or extends the shared auctions
 * list. The adapter holds that same list, so every change to it must be made in place and then
 * reported through updateAuctionAdapter.
 */
package com.calnenor.match.fragment.main;

import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
import com.calnenor.match.base.BaseFragment;
import com.calnenor.match.common.DateUtils;
import com.calnenor.match.mode.AuctionInfo;
import com.calnenor.match.mode.CodedItem;
import com.calnenor.match.mode.NamedItem;
import com.calnenor.match.request.Api;
import com.calnenor.match.request.ParamBuilder;
import com.calnenor.match.widget.CategoryPopup;
import com.calnenor.match.widget.RegionPopup;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.mofeng.banner.HRBanner;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Holds the filter state (regionId, categoryId) and the loaded data lists that the network
 * callbacks and popup listeners read and write.
 */
public class AuctionFragment extends BaseFragment {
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
    @BindView(R.id.lly_warn)
    LinearLayout llyWarn;

    /**
     * Inflated in init and added as a non-selectable list header; it contains the banner.
     */
    private LinearLayout headerView;
    private HRBanner bannerView;
    /**
     * Holds drawable resource ids as decimal strings, which the banner adapter turns back into
     * ints with Integer.parseInt.
     */
    private List<String> bannerImages;

    private AuctionAdapter adapter;
    /**
     * Filled by loadRegions with an extra first entry of id and code 0 ahead of the server items,
     * and shared with regionPopup.
     */
    private List<CodedItem> regions;
    private List<NamedItem> categories;
    /**
     * The one list instance given to the adapter; it is cleared and refilled but never replaced,
     * so the adapter always sees current data.
     */
    private List<AuctionInfo> auctions;

    /**
     * Both popups stay null until their data has loaded, and onViewClicked ignores taps until
     * then.
     */
    private RegionPopup regionPopup;
    private CategoryPopup categoryPopup;

    /**
     * Sent as the "code" and "category" query values; 0 until loadRegions and loadCategories set
     * them from their first entries.
     */
    private int regionId = 0;
    private int categoryId = 0;

    /**
     * Creates the adapter once around the auctions list and afterwards only notifies it, which
     * works because the list is mutated in place.
     */
    private void updateAuctionAdapter() {
        if (adapter == null) {
            adapter = new AuctionAdapter(activity, auctions);
            lvAuction.setAdapter(adapter);
        } else {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_auction;
    }

    // loadType: 1 = reload with loading indicator, 2 = pull-down refresh, 3 = load next page
    public void loadAuctions(int loadType) {
        // With no network, the request is skipped and the pull indicator is ended so a pending
        // pull-to-refresh does not stay spinning.
        if (!DateUtils.isNetworkAvailable(activity)) {
            showToast("请检查您的网络");
            // Deferred by 100 ms so onRefreshComplete runs after the refresh callback that
            // triggered this load has returned.
            lvAuction.postDelayed(new Runnable() {
                @Override
                public void run() {
                    lvAuction.onRefreshComplete();
                }
            }, 100);
            return;
        }

        if (loadType == 1) {
            showLoading();
        }

        // The next page number comes from the count already loaded at 20 per page, for example 40
        // items gives page 1 + 40 / 20 = 3.
        int page = 1;
        if (loadType == 3) {
            page += auctions.size() / 20;
        }

        ParamBuilder builder = new ParamBuilder();
        builder.addParam(regionId + "", "code", 0);
        builder.addParam(categoryId + "", "category", 0);
        builder.addParam("0", "is_seller", 0);
        builder.addParam("1", "stats", 0);
        builder.addParam(page + "", "page", 0);
        builder.addParam("20", "page_size", 10000);
        AsyncHttpClient httpClient = new AsyncHttpClient();
        // The Authorization header is added only when the stored JWT is non-empty, so signed-out
        // users request the list without it.
        if (userManager.getUserInfo().getJwt().length() > 0) {
            httpClient.addHeader("Authorization", userManager.getUserInfo().getJwt());
        }
        httpClient.get(Api.host() + "/v3/product/list", builder.getParams(), new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                DateUtils.logUrl(response.toString());
                // Ends the pull indicator and loading dialog first, so they close even when
                // parsing below throws.
                lvAuction.onRefreshComplete();
                hideLoading();
                try {
                    JSONObject obj_result = new JSONObject(response.optString("result"));
                    if (obj_result instanceof JSONObject) {
                        // Every item in this page is stamped with the same server time from the
                        // response, not the device clock.
                        String current_time = obj_result.optString("current_time");
                        JSONArray arr_data = new JSONArray(obj_result.optString("data"));
                        if (arr_data instanceof JSONArray) {
                            List<AuctionInfo> infos = new ArrayList<AuctionInfo>();
                            for (int i = 0; i < arr_data.length(); i++) {
                                JSONObject obj_data = new JSONObject(arr_data.optString(i));
                                if (obj_data instanceof JSONObject) {
                                    AuctionInfo info = new AuctionInfo();
                                    info.fromJson(obj_data);
                                    info.setCurrentTime(current_time);
                                    infos.add(info);
                                }
                            }

                            // Full reloads and pull-down refreshes replace the list; pull-up loads
                            // (type 3) append the new page to it.
                            if(loadType == 1 || loadType == 2){
                                auctions.clear();
                            }
                            auctions.addAll(infos);
                        }

                        // Both pull directions are enabled by default; if the meta block is
                        // missing, parsing throws and this BOTH mode is kept.
                        lvAuction.setMode(PullToRefreshBase.Mode.BOTH);
                        JSONObject obj_meta = new JSONObject(obj_result.optString("meta"));
                        if(obj_meta instanceof JSONObject){
                            int total = obj_meta.optInt("total_pages");
                            int page = obj_meta.optInt("current_page");
                            // On the last page (current_page >= total_pages) only pull-down stays
                            // enabled, so pull-up cannot request a page past the end.
                            if(page >= total)
                                lvAuction.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                            else
                                lvAuction.setMode(PullToRefreshBase.Mode.BOTH);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // Runs even after a parse error, so the empty warning follows whatever the list
                // holds at this point.
                if(auctions.size() == 0)
                    llyWarn.setVisibility(View.VISIBLE);
                else
                    llyWarn.setVisibility(View.GONE);

                updateAuctionAdapter();

                bannerImages.clear();
                // Picks a start index from 1 to 14 and shows three consecutive images, for example
                // a random value of 0.5 gives 1 + 7 = 8, so banner8, banner9 and banner10.
                int index = (int)(1 + Math.random() * 14);
                for (int i = index; i < index + 3; i++) {
                    // Looks up the mipmap id by name at run time and stores it as a string for the
                    // banner adapter.
                    int id = getResources().getIdentifier("banner" + i, "mipmap", activity.getPackageName());
                    bannerImages.add(id + "");
                }
                bannerView.notifyDataChanged();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                super.onFailure(statusCode, headers, responseString, throwable);
                lvAuction.onRefreshComplete();
                hideLoading();
                showToast(responseString);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
                lvAuction.onRefreshComplete();
                hideLoading();
                // The error text comes from the "errmsg" field of the JSON error body, or is empty
                // when there is no body.
                String msg = errorResponse != null ? errorResponse.optString("errmsg") : "";
                showToast(msg);
                // A 401 opens the login screen. Other failures on a full or pull-down load clear
                // the list and show the empty warning, while a failed page load keeps the items
                // already shown.
                if (statusCode == 401) {
                    startActivity(new Intent(activity, LoginActivity.class));
                } else if (loadType != 3) {
                    auctions.clear();
                    if(auctions.size() == 0)
                        llyWarn.setVisibility(View.VISIBLE);
                    else
                        llyWarn.setVisibility(View.GONE);

                    updateAuctionAdapter();
                }
            }
        });
    }

    @Override
    public void init() {
        // The lists must exist before the adapter and the network callbacks use them, so they are
        // created first.
        regions = new ArrayList<>();
        categories = new ArrayList<>();
        auctions = new ArrayList<>();

        //获取头部布局
        headerView = (LinearLayout) LayoutInflater.from(activity).inflate(R.layout.fragment_auction_header, null);
        //获取图片轮播布局
        bannerView = (HRBanner) headerView.findViewById(R.id.banner_auction);
        DisplayMetrics dm = this.getResources().getDisplayMetrics();
        ViewGroup.LayoutParams params = bannerView.getLayoutParams();
        // Sizes the banner to two thirds of the screen width, for example 1080 px wide gives a 720
        // px banner.
        params.height = dm.widthPixels * 2 / 3;
        bannerView.setLayoutParams(params);
        bannerImages = new ArrayList<String>();
        com.mofeng.banner.BannerAdapter adapter = new com.mofeng.banner.BannerAdapter<String>(bannerImages) {

            @Override
            public void bindImage(ImageView imageView, String url) {
                // The string is a resource id put there by the auction load, not a URL.
                imageView.setImageResource(Integer.parseInt(url));
            }

            @Override
            protected void bindTitle(TextView textView, String url) {
                textView.setText("");
            }
        };
        bannerView.setBannerAdapter(adapter);
        // Adding the header with isSelectable false keeps banner taps from reaching the item click
        // listener.
        lvAuction.getRefreshableView().addHeaderView(headerView, null, false);
        lvAuction.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // positions are offset by the list's refresh header and the banner header
                AuctionInfo info = auctions.get(position - 2);
                Intent intent = new Intent(activity, AuctionInfoActivity.class);
                Bundle bundle = new Bundle();
                bundle.putSerializable("auctionInfo", info);
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });

        // Maps the two pull gestures to load types 2 (refresh from page 1) and 3 (next page).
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

        // Attaches an empty adapter before any data arrives, then starts the regions, then
        // categories, then auctions chain.
        updateAuctionAdapter();
        loadRegions();
    }

    /**
     * Loads the region list for a fixed type and parent value, builds the region popup, and on
     * success moves on to the categories.
     */
    public void loadRegions() {
        if (!DateUtils.isNetworkAvailable(activity)) {
            showToast("请检查您的网络");
            return;
        }

        showLoading();
        ParamBuilder builder = new ParamBuilder();
        builder.addParam("3", "type", 0);
        builder.addParam("3502", "parent", 10000);
        AsyncHttpClient httpClient = new AsyncHttpClient();
        httpClient.get(Api.host() + "/v3/common/location", builder.getParams(), new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                DateUtils.logUrl(response.toString());
                hideLoading();
                try {
                    JSONObject obj_result = new JSONObject(response.optString("result"));
                    if (obj_result instanceof JSONObject) {
                        JSONArray arr_data = new JSONArray(obj_result.optString("data"));
                        if (arr_data instanceof JSONArray) {
                            List<CodedItem> items = new ArrayList<CodedItem>();
                            for (int i = 0; i < arr_data.length(); i++) {
                                JSONObject obj_data = new JSONObject(arr_data.optString(i));
                                if (obj_data instanceof JSONObject) {
                                    CodedItem info = new CodedItem();
                                    info.loadFromJson(obj_data);
                                    items.add(info);
                                }
                            }
                            // A synthetic first entry with code 0 is placed ahead of the server
                            // regions, so the initial selection below is this entry.
                            CodedItem item0 = new CodedItem();
                            item0.setId(0);
                            item0.setCode(0);
                            item0.setName("所有区域");
                            regions.add(item0);
                            regions.addAll(items);
                            // Choosing a region stores its code (not its id) as the filter,
                            // updates the label, closes the popup and reloads from page 1.
                            regionPopup = new RegionPopup(activity, regions, new RegionPopup.OnSelectListener() {
                                @Override
                                public void onSelect(int index) {
                                    regionId = regions.get(index).getCode();
                                    tvRegion.setText(regions.get(index).getName());
                                    regionPopup.dismiss();
                                    loadAuctions(1);
                                }
                            });
                            // Restores the downward arrow whenever the popup closes, including
                            // when it is closed by tapping outside.
                            regionPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
                                @Override
                                public void onDismiss() {
                                    imgRegionType.setBackgroundResource(R.mipmap.icon_triangle_bottom);
                                }
                            });
                            // Selecting the first region and calling loadCategories happens only
                            // here, so a region failure leaves the categories and auctions
                            // unloaded.
                            if (regions.size() > 0) {
                                regionId = regions.get(0).getCode();
                                tvRegion.setText(regions.get(0).getName());
                                loadCategories();
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                super.onFailure(statusCode, headers, responseString, throwable);
                hideLoading();
                showToast(responseString);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
                hideLoading();
                String msg = errorResponse != null ? errorResponse.optString("errmsg") : "";
                showToast(msg);
                if (statusCode == 401) {
                    startActivity(new Intent(activity, LoginActivity.class));
                }
            }
        });
    }

    /**
     * Loads the first 20 categories, builds the category popup, and on success starts the first
     * auction load.
     */
    public void loadCategories() {
        if (!DateUtils.isNetworkAvailable(activity)) {
            showToast("请检查您的网络");
            return;
        }

        showLoading();
        ParamBuilder builder = new ParamBuilder();
        builder.addParam("1", "page", 0);
        builder.addParam("20", "page_size", 10000);
        AsyncHttpClient httpClient = new AsyncHttpClient();
        httpClient.get(Api.host() + "/v3/category/list", builder.getParams(), new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                DateUtils.logUrl(response.toString());
                hideLoading();
                try {
                    JSONObject obj_result = new JSONObject(response.optString("result"));
                    if (obj_result instanceof JSONObject) {
                        JSONArray arr_data = new JSONArray(obj_result.optString("data"));
                        if (arr_data instanceof JSONArray) {
                            List<NamedItem> items = new ArrayList<NamedItem>();
                            for (int i = 0; i < arr_data.length(); i++) {
                                JSONObject obj_data = new JSONObject(arr_data.optString(i));
                                if (obj_data instanceof JSONObject) {
                                    NamedItem info = new NamedItem();
                                    info.loadFromJson(obj_data);
                                    items.add(info);
                                }
                            }
                            // Unlike regions, no extra first entry is added, so the default
                            // category is the first one the server returns.
                            categories.addAll(items);
                            categoryPopup = new CategoryPopup(activity, categories, new CategoryPopup.OnSelectListener() {
                                @Override
                                public void onSelect(int index) {
                                    // The category filter uses the item's id, while the region
                                    // filter uses its code.
                                    categoryId = categories.get(index).getId();
                                    tvCategory.setText(categories.get(index).getName());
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
                            // Only a non-empty category list triggers loadAuctions(1); with none,
                            // no auction request is made from this chain.
                            if (categories.size() > 0) {
                                categoryId = categories.get(0).getId();
                                tvCategory.setText(categories.get(0).getName());
                                loadAuctions(1);
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                super.onFailure(statusCode, headers, responseString, throwable);
                hideLoading();
                showToast(responseString);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
                hideLoading();
                String msg = errorResponse != null ? errorResponse.optString("errmsg") : "";
                showToast(msg);
                if (statusCode == 401) {
                    startActivity(new Intent(activity, LoginActivity.class));
                }
            }
        });
    }

    @OnClick({R.id.lly_region, R.id.lly_category})
    public void onViewClicked(View view) {
        // Shows the matching popup anchored to the tapped row and flips its arrow upward; the
        // dismiss listeners flip it back.
        switch (view.getId()) {
            case R.id.lly_region:
                if (regionPopup == null)
                    return;
                regionPopup.show(view);
                imgRegionType.setBackgroundResource(R.mipmap.icon_triangle_top);
                break;
            case R.id.lly_category:
                if (categoryPopup == null)
                    return;
                categoryPopup.show(view);
                imgCategoryType.setBackgroundResource(R.mipmap.icon_triangle_top);
                break;
        }
    }
}
