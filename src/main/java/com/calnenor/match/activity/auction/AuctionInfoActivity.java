/*
 * Shows one auction's details, its bid history and a live countdown, and lets the user place a
 * bid. init builds a list header that holds an image banner, the seller info and a vertical image
 * list, all fed from the shared imagePaths list, and then starts the first load. loadInfo fetches
 * the auction details and restarts the one-second countdown. When that request succeeds it chains
 * into loadBids, which rebuilds the bid list and sets currentPrice to the starting price plus the
 * newest bid. currentPrice stays null until loadBids succeeds, so the bid button does nothing
 * before then. A confirmed bid calls placeBid, which reloads everything through loadInfo(1).
 */
package com.calnenor.match.activity.auction;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.calnenor.match.R;
import com.calnenor.match.activity.login.LoginActivity;
import com.calnenor.match.adapter.ImageViewAdapter;
import com.calnenor.match.adapter.BidAdapter;
import com.calnenor.match.base.BaseActivity;
import com.calnenor.match.common.DateUtils;
import com.calnenor.match.common.ImageLoader;
import com.calnenor.match.dialog.AlertDialogHelper;
import com.calnenor.match.dialog.AlertListener;
import com.calnenor.match.request.Api;
import com.calnenor.match.request.ParamBuilder;
import com.calnenor.match.mode.AuctionInfo;
import com.calnenor.match.mode.BidInfo;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.entity.LocalMedia;
import com.mofeng.banner.HRBanner;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class AuctionInfoActivity extends BaseActivity {

    @BindView(R.id.tv_deadline)
    TextView tvDeadline;
    @BindView(R.id.tv_current_price)
    TextView tvCurrentPrice;
    @BindView(R.id.tv_bid)
    TextView tvBid;
    @BindView(R.id.lv_bid)
    PullToRefreshListView lvBid;
    private RecyclerView rvImages;
    private LinearLayout headerView;
    /**
     * Backing list shared by the banner adapter and imageAdapter, so it is cleared and refilled in
     * place rather than replaced; a new list object would not reach either adapter.
     */
    private List<String> imagePaths;
    /**
     * Starts as the object passed in the intent, which must carry the "auctionInfo" extra because
     * its id builds every request URL; each successful loadInfo replaces it with a freshly parsed
     * object.
     */
    private AuctionInfo mAuctionInfo;

    private TextView tvPrice;
    private ImageView imgAvatar;
    private TextView tvName;
    private TextView tvTime;
    private TextView tvContent;
    private ImageViewAdapter imageAdapter;
    private LinearLayout noBidLayout;
    private LinearLayout bidListLayout;
    private BidAdapter bidAdapter;
    private List<BidInfo> mBidInfos;

    private HRBanner banner;
    private Handler handler;
    /**
     * Seconds left until the deadline, set by loadInfo and decremented once per tick of
     * countdownTask.
     */
    private long remainingSeconds;
    private Runnable countdownTask;
    /**
     * Null until loadBids succeeds; after that it holds the starting price plus the newest bid's
     * price, or just the starting price when there are no bids.
     */
    private Float currentPrice;

    @Override
    public int getLayoutId() {
        return R.layout.activity_auction_info;
    }

    @Override
    public void init() {
        // 创建Handler和倒计时Runnable
        handler = new Handler();
        // Ticks once a second on the main thread: it decrements first and then renders, and it
        // reposts itself even after reaching zero, so the label keeps showing zero and the button
        // stays disabled until onDestroy removes it.
        countdownTask = new Runnable() {
            @Override
            public void run() {
                // 每次循环减一
                remainingSeconds--;
                // 检查倒计时是否完成
                if (remainingSeconds <= 0) {
                    // Clamps at zero so a deadline already in the past, or the extra ticks after
                    // the end, never show a negative duration.
                    remainingSeconds = 0; // 确保最终不会显示负数
                    tvBid.setEnabled(false);
                    tvBid.setText("拍卖结束");
                } else {
                    tvBid.setEnabled(true);
                    tvBid.setText("拍卖");
                }
                // 更新UI上的倒计时显示文本
                tvDeadline.setText("距离拍卖结束：" + DateUtils.formatDuration(remainingSeconds));
                // 再次启动Runnable
                handler.postDelayed(this, 1000);
            }
        };

        // The header is inflated without a parent and later added to the pull-to-refresh ListView,
        // so the banner, seller info and image list scroll together with the bids.
        headerView = (LinearLayout) LayoutInflater.from(activity)
                .inflate(R.layout.activity_auction_info_header, null);
        banner = (HRBanner) headerView.findViewById(R.id.banner_auction);
        DisplayMetrics dm = getResources().getDisplayMetrics();
        ViewGroup.LayoutParams lp = banner.getLayoutParams();
        // Setting the height to the screen width in pixels makes the banner square at full width;
        // for example, a 1080-pixel-wide screen gives a 1080×1080 banner.
        lp.height = dm.widthPixels;
        banner.setLayoutParams(lp);
        imagePaths = new ArrayList<>();
        com.mofeng.banner.BannerAdapter bannerAdapter =
                new com.mofeng.banner.BannerAdapter<String>(imagePaths) {
                    @Override
                    public void bindImage(ImageView imageView, String data) {
                        ImageLoader.loadImage(activity, data, imageView);
                    }

                    @Override
                    protected void bindTitle(TextView tvTitle, String title) {
                        tvTitle.setText("");
                    }
        };
        // Builds LocalMedia wrappers for every image path and opens the external preview at the
        // tapped index, so the user can swipe through all images from there.
        banner.setOnBannerItemClickListener(new HRBanner.OnBannerItemClickListener() {
            @Override
            public void onBannerItemClick(int position) {
                List<LocalMedia> selectList = new ArrayList<>();
                for (String uri : imagePaths) {
                    LocalMedia media = new LocalMedia();
                    media.setPath(uri);
                    selectList.add(media);
                }
                PictureSelector.create(activity).
                        themeStyle(R.style.picture_default_style).
                        openExternalPreview(position, selectList);
            }
        });
        // The banner and this vertical list read the same imagePaths list, so one refill in
        // loadInfo updates both.
        banner.setBannerAdapter(bannerAdapter);

        imgAvatar = (ImageView) headerView.findViewById(R.id.img_avatar);
        tvName = (TextView) headerView.findViewById(R.id.tv_name);
        tvTime = (TextView) headerView.findViewById(R.id.tv_time);

        tvPrice = (TextView) headerView.findViewById(R.id.tv_price);
        tvContent = (TextView) headerView.findViewById(R.id.tv_content);
        rvImages = (RecyclerView) headerView.findViewById(R.id.rv_auction_imageview);
        LinearLayoutManager imageLayoutManager = new LinearLayoutManager(this);
        imageLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        rvImages.setLayoutManager(imageLayoutManager);
        // Nested scrolling is turned off because the image list lives inside the ListView header;
        // the outer list does the scrolling.
        rvImages.setNestedScrollingEnabled(false);
        imageAdapter = new ImageViewAdapter(this, R.layout.item_imageview, imagePaths);
        rvImages.setAdapter(imageAdapter);
        imageAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                switch (view.getId()) {
                    // Only taps on the thumbnail child view open the preview; other child ids fall
                    // through to default and are ignored.
                    case R.id.img_thumb:
                        List<LocalMedia> selectList = new ArrayList<>();
                        for (String uri : imagePaths) {
                            LocalMedia media = new LocalMedia();
                            media.setPath(uri);
                            selectList.add(media);
                        }
                        PictureSelector.create(activity).
                                themeStyle(R.style.picture_default_style).
                                openExternalPreview(position, selectList);
                        break;
                    default:
                        break;
                }
            }
        });

        noBidLayout = (LinearLayout) headerView.findViewById(R.id.lly_no_bid);
        bidListLayout = (LinearLayout) headerView.findViewById(R.id.lly_bid_list);
        // Passes the current mAuctionInfo to BidListActivity. Before loadInfo has succeeded, that
        // is still the object from the intent.
        bidListLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activity, BidListActivity.class);
                Bundle bundle = new Bundle();
                bundle.putSerializable("auctionInfo", mAuctionInfo);
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });

        // The header is added before updateBidList first sets the adapter below, an order older
        // ListView versions require for header views.
        lvBid.getRefreshableView().addHeaderView(headerView);

        mAuctionInfo = (AuctionInfo)getIntent().getSerializableExtra("auctionInfo");
        mBidInfos = new ArrayList<>();
        // Both gestures reload with type 2, which refetches the details and then replaces the bid
        // list with its first page.
        lvBid.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                loadInfo(2);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                loadInfo(2);
            }
        });
        lvBid.setOnScrollListener(new AbsListView.OnScrollListener(){
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            // Switching the mode on every scroll keeps pull-to-refresh available only while the
            // first row (the header) is visible. Because only PULL_FROM_START or DISABLED is ever
            // set here, the pull-up gesture is not enabled by this listener.
            @Override
            public void onScroll(AbsListView view, int firstVisibleItem,
                                 int visibleItemCount, int totalItemCount) {
                // 只有列表在顶部时才允许下拉刷新
                if (firstVisibleItem == 0) {
                    lvBid.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                }
                else {
                    lvBid.setMode(PullToRefreshBase.Mode.DISABLED);
                }
            }
        });
        // Attaches the still-empty adapter right away so the list exists before any data arrives;
        // loadInfo(1) then shows the loading dialog for the first fetch.
        updateBidList();
        loadInfo(1);
    }

    @OnClick({R.id.iv_back, R.id.tv_bid})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_bid:
                // Ignores taps until loadBids has set a price, since the offer shown below is
                // derived from it.
                if (currentPrice == null)
                    break;
                AlertDialogHelper helper = new AlertDialogHelper();
                helper.setListener(new AlertListener() {
                    @Override
                    public void onConfirm() {
                        placeBid();
                    }

                    @Override
                    public void onCancel() {

                    }
                });
                // The dialog shows the offered amount as currentPrice plus the auction's bid
                // value; for example, 115.0 plus a bid value of "5" displays 120.0. Confirming
                // calls placeBid.
                helper.showAlert(activity, "提示", "当前出价：" +
                        (currentPrice + Float.parseFloat(mAuctionInfo.getBid())) + "元，确认出价", "取消", "确定");

                break;
        }
    }

    /**
     * loadType 1 shows the blocking loading dialog and is used for the first load and after a bid;
     * 2 comes from the refresh gestures. The value is passed on unchanged to loadBids, where it
     * also decides whether the bid list is replaced or appended to.
     */
    public void loadInfo(int loadType) {
        if (! DateUtils.isNetworkAvailable(activity)) {
            showToast("请检查您的网络");
            // The short delay lets the refresh view finish entering its refreshing state before it
            // is told to stop; otherwise the spinner could stay visible.
            lvBid.postDelayed(new Runnable() {
                @Override
                public void run() {
                    lvBid.onRefreshComplete();
                }
            }, 100);
            return;
        }
        if (loadType == 1)
            showLoading();
        ParamBuilder paramBuilder = new ParamBuilder();
        paramBuilder.addParam(mAuctionInfo.getAuctionId() + "", "id", 10000);
        String url = Api.host() + "/v3/product/" + mAuctionInfo.getAuctionId() + "/info";
        com.loopj.android.http.AsyncHttpClient client = new com.loopj.android.http.AsyncHttpClient();
        // The Authorization header is sent only when a JWT is stored, so guests make anonymous
        // requests.
        if (userManager.getUserInfo().getJwt().length() > 0) {
            client.addHeader("Authorization", userManager.getUserInfo().getJwt());
        }
        client.get(url, paramBuilder.getParams(), new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                DateUtils.logUrl(response.toString());
                hideLoading();

                try {
                    // Parsing failures anywhere in this block are caught below, leaving the
                    // previous UI untouched; loadBids is still called afterwards because it sits
                    // outside the try.
                    JSONObject dataJson = new JSONObject(response.optString("result"));
                    if (dataJson instanceof JSONObject) {
                        JSONObject infoJson = new JSONObject(dataJson.optString("data"));
                        if (infoJson instanceof JSONObject) {
                            mAuctionInfo = new AuctionInfo();
                            mAuctionInfo.fromNicknameJson(infoJson);
                            remainingSeconds = DateUtils.secondsSince(mAuctionInfo.getDeadline(), mAuctionInfo.getCurrentTime());
                            // Removing any pending tick before posting prevents two copies of the
                            // runnable from running at once, which would make the countdown drop
                            // two seconds per second.
                            handler.removeCallbacks(countdownTask);
                            handler.post(countdownTask);
                            // Shows the full remaining time right away; the posted tick runs after
                            // this callback returns and replaces it with the decremented value.
                            tvDeadline.setText("距离拍卖结束：" + DateUtils.formatDuration(remainingSeconds));

                            // The shared list is refilled in place so both the banner and
                            // imageAdapter see the new images.
                            imagePaths.clear();
                            imagePaths.addAll(mAuctionInfo.getAlbumList());
                            banner.notifyDataChanged();
                            imageAdapter.setNewData(imagePaths);

                            ImageLoader.loadAvatar(activity, mAuctionInfo.getSellerAvatar(), imgAvatar);
                            tvName.setText(mAuctionInfo.getSellerName());
                            tvTime.setText("发布于：" + DateUtils.formatRelativeTime(mAuctionInfo.getUpdatedAt()));
                            tvPrice.setText(mAuctionInfo.getAuction());
                            tvContent.setText(mAuctionInfo.getDesc());

                            // The seller viewing their own auction gets no bid button; any other
                            // user, including one whose id does not match, sees it.
                            if (mAuctionInfo.getMemberId() == userManager.getUserInfo().getId()) {
                                tvBid.setVisibility(View.GONE);
                            }
                            else {
                                tvBid.setVisibility(View.VISIBLE);
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Bids are fetched only after the details, because currentPrice is built from the
                // freshly parsed starting price in mAuctionInfo.
                loadBids(loadType);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String res, Throwable t) {
                super.onFailure(statusCode, headers, res, t);
                hideLoading();
                lvBid.onRefreshComplete();
                showToast(res);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable e,
                                  JSONObject response) {
                super.onFailure(statusCode, headers, e, response);
                hideLoading();
                lvBid.onRefreshComplete();
                // A JSON failure body supplies the message from "errmsg"; without a body, an empty
                // string is shown.
                String msg = response != null ? response.optString("errmsg") : "";
                showToast(msg);
                // An unauthorized response sends the user to LoginActivity; this activity stays
                // open underneath.
                if (statusCode == 401) {
                    startActivity(new Intent(activity, LoginActivity.class));
                    return;
                }
            }
        });
    }

    /**
     * Fetches one page of 20 bids. Types 1 and 2 replace the list with page 1, while type 3 keeps
     * the current bids and asks for the next page.
     */
    public void loadBids(int loadType) {
        if (! DateUtils.isNetworkAvailable(activity)) {
            showToast("请检查您的网络");
            lvBid.postDelayed(new Runnable() {
                @Override
                public void run() {
                    lvBid.onRefreshComplete();
                }
            }, 100);
            return;
        }
        if (loadType == 1)
            showLoading();
        int page = 1;
        // The next page is derived from how many bids are already held; for example, 45 bids gives
        // page 1 + 45/20 = 3.
        if (loadType == 3)
            page += mBidInfos.size() / 20;

        ParamBuilder paramBuilder = new ParamBuilder();
        paramBuilder.addParam(mAuctionInfo.getAuctionId() + "", "id", 0);
        paramBuilder.addParam(page + "", "page", 0);
        paramBuilder.addParam(20 + "", "page_size", 10000);
        com.loopj.android.http.AsyncHttpClient client = new com.loopj.android.http.AsyncHttpClient();
        if (userManager.getUserInfo().getJwt().length() > 0) {
            client.addHeader("Authorization", userManager.getUserInfo().getJwt());
        }
        client.get(Api.host() + "/v3/bid/list", paramBuilder.getParams(), new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                DateUtils.logUrl(response.toString());
                // The refresh indicator and loading dialog are cleared before parsing, so a parse
                // failure does not leave either one showing.
                lvBid.onRefreshComplete();
                hideLoading();

                try {
                    JSONObject dataJson = new JSONObject(response.optString("result"));
                    if (dataJson instanceof JSONObject) {
                        JSONArray arrayJson = new JSONArray(dataJson.optString("data"));
                        if (arrayJson instanceof JSONArray) {
                            List<BidInfo> bidInfos = new ArrayList<>();
                            for (int i = 0; i < arrayJson.length(); i++) {
                                JSONObject json = new JSONObject(arrayJson.optString(i));
                                // Each array element is re-parsed from its string form; an element
                                // that fails to parse throws, and the catch below skips the rest
                                // of the update.
                                if (json instanceof JSONObject) {
                                    BidInfo bidInfo = new BidInfo();
                                    bidInfo.loadFromJson(json);
                                    bidInfos.add(bidInfo);
                                }
                            }
                            // The clear happens only after the new page has parsed, so a malformed
                            // response keeps the old list on screen.
                            if (loadType == 1 || loadType == 2)
                                mBidInfos.clear();
                            if (bidInfos.size() > 0) {
                                // After reversing, index 0 holds the last element the server
                                // returned. That bid is flagged as accepted, and its price is
                                // added to the starting price; for example, a start of "100" and a
                                // price of "15" give 115.0.
                                Collections.reverse(bidInfos);
                                bidInfos.get(0).setAccepted(true);
                                mBidInfos.addAll(bidInfos);
                                currentPrice = Float.parseFloat(mAuctionInfo.getAuction()) +
                                        Float.parseFloat(bidInfos.get(0).getPrice());
                                tvCurrentPrice.setText(currentPrice + "");
                            }
                            else {
                                currentPrice = Float.parseFloat(mAuctionInfo.getAuction());
                                tvCurrentPrice.setText(currentPrice + "");
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // The empty-state layout in the header follows the final list size, so it is also
                // correct when parsing fails.
                if (mBidInfos.size() == 0)
                    noBidLayout.setVisibility(View.VISIBLE);
                else
                    noBidLayout.setVisibility(View.GONE);
                updateBidList();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String res, Throwable t) {
                super.onFailure(statusCode, headers, res, t);
                lvBid.onRefreshComplete();
                hideLoading();
                showToast(res);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable e,
                                  JSONObject response) {
                super.onFailure(statusCode, headers, e, response);
                lvBid.onRefreshComplete();
                hideLoading();
                if (statusCode == 401) {
                    startActivity(new Intent(activity, LoginActivity.class));
                    return;
                }

                // A JSON failure other than 401 resets the screen to no bids at the starting
                // price, so a stale higher price is not offered.
                mBidInfos.clear();
                currentPrice = Float.parseFloat(mAuctionInfo.getAuction());
                tvCurrentPrice.setText(currentPrice + "");
                if (mBidInfos.size() == 0)
                    noBidLayout.setVisibility(View.VISIBLE);
                else
                    noBidLayout.setVisibility(View.GONE);
                updateBidList();
            }
        });
    }

    /**
     * The bid is sent as a GET to the product's bid URL with the auction's bid value as "price".
     * On success, loadInfo(1) reloads the details, the bids and the countdown.
     */
    public void placeBid() {
        if (! DateUtils.isNetworkAvailable(activity)) {
            showToast("请检查您的网络");
            return;
        }
        showLoading();
        ParamBuilder paramBuilder = new ParamBuilder();
        paramBuilder.addParam(mAuctionInfo.getBid(), "price", 10000);
        String url = Api.host() + "/v3/product/" + mAuctionInfo.getAuctionId() + "/bid";
        com.loopj.android.http.AsyncHttpClient client = new com.loopj.android.http.AsyncHttpClient();
        if (userManager.getUserInfo().getJwt().length() > 0) {
            client.addHeader("Authorization", userManager.getUserInfo().getJwt());
        }
        client.get(url, paramBuilder.getParams(), new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                DateUtils.logUrl(response.toString());
                hideLoading();
                loadInfo(1);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String res, Throwable t) {
                super.onFailure(statusCode, headers, res, t);
                hideLoading();
                showToast(res);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable e,
                                  JSONObject response) {
                super.onFailure(statusCode, headers, e, response);
                hideLoading();
                String msg = response != null ? response.optString("errmsg") : "";
                showToast(msg);
                if (statusCode == 401) {
                    startActivity(new Intent(activity, LoginActivity.class));
                    return;
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the self-reposting countdown so it no longer touches views after the activity is
        // gone.
        handler.removeCallbacks(countdownTask);
    }

    /**
     * Creates the adapter once over mBidInfos and afterwards only notifies it, which works because
     * mBidInfos is always cleared and refilled in place and never replaced.
     */
    private void updateBidList() {
        if (bidAdapter == null) {
            bidAdapter = new BidAdapter(activity, mBidInfos);
            lvBid.setAdapter(bidAdapter);
        }
        else {
            bidAdapter.notifyDataSetChanged();
        }
    }
}
