/*
 * Shows one post in detail, with a header view on top of a pull-to-refresh reply list. The header
 * holds a square banner, the author, the text, an image list, a "no reply" panel and an entry to
 * the full reply list. init builds the views, attaches an empty reply adapter and calls
 * loadPostInfo(1). When the post's detail arrives, loadPostInfo calls loadReplies with the same
 * loadType. The images list is one instance shared by the banner adapter and the image adapter,
 * and replies is the list behind the reply adapter. postInfo is replaced after each parsed detail
 * load and is handed to the reply screens. Like, collect and a successful return from the reply
 * screen each reload everything through loadPostInfo(1).
 */
package com.calnenor.match.activity.post;

import android.content.Intent;
import android.os.Bundle;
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
import com.calnenor.match.adapter.ReplyAdapter;
import com.calnenor.match.base.BaseActivity;
import com.calnenor.match.common.DateUtils;
import com.calnenor.match.common.ImageLoader;
import com.calnenor.match.mode.CommentInfo;
import com.calnenor.match.mode.PostInfo;
import com.calnenor.match.request.Api;
import com.calnenor.match.request.ParamBuilder;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.loopj.android.http.AsyncHttpClient;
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

public class PostInfoActivity extends BaseActivity {

    /**
     * These bound fields stay package-private because PostInfoActivity_ViewBinding assigns them
     * directly.
     */
    @BindView(R.id.img_like)
    ImageView imgLike;
    @BindView(R.id.tv_like)
    TextView tvLike;
    @BindView(R.id.tv_reply)
    TextView tvReply;
    @BindView(R.id.img_collection)
    ImageView imgCollection;
    @BindView(R.id.tv_collection)
    TextView tvCollection;
    @BindView(R.id.lv_reply)
    PullToRefreshListView lvReply;

    //头部view
    private LinearLayout headerLayout;
    //头像
    private ImageView avatarImage;
    //头像名字
    private TextView nameText;
    //时间
    private TextView timeText;
    //帖子标题
    private TextView titleText;
    //帖子类容
    private TextView contentText;
    //用来显示帖子图片
    private RecyclerView imageRecyclerView;
    /**
     * Built over the same images list as the banner, so one refill of that list feeds both
     * adapters.
     */
    private ImageViewAdapter imageAdapter;
    //帖子中没有回复时候显示该view
    private LinearLayout noReplyLayout;
    //回复列表入口，点击进入回复列表页
    private LinearLayout replyListLayout;
    //帖子信息
    private PostInfo postInfo;
    //帖子回复信息
    private List<CommentInfo> replies;
    /**
     * Created lazily by updateView the first time it runs.
     */
    private ReplyAdapter replyAdapter;
    //帖子轮播图
    private HRBanner banner;
    //帖子轮播图url
    private List<String> images;

    @Override
    public int getLayoutId() {
        return R.layout.activity_post_info;
    }

