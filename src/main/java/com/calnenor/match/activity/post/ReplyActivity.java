/*
 * Shows a reply form for one post: a text field plus up to three image slots, with the post read
 * from the starting Intent. Each image is picked singly from the gallery or camera and uploaded
 * straight away. The server path that comes back is appended to uploadedFiles, and refreshImages
 * redraws all three slots from that list. Submitting asks for confirmation, joins the stored paths
 * with commas, and posts them together with the text and post id. On success it returns RESULT_OK
 * to the caller and closes. init must run before any slot refresh or click handling, because it
 * creates the list they read.
 */
package com.calnenor.match.activity.post;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.OnClick;

import com.calnenor.match.R;
import com.calnenor.match.activity.login.LoginActivity;
import com.calnenor.match.base.BaseActivity;
import com.calnenor.match.common.DateUtils;
import com.calnenor.match.common.ImageLoader;
import com.calnenor.match.dialog.AlertDialogHelper;
import com.calnenor.match.dialog.AlertListener;
import com.calnenor.match.mode.PostInfo;
import com.calnenor.match.request.Api;
import com.calnenor.match.request.ParamBuilder;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.luck.picture.lib.PictureSelectionModel;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;

import cz.msebera.android.httpclient.Header;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONObject;

public class ReplyActivity extends BaseActivity {
    @BindView(R.id.ed_content)
    EditText edContent;
    @BindView(R.id.img_post1)
    ImageView imgPost1;
    @BindView(R.id.img_post_del1)
    ImageView imgPostDel1;
    @BindView(R.id.rll_post1)
    RelativeLayout rllPost1;
    @BindView(R.id.img_post2)
    ImageView imgPost2;
    @BindView(R.id.img_post_del2)
    ImageView imgPostDel2;
    @BindView(R.id.rll_post2)
    RelativeLayout rllPost2;
    @BindView(R.id.img_post3)
    ImageView imgPost3;
    @BindView(R.id.img_post_del3)
    ImageView imgPostDel3;
    @BindView(R.id.rll_post3)
    RelativeLayout rllPost3;
    @BindView(R.id.lll_top_post)
    LinearLayout lllTopPost;
    /**
     * Holds server paths in upload order, and index i is drawn in slot i+1. Deleting removes by
     * index, so later entries move down one slot.
     */
    private List<String> uploadedFiles;
    /**
     * Read from the "postInfo" Intent extra in init; its id becomes post_id when the reply is
     * submitted.
     */
    private PostInfo postInfo;
    @Override
    public int getLayoutId() {
        return R.layout.activity_reply;
    }

