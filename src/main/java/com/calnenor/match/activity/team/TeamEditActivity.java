/*
 * Lets the user edit a team's name, contact details and thumbnail, prefilled from the TeamInfo
 * passed in the intent under "teamInfo". Tapping the thumbnail opens a single-image gallery picker
 * with a 1:1 crop. A cropped result is shown and uploaded at once, and the URL the server returns
 * is kept in thumbUrl. The submit button is enabled only while thumbUrl and all six text fields
 * are non-empty; this is rechecked on every text change and after each upload. After the user
 * confirms a dialog, the fields and thumbUrl are sent as a PUT, and on success the server's team
 * data goes back to the caller as the activity result and the screen closes.
 */
package com.calnenor.match.activity.team;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.calnenor.match.R;
import com.calnenor.match.common.DateUtils;
import com.calnenor.match.common.ImageLoader;
import com.calnenor.match.activity.login.LoginActivity;
import com.calnenor.match.base.BaseActivity;
import com.calnenor.match.dialog.AlertDialogHelper;
import com.calnenor.match.dialog.AlertListener;
import com.calnenor.match.mode.TeamInfo;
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

public class TeamEditActivity extends BaseActivity {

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
     * Set in init from the intent extra, and its id builds the edit URL. After a successful edit
     * it is replaced by the team parsed from the server reply.
     */
    private TeamInfo teamInfo = null;
    /**
     * Holds the current thumbnail URL. It starts as the team's first album entry or "", is
     * overwritten by each upload reply and is sent as "thumb" on submit. While it is empty, submit
     * stays disabled.
     */
    private String thumbUrl = "";

    @Override
    public int getLayoutId() {
        return R.layout.activity_team_edit;
    }

    /**
     * Posts the file at path to the common upload endpoint under the key "file", with "type" set
     * to "team". The reply's result.data.file becomes the new thumbUrl.
     */
    public void uploadFile(String path) throws FileNotFoundException {
        File file = new File(path);
        // A missing or zero-length file only gets a toast, before any network check or request.
        if (file.exists() && file.length()>0)//判断文件是否存在,文件存在并且大小大于0KB
        {
            if(!DateUtils.isNetworkAvailable(activity)){
                showToast("请检查您的网络");
                return;
            }
            showLoading();

            ParamBuilder paramBuilder = new ParamBuilder();

            paramBuilder.addParam("team", "type", 10000);

            paramBuilder.getParams().put("type", "team");

            paramBuilder.getParams().put("file", file);

            AsyncHttpClient httpClient = new AsyncHttpClient();
            httpClient.post(Api.host() + "/common/common/upload", paramBuilder.getParams(), new JsonHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                    super.onSuccess(statusCode, headers, response);
                    hideLoading();
                    DateUtils.logUrl(response.toString());

                    try {
                        // Reads response.result.data.file. If "result" or "data" is absent,
                        // optString gives "", new JSONObject("") throws, and the catch logs it, so
                        // thumbUrl and the button stay unchanged.
                        JSONObject resultObject = new JSONObject(response.optString("result"));
                        if (resultObject instanceof JSONObject) {
                            JSONObject dataObject = new JSONObject(resultObject.optString("data"));

                            if (dataObject instanceof JSONObject) {
                                // If "data" has no "file", optString yields "", so thumbUrl is
                                // cleared and the check below disables submit.
                                thumbUrl = dataObject.optString("file");
                                // The upload may finish after the user has typed, so the same
                                // enable rule used by the watcher and init is re-applied here.
                                // Keep all three copies in step.
                                if (thumbUrl.length() > 0 && edName.getText().length() > 0 && edContact.getText().length() > 0 && edPhone.getText().length() > 0 && edWechat.getText().length() > 0 && edQQ.getText().length() > 0 && edEmail.getText().length() > 0) {
                                    tvAction.setEnabled(true);
                                } else {
                                    tvAction.setEnabled(false);
                                }
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                // Called when the failure body is not JSON: the raw text is shown.
                @Override
                public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                    super.onFailure(statusCode, headers, responseString, throwable);
                    hideLoading();
                    showToast(responseString);
                }

                // Called when the failure body is JSON: its "errmsg" is shown, or an empty toast
                // when the body is null. Both failure paths hide the loading indicator.
                @Override
                public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                    super.onFailure(statusCode, headers, throwable, errorResponse);
                    hideLoading();
                    String errmsg = errorResponse != null ? errorResponse.optString("errmsg") : "";
                    showToast(errmsg);
                }
            });
        }else
        {
            showToast("文件不存在");
        }
    }

