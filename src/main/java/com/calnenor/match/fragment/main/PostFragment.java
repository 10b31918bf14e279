/*
 * Shows a paged list of posts filtered by region and section. Pull-down reloads the list, pull-up
 * fetches the next page, and tapping a post opens its detail screen. Start-up is a chain of three
 * requests: init binds an empty adapter and calls loadRegions; its success sets the default region
 * and calls loadSections; that success sets the default section and calls loadPosts(1), so posts
 * first appear only after both filter lists arrive. regionId and sectionId are the filter state
 * that every loadPosts call reads and the two popups change before reloading. Creating a post goes
 * through onActivityResult, with request code 1 for login and 2 for the new-post screen.
 */
package com.calnenor.match.fragment.main;

import android.app.Activity;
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
import com.calnenor.match.base.BaseFragment;
import com.calnenor.match.common.DateUtils;
import com.calnenor.match.request.Api;
import com.calnenor.match.request.ParamBuilder;
import com.calnenor.match.widget.RegionPopup;
import com.calnenor.match.widget.SectionPopup;
import com.calnenor.match.mode.PostInfo;
import com.calnenor.match.mode.CodedItem;
import com.calnenor.match.mode.StatsItem;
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
 * The annotated fields are assigned by PostFragment_ViewBinding and set back to null by its
 * unbind.
 */
public class PostFragment extends BaseFragment{
    @BindView(R.id.tv_right)
    TextView tvRight;
    @BindView(R.id.tv_region)
    TextView tvRegion;
    @BindView(R.id.img_region_type)
    ImageView imgRegionType;
    @BindView(R.id.tv_section)
    TextView tvSection;
    @BindView(R.id.img_section_type)
    ImageView imgSectionType;
    @BindView(R.id.lv_post)
    PullToRefreshListView lvPost;
    @BindView(R.id.lly_warn)
    LinearLayout llyWarn;

    private RegionPopup regionPopup;
    private SectionPopup sectionPopup;

    /**
     * These two lists back the popups, and the popup select listeners index them by position, so
     * popup positions and list order must stay in step.
     */
    private List<CodedItem> regionList;
    private List<StatsItem> sectionList;

    /**
     * PostAdapter receives this same list object. It is therefore cleared and refilled in place
     * rather than reassigned, and each change is followed by updatePostList.
     */
    private List<PostInfo> postList;
    private PostAdapter postAdapter;

    /**
     * Both filters start at 0 and are sent as the code and section_id query values. regionId takes
     * a region's code, while sectionId takes a section's id.
     */
    private int sectionId = 0; //帖子所属片区ID
    private int regionId = 0; //帖子所属区域ID

    @Override
    public int getLayoutId() {
        return R.layout.fragment_post;
    }