    @Override
    public void init() {
        // The caller must supply a PostInfo under "postInfo", because every request below reads
        // its id before any detail has been fetched.
        postInfo = (PostInfo) getIntent().getSerializableExtra("postInfo");
        // Inflated without a parent; it is attached as the ListView header further down.
        headerLayout = (LinearLayout) LayoutInflater.from(activity).inflate(R.layout.activity_post_info_header, null);

        banner = headerLayout.findViewById(R.id.banner_post);
        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
        ViewGroup.LayoutParams layoutParams = banner.getLayoutParams();
        // The banner height is set to the screen width so it is square, for example 1080 px wide
        // by 1080 px tall.
        layoutParams.height = displayMetrics.widthPixels;
        banner.setLayoutParams(layoutParams);

        // This list instance is never reassigned. It is only cleared and refilled, so the adapters
        // holding it see new URLs after a notify.
        images = new ArrayList<>();
        com.mofeng.banner.BannerAdapter<String> bannerAdapter = new com.mofeng.banner.BannerAdapter<String>(images) {
            @Override
            public void bindImage(ImageView imageView, String data) {
                ImageLoader.loadImage(activity, data, imageView);
            }

            @Override
            protected void bindTitle(TextView textView, String data) {
                // An empty title, so banner items show no caption.
                textView.setText("");
            }
        };
        banner.setOnBannerItemClickListener(new HRBanner.OnBannerItemClickListener() {
            @Override
            public void onBannerItemClick(int position) {
                // Every album URL is wrapped so the external preview can page through all images,
                // starting at the tapped position.
                List<LocalMedia> selectList = new ArrayList<>();
                for (String path : images) {
                    LocalMedia localMedia = new LocalMedia();
                    localMedia.setPath(path);
                    selectList.add(localMedia);
                }
                PictureSelector.create(activity).themeStyle(R.style.picture_default_style).openExternalPreview(position, selectList);
            }
        });
        banner.setBannerAdapter(bannerAdapter);

        avatarImage = headerLayout.findViewById(R.id.img_avatar);
        nameText = headerLayout.findViewById(R.id.tv_name);
        timeText = headerLayout.findViewById(R.id.tv_time);
        titleText = headerLayout.findViewById(R.id.tv_title);
        contentText = headerLayout.findViewById(R.id.tv_content);
        imageRecyclerView = headerLayout.findViewById(R.id.rv_post_imageview);
        LinearLayoutManager gm = new LinearLayoutManager(this);
        gm.setOrientation(LinearLayoutManager.VERTICAL);
        imageRecyclerView.setLayoutManager(gm);
        // Nested scrolling is turned off because this RecyclerView sits inside the list header, so
        // vertical drags scroll the outer list.
        imageRecyclerView.setNestedScrollingEnabled(false);
        imageAdapter = new ImageViewAdapter(this, R.layout.item_imageview, images);
        imageRecyclerView.setAdapter(imageAdapter);
        imageAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter baseQuickAdapter, View view, int position) {
                // Only taps on the thumbnail child open the preview; other child ids are ignored.
                switch (view.getId()) {
                    case R.id.img_thumb:
                        List<LocalMedia> selectList = new ArrayList<>();
                        for (String path : images) {
                            LocalMedia localMedia = new LocalMedia();
                            localMedia.setPath(path);
                            selectList.add(localMedia);
                        }
                        PictureSelector.create(activity).themeStyle(R.style.picture_default_style).openExternalPreview(position, selectList);
                        break;
                }
            }
        });

        noReplyLayout = headerLayout.findViewById(R.id.lly_no_reply);
        replyListLayout = headerLayout.findViewById(R.id.lly_reply_list);
        replyListLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes the current postInfo, which is the freshly loaded one once a detail
                // request has succeeded.
                Intent intent = new Intent(activity, ReplyListActivity.class);
                Bundle bundle = new Bundle();
                bundle.putSerializable("postInfo", postInfo);
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });

        // The header is added before updateView sets the adapter, which older Android releases
        // require for addHeaderView.
        lvReply.getRefreshableView().addHeaderView(headerLayout);
        replies = new ArrayList<>();

        // Both pull directions call loadPostInfo(2), which reloads the detail and then page one of
        // the replies.
        lvReply.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                loadPostInfo(2);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                loadPostInfo(2);
            }
        });
        lvReply.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Pull-down is allowed only while item 0 (the header) is the first visible row;
                // anywhere further down, pulling is disabled.
                if (firstVisibleItem == 0) {
                    lvReply.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                } else {
                    lvReply.setMode(PullToRefreshBase.Mode.DISABLED);
                }
            }
        });
        // Attaches the adapter with the still-empty replies before the first network load.
        updateView();
        loadPostInfo(1);
    }
    /**
     * Relies on replies keeping the same instance: the callbacks only clear it and add to it, so
     * notifyDataSetChanged is enough after the first call.
     */
    private void updateView() {
        if (replyAdapter == null) {
            replyAdapter = new ReplyAdapter(activity, replies);
            lvReply.setAdapter(replyAdapter);
        } else {
            replyAdapter.notifyDataSetChanged();
        }
    }

    //loadType：1 首次加载（显示加载框），2 刷新，3 加载更多
    public void loadPostInfo(final int loadType) {
        // When offline, the refresh indicator is completed 100 ms later on the list's handler and
        // nothing else is loaded.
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
        // Only a first load shows the blocking loading view; a refresh relies on the pull
        // indicator.
        if (loadType == 1) {
            showLoading();
        }
        ParamBuilder paramBuilder = new ParamBuilder();
        paramBuilder.addParam(userManager.getUserInfo().getUuid(), "uuid", 0);
        paramBuilder.addParam(postInfo.getId() + "", "id", 10000);
        String url = Api.host() + "/v3/post/" + postInfo.getId() + "/info";
        AsyncHttpClient asyncHttpClient = new AsyncHttpClient();

        // The Authorization header is sent only when the JWT is non-empty, so getJwt must not
        // return null.
        if (userManager.getUserInfo().getJwt().length() > 0) {
            asyncHttpClient.addHeader("Authorization", userManager.getUserInfo().getJwt());
        }

        asyncHttpClient.get(url, paramBuilder.getParams(), new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                DateUtils.logUrl(response.toString());
                // The loading view is hidden before parsing; for loadType 1, loadReplies shows it
                // again right away.
                hideLoading();
                try {
                    // If "result" or "data" is missing, optString yields "", the JSONObject
                    // constructor throws, the catch logs it and the header keeps its previous
                    // values.
                    JSONObject result = new JSONObject(response.optString("result"));
                    if (result instanceof JSONObject) {
                        JSONObject data = new JSONObject(result.optString("data"));
                        if (data instanceof JSONObject) {
                            // This replaces the PostInfo from the intent, so reply screens opened
                            // later receive the server copy.
                            postInfo = new PostInfo();
                            postInfo.loadFromMemberJson(data);
                            // Clearing and refilling the shared list, then notifying the banner
                            // and the image adapter, keeps both views on the same URLs.
                            images.clear();
                            images.addAll(postInfo.getAlbums());
                            banner.notifyDataChanged();
                            imageAdapter.setNewData(images);
                            ImageLoader.loadAvatar(activity, postInfo.getAvatar(), avatarImage);
                            nameText.setText(postInfo.getNickname());
                            timeText.setText("发布于：" + DateUtils.formatRelativeTime(postInfo.getUpdatedAt()));
                            titleText.setText(postInfo.getTitle());
                            contentText.setText(postInfo.getContent());
                            tvLike.setText(postInfo.getLikes());
                            tvReply.setText(postInfo.getReplies());
                            tvCollection.setText(postInfo.getCollections());
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // Runs whether or not parsing succeeded, so the reply list and refresh state are
                // always settled by loadReplies.
                loadReplies(loadType);
            }


            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                // On a non-JSON failure the replies are not fetched; the loading view and refresh
                // indicator are closed and the raw body is shown.
                super.onFailure(statusCode, headers, responseString, throwable);
                hideLoading();
                lvReply.onRefreshComplete();
                showToast(responseString);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject response) {
                super.onFailure(statusCode, headers, throwable, response);
                hideLoading();
                lvReply.onRefreshComplete();
                if (response != null) {
                    String msg = response.optString("errmsg");
                    showToast(msg);
                }
                // A 401 opens LoginActivity on top of this screen without finishing it.
                if (statusCode == 401) {
                    startActivity(new Intent(activity, LoginActivity.class));
                }
            }
        });

    }

    public void loadReplies(final int loadType) {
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
        if (loadType == 1) {
            showLoading();
        }
        // loadType 1 and 2 always request page 1. For type 3 the page is 1 + replies.size() / 20;
        // for example, 40 loaded replies give page 3, and 45 also give page 3.
        int tmpPage = 1;
        if (loadType == 3) {
            tmpPage += replies.size() / 20;
        }
        ParamBuilder paramBuilder = new ParamBuilder();
        paramBuilder.addParam(postInfo.getId() + "", "post_id", 0);
        paramBuilder.addParam(tmpPage + "", "page", 0);
        // The page size of 20 must stay in step with the divisor used for tmpPage above.
        paramBuilder.addParam("20", "page_size", 10000);
        AsyncHttpClient asyncHttpClient = new AsyncHttpClient();

        if (userManager.getUserInfo().getJwt().length() > 0) {
            asyncHttpClient.addHeader("Authorization", userManager.getUserInfo().getJwt());
        }

        asyncHttpClient.get(Api.host() + "/v3/reply/list", paramBuilder.getParams(), new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                DateUtils.logUrl(response.toString());
                lvReply.onRefreshComplete();
                hideLoading();
                try {
                    JSONObject result = new JSONObject(response.optString("result"));
                    if (result instanceof JSONObject) {
                        JSONArray data = new JSONArray(result.optString("data"));
                        if (data instanceof JSONArray) {
                            List<CommentInfo> list = new ArrayList<>();
                            for (int i = 0; i < data.length(); ++i) {
                                // Each array element is re-parsed from its string form; an element
                                // that is not an object throws and aborts the whole page.
                                JSONObject tmp = new JSONObject(data.optString(i));
                                if (tmp instanceof JSONObject) {
                                    CommentInfo bean = new CommentInfo();
                                    bean.loadFromJson(tmp);
                                    list.add(bean);
                                }
                            }
                            // loadType 1 and 2 replace the list, and type 3 appends. The clear
                            // happens only after the page has parsed, so a parse failure leaves
                            // the old replies visible.
                            if (loadType == 1 || loadType == 2) {
                                replies.clear();
                            }
                            if (list.size() > 0) {
                                // Each page is reversed before it is appended, so a server page
                                // [a, b, c] shows as c, b, a.
                                Collections.reverse(list);
                                replies.addAll(list);
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // The no-reply panel follows the final count after every successful response, even
                // one whose body failed to parse.
                if (replies.size() == 0) {
                    noReplyLayout.setVisibility(View.VISIBLE);
                } else {
                    noReplyLayout.setVisibility(View.GONE);
                }
                updateView();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                super.onFailure(statusCode, headers, responseString, throwable);
                lvReply.onRefreshComplete();
                hideLoading();
                showToast(responseString);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject response) {
                super.onFailure(statusCode, headers, throwable, response);
                lvReply.onRefreshComplete();
                hideLoading();
                if (statusCode == 401) {
                    startActivity(new Intent(activity, LoginActivity.class));
                } else {
                    replies.clear();
                    if (replies.size() == 0) {
                        noReplyLayout.setVisibility(View.VISIBLE);
                    } else {
                        noReplyLayout.setVisibility(View.GONE);
                    }
                    updateView();
                }
            }
        });

    }

    /**
     * Reached through the debouncing listeners installed by PostInfoActivity_ViewBinding.
     */
    @OnClick({R.id.iv_back, R.id.lly_like, R.id.lly_collection, R.id.tv_reply_confirm})
    public void onViewClicked(View view) {
        Intent intent;
        Bundle bundle;
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.lly_like:
                operatePost("like");
                break;
            case R.id.lly_collection:
                operatePost("collect");
                break;
            case R.id.tv_reply_confirm:
                intent = new Intent(activity, ReplyActivity.class);
                bundle = new Bundle();
                bundle.putSerializable("postInfo", postInfo);
                intent.putExtras(bundle);
                // Request code 1 is the one onActivityResult matches to reload the post.
                startActivityForResult(intent, 1);
                break;
        }
    }

    /**
     * Sends a PUT to the post's operate endpoint with type "0", the given operation and action
     * "submit". A success triggers a full reload so the like, reply and collection counters come
     * from the server.
     */
    public void operatePost(final String operation) {
        if (!DateUtils.isNetworkAvailable(activity)) {
            showToast("请检查您的网络");
            // Offline, it returns before any loading view is shown, so no hideLoading is needed.
            return;
        }
        showLoading();
        ParamBuilder paramBuilder = new ParamBuilder();
        paramBuilder.addParam("0", "type", 0);
        paramBuilder.addParam(operation, "operation", 0);
        paramBuilder.addParam("submit", "action", 10000);
        String url = Api.host() + "/v3/post/" + postInfo.getId() + "/operate";
        AsyncHttpClient asyncHttpClient = new AsyncHttpClient();

        if (userManager.getUserInfo().getJwt().length() > 0) {
            asyncHttpClient.addHeader("Authorization", userManager.getUserInfo().getJwt());
        }

        asyncHttpClient.put(url, paramBuilder.getParams(), new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                DateUtils.logUrl(response.toString());
                hideLoading();
                // Only "like" and "collect" get a success toast; any other operation string still
                // reloads the post.
                if (operation.equals("like")) {
                    showToast("点赞成功！");
                } else if (operation.equals("collect")) {
                    showToast("收藏成功！");
                }
                loadPostInfo(1);
            }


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
                if (response != null) {
                    String msg = response.optString("errmsg");
                    showToast(msg);
                }
                if (statusCode == 401) {
                    startActivity(new Intent(activity, LoginActivity.class));
                }
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK from request code 1, the reply screen, reloads the post and page one of
        // the replies.
        if (resultCode == RESULT_OK) {
            if (requestCode == 1) {
                loadPostInfo(1);
            }
        }
    }
}
