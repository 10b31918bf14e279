/*
 * Builds a new auction listing from text fields, a deadline and up to six images, then posts it to
 * the server. Each image chosen in the gallery is uploaded right away. The server path from that
 * upload is appended to imagePaths, and refreshImageViews redraws the six slots from that list.
 * The deadline is set in two steps: the date dialog stores selectedDate and opens the time dialog,
 * which writes deadline. The submit button asks for confirmation, then submitProduct validates the
 * fields and sends them along with the comma-joined image paths and the category id from the
 * launch intent. On success the screen returns RESULT_OK and closes.
 */
package com.calnenor.match.activity.product;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Intent;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TimePicker;

import butterknife.BindView;
import butterknife.OnClick;

import com.calnenor.match.R;
import com.calnenor.match.activity.login.LoginActivity;
import com.calnenor.match.base.BaseActivity;
import com.calnenor.match.common.DateUtils;
import com.calnenor.match.common.ImageLoader;
import com.calnenor.match.dialog.AlertDialogHelper;
import com.calnenor.match.dialog.AlertListener;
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
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.json.JSONObject;

public class ProductNewActivity extends BaseActivity {


    @BindView(R.id.ed_title)
    EditText edTitle;
    @BindView(R.id.ed_num)
    EditText edNum;
    @BindView(R.id.ed_auction)
    EditText edAuction;
    @BindView(R.id.ed_bid)
    EditText edBid;
    @BindView(R.id.ed_content)
    EditText edContent;
    @BindView(R.id.tv_deadline)
    TextView tvDeadline;
    /**
     * Each slot N has three views: rllLaunchN is its container, imgLaunchN shows the picture or
     * the add icon, and imgLaunchDelN is the delete icon for a filled slot.
     */
    @BindView(R.id.img_launch1)
    ImageView imgLaunch1;
    @BindView(R.id.img_launch2)
    ImageView imgLaunch2;
    @BindView(R.id.img_launch3)
    ImageView imgLaunch3;
    @BindView(R.id.img_launch4)
    ImageView imgLaunch4;
    @BindView(R.id.img_launch5)
    ImageView imgLaunch5;
    @BindView(R.id.img_launch6)
    ImageView imgLaunch6;
    @BindView(R.id.img_launch_del1)
    ImageView imgLaunchDel1;
    @BindView(R.id.img_launch_del2)
    ImageView imgLaunchDel2;
    @BindView(R.id.img_launch_del3)
    ImageView imgLaunchDel3;
    @BindView(R.id.img_launch_del4)
    ImageView imgLaunchDel4;
    @BindView(R.id.img_launch_del5)
    ImageView imgLaunchDel5;
    @BindView(R.id.img_launch_del6)
    ImageView imgLaunchDel6;
    @BindView(R.id.rll_launch1)
    RelativeLayout rllLaunch1;
    @BindView(R.id.rll_launch2)
    RelativeLayout rllLaunch2;
    @BindView(R.id.rll_launch3)
    RelativeLayout rllLaunch3;
    @BindView(R.id.rll_launch4)
    RelativeLayout rllLaunch4;
    @BindView(R.id.rll_launch5)
    RelativeLayout rllLaunch5;
    @BindView(R.id.rll_launch6)
    RelativeLayout rllLaunch6;
    /**
     * lllBottomLaunch is hidden until three images exist, and is shown together with slot 4.
     */
    @BindView(R.id.lll_top_launch)
    LinearLayout lllTopLaunch;
    @BindView(R.id.lll_bottom_launch)
    LinearLayout lllBottomLaunch;


    /**
     * Server file paths in slot order, where index i drives slot i+1; it is null until init runs,
     * and every other method here reads or changes it.
     */
    private List<String> imagePaths;
    /**
     * Read from the "cid" intent extra (0 when absent) and sent as the "category" field.
     */
    private int categoryId = 0;

    @Override
    public int getLayoutId() {
        return R.layout.activity_product_new;
    }

