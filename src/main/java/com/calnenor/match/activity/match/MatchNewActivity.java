/*
 * Lets a signed-in user fill in and publish a new match: competition format, city, address, name,
 * team count, introduction, signup deadline, start time and up to six album photos. On start it
 * fetches the competition list, which builds the selection popup, and it draws the empty photo
 * grid. Photos are uploaded one at a time as soon as they are picked, and only the returned server
 * paths are kept in albumPaths, which drives the grid. The date and time dialogs, the city screen
 * and the popup fill the plain String and int fields. publishMatch checks those fields and the
 * text boxes, then posts them all in one create request.
 */
package com.calnenor.match.activity.match;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Intent;
import android.view.MotionEvent;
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
import com.calnenor.match.mode.CityInfo;
import com.calnenor.match.mode.MatchSetting;
import com.calnenor.match.request.Api;
import com.calnenor.match.request.ParamBuilder;
import com.calnenor.match.widget.CompetitionPopup;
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

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Screen for creating a match. Every form value lives in the bound views or in the fields below
 * until publishMatch sends it, and a successful publish returns RESULT_OK to the caller.
 */
public class MatchNewActivity extends BaseActivity {

    @BindView(R.id.tv_location)
    TextView tvLocation;
    @BindView(R.id.tv_competition)
    TextView tvCompetition;
    @BindView(R.id.ed_address)
    EditText edAddress;
    @BindView(R.id.ed_events)
    EditText edEvents;
    @BindView(R.id.ed_signupteams)
    EditText edSignupteams;
    @BindView(R.id.ed_introduction)
    EditText edIntroduction;
    @BindView(R.id.rll_post1)
    RelativeLayout rllPost1;
    @BindView(R.id.rll_post2)
    RelativeLayout rllPost2;
    @BindView(R.id.rll_post3)
    RelativeLayout rllPost3;
    @BindView(R.id.rll_post4)
    RelativeLayout rllPost4;
    @BindView(R.id.rll_post5)
    RelativeLayout rllPost5;
    @BindView(R.id.rll_post6)
    RelativeLayout rllPost6;
    @BindView(R.id.img_post1)
    ImageView imgPost1;
    @BindView(R.id.img_post_del1)
    ImageView imgPostDel1;
    @BindView(R.id.img_post2)
    ImageView imgPost2;
    @BindView(R.id.img_post_del2)
    ImageView imgPostDel2;
    @BindView(R.id.img_post3)
    ImageView imgPost3;
    @BindView(R.id.img_post_del3)
    ImageView imgPostDel3;
    @BindView(R.id.img_post4)
    ImageView imgPost4;
    @BindView(R.id.img_post_del4)
    ImageView imgPostDel4;
    @BindView(R.id.img_post5)
    ImageView imgPost5;
    @BindView(R.id.img_post_del5)
    ImageView imgPostDel5;
    @BindView(R.id.img_post6)
    ImageView imgPost6;
    @BindView(R.id.img_post_del6)
    ImageView imgPostDel6;
    @BindView(R.id.tv_deadline)
    TextView tvDeadline;
    @BindView(R.id.tv_begindate)
    TextView tvBegindate;
    @BindView(R.id.lll_top_post)
    LinearLayout lllTopPost;
    @BindView(R.id.lll_bottom_post)
    LinearLayout lllBottomPost;

    /**
     * Region codes from the city picker result; an empty province is how publishMatch tells that
     * no city has been chosen yet.
     */
    private String province = "";
    private String city = "";
    private String area = "";
    /**
     * Date part ("yyyy-MM-dd") picked in the first dialog, kept only until the time dialog appends
     * the time to build beginTime.
     */
    private String beginDay = "";
    /**
     * Full "yyyy-MM-dd HH:mm:00" value that is shown and sent; it stays empty until both the date
     * and the time dialogs are confirmed.
     */
    private String beginTime = "";
    private String deadlineDay = "";
    private String deadlineTime = "";
    /**
     * Zero means no competition format has been chosen; publishMatch rejects the form while it is
     * still zero.
     */
    private int competitionId = 0;

    /**
     * Built only after the competition list loads, so it stays null until then and the click
     * handler checks it.
     */
    private CompetitionPopup competitionDialog;
    private List<MatchSetting> competitions;
    /**
     * Server paths of the uploaded photos in display order; the index of each entry matches photo
     * slot index plus one, and the delete buttons remove by that index.
     */
    private List<String> albumPaths;

