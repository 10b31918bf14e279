/*
 * Shows the current user's profile (avatar, nickname, signature, gender, phone, birthday) and
 * sends edits to the server. A tap on a profile row either opens that row's editor or, when nobody
 * is logged in, opens login with a request code for that row; onActivityResult reopens the chosen
 * screen for some of those codes and also takes the picked avatar. The avatar path runs
 * selectImage, onActivityResult, uploadAvatar, setAvatar, updateProfile, refreshUserInfo and
 * finally init. refreshUserInfo also runs on resume and whenever the fragment is shown, storing
 * fresh user data in preferences and in the shared userManager before init repaints.
 */
package com.calnenor.match.fragment.main;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.calnenor.match.R;
import com.calnenor.match.dialog.AlertDialogHelper;
import com.calnenor.match.dialog.BottomSheetHelper;
import com.calnenor.match.dialog.SheetListener;
import com.calnenor.match.activity.login.LoginActivity;
import com.calnenor.match.activity.my.BirthdayActivity;
import com.calnenor.match.activity.my.ContactActivity;
import com.calnenor.match.activity.my.FeedbackActivity;
import com.calnenor.match.activity.my.MyAuctionActivity;
import com.calnenor.match.activity.my.MyCollectionActivity;
import com.calnenor.match.activity.my.MyMatchActivity;
import com.calnenor.match.activity.my.MyOrderActivity;
import com.calnenor.match.activity.my.MyPostActivity;
import com.calnenor.match.activity.my.MyTeamActivity;
import com.calnenor.match.activity.my.NickNameActivity;
import com.calnenor.match.activity.my.SignActivity;
import com.calnenor.match.activity.set.SetActivity;
import com.calnenor.match.base.BaseFragment;
import com.calnenor.match.common.DateUtils;
import com.calnenor.match.common.ImageLoader;
import com.calnenor.match.common.PreferenceStore;
import com.calnenor.match.request.Api;
import com.calnenor.match.request.ParamBuilder;
import com.calnenor.match.mode.UserInfo;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;

import cz.msebera.android.httpclient.Header;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.List;

import org.json.JSONObject;