    @Override
    public void init() {
        // All three lists are created before any request starts, because every load callback and
        // the adapter read them.
        regionList = new ArrayList<>();
        sectionList = new ArrayList<>();
        postList = new ArrayList<>();
        lvPost.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The tapped position is reduced by one before indexing postList, so the row at
                // position 1 maps to the first post at index 0.
                PostInfo post = postList.get(position -1);
                Intent intent = new Intent(activity, PostInfoActivity.class);
                Bundle bundle = new Bundle();
                bundle.putSerializable("postInfo", post);
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });
        // Pull-down reloads from page 1 as load type 2; pull-up appends the next page as load type
        // 3.
        lvPost.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                loadPosts(2);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                loadPosts(3);
            }
        });
        // Binding the adapter to the still-empty postList here means later loads only need
        // notifyDataSetChanged.
        updatePostList();
        loadRegions();
    }

    /**
     *
     * @param loadType: 1 默认加载，2 下拉加载，3 下滑加载
     */
    public void loadPosts(final int loadType) {
        // Even with no network, the refresh state is completed after a 100 ms delay posted on the
        // list, so a pull gesture does not stay stuck in its refreshing state.
        if(!DateUtils.isNetworkAvailable(activity)) {
            showToast("请检查您的网络");
            lvPost.postDelayed(new Runnable() {
                @Override
                public void run() {
                    lvPost.onRefreshComplete();
                }
            }, 100);
            return;
        }
        // Only type 1 loads, the first load and filter changes, show the blocking loading
        // indicator; pull gestures rely on the list's own refresh header.
        if(loadType == 1) {
            showLoading();
        }

        // The next page number comes from how many posts are held at 20 per page. For example,
        // with 40 posts held, page = 1 + 40/20 = 3.
        int page = 1; //默认访问第一页数据
        if(loadType == 3) {
            page = 1 + postList.size()/20;
        }

        ParamBuilder paramBuilder = new ParamBuilder();
        // Filters and paging are sent as query parameters, with owner fixed at "0".
        paramBuilder.addParam(regionId + "", "code", 0);
        paramBuilder.addParam(sectionId + "", "section_id", 0);
        paramBuilder.addParam("0", "owner", 0);
        paramBuilder.addParam(page + "", "page", 0);
        paramBuilder.addParam("20", "page_size", 10000);
        AsyncHttpClient client = new AsyncHttpClient();
        // The Authorization header is added only when the stored token is non-empty, so users
        // without a token fetch the list without it.
        if(userManager.getUserInfo().getJwt().length() > 0) {
            client.addHeader("Authorization", userManager.getUserInfo().getJwt());
        }
        // AsyncHttpClient delivers these callbacks on the thread that started the request, so the
        // views are updated directly inside them.
        client.get(Api.host() + "/v3/post/list", paramBuilder.getParams(), new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                DateUtils.logUrl(response.toString());
                lvPost.onRefreshComplete();
                hideLoading();
                try {
                    // result, data and each item are re-parsed from their string form. A missing
                    // key yields an empty string, the constructor throws, and the catch below
                    // skips the rest of the parsing.
                    JSONObject result = new JSONObject(response.optString("result"));
                    if(result instanceof JSONObject) {
                        JSONArray data = new JSONArray(result.optString("data"));
                        if(data instanceof JSONArray) {
                            List<PostInfo> listData = new ArrayList<>();
                            for(int i = 0; i < data.length(); i++) {
                                JSONObject postInfo = new JSONObject(data.optString(i));
                                if(postInfo instanceof JSONObject) {
                                    PostInfo item = new PostInfo();
                                    item.loadFromJson(postInfo);
                                    listData.add(item);
                                }
                            }
                            // A first or pull-down load replaces the held posts; a pull-up load
                            // appends the new page after them.
                            if(loadType == 1 || loadType == 2) {
                                postList.clear();
                            }
                            postList.addAll(listData);
                        }
                        // The paging mode follows meta. Once current_page reaches total_pages only
                        // pull-down stays enabled; for example, current_page 3 with total_pages 3
                        // gives PULL_FROM_START, while 2 of 3 keeps BOTH.
                        lvPost.setMode(PullToRefreshBase.Mode.BOTH);
                        JSONObject meta = new JSONObject(result.optString("meta"));
                        if(meta instanceof JSONObject) {
                            int totalPage = meta.optInt("total_pages");
                            int currentPage = meta.optInt("current_page");
                            if(currentPage >= totalPage) {
                                lvPost.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                            } else {
                                lvPost.setMode(PullToRefreshBase.Mode.BOTH);
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // The empty-state view is toggled even when parsing failed, so it reflects
                // whatever postList holds at this point.
                if(postList.size()==0){
                    llyWarn.setVisibility(View.VISIBLE);
                }else {
                    llyWarn.setVisibility(View.GONE);
                }
                updatePostList();
            }

            // On this failure path only the response text is shown, and the posts already held are
            // kept.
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
                String errMsg = errorResponse != null ? errorResponse.optString("errmsg") : "";
                showToast(errMsg);
                if(statusCode == 401) {
                    Intent intent = new Intent(activity, LoginActivity.class);
                    startActivity(intent);
                } else if (loadType != 3) {
                    postList.clear();
                    if (postList.size() == 0) {
                        llyWarn.setVisibility(View.VISIBLE);
                    } else {
                        llyWarn.setVisibility(View.GONE);
                    }
                    updatePostList();
                }
            }
        });
    }

    /**
     * The first call creates the adapter over postList and attaches it. Later calls only notify,
     * which works because the adapter holds that same list.
     */
    private void updatePostList() {
        if(postAdapter == null) {
            postAdapter = new PostAdapter(activity, postList);
            lvPost.setAdapter(postAdapter);
        } else {
            postAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Fetches regions using fixed type and parent query values. Success builds regionPopup and
     * starts loadSections, so a failure here leaves both popups unset and no posts loaded.
     */
    public void loadRegions() {
        if(!DateUtils.isNetworkAvailable(activity)) {
            showToast("请检查您的网络");
            return;
        }
        showLoading();

        ParamBuilder paramBuilder = new ParamBuilder();
        paramBuilder.addParam("3", "type", 0);
        paramBuilder.addParam("3502", "parent", 10000);
        AsyncHttpClient client = new AsyncHttpClient();
        client.get(Api.host() + "/v3/common/location", paramBuilder.getParams(), new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                DateUtils.logUrl(response.toString());
                hideLoading();
                try {
                    JSONObject result = new JSONObject(response.optString("result"));
                    if(result instanceof JSONObject) {
                        JSONArray data = new JSONArray(result.optString("data"));
                        if(data instanceof JSONArray) {
                            List<CodedItem> listData = new ArrayList<>();
                            for(int i = 0; i < data.length(); i++) {
                                JSONObject region = new JSONObject(data.optString(i));
                                if(region instanceof JSONObject) {
                                    CodedItem item = new CodedItem();
                                    item.loadFromJson(region);
                                    listData.add(item);
                                }
                            }
                            // A built-in first entry with code 0 and id 0 is placed ahead of the
                            // server's regions; 0 is also the value regionId starts with.
                            CodedItem codedItem = new CodedItem();
                            codedItem.setCode(0);
                            codedItem.setId(0);
                            codedItem.setName("所有区域");
                            regionList.add(codedItem);
                            regionList.addAll(listData);

                            // Choosing a region stores its code in regionId, updates the label,
                            // closes the popup, and reloads from page 1 with the current section.
                            regionPopup = new RegionPopup(activity, regionList, new RegionPopup.OnSelectListener() {
                                @Override
                                public void onSelect(int position) {
                                    regionId = regionList.get(position).getCode();
                                    tvRegion.setText(regionList.get(position).getName());
                                    regionPopup.dismiss();
                                    loadPosts(1);
                                }
                            });
                            // Any dismissal of the popup, by selection or otherwise, turns the
                            // arrow icon back down; onViewClicked turns it up when the popup is
                            // shown.
                            regionPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
                                @Override
                                public void onDismiss() {
                                    imgRegionType.setBackgroundResource(R.mipmap.icon_triangle_bottom);
                                }
                            });
                            // Because the built-in entry was added first, this check holds
                            // whenever parsing reaches it. The default region is therefore that
                            // entry, and loadSections runs next.
                            if(regionList.size() > 0) {
                                regionId = regionList.get(0).getCode();
                                tvRegion.setText(regionList.get(0).getName());
                                loadSections();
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
                String errMsg = errorResponse != null ? errorResponse.optString("errmsg") : "";
                showToast(errMsg);
                if(statusCode == 401) {
                    Intent intent = new Intent(activity, LoginActivity.class);
                    startActivity(intent);
                }
            }
        });
    }

    /**
     * Requests page 1 of sections with a page size of 20 and never asks for later pages.
     */
    public void loadSections() {
        if(!DateUtils.isNetworkAvailable(activity)) {
            showToast("请检查您的网络");
            return;
        }
        showLoading();

        ParamBuilder paramBuilder = new ParamBuilder();
        paramBuilder.addParam("1", "page", 0);
        paramBuilder.addParam("20", "page_size", 10000);
        AsyncHttpClient client = new AsyncHttpClient();
        client.get(Api.host() + "/v3/section/list", paramBuilder.getParams(), new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                DateUtils.logUrl(response.toString());
                hideLoading();
                try {
                    JSONObject result = new JSONObject(response.optString("result"));
                    if(result instanceof JSONObject) {
                        JSONArray data = new JSONArray(result.optString("data"));
                        if(data instanceof JSONArray) {
                            List<StatsItem> listData = new ArrayList<>();
                            for(int i = 0; i < data.length(); i++) {
                                JSONObject section = new JSONObject(data.optString(i));
                                if(section instanceof JSONObject) {
                                    StatsItem item = new StatsItem();
                                    item.loadFromJson(section);
                                    listData.add(item);
                                }
                            }
                            // No catch-all entry is added for sections, so the default section is
                            // the first one the server returns.
                            sectionList.addAll(listData);

                            sectionPopup = new SectionPopup(activity, sectionList, new SectionPopup.OnSelectListener() {
                                @Override
                                public void onSelect(int position) {
                                    sectionId = sectionList.get(position).getId();
                                    tvSection.setText(sectionList.get(position).getName());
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
                            // If the server returns no sections, sectionId keeps its previous
                            // value and loadPosts is not called from here, so no posts load at
                            // start-up.
                            if(sectionList.size() > 0) {
                                sectionId = sectionList.get(0).getId();
                                tvSection.setText(sectionList.get(0).getName());
                                loadPosts(1);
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
                String errMsg = errorResponse != null ? errorResponse.optString("errmsg") : "";
                showToast(errMsg);
                if(statusCode == 401) {
                    Intent intent = new Intent(activity, LoginActivity.class);
                    startActivity(intent);
                }
            }
        });
    }

    /**
     * A successful return under code 2, from the new-post screen, reloads the list from page 1.
     * Results other than RESULT_OK are ignored for both codes.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 1:
                    Intent i = new Intent(activity, PostNewActivity.class);
                    startActivityForResult(i, 2);
                    break;
                case 2:
                    loadPosts(1);
                    break;
            }
        }
    }

    /**
     * One handler serves the three views bound by PostFragment_ViewBinding and branches on the
     * clicked view's id.
     */
    @OnClick({R.id.tv_right, R.id.lly_region, R.id.lly_section})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.tv_right:
                if(!userManager.isLogin()) {
                    // the new-post screen is opened from onActivityResult once login succeeds
                    startActivityForResult(new Intent(activity, LoginActivity.class), 1);
                    break;
                }
                Intent intent = new Intent(activity, PostNewActivity.class);
                startActivityForResult(intent, 2);
                break;
            case R.id.lly_region:
                // A popup exists only after its list request succeeds, so taps before that, or
                // after a failed request, do nothing.
                if(regionPopup == null)
                    return;
                regionPopup.show(view);
                imgRegionType.setBackgroundResource(R.mipmap.icon_triangle_top);
                break;
            case R.id.lly_section:
                if(sectionPopup == null)
                    return;
                sectionPopup.show(view);
                imgSectionType.setBackgroundResource(R.mipmap.icon_triangle_top);
                break;
        }
    }
}
