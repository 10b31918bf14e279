/*
 * Shows matches fetched from the match list endpoint in a pull-to-refresh list with two tabs,
 * joined and created, which differ only in the organizer and team flags sent to the server. Every
 * load goes through loadMatches, whether it is the first load, a pull-down or the next page.
 * loadMatches parses the JSON reply into matchList and then refreshes the adapter through
 * updateView. Tapping a row opens its details, and the top-right action opens the new-match
 * screen, going through login first when the user is not logged in.
 */
package com.calnenor.match.activity.my;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.calnenor.match.R;
import com.calnenor.match.activity.login.LoginActivity;
import com.calnenor.match.activity.match.MatchInfoActivity;
import com.calnenor.match.activity.match.MatchNewActivity;
import com.calnenor.match.adapter.MatchAdapter;
import com.calnenor.match.base.BaseActivity;
import com.calnenor.match.common.DateUtils;
import com.calnenor.match.mode.MatchInfo;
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

public class MyMatchActivity extends BaseActivity {

	@BindView(R.id.tv_join)
	TextView tvJoin;
	@BindView(R.id.img_join)
	ImageView imgJoin;
	@BindView(R.id.tv_create)
	TextView tvCreate;
	@BindView(R.id.img_create)
	ImageView imgCreate;
	@BindView(R.id.lv_match)
	PullToRefreshListView lvMatch;
	@BindView(R.id.lly_warn)
	LinearLayout llyWarn;
	/**
	 * Created once by updateView over matchList; later loads only change matchList in place and
	 * then notify the adapter.
	 */
	private MatchAdapter adapter;
	/**
	 * Shared by the adapter, the click listener and the response handlers; it is created in init
	 * before the first load, so init must run before any load or row click.
	 */
	private List<MatchInfo> matchList;
	/**
	 * organizerFlag and teamFlag are sent as is_organizer and team; 0 and 1 match the join tab
	 * that init selects, and the create tab swaps them to 1 and 0.
	 */
	private int organizerFlag = 0;
	private int teamFlag = 1;

	@Override
	public int getLayoutId()
	{
		return R.layout.activity_my_match;
	}