    /**
     * Watchers are attached before the fields are filled, so each setText below also re-runs the
     * enable check.
     */
    @Override
    public void init(){
        teamInfo = (TeamInfo) getIntent().getSerializableExtra("teamInfo");

        edName.addTextChangedListener(submitStateWatcher);
        edContact.addTextChangedListener(submitStateWatcher);
        edPhone.addTextChangedListener(submitStateWatcher);
        edWechat.addTextChangedListener(submitStateWatcher);
        edQQ.addTextChangedListener(submitStateWatcher);
        edEmail.addTextChangedListener(submitStateWatcher);

        // The first album image serves as the thumbnail. An empty album list gives "", which keeps
        // submit disabled until an upload succeeds.
        List<String> listThumb = teamInfo.getAlbums();
        thumbUrl = listThumb.size() > 0 ? listThumb.get(0) : "";
        ImageLoader.loadRoundedImage(activity, thumbUrl, imgThumb, 5);
        edName.setText(teamInfo.getName());
        edContact.setText(teamInfo.getContact());
        edPhone.setText(teamInfo.getMobile());
        edWechat.setText(teamInfo.getWechat());
        edQQ.setText(teamInfo.getQq());
        edEmail.setText(teamInfo.getEmail());

        // Sets the button state once the form is filled. For example, a team with no albums but
        // all six fields filled starts with submit disabled.
        tvAction.setEnabled(thumbUrl.length() > 0 && edName.getText().length() > 0 && edContact.getText().length() > 0 && edPhone.getText().length() > 0 && edWechat.getText().length() > 0 && edQQ.getText().length() > 0 && edEmail.getText().length() > 0);
    }

    /**
     * Shared by all six text fields. Only onTextChanged acts, recomputing whether submit is
     * allowed from the current texts and thumbUrl.
     */
    TextWatcher submitStateWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