    /**
     * Skips the upload with a toast when the file is missing or has zero length, or when there is
     * no network. Otherwise it sends the file as a multipart post. Only a successful response
     * whose result.data.file can be read adds a path and redraws the slots.
     */
    public void uploadImage(String path) throws FileNotFoundException {
        File file = new File(path);
        if (file.exists() && file.length() > 0) {
            if (!DateUtils.isNetworkAvailable(activity)) {
                showToast("请检查您的网络");
                return;
            }
            showLoading();
            final ParamBuilder paramBuilder = new ParamBuilder();
            paramBuilder.addParam("reply", "type", 10000);
            paramBuilder.getParams().put("type", "reply");
            paramBuilder.getParams().put("file", file);
            // A new client is made for each upload, and no Authorization header is set here,
            // unlike in submitReply.
            AsyncHttpClient asyncHttpClient = new AsyncHttpClient();
            asyncHttpClient.post(Api.host() + "/common/common/upload", paramBuilder.getParams(), new JsonHttpResponseHandler() {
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
                    String msg = errorResponse != null ? errorResponse.optString("errmsg") : "";
                    showToast(msg);
                }

                @Override
                public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                    super.onSuccess(statusCode, headers, response);
                    hideLoading();
                    DateUtils.logUrl(response.toString());
                    try {
                        // Reading result and data with optString and then re-parsing works whether
                        // the server sends them as nested objects or as JSON text. If either key
                        // is missing, parsing "" throws and the catch below swallows it, so no
                        // slot changes.
                        JSONObject jo = new JSONObject(response.optString("result"));
                        if (jo instanceof JSONObject) {
                            JSONObject job = new JSONObject(jo.optString("data"));
                            if (job instanceof JSONObject) {
                                String filePath = job.optString("file");
                                uploadedFiles.add(filePath);
                                refreshImages();
                            }
                        }
                    } catch (Exception ep) {
                        ep.printStackTrace();
                    }
                }
            });

        } else {
            showToast("文件不存在");
        }
    }

    @Override
    public void init() {
        postInfo = (PostInfo) getIntent().getSerializableExtra("postInfo");
        // Created before the first refreshImages, which reads its size; the list starts empty on
        // each launch.
        uploadedFiles = new ArrayList<String>();
        refreshImages();
    }

    /**
     * Opens the picker for exactly one compressed image, with the camera allowed; the chosen file
     * comes back through onActivityResult under CHOOSE_REQUEST.
     */
    public void selectImage() {
        PictureSelectionModel model = PictureSelector.create(ReplyActivity.this)
                .openGallery(PictureMimeType.ofImage())
                .maxSelectNum(1)
                .minSelectNum(1)
                .imageSpanCount(4)
                .selectionMode(PictureConfig.SINGLE)
                .previewImage(true)
                .previewVideo(false)
                .enablePreviewAudio(false) // 是否可播放音频
                .isCamera(true)
                .imageFormat(PictureMimeType.JPEG)// 拍照保存图片格式后缀
                .isZoomAnim(true)// 图片列表点击缩放动画效果
                .sizeMultiplier(0.5f)// glide 加载图片大小 0~1之间
                .setOutputCameraPath("/CustomPath")// 自定义拍照保存路径
                .enableCrop(false)// 是否裁剪
                .compress(true)// 是否压缩
                .withAspectRatio(1, 1)

                .freeStyleCropEnabled(true)// 裁剪框是否可拖拽

                .circleDimmedLayer(false)// 是否圆形裁剪
                .showCropFrame(true)// 是否显示裁剪矩形边框
                .showCropGrid(true)// 是否显示裁剪矩形网格
                .openClickSound(false)// 是否开启点击声音
                .minimumCompressSize(100)// 小于100kb的图片不压缩
                .synOrAsy(true)//同步true或异步false 压缩
                .rotateEnabled(false) // 裁剪是否可旋转图片
                .scaleEnabled(true)// 裁剪是否可放大缩小图片
                .isDragFrame(true);// 是否可拖动裁剪框(固定)

        model.forResult(PictureConfig.CHOOSE_REQUEST);
    }
    /**
     * First resets every slot to its empty state, with only slot 1 visible as an add button. Each
     * filled index then shows its image, disables that slot, shows its delete button, and reveals
     * the next slot as an add button. For example, a size of 1 shows the image in slot 1, the add
     * icon in slot 2, and hides slot 3. A size of 3 fills all three slots and leaves no add
     * button.
     */
    private void refreshImages() {
        rllPost1.setVisibility(View.VISIBLE);
        imgPost1.setImageResource(R.mipmap.icon_add_img);
        // A disabled ImageView does not report clicks, so only the one empty add slot can open the
        // picker. Re-enabling every slot here lets a slot that was emptied by a delete act as an
        // add button again.
        imgPost1.setEnabled(true);
        imgPostDel1.setVisibility(View.INVISIBLE);

        rllPost2.setVisibility(View.INVISIBLE);
        imgPost2.setEnabled(true);
        imgPostDel2.setVisibility(View.INVISIBLE);

        rllPost3.setVisibility(View.INVISIBLE);
        imgPost3.setEnabled(true);
        imgPostDel3.setVisibility(View.INVISIBLE);

        if (uploadedFiles.size() > 0) {
            String imageUrl = uploadedFiles.get(0);
            ImageLoader.loadRoundedImage(activity, imageUrl, imgPost1, 5);
            imgPost1.setEnabled(false);
            imgPostDel1.setVisibility(View.VISIBLE);
            rllPost2.setVisibility(View.VISIBLE);
            imgPost2.setImageResource(R.mipmap.icon_add_img);
        }

        if (uploadedFiles.size() > 1) {
            String imageUrl = uploadedFiles.get(1);
            ImageLoader.loadRoundedImage(activity, imageUrl, imgPost2, 5);
            imgPost2.setEnabled(false);
            imgPostDel2.setVisibility(View.VISIBLE);
            rllPost3.setVisibility(View.VISIBLE);
            imgPost3.setImageResource(R.mipmap.icon_add_img);
        }
        if (uploadedFiles.size() > 2) {
            String imageUrl = uploadedFiles.get(2);
            ImageLoader.loadRoundedImage(activity, imageUrl, imgPost3, 5);
            imgPost3.setEnabled(false);
            imgPostDel3.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Checks run in a fixed order: empty text first, then the network. Only after both pass does
     * it build the album string and show the loading indicator.
     */
    public void submitReply() {
        if (edContent.getText().length() == 0) {
            showToast("请先输入内容");
            return;
        }
        if (!DateUtils.isNetworkAvailable(activity)) {
            showToast("请检查您的网络");
            return;
        }
        // Joins the paths with commas and no trailing separator: ["a.jpg","b.jpg"] becomes
        // "a.jpg,b.jpg". With no images, album is sent as an empty string.
        String att = "";
        Iterator<String> it = uploadedFiles.iterator();
        while (it.hasNext()) {
            String val = it.next();
            if (att.length() > 0) {
                att = att + "," + val;
            } else {
                att = val;
            }
        }

        showLoading();
        ParamBuilder paramBuilder=new ParamBuilder();
        paramBuilder.addParam(edContent.getText().toString(),"content",0);
        paramBuilder.addParam(att,"album",0);
        paramBuilder.addParam(postInfo.getId() + "","post_id",10000);
        AsyncHttpClient asyncHttpClient = new AsyncHttpClient();
        // The JWT is sent as the Authorization header only when it is non-empty; otherwise the
        // request goes out without one.
        if (userManager.getUserInfo().getJwt().length() > 0) {
            asyncHttpClient.addHeader("Authorization", userManager.getUserInfo().getJwt());
        }
        asyncHttpClient.post(Api.host() + "/v3/reply/create", paramBuilder.getParams(), new JsonHttpResponseHandler() {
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
                String msg = errorResponse != null ? errorResponse.optString("errmsg") : "";
                showToast(msg);
                // A 401 opens the login screen on top of this one, so the reply text stays in
                // place for a retry after logging in.
                if (statusCode == 401) {
                    startActivity(new Intent(activity, LoginActivity.class));
                }
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                hideLoading();
                DateUtils.logUrl(response.toString());
                showToast("回复成功！");
                Intent intent = new Intent();
                // RESULT_OK tells the calling screen that a reply was created; the empty Intent
                // carries no data.
                setResult(RESULT_OK, intent);
                finish();
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled picker returns a result other than RESULT_OK and is ignored, leaving the
        // slots unchanged.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case PictureConfig.CHOOSE_REQUEST:
                    // 图片选择结果回调
                    List<LocalMedia> selectList = PictureSelector.obtainMultipleResult(data);
                    // 取压缩后的路径上传
                    if (selectList.size() > 0) {
                        // Single selection mode means only the first item matters; its compressed
                        // path exists because selectImage turns compression on.
                        LocalMedia media = selectList.get(0);
                        String path = media.getCompressPath();
                        try {
                            // Any exception thrown while starting the upload is printed and
                            // dropped, so a failed pick leaves uploadedFiles unchanged.
                            uploadImage(path);
                        } catch (Exception ep) {
                            ep.printStackTrace();
                        }
                    }
                    break;
            }
        }
    }

    /**
     * One handler serves all eight bound clickable ids and branches on the id of the clicked view.
     */
    @OnClick({R.id.iv_back, R.id.tv_action, R.id.img_post1, R.id.img_post_del1, R.id.img_post2, R.id.img_post_del2, R.id.img_post3, R.id.img_post_del3})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_action:
                // The reply is sent only from the dialog's confirm callback; cancelling does
                // nothing and keeps the form as it is.
                final AlertDialogHelper alert = new AlertDialogHelper();
                alert.setListener(new AlertListener() {
                    @Override
                    public void onConfirm() {
                        submitReply();
                    }

                    @Override
                    public void onCancel() {

                    }
                });
                alert.showAlert(activity, "提示", "确认回复此帖", "取消", "确定");
                break;
            case R.id.img_post1:
            // Only the current empty slot is enabled, so any of these three ids means "add the
            // next image".
            case R.id.img_post2:
            case R.id.img_post3:
                selectImage();
                break;
            case R.id.img_post_del1:
                // Removing index 0 from [a,b,c] leaves [b,c], and the redraw then shows b in slot
                // 1 and c in slot 2. Each delete button is visible only while its index exists.
                uploadedFiles.remove(0);
                refreshImages();
                break;
            case R.id.img_post_del2:
                uploadedFiles.remove(1);
                refreshImages();
                break;
            case R.id.img_post_del3:
                uploadedFiles.remove(2);
                refreshImages();
                break;
        }
    }
}
