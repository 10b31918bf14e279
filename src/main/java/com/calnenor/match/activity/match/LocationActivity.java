/*
 * Lets the user pick a location in three steps (province, then city, then area) from a
 * pull-to-refresh list filled by a GET request, and returns the choice to the caller as a
 * serialized CityInfo. stepLevel and parentId are the shared state. Each row tap stores the chosen
 * name and code in cityInfo, advances stepLevel, sets parentId to that code and calls loadRegions,
 * which sends both values as the type and parent query parameters. loadRegions refills items in
 * place and refreshList pushes the change to the adapter. The back key and the back icon move the
 * same state back one level and reload, or close the screen at the first level.
 */
package com.calnenor.match.activity.match;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.calnenor.match.R;
import com.calnenor.match.activity.login.LoginActivity;
import com.calnenor.match.adapter.LocationAdapter;
import com.calnenor.match.base.BaseActivity;
import com.calnenor.match.common.DateUtils;
import com.calnenor.match.mode.CityInfo;
import com.calnenor.match.mode.RegionInfo;
import com.calnenor.match.request.Api;
import com.calnenor.match.request.ParamBuilder;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class LocationActivity extends BaseActivity {

    @BindView(R.id.lv_location)
    PullToRefreshListView lvLocation;
    @BindView(R.id.tv_location)
    TextView tvLocation;
    /**
     * Created on the first refreshList call; every later call only notifies it of changes.
     */
    private LocationAdapter adapter;
    /**
     * The same list object handed to the adapter; loadRegions and the failure path empty and
     * refill it in place rather than reassigning it.
     */
    private List<RegionInfo> items;

    /**
     * Collects the picked province, city and area; stepping back from the second level replaces it
     * with a fresh object.
     */
    private CityInfo cityInfo;
    // Current level of the location hierarchy being picked (1, 2 or 3)
    private int stepLevel = 1;
    /**
     * Code of the region whose children are requested: "0" at the first level, then the province
     * code, then the city code.
     */
    private String parentId = "0";

    /**
     * init calls this before any data arrives, so the adapter is first built over the empty list;
     * after that only a change notification is needed.
     */
    private void refreshList() {
        if (adapter == null) {
            adapter = new LocationAdapter(activity, items);
            lvLocation.setAdapter(adapter);
        } else {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_location;
    }

    @Override
    public void init() {
        cityInfo = new CityInfo();

        items = new ArrayList<>();
        lvLocation.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Position 0 is the pull-to-refresh header
                RegionInfo item = items.get(position - 1);
                // Each of the first two levels records the tapped row, extends the header text and
                // loads the next level. For example, tapping a province with code P at level 1
                // sets stepLevel to 2 and parentId to P, so the next request sends type=2 and
                // parent=P.
                if (stepLevel == 1) {
                    cityInfo.setProvinceName(item.getName());
                    cityInfo.setProvinceCode(item.getCode());
                    tvLocation.setText(cityInfo.getProvinceName());
                    stepLevel = 2;
                    parentId = cityInfo.getProvinceCode();
                    loadRegions();
                } else if (stepLevel == 2) {
                    cityInfo.setCityName(item.getName());
                    cityInfo.setCityCode(item.getCode());
                    tvLocation.setText(cityInfo.getProvinceName() + cityInfo.getCityName());
                    stepLevel = 3;
                    parentId = cityInfo.getCityCode();
                    loadRegions();
                } else if (stepLevel == 3) {
                    // The third tap ends the selection: no request is made, and cityInfo is
                    // returned under the key "cityInfo" with RESULT_OK before the screen closes.
                    cityInfo.setAreaName(item.getName());
                    cityInfo.setAreaCode(item.getCode());
                    tvLocation.setText(cityInfo.getProvinceName() + cityInfo.getCityName() + cityInfo.getAreaName());
                    Intent intent = new Intent();
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("cityInfo", cityInfo);
                    intent.putExtras(bundle);
                    LocationActivity.this.setResult(RESULT_OK, intent);
                    LocationActivity.this.finish();
                }
            }
        });

        // Pulling in either direction reloads the current level with the same request; there is no
        // paging.
        lvLocation.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                loadRegions();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                loadRegions();
            }
        });
        // The adapter is attached over the empty list first, so the list stays empty until the
        // response arrives.
        refreshList();
        loadRegions();
    }

    /**
     * Fetches the children of parentId at stepLevel and replaces the rows. Every path ends the
     * refresh indicator so the list is not left in its pulling state.
     */
    public void loadRegions() {
        if (!DateUtils.isNetworkAvailable(activity)) {
            showToast("请检查您的网络");
            // The refresh indicator is stopped 100 ms later through the view's message queue
            // rather than at once; the method then returns without a request.
            lvLocation.postDelayed(new Runnable() {
                @Override
                public void run() {
                    lvLocation.onRefreshComplete();
                }
            }, 100);
            return;
        }
        showLoading();

        ParamBuilder builder = new ParamBuilder();
        // type carries the level as a string and parent carries the code chosen at the previous
        // level.
        builder.addParam(stepLevel + "", "type", 0);
        builder.addParam(parentId, "parent", 10000);

        String url = Api.host() + "/v3/common/location";

        AsyncHttpClient client = new AsyncHttpClient();
        client.get(url, builder.getParams(), new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                DateUtils.logUrl(response.toString());
                // The indicator and loading view are cleared before parsing, so they go away even
                // if parsing throws.
                lvLocation.onRefreshComplete();
                hideLoading();
                try {
                    // Expects the body to hold a result object whose data field is an array of
                    // regions; each element is loaded into one RegionInfo.
                    JSONObject object = new JSONObject(response.optString("result"));
                    if (object instanceof JSONObject) {
                        JSONArray array = new JSONArray(object.optString("data"));
                        if (array instanceof JSONArray) {
                            // This local list shadows the field, which is why the field is reached
                            // through LocationActivity.this below.
                            List<RegionInfo> items = new ArrayList<>();
                            for (int i = 0; i < array.length(); i++) {
                                JSONObject itemObject = new JSONObject(array.optString(i));
                                if (itemObject instanceof JSONObject) {
                                    RegionInfo info = new RegionInfo();
                                    info.loadFromJson(itemObject);
                                    items.add(info);
                                }
                            }
                            // The field is refilled only after the whole array has parsed, so if
                            // any step throws, the catch leaves the previous rows untouched.
                            LocationActivity.this.items.clear();
                            LocationActivity.this.items.addAll(items);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Runs even after a parse error, so the adapter is refreshed on every success.
                refreshList();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                super.onFailure(statusCode, headers, responseString, throwable);
                lvLocation.onRefreshComplete();
                hideLoading();
                // A plain-text failure only shows the raw response; the list keeps its rows.
                showToast(responseString);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
                lvLocation.onRefreshComplete();
                hideLoading();
                // errmsg is read only when the error body is JSON; otherwise the toast text is an
                // empty string.
                String msg = errorResponse != null ? errorResponse.optString("errmsg") : "";
                showToast(msg);
                // A 401 opens the login screen and leaves the rows; any other status empties the
                // list.
                if (statusCode == 401) {
                    startActivity(new Intent(activity, LoginActivity.class));
                }else{
                    items.clear();
                    refreshList();
                }
            }
        });
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (stepLevel == 1) {
                finish();
            } else if (stepLevel == 2) {
                cityInfo = new CityInfo();
                tvLocation.setText("");
                stepLevel = 1;
                parentId = "0";
                loadRegions();
            } else if (stepLevel == 3) {
                cityInfo.setCityCode("");
                cityInfo.setAreaName("");
                cityInfo.setCityName("");
                cityInfo.setAreaCode("");
                tvLocation.setText(cityInfo.getProvinceName());
                stepLevel = 2;
                parentId = cityInfo.getProvinceCode();
                loadRegions();
            }
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    @OnClick(R.id.iv_back)
    public void onViewClicked(View view) {
        if (view.getId() == R.id.iv_back) {
            if (stepLevel == 1) {
                finish();
            } else if (stepLevel == 2) {
                cityInfo = new CityInfo();
                tvLocation.setText("");
                stepLevel = 1;
                parentId = "0";
                loadRegions();
            } else if (stepLevel == 3) {
                cityInfo.setCityCode("");
                cityInfo.setAreaName("");
                cityInfo.setCityName("");
                cityInfo.setAreaCode("");
                tvLocation.setText(cityInfo.getProvinceName());
                stepLevel = 2;
                parentId = cityInfo.getProvinceCode();
                loadRegions();
            }
        }
    }

}
