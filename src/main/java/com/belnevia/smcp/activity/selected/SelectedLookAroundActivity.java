/*
 * Shows a pull-to-refresh list of recommended posts from one service path whose action parameter
 * follows actionType: "main" for the first load, "pre" for pull-down and "more" for pull-up. A
 * gesture sets actionType, then a task waits two seconds and takes a timestamp from the first or
 * last loaded item before getData builds and sends the request. onHttpRequestSuccess parses the
 * "hotList" array into the list for the current mode and merges it into groupLookData, which backs
 * the adapter. Because actionType is one shared field, a response is handled by whatever mode it
 * holds when that response arrives.
 */
package com.belnevia.smcp.activity.selected;

import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.belnevia.smcp.R;
import com.belnevia.smcp.activity.activities.DynamicUtil;
import com.belnevia.smcp.activity.entity.DynamicParentEntity;
import com.belnevia.smcp.activity.group.GroupHomeListAdapter;
import com.belnevia.smcp.common.activity.UMActivity;
import com.belnevia.smcp.util.BaseApplication;
import com.belnevia.smcp.util.LogUtil;
import com.belnevia.smcp.util.Time;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 随便走走
 * 
 */
public class SelectedLookAroundActivity extends UMActivity {
	// http请求参数列表
	private static String GET_HOMEPAGE_LIST_DATA = "";

	private Button titleLeft;
	private Button titleRight;
	private TextView title;

	// 下拉刷新对象
	private PullToRefreshListView mPullToRefreshView;
	private ListView listView;
	private GroupHomeListAdapter listAdapter;

	/**
	 * Set before each request and read again when its response is handled.
	 */
	private String actionType = "";
	/**
	 * timestampUpdate comes from the first loaded item, timestampMore from the last.
	 */
	private String timestampUpdate = "";
	private String timestampMore = "";
	private String data = "";