    /**
     * Uploads one local file, and only if it exists, is non-empty and a network is available. The
     * file is sent as multipart data alongside "type"="product". Putting a File into the request
     * params can throw FileNotFoundException, which this method passes to its caller. The slot
     * list changes only after the server replies with a path.
     */
    public void uploadImage(String path) throws FileNotFoundException {

        File file = new File(path);

        if (file.exists() && file.length() > 0) {

            if (!DateUtils.isNetworkAvailable(activity)) {
                showToast("请检查您的网络");
                return;
            }

            showLoading();

            ParamBuilder params = new ParamBuilder();
            params.addParam("product", "type", 10000);
            params.getParams().put("type", "product");
            params.getParams().put("file", file);
            // Every callback calls hideLoading so the indicator from showLoading is always
            // cleared. The first onFailure handles a plain-text error body; the second handles a
            // JSON or missing body, where errmsg falls back to an empty string.
            new AsyncHttpClient().post(Api.host() + "/common/common/upload", params.getParams(), new JsonHttpResponseHandler() {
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
                }


                @Override
                public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                    super.onSuccess(statusCode, headers, response);
                    hideLoading();
                    DateUtils.logUrl(response.toString());

                    try {

                        // Expected shape is result -> data -> file. Both "result" and "data" are
                        // read as strings and parsed again, so nested objects and JSON-encoded
                        // text both work. Any parse error ends in the catch, which leaves
                        // imagePaths unchanged.
                        JSONObject jsonObject = new JSONObject(response.optString("result"));
                        if (jsonObject instanceof JSONObject) {
                            JSONObject data = new JSONObject(jsonObject.optString("data"));
                            if (data instanceof JSONObject) {
                                String filePath = data.optString("file");
                                imagePaths.add(filePath);
                                // Redraw so the new image takes the next free slot and the
                                // following slot becomes the add button.
                                refreshImageViews();
                            }
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            });

        } else {
            // Reached for a missing or zero-length file; no request is sent.
            showToast("文件不存在");
        }

    }

    @Override
    public void init() {
        categoryId = getIntent().getIntExtra("cid", 0);
        // Must be created before the refreshImageViews call below, which reads its size.
        imagePaths = new ArrayList<>();

        refreshImageViews();
    }

    /**
     * First resets all six slots to the empty state: slot 1 shows the add icon, the others are
     * invisible and the bottom row is gone. Then, for each stored path, it loads the image into
     * its slot, disables that image so taps no longer open the picker, shows the delete icon and
     * turns the next slot into the add button. Example with 4 paths: slots 1 to 4 show images,
     * slot 5 is the add button, slot 6 stays invisible and the bottom row is visible.
     */
    private void refreshImageViews() {
        rllLaunch1.setVisibility(View.VISIBLE);
        imgLaunch1.setImageResource(R.mipmap.icon_add_img);
        // Re-enabling here matters because an earlier redraw may have disabled this slot while it
        // held an image that has since been deleted.
        imgLaunch1.setEnabled(true);
        imgLaunchDel1.setVisibility(View.INVISIBLE);

        rllLaunch2.setVisibility(View.INVISIBLE);
        imgLaunch2.setEnabled(true);
        imgLaunchDel2.setVisibility(View.INVISIBLE);

        rllLaunch3.setVisibility(View.INVISIBLE);
        imgLaunch3.setEnabled(true);
        imgLaunchDel3.setVisibility(View.INVISIBLE);

        lllBottomLaunch.setVisibility(View.GONE);
        rllLaunch4.setVisibility(View.INVISIBLE);
        imgLaunch4.setEnabled(true);
        imgLaunchDel4.setVisibility(View.INVISIBLE);

        rllLaunch5.setVisibility(View.INVISIBLE);
        imgLaunch5.setEnabled(true);
        imgLaunchDel5.setVisibility(View.INVISIBLE);

        rllLaunch6.setVisibility(View.INVISIBLE);
        imgLaunch6.setEnabled(true);
        imgLaunchDel6.setVisibility(View.INVISIBLE);

        if (imagePaths.size() > 0) {
            String imagePath = imagePaths.get(0);
            ImageLoader.loadRoundedImage(activity, imagePath, imgLaunch1, 5);
            imgLaunch1.setEnabled(false);
            imgLaunchDel1.setVisibility(View.VISIBLE);
            rllLaunch2.setVisibility(View.VISIBLE);
            imgLaunch2.setImageResource(R.mipmap.icon_add_img);
        }

        if (imagePaths.size() > 1) {
            String imagePath = imagePaths.get(1);
            ImageLoader.loadRoundedImage(activity, imagePath, imgLaunch2, 5);
            imgLaunch2.setEnabled(false);
            imgLaunchDel2.setVisibility(View.VISIBLE);
            rllLaunch3.setVisibility(View.VISIBLE);
            imgLaunch3.setImageResource(R.mipmap.icon_add_img);
        }

        // A third image makes slot 4 the add button, so the bottom row is revealed here as well.
        if (imagePaths.size() > 2) {
            String imagePath = imagePaths.get(2);
            ImageLoader.loadRoundedImage(activity, imagePath, imgLaunch3, 5);
            imgLaunch3.setEnabled(false);
            imgLaunchDel3.setVisibility(View.VISIBLE);
            lllBottomLaunch.setVisibility(View.VISIBLE);
            rllLaunch4.setVisibility(View.VISIBLE);
            imgLaunch4.setImageResource(R.mipmap.icon_add_img);
        }

        if (imagePaths.size() > 3) {
            String imagePath = imagePaths.get(3);
            ImageLoader.loadRoundedImage(activity, imagePath, imgLaunch4, 5);
            imgLaunch4.setEnabled(false);
            imgLaunchDel4.setVisibility(View.VISIBLE);
            rllLaunch5.setVisibility(View.VISIBLE);
            imgLaunch5.setImageResource(R.mipmap.icon_add_img);
        }

        if (imagePaths.size() > 4) {
            String imagePath = imagePaths.get(4);
            ImageLoader.loadRoundedImage(activity, imagePath, imgLaunch5, 5);
            imgLaunch5.setEnabled(false);
            imgLaunchDel5.setVisibility(View.VISIBLE);
            rllLaunch6.setVisibility(View.VISIBLE);
            imgLaunch6.setImageResource(R.mipmap.icon_add_img);
        }

        // The last slot reveals no further add button, so once six images are present nothing more
        // can be added.
        if (imagePaths.size() > 5) {
            String imagePath = imagePaths.get(5);
            ImageLoader.loadRoundedImage(activity, imagePath, imgLaunch6, 5);
            imgLaunch6.setEnabled(false);
            imgLaunchDel6.setVisibility(View.VISIBLE);
        }

    }


    /**
     * selectedDate carries the "yyyy-MM-dd" part from the date dialog to the time dialog. deadline
     * stays empty until both are chosen, and submitProduct checks it.
     */
    private String selectedDate = "";
    private String deadline = "";

    /**
     * The dialog opens one day after the current moment, and the same instant is set as the
     * minimum, so today and earlier days cannot be picked.
     */
    private void showDatePicker() {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DATE, 1);
        Date minDate = c.getTime();

        DatePickerDialog datePickerDialog = new DatePickerDialog(activity, R.style.MyDatePickerDialogTheme, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker datePicker, int year, int month, int day) {
                // DatePicker months are 0-based, so a month index of 2 becomes 3 and is then
                // padded to "03"; a day of 7 becomes "07".
                month += 1;
                String m = "" + month;
                if (month < 10) m = "0" + month;
                String d = "" + day;
                if (day < 10) d = "0" + day;

                selectedDate = year + "-" + m + "-" + d;

                // If the time dialog is then cancelled, selectedDate has already changed but
                // deadline and the shown text keep their previous value.
                showTimePicker();
            }
        }, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DATE));

        datePickerDialog.getDatePicker().setMinDate(minDate.getTime());
        datePickerDialog.show();
    }

    /**
     * Opens at 00:00 in 24-hour mode; for example, hour 9 and minute 5 give " 09:05:00" after the
     * date, with seconds fixed at zero.
     */
    private void showTimePicker() {
        TimePickerDialog timePickerDialog = new TimePickerDialog(activity, R.style.MyDatePickerDialogTheme, new TimePickerDialog.OnTimeSetListener() {
            @Override
            public void onTimeSet(TimePicker timePicker, int hour, int minute) {
                String h = "" + hour;
                if (hour < 10) h = "0" + hour;
                String m = "" + minute;
                if (minute < 10) m = "0" + minute;


                deadline = selectedDate + " " + h + ":" + m + ":00";
                tvDeadline.setText(deadline);
            }
        }, 0, 0, true);
        timePickerDialog.show();
    }


    /**
     * Image taps only arrive from enabled slots, which by refreshImageViews are the add buttons. A
     * delete icon is visible only on a filled slot, so the index it removes exists. Removing an
     * entry shifts the later paths down one place. For example, with three images, deleting slot 2
     * removes index 1, the former third image moves to slot 2 and slot 3 becomes the add button.
     */
    @OnClick({R.id.iv_back, R.id.tv_deadline, R.id.img_launch1, R.id.img_launch2, R.id.img_launch3, R.id.img_launch4, R.id.img_launch5, R.id.img_launch6, R.id.img_launch_del1, R.id.img_launch_del2, R.id.img_launch_del3, R.id.img_launch_del4, R.id.img_launch_del5, R.id.img_launch_del6, R.id.tv_action})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_deadline:
                showDatePicker();
                break;
            case R.id.img_launch1:
            case R.id.img_launch2:
            case R.id.img_launch3:
            case R.id.img_launch4:
            case R.id.img_launch5:
            case R.id.img_launch6:
                selectImage();
                break;

            case R.id.img_launch_del1:
                imagePaths.remove(0);
                refreshImageViews();
                break;
            case R.id.img_launch_del2:
                imagePaths.remove(1);
                refreshImageViews();
                break;
            case R.id.img_launch_del3:
                imagePaths.remove(2);
                refreshImageViews();
                break;
            case R.id.img_launch_del4:
                imagePaths.remove(3);
                refreshImageViews();
                break;
            case R.id.img_launch_del5:
                imagePaths.remove(4);
                refreshImageViews();
                break;
            case R.id.img_launch_del6:
                imagePaths.remove(5);
                refreshImageViews();
                break;
            case R.id.tv_action:

                // Submission happens only on confirm; cancel just closes the dialog and keeps all
                // input.
                AlertDialogHelper alertHelper = new AlertDialogHelper();
                alertHelper.setListener(new AlertListener() {
                    @Override
                    public void onCancel() {

                    }

                    @Override
                    public void onConfirm() {
                        submitProduct();
                    }
                });
                alertHelper.showAlert(activity, "提示", "确认发布此竞拍商品", "取消", "确定");

                break;
        }
    }

    /**
     * Opens the gallery for exactly one image, with camera capture and compression enabled; the
     * result comes back through onActivityResult with CHOOSE_REQUEST.
     */
    public void selectImage() {
        PictureSelector.create(ProductNewActivity.this)
                .openGallery(PictureMimeType.ofImage())
                .maxSelectNum(1)
                .minSelectNum(1)
                .imageSpanCount(4)// 每行显示个数
                .selectionMode(PictureConfig.SINGLE)// 多选 or 单选
                .previewImage(true)// 是否可预览图片
                .previewVideo(false)// 是否可预览视频
                .enablePreviewAudio(false)  //是否可播放音频
                .isCamera(true)// 是否显示拍照按钮
                .imageFormat(PictureMimeType.JPEG)// 拍照保存图片格式后缀,默认jpeg
                .isZoomAnim(true)// 图片列表点击 缩放效果 默认true
                .setOutputCameraPath("/CustomPath")// 自定义拍照保存路径,可不填
                .sizeMultiplier(0.5f)// glide 加载图片大小 0~1之间 如设置 .glideOverride()无效
                .enableCrop(false)// 是否裁剪
                .compress(true)// 是否压缩
                .withAspectRatio(1, 1)// 裁剪比例 如16:9 3:2 3:4 1:1 可自定义
                .freeStyleCropEnabled(true)// 裁剪框是否可拖拽
                .circleDimmedLayer(false)// 是否圆形裁剪
                .showCropFrame(true)// 是否显示裁剪矩形边框 圆形裁剪时建议设为false
                .showCropGrid(true)// 是否显示裁剪矩形网格 圆形裁剪时建议设为false
                .openClickSound(false)// 是否开启点击声音
                .minimumCompressSize(100)// 小于100kb的图片不压缩
                .synOrAsy(true)//同步true或异步false 压缩 默认同步
                .rotateEnabled(false) // 裁剪是否可旋转图片
                .scaleEnabled(true)// 裁剪是否可放大缩小图片
                .isDragFrame(true)// 是否可拖动裁剪框(固定)
                .forResult(PictureConfig.CHOOSE_REQUEST);//结果回调onActivityResult code
    }

    /**
     * Checks run in this order: title, quantity, starting price, increment, deadline, at least one
     * image, network. The first one that fails shows its toast and stops. Only emptiness is
     * tested, so the number fields are sent exactly as typed, and the description may be empty.
     */
    public void submitProduct() {
        if (edTitle.getText().length() == 0) {
            showToast("请先输入商品标题");
            return;
        }
        if (edNum.getText().length() == 0) {
            showToast("请先输入商品数量");
            return;
        }
        if (edAuction.getText().length() == 0) {
            showToast("请先输入起拍价格");
            return;
        }
        if (edBid.getText().length() == 0) {
            showToast("请先输入加价幅度");
            return;
        }
        if (deadline.length() == 0) {
            showToast("请先选择拍卖截止时间");
            return;
        }
        if (imagePaths.size() == 0) {
            showToast("必须上传至少一张商品图");
            return;
        }
        if (!DateUtils.isNetworkAvailable(activity)) {
            showToast("请检查您的网络");
            return;
        }


        // Joins the paths with commas and no trailing separator; for example, [a, b, c] gives
        // "a,b,c".
        String album = "";
        for (String aImagePath : imagePaths) {
            if (album.length() > 0) {
                album = album + ",";
                album = album + aImagePath;
            } else {
                album = aImagePath;
            }
        }


        showLoading();

        ParamBuilder params = new ParamBuilder();
        params.addParam(edTitle.getText().toString(), "title", 0);
        params.addParam(edNum.getText().toString(), "num", 0);
        params.addParam(edAuction.getText().toString(), "auction", 0);
        params.addParam(edBid.getText().toString(), "bid", 0);
        params.addParam(edContent.getText().toString(), "desc", 0);
        params.addParam(deadline, "deadline", 0);
        params.addParam("3502", "code", 0);
        params.addParam(album, "album", 0);
        params.addParam(categoryId + "", "category", 10000);
        AsyncHttpClient client = new AsyncHttpClient();
        // The token is attached only when non-empty and is sent as the raw header value.
        if(userManager.getUserInfo().getJwt().length()>0){
            client.addHeader("Authorization",userManager.getUserInfo().getJwt());
        }
        client.post(Api.host() + "/v3/product/create", params.getParams(), new JsonHttpResponseHandler() {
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
                // A 401 opens the login screen on top of this one, so the form input is still
                // there afterwards.
                if (statusCode == 401) {
                    startActivity(new Intent(activity, LoginActivity.class));
                }
            }


            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                hideLoading();
                DateUtils.logUrl(response.toString());

                showToast("发布成功！");
                Intent intent = new Intent();
                // The activity that started this screen for a result receives RESULT_OK with an
                // empty intent.
                setResult(RESULT_OK, intent);
                finish();

            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK && requestCode == PictureConfig.CHOOSE_REQUEST) {
            List<LocalMedia> selectList = PictureSelector.obtainMultipleResult(data);
            if (selectList.size() > 0) {
                LocalMedia media = selectList.get(0);
                try {
                    uploadImage(media.getCompressPath());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
