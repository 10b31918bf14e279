/*
 * Shows a pull-to-refresh list of posts, requested with collection set to 1, that the user can
 * filter by region and by section. Startup is a chain of three requests: init calls loadRegions,
 * whose success builds the region popup and calls loadSections, whose success builds the section
 * popup and calls loadPosts for the first page. The regionId and sectionId fields are state shared
 * by every post request, and each popup selection changes one of them and reloads from page one.
 * Tapping a row opens that post's detail screen, and the header's right action creates a new post,
 * going through login first when the user is logged out.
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
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.AsyncHttpClient;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class MyCollectionActivity extends BaseActivity {

    @BindView(R.id.tv_section)
    TextView tvSection;
    @BindView(R.id.img_section_type)
    ImageView imgSectionType;
    @BindView(R.id.tv_region)
    TextView tvRegion;
    @BindView(R.id.img_region_type)
    ImageView imgRegionType;
    /**
     * Post list whose pull mode loadPosts switches between both directions and pull-from-start
     * only, depending on whether more pages remain.
     */
    @BindView(R.id.lv_post)
    PullToRefreshListView lvPost;
    /**
     * Empty-state view, made visible whenever a load leaves posts empty.
     */
    @BindView(R.id.lly_warn)
    LinearLayout llyWarn;

    /**
     * Both popups stay null until their list has loaded, and onViewClicked ignores taps on the
     * filter bars until then.
     */
    private SectionPopup sectionPopup;
    /**
     * Filled from the server with no placeholder entry; index 0 becomes the default selection.
     */
    private List<StatsItem> sections;
    private PostAdapter postAdapter;
    private List<PostInfo> posts;
    private RegionPopup regionPopup;
    /**
     * A synthetic entry with id 0 and code 0 is added ahead of the server's regions, so on a first
     * load it sits at index 0.
     */
    private List<CodedItem> regions;

    /**
     * Filter values sent with every post request. sectionId holds a section's id while regionId
     * holds a region's code, not its id; both start at 0 and are replaced by the first list entry
     * once each list loads.
     */
    private int sectionId = 0;
    private int regionId = 0;

    @Override
    public int getLayoutId() {
        return R.layout.activity_my_collection;
    }

    @Override
    public void init() {
        regions = new ArrayList<>();
        sections = new ArrayList<>();
        posts = new ArrayList<>();

        lvPost.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // the pull-to-refresh header occupies position 0
                PostInfo postInfo = posts.get(position - 1);
                Intent intent = new Intent(activity, PostInfoActivity.class);
                Bundle bundle = new Bundle();
                // The whole PostInfo travels as a Serializable extra under the key postInfo, so
                // the detail screen must read that same key.
                bundle.putSerializable("postInfo", postInfo);
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });

        // Pull-down reloads page one and replaces the list; pull-up appends the next page.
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
        // The adapter is built over the still-empty posts list before any request runs, so later
        // loads only change posts and notify it.
        refreshAdapter();
        // Starts the region, section and posts request chain.
        loadRegions();
    }

    /**
     * Creates the adapter and attaches it on the first call; every later call only notifies it
     * that posts changed.
     */
    private void refreshAdapter() {
        if (postAdapter == null) {
            postAdapter = new PostAdapter(activity, posts);
            lvPost.setAdapter(postAdapter);
        } else {
            postAdapter.notifyDataSetChanged();
        }
    }

    public void loadRegions() {
        // Without a network nothing is requested, so neither popup gets built and no posts load.
        if (!DateUtils.isNetworkAvailable(activity)) {
            showToast("请检查您的网络");
            return;
        }
        showLoading();
        ParamBuilder paramBuilder = new ParamBuilder();
        paramBuilder.addParam("3", "type", 0);
        paramBuilder.addParam("3502", "parent", 10000);
        AsyncHttpClient client = new AsyncHttpClient();
        // Both failure overloads hide the loading indicator and show a toast, and the JSON one
        // also opens login on 401. Neither continues the chain, so a region failure means sections
        // and posts are never requested.
        client.get(Api.host() + "/v3/common/location", paramBuilder.getParams(), new JsonHttpResponseHandler() {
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
                String error_message = errorResponse != null ? errorResponse.optString("errmsg") : "";
                showToast(error_message);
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
                    // Expects result.data to be an array of region objects. Parsed items are
                    // buffered in tempItems, so an exception partway through leaves regions and
                    // the popup as they were.
                    JSONObject result = new JSONObject(response.optString("result"));
                    if (result instanceof JSONObject) {
                        JSONArray jsonArray = new JSONArray(result.optString("data"));
                        if (jsonArray instanceof JSONArray) {
                            List<CodedItem> tempItems = new ArrayList<>();
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject data = new JSONObject(jsonArray.optString(i));
                                if (data instanceof JSONObject) {
                                    CodedItem item = new CodedItem();
                                    item.loadFromJson(data);
                                    tempItems.add(item);
                                }
                            }
                            CodedItem item = new CodedItem();
                            item.setId(0);
                            item.setCode(0);
                            item.setName("所有区域");
                            regions.add(item);
                            regions.addAll(tempItems);
                            // Picking index i stores that region's code in regionId, shows its
                            // name, closes the popup and reloads posts from page one.
                            regionPopup = new RegionPopup(activity, regions, new RegionPopup.OnSelectListener() {
                                @Override
                                public void onSelect(int index) {
                                    regionId = regions.get(index).getCode();
                                    tvRegion.setText(regions.get(index).getName());
                                    regionPopup.dismiss();
                                    loadPosts(1);
                                }
                            });
                            // Puts the arrow back to pointing down on close; onViewClicked turns
                            // it up when the popup opens.
                            regionPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
                                @Override
                                public void onDismiss() {
                                    imgRegionType.setBackgroundResource(R.mipmap.icon_triangle_bottom);
                                }
                            });
                            // Selects index 0 as the default region, then continues the chain to
                            // sections.
                            if (regions.size() > 0) {
                                regionId = regions.get(0).getCode();
                                tvRegion.setText(regions.get(0).getName());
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
        paramBuilder.addParam("1", "page", 0);
        paramBuilder.addParam("20", "page_size", 10000);
        AsyncHttpClient client = new AsyncHttpClient();
        // Failure handling matches loadRegions. On success the parsed sections are appended to
        // sections, buffered first, just like the regions.
        client.get(Api.host() + "/v3/section/list", paramBuilder.getParams(), new JsonHttpResponseHandler() {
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
                String error_message = errorResponse != null ? errorResponse.optString("errmsg") : "";
                showToast(error_message);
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
                            List<StatsItem> tempItems = new ArrayList<>();
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject data = new JSONObject(jsonArray.optString(i));
                                if (data instanceof JSONObject) {
                                    StatsItem item = new StatsItem();
                                    item.loadFromJson(data);
                                    tempItems.add(item);
                                }
                            }
                            sections.addAll(tempItems);
                            sectionPopup = new SectionPopup(activity, sections, new SectionPopup.OnSelectListener() {
                                @Override
                                public void onSelect(int index) {
                                    // The section filter uses the item's id, unlike the region
                                    // filter, which uses its code.
                                    sectionId = sections.get(index).getId();
                                    tvSection.setText(sections.get(index).getName());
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
                            // If the server returns no sections the chain ends here: the popup
                            // exists but is empty, and no posts load until something else calls
                            // loadPosts.
                            if (sections.size() > 0) {
                                sectionId = sections.get(0).getId();
                                tvSection.setText(sections.get(0).getName());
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

    // loadType: 1 = first load, 2 = pull-down refresh, 3 = load next page
    public void loadPosts(final int loadType) {
        // With no network no request runs to end the pull indicator, so it is ended here after 100
        // ms; posts and filters are left untouched.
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
        // Only the first load shows the blocking loading indicator; pull-down and pull-up rely on
        // the list's own indicator.
        if (loadType == 1) {
            showLoading();
        }
        // The next page number comes from how many posts are held, assuming full pages of 20 to
        // match page_size below. With 40 posts, page = 1 + 40/20 = 3; with 45, integer division
        // still gives 3. Load types 1 and 2 always ask for page 1.
        int page = 1;
        if (loadType == 3) {
            page = page + (posts.size() / 20);
        }

        ParamBuilder paramBuilder = new ParamBuilder();
        paramBuilder.addParam(regionId + "", "code", 0);
        paramBuilder.addParam(sectionId + "", "section_id", 0);
        paramBuilder.addParam(1 + "", "collection", 0);
        paramBuilder.addParam(page + "", "page", 0);
        paramBuilder.addParam("20", "page_size", 10000);

        AsyncHttpClient client = new AsyncHttpClient();
        // The stored JWT is sent as the Authorization header only when it is non-empty; otherwise
        // the request goes without it.
        if (userManager.getUserInfo().getJwt().length() > 0) {
            client.addHeader("Authorization", userManager.getUserInfo().getJwt());
        }
        client.get(Api.host() + "/v3/post/list", paramBuilder.getParams(), new JsonHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                super.onFailure(statusCode, headers, responseString, throwable);
                // Every outcome ends the pull indicator, so a refresh never stays spinning after a
                // response.
                lvPost.onRefreshComplete();
                hideLoading();
                showToast(responseString);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
                lvPost.onRefreshComplete();
                hideLoading();
                String error_message = errorResponse != null ? errorResponse.optString("errmsg") : "";
                showToast(error_message);
                // A 401 opens login and keeps the current list. Any other error on a first load or
                // pull-down clears posts and so shows the empty-state view, while a failed
                // next-page load keeps what is already shown.
                if (statusCode == 401) {
                    startActivity(new Intent(activity, LoginActivity.class));
                } else if (loadType != 3) {
                    posts.clear();
                    llyWarn.setVisibility(posts.size() == 0 ? View.VISIBLE : View.GONE);
                    refreshAdapter();
                }
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                DateUtils.logUrl(response.toString());
                lvPost.onRefreshComplete();
                hideLoading();
                try {
                    JSONObject result = new JSONObject(response.optString("result"));
                    if (result instanceof JSONObject) {
                        JSONArray jsonArray = new JSONArray(result.optString("data"));
                        if (jsonArray instanceof JSONArray) {
                            // Items are buffered so posts is changed only after the whole array
                            // has parsed.
                            List<PostInfo> tempItems = new ArrayList<>();
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject data = new JSONObject(jsonArray.optString(i));
                                if (data instanceof JSONObject) {
                                    PostInfo item = new PostInfo();
                                    item.loadFromJson(data);
                                    tempItems.add(item);
                                }
                            }
                            // Types 1 and 2 replace the list; type 3 appends the new page after
                            // the posts already held.
                            if (loadType == 1 || loadType == 2) {
                                posts.clear();
                            }
                            posts.addAll(tempItems);
                        }
                        // The mode is reset to BOTH, then narrowed to pull-from-start when
                        // current_page has reached total_pages. For example, page 3 of 3 turns off
                        // pull-up, while page 2 of 3 keeps it.
                        lvPost.setMode(PullToRefreshBase.Mode.BOTH);
                        JSONObject meta = new JSONObject(result.optString("meta"));
                        if (meta instanceof JSONObject) {
                            int totalPages = meta.optInt("total_pages");
                            int currentPage = meta.optInt("current_page");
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
                // Runs even after a parse exception, so the empty-state view and adapter always
                // match whatever posts holds.
                if (posts.size() == 0) {
                    llyWarn.setVisibility(View.VISIBLE);
                } else {
                    llyWarn.setVisibility(View.GONE);
                }
                refreshAdapter();
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled or failed return does nothing, whichever screen it came from.
        if (resultCode != RESULT_OK) {
            return;
        }
        // 1: returned from login, 2: returned from posting
        switch (requestCode) {
            case 1:
                // After a successful login the new-post screen opens, but not for a result, so
                // finishing it does not trigger the reload of case 2.
                startActivity(new Intent(activity, PostNewActivity.class));
                break;
            case 2:
                // Reloads from page one with the current filters, replacing the list.
                loadPosts(1);
                break;
            default:
                break;
        }
    }

    @OnClick({R.id.iv_back, R.id.tv_right, R.id.lly_region, R.id.lly_section})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_right:
                // A logged-out user goes to login with request code 1, and onActivityResult opens
                // the new-post screen after a successful login. The break inside the if leaves the
                // switch, so the code below runs only for a logged-in user, who opens the new-post
                // screen with request code 2.
                if (!userManager.isLogin()) {
                    Intent intent = new Intent(activity, LoginActivity.class);
                    startActivityForResult(intent, 1);
                    break;
                }
                Intent intent = new Intent(activity, PostNewActivity.class);
                startActivityForResult(intent, 2);
                break;
            case R.id.lly_region:
                // Taps before the region list has loaded are ignored.
                if (regionPopup == null) {
                    return;
                }
                regionPopup.show(view);
                // The arrow points up while the popup is open; the popup's dismiss listener turns
                // it back down.
                imgRegionType.setBackgroundResource(R.mipmap.icon_triangle_top);
                break;
            case R.id.lly_section:
                if (sectionPopup == null) {
                    return;
                }
                sectionPopup.show(view);
                imgSectionType.setBackgroundResource(R.mipmap.icon_triangle_top);
                break;
            default:
                break;
        }
    }
}