	/**
	 * groupLookData is the full list shown; the other two hold only the latest pulled page.
	 */
	private List<DynamicParentEntity> groupLookData = new ArrayList<DynamicParentEntity>();
	private List<DynamicParentEntity> groupLookMoreData = new ArrayList<DynamicParentEntity>();
	private List<DynamicParentEntity> groupLookNewData = new ArrayList<DynamicParentEntity>();
	private BaseApplication base;
	SharedPreferences prefs;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.selected_look_around_activity);

		base = (BaseApplication) getApplication();
		findView();
		prefs = PreferenceManager.getDefaultSharedPreferences(this);

		// Must be set before getData, which sends nothing for an unknown mode.
		actionType = "main";
		getData();
		addListener();
	}

	/**
	 * 获取主页数据
	 * */
	private void getData() {
		if ("main".equals(actionType)) {
			base.showProgressDialog(this);
			GET_HOMEPAGE_LIST_DATA = "/sid/recommendPostService/vid/recommendPost"
					+ "?action=pre";
			get(GET_HOMEPAGE_LIST_DATA);
		} else if ("pre".equals(actionType)) {
			GET_HOMEPAGE_LIST_DATA = "/sid/recommendPostService/vid/recommendPost"
					+ "?action=refresh&timestamp=" + timestampUpdate;
			get(GET_HOMEPAGE_LIST_DATA);
		} else if ("more".equals(actionType)) {
			GET_HOMEPAGE_LIST_DATA = "/sid/recommendPostService/vid/recommendPost"
					+ "?action=more&timestamp=" + timestampMore;
			get(GET_HOMEPAGE_LIST_DATA);
		}
	}

	/**
	 * 查找控件
	 * */
	private void findView() {
		titleLeft = (Button) findViewById(R.id.title_left);
		titleRight = (Button) findViewById(R.id.title_right);
		title = (TextView) findViewById(R.id.title_text);
		titleRight.setVisibility(View.GONE);
		titleLeft.setBackgroundResource(R.drawable.com_bt_ttb_back);
		mPullToRefreshView = (PullToRefreshListView) findViewById(R.id.pull_to_refresh_listview);
		listView = mPullToRefreshView.getRefreshableView();
		title.setText(getString(R.string.group_look_around));
	}

	/**
	 * 填充数据
	 * */
	private void fillView(List<DynamicParentEntity> data) {
		// A new adapter is built on each call; only the "main" response reaches this method.
		listAdapter = new GroupHomeListAdapter(this, data, imageLoader,
				options, circularOptions, roundOptions, prefs);
		listView.setAdapter(listAdapter);
		if ("main".equals(actionType)) {
			base.dismissProgressDialog();
		}
	}

	/**
	 * 添加监听
	 * */
	private void addListener() {
		titleLeft.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		// 添加下拉刷新列表事件
		mPullToRefreshView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
					// 下拉刷新
					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						mPullToRefreshView.setLastUpdatedLabel(Time
								.getUptateTime(SelectedLookAroundActivity.this));
						actionType = "pre";
						new HeaderRefreshTask().execute();
					}

					// 上拉刷新
					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						actionType = "more";
						new FooterRefreshTask().execute();
					}

				});
	}

	/**
	 * 网络请求返回成功数据
	 * */
	@Override
	protected void onHttpRequestSuccess(final Object view, String url,
			String state, String returnCode, String data, String msg) {
		super.onHttpRequestSuccess(view, url, state, returnCode, data, msg);
		if (url.equals(GET_HOMEPAGE_LIST_DATA)) {
			try {
				JSONObject json = new JSONObject(data);
				// When parsing throws, the refresh is ended here and the state handling below goes
				// on with that mode's previous list.
				if ("main".equals(actionType)) {
					groupLookData = DynamicUtil.resolveDynamicList(json,
							"hotList");
				} else if ("more".equals(actionType)) {
					groupLookMoreData = DynamicUtil.resolveDynamicList(json,
							"hotList");
				} else if ("pre".equals(actionType)) {
					groupLookNewData = DynamicUtil.resolveDynamicList(json,
							"hotList");
				}
			} catch (Exception e) {
				mPullToRefreshView.onRefreshComplete();
				if ("main".equals(actionType)) {
					base.dismissProgressDialog();
				}
				e.printStackTrace();
			}
			// State "0" leaves the list unchanged.
			if ("0".equals(state)) {
				if (msg.length() > 0) {
				}
			} else if ("1".equals(state)) {
				if ("main".equals(actionType)) {
					fillView(groupLookData);
				} else if ("more".equals(actionType)) {
					// Load-more appends the page to groupLookData and passes the whole list to
					// addMoreItem.
					if (groupLookMoreData != null && groupLookMoreData.size() > 0) {
						groupLookData.addAll(groupLookMoreData);
						listAdapter.addMoreItem(groupLookData);
						listAdapter.notifyDataSetChanged();
					}
				} else if ("pre".equals(actionType)) {
					if (groupLookNewData != null && groupLookNewData.size() > 0) {
						// A page under 20 items gets the old list appended after it, so new items
						// come first; 20 or more replaces the list. Example: 5 new and 40 old give
						// 45 items; 20 new give just those 20.
						if (groupLookNewData.size() < 20) {
							groupLookNewData.addAll(groupLookData);
						}
						groupLookData = groupLookNewData;
						// This return skips the onRefreshComplete and dialog handling below.
						if (listAdapter == null)
							return;
						listAdapter.addNewItem(groupLookData);
						listAdapter.notifyDataSetChanged();
					}
				}

			}
			mPullToRefreshView.onRefreshComplete();
			if ("main".equals(actionType)) {
				base.dismissProgressDialog();
			}
		}
	}

	/**
	 * 上拉刷新异步加载
	 * */
	private class FooterRefreshTask extends AsyncTask<Void, Void, String[]> {
		@Override
		protected String[] doInBackground(Void... params) {
			try {
				Thread.sleep(2000);
			} catch (InterruptedException e) {
			}
			return null;
		}

		@Override
		protected void onPostExecute(String[] result) {
			try {
				LogUtil.getLogger().d(
						"allPo.size()" + groupLookData.size());
				// The last item's timestamp marks where the next page starts; an empty list
				// throws, the catch leaves the timestamp empty, and no request is sent.
				timestampMore = String
						.valueOf(groupLookData.get(
								groupLookData
										.size() - 1)
								.getDynamicMessageEntity().getTimestamp());
				LogUtil.getLogger().d("timestamp=" + timestampMore);
			} catch (Exception e) {
				timestampMore = "";
				e.printStackTrace();
			}
			if (timestampMore.length() > 0) {
				getData();
			} else {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						mPullToRefreshView.onRefreshComplete();
					}
				});

			}
			super.onPostExecute(result);
		}

	}

	/**
	 * 下拉刷新异步加载
	 * */
	private class HeaderRefreshTask extends AsyncTask<Void, Void, String[]> {
		@Override
		protected String[] doInBackground(Void... params) {
			try {
				Thread.sleep(2000);
			} catch (InterruptedException e) {
			}
			return null;
		}

		@Override
		protected void onPostExecute(String[] result) {

			try {
				LogUtil.getLogger().d(
						"allPo.size()  look" + groupLookData.size());
				// The first item's timestamp is sent so the server returns newer posts; an empty
				// list again ends without a request.
				timestampUpdate = String
						.valueOf(groupLookData.get(
								0).getDynamicMessageEntity()
								.getTimestamp());
				LogUtil.getLogger().d("timestamp=" + timestampUpdate);
			} catch (Exception e) {
				timestampUpdate = "";
				e.printStackTrace();
			}
			if (timestampUpdate.length() > 0) {
				getData();
			} else {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						mPullToRefreshView.onRefreshComplete();
					}
				});
			}
			// The update time is stored even when no request was sent.
			Time.setUptateTime(SelectedLookAroundActivity.this);
			super.onPostExecute(result);
		}
	}
}
