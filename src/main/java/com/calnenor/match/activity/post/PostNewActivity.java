/*
 * Screen for writing and publishing a post. The user picks a region and a section from popups,
 * types a title and content, attaches images in six slots, then confirms. init starts loadRegions,
 * and its success path calls loadSections, so the section popup can exist only after regions have
 * loaded. Each picked image is uploaded first, and the path the server returns is appended to
 * imagePaths; refreshImageViews redraws all six slots from that list. publishPost joins those
 * paths with commas, posts them with the form fields, and on success returns RESULT_OK and
 * finishes.
 */
package com.calnenor.match.activity.post;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.calnenor.match.R;
import com.calnenor.match.base.BaseActivity;
import com.calnenor.match.activity.login.LoginActivity;
import com.calnenor.match.common.DateUtils;
import com.calnenor.match.common.ImageLoader;
import com.calnenor.match.dialog.AlertDialogHelper;
import com.calnenor.match.dialog.AlertListener;
import com.calnenor.match.mode.CodedItem;
import com.calnenor.match.mode.StatsItem;
import com.calnenor.match.request.Api;
import com.calnenor.match.request.ParamBuilder;
import com.calnenor.match.widget.RegionPopup;
import com.calnenor.match.widget.SectionPopup;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;

import cz.msebera.android.httpclient.Header;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class PostNewActivity extends BaseActivity {
    @BindView(R.id.ed_title)
    EditText edTitle;
    @BindView(R.id.ed_content)
    EditText edContent;
    @BindView(R.id.img_post1)
    ImageView imgPost1;
    @BindView(R.id.img_post_del1)
    ImageView imgPostDel1;
    /**
     * Container for the first image slot. Each of the six slots has a container, a picture that
     * also acts as the add button, and a delete icon.
     */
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
    @BindView(R.id.img_post4)
    ImageView imgPost4;
    @BindView(R.id.img_post_del4)
    ImageView imgPostDel4;
    @BindView(R.id.rll_post4)
    RelativeLayout rllPost4;
    @BindView(R.id.img_post5)
    ImageView imgPost5;
    @BindView(R.id.img_post_del5)
    ImageView imgPostDel5;
    @BindView(R.id.rll_post5)
    RelativeLayout rllPost5;
    @BindView(R.id.img_post6)
    ImageView imgPost6;
    @BindView(R.id.img_post_del6)
    ImageView imgPostDel6;
    @BindView(R.id.rll_post6)
    RelativeLayout rllPost6;
    @BindView(R.id.lll_top_post)
    LinearLayout lllTopPost;
    /**
     * Row that holds slots four to six; refreshImageViews keeps it GONE until at least three
     * images are attached.
     */
    @BindView(R.id.lll_bottom_post)
    LinearLayout lllBottomPost;


    @Override
    public int getLayoutId() {
        return R.layout.activity_post_new;
    }

    @BindView(R.id.tv_region)
    TextView tvRegion;

    @BindView(R.id.tv_section)
    TextView tvSection;

    /**
     * Code of the chosen region; 0 means nothing is chosen yet, and publishPost refuses to send in
     * that state, so a region whose code is 0 could never be posted.
     */
    private int regionId = 0;
    /**
     * Filled by loadRegions; popup positions index straight into this list.
     */
    private List<CodedItem> regions;
    /**
     * Built only when the region load succeeds and null before that, so taps on the region row do
     * nothing until then.
     */
    private RegionPopup regionPicker;

    /**
     * Id of the chosen section, with 0 meaning none; the same rule as regionId applies in
     * publishPost.
     */
    private int sectionId = 0;
    private List<StatsItem> sections;
    private SectionPopup sectionPicker;

    /**
     * Server paths of uploaded images in display order: index i is drawn in slot i+1 and is what
     * that slot's delete icon removes.
     */
    private List<String> imagePaths;

    // 按已上传的图片数量刷新六个图片位
    private void refreshImageViews() {
        // Every slot is reset first. Slot 1 becomes a visible add button, slots 2–6 are hidden,
        // the bottom row is gone, every picture is clickable and every delete icon is hidden. The
        // checks below then rebuild only as much as the list needs.
        rllPost1.setVisibility(View.VISIBLE);
        imgPost1.setImageResource(R.mipmap.icon_add_img);
        imgPost1.setEnabled(true);
        imgPostDel1.setVisibility(View.INVISIBLE);

        // INVISIBLE, not GONE, keeps a hidden slot's space, so visible slots in the same row keep
        // their positions.
        rllPost2.setVisibility(View.INVISIBLE);
        imgPost2.setEnabled(true);
        imgPostDel2.setVisibility(View.INVISIBLE);

        rllPost3.setVisibility(View.INVISIBLE);
        imgPost3.setEnabled(true);
        imgPostDel3.setVisibility(View.INVISIBLE);

        lllBottomPost.setVisibility(View.GONE);

        rllPost4.setVisibility(View.INVISIBLE);
        imgPost4.setEnabled(true);
        imgPostDel4.setVisibility(View.INVISIBLE);

        rllPost5.setVisibility(View.INVISIBLE);
        imgPost5.setEnabled(true);
        imgPostDel5.setVisibility(View.INVISIBLE);

        rllPost6.setVisibility(View.INVISIBLE);
        imgPost6.setEnabled(true);
        imgPostDel6.setVisibility(View.INVISIBLE);

        // Each filled index draws its image, disables the picture so a tap no longer opens the
        // picker, shows the delete icon and reveals the next slot as an add button. Example: with
        // two paths, slots 1–2 show images, slot 3 shows the add icon, and slots 4–6 and the
        // bottom row stay hidden.
        if (imagePaths.size() > 0) {
            String imgUrl = imagePaths.get(0);
            ImageLoader.loadRoundedImage(activity, imgUrl, imgPost1, 5);
            imgPost1.setEnabled(false);
            imgPostDel1.setVisibility(View.VISIBLE);

            rllPost2.setVisibility(View.VISIBLE);
            imgPost2.setImageResource(R.mipmap.icon_add_img);
        }

        if (imagePaths.size() > 1) {
            String imgUrl = imagePaths.get(1);
            ImageLoader.loadRoundedImage(activity, imgUrl, imgPost2, 5);
            imgPost2.setEnabled(false);
            imgPostDel2.setVisibility(View.VISIBLE);

            rllPost3.setVisibility(View.VISIBLE);
            imgPost3.setImageResource(R.mipmap.icon_add_img);
        }

        // The third image also reveals the bottom row, because the fourth slot sits in it.
        if (imagePaths.size() > 2) {
            String imgUrl = imagePaths.get(2);
            ImageLoader.loadRoundedImage(activity, imgUrl, imgPost3, 5);
            imgPost3.setEnabled(false);
            imgPostDel3.setVisibility(View.VISIBLE);

            lllBottomPost.setVisibility(View.VISIBLE);

            rllPost4.setVisibility(View.VISIBLE);
            imgPost4.setImageResource(R.mipmap.icon_add_img);
        }

        if (imagePaths.size() > 3) {
            String imgUrl = imagePaths.get(3);
            ImageLoader.loadRoundedImage(activity, imgUrl, imgPost4, 5);
            imgPost4.setEnabled(false);
            imgPostDel4.setVisibility(View.VISIBLE);

            rllPost5.setVisibility(View.VISIBLE);
            imgPost5.setImageResource(R.mipmap.icon_add_img);
        }

        if (imagePaths.size() > 4) {
            String imgUrl = imagePaths.get(4);
            ImageLoader.loadRoundedImage(activity, imgUrl, imgPost5, 5);
            imgPost5.setEnabled(false);
            imgPostDel5.setVisibility(View.VISIBLE);

            rllPost6.setVisibility(View.VISIBLE);
            imgPost6.setImageResource(R.mipmap.icon_add_img);
        }

        // The sixth image has no next slot, so with six attached no add button is left and no more
        // images can be picked.
        if (imagePaths.size() > 5) {
            String imgUrl = imagePaths.get(5);
            ImageLoader.loadRoundedImage(activity, imgUrl, imgPost6, 5);
            imgPost6.setEnabled(false);
            imgPostDel6.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void init() {
        // All three lists must exist before refreshImageViews runs and before the network
        // callbacks append to them.
        regions = new ArrayList<>();
        sections = new ArrayList<>();
        imagePaths = new ArrayList<>();
        // Starts the chain from the region load to the section load; both popups stay null until
        // their own load succeeds.
        loadRegions();

        // With an empty list this leaves only slot 1 visible, as an add button.
        refreshImageViews();
    }

    /**
     * Opens the picker for a single image from the gallery or the camera, with compression on and
     * cropping off. The chosen file comes back in onActivityResult under CHOOSE_REQUEST.
     */
    public void selectImage() {
        PictureSelector.create(this)
                .openGallery(PictureMimeType.ofImage())// 只选图片
                .maxSelectNum(1)// 最大图片选择数量
                .minSelectNum(1)// 最小选择数量
                .imageSpanCount(4)// 每行显示个数
                .selectionMode(PictureConfig.SINGLE)// 单选
                .previewImage(true)// 是否可预览图片
                .previewVideo(false)// 是否可预览视频
                .enablePreviewAudio(false) // 是否可播放音频
                .isCamera(true)// 是否显示拍照按钮
                .imageFormat(PictureMimeType.JPEG)// 拍照保存图片格式后缀
                .isZoomAnim(true)// 图片列表点击 缩放效果
                .sizeMultiplier(0.5f)// glide 加载图片大小 0~1之间
                .setOutputCameraPath("/CustomPath")// 自定义拍照保存路径
                .enableCrop(false)// 是否裁剪
                .compress(true)// 是否压缩
                .withAspectRatio(1, 1)// 裁剪比例
                .freeStyleCropEnabled(true)// 裁剪框是否可拖拽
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

    public void loadRegions() {
        // Without a network connection it returns after a toast. Then neither popup is ever built,
        // since loadSections is only started from this request's success path.
        if (!DateUtils.isNetworkAvailable(activity)) {
            showToast("请检查您的网络");
            return;
        }

        // Every callback below calls hideLoading, so this indicator is cleared on success and on
        // both kinds of failure.
        showLoading();
        ParamBuilder builder = new ParamBuilder();
        builder.addParam("3", "type", 0);
        builder.addParam("3502", "parent", 10000);

        AsyncHttpClient client = new AsyncHttpClient();
        client.get(Api.host() + "/v3/common/location", builder.getParams(), new JsonHttpResponseHandler() {
            // Loopj calls this variant when the error body is not JSON; the raw text is shown as
            // the toast.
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

                // errorResponse is null when the failure carried no JSON body, and the toast then
                // shows an empty message.
                final String message = errorResponse != null ? errorResponse.optString("errmsg") : "";
                showToast(message);

                // check if need login when 401
                if (statusCode == 401) {
                    // Opens login on 401. This screen is not finished here, so it stays
                    // underneath.
                    Intent intentToPage = new Intent(activity, LoginActivity.class);
                    startActivity(intentToPage);
                }
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                DateUtils.logUrl(response.toString());

                hideLoading();

                try {
                    // Expects a response shaped {result:{data:[...]}}, with each level parsed
                    // again from its string form. If a level is missing, optString gives an empty
                    // string, the constructor throws, and the catch below leaves regions empty and
                    // regionPicker null.
                    JSONObject resultObject = new JSONObject(response.optString("result"));
                    if (resultObject instanceof JSONObject) {
                        JSONArray result = new JSONArray(resultObject.optString("data"));

                        if (result instanceof JSONArray) {
                            List<CodedItem> items = new ArrayList<>();
                            for (int i = 0; i < result.length(); i++) {
                                JSONObject jsonObject = new JSONObject(result.optString(i));
                                if (jsonObject instanceof JSONObject) {
                                    CodedItem item = new CodedItem();
                                    item.loadFromJson(jsonObject);

                                    items.add(item);
                                }
                            }
                            // Appends rather than replaces; in the code shown only init starts
                            // this load.
                            regions.addAll(items);

                            // The listener reads regions by position, so the popup must be built
                            // over this same list object.
                            regionPicker = new RegionPopup(activity, regions, new RegionPopup.OnSelectListener() {
                                @Override
                                public void onSelect(int position) {
                                    // Keeps the item's code rather than its position; publishPost
                                    // sends that code as the code parameter.
                                    regionId = regions.get(position).getCode();
                                    tvRegion.setText(regions.get(position).getName());

                                    regionPicker.dismiss();
                                }
                            });

                            // Sections load only after regions succeed, so a failed region load
                            // also leaves the section popup null.
                            loadSections();
                        }
                    }
                } catch (Exception exception) {
                    exception.printStackTrace();
                }
            }
        });
    }

    /**
     * Same request, error handling and parsing as loadRegions, but against the section list; it
     * builds the section popup and starts nothing after it.
     */
    public void loadSections() {
        if (!DateUtils.isNetworkAvailable(activity)) {
            showToast("请检查您的网络");
            return;
        }

        showLoading();
        ParamBuilder builder = new ParamBuilder();
        builder.addParam("1", "page", 0);
        builder.addParam("20", "page_size", 10000);

        AsyncHttpClient client = new AsyncHttpClient();
        client.get(Api.host() + "/v3/section/list", builder.getParams(), new JsonHttpResponseHandler() {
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

                final String message = errorResponse != null ? errorResponse.optString("errmsg") : "";
                showToast(message);

                // check if need login when 401
                if (statusCode == 401) {
                    Intent intentToPage = new Intent(activity, LoginActivity.class);
                    startActivity(intentToPage);
                }
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                DateUtils.logUrl(response.toString());

                hideLoading();

                try {
                    // Same {result:{data:[...]}} shape. Any parse error is caught below and leaves
                    // sections empty and sectionPicker null.
                    JSONObject resultObject = new JSONObject(response.optString("result"));
                    if (resultObject instanceof JSONObject) {
                        JSONArray result = new JSONArray(resultObject.optString("data"));

                        if (result instanceof JSONArray) {
                            List<StatsItem> items = new ArrayList<>();
                            for (int i = 0; i < result.length(); i++) {
                                JSONObject jsonObject = new JSONObject(result.optString(i));
                                if (jsonObject instanceof JSONObject) {
                                    StatsItem item = new StatsItem();
                                    item.loadFromJson(jsonObject);

                                    items.add(item);
                                }
                            }
                            sections.addAll(items);

                            sectionPicker = new SectionPopup(activity, sections, new SectionPopup.OnSelectListener() {
                                @Override
                                public void onSelect(int position) {
                                    // Sections are identified by getId, while regions use getCode.
                                    sectionId = sections.get(position).getId();
                                    tvSection.setText(sections.get(position).getName());

                                    sectionPicker.dismiss();
                                }
                            });
                        }
                    }
                } catch (Exception exception) {
                    exception.printStackTrace();
                }
            }
        });
    }

    public void publishPost() {
        // The checks run in a fixed order: region, section, title, content, then network. Only the
        // first failing check shows its toast, and nothing is sent.
        if (regionId == 0) {
            showToast("请先选择所属区域");
            return;
        } else if (sectionId == 0) {
            showToast("请先选择所属板块");
            return;
        } else if (edTitle.getText().length() == 0) {
            showToast("请先输入标题");
            return;
        } else if (edContent.getText().length() == 0) {
            showToast("请先输入内容");
            return;
        } else if (!DateUtils.isNetworkAvailable(activity)) {
            showToast("请检查您的网络");
            return;
        }

        // Joins the paths with commas in slot order, so [a, b, c] becomes "a,b,c". With no images,
        // album is sent as an empty string.
        String imgStr = "";
        for (String item : imagePaths) {
            if (imgStr.length() > 0) {
                imgStr = imgStr + "," + item;
            } else {
                imgStr = item;
            }
        }

        showLoading();
        ParamBuilder builder = new ParamBuilder();
        builder.addParam(edTitle.getText().toString(), "title", 0);
        builder.addParam(edContent.getText().toString(), "content", 0);
        // Both ids are sent as strings; for the region this is its code.
        builder.addParam(regionId + "", "code", 0);
        builder.addParam(imgStr, "album", 0);
        builder.addParam(sectionId + "", "section_id", 10000);

        AsyncHttpClient client = new AsyncHttpClient();
        // The Authorization header is added only when the stored JWT is not empty; otherwise the
        // request goes out without it.
        if (userManager.getUserInfo().getJwt().length() > 0) {
            client.addHeader("Authorization", userManager.getUserInfo().getJwt());
        }
        // On success the caller receives RESULT_OK with an empty Intent and this screen closes. On
        // failure the screen stays open with the entered text kept.
        client.post(Api.host() + "/v3/post/create", builder.getParams(), new JsonHttpResponseHandler() {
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

                final String message = errorResponse != null ? errorResponse.optString("errmsg") : "";
                showToast(message);

                // check if need login when 401
                if (statusCode == 401) {
                    Intent intentToPage = new Intent(activity, LoginActivity.class);
                    startActivity(intentToPage);
                }
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);

                hideLoading();
                DateUtils.logUrl(response.toString());

                showToast("发布成功！");
                Intent it = new Intent();
                setResult(RESULT_OK, it);
                finish();
            }
        });
    }

    /**
     * Uploads one picked file. On success it appends the path returned by the server and redraws
     * the slots, so only server paths ever reach imagePaths, never local ones.
     */
    public void uploadImage(String imagePath) throws FileNotFoundException {
        File imageFile = new File(imagePath);
        // A missing or zero-byte file is turned away before any request is made.
        if (!imageFile.exists() || imageFile.length() <= 0) {
            showToast("文件不存在");
            return;
        }

        if (!DateUtils.isNetworkAvailable(activity)) {
            showToast("请检查您的网络");
            return;
        }

        showLoading();
        ParamBuilder builder = new ParamBuilder();
        builder.addParam("post", "type", 10000);
        // type is put directly on the params as "post" next to the file part. Adding a File to
        // Loopj request params makes the request multipart, and that put can throw
        // FileNotFoundException, which explains the throws clause.
        builder.getParams().put("type", "post");
        builder.getParams().put("file", imageFile);

        AsyncHttpClient client = new AsyncHttpClient();
        client.post(Api.host() + "/common/common/upload", builder.getParams(), new JsonHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                super.onFailure(statusCode, headers, responseString, throwable);

                hideLoading();
                showToast(responseString);
            }

            // Unlike the other requests on this screen, a 401 here does not open login.
            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);

                hideLoading();

                final String message = errorResponse != null ? errorResponse.optString("errmsg") : "";
                showToast(message);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);

                hideLoading();
                DateUtils.logUrl(response.toString());

                try {
                    JSONObject resultObject = new JSONObject(response.optString("result"));
                    if (resultObject instanceof JSONObject) {
                        // Here data is a single object, not an array, and its file field holds the
                        // stored path. If that field is missing, optString adds an empty string as
                        // an image.
                        JSONObject result = new JSONObject(resultObject.optString("data"));

                        if (result instanceof JSONObject) {
                            String imageStr = result.optString("file");
                            // Appending at the end makes the new image fill the first empty slot
                            // after the current ones.
                            imagePaths.add(imageStr);
                            refreshImageViews();
                        }
                    }
                } catch (Exception exception) {
                    exception.printStackTrace();
                }
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case PictureConfig.CHOOSE_REQUEST:
                // 图片选择结果回调
                if (resultCode == RESULT_OK) {
                    List<LocalMedia> selectList = PictureSelector.obtainMultipleResult(data);
                    if (selectList.size() > 0) {
                        // Single-select mode returns at most one item. Its compressed path is
                        // uploaded, which relies on compress(true) in selectImage. An exception
                        // thrown by uploadImage is caught and printed, and the slots stay as they
                        // were.
                        LocalMedia media = selectList.get(0);

                        try {
                            uploadImage(media.getCompressPath());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
                break;
        }
    }

    @OnClick({R.id.iv_back, R.id.tv_action, R.id.rly_region, R.id.rly_section, R.id.img_post1, R.id.img_post_del1, R.id.img_post2, R.id.img_post_del2, R.id.img_post3, R.id.img_post_del3, R.id.img_post4, R.id.img_post_del4, R.id.img_post5, R.id.img_post_del5, R.id.img_post6, R.id.img_post_del6})
    public void onViewClicked(View view) {
        // One handler serves every bound view and dispatches on the view id.
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_action:
                // Publishing goes through a confirm dialog. Only onConfirm calls publishPost;
                // cancel does nothing and keeps the form.
                AlertDialogHelper alertHelper = new AlertDialogHelper();
                alertHelper.setListener(new AlertListener() {
                    @Override
                    public void onConfirm() {
                        publishPost();
                    }

                    @Override
                    public void onCancel() {

                    }
                });
                alertHelper.showAlert(activity, "提示", "确认发布此帖", "取消", "确定");
                break;

            case R.id.rly_region:
                // The popup is null until its load succeeds, so taps made before then are ignored.
                if (regionPicker != null) {
                    regionPicker.show(view);
                }
                break;
            case R.id.rly_section:
                if (sectionPicker != null) {
                    sectionPicker.show(view);
                }
                break;

            // Any slot's picture opens the picker. refreshImageViews disables pictures in filled
            // slots, so only the visible add slot responds.
            case R.id.img_post1:
            case R.id.img_post2:
            case R.id.img_post3:
            case R.id.img_post4:
            case R.id.img_post5:
            case R.id.img_post6:
                selectImage();
                break;
            // Delete icon N removes index N-1, and later images move down one index, so the redraw
            // shows them one slot earlier. Example: deleting slot 2 of [a, b, c] leaves [a, c] in
            // slots 1–2, with slot 3 as the add button. Each icon is visible only when its index
            // exists.
            case R.id.img_post_del1:
                imagePaths.remove(0);
                refreshImageViews();
                break;
            case R.id.img_post_del2:
                imagePaths.remove(1);
                refreshImageViews();
                break;
            case R.id.img_post_del3:
                imagePaths.remove(2);
                refreshImageViews();
                break;
            case R.id.img_post_del4:
                imagePaths.remove(3);
                refreshImageViews();
                break;
            case R.id.img_post_del5:
                imagePaths.remove(4);
                refreshImageViews();
                break;
            case R.id.img_post_del6:
                imagePaths.remove(5);
                refreshImageViews();
                break;
        }
    }
}
