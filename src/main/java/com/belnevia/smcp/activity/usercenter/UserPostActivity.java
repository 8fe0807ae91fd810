/*
 * Shows a user's posts in a pull-to-refresh list. The "formWhere" extra picks one of two server
 * endpoints: the current user's own post list, or the posts of the user named by "codeUser".
 * onCreate loads the first page. A pull-down (own posts only) waits two seconds, then asks for
 * entries around the first item's timestamp with pageType "pre". A pull-up asks from the last
 * item's timestamp with pageType "more". Every response arrives in onHttpRequestSuccess, which
 * matches the URL against the last path built for each request kind. It then replaces postList,
 * puts the new entries before it, or adds them after it, and updates the adapter to match.
 */
package com.belnevia.smcp.activity.usercenter;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.TextUtils;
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
import com.belnevia.smcp.util.Constants;
import com.belnevia.smcp.util.ManyUtils;
import com.belnevia.smcp.util.Time;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class UserPostActivity extends UMActivity{
	
	/**
	 * The last path built for each request kind. onHttpRequestSuccess matches the callback URL
	 * against these with equals, so each path is stored here before get is called with it. They
	 * are static, so every instance of this activity shares them.
	 */
	private static String GET_POST_LIST = "";
	private static String GET_POST_UPDATE_LIST = "";
	private static String GET_POST_MORE_LIST = "";
	
	/** 自定义标题 */
	private Button titleLeft;// 标题左边的BUTTON
	private Button titleRight;// 标题右边的BUTTON
	private TextView title;// 标题
	
	private PullToRefreshListView mPullToRefreshView;
	private ListView listView;
	private GroupHomeListAdapter myAdapter;
	
	private TextView empty;
	
	SharedPreferences prefs;
	private BaseApplication base;
	
	/**
	 * Picks the endpoint, the JSON key of the list and the title. Only "formCenterPost" and
	 * "formDetailPost" are handled; any other value, including null, makes the load, refresh and
	 * fill branches do nothing.
	 */
	private String formWhere = "";
	
	/**
	 * Sent in the detail URLs. It also picks the empty-list message: null or empty gives the
	 * own-posts text, anything else gives the other-user text.
	 */
	private String codeUser = "";
	
	/**
	 * Timestamps of the first and last loaded entries, read in the refresh tasks just before a
	 * request. An empty string means no entry was available, and then no request is sent.
	 */
	private String timestampUpdate = "";
	private String timestampMore = "";
	
	/**
	 * The entries on screen. The first load replaces the list, a pull-down refresh puts a new list
	 * before it, and load-more adds to its end.
	 */
	List<DynamicParentEntity> postList = new ArrayList<DynamicParentEntity>();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_post);
		base = (BaseApplication) getApplication();
		prefs = PreferenceManager.getDefaultSharedPreferences(this);
		
		findView();
		
		Intent intent = getIntent();
		codeUser = intent.getStringExtra("codeUser");
		formWhere = intent.getStringExtra("formWhere");
		
		Constants.postType = "";
		
		getData();
		
		addListener();
	}

	private void getData() {
		// The dialog is dismissed in the GET_POST_LIST branch of onHttpRequestSuccess, which also
		// dismisses it early if parsing fails.
		base.showProgressDialog(this);
		if ("formCenterPost".equals(formWhere)) {
			GET_POST_LIST = "/sid/userCenterService/vid/getPostList?pageType=" + "pre";
			get(GET_POST_LIST);
		} else if ("formDetailPost".equals(formWhere)) {
			GET_POST_LIST = "/sid/userDetailService/vid/getUserPost?codeUser=" + codeUser;
			get(GET_POST_LIST);
		}
	};

	private void getDataUpdate() {
		if ("formCenterPost".equals(formWhere)) {
			// The timestamp comes from the first entry in postList, set by HeaderRefreshTask.
			GET_POST_UPDATE_LIST = "/sid/userCenterService/vid/getPostList?timestamp=" + timestampUpdate + "&pageType=" + "pre";
			get(GET_POST_UPDATE_LIST);
		} else if ("formDetailPost".equals(formWhere)) {
			GET_POST_UPDATE_LIST = "/sid/userDetailService/vid/getUserPost?timestamp=" + timestampUpdate
					+ "&codeUser=" + codeUser + "&pageType=" + "pre";
			get(GET_POST_UPDATE_LIST);
		}
	};
	
	private void getDataMore() {
		if ("formCenterPost".equals(formWhere)) {
			// The timestamp comes from the last entry in postList, set by FooterRefreshTask.
			GET_POST_MORE_LIST = "/sid/userCenterService/vid/getPostList?timestamp=" + timestampMore + "&pageType=" + "more";
			get(GET_POST_MORE_LIST);
		} else if ("formDetailPost".equals(formWhere)) {
			GET_POST_MORE_LIST = "/sid/userDetailService/vid/getUserPost?timestamp=" + timestampMore
					+ "&codeUser=" + codeUser + "&pageType=" + "more";
			get(GET_POST_MORE_LIST);
		}
	};

	private void findView() {
		titleLeft = (Button) findViewById(R.id.com_dt_Button_LEFT);
		titleRight = (Button) findViewById(R.id.com_dt_Button_RIGHT);
		title = (TextView) findViewById(R.id.com_dt_title);
		
		mPullToRefreshView = (PullToRefreshListView) findViewById(R.id.USER_POST_LIST);
		listView = mPullToRefreshView.getRefreshableView();
		
		empty = (TextView) findViewById(R.id.USER_POST_EMPTY);
		
		titleLeft.setBackgroundResource(R.drawable.com_bt_ttb_back);
		titleRight.setBackgroundResource(R.drawable.com_bt_ttb_home);
		if (Constants.activityList.size() < Constants.ACTIVITY_LEVEL) {
			titleRight.setVisibility(View.INVISIBLE);
		} else {
			titleRight.setVisibility(View.VISIBLE);
		}
		titleRight.setVisibility(View.INVISIBLE);
	};

	private void fillView() {
		
		if ("formCenterPost".equals(formWhere)) {
			title.setText(getString(R.string.user_tase_post));
		} else if ("formDetailPost".equals(formWhere)) {
			title.setText(getString(R.string.user_post));
			// Only pulling from the end is enabled here, so for another user's posts only
			// load-more can run, never HeaderRefreshTask.
			mPullToRefreshView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
		}
		
		// The adapter is created only when the first page has entries. Otherwise the list is
		// hidden and the empty text is shown instead.
		if (postList != null && postList.size() > 0) {
			myAdapter = new GroupHomeListAdapter(this, postList, imageLoader, options, circularOptions, roundOptions, prefs);
			listView.setAdapter(myAdapter);
			empty.setVisibility(View.GONE);
			mPullToRefreshView.setVisibility(View.VISIBLE);
		} else {
			empty.setVisibility(View.VISIBLE);
			mPullToRefreshView.setVisibility(View.GONE);
			if (TextUtils.isEmpty(codeUser)) {
				empty.setText(getString(R.string.user_no_post));
			} else {
				empty.setText(getString(R.string.other_user_no_post));
			}
		}
		
	};

	private void addListener() {
		titleLeft.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		titleRight.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				ManyUtils.toHome();
				finish();
			}
		});

		mPullToRefreshView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				/**刷新头部LABEL**/
				refreshView.setLastUpdatedLabel(Time.getUptateTime(UserPostActivity.this));
				// The refresh request is sent from onPostExecute after the task's two-second wait.
				new HeaderRefreshTask().execute();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				refreshView.setLastUpdatedLabel("");
				new FooterRefreshTask().execute();
			}
		});
	};
	
	@Override
	protected void onHttpRequestSuccess(Object o, String url, String status, String check, String result, String message) {
		super.onHttpRequestSuccess(o, url, status, check, result, message);
		
		// If parsing throws, postList keeps its earlier value. The screen is filled only for
		// status "1"; status "0" leaves it unchanged.
		if (url.equals(GET_POST_LIST)) {
			try {
				JSONObject obj = new JSONObject(result);
				if ("formCenterPost".equals(formWhere)) {
					postList = DynamicUtil.resolveDynamicList(obj, "list");
				} else if ("formDetailPost".equals(formWhere)) {
					postList = DynamicUtil.resolveDynamicList(obj, "postList");
				}
			} catch (Exception e) {
				base.dismissProgressDialog();
				e.printStackTrace();
			}
			if ("0".equals(status)) {
				if (message.length() > 0) {
				}
			} else if ("1".equals(status)) {
				fillView(); 
			}
			base.dismissProgressDialog();
		} else if (url.equals(GET_POST_UPDATE_LIST)) {
			List<DynamicParentEntity> postListUpdate = new ArrayList<DynamicParentEntity>();
			
			try {
				JSONObject obj = new JSONObject(result);
				if ("formCenterPost".equals(formWhere)) {
					postListUpdate = DynamicUtil.resolveDynamicList(obj, "list");
				} else if ("formDetailPost".equals(formWhere)) {
					postListUpdate = DynamicUtil.resolveDynamicList(obj, "postList");
				}
				
			} catch (Exception e) {
				e.printStackTrace();
			}
			
			if ("0".equals(status)) {
				if (message.length() > 0) {
				}
			} else if ("1".equals(status)) {
				// New entries go first. For example, 2 new plus 10 loaded gives a 12-entry list
				// with the 2 new ones at the front, and postList then points to that merged list.
				if (postListUpdate != null && postListUpdate.size() > 0) {
					postListUpdate.addAll(postList);
					postList = postListUpdate;
					myAdapter.addNewItem(postList);
					myAdapter.notifyDataSetChanged();
				}
			}
		} else if (url.equals(GET_POST_MORE_LIST)) {
			List<DynamicParentEntity> postListMore = new ArrayList<DynamicParentEntity>();
			
			// Set to 1 when there is no more data; it only decides whether the page is appended.
			int type = 0;	//0:有数据  1:数据到底
			if ("1".equals(status)) {
				try {
					JSONObject obj = new JSONObject(result);
					if ("formCenterPost".equals(formWhere)) {
						postListMore = DynamicUtil.resolveDynamicList(obj, "list");
					} else if ("formDetailPost".equals(formWhere)) {
						postListMore = DynamicUtil.resolveDynamicList(obj, "postList");
					}
					// A null or empty page means the end of the list, so nothing is appended.
					if (postListMore == null || postListMore.size() <= 0) {
						type = 1;
					}
					if (type == 0) {
						postList.addAll(postListMore);
						myAdapter.addMoreItem(postList);
						myAdapter.notifyDataSetChanged();
					}
					
				} catch (Exception e) {
					mPullToRefreshView.onRefreshComplete();
					e.printStackTrace();
				}
				
			} else {
				type = 1;
			}
			
			// Ends the pull-up spinner for every outcome of a load-more response: appended, empty,
			// failed status or parse error.
			mPullToRefreshView.onRefreshComplete();
		}
	}

	/**
	 * PULL刷新
	 */
	private class HeaderRefreshTask extends AsyncTask<Void, Void, String[]> {

		@Override
		protected String[] doInBackground(Void... params) {
			try {
				// Fixed two-second pause on the background thread, so the spinner shows at least
				// that long before any request.
				Thread.sleep(2000);
			} catch (InterruptedException e) {
			}
			return null;
		}

		@Override
		protected void onPostExecute(String[] result) {

			if ("formCenterPost".equals(formWhere)) {
				try {
					// get(0) throws on an empty list; the catch then leaves the timestamp empty so
					// no request goes out.
					timestampUpdate = String.valueOf(postList.get(0).getDynamicMessageEntity().getTimestamp());
				} catch (Exception e) {
					e.printStackTrace();
					timestampUpdate = "";
				}
				if (timestampUpdate.length() > 0) {
					getDataUpdate();
				}
			}

			// The spinner closes here as soon as the request is sent, because the update branch of
			// onHttpRequestSuccess does not call onRefreshComplete.
			UserPostActivity.this.runOnUiThread(new Runnable() {
				public void run() {
					mPullToRefreshView.onRefreshComplete();
				}
			});
			super.onPostExecute(result);
		}
	}

	/**
	 * LOAD MORE
	 *
	 */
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
				// On an empty list the index is -1, so get throws and the timestamp becomes empty.
				timestampMore = String.valueOf(postList.get(postList.size() - 1).getDynamicMessageEntity().getTimestamp());
			} catch (Exception e) {
				e.printStackTrace();
				timestampMore = "";
			}
			// When a request is sent, the load-more branch of onHttpRequestSuccess closes the
			// spinner. Otherwise it is closed right here.
			if (timestampMore.length() > 0) {
				getDataMore();
			} else {
				UserPostActivity.this.runOnUiThread(new Runnable() {

					@Override
					public void run() {
						mPullToRefreshView.onRefreshComplete();
					}
				});
			}

			super.onPostExecute(result);
		}
	}
}
