/*
 * Screen for creating a team: the user picks and crops a square image, which is uploaded at once,
 * and fills six text fields. The action button is enabled only while an uploaded image path and
 * all six fields are non-empty. Picking runs from a tap on the thumbnail through selectImage,
 * onActivityResult and uploadThumb, which stores the server's returned file value in thumbPath.
 * Tapping the enabled action opens a confirmation dialog whose confirm calls createTeam, which
 * posts the fields plus thumbPath and, on success, returns RESULT_OK to the caller and closes.
 * thumbPath is the state shared between the upload and create steps.
 */
package com.calnenor.match.activity.team;

import android.app.Activity;
import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.calnenor.match.R;
import com.calnenor.match.dialog.AlertDialogHelper;
import com.calnenor.match.dialog.AlertListener;
import com.calnenor.match.activity.login.LoginActivity;
import com.calnenor.match.base.BaseActivity;
import com.calnenor.match.common.DateUtils;
import com.calnenor.match.common.ImageLoader;
import com.calnenor.match.request.Api;
import com.calnenor.match.request.ParamBuilder;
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

public class TeamNewActivity extends BaseActivity {

    @BindView(R.id.img_thumb)
    ImageView imgThumb;
    @BindView(R.id.ed_name)
    EditText edName;
    @BindView(R.id.ed_contact)
    EditText edContact;
    @BindView(R.id.ed_phone)
    EditText edPhone;
    @BindView(R.id.ed_wechat)
    EditText edWechat;
    @BindView(R.id.ed_qq)
    EditText edQQ;
    @BindView(R.id.ed_email)
    EditText edEmail;
    @BindView(R.id.tv_action)
    TextView tvAction;

    /**
     * Holds the file value returned by the last successful upload, not the local crop path; it
     * stays null until then, so the form cannot be submitted before an upload completes.
     */
    private String thumbPath;