    /**
     * Redraws the six photo slots from albumPaths. Every slot is first reset to hidden with its
     * delete icon hidden, and slot 1 becomes the add button. Each further path fills the next
     * slot, shows its delete icon, disables the image so a tap no longer opens the picker, and
     * reveals the following slot as the add button. Example: with 2 paths, slots 1 and 2 show
     * images, slot 3 shows the add icon, and the bottom row stays GONE. With 3 paths, the bottom
     * row appears and slot 4 becomes the add button. With 6 paths, no add slot is left.
     */
    private void refreshPhotoViews() {
        rllPost1.setVisibility(View.VISIBLE);
        imgPost1.setImageResource(R.mipmap.icon_add_img);
        imgPost1.setEnabled(true);
        imgPostDel1.setVisibility(View.INVISIBLE);

        rllPost2.setVisibility(View.INVISIBLE);
        imgPost2.setEnabled(true);
        imgPostDel2.setVisibility(View.INVISIBLE);

        rllPost3.setVisibility(View.INVISIBLE);
        imgPost3.setEnabled(true);
        imgPostDel3.setVisibility(View.INVISIBLE);
        // The second row (slots 4 to 6) is removed from the layout, not just made invisible, until
        // a third photo exists, so fewer than three photos take only one row.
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

        // Slots 2 to 6 get the add icon only when they are revealed here, so an image left over
        // from an earlier draw is replaced before the slot is seen.
        if (albumPaths.size() > 0) {
            String url = albumPaths.get(0);
            ImageLoader.loadRoundedImage(activity, url, imgPost1, 5);
            imgPost1.setEnabled(false);
            imgPostDel1.setVisibility(View.VISIBLE);
            rllPost2.setVisibility(View.VISIBLE);
            imgPost2.setImageResource(R.mipmap.icon_add_img);
        }
        if (albumPaths.size() > 1) {
            String url = albumPaths.get(1);
            ImageLoader.loadRoundedImage(activity, url, imgPost2, 5);
            imgPost2.setEnabled(false);
            imgPostDel2.setVisibility(View.VISIBLE);
            rllPost3.setVisibility(View.VISIBLE);
            imgPost3.setImageResource(R.mipmap.icon_add_img);
        }
        if (albumPaths.size() > 2) {
            String url = albumPaths.get(2);
            ImageLoader.loadRoundedImage(activity, url, imgPost3, 5);
            imgPost3.setEnabled(false);
            imgPostDel3.setVisibility(View.VISIBLE);
            // The bottom row is shown at the same moment slot 4 becomes the add button; both
            // depend on there being at least three photos.
            lllBottomPost.setVisibility(View.VISIBLE);
            rllPost4.setVisibility(View.VISIBLE);
            imgPost4.setImageResource(R.mipmap.icon_add_img);
        }
        if (albumPaths.size() > 3) {
            String url = albumPaths.get(3);
            ImageLoader.loadRoundedImage(activity, url, imgPost4, 5);
            imgPost4.setEnabled(false);
            imgPostDel4.setVisibility(View.VISIBLE);
            rllPost5.setVisibility(View.VISIBLE);
            imgPost5.setImageResource(R.mipmap.icon_add_img);
        }
        if (albumPaths.size() > 4) {
            String url = albumPaths.get(4);
            ImageLoader.loadRoundedImage(activity, url, imgPost5, 5);
            imgPost5.setEnabled(false);
            imgPostDel5.setVisibility(View.VISIBLE);
            rllPost6.setVisibility(View.VISIBLE);
            imgPost6.setImageResource(R.mipmap.icon_add_img);
        }
        if (albumPaths.size() > 5) {
            String url = albumPaths.get(5);
            ImageLoader.loadRoundedImage(activity, url, imgPost6, 5);
            imgPost6.setEnabled(false);
            imgPostDel6.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Opens a date dialog that starts on tomorrow and blocks earlier days, then chains straight
     * into the time dialog. Cancelling the time dialog leaves deadlineTime unchanged, so the field
     * is still treated as unset if no deadline was confirmed before.
     */
    private void pickDeadlineDay() {
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.DAY_OF_MONTH, 1);
        Date minDate = calendar.getTime();
        DatePickerDialog datePickerDialog = new DatePickerDialog(activity, R.style.MyDatePickerDialogTheme, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                // DatePicker months are zero-based, so one is added and both month and day are
                // zero-padded. Example: monthOfYear 2 and day 7 give "-03-07".
                String monthString = "" + (monthOfYear + 1);
                if (monthOfYear + 1 < 10) {
                    monthString = "0" + (monthOfYear + 1);
                }
                String dayString = "" + dayOfMonth;
                if (dayOfMonth < 10) {
                    dayString = "0" + dayOfMonth;
                }
                deadlineDay = year + "-" + monthString + "-" + dayString;
                pickDeadlineTime();
            }
        }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
        // The minimum is tomorrow's current time, so today cannot be picked; the dialog's initial
        // selection is the same day.
        datePickerDialog.getDatePicker().setMinDate(minDate.getTime());
        datePickerDialog.show();
    }

