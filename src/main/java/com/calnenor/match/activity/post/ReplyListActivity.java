/*
 * Shows the paged reply list for one post passed in the launching Intent, with pull-down to reload
 * and pull-up to fetch the next page. init prepares the empty list and the adapter, wires both
 * pull gestures to loadReplies and starts a first load. loadReplies requests a page of 20 from the
 * reply list endpoint. Its response handler clears or extends the shared replies list, toggles the
 * empty-state view and turns pull-up paging off once the server reports the last page. Each
 * outcome that touches the list ends by refreshing the single adapter over that same list.
 */
package com.calnenor.match.activity.post;

import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import butterknife.BindView;
import butterknife.OnClick;

import com.calnenor.match.R;
import com.calnenor.match.activity.login.LoginActivity;
import com.calnenor.match.adapter.ReplyAdapter;
import com.calnenor.match.base.BaseActivity;
import com.calnenor.match.common.DateUtils;
import com.calnenor.match.mode.CommentInfo;
import com.calnenor.match.mode.PostInfo;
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

public class ReplyListActivity extends BaseActivity {
    @BindView(R.id.lv_reply)
    PullToRefreshListView lvReply;
    @BindView(R.id.lly_warn)
    LinearLayout llyWarn;

    /**
     * Read once in init from the "postInfo" extra; loadReplies dereferences it, so the activity
     * must be started with that extra.
     */
    private PostInfo postInfo;
    /**
     * The one list instance the adapter is built over; callbacks change it in place rather than
     * replacing it, so notifyDataSetChanged is enough to show changes.
     */
    private List<CommentInfo> replies;
    private ReplyAdapter adapter;

    /**
     * Creates the adapter on the first call only and afterwards just notifies it, which relies on
     * replies staying the same list object.
     */
    private void updateView() {
        if (adapter == null) {
            adapter = new ReplyAdapter(activity, replies);
            lvReply.setAdapter(adapter);
        } else {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_reply_list;
    }

    // loadType: 1 = first load, 2 = pull-down refresh, 3 = load next page
    public void loadReplies(final int loadType) {
        // With no network nothing is requested, but the refresh indicator is still finished,
        // posted 100 ms later on the list's queue rather than called at once. No loading dialog
        // has been shown on this path, so none needs hiding.
        if (!DateUtils.isNetworkAvailable(activity)) {
            showToast("请检查您的网络");
            lvReply.postDelayed(new Runnable() {
                @Override
                public void run() {
                    lvReply.onRefreshComplete();
                }
            }, 100);
            return;
        }
        // Pages are 1-based; a first load and a pull-down both ask for page 1.
        int index = 1;
        if (loadType == 1) {
            showLoading();
        }
        if (loadType == 3) {
            // The next page is derived from how many replies are held, matching the page_size of
            // 20 sent below: with 40 replies, 1 + 40 / 20 = 3, and with 45 replies integer
            // division also gives page 3.
            index = index + replies.size() / 20;
        }

        ParamBuilder paramBuilder = new ParamBuilder();
        paramBuilder.addParam(postInfo.getId() + "", "post_id", 0);
        paramBuilder.addParam(index + "", "page", 0);
        paramBuilder.addParam("20", "page_size", 10000);
        AsyncHttpClient client = new AsyncHttpClient();
        // The JWT is sent as the Authorization value as-is, and only when it is non-empty.
        if (userManager.getUserInfo().getJwt().length() > 0) {
            client.addHeader("Authorization", userManager.getUserInfo().getJwt());
        }
        client.get(Api.host() + "/v3/reply/list", paramBuilder.getParams(), new JsonHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                // Failure with a non-JSON body: the indicators are stopped and the raw body is
                // shown, and the list is left untouched.
                super.onFailure(statusCode, headers, responseString, throwable);
                lvReply.onRefreshComplete();
                hideLoading();

                showToast(responseString);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
                lvReply.onRefreshComplete();
                hideLoading();

                // errorResponse may be null here, in which case an empty message is shown.
                String errmsg = errorResponse != null ? errorResponse.optString("errmsg") : "";
                showToast(errmsg);
                // A 401 opens LoginActivity without changing the list; other failures on a first
                // load or refresh empty the list and show the warning, while a failed next-page
                // load keeps the pages already shown.
                if (statusCode == 401) {
                    Intent intent = new Intent(activity, LoginActivity.class);
                    startActivity(intent);
                } else if (loadType != 3) {
                    replies.clear();
                    llyWarn.setVisibility(replies.size() == 0 ? View.VISIBLE : View.GONE);
                    updateView();
                }
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject jsonObject) {
                super.onSuccess(statusCode, headers, jsonObject);
                DateUtils.logUrl(jsonObject.toString());
                lvReply.onRefreshComplete();
                hideLoading();
                try {
                    // Expected shape: result.data holds the reply objects and result.meta holds
                    // total_pages and current_page. Any parse error jumps to the catch, which
                    // skips the list update but not the visibility and adapter refresh at the end.
                    JSONObject object2 = new JSONObject(jsonObject.optString("result"));
                    if (object2 instanceof JSONObject) {
                        JSONArray mArray = new JSONArray(object2.optString("data"));
                        if (mArray instanceof JSONArray) {
                            List<CommentInfo> commentInfos = new ArrayList<>();
                            for (int i = 0; i < mArray.length(); i++) {
                                JSONObject item = new JSONObject(mArray.optString(i));
                                if (item instanceof JSONObject) {
                                    CommentInfo commentInfo = new CommentInfo();
                                    commentInfo.loadFromJson(item);
                                    commentInfos.add(commentInfo);
                                }
                            }
                            // Load types 1 and 2 replace the content and type 3 appends to it; the
                            // clear happens only after the data array has parsed, so a malformed
                            // array leaves the old replies in place.
                            if (loadType == 1 || loadType == 2)
                                replies.clear();
                            if (commentInfos.size() > 0) {
                                // Each page is reversed on its own before appending, so order is
                                // reversed within a page while pages stay in request order.
                                Collections.reverse(commentInfos);
                                replies.addAll(commentInfos);
                            }
                        }
                        // Pull-up is enabled by default and turned off once current_page reaches
                        // total_pages; total_pages 3 with current_page 3 leaves only pull-down. If
                        // meta lacks both fields, optInt gives 0, and 0 >= 0 also disables
                        // pull-up.
                        lvReply.setMode(PullToRefreshBase.Mode.BOTH);
                        JSONObject meta = new JSONObject(object2.optString("meta"));
                        if (meta instanceof JSONObject) {
                            int total = meta.optInt("total_pages");
                            int currentPage = meta.optInt("current_page");
                            if (currentPage >= total) {
                                lvReply.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                            } else {
                                lvReply.setMode(PullToRefreshBase.Mode.BOTH);
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Runs after a successful parse and after a parse error alike, so the empty-state
                // view follows the list on every successful response.
                llyWarn.setVisibility(replies.size() == 0 ? View.VISIBLE : View.GONE);
                updateView();
            }
        });
    }


    @Override
    public void init() {
        // replies must exist before updateView so the adapter is built over this list, and the
        // listener is set before the first load so later gestures reach loadReplies.
        postInfo = (PostInfo) getIntent().getSerializableExtra("postInfo");
        replies = new ArrayList<>();
        lvReply.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                loadReplies(2);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                loadReplies(3);
            }
        });
        updateView();
        loadReplies(1);
    }

    /**
     * Bound to the back view through the view binding; only iv_back is handled, and it closes the
     * screen.
     */
    @OnClick(R.id.iv_back)
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
        }
    }
}