            tvAction.setEnabled(thumbUrl.length() > 0 && edName.getText().length() > 0 && edContact.getText().length() > 0 && edPhone.getText().length() > 0 && edWechat.getText().length() > 0 && edQQ.getText().length() > 0 && edEmail.getText().length() > 0);

        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };

    /**
     * Opens the gallery for exactly one image, with the camera allowed, a 1:1 crop that can be
     * resized freely, and compression. The chosen image comes back in onActivityResult under
     * PictureConfig.CHOOSE_REQUEST.
     */
    public void selectImage(){
        PictureSelector.create(this).openGallery(PictureMimeType.ofImage())
                .maxSelectNum(1)
                .minSelectNum(1)
                .imageSpanCount(4)// 每行显示个数
                .selectionMode(PictureConfig.SINGLE)
                .previewImage(true)
                .previewVideo(false)
                .enablePreviewAudio(false) // 是否可播放音频
                .isCamera(true)
                .imageFormat(PictureMimeType.JPEG)
                .isZoomAnim(true)
                .sizeMultiplier(0.5f)
                .setOutputCameraPath("/CustomPath")
                .enableCrop(true)// 是否裁剪 true or false
                .compress(true)// 是否压缩 true or false
                .withAspectRatio(1, 1)// 裁剪比例 如16:9 3:2 3:4 1:1 可自定义
                .freeStyleCropEnabled(true)// 裁剪框是否可拖拽 true or false
                .circleDimmedLayer(false)// 是否圆形裁剪 true or false
                .showCropFrame(true)// 是否显示裁剪矩形边框 圆形裁剪时建议设为false
                .showCropGrid(true)// 是否显示裁剪矩形网格 圆形裁剪时建议设为false
                .openClickSound(false)// 是否开启点击声音 true or false
                .minimumCompressSize(100)// 小于100kb的图片不压缩
                .synOrAsy(true)//同步true或异步false 压缩
                .rotateEnabled(false) // 裁剪是否可旋转图片 true or false
                .scaleEnabled(true)// 裁剪是否可放大缩小图片 true or false
                .isDragFrame(true)// 是否可拖动裁剪框(固定)
                .forResult(PictureConfig.CHOOSE_REQUEST);

    }

    /**
     * Sends the edited fields and thumbUrl as a PUT to /v3/team/{id}/edit. The server's updated
     * copy is returned to the caller through setResult.
     */
    public void submitEdit(){

        if(!DateUtils.isNetworkAvailable(activity)){
            showToast("请检查您的网络");
            return;
        }
        showLoading();

        ParamBuilder paramBuilder = new ParamBuilder();
        paramBuilder.addParam(edName.getText().toString(), "name", 0);
        paramBuilder.addParam(edContact.getText().toString(), "contact", 0);
        paramBuilder.addParam(edPhone.getText().toString(), "mobile", 0);
        paramBuilder.addParam(edWechat.getText().toString(), "wechat", 0);
        paramBuilder.addParam(edQQ.getText().toString(), "qq", 0);
        paramBuilder.addParam(edEmail.getText().toString(), "email", 0);
        paramBuilder.addParam(thumbUrl, "thumb", 10000);

        String url = Api.host() + "/v3/team/"+teamInfo.getId()+"/edit";

        AsyncHttpClient httpClient = new AsyncHttpClient();

        // The Authorization header is added only when the stored JWT is non-empty; otherwise the
        // request goes without it.
        if(userManager.getUserInfo().getJwt().length()>0){
            httpClient.addHeader("Authorization", userManager.getUserInfo().getJwt());
        }

        httpClient.put(url, paramBuilder.getParams(), new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                hideLoading();
                DateUtils.logUrl(response.toString());

                // The success toast is shown before the reply is parsed, so it appears even if
                // parsing fails and the screen stays open.
                showToast("修改成功！");

                try {
                    JSONObject resultObject = new JSONObject(response.optString("result"));
                    if (resultObject instanceof JSONObject) {
                        JSONObject dataObject = new JSONObject(resultObject.optString("data"));

                        if (dataObject instanceof JSONObject) {

                            // A new TeamInfo is built from result.data and put in the result
                            // intent under "teamInfo". setResult must come before finish so the
                            // caller receives it.
                            teamInfo = new TeamInfo();
                            teamInfo.loadFromJson(dataObject);

                            Intent intent = new Intent();
                            Bundle bundle = new Bundle();
                            bundle.putSerializable("teamInfo", teamInfo);
                            intent.putExtras(bundle);
                            setResult(RESULT_OK, intent);

                            finish();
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
                String errmsg = errorResponse != null ? errorResponse.optString("errmsg") : "";
                showToast(errmsg);

                // On 401 the login screen is opened on top of this one, which stays open.
                if(statusCode == 401){
                    startActivity(new Intent(activity, LoginActivity.class));
                }
            }
        });

    }

    /**
     * Acts only on RESULT_OK with CHOOSE_REQUEST, and only on the first selected item when it was
     * cropped. Uncropped picks and cancellations are ignored.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (resultCode) {
            case RESULT_OK:
                switch (requestCode) {
                    case PictureConfig.CHOOSE_REQUEST:
                        List<LocalMedia> selList = PictureSelector.obtainMultipleResult(data);
                        if(selList.size()>0){
                            LocalMedia selMedia = selList.get(0);
                            if(selMedia.isCut()){
                                // The preview is swapped before the upload, so it shows the new
                                // image even if the upload fails and thumbUrl keeps its old value.
                                ImageLoader.loadRoundedImage(activity, selMedia.getCutPath(), imgThumb, 5);
                                try {
                                    uploadFile(selMedia.getCutPath());
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                        break;

                }
                break;
        }
    }

    /**
     * Back closes without setting a result, and the thumbnail opens the picker. The action button
     * asks for confirmation first, and submitEdit runs only on confirm.
     */
    @OnClick({R.id.iv_back, R.id.img_thumb, R.id.tv_action})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.img_thumb:
                selectImage();
                break;
            case R.id.tv_action:
                AlertDialogHelper alert = new AlertDialogHelper();
                alert.setListener(new AlertListener() {
                    @Override
                    public void onConfirm() {
                        submitEdit();
                    }

                    @Override
                    public void onCancel() {

                    }
                });
                alert.showAlert(this.activity, "提示", "确认修改队伍信息", "取消", "确定");
                break;
        }
    }
}
