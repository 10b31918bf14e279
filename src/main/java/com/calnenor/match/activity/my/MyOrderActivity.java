/*
 * Lists auction orders from the product list endpoint in a pull-to-refresh list, filtered by three
 * popups: record type (is_seller), region and category. Startup is a chain: init builds the fixed
 * two-entry stats list and the list listeners, loadRegions fetches regions and on success calls
 * loadCategories, and that success makes the first loadOrders(1) call. The isSeller, regionId and
 * categoryId fields are state shared by every loadOrders request, and each popup selection
 * rewrites one of them and reloads from page one. Results collect in auctionList, which backs the
 * adapter and decides whether the empty-state warning view shows.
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
import com.calnenor.match.request.Api;
import com.calnenor.match.request.ParamBuilder;
import com.calnenor.match.common.DateUtils;
import com.calnenor.match.widget.CategoryPopup;
import com.calnenor.match.widget.RegionPopup;
import com.calnenor.match.widget.StatsPopup;
import com.calnenor.match.mode.AuctionInfo;
import com.calnenor.match.mode.CodedItem;
import com.calnenor.match.mode.NamedItem;
import com.calnenor.match.mode.SelectableItem;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class MyOrderActivity extends BaseActivity {
    /**
     * Rows shown by the list. Loads of type 1 and 2 replace them and type 3 appends to them. Its
     * size is also used to work out the next page number.
     */
    private List<AuctionInfo> auctionList;
    private AuctionAdapter auctionAdapter;

    /**
     * Two fixed entries whose ids, 0 and 1, become the is_seller value sent with each order
     * request.
     */
    private List<SelectableItem> statsList;
    private StatsPopup statsPopup;

    /**
     * Filled only when the region load succeeds, with an id-0, code-0 entry placed first. The
     * region popup stays null until then, so tapping its header does nothing.
     */
    private List<CodedItem> regionList;
    private RegionPopup regionPopup;

    /**
     * Filled from the category response with no extra leading entry, so its first entry becomes
     * the default category.
     */
    private List<NamedItem> categoryList;
    private CategoryPopup categoryPopup;

    @BindView(R.id.img_category_type)ImageView imgCategoryType;
    @BindView(R.id.img_region_type)ImageView imgRegionType;
    @BindView(R.id.img_stats_type)ImageView imgStatsType;
    @BindView(R.id.lly_warn)LinearLayout llyWarn;
    @BindView(R.id.lv_auction)PullToRefreshListView lvAuction;
    @BindView(R.id.tv_category)TextView tvCategory;
    @BindView(R.id.tv_region)TextView tvRegion;
    @BindView(R.id.tv_stats)TextView tvStats;

    /** "is_seller":"是否是拍卖方", 0/1 */
    private int isSeller = 0;
    /** 地区 */
    private int regionId = 0;
    /** 种类 */
    private int categoryId = 0;

    @Override
    public int getLayoutId() {
        return R.layout.activity_my_order;
    }

    @Override
    public void init() {
        // Only the stats popup is built here. The region and category popups wait on network
        // replies.
        statsList = new ArrayList<>();
        SelectableItem buyItem=new SelectableItem();
        buyItem.setId(0);
        buyItem.setName("购买记录");
        statsList.add(buyItem);

        SelectableItem sellItem=new SelectableItem();
        sellItem.setId(1);
        sellItem.setName("出售记录");
        statsList.add(sellItem);
        // The initial label matches entry id 0, which is also the starting value of isSeller.
        tvStats.setText("购买记录");
        statsPopup=new StatsPopup(activity, statsList, new StatsPopup.OnSelectListener() {
            @Override
            public void onSelect(int position) {
                // Stores the entry id rather than the position. With this fixed list they
                // coincide: position 1 gives id 1.
                isSeller=statsList.get(position).getId();
                tvStats.setText(statsList.get(position).getName());
                statsPopup.dismiss();
                // Type 1 reloads from page one with the loading indicator shown and replaces the
                // list.
                loadOrders(1);
            }
        });
        // Each popup resets its arrow to the down icon when dismissed, pairing with onViewClicked,
        // which sets the up icon on show. PopupWindow also calls this listener after the dismiss()
        // in onSelect.
        statsPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                imgStatsType.setBackgroundResource(R.mipmap.icon_triangle_bottom);
            }
        });

        // Left empty here. They are filled in the loadRegions and loadCategories success handlers.
        regionList=new ArrayList<>();
        categoryList=new ArrayList<>();

        auctionList=new ArrayList<>();
        lvAuction.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The list reports positions shifted by one, so row position 1 maps to auctionList
                // index 0.
                AuctionInfo auctionInfo=auctionList.get(position-1);
                Intent intent=new Intent(activity,AuctionInfoActivity.class);
                Bundle bundle = new Bundle();
                // The whole AuctionInfo object goes to the detail screen as a Serializable extra
                // under the key auctionInfo.
                bundle.putSerializable("auctionInfo", auctionInfo);
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });
        lvAuction.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Pull down is type 2: page one, replace the list, no loading dialog.
                loadOrders(2);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Pull up is type 3: the next page is computed from the list size and the results
                // are appended.
                loadOrders(3);
            }
        });

        // Attaches the adapter to the still-empty list before any request returns.
        updateAdapter();

        // Starts the region, category and orders chain. A break at any step leaves the order list
        // empty at startup.
        loadRegions();
    }

    /**
     * Requests regions, builds the region popup and hands off to loadCategories. Any failure or
     * parse error ends the chain here.
     */
    public void loadRegions(){
        // Without a connection it only shows a toast and returns, so the category and order loads
        // never start.
        if(!DateUtils.isNetworkAvailable(activity)){
            showToast("请检查您的网络");
            return;
        }

        showLoading();

        ParamBuilder builder=new ParamBuilder();
        builder.addParam("3","type",0);
        builder.addParam("3502","parent",10000);

        AsyncHttpClient client=new AsyncHttpClient();
        client.get(Api.host() + "/v3/common/location",builder.getParams(),new JsonHttpResponseHandler(){
            @Override
            public void onFailure(int statusCode, Header[] headers,String responseString, Throwable throwable) {
                super.onFailure(statusCode, headers, responseString, throwable);
                hideLoading();
                showToast(responseString);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers,Throwable throwable, JSONObject response) {
                super.onFailure(statusCode, headers, throwable, response);
                hideLoading();

                String errMsg=response!=null?response.optString("errmsg"):"";
                showToast(errMsg);

                if(statusCode==401){
                    startActivity(new Intent(activity,LoginActivity.class));
                }
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                DateUtils.logUrl(response.toString());
                hideLoading();

                try {
                    // Regions are expected under result.data as an array of objects. A missing or
                    // malformed part throws, is caught below, and leaves regionPopup null.
                    JSONObject result = new JSONObject(response.optString("result"));
                    if(result instanceof JSONObject){
                        JSONArray jsonArray=new JSONArray(result.optString("data"));
                        if(jsonArray instanceof JSONArray){

                            List<CodedItem> itemList=new ArrayList<>();
                            for(int i=0;i<jsonArray.length();i++){
                                JSONObject jsonObject=new JSONObject(jsonArray.optString(i));
                                if(jsonObject instanceof JSONObject){
                                    CodedItem region=new CodedItem();
                                    region.loadFromJson(jsonObject);
                                    itemList.add(region);
                                }
                            }

                            // This entry is put ahead of the server regions, so index 0 is always
                            // id 0, code 0, and choosing it sends code 0.
                            CodedItem codedItem=new CodedItem();
                            codedItem.setId(0);
                            codedItem.setCode(0);
                            codedItem.setName("所有区域");
                            regionList.add(codedItem);
                            regionList.addAll(itemList);

                            regionPopup=new RegionPopup(activity, regionList, new RegionPopup.OnSelectListener() {
                                @Override
                                public void onSelect(int position) {
                                    // Regions store their code, not their id, as regionId.
                                    // loadOrders sends this value as the code parameter.
                                    regionId=regionList.get(position).getCode();
                                    tvRegion.setText(regionList.get(position).getName());
                                    regionPopup.dismiss();
                                    loadOrders(1);
                                }
                            });
                            regionPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
                                @Override
                                public void onDismiss() {
                                    imgRegionType.setBackgroundResource(R.mipmap.icon_triangle_bottom);
                                }
                            });

                            // Makes the first entry, the one added above, the default and
                            // continues to categories. That entry was just added, so this test
                            // passes whenever the code gets this far.
                            if(regionList.size()>0){
                                regionId=regionList.get(0).getCode();
                                tvRegion.setText(regionList.get(0).getName());
                                loadCategories();
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Follows the same pattern as loadRegions, against the category list. On success it picks the
     * first category and triggers the first order load.
     */
    public void loadCategories(){
        if(!DateUtils.isNetworkAvailable(activity)){
            showToast("请检查您的网络");
            return;
        }

        showLoading();

        ParamBuilder builder=new ParamBuilder();
        // Only one page of categories is requested. There is no follow-up paging here.
        builder.addParam("1","page",0);
        builder.addParam("20","page_size",10000);

        AsyncHttpClient client=new AsyncHttpClient();
        client.get(Api.host() + "/v3/category/list",builder.getParams(),new JsonHttpResponseHandler(){
            @Override
            public void onFailure(int statusCode, Header[] headers,String responseString, Throwable throwable) {
                super.onFailure(statusCode, headers, responseString, throwable);
                hideLoading();
                showToast(responseString);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers,Throwable throwable, JSONObject response) {
                super.onFailure(statusCode, headers, throwable, response);
                hideLoading();

                String errMsg=response!=null?response.optString("errmsg"):"";
                showToast(errMsg);

                if(statusCode==401){
                    startActivity(new Intent(activity,LoginActivity.class));
                }
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                DateUtils.logUrl(response.toString());
                hideLoading();

                try {
                    JSONObject result = new JSONObject(response.optString("result"));
                    if(result instanceof JSONObject){
                        JSONArray jsonArray=new JSONArray(result.optString("data"));
                        if(jsonArray instanceof JSONArray){

                            List<NamedItem> itemList=new ArrayList<>();
                            for(int i=0;i<jsonArray.length();i++){
                                JSONObject jsonObject=new JSONObject(jsonArray.optString(i));
                                if(jsonObject instanceof JSONObject){
                                    NamedItem category=new NamedItem();
                                    category.loadFromJson(jsonObject);
                                    itemList.add(category);
                                }
                            }
                            categoryList.addAll(itemList);

                            categoryPopup=new CategoryPopup(activity, categoryList, new CategoryPopup.OnSelectListener() {
                                @Override
                                public void onSelect(int position) {
                                    // Categories store their id as categoryId, unlike regions,
                                    // which store their code.
                                    categoryId=categoryList.get(position).getId();
                                    tvCategory.setText(categoryList.get(position).getName());
                                    categoryPopup.dismiss();
                                    loadOrders(1);
                                }
                            });
                            categoryPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
                                @Override
                                public void onDismiss() {
                                    imgCategoryType.setBackgroundResource(R.mipmap.icon_triangle_bottom);
                                }
                            });
                            // With an empty data array no default is set and loadOrders is not
                            // called. The order list then stays empty until the user pulls down to
                            // refresh.
                            if(categoryList.size()>0){
                                categoryId=categoryList.get(0).getId();
                                tvCategory.setText(categoryList.get(0).getName());
                                loadOrders(1);
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @OnClick({R.id.iv_back, R.id.lly_stats,R.id.lly_region,R.id.lly_category})
    public void onViewClicked(View view) {
        // The region and category cases return early while their popup is still null, which lasts
        // until their load succeeds.
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.lly_category:
                if(categoryPopup==null){
                    return;
                }
                categoryPopup.show(view);
                imgCategoryType.setBackgroundResource(R.mipmap.icon_triangle_top);
                break;
            case R.id.lly_region:
                if(regionPopup==null){
                    return;
                }
                regionPopup.show(view);
                imgRegionType.setBackgroundResource(R.mipmap.icon_triangle_top);
                break;
            case R.id.lly_stats:
                if(statsPopup==null){
                    return;
                }
                statsPopup.show(view);
                imgStatsType.setBackgroundResource(R.mipmap.icon_triangle_top);
                break;
        }
    }

    /**
     * loadType 1 is a first load or filter change (shows loading, replaces rows), 2 is pull down
     * (replaces rows), and 3 is pull up (appends the next page).
     */
    public void loadOrders(final int loadType) {
        if(!DateUtils.isNetworkAvailable(activity)){
            showToast("请检查您的网络");
            // The pull indicator is still completed on this path. The call is posted to the list
            // view to run after 100 ms rather than run at once.
            lvAuction.postDelayed(new Runnable() {
                @Override
                public void run() {
                    lvAuction.onRefreshComplete();
                }
            }, 100);
            return;
        }
        if(loadType == 1){
            showLoading();
        }

        int page = 1;
        if(loadType == 3){
            // Next page from the rows already held, at 20 per page. 40 rows give page 3, and 45
            // rows also give 1 + 45/20 = 3 by integer division.
            page = 1 + auctionList.size() / 20;
        }

        ParamBuilder builder=new ParamBuilder();
        // The three selection fields are sent as strings. regionId 0 comes from the leading region
        // entry.
        builder.addParam(regionId+"","code",0);
        builder.addParam(categoryId+"","category",0);
        // "是否拍卖方", 0/1
        builder.addParam(isSeller+"","is_seller",0);
        builder.addParam("3","stats",0);
        builder.addParam(page+"","page",0);
        builder.addParam("20","page_size",10000);

        AsyncHttpClient client=new AsyncHttpClient();
        // The Authorization header is added only when the stored token has at least one character.
        if(userManager.getUserInfo().getJwt().length()>0){
            client.addHeader("Authorization",userManager.getUserInfo().getJwt());
        }
        client.get(Api.host() + "/v3/product/list",builder.getParams(),new JsonHttpResponseHandler(){
            @Override
            public void onFailure(int statusCode, Header[] headers,String responseString, Throwable throwable) {
                super.onFailure(statusCode, headers, responseString, throwable);
                // onRefreshComplete runs in every handler and on the no-network path, so the pull
                // indicator is stopped on each outcome.
                lvAuction.onRefreshComplete();
                hideLoading();
                showToast(responseString);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers,Throwable throwable, JSONObject response) {
                super.onFailure(statusCode, headers, throwable, response);
                lvAuction.onRefreshComplete();
                hideLoading();

                String errMsg=response!=null?response.optString("errmsg"):"";
                showToast(errMsg);

                // A 401 opens login and leaves the rows untouched. Other errors on types 1 and 2
                // empty the list and show the warning view. A failed type 3 keeps what was already
                // loaded.
                if(statusCode==401){
                    startActivity(new Intent(activity,LoginActivity.class));
                }else if(loadType!=3){
                    auctionList.clear();
                    llyWarn.setVisibility((auctionList.size()==0)?View.VISIBLE:View.GONE);
                    updateAdapter();
                }
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                DateUtils.logUrl(response.toString());
                lvAuction.onRefreshComplete();
                hideLoading();

                try {
                    // The reply is expected to hold current_time, a data array and a meta object
                    // inside result.
                    JSONObject result=new JSONObject(response.optString("result"));
                    if(result instanceof JSONObject){

                        String currentTime=result.optString("current_time");

                        JSONArray jsonArray = new JSONArray(result.optString("data"));
                        if(jsonArray instanceof JSONArray){
                            List<AuctionInfo> itemList=new ArrayList<>();
                            for(int i=0;i<jsonArray.length();i++){
                                JSONObject jsonObject=new JSONObject(jsonArray.optString(i));
                                if(jsonObject instanceof JSONObject){
                                    AuctionInfo auctionInfo=new AuctionInfo();
                                    auctionInfo.fromJson(jsonObject);
                                    // Every item from this reply gets the same current_time value
                                    // from the server.
                                    auctionInfo.setCurrentTime(currentTime);

                                    itemList.add(auctionInfo);
                                }
                            }

                            // Clearing happens only after the data array has parsed, so a
                            // malformed data field leaves the old rows in place.
                            if(loadType == 1 || loadType == 2){
                                auctionList.clear();
                            }
                            auctionList.addAll(itemList);
                        }

                        // Set to both directions before meta is read, so if meta is missing or
                        // malformed, pull up stays enabled.
                        lvAuction.setMode(PullToRefreshBase.Mode.BOTH);
                        JSONObject meta= new JSONObject(result.optString("meta"));
                        if(meta instanceof JSONObject){
                            int pageCount=meta.optInt("total_pages");
                            int index=meta.optInt("current_page");

                            // On the last page pull up is turned off. For example, total_pages 3
                            // and current_page 3 leave pull down only, while current_page 2 keeps
                            // both. Missing fields read as 0, and 0 >= 0 also turns pull up off.
                            if(index>=pageCount){
                                lvAuction.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                            }else {
                                lvAuction.setMode(PullToRefreshBase.Mode.BOTH);
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // Runs even when parsing threw, so the warning view and the adapter follow
                // whatever auctionList now holds.
                llyWarn.setVisibility((auctionList.size()==0)?View.VISIBLE:View.GONE);
                updateAdapter();
            }
        });

    }

    /**
     * The first call creates the adapter on auctionList and attaches it. Later calls only notify
     * it that the data changed.
     */
    private void updateAdapter() {
        if(auctionAdapter==null){
            auctionAdapter=new AuctionAdapter(activity,auctionList);
            lvAuction.setAdapter(auctionAdapter);
        }else {
            auctionAdapter.notifyDataSetChanged();
        }
    }
}