    /**
     * Shared by all six fields through init; it re-checks the whole form on each edit rather than
     * only the changed field, so clearing any one field disables the action.
     */
    TextWatcher formWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Same condition as in the upload success handler, and the two must be kept in step:
            // the watcher fires only on text edits, while the upload handler covers an image that
            // arrives after the fields are already filled.
            if (thumbPath != null && thumbPath.length() > 0 && edName.getText().length() > 0 && edContact.getText().length() > 0 && edPhone.getText().length() > 0 &&
                    edWechat.getText().length() > 0 && edQQ.getText().length() > 0 && edEmail.getText().length() > 0) {
                tvAction.setEnabled(true);
            }else {
                tvAction.setEnabled(false);
            }
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };

    @Override
    public int getLayoutId() {
        return R.layout.activity_team_new;
    }

    /**
     * Checks that the file exists and is non-empty, then posts it to the upload endpoint and, on
     * success, stores the returned file value in thumbPath.
     */
    public void uploadThumb(String path) throws FileNotFoundException {
        File file = new File(path);
        // A missing or empty file never reaches the network; the user sees a toast and thumbPath
        // keeps its previous value.
        if (file.exists() && file.length()>0) {
            // Checked before showLoading, so this early return never leaves the loading indicator
            // showing.
            if (!DateUtils.isNetworkAvailable(activity)) {
                showToast("请检查您的网络");
                return;
            }
            showLoading();
            ParamBuilder params = new ParamBuilder();
            params.addParam("team", "type", 10000);
            params.getParams().put("type", "team");
            params.getParams().put("file", file);
            AsyncHttpClient client = new AsyncHttpClient();
            // Callbacks run asynchronously, and each one calls hideLoading first, so the indicator
            // clears whether the request fails or succeeds.
            client.post(Api.host() + "/common/common/upload", params.getParams(), new JsonHttpResponseHandler() {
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
                    // A null errorResponse falls back to an empty message.
                    String errmsg = errorResponse != null ? errorResponse.optString("errmsg") : "";
                    showToast(errmsg);
                }

                @Override
                public void onSuccess(int statusCode, Header[] headers, JSONObject msg) {
                    super.onSuccess(statusCode, headers, msg);
                    hideLoading();
                    DateUtils.logUrl(msg.toString());
                    try {
                        // Expects a body shaped as {result: {data: {file: ...}}}; result and data
                        // are read as strings and parsed again, so a missing key gives an empty
                        // string, JSONObject throws, and the catch leaves thumbPath unchanged.
                        JSONObject result = new JSONObject(msg.optString("result"));
                        if (result instanceof JSONObject) {
                            JSONObject data = new JSONObject(result.optString("data"));
                            if (data instanceof JSONObject) {
                                // optString returns an empty string for a missing file key, so
                                // thumbPath becomes empty and the check below keeps the action
                                // disabled.
                                thumbPath = data.optString("file");
                                //激活保存按钮
                                if (thumbPath.length() > 0 && edName.getText().length() > 0 && edContact.getText().length() > 0 && edPhone.getText().length() > 0 &&
                                        edWechat.getText().length() > 0 && edQQ.getText().length() > 0 && edEmail.getText().length() > 0) {
                                    tvAction.setEnabled(true);
                                }else {
                                    tvAction.setEnabled(false);
                                }
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }else {
            showToast("文件不存在");
        }
    }

    /**
     * Attaches the single watcher to each of the six fields so any edit re-evaluates the button
     * state.
     */
    @Override
    public void init() {
        edName.addTextChangedListener(formWatcher);
        edContact.addTextChangedListener(formWatcher);
        edPhone.addTextChangedListener(formWatcher);
        edWechat.addTextChangedListener(formWatcher);
        edQQ.addTextChangedListener(formWatcher);
        edEmail.addTextChangedListener(formWatcher);
    }

    /**
     * Opens the gallery for one image with a 1:1 crop ratio and the camera allowed; the result
     * comes back in onActivityResult under PictureConfig.CHOOSE_REQUEST.
     */
    public void selectImage() {
        // 进入相册
        PictureSelector.create(TeamNewActivity.this)
                .openGallery(PictureMimeType.ofImage())
                .maxSelectNum(1)// 最大图片选择数量
                .minSelectNum(1)// 最小选择数量
                .imageSpanCount(4)// 每行显示个数
                .selectionMode(PictureConfig.SINGLE)// 多选 or 单选
                .previewImage(true)// 是否可预览图片
                .previewVideo(false)// 是否可预览视频
                .enablePreviewAudio(false) // 是否可播放音频
                .isCamera(true)// 是否显示拍照按钮
                .imageFormat(PictureMimeType.JPEG)// 保存类型
                .isZoomAnim(true)// 图片列表点击缩放效果
                .sizeMultiplier(0.5f)// glide 加载图片大小 0~1之间
                .setOutputCameraPath("/CustomPath")// 自定义拍照保存路径
                .enableCrop(true)// 是否裁剪
                .compress(true)// 是否压缩
                .withAspectRatio(1, 1)
                .freeStyleCropEnabled(true)
                .circleDimmedLayer(false)// 是否圆形裁剪
                .showCropFrame(true)// 是否显示裁剪矩形边框
                .showCropGrid(true)// 是否显示裁剪矩形网格
                .openClickSound(false)// 是否开启点击声音
                .minimumCompressSize(100)// 小于100kb的图片不压缩
                .synOrAsy(true)//同步true或异步false 压缩
                .rotateEnabled(false) // 裁剪是否可旋转图片
                .scaleEnabled(true)// 裁剪是否可放大缩小图片
                .isDragFrame(true)// 是否可拖动裁剪框(固定)
                .forResult(PictureConfig.CHOOSE_REQUEST);//结果回调onActivityResult code
    }

    /**
     * Sends the six field values and thumbPath to the create endpoint; no field is checked here,
     * so it relies on the action button having been enabled.
     */
    public void createTeam(){
            if (!DateUtils.isNetworkAvailable(TeamNewActivity.this.activity)) {
                showToast("请检查您的网络");
                return;
            }
            showLoading();
            ParamBuilder params = new ParamBuilder();
            params.addParam(edName.getText().toString(), "name", 0);
            params.addParam(edContact.getText().toString(), "contact", 0);
            params.addParam(edPhone.getText().toString(), "mobile", 0);
            params.addParam(edWechat.getText().toString(), "wechat", 0);
            params.addParam(edQQ.getText().toString(), "qq", 0);
            params.addParam(edEmail.getText().toString(), "email", 0);
            params.addParam(thumbPath, "thumb", 10000);

            AsyncHttpClient client = new AsyncHttpClient();
            // Sends the stored JWT as the Authorization header only when it is non-empty.
            if(userManager.getUserInfo().getJwt().length()>0) {
                client.addHeader("Authorization", userManager.getUserInfo().getJwt());
            }
            client.post(Api.host() + "/v3/team/create", params.getParams(), new JsonHttpResponseHandler() {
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
                    String errmsg = errorResponse != null ? errorResponse.optString("errmsg") : "";
                    showToast(errmsg);
                    // A 401 status opens the login screen without finishing this one, so the form
                    // stays on the back stack.
                    if(statusCode==401){
                        startActivity(new Intent(activity,LoginActivity.class));
                    }
                }

                @Override
                public void onSuccess(int statusCode, Header[] headers, JSONObject msg) {
                    super.onSuccess(statusCode, headers, msg);
                    hideLoading();
                    DateUtils.logUrl(msg.toString());

                    // The response body is only logged; any success status shows a toast, returns
                    // RESULT_OK with an empty Intent, and closes the screen.
                    showToast("创建成功！");
                    Intent intent = new Intent();
                    setResult(Activity.RESULT_OK, intent);
                    finish();
                }
            });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results with other request codes, or a cancelled picker, are ignored.
        if (resultCode == Activity.RESULT_OK && requestCode == PictureConfig.CHOOSE_REQUEST) {
            // 图片选择结果回调
            List<LocalMedia> pic = PictureSelector.obtainMultipleResult(data);
            if (pic.size() > 0) {
                LocalMedia media = pic.get(0);
                // Only a cropped result is shown and uploaded; selectImage enables cropping, so
                // getCutPath is the file to send.
                if (media.isCut()) {
                    ImageLoader.loadAvatar(activity, media.getCutPath(), imgThumb);
                    try {
                        // Any exception from uploadThumb, including its declared
                        // FileNotFoundException, is only printed.
                        uploadThumb(media.getCutPath());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    @OnClick({R.id.img_thumb, R.id.iv_back, R.id.tv_action})
    public void onViewClicked(View view) {
        int id = view.getId();
        switch (id) {
            case R.id.img_thumb:
                selectImage();
                break;
            case R.id.iv_back:
                finish();
                break;
            // The create request goes out only after the user confirms the dialog; cancel does
            // nothing.
            case R.id.tv_action:
                AlertDialogHelper dialog = new AlertDialogHelper();
                dialog.setListener(new AlertListener() {
                    @Override
                    public void onConfirm() {
                        createTeam();
                    }

                    @Override
                    public void onCancel() {

                    }
                });
                dialog.showAlert(activity, "提示", "确认创建队伍", "取消", "确定");
                break;
        }
    }
}