	@Override
	public void init() {
		tvJoin.setSelected(true);
		imgJoin.setVisibility(View.VISIBLE);
		tvCreate.setSelected(false);
		imgCreate.setVisibility(View.GONE);
		matchList = new ArrayList<>();
		lvMatch.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The clicked position is shifted by one because the refresh list counts a row
				// before the first match, so position 1 maps to matchList index 0.
				MatchInfo matchInfo = matchList.get(position-1);
				Intent intent = new Intent(activity, MatchInfoActivity.class);
				Bundle bundle = new Bundle();
				bundle.putSerializable("matchInfo", matchInfo);
				intent.putExtras(bundle);
				startActivity(intent);
			}
		});
		// Pull-down reloads page 1 and replaces the list; pull-up asks for the page after the
		// items already held.
		lvMatch.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				loadMatches(2);
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				loadMatches(3);
			}
		});
		// The adapter is attached over the still-empty list before the first request, so later
		// updates only need a notify.
		updateView();
		loadMatches(1);
	}

	private void updateView()
	{
		if(adapter==null)
		{
			adapter = new MatchAdapter(activity,matchList);
			lvMatch.setAdapter(adapter);
		}
		else
		{
			adapter.notifyDataSetChanged();
		}
	}

	// loadType: 1 = first load, 2 = pull-down refresh, 3 = load next page
	public void loadMatches(final int loadType) {
		//检测网络状态。
		if (!DateUtils.isNetworkAvailable(activity)) {
			showToast("请检查您的网络");
			// The refresh indicator is stopped after a short delay rather than at once, so the
			// call is posted and runs after the refresh callback that started this load has
			// returned.
			lvMatch.postDelayed(new Runnable() {
				@Override
				public void run() {

					lvMatch.onRefreshComplete();
				}
			}, 100);
			return;
		}
		if(loadType==1)
		{
			// Only the first load shows the loading view; refreshes rely on the list's own
			// indicator, though both response paths hide it either way.
			showLoading();
		}
		//用于分页
		int curPage = 1;
		if (loadType == 3) {
			// With 20 items per page, the next page is one past the number of full pages held: 40
			// items give 1 + 40 / 20 = page 3.
			curPage = curPage + (matchList.size() / 20);
		}
		ParamBuilder params = new ParamBuilder();
		params.addParam("" + organizerFlag, "is_organizer",0);
		params.addParam("" + teamFlag, "team",0);
		params.addParam("" + curPage, "page",0);
		params.addParam("20", "page_size",10000);
		AsyncHttpClient client = new AsyncHttpClient();
		// The token header is sent only when the stored token is non-empty.
		if(userManager.getUserInfo().getJwt().length()>0)
		{
			client.addHeader("Authorization",userManager.getUserInfo().getJwt());
		}
		client.get(Api.host() + "/v3/match/list", params.getParams(), new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject responseBody) {
				super.onSuccess(statusCode, headers, responseBody);
				DateUtils.logUrl(responseBody.toString());
				// The refresh indicator and loading view are cleared before parsing, so they stop
				// even if parsing throws.
				lvMatch.onRefreshComplete();
				hideLoading();
				try {
					JSONObject json = new JSONObject(responseBody.optString("result"));
					if(json instanceof JSONObject)
					{
						JSONArray items = new JSONArray(json.optString("data"));
						if(items instanceof JSONArray)
						{
							List<MatchInfo> lstFind = new ArrayList<>();
							for (int i = 0; i < items.length(); i++) {
								JSONObject jObj = new JSONObject(items.optString(i));
								if (jObj instanceof JSONObject) {
									MatchInfo matchInfo = new MatchInfo();
									matchInfo.fromJson(jObj);
									lstFind.add(matchInfo);
								}
							}
							// A first load or pull-down replaces the list; a next-page load
							// appends the new rows.
							if(loadType == 1 || loadType == 2)
							{
								matchList.clear();
							}
							matchList.addAll(lstFind);
						}
						// Pull-up stays enabled unless the meta block shows the last page was
						// reached.
						lvMatch.setMode(PullToRefreshBase.Mode.BOTH);
						JSONObject pageJson = new JSONObject(json.optString("meta"));
						if (pageJson instanceof JSONObject) {
							//总页码
							int totalPage = pageJson.optInt("total_pages");
							//当前页码
							int curPage = pageJson.optInt("current_page");
							// For example, current_page 3 with total_pages 3 leaves only
							// pull-down, so no further page requests are made.
							if(curPage>=totalPage)
							{
								lvMatch.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
							}
							else
							{
								lvMatch.setMode(PullToRefreshBase.Mode.BOTH);
							}
						}
					}

				} catch (Exception e) {
					// A malformed reply is only logged; any rows already added stay, and the
					// empty-warning and adapter update below still run.
					e.printStackTrace();
				}

				// The warning view is shown exactly when the list is empty after this reply.
				if (matchList.size() == 0) {
					llyWarn.setVisibility(View.VISIBLE);
				} else {
					llyWarn.setVisibility(View.GONE);
				}
				updateView();
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
				super.onFailure(statusCode, headers, responseString, throwable);
				lvMatch.onRefreshComplete();
				hideLoading();
				// A failure without a JSON body only shows the raw response text; the list and its
				// warning view are left unchanged.
				showToast(responseString);
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
				super.onFailure(statusCode, headers, throwable, errorResponse);
				lvMatch.onRefreshComplete();
				hideLoading();
				String msg = errorResponse != null ? errorResponse.optString("errmsg") : "";
				showToast(msg);
				// A 401 opens the login screen and leaves the list as it was.
				if(statusCode==401)
				{
					Intent intent = new Intent(activity, LoginActivity.class);
					startActivity(intent);
				}
				else {
					// only a first load (of a newly chosen tab) empties the list; a failed refresh or next page keeps it
					if (loadType == 1) {
						matchList.clear();
					}
					if (matchList.size() == 0) {
						llyWarn.setVisibility(View.VISIBLE);
					} else {
						llyWarn.setVisibility(View.GONE);
					}
					updateView();
				}
			}
		});
	}


	@OnClick({R.id.iv_back, R.id.tv_join, R.id.tv_create,R.id.tv_right })
	public void onViewClicked(View view) {
		// Choosing a tab that is already selected returns without reloading; switching tabs moves
		// the highlight, sets both flags and starts a first load, which replaces the list.
		switch (view.getId()) {
			case R.id.iv_back:
				finish();
				break;
			case R.id.tv_create:
				if (tvCreate.isSelected()) {
					return;
				} else {
					tvJoin.setSelected(false);
					imgJoin.setVisibility(View.GONE);
					tvCreate.setSelected(true);
					imgCreate.setVisibility(View.VISIBLE);
					organizerFlag = 1;
					teamFlag = 0;
					loadMatches(1);
				}
				break;
			case R.id.tv_join:
				if (tvJoin.isSelected()) {
					return;
				} else {
					tvJoin.setSelected(true);
					imgJoin.setVisibility(View.VISIBLE);
					tvCreate.setSelected(false);
					imgCreate.setVisibility(View.GONE);
					organizerFlag = 0;
					teamFlag = 1;
					loadMatches(1);
				}
				break;
			// Request code 2 marks a login started from here, so onActivityResult can continue to
			// the new-match screen; code 1 marks the new-match screen itself.
			case R.id.tv_right:
				if(!userManager.isLogin())
				{
					// the new-match screen is opened from onActivityResult after login
					Intent intent = new Intent(activity, LoginActivity.class);
					startActivityForResult(intent,2);
					break;
				}
				Intent intent = new Intent(activity, MatchNewActivity.class);
				startActivityForResult(intent, 1);
				break;

		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		// Only RESULT_OK continues: after a new match (code 1) the current tab reloads from page
		// 1, and after a login (code 2) the new-match screen opens.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
				case 1:
					loadMatches(1);
					break;
				case 2:
					Intent intentN = new Intent(activity, MatchNewActivity.class);
					startActivityForResult(intentN, 1);
					break;
			}
		}
	}
}
