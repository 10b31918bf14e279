/*
 * Displays one match's details from the public matchInfo field: a photo banner, an organiser
 * header, descriptive text, the rules and a sign-up button. init fills every view from matchInfo,
 * so the owner must set that field first. Tapping sign-up opens a team picker. Its OK result
 * carries a teamId, a confirm dialog follows, and confirming sends a PUT sign-up request whose
 * outcome may hide the button.
 */
package com.calnenor.match.fragment.match;

import android.app.Activity;
import android.content.Intent;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.calnenor.match.R;
import com.calnenor.match.activity.login.LoginActivity;
import com.calnenor.match.activity.match.MatchTeamActivity;
import com.calnenor.match.base.BaseFragment;
import com.calnenor.match.common.DateUtils;
import com.calnenor.match.common.ImageLoader;
import com.calnenor.match.dialog.AlertDialogHelper;
import com.calnenor.match.dialog.AlertListener;
import com.calnenor.match.mode.MatchInfo;
import com.calnenor.match.request.Api;
import com.calnenor.match.request.ParamBuilder;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.entity.LocalMedia;
import com.mofeng.banner.HRBanner;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class MatchInfoFragment extends BaseFragment {

    @BindView(R.id.banner_match_info)
    HRBanner bannerMatch;
    @BindView(R.id.img_avatar)
    ImageView imgAvatar;
    @BindView(R.id.tv_name)
    TextView tvName;
    @BindView(R.id.tv_time)
    TextView tvTime;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.tv_content)
    TextView tvContent;
    @BindView(R.id.tv_competition)
    TextView tvCompetition;
    @BindView(R.id.tv_deadline)
    TextView tvDeadline;
    @BindView(R.id.tv_begindate)
    TextView tvBegindate;
    @BindView(R.id.tv_signupteams)
    TextView tvSignupteams;
    @BindView(R.id.tv_location)
    TextView tvLocation;
    @BindView(R.id.tv_join)
    TextView tvJoin;

    public MatchInfo matchInfo;
    private List<String> imageUrls;

    /**
     * Sends the chosen team id with PUT to this match's signup URL. There is no pull list to
     * reset, so without a network it only shows the toast and returns.
     */
    private void signUp(String teamId) {
        if (!DateUtils.isNetworkAvailable(activity)) {
            showToast("请检查您的网络");
            return;
        }

        showLoading();
        ParamBuilder builder = new ParamBuilder();
        builder.addParam(teamId, "team_id", 10000);

        String url = Api.host() + "/v3/match/" + matchInfo.getMatchId() + "/signup";

        AsyncHttpClient client = new AsyncHttpClient();
        if (userManager.getUserInfo().getJwt().length() > 0) {
            client.addHeader("Authorization", userManager.getUserInfo().getJwt());
        }
        client.put(url, builder.getParams(), new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject jsonObject) {
                super.onSuccess(statusCode, headers, jsonObject);
                DateUtils.logUrl(jsonObject.toString());
                hideLoading();

                showToast("报名成功！");
                // After a successful sign-up the button is hidden, so the request cannot be sent
                // again from this screen.
                tvJoin.setVisibility(View.GONE);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                super.onFailure(statusCode, headers, responseString, throwable);
                hideLoading();
                showToast(responseString);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject jsonObject) {
                super.onFailure(statusCode, headers, throwable, jsonObject);
                hideLoading();

                String errMsg = jsonObject != null ? jsonObject.optString("errmsg") : "";
                showToast(errMsg);
                // A 401 sends the user to log in, and a 422 also hides the button. Any other
                // status only shows the server's errmsg, which is empty when no JSON body came
                // back.
                if (statusCode == 401) {
                    startActivity(new Intent(activity, LoginActivity.class));
                } else if (statusCode == 422) {
                    tvJoin.setVisibility(View.GONE);
                }
            }
        });
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_match_info;
    }

    @Override
    public void init() {
        /*图片列表比例计算*/
        DisplayMetrics dm = getResources().getDisplayMetrics();
        ViewGroup.LayoutParams params = bannerMatch.getLayoutParams();
        // The banner height is the screen width divided by 1.4. For example, a screen 1080 px wide
        // gives 1080/1.4 = 771.4, which the cast truncates to 771 px.
        params.height = (int) (dm.widthPixels / 1.4d);
        bannerMatch.setLayoutParams(params);

        /*轮播数据*/
        imageUrls = new ArrayList<>();
        // The adapter is built over imageUrls itself, so filling that list later and calling
        // notifyDataChanged is how the images reach the banner. Every slide title is set to empty
        // text.
        com.mofeng.banner.BannerAdapter adapter = new com.mofeng.banner.BannerAdapter<String>(imageUrls) {

            @Override
            public void bindImage(ImageView imageView, String url) {
                ImageLoader.loadImage(activity, url, imageView);
            }

            @Override
            protected void bindTitle(TextView textView, String s) {
                textView.setText("");
            }
        };
        bannerMatch.setOnBannerItemClickListener(new HRBanner.OnBannerItemClickListener() {
            @Override
            public void onBannerItemClick(int index) {
                // Tapping a slide opens a preview of all the banner images, starting at the tapped
                // index. Each URL is wrapped as the path of a LocalMedia.
                List<LocalMedia> medaiList = new ArrayList<>();
                for (String url : imageUrls) {
                    LocalMedia localMedia = new LocalMedia();
                    localMedia.setPath(url);
                    medaiList.add(localMedia);
                }

                PictureSelector.create(activity)
                        .themeStyle(R.style.picture_default_style)
                        .openExternalPreview(index, medaiList);
            }
        });
        bannerMatch.setBannerAdapter(adapter);

        /*轮播显示*/
        imageUrls.addAll(matchInfo.getAlbumList());
        bannerMatch.notifyDataChanged();

        /*内容填充*/
        /*顶部商家信息*/
        ImageLoader.loadAvatar(activity, matchInfo.getAvatar(), imgAvatar);
        tvName.setText(matchInfo.getSellerName()); //商家名称
        tvTime.setText("创建于：" + DateUtils.formatRelativeTime(matchInfo.getUpdatedAt())); //发布时间
        /*文章详细内容*/
        tvTitle.setText(matchInfo.getEvents()); //比赛标题
        tvContent.setText(matchInfo.getIntroduction()); //比赛内容
        /*比赛信息*/
        tvCompetition.setText("比赛赛制：" + matchInfo.getCompetitionName()); //比赛赛制
        tvDeadline.setText("报名截止：" + matchInfo.getDeadline()); //报名截止
        tvBegindate.setText("比赛开始：" + matchInfo.getDate()); //比赛开始
        tvSignupteams.setText("参赛队伍：不得少于" + matchInfo.getSignupTeams() + "支队伍"); //参赛队伍
        // The address joins the province, city, area and street strings with no separator.
        tvLocation.setText("比赛地址：" + matchInfo.getProvinceName() + matchInfo.getCityName()
                + matchInfo.getAreaName() + matchInfo.getAddress()); //比赛地址

        /*判断是否显示报名按钮*/
        tvJoin.setVisibility(matchInfo.getStats() == 5 ? View.VISIBLE : View.GONE);
    }

    @OnClick({R.id.tv_join})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.tv_join://报名
                // Request code 1 is the code onActivityResult matches to start the sign-up.
                startActivityForResult(new Intent(activity, MatchTeamActivity.class), 1);
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only an OK result with code 1 continues. The team id defaults to 0 when the extra is
        // absent, and nothing is sent until the dialog's confirm button is pressed; cancelling
        // does nothing.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 1:
                    int teamId = data.getIntExtra("teamId", 0);
                    final AlertDialogHelper helper = new AlertDialogHelper();
                    helper.setListener(new AlertListener() {
                        @Override
                        public void onConfirm() {
                            signUp(teamId + "");
                        }

                        @Override
                        public void onCancel() {

                        }
                    });
                    helper.showAlert(activity, "提示", "确定报名" + matchInfo.getEvents(), "取消", "确定");
                    break;
            }
        }
    }
}