    /**
     * 24-hour time dialog starting at 00:00. It pads hour and minute, fixes seconds at zero, and
     * joins the result to deadlineDay. Example: 9:05 gives deadlineDay + " 09:05:00", which is
     * shown on the deadline view and later sent as "deadline".
     */
    private void pickDeadlineTime() {
        new TimePickerDialog(activity, R.style.MyDatePickerDialogTheme, new TimePickerDialog.OnTimeSetListener() {
            @Override
            public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                String hourString = "" + hourOfDay;
                if (hourOfDay < 10) {
                    hourString = "0" + hourOfDay;
                }
                String minuteString = "" + minute;
                if (minute < 10) {
                    minuteString = "0" + minute;
                }
                deadlineTime = deadlineDay + " " + hourString + ":" + minuteString + ":00";
                tvDeadline.setText(deadlineTime);
            }
        }, 0, 0, true).show();
    }

    /**
     * Same flow as the deadline picker but it fills beginDay and beginTime. Nothing here compares
     * the start with the deadline; each only has to be from tomorrow on.
     */
    private void pickBeginDay() {
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.DAY_OF_MONTH, 1);
        Date minDate = calendar.getTime();
        DatePickerDialog datePickerDialog = new DatePickerDialog(activity, R.style.MyDatePickerDialogTheme, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                String monthString = "" + (monthOfYear + 1);
                if (monthOfYear + 1 < 10) {
                    monthString = "0" + (monthOfYear + 1);
                }
                String dayString = "" + dayOfMonth;
                if (dayOfMonth < 10) {
                    dayString = "0" + dayOfMonth;
                }
                beginDay = year + "-" + monthString + "-" + dayString;
                pickBeginTime();
            }
        }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
        datePickerDialog.getDatePicker().setMinDate(minDate.getTime());
        datePickerDialog.show();
    }

    /**
     * Builds beginTime as beginDay plus the zero-padded "HH:mm:00" time and shows it on the
     * start-date view; this is the value sent as "date".
     */
    private void pickBeginTime() {
        new TimePickerDialog(activity, R.style.MyDatePickerDialogTheme, new TimePickerDialog.OnTimeSetListener() {
            @Override
            public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                String hourString = "" + hourOfDay;
                if (hourOfDay < 10) {
                    hourString = "0" + hourOfDay;
                }
                String minuteString = "" + minute;
                if (minute < 10) {
                    minuteString = "0" + minute;
                }
                beginTime = beginDay + " " + hourString + ":" + minuteString + ":00";
                tvBegindate.setText(beginTime);
            }
        }, 0, 0, true).show();
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_match_new;
    }

    /**
     * Uploads one picked photo and, on success, appends the returned server path to albumPaths and
     * redraws the grid. Nothing is added when the file is missing or empty, when there is no
     * network, or when any request or parse step fails.
     */
    public void uploadImage(String path) throws FileNotFoundException {
        File file = new File(path);
        // The length check also rejects zero-byte files, not only missing ones.
        if (!file.exists() || file.length() <= 0) {
            showToast("文件不存在");
            return;
        }
        if (!DateUtils.isNetworkAvailable(activity)) {
            showToast("请检查您的网络");
        } else {
            showLoading();
            AsyncHttpClient client = new AsyncHttpClient();
            ParamBuilder builder = new ParamBuilder();
            // The "type" key is also put directly on the params below, and the file itself goes in
            // as a multipart part under "file".
            builder.addParam("match", "type", 10000);
            builder.getParams().put("type", "match");
            builder.getParams().put("file", file);
            client.post(Api.host() + "/common/common/upload", builder.getParams(), new JsonHttpResponseHandler() {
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
                    String errMsg = errorResponse != null ? errorResponse.optString("errmsg") : "";
                    showToast(errMsg);
                }

                @Override
                public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                    super.onSuccess(statusCode, headers, response);
                    hideLoading();
                    DateUtils.logUrl(response.toString());
                    try {
                        // Expected reply shape is {"result": {"data": {"file": path}}}; any parse
                        // error is caught below, so a malformed reply just leaves the grid
                        // unchanged.
                        JSONObject jsonResult = new JSONObject(response.optString("result"));
                        if (jsonResult instanceof JSONObject) {
                            JSONObject jsonData = new JSONObject(jsonResult.optString("data"));
                            if (jsonData instanceof JSONObject) {
                                String file = jsonData.optString("file");
                                albumPaths.add(file);
                                refreshPhotoViews();
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    /**
     * Called by the base class once the layout is bound. The lists must exist before
     * refreshPhotoViews reads albumPaths, and the competition fetch runs in the background.
     */
    @Override
    public void init() {
        competitions = new ArrayList<>();
        albumPaths = new ArrayList<>();
        // The introduction box sits inside a scrolling parent. While a finger is down, the parent
        // is told not to intercept, so the box can scroll its own text. The request is released on
        // ACTION_UP. Returning false lets the EditText still handle the touch normally.
        edIntroduction.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                v.getParent().requestDisallowInterceptTouchEvent(true);
                switch (event.getAction() & MotionEvent.ACTION_MASK) {
                    case MotionEvent.ACTION_UP:
                        v.getParent().requestDisallowInterceptTouchEvent(false);
                        break;
                }
                return false;
            }
        });
        loadCompetitions();
        refreshPhotoViews();
    }

    /**
     * Opens the gallery, with a camera option, for exactly one compressed JPEG image. The choice
     * comes back in onActivityResult under CHOOSE_REQUEST, where the compressed path is uploaded.
     */
    public void selectImage() {
        PictureSelector.create(this)
                .openGallery(PictureMimeType.ofImage())//全部.PictureMimeType.ofAll()、图片.ofImage()、视频.ofVideo()、音频.ofAudio()
                .maxSelectNum(1)// 最大图片选择数量
                .minSelectNum(1)// 最小选择数量
                .imageSpanCount(4)// 每行显示个数
                .selectionMode(PictureConfig.SINGLE)// 多选 or 单选
                .previewImage(true)// 是否可预览图片
                .previewVideo(false)// 是否可预览视频
                .enablePreviewAudio(false) // 是否可播放音频
                .isCamera(true)// 是否显示拍照按钮
                .imageFormat(PictureMimeType.JPEG)// 拍照保存图片格式后缀,默认jpeg
                .isZoomAnim(true)// 图片列表点击 缩放效果 默认true
                .sizeMultiplier(0.5f)// glide 加载图片大小 0~1之间 如设置 .glideOverride()无效
                .setOutputCameraPath("/CustomPath")// 自定义拍照保存路径
                .enableCrop(false)// 是否裁剪
                .compress(true)// 是否压缩
                .withAspectRatio(1, 1)// int 裁剪比例 如16:9 3:2 3:4 1:1 可自定义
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
                .forResult(PictureConfig.CHOOSE_REQUEST);
    }

    /**
     * Fetches the competition formats and builds the popup that fills competitionId. The JWT is
     * sent as Authorization only when it is non-empty, and a 401 reply opens the login screen.
     */
    public void loadCompetitions() {
        if (!DateUtils.isNetworkAvailable(activity)) {
            showToast("请检查您的网络");
        } else {
            showLoading();
            ParamBuilder paramBuilder = new ParamBuilder();
            paramBuilder.addParam("16", "team", 10000);
            AsyncHttpClient client = new AsyncHttpClient();
            if (userManager.getUserInfo().getJwt().length() > 0) {
                client.addHeader("Authorization", userManager.getUserInfo().getJwt());
            }
            client.get(Api.host() + "/v3/match/competitions", paramBuilder.getParams(), new JsonHttpResponseHandler() {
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
                    String errMsg = errorResponse != null ? errorResponse.optString("errmsg") : "";
                    showToast(errMsg);
                    // A 401 means the token is missing or rejected, so the user is sent to log in.
                    // This screen is not finished, so it is still there when they come back.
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
                        JSONObject jsonResult = new JSONObject(response.optString("result"));
                        if (jsonResult instanceof JSONObject) {
                            // "result.data" must be an array. Each element is turned into a
                            // MatchSetting through its own loadFromJson, and an element that fails
                            // to parse aborts the whole list through the catch below.
                            JSONArray jsonData = new JSONArray(jsonResult.optString("data"));
                            if (jsonData instanceof JSONArray) {
                                List<MatchSetting> matches = new ArrayList<>();
                                for (int i = 0; i < jsonData.length(); i++) {
                                    JSONObject jsonMatch = new JSONObject(jsonData.optString(i));
                                    if (jsonMatch instanceof JSONObject) {
                                        MatchSetting match = new MatchSetting();
                                        match.loadFromJson(jsonMatch);
                                        matches.add(match);
                                    }
                                }
                                // Items are appended to the existing list, and the popup is given
                                // that same list object, so the positions it reports index
                                // straight into competitions.
                                competitions.addAll(matches);
                                competitionDialog = new CompetitionPopup(activity, competitions, new CompetitionPopup.OnSelectListener() {
                                    @Override
                                    public void onSelect(int position) {
                                        // Keeps the chosen format's id for the create request and
                                        // its name for display, then closes the popup.
                                        competitionId = competitions.get(position).getId();
                                        tvCompetition.setText(competitions.get(position).getName());
                                        competitionDialog.dismiss();
                                    }
                                });
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    /**
     * Checks the required inputs in a fixed order and shows a toast only for the first one that is
     * missing; then it checks the network. The photo album is optional. When all checks pass, it
     * posts every value as a form field to the create endpoint.
     */
    public void publishMatch() {
        if (competitionId == 0) {
            showToast("请先选择比赛赛制");
        } else if (province.length() == 0) {
            showToast("请先选择所在城市");
        } else if (edAddress.getText().length() == 0) {
            showToast("请先输入所在地址");
        } else if (edEvents.getText().length() == 0) {
            showToast("请先输入赛事名称");
        } else if (edIntroduction.getText().length() == 0) {
            showToast("请先输入赛事信息");
        } else if (edSignupteams.getText().length() == 0) {
            showToast("请先输入队伍数量");
        } else if (deadlineTime.length() == 0) {
            showToast("请先选择报名截止日期");
        } else if (beginTime.length() == 0) {
            showToast("请先选择赛事开始日期");
        } else if (!DateUtils.isNetworkAvailable(activity)) {
            showToast("请检查您的网络");
        } else {
            // Joins the photo paths with commas and no trailing separator. Example: ["a","b"]
            // gives "a,b", one path gives just that path, and no photos give "", which is still
            // sent as "album".
            String urls = "";
            for (String url : albumPaths) {
                if (urls.length() > 0) {
                    urls += "," + url;
                } else {
                    urls = url;
                }
            }
            showLoading();
            ParamBuilder paramBuilder = new ParamBuilder();
            paramBuilder.addParam(edEvents.getText().toString(), "events", 0);
            paramBuilder.addParam(edSignupteams.getText().toString(), "signupteams", 0);
            paramBuilder.addParam(edIntroduction.getText().toString(), "introduction", 0);
            paramBuilder.addParam(urls, "album", 0);
            paramBuilder.addParam(deadlineTime, "deadline", 0);
            paramBuilder.addParam(beginTime, "date", 0);
            // The int id goes out as a string. The three region values are the codes from the city
            // picker, not the displayed names.
            paramBuilder.addParam("" + competitionId, "competition", 0);
            paramBuilder.addParam(province, "province", 0);
            paramBuilder.addParam(city, "city", 0);
            paramBuilder.addParam(area, "area", 0);
            paramBuilder.addParam(edAddress.getText().toString(), "address", 10000);
            AsyncHttpClient client = new AsyncHttpClient();
            if (userManager.getUserInfo().getJwt().length() > 0) {
                client.addHeader("Authorization", userManager.getUserInfo().getJwt());
            }
            client.post(Api.host() + "/v3/match/create", paramBuilder.getParams(), new JsonHttpResponseHandler() {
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
                    String errMsg = errorResponse != null ? errorResponse.optString("errmsg") : "";
                    showToast(errMsg);
                    if (statusCode == 401) {
                        startActivity(new Intent(activity, LoginActivity.class));
                    }
                }

                @Override
                public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                    // On success the caller gets RESULT_OK with an empty Intent and this screen
                    // closes, so a second publish cannot come from the same form.
                    super.onSuccess(statusCode, headers, response);
                    hideLoading();
                    DateUtils.logUrl(response.toString());
                    showToast("发布成功！");
                    Intent intent = new Intent();
                    setResult(RESULT_OK, intent);
                    finish();
                }
            });
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 1: // 选择城市
                    // Request code 1 is the one used when LocationActivity is started from the
                    // location row. The codes are stored for the request, and the province, city
                    // and area names are joined with no separator for display.
                    CityInfo cityInfo = (CityInfo) data.getSerializableExtra("cityInfo");
                    province = cityInfo.getProvinceCode();
                    city = cityInfo.getCityCode();
                    area = cityInfo.getAreaCode();
                    tvLocation.setText(cityInfo.getProvinceName() + cityInfo.getCityName() + cityInfo.getAreaName());
                    break;
                case PictureConfig.CHOOSE_REQUEST: //选择图片
                    // 图片选择结果回调
                    List<LocalMedia> selectList = PictureSelector.obtainMultipleResult(data);
                    // 例如 LocalMedia 里面返回三种path
                    // 1.media.getPath(); 为原图path
                    // 2.media.getCutPath();为裁剪后path，需判断media.isCut();是否为true
                    // 3.media.getCompressPath();为压缩后path，需判断media.isCompressed();是否为true
                    // 如果裁剪并压缩了，以取压缩路径为准，因为是先裁剪后压缩的
                    if (selectList.size() > 0) {
                        // Single selection mode returns at most one item. Its compressed path is
                        // uploaded because compress(true) was set in selectImage.
                        LocalMedia media = selectList.get(0);
                        try {
                            uploadImage(media.getCompressPath());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    break;
            }
        }
    }

    @OnClick({R.id.iv_back, R.id.rly_location, R.id.rly_competition, R.id.tv_deadline, R.id.tv_begindate, R.id.tv_action, R.id.img_post1, R.id.img_post_del1, R.id.img_post2, R.id.img_post_del2, R.id.img_post3, R.id.img_post_del3, R.id.img_post4, R.id.img_post_del4, R.id.img_post5, R.id.img_post_del5, R.id.img_post6, R.id.img_post_del6})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.rly_location:
                Intent intent = new Intent(activity, LocationActivity.class);
                startActivityForResult(intent, 1);
                break;
            case R.id.rly_competition:
                // The popup exists only after the competition list has loaded, so a tap before
                // that, or after a failed load, does nothing.
                if (competitionDialog != null) {
                    competitionDialog.show(view);
                }
                break;
            case R.id.tv_deadline:
                pickDeadlineDay();
                break;
            case R.id.tv_begindate:
                pickBeginDay();
                break;
            case R.id.tv_action:
                // Publishing is confirmed through a dialog first; only the confirm button calls
                // publishMatch, and cancel does nothing.
                AlertDialogHelper alertDialog = new AlertDialogHelper();
                alertDialog.setListener(new AlertListener() {
                    @Override
                    public void onConfirm() {
                        publishMatch();
                    }

                    @Override
                    public void onCancel() {

                    }
                });
                alertDialog.showAlert(activity, "提示", "确认发布赛事", "取消", "确定");
                break;
            case R.id.img_post_del1:
                // Each delete button removes the path at its slot's index, and the redraw shifts
                // later photos up one slot. Example: with 3 photos, deleting slot 1 moves the
                // former second and third photos into slots 1 and 2.
                albumPaths.remove(0);
                refreshPhotoViews();
                break;
            case R.id.img_post1:
            case R.id.img_post2:
            case R.id.img_post3:
            case R.id.img_post4:
            case R.id.img_post5:
            case R.id.img_post6:
                selectImage();
                break;
            case R.id.img_post_del2:
                albumPaths.remove(1);
                refreshPhotoViews();
                break;
            case R.id.img_post_del3:
                albumPaths.remove(2);
                refreshPhotoViews();
                break;
            case R.id.img_post_del4:
                albumPaths.remove(3);
                refreshPhotoViews();
                break;
            case R.id.img_post_del5:
                albumPaths.remove(4);
                refreshPhotoViews();
                break;
            case R.id.img_post_del6:
                albumPaths.remove(5);
                refreshPhotoViews();
                break;
        }
    }
}
