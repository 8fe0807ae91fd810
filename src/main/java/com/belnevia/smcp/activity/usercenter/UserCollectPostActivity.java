/*
 * Shows the user's favorited posts in a pull-to-refresh list fed by three paged requests; all
 * replies arrive in onHttpRequestSuccess and are told apart by their url. The first page loads on
 * create and again on every restart, and it also carries the favorite counts for posts, subjects
 * and activities. Those counts are stored in Constants and broadcast through myHandler. Pulling
 * down fetches posts newer than the first row's favorite time and puts them in front, while
 * pulling up fetches posts older than the last row's and appends them, with postList the list both
 * branches extend and hand to the adapter.
 */
package com.belnevia.smcp.activity.usercenter;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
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
import com.belnevia.smcp.util.LogUtil;
import com.belnevia.smcp.util.Time;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class UserCollectPostActivity extends UMActivity {

	private BaseApplication base;
	private TextView empty;

	private PullToRefreshListView mPullToRefreshView;
	private ListView listView;

	private GroupHomeListAdapter myAdapter;
	SharedPreferences pres;

	/**
	 * The handler matches each response url against these fields, so the update and more paths are
	 * rebuilt with the cursor right before each request.
	 */
	private static String GET_POST_LIST = "/sid/userCenterService/vid/getFavoriteList?pageType=pre";
	private static String GET_POST_UPDATE_LIST = "";
	private static String GET_POST_MORE_LIST = "";

	public static boolean refresh = false;
	public static int pos = -1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_collect_post);

		base = (BaseApplication) getApplication();

		findView();

		pres = PreferenceManager.getDefaultSharedPreferences(this);
		// Posts are tab 0 in the shared collectTab; postType is cleared before the first load.
		Constants.collectTab = 0;
		Constants.postType = "";

		getPostList();

		addListener();
	}

	private void getPostList() {
		base.showProgressDialog(UserCollectPostActivity.this);
		get(GET_POST_LIST);
	}

	private void getPostUpdateList() {
		GET_POST_UPDATE_LIST = "/sid/userCenterService/vid/getFavoriteList?pageType=pre&timestamp=" + timestampUpdate;
		get(GET_POST_UPDATE_LIST);
	}

	private void getPostMoreList() {
		GET_POST_MORE_LIST = "/sid/userCenterService/vid/getFavoriteList?pageType=more&timestamp=" + timestampMore;
		get(GET_POST_MORE_LIST);
	}

	private void findView() {
		empty = (TextView) findViewById(R.id.empty);

		mPullToRefreshView = (PullToRefreshListView) findViewById(R.id.list);
		listView = mPullToRefreshView.getRefreshableView();

		mPullToRefreshView.setEmptyView(empty);
	}

	/**
	 * Detaches the old adapter, builds a new one over postList and enables both pull directions; a
	 * null list leaves the view untouched.
	 */
	private void fillView() {
		if (postList != null) {
			listView.setAdapter(null);
			myAdapter = new GroupHomeListAdapter(this, postList, imageLoader, options, circularOptions, roundOptions, pres);
			mPullToRefreshView.setMode(PullToRefreshBase.Mode.BOTH);
			listView.setAdapter(myAdapter);
		}
	}

	
	private void addListener() {
		mPullToRefreshView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				refreshView.setLastUpdatedLabel(Time.getUptateTime(UserCollectPostActivity.this));
				// 业务逻辑实现下拉刷新
				new HeaderRefreshTask().execute();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				// Pull-up clears the last-updated label, which only pull-down sets.
				refreshView.setLastUpdatedLabel("");
				// 业务逻辑实现加载更多
				new FooterRefreshTask().execute();
			}

		});

	}
	@Override
	protected void onRestart() {
		super.onRestart();
		// Each return to this screen reloads the first page behind the progress dialog, which
		// refreshes both the list and the counts.
		getPostList();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Constants.collectTab = 0;
		}
		return super.onKeyDown(keyCode, event);
	}

	List<DynamicParentEntity> postList = new ArrayList<DynamicParentEntity>();

	private String timestampUpdate = "";
	private String timestampMore = "";

	@Override
	protected void onHttpRequestSuccess(Object obj, String url, String state, String status, String data,
			String msg) {
		super.onHttpRequestSuccess(obj, url, state, status, data, msg);

		if (url.equals(GET_POST_LIST)) {

			try {
				JSONObject json = new JSONObject(data);
				
				// Missing or JSON-null counts become empty strings instead of failing the parse;
				// these stored values are what message 4 broadcasts.
				Constants.numFavoriteSubject = json.isNull("numFavoriteSubject") ? "" : json.getString("numFavoriteSubject");
				Constants.numFavoritePost = json.isNull("numFavoritePost") ? "" : json.getString("numFavoritePost");
				Constants.activityCount = json.isNull("activityCount") ? "" : json.getString("activityCount");
				
				LogUtil.getLogger().d("numFavoriteSubject=" + Constants.numFavoriteSubject);
				LogUtil.getLogger().d("numFavoritePost=" + Constants.numFavoritePost);
				LogUtil.getLogger().d("activityCount=" + Constants.activityCount);
				
				// If any step above throws, postList keeps its previous contents, and any counts
				// already read stay in Constants.
				postList = DynamicUtil.resolveDynamicList(json, "list");

			} catch (Exception e) {
				base.dismissProgressDialog();
				e.printStackTrace();
			}

			if ("0".equals(state)) {
				if (msg.length() > 0) {

				}
			} else if ("1".equals(state)) {
				
				// On success the counts are broadcast before the list is filled. State "0" does
				// nothing, and the dialog is dismissed either way.
				Constants.collectTab = 0;
				
				Message msgs = new Message();
				msgs.what = 4;
				myHandler.sendMessage(msgs);
				
				fillView();

			}
			base.dismissProgressDialog();

		} else if (url.equals(GET_POST_UPDATE_LIST)) {
			List<DynamicParentEntity> postListUpdate = new ArrayList<DynamicParentEntity>();
			try {
				JSONObject json = new JSONObject(data);
				postListUpdate = DynamicUtil.resolveDynamicList(json, "list");

			} catch (Exception e) {
				mPullToRefreshView.onRefreshComplete();
				e.printStackTrace();
			}

			if ("0".equals(state)) {
				if (msg.length() > 0) {

				}
			} else if ("1".equals(state)) {

				// New posts go in front of the old ones. For example, an existing [A, B] and a
				// fetched [X] become [X, A, B], which becomes postList and is passed whole to the
				// adapter. An empty or failed fetch leaves the list as it was.
				if (postListUpdate != null && postListUpdate.size() > 0) {
					postListUpdate.addAll(postList);
					postList = postListUpdate;
					myAdapter.addNewItem(postList);
					myAdapter.notifyDataSetChanged();
					mPullToRefreshView.setMode(PullToRefreshBase.Mode.BOTH);
				}
			}
			mPullToRefreshView.onRefreshComplete();

		} else if (url.equals(GET_POST_MORE_LIST)) {
			List<DynamicParentEntity> postListMore = new ArrayList<DynamicParentEntity>();
			try {
				JSONObject json = new JSONObject(data);
				postListMore = DynamicUtil.resolveDynamicList(json, "list");

			} catch (Exception e) {
				mPullToRefreshView.onRefreshComplete();
				e.printStackTrace();
			}

			if ("0".equals(state)) {
				if (msg.length() > 0) {

				}
			} else if ("1".equals(state)) {

				if (postListMore != null && postListMore.size() > 0) {
					// Older posts are appended to postList, and the whole merged list is passed to
					// addMoreItem, not just the new page. For example, [A, B] plus a fetched [C]
					// hands over [A, B, C].
					postList.addAll(postListMore);
					myAdapter.addMoreItem(postList);
					myAdapter.notifyDataSetChanged();
				}
			}
			mPullToRefreshView.onRefreshComplete();

		}
	}

	private class FooterRefreshTask extends AsyncTask<Void, Void, String[]> {

		@Override
		protected String[] doInBackground(Void... params) {
			// Simulates a background job.
			try {
				// A fixed two-second delay runs off the UI thread before onPostExecute reads the
				// cursor on the UI thread.
				Thread.sleep(2 * 1000);
			} catch (InterruptedException e) {
			}
			return null;
		}

		@Override
		protected void onPostExecute(String[] result) {
			try {
				// The last row's favorite time is the cursor for older posts. An empty list or a
				// missing message entity throws here, so the cursor stays empty and only the
				// spinner is stopped.
				timestampMore = String
						.valueOf(postList.get(postList.size() - 1).getDynamicMessageEntity().getTimeFavorite());
			} catch (Exception e) {
				e.printStackTrace();
				timestampMore = "";
			}

			if (timestampMore.length() > 0) {
				getPostMoreList();
			} else {
				runOnUiThread(new Runnable() {
					public void run() {
						mPullToRefreshView.onRefreshComplete();
					}
				});
			}
			super.onPostExecute(result);
		}
	}

	private class HeaderRefreshTask extends AsyncTask<Void, Void, String[]> {

		@Override
		protected String[] doInBackground(Void... params) {
			// Simulates a background job.
			try {
				Thread.sleep(2 * 1000);
			} catch (InterruptedException e) {
			}
			return null;
		}

		@Override
		protected void onPostExecute(String[] result) {

			try {
				// The first row's favorite time is the cursor for newer posts; without it no
				// request is sent and the refresh simply completes.
				timestampUpdate = String.valueOf(postList.get(0).getDynamicMessageEntity().getTimeFavorite());
			} catch (Exception e) {
				e.printStackTrace();
				timestampUpdate = "";
			}

			if (timestampUpdate.length() > 0) {
				getPostUpdateList();
			} else {
				runOnUiThread(new Runnable() {
					public void run() {
						mPullToRefreshView.onRefreshComplete();
					}
				});
			}
			super.onPostExecute(result);
		}
	}

	private Handler myHandler = new Handler() {

		public void handleMessage(Message msg) {
			Intent intent = new Intent("smcporgaction_to_request_service");

			switch (msg.what) {

			case 4:
				// The counts are not recomputed here; they are whatever Constants currently holds,
				// which the first-page reply sets.
				Intent in = new Intent("smcporgshow_post_movement_num");
				in.putExtra("post", Constants.numFavoritePost);
				in.putExtra("movement", Constants.activityCount);
				in.putExtra("subject", Constants.numFavoriteSubject);
				UserCollectPostActivity.this.sendBroadcast(in);
				break;
			}
			super.handleMessage(msg);
		}
	};
}
