/*
 * Shows a pull-to-refresh, paged list of posts fetched from the post list endpoint with owner set
 * to 1, filtered by a chosen region and section. Startup is a chain of requests: init calls
 * loadRegions, its success selects the first region and calls loadSections, and that success
 * selects the first section and calls loadPosts(1). Picking an entry in either popup stores its
 * value in regionId or sectionId and reloads from page 1. The posts list is shared by the adapter,
 * the row click handler and loadPosts, which either replaces or appends to it. The post button
 * goes through login first when needed, and onActivityResult continues from there.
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
import com.calnenor.match.activity.login.LoginActivity;
import com.calnenor.match.activity.post.PostInfoActivity;
import com.calnenor.match.activity.post.PostNewActivity;
import com.calnenor.match.adapter.PostAdapter;
import com.calnenor.match.base.BaseActivity;
import com.calnenor.match.common.DateUtils;
import com.calnenor.match.mode.CodedItem;
import com.calnenor.match.mode.PostInfo;
import com.calnenor.match.mode.StatsItem;
import com.calnenor.match.request.Api;
import com.calnenor.match.request.ParamBuilder;
import com.calnenor.match.widget.RegionPopup;
import com.calnenor.match.widget.SectionPopup;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class MyPostActivity extends BaseActivity {

    @BindView(R.id.tv_section)
    TextView tvSection;
    @BindView(R.id.img_section_type)
    ImageView imgSectionType;
    @BindView(R.id.tv_region)
    TextView tvRegion;
    @BindView(R.id.img_region_type)
    ImageView imgRegionType;
    @BindView(R.id.lv_post)
    PullToRefreshListView lvPost;
    @BindView(R.id.lly_warn)
    LinearLayout llyWarn;


    /**
     * Filled once, by the region and section requests; regions always starts with the "所有区域" entry
     * (code 0), so index 0 is the unfiltered choice.
     */
    private List<CodedItem> regions;
    private List<StatsItem> sections;
    private List<PostInfo> posts;
    /**
     * Both ids start at 0 and are sent as the code and section_id query values on every post
     * request.
     */
    private int sectionId = 0;
    private int regionId = 0;

    /**
     * Both popups stay null until their request succeeds, and onViewClicked ignores taps on a
     * filter while its popup is null.
     */
    private RegionPopup regionPopup;
    private SectionPopup sectionPopup;

    private PostAdapter adapter;

    /**
     * The adapter wraps the posts list object itself, so later calls only need to notify it; posts
     * must be changed in place and never reassigned, or the adapter would keep showing the old
     * list.
     */
    private void updateAdapter() {
        if (adapter == null) {
            adapter = new PostAdapter(activity, posts);
            lvPost.setAdapter(adapter);
        } else {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_my_post;
    }

    // loadType: 1 = reload showing the loading dialog, 2 = pull-down refresh, 3 = load the next page
    public void loadPosts(final int loadType) {
        // When offline nothing is sent, but the refresh indicator still has to be closed; it is
        // posted with a 100 ms delay rather than called directly, so it runs after the current
        // pull callback has returned.
        if (!DateUtils.isNetworkAvailable(activity)) {
            showToast("请检查您的网络");
            lvPost.postDelayed(new Runnable() {
                @Override
                public void run() {
                    lvPost.onRefreshComplete();
                }
            }, 100);
            return;
        }

        if (loadType == 1) {
            showLoading();
        }

        // Page numbers are derived from how many posts are held, at 20 per page: with 40 posts a
        // load-more asks for page 1 + 40 / 20 = 3, while reloads and pull-downs always ask for
        // page 1.
        int page = 1;
        if (loadType == 3) {
            page += posts.size() / 20;
        }

        ParamBuilder paramBuilder = new ParamBuilder();
        paramBuilder.addParam("" + regionId, "code", 0);
        paramBuilder.addParam("" + sectionId, "section_id", 0);
        paramBuilder.addParam("1", "owner", 0);
        paramBuilder.addParam("" + page, "page", 0);
        // The 20 here must match the divisor used to compute the page above, or load-more would
        // request the wrong page.
        paramBuilder.addParam("20", "page_size", 10000);
        AsyncHttpClient asyncHttpClient = new AsyncHttpClient();

        // The Authorization header is added only when a JWT is stored; an empty one sends the
        // request without it.
        if (userManager.getUserInfo().getJwt().length() > 0) {
            asyncHttpClient.addHeader("Authorization", userManager.getUserInfo().getJwt());
        }

        asyncHttpClient.get(Api.host() + "/v3/post/list", paramBuilder.getParams(), new JsonHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                super.onFailure(statusCode, headers, responseString, throwable);

                lvPost.onRefreshComplete();
                hideLoading();

                showToast(responseString);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);

                lvPost.onRefreshComplete();
                hideLoading();

                String message = errorResponse != null ? errorResponse.optString("errmsg") : "";
                showToast(message);

                // A 401 sends the user to login and keeps the current list; any other error on a
                // reload or pull-down empties the list and shows the warning, while a failed
                // load-more keeps what was already loaded.
                if (statusCode == 401) {
                    startActivity(new Intent(activity, LoginActivity.class));
                } else if (loadType != 3) {
                    posts.clear();
                    llyWarn.setVisibility(posts.size() == 0 ? View.VISIBLE : View.GONE);

                    updateAdapter();
                }
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject jsonObject) {
                super.onSuccess(statusCode, headers, jsonObject);

                DateUtils.logUrl(jsonObject.toString());

                lvPost.onRefreshComplete();
                hideLoading();

                try {
                    // The result and data fields are read as strings and re-parsed; a missing
                    // field gives "" and the constructor throws, which the catch below absorbs,
                    // leaving the list as it was.
                    JSONObject object = new JSONObject(jsonObject.optString("result"));

                    if (object instanceof JSONObject) {
                        JSONArray jsonArray = new JSONArray(object.optString("data"));

                        if (jsonArray instanceof JSONArray) {
                            // This local list shadows the posts field, which is reached through
                            // MyPostActivity.this inside this block.
                            List<PostInfo> posts = new ArrayList<>();

                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject jsonObject1 = new JSONObject(jsonArray.optString(i));

                                if (jsonObject1 instanceof JSONObject) {
                                    PostInfo postInfo = new PostInfo();
                                    postInfo.loadFromJson(jsonObject1);
                                    posts.add(postInfo);
                                }
                            }

                            // Types 1 and 2 replace the list with the new page; type 3 appends it
                            // after the posts already shown.
                            if (loadType == 1 || loadType == 2) {
                                MyPostActivity.this.posts.clear();
                            }
                            MyPostActivity.this.posts.addAll(posts);
                        }

                        // Pull-up is enabled before meta is read, so if meta is missing or
                        // unparsable, load-more stays available.
                        lvPost.setMode(PullToRefreshBase.Mode.BOTH);
                        JSONObject metaObject = new JSONObject(object.optString("meta"));

                        if (metaObject instanceof JSONObject) {
                            int totalPages = metaObject.optInt("total_pages");
                            int currentPage = metaObject.optInt("current_page");

                            // On the last page pull-up is turned off: current_page 3 of
                            // total_pages 3 leaves only pull-down. If both fields are absent,
                            // optInt gives 0 and 0 >= 0 also turns load-more off.
                            if (currentPage >= totalPages) {
                                lvPost.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                            } else {
                                lvPost.setMode(PullToRefreshBase.Mode.BOTH);
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // Outside the try block, posts again means the field, so the warning reflects the
                // whole list, including when parsing failed.
                llyWarn.setVisibility(posts.size() == 0 ? View.VISIBLE : View.GONE);

                updateAdapter();
            }
        });
    }

    @Override
    public void init() {
        // The lists are created before updateAdapter so the adapter binds to these exact objects.
        regions = new ArrayList<>();
        sections = new ArrayList<>();
        posts = new ArrayList<>();

        lvPost.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The click position counts a row ahead of the posts, hence position - 1 to index
                // into posts.
                PostInfo vo = posts.get(position - 1);

                Intent intent = new Intent(activity, PostInfoActivity.class);
                Bundle bundle = new Bundle();
                bundle.putSerializable("postInfo", vo);
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });

        // Pull-down reloads page 1 (type 2) and pull-up fetches the next page (type 3).
        lvPost.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> pullToRefreshBase) {
                loadPosts(2);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> pullToRefreshBase) {
                loadPosts(3);
            }
        });

        updateAdapter();
        // Only regions are requested here; sections and posts follow from each step's success.
        loadRegions();
    }

    public void loadRegions() {
        if (!DateUtils.isNetworkAvailable(activity)) {
            showToast("请检查您的网络");
            return;
        }

        showLoading();
        ParamBuilder paramBuilder = new ParamBuilder();
        paramBuilder.addParam("3", "type", 0);
        // Each step of the startup chain shows the loading dialog and hides it again when its
        // response arrives.
        paramBuilder.addParam("3502", "parent", 10000);

        AsyncHttpClient asyncHttpClient = new AsyncHttpClient();
        asyncHttpClient.get(Api.host() + "/v3/common/location", paramBuilder.getParams(), new JsonHttpResponseHandler() {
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

                String message = errorResponse != null ? errorResponse.optString("errmsg") : "";
                showToast(message);

                if (statusCode == 401) {
                    startActivity(new Intent(activity, LoginActivity.class));
                }
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject jsonObject) {
                super.onSuccess(statusCode, headers, jsonObject);

                DateUtils.logUrl(jsonObject.toString());

                hideLoading();

                try {
                    JSONObject object = new JSONObject(jsonObject.optString("result"));

                    if (object instanceof JSONObject) {

                        JSONArray jsonArray = new JSONArray(object.optString("data"));

                        if (jsonArray instanceof JSONArray) {
                            List<CodedItem> regions = new ArrayList<>();

                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject jsonObject1 = new JSONObject(jsonArray.optString(i));
                                if (jsonObject1 instanceof JSONObject) {
                                    CodedItem region = new CodedItem();
                                    region.loadFromJson(jsonObject1);
                                    regions.add(region);
                                }
                            }

                            // The "所有区域" entry with code 0 is placed first, before the fetched
                            // regions, matching the initial regionId of 0.
                            CodedItem noLimit = new CodedItem();
                            noLimit.setId(0);
                            noLimit.setCode(0);
                            noLimit.setName("所有区域");
                            MyPostActivity.this.regions.add(noLimit);
                            MyPostActivity.this.regions.addAll(regions);

                            regionPopup = new RegionPopup(activity, MyPostActivity.this.regions, new RegionPopup.OnSelectListener() {
                                @Override
                                public void onSelect(int pos) {
                                    // Regions are filtered by getCode, while sections use getId.
                                    regionId = MyPostActivity.this.regions.get(pos).getCode();
                                    tvRegion.setText(MyPostActivity.this.regions.get(pos).getName());

                                    regionPopup.dismiss();
                                    loadPosts(1);
                                }
                            });

                            regionPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
                                @Override
                                public void onDismiss() {
                                    imgRegionType.setBackgroundResource(R.mipmap.icon_triangle_bottom);
                                }
                            });

                            // This check always passes because the code-0 entry was just added, so
                            // every successful region response selects "所有区域" and goes on to load
                            // sections. A failed region request stops the chain, leaving both
                            // popups null and no posts loaded.
                            if (MyPostActivity.this.regions.size() > 0) {
                                regionId = MyPostActivity.this.regions.get(0).getCode();
                                tvRegion.setText(MyPostActivity.this.regions.get(0).getName());


                                loadSections();
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    public void loadSections() {
        if (!DateUtils.isNetworkAvailable(activity)) {
            showToast("请检查您的网络");
            return;
        }

        showLoading();
        ParamBuilder paramBuilder = new ParamBuilder();
        // Only the first 20 sections are requested; more than that never reach the popup.
        paramBuilder.addParam("1", "page", 0);
        paramBuilder.addParam("20", "page_size", 10000);

        AsyncHttpClient asyncHttpClient = new AsyncHttpClient();
        asyncHttpClient.get(Api.host() + "/v3/section/list", paramBuilder.getParams(), new JsonHttpResponseHandler() {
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

                String message = errorResponse != null ? errorResponse.optString("errmsg") : "";
                showToast(message);

                if (statusCode == 401) {
                    startActivity(new Intent(activity, LoginActivity.class));
                }
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject jsonObject) {
                super.onSuccess(statusCode, headers, jsonObject);

                DateUtils.logUrl(jsonObject.toString());

                hideLoading();

                try {
                    JSONObject object = new JSONObject(jsonObject.optString("result"));

                    if (object instanceof JSONObject) {

                        JSONArray jsonArray = new JSONArray(object.optString("data"));

                        if (jsonArray instanceof JSONArray) {
                            List<StatsItem> sections = new ArrayList<>();

                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject jsonObject1 = new JSONObject(jsonArray.optString(i));
                                if (jsonObject1 instanceof JSONObject) {
                                    StatsItem section = new StatsItem();
                                    section.loadFromJson(jsonObject1);
                                    sections.add(section);
                                }
                            }

                            // Unlike regions, no "all" entry is added, so the first real section
                            // becomes the default filter.
                            MyPostActivity.this.sections.addAll(sections);

                            sectionPopup = new SectionPopup(activity, MyPostActivity.this.sections, new SectionPopup.OnSelectListener() {
                                @Override
                                public void onSelect(int pos) {
                                    sectionId = MyPostActivity.this.sections.get(pos).getId();
                                    tvSection.setText(MyPostActivity.this.sections.get(pos).getName());

                                    sectionPopup.dismiss();
                                    loadPosts(1);
                                }
                            });

                            sectionPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
                                @Override
                                public void onDismiss() {
                                    imgSectionType.setBackgroundResource(R.mipmap.icon_triangle_bottom);
                                }
                            });

                            // With no sections returned, loadPosts is never called from here and
                            // the list stays empty.
                            if (MyPostActivity.this.sections.size() > 0) {
                                sectionId = MyPostActivity.this.sections.get(0).getId();
                                tvSection.setText(MyPostActivity.this.sections.get(0).getName());

                                loadPosts(1);
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Request 1 means login succeeded, so the new-post screen is opened next. It is started
        // without a request code, so its result does not reach case 2. Request 2 means a post was
        // made, and the list is reloaded from page 1.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 1:// 已登录
                    startActivity(new Intent(activity, PostNewActivity.class));
                    break;
                case 2:// 已发帖
                    loadPosts(1);
                    break;
            }
        }
    }

    /**
     * Opening a popup flips its arrow to the up icon; the dismiss listener set in the load
     * callbacks flips it back, including when a selection dismisses it.
     */
    @OnClick({R.id.iv_back, R.id.lly_section, R.id.lly_region, R.id.tv_right})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.lly_section:
                if (sectionPopup == null)
                    return;

                sectionPopup.show(view);
                imgSectionType.setBackgroundResource(R.mipmap.icon_triangle_top);
                break;
            case R.id.lly_region:
                if (regionPopup == null)
                    return;

                regionPopup.show(view);
                imgRegionType.setBackgroundResource(R.mipmap.icon_triangle_top);
                break;
            case R.id.tv_right:
                if (!userManager.isLogin()) {
                    // the new-post screen is opened from onActivityResult once logged in
                    startActivityForResult(new Intent(activity, LoginActivity.class), 1);
                    break;
                }

                // Request code 2 makes onActivityResult reload the list when the new-post screen
                // returns RESULT_OK.
                startActivityForResult(new Intent(activity, PostNewActivity.class), 2);
                break;
        }
    }
}
