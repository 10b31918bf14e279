/*
 * Shows matches filtered by one of four status tabs in a pull-to-refresh list, under a banner
 * header of up to three matches picked at random from the sign-up tab's results. statusFilter is
 * the shared state: tab clicks set it and reload page one, and loadData sends it as the stats
 * parameter and stamps it onto every parsed match. init selects the tab that matches the starting
 * filter, inflates the banner header, wires the click and pull listeners, then loads the first
 * page. A header action opens the new-match screen, routing through login first, and a successful
 * creation reloads the list.
 */
package com.calnenor.match.fragment.main;

import android.app.Activity;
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
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.calnenor.match.R;
import com.calnenor.match.activity.login.LoginActivity;
import com.calnenor.match.activity.match.MatchInfoActivity;
import com.calnenor.match.activity.match.MatchNewActivity;
import com.calnenor.match.adapter.MatchAdapter;
import com.calnenor.match.base.BaseFragment;
import com.calnenor.match.common.DateUtils;
import com.calnenor.match.common.ImageLoader;
import com.calnenor.match.mode.MatchInfo;
import com.calnenor.match.request.Api;
import com.calnenor.match.request.ParamBuilder;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.mofeng.banner.BannerAdapter;
import com.mofeng.banner.HRBanner;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class MatchFragment extends BaseFragment {


    @BindView(R.id.tv_progress)
    TextView tvProgress;
    @BindView(R.id.img_progress)
    ImageView imgProgress;
    @BindView(R.id.tv_enter)
    TextView tvEnter;
    @BindView(R.id.img_enter)
    ImageView imgEnter;
    @BindView(R.id.tv_nostart)
    TextView tvNostart;
    @BindView(R.id.img_nostart)
    ImageView imgNostart;
    @BindView(R.id.tv_complete)
    TextView tvComplete;
    @BindView(R.id.img_complete)
    ImageView imgComplete;
    @BindView(R.id.lv_match)
    PullToRefreshListView lvMatch;
    @BindView(R.id.lly_warn)
    LinearLayout llyWarn;


    /**
     * Created once in init and from then on only cleared and appended, which updateView relies on
     * when it merely notifies the adapter.
     */
    private List<MatchInfo> matchList;
    private MatchAdapter matchAdapter;
    private LinearLayout headerView;

    private HRBanner banner;
    /**
     * Backs the banner adapter and is refilled only by responses for filter 5, so other tabs leave
     * the last picks in place.
     */
    private List<MatchInfo> bannerList;

    // * 6 进行中
    // * 5 报名中
    // * 4 未开始
    // * 3 已结束
    private int statusFilter = 5;

    private void updateView() {
        if (matchAdapter == null) {
            matchAdapter = new MatchAdapter(activity, matchList);
            lvMatch.setAdapter(matchAdapter);
        } else {
            matchAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_match;
    }

    @Override
    public void init() {

        // The starting highlight must agree with statusFilter's initial 5, so the sign-up tab is
        // selected and its indicator shown.
        tvProgress.setSelected(false);
        imgProgress.setVisibility(View.GONE);

        tvEnter.setSelected(true);
        imgEnter.setVisibility(View.VISIBLE);

        tvNostart.setSelected(false);
        imgNostart.setVisibility(View.GONE);

        tvComplete.setSelected(false);
        imgComplete.setVisibility(View.GONE);


        matchList = new ArrayList<>();
        // Inflated without a parent; it is added to the list below before updateView sets any
        // adapter.
        headerView = (LinearLayout) LayoutInflater.from(activity).inflate(R.layout.fragment_match_header, null);
        banner = (HRBanner) headerView.findViewById(R.id.banner_match);
        DisplayMetrics dm = this.getResources().getDisplayMetrics();
        ViewGroup.LayoutParams layoutParams = banner.getLayoutParams();
        // Banner height is screen width divided by 1.6, truncated: a 1080-pixel-wide screen gives
        // 675.
        layoutParams.height = (int) (dm.widthPixels / 1.6);
        banner.setLayoutParams(layoutParams);

        bannerList = new ArrayList<>();

        BannerAdapter<MatchInfo> bannerAdapter = new BannerAdapter<MatchInfo>(bannerList) {
            @Override
            public void bindImage(ImageView view, MatchInfo item) {
                // Shows the match's first album image, or the placeholder when the album is empty.
                if (item.getAlbumList().size() > 0) {
                    ImageLoader.loadImage(activity, item.getAlbumList().get(0), view);
                } else {
                    view.setImageResource(R.mipmap.icon_placeholder);
                }
            }

            @Override
            protected void bindTitle(TextView tvText, MatchInfo item) {
                // Titles are blanked so the banner shows images only.
                tvText.setText("");
            }

        };
        banner.setOnBannerItemClickListener(new HRBanner.OnBannerItemClickListener() {
            @Override
            public void onBannerItemClick(int position) {
                // Banner positions index bannerList, not matchList; the match goes to the detail
                // screen as a serializable extra.
                MatchInfo matchInfo = bannerList.get(position);
                Intent intent = new Intent(activity, MatchInfoActivity.class);
                Bundle bundle = new Bundle();
                bundle.putSerializable("matchInfo", matchInfo);
                intent.putExtras(bundle);
                MatchFragment.this.startActivity(intent);
            }
        });

        banner.setBannerAdapter(bannerAdapter);

        lvMatch.getRefreshableView().addHeaderView(headerView);

        lvMatch.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // Two rows sit ahead of the data, one of them headerView, so position 2 maps to
                // matchList index 0.
                MatchInfo matchInfo = matchList.get(position - 2);
                Intent intent = new Intent(activity, MatchInfoActivity.class);
                Bundle bundle = new Bundle();
                bundle.putSerializable("matchInfo", matchInfo);
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });

        lvMatch.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> pullToRefreshBase) {
                loadData(2);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> pullToRefreshBase) {
                loadData(3);
            }
        });

        updateView();
        loadData(1);
    }

    // loadType: 1 first load, 2 pull-down refresh, 3 load more
    public void loadData(final int loadType) {
        // With no network no request is sent, and the refresh state is ended 100 ms later rather
        // than inside the current call.
        if (!DateUtils.isNetworkAvailable(activity)) {
            showToast("请检查您的网络");
            lvMatch.postDelayed(new Runnable() {
                @Override
                public void run() {
                    lvMatch.onRefreshComplete();
                }
            }, 100);
            return;
        }

        if (loadType == 1) {
            showLoading();
        }

        int pageIndex = 1;
        // Pages hold 20 matches, so 40 held gives page 3.
        if (loadType == 3) {
            // 加载更多的时候计算pageIndex
            pageIndex = 1 + matchList.size() / 20;
        }

        ParamBuilder paramBuilder = new ParamBuilder();
        // The chosen tab's status goes out as stats; is_organizer and team are always sent as 0.
        paramBuilder.addParam(statusFilter + "", "stats", 0);
        paramBuilder.addParam("0", "is_organizer", 0);
        paramBuilder.addParam("0", "team", 0);
        paramBuilder.addParam(pageIndex + "", "page", 0);
        paramBuilder.addParam(20 + "", "page_size", 10000);

        AsyncHttpClient asyncHttpClient = new AsyncHttpClient();
        // The token is attached only when it is non-empty, so logged-out requests go without an
        // Authorization header.
        if (userManager.getUserInfo().getJwt().length() > 0) {
            asyncHttpClient.addHeader("Authorization", userManager.getUserInfo().getJwt());
        }

        asyncHttpClient.get(Api.host() + "/v3/match/list", paramBuilder.getParams(), new JsonHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                super.onFailure(statusCode, headers, responseString, throwable);
                lvMatch.onRefreshComplete();
                hideLoading();

                showToast(responseString);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);

                lvMatch.onRefreshComplete();
                hideLoading();

                String msg = errorResponse != null ? errorResponse.optString("errmsg") : "";
                showToast(msg);

                // A 401 opens login and returns early, skipping the list and banner updates below.
                if (statusCode == 401) {
                    startActivity(new Intent(activity, LoginActivity.class));
                    return;
                }

                // only a first load (of a newly chosen tab) empties the list; a failed refresh or next page keeps it
                if (loadType == 1) {
                    matchList.clear();
                }

                // An empty list hides the banner and shows the warning; otherwise the banner is
                // shown again.
                if (matchList.size() == 0) {
                    llyWarn.setVisibility(View.VISIBLE);
                    banner.setVisibility(View.GONE);
                } else {
                    llyWarn.setVisibility(View.GONE);
                    banner.setVisibility(View.VISIBLE);
                }

                updateView();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject totalResponse) {
                super.onSuccess(statusCode, headers, totalResponse);
                DateUtils.logUrl(totalResponse.toString());
                lvMatch.onRefreshComplete();
                hideLoading();

                try {
                    // A missing key or malformed JSON throws out to the catch, leaving matchList
                    // and the list mode unchanged.
                    JSONObject jsonObject = new JSONObject(totalResponse.optString("result"));

                    if (jsonObject instanceof JSONObject) {
                        JSONArray jsonArray = new JSONArray(jsonObject.optString("data"));
                        if (jsonArray instanceof JSONArray) {

                            List<MatchInfo> _list = new ArrayList<>();
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject _object = new JSONObject(jsonArray.optString(i));
                                if (_object instanceof JSONObject) {
                                    MatchInfo item = new MatchInfo();
                                    item.fromJson(_object);
                                    // Each match is stamped with the status it was requested
                                    // under.
                                    item.setStats(statusFilter);

                                    _list.add(item);
                                }
                            }

                            //当为刷新或者第一次加载的时候,将数组清空
                            if (loadType == 1 || loadType == 2) {
                                matchList.clear();
                            }

                            matchList.addAll(_list);
                        }

                        // Pull-up is re-enabled before meta is read, so a response whose meta
                        // cannot be parsed keeps load-more available.
                        lvMatch.setMode(PullToRefreshBase.Mode.BOTH);
                        JSONObject meta = new JSONObject(jsonObject.optString("meta"));
                        if (meta instanceof JSONObject) {
                            int totalPage = meta.optInt("total_pages");
                            int currentPage = meta.optInt("current_page");

                            // On the last page only pull-down remains: current_page 2 of
                            // total_pages 2 gives PULL_FROM_START, and absent keys give 0 >= 0
                            // with the same result.
                            if (currentPage >= totalPage) {
                                lvMatch.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                            } else {
                                lvMatch.setMode(PullToRefreshBase.Mode.BOTH);
                            }
                        }
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }

                if (matchList.size() == 0) {
                    llyWarn.setVisibility(View.VISIBLE);
                    banner.setVisibility(View.GONE);
                } else {
                    llyWarn.setVisibility(View.GONE);
                    banner.setVisibility(View.VISIBLE);
                }

                // The list is refreshed before the banner picks, which only read matchList.
                updateView();

                // pick up to three random distinct matches for the banner
                if (statusFilter == 5) {
                    // Only the sign-up tab refreshes the banner; picks come from every match held,
                    // so after load-more they can include later pages.
                    bannerList.clear();
                    // maxIndex is the smaller of the size and 3: 10 matches give 3 picks, 2 give
                    // both, and an empty list skips the loop.
                    int maxIndex = matchList.size() <= 3 ? matchList.size() : 3;
                    while (bannerList.size() < maxIndex) {
                        // Math.random is below 1, so the cast yields an index from 0 to size minus
                        // 1; entries already in bannerList are rejected by contains and drawn
                        // again until maxIndex distinct ones are held.
                        int randomIndex = (int) (Math.random() * matchList.size());
                        if (!bannerList.contains(matchList.get(randomIndex))) {
                            bannerList.add(matchList.get(randomIndex));
                        }
                    }
                    banner.notifyDataChanged();
                }
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request 1 returns from the new-match screen and reloads page one; request 2 returns from
        // login and continues to the new-match screen as request 1, so a successful creation there
        // also reloads.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 1:
                    loadData(1);
                    break;
                case 2:
                    startActivityForResult(new Intent(activity, MatchNewActivity.class), 1);
                    break;
            }
        }
    }

    @OnClick({R.id.tv_progress, R.id.tv_enter, R.id.tv_nostart, R.id.tv_complete, R.id.tv_right})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.tv_progress:
                // Tapping the tab that is already selected returns early, so no duplicate reload
                // is sent.
                if (tvProgress.isSelected()) {
                    return;
                }
                // Each tab case selects its own label and indicator, clears the other three, sets
                // statusFilter, then reloads as a first load, which clears the previous tab's
                // matches when the response arrives.
                tvProgress.setSelected(true);
                imgProgress.setVisibility(View.VISIBLE);

                tvEnter.setSelected(false);
                imgEnter.setVisibility(View.GONE);

                tvNostart.setSelected(false);
                imgNostart.setVisibility(View.GONE);

                tvComplete.setSelected(false);
                imgComplete.setVisibility(View.GONE);
                statusFilter = 6;
                loadData(1);
                break;
            case R.id.tv_enter:
                if (tvEnter.isSelected()) {
                    return;
                }
                tvProgress.setSelected(false);
                imgProgress.setVisibility(View.GONE);

                tvEnter.setSelected(true);
                imgEnter.setVisibility(View.VISIBLE);

                tvNostart.setSelected(false);
                imgNostart.setVisibility(View.GONE);

                tvComplete.setSelected(false);
                imgComplete.setVisibility(View.GONE);
                statusFilter = 5;
                loadData(1);
                break;
            case R.id.tv_nostart:
                if (tvNostart.isSelected()) {
                    return;
                }
                tvProgress.setSelected(false);
                imgProgress.setVisibility(View.GONE);

                tvEnter.setSelected(false);
                imgEnter.setVisibility(View.GONE);

                tvNostart.setSelected(true);
                imgNostart.setVisibility(View.VISIBLE);

                tvComplete.setSelected(false);
                imgComplete.setVisibility(View.GONE);
                statusFilter = 4;
                loadData(1);
                break;
            case R.id.tv_complete:
                if (tvComplete.isSelected()) {
                    return;
                }
                tvProgress.setSelected(false);
                imgProgress.setVisibility(View.GONE);

                tvEnter.setSelected(false);
                imgEnter.setVisibility(View.GONE);

                tvNostart.setSelected(false);
                imgNostart.setVisibility(View.GONE);

                tvComplete.setSelected(true);
                imgComplete.setVisibility(View.VISIBLE);
                statusFilter = 3;
                loadData(1);
                break;

            case R.id.tv_right:
                // after login, onActivityResult opens the new match screen
                if (!userManager.isLogin()) {
                    startActivityForResult(new Intent(activity, LoginActivity.class), 2);
                    return;
                }

                Intent intent = new Intent(activity, MatchNewActivity.class);
                // Request code 1 makes onActivityResult reload the list after a successful
                // creation.
                startActivityForResult(intent, 1);
                break;
        }
    }
}