public class MyFragment extends BaseFragment {
    /**
     * These view fields are filled from the layout through Butter Knife and are null until binding
     * has run, so init must not be called before the view exists.
     */
    @BindView(R.id.iv_avatar)
    ImageView ivAvatar;
    @BindView(R.id.tv_nickname)
    TextView tvNickname;
    @BindView(R.id.tv_sign)
    TextView tvSign;
    @BindView(R.id.tv_gender)
    TextView tvGender;
    @BindView(R.id.tv_mobile)
    TextView tvMobile;
    @BindView(R.id.tv_birth)
    TextView tvBirth;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_my;
    }

    /**
     * Sends one profile field as a PUT to the member edit endpoint. On success it starts
     * refreshUserInfo and then calls init straight away, so the screen is first redrawn from the
     * cached user and redrawn again once the refresh returns.
     */
    public void updateProfile(String key, String value) {
        if (!DateUtils.isNetworkAvailable(activity)) {
            showToast("请检查您的网络");
            return;
        }
        showLoading();
        ParamBuilder pb = new ParamBuilder();

        // In this call the value comes before the key, so setGender("1") sends gender=1.
        pb.addParam(value, key, 10000);

        // The member id is part of the path; a user with id 42 is sent to host +
        // "/v3/member/42/edit".
        String url = Api.host() + "/v3/member/" + userManager.getUserInfo().getId() + "/edit";
        AsyncHttpClient client = new AsyncHttpClient();
        // The Authorization header is added only when the stored jwt is non-empty; getJwt must
        // return a string, not null, for length() to work.
        if (userManager.getUserInfo().getJwt().length() > 0) {
            client.addHeader("Authorization", userManager.getUserInfo().getJwt());
        }
        client.put(url, pb.getParams(), new JsonHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, String stringData, Throwable e) {
                super.onFailure(statusCode, headers, stringData, e);
                hideLoading();
                showToast(stringData);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
                hideLoading();
                String errmsg = errorResponse != null ? errorResponse.optString("errmsg") : "";
                showToast(errmsg);
                if (statusCode == 401) {
                    Intent intent = new Intent(activity, LoginActivity.class);
                    startActivity(intent);
                }
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                DateUtils.logUrl(response.toString());
                hideLoading();
                try {
                    // The "result" field is read as text and parsed again, so it may arrive as a
                    // nested object or as a JSON string; if it is not an object the constructor
                    // throws, the catch below handles it, and init at the end is skipped.
                    JSONObject result = new JSONObject(response.optString("result"));
                    if (result instanceof JSONObject) {
                        JSONObject data = new JSONObject(result.optString("data"));
                        if (data instanceof JSONObject) {
                            refreshUserInfo();
                        }
                    }
                    init();
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });
    }

    @Override
    public void init() {

        // An id above zero is taken as logged in here, while onViewClicked asks
        // userManager.isLogin instead.
        if (userManager.getUserInfo().getId() > 0) {
            ImageLoader.loadAvatar(activity, userManager.getUserInfo().getAvatar(), ivAvatar);
            tvNickname.setText(userManager.getUserInfo().getNickname());
            tvMobile.setText(userManager.getUserInfo().getMobile());
            // Gender codes are 1 for 男, 2 for 女 and anything else for 保密, the same codes that the
            // gender sheet in onViewClicked sends through setGender.
            tvGender.setText(userManager.getUserInfo().getGender() == 1 ? "男" : userManager.getUserInfo().getGender() == 2 ? "女" : "保密");
            // Keeps only the first ten characters of the birthday, so "1990-05-01 00:00:00" is
            // shown as "1990-05-01", while a shorter value is shown whole.
            tvBirth.setText(userManager.getUserInfo().getBirth().length() >= 10 ? userManager.getUserInfo().getBirth().substring(0, 10) : userManager.getUserInfo().getBirth());
            // A trailing newline is added to the signature; an empty signature is then replaced by
            // the edit prompt, which carries the same trailing newline.
            tvSign.setText(userManager.getUserInfo().getSignature() + "\n");
            if (userManager.getUserInfo().getSignature().length() == 0) tvSign.setText("编辑个性签名\n");
        } else {
            // Logged-out state: the default avatar, and every text field shows the login prompt.
            ivAvatar.setImageDrawable(getResources().getDrawable(R.mipmap.icon_avatar));
            tvNickname.setText("请先登录");
            tvSign.setText("请先登录");
            tvGender.setText("请先登录");
            tvMobile.setText("请先登录");
            tvBirth.setText("请先登录");
        }

    }

    /**
     * Checks the file before the network, so a missing or zero-length file is refused without any
     * request. It posts the file as multipart form data to the shared upload endpoint, and on
     * success passes the returned file value to setAvatar, which saves it to the profile with a
     * second request. FileNotFoundException comes from adding the File to the request params.
     */
    public void uploadAvatar(String path) throws FileNotFoundException {

        final File file = new File(path);
        if (!file.exists() || file.length() <= 0) {
            showToast("文件不存在");
            return;
        }
        if (!DateUtils.isNetworkAvailable(activity)) {
            showToast("请检查您的网络");
            return;
        }
        showLoading();
        ParamBuilder pb = new ParamBuilder();
        pb.addParam("avatar", "type", 10000);
        // This direct put sets "type" to "avatar" on the same params object, replacing any earlier
        // entry under that key.
        pb.getParams().put("type", "avatar");
        pb.getParams().put("file", file);
        AsyncHttpClient client = new AsyncHttpClient();
        client.post(Api.host() + "/common/common/upload", pb.getParams(), new JsonHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, String stringData, Throwable e) {
                super.onFailure(statusCode, headers, stringData, e);
                hideLoading();
                showToast(stringData);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
                hideLoading();
                String errmsg = errorResponse != null ? errorResponse.optString("errmsg") : "";
                showToast(errmsg);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                // The spinner is hidden here even though setAvatar will show it again for the
                // profile update that follows.
                hideLoading();
                DateUtils.logUrl(response.toString());

                try {
                    JSONObject result = new JSONObject(response.optString("result"));
                    if (result instanceof JSONObject) {
                        JSONObject data = new JSONObject(result.optString("data"));
                        if (data instanceof JSONObject) {
                            // data.file is whatever reference the server gives for the stored
                            // upload, and it is sent on unchanged as the avatar value.
                            String img = data.optString("file");
                            setAvatar(img);

                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    public void setAvatar(String img) {
        updateProfile("avatar", img);
    }

    /**
     * Callers pass the server's code as text: "1" for 男, "2" for 女, "0" for 保密.
     */
    public void setGender(String gender) {
        updateProfile("gender", gender);
    }

    /**
     * Opens a single-image picker with a camera option, a square 1:1 crop that can still be freely
     * resized, and compression. The result comes back to onActivityResult under
     * PictureConfig.CHOOSE_REQUEST.
     */
    public void selectImage() {
        PictureSelector.create(this)
                .openGallery(PictureMimeType.ofImage())// 图片
                .maxSelectNum(1)// 最大图片选择数量
                .minSelectNum(1)// 最小选择数量
                .imageSpanCount(3)// 每行显示个数
                .selectionMode(PictureConfig.SINGLE)// 单选
                .previewImage(true)// 是否可预览图片
                .previewVideo(false)// 是否可预览视频
                .enablePreviewAudio(false) // 是否可播放音频
                .isCamera(true)// 是否显示拍照按钮
                .imageFormat(".png")// 拍照保存图片格式后缀
                .isZoomAnim(true)// 图片列表点击 缩放效果
                .sizeMultiplier(0.5f)// 加载图片大小
                .setOutputCameraPath("/CustomPath")// 自定义拍照保存路径
                .enableCrop(true)// 是否裁剪
                .compress(true)// 是否压缩
                .withAspectRatio(1,1)
                .freeStyleCropEnabled(true)
                .circleDimmedLayer(false)// 是否圆形裁剪
                .showCropFrame(true)// 是否显示裁剪矩形边框
                .showCropGrid(true)// 是否显示裁剪矩形网格
                .openClickSound(false)// 是否开启点击声音
                .minimumCompressSize(100)// 小于该大小的图片不压缩
                .synOrAsy(true)//同步true或异步false 压缩
                .rotateEnabled(false)//裁剪是否可旋转图片
                .scaleEnabled(true)//裁剪是否可放大缩小图片
                .isDragFrame(true)
                .forResult(PictureConfig.CHOOSE_REQUEST);//结果回调onActivityResult code
    }

    /**
     * Every row except iv_set checks login first and, when logged out, starts login with its own
     * request code and returns. Codes 5 to 10, 13 and 14 are resumed in onActivityResult, which
     * opens the intended screen after a successful login. Codes 1 to 4, 11 and 12 have no case
     * there, so for avatar, nickname, gender, birthday, signature and mobile the user must tap
     * again after logging in.
     */
    @OnClick({R.id.iv_avatar, R.id.tv_sign, R.id.ll_collection, R.id.ll_contact, R.id.ll_feedback, R.id.ll_match, R.id.ll_post, R.id.ll_team, R.id.ll_auction, R.id.ll_order, R.id.tv_birth, R.id.tv_gender, R.id.tv_mobile, R.id.tv_nickname, R.id.iv_set})
    public void onViewClicked(View view) {
        Intent intent;
        switch (view.getId()) {
            case R.id.tv_sign:
                if (!userManager.isLogin()) {
                    intent = new Intent(activity, LoginActivity.class);
                    startActivityForResult(intent, 11);
                    return;
                }
                intent = new Intent(activity, SignActivity.class);
                startActivity(intent);
                break;
            case R.id.iv_avatar:
                if (!userManager.isLogin()) {
                    intent = new Intent(activity, LoginActivity.class);
                    startActivityForResult(intent, 1);
                    return;
                }
                selectImage();
                break;
            case R.id.tv_nickname:
                if (!userManager.isLogin()) {
                    intent = new Intent(activity, LoginActivity.class);
                    startActivityForResult(intent, 2);
                    return;
                }
                intent = new Intent(activity, NickNameActivity.class);
                startActivity(intent);
                break;
            case R.id.tv_mobile:
                if (!userManager.isLogin()) {
                    intent = new Intent(activity, LoginActivity.class);
                    startActivityForResult(intent, 12);
                    return;
                }
                // The phone number cannot be edited here; the dialog only tells the user to
                // contact support.
                AlertDialogHelper adh = new AlertDialogHelper();
                adh.showAlert(activity, "提示", "请联系客服更改", "取消", "确定");
                break;
            case R.id.tv_birth:
                if (!userManager.isLogin()) {
                    intent = new Intent(activity, LoginActivity.class);
                    startActivityForResult(intent, 4);
                    return;
                }
                intent = new Intent(activity, BirthdayActivity.class);
                startActivity(intent);
                break;
            case R.id.tv_gender:
                if (!userManager.isLogin()) {
                    intent = new Intent(activity, LoginActivity.class);
                    startActivityForResult(intent, 3);
                    return;
                }
                // The sheet lists 女, 男 and 保密 in that order, so the first, second and third
                // callbacks send "2", "1" and "0"; cancel does nothing.
                BottomSheetHelper bsh = new BottomSheetHelper();
                bsh.setListener(new SheetListener() {
                    @Override
                    public void onCancelOption() {

                    }

                    @Override
                    public void onThirdOption() {
                        setGender("0");
                    }

                    @Override
                    public void onFirstOption() {
                        setGender("2");
                    }

                    @Override
                    public void onSecondOption() {
                        setGender("1");
                    }
                });
                bsh.showSheet(activity, "女", "男", "保密", "取消");
                break;
            case R.id.ll_match:
                if (!userManager.isLogin()) {
                    intent = new Intent(activity, LoginActivity.class);
                    startActivityForResult(intent, 5);
                    return;
                }
                intent = new Intent(activity, MyMatchActivity.class);
                startActivity(intent);
                break;
            case R.id.ll_team:
                if (!userManager.isLogin()) {
                    intent = new Intent(activity, LoginActivity.class);
                    startActivityForResult(intent, 6);
                    return;
                }
                intent = new Intent(activity, MyTeamActivity.class);
                startActivity(intent);
                break;
            case R.id.ll_collection:
                if (!userManager.isLogin()) {
                    intent = new Intent(activity, LoginActivity.class);
                    startActivityForResult(intent, 7);
                    return;
                }
                intent = new Intent(activity, MyCollectionActivity.class);
                startActivity(intent);
                break;
            case R.id.ll_post:
                if (!userManager.isLogin()) {
                    intent = new Intent(activity, LoginActivity.class);
                    startActivityForResult(intent, 8);
                    return;
                }
                intent = new Intent(activity, MyPostActivity.class);
                startActivity(intent);
                break;
            case R.id.ll_auction:
                if (!userManager.isLogin()) {
                    intent = new Intent(activity, LoginActivity.class);
                    startActivityForResult(intent, 13);
                    return;
                }
                intent = new Intent(activity, MyAuctionActivity.class);
                startActivity(intent);
                break;
            case R.id.ll_order:
                if (!userManager.isLogin()) {
                    intent = new Intent(activity, LoginActivity.class);
                    startActivityForResult(intent, 14);
                    return;
                }
                intent = new Intent(activity, MyOrderActivity.class);
                startActivity(intent);
                break;
            case R.id.ll_contact:
                if (!userManager.isLogin()) {
                    intent = new Intent(activity, LoginActivity.class);
                    startActivityForResult(intent, 9);
                    return;
                }
                intent = new Intent(activity, ContactActivity.class);
                startActivity(intent);
                break;
            case R.id.ll_feedback:
                if (!userManager.isLogin()) {
                    intent = new Intent(activity, LoginActivity.class);
                    startActivityForResult(intent, 10);
                    return;
                }
                intent = new Intent(activity, FeedbackActivity.class);
                startActivity(intent);
                break;
            // Settings opens without a login check.
            case R.id.iv_set:
                intent = new Intent(activity, SetActivity.class);
                startActivity(intent);
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Intent intent;
        // Only RESULT_OK is handled, so a cancelled login or a closed picker does nothing.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 5:
                    intent = new Intent(activity, MyMatchActivity.class);
                    startActivity(intent);
                    break;
                case 6:
                    intent = new Intent(activity, MyTeamActivity.class);
                    startActivity(intent);
                    break;
                case 7:
                    intent = new Intent(activity, MyCollectionActivity.class);
                    startActivity(intent);
                    break;
                case 8:
                    intent = new Intent(activity, MyPostActivity.class);
                    startActivity(intent);
                    break;
                case 9:
                    intent = new Intent(activity, ContactActivity.class);
                    startActivity(intent);
                    break;
                case 10:
                    intent = new Intent(activity, FeedbackActivity.class);
                    startActivity(intent);
                    break;
                case 13:
                    intent = new Intent(activity, MyAuctionActivity.class);
                    startActivity(intent);
                    break;
                case 14:
                    intent = new Intent(activity, MyOrderActivity.class);
                    startActivity(intent);
                    break;
                // The picker's request code shares this switch with the login codes 1 to 14, so it
                // must not equal any of them.
                case PictureConfig.CHOOSE_REQUEST:
                    // Only the first selected item is used, which matches the single-selection
                    // picker; an empty list is ignored.
                    List<LocalMedia> selectList = PictureSelector.obtainMultipleResult(data);
                    if (selectList.size() > 0) {
                        LocalMedia media = selectList.get(0);
                        // Only a cropped image is used; an item without a crop path is neither
                        // shown nor uploaded.
                        if (media.isCut()) {
                            String img = media.getCutPath();
                            // The local crop is shown at once, before the upload finishes, so the
                            // new avatar appears even if the upload later fails.
                            ImageLoader.loadAvatar(activity, img, ivAvatar);
                            try {
                                uploadAvatar(img);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                    break;
            }
        }
    }

    /**
     * For a logged-in user (id above zero) it fetches the member info with the uuid as a query
     * parameter. On success it saves the data to preferences, replaces the UserInfo held by
     * userManager and calls init. On failure nothing is repainted and the cached profile stays on
     * screen. With no user it only calls init.
     */
    private void refreshUserInfo() {
        if (userManager.getUserInfo().getId() > 0) {
            ParamBuilder pb = new ParamBuilder();
            pb.addParam(userManager.getUserInfo().getUuid(), "uuid", 10000);
            String url = Api.host() + "/v3/member/" + userManager.getUserInfo().getId() + "/info";
            AsyncHttpClient client = new AsyncHttpClient();
            if (userManager.getUserInfo().getJwt().length() > 0) {
                client.addHeader("Authorization", userManager.getUserInfo().getJwt());
            }
            client.get(url, pb.getParams(), new JsonHttpResponseHandler() {
                @Override
                public void onFailure(int statusCode, Header[] headers, String stringData, Throwable e) {
                    super.onFailure(statusCode, headers, stringData, e);
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                    super.onFailure(statusCode, headers, throwable, errorResponse);
                }

                @Override
                public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                    super.onSuccess(statusCode, headers, response);
                    DateUtils.logUrl(response.toString());

                    try {
                        JSONObject result = new JSONObject(response.optString("result"));
                        if (result instanceof JSONObject) {
                            JSONObject data = new JSONObject(result.optString("data"));
                            if (data instanceof JSONObject) {
                                // The current jwt is put into the fetched data before it is
                                // stored, so the saved record and the new UserInfo both keep the
                                // token that later requests send.
                                data.put("jwt", userManager.getUserInfo().getJwt());
                                // The data is saved to preferences first and then loaded into a
                                // new UserInfo, so the stored copy and the in-memory user match.
                                PreferenceStore.getInstance(activity).setUser(data.toString());
                                UserInfo info = new UserInfo();
                                info.loadFromJson(data);
                                userManager.setUserInfo(info);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // init sits outside the try, so the screen is redrawn even when parsing the
                    // response fails.
                    init();
                }
            });
        } else {
            init();
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) refreshUserInfo();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The isHidden check keeps a hidden fragment from sending a request on resume;
        // onHiddenChanged handles the refresh once it is shown.
        if (!isHidden()) refreshUserInfo();
    }
}
