/*
 * Shows the user's favorited activities in a pull-to-refresh list and keeps that list in step with
 * the server through three requests that share one response handler. The first page loads on
 * create. Pulling down asks for entries newer than the first row's timestamp, and pulling up asks
 * for entries older than the last row's. onHttpRequestSuccess routes each reply by matching its
 * url against the stored request strings. Tapping a row records its index in the static pos before
 * the detail screen opens; onResume drops that row when quit or cancelCollect has been set, then
 * re-syncs, and count changes are broadcast through myHandler with message code 4.
 */
package com.belnevia.smcp.activity.usercenter;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.belnevia.smcp.R;
import com.belnevia.smcp.activity.entity.MovementEntity;
import com.belnevia.smcp.activity.movement.MovementDetailActivity;
import com.belnevia.smcp.activity.movement.MovementHotAdapter;
import com.belnevia.smcp.common.activity.UMActivity;
import com.belnevia.smcp.util.BaseApplication;
import com.belnevia.smcp.util.Constants;
import com.belnevia.smcp.util.LogUtil;
import com.belnevia.smcp.util.Time;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class UserCollectMovementActivity extends UMActivity {

	private BaseApplication base;
	private TextView empty;

	private PullToRefreshListView mPullToRefreshView;
	private ListView listView;

	private MovementHotAdapter myAdapter;

	/**
	 * The request paths also serve as keys: onHttpRequestSuccess compares the response url with
	 * these fields. The update and more paths are therefore rebuilt with the current timestamp
	 * just before each request, and they must still hold that string when the reply arrives.
	 */
	private static String GET_MOVEMENT_LIST = "/sid/activityService/vid/getFavoriteActivityList?pageType=pre";
	private static String GET_MOVEMENT_UPDATE_LIST = "";
	private static String GET_MOVEMENT_MORE_LIST = "";

	MovementEntity me = new MovementEntity();
	List<MovementEntity> movementList = new ArrayList<MovementEntity>();

	/**
	 * Index into movementList of the last tapped row, or -1 when no removal is pending. Together
	 * with quit and cancelCollect it is public and static, so it outlives this instance and can be
	 * set from elsewhere. onResume resets all three after each pass.
	 */
	public static int pos = -1;
	public static boolean quit = false;
	public static boolean cancelCollect = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.user_collect_movement);

		base = (BaseApplication) getApplication();

		// Marks the activity tab in shared state; onResume and the update reply set it again, and
		// the back key sets it to 0.
		Constants.collectTab = 1;

		getMovementList();

		findView();

		addListener();
	}

	private void getMovementList() {
		base.showProgressDialog(UserCollectMovementActivity.this);
		get(GET_MOVEMENT_LIST);
	}

	private void getMovementUpdateList() {
		// pageType=pre with the newest known timestamp asks for entries newer than the first row.
		// For example, a first row stamped 1500 produces a path ending in timestamp=1500.
		GET_MOVEMENT_UPDATE_LIST = "/sid/activityService/vid/getFavoriteActivityList?pageType=pre&timestamp=" + timestampUpdate;
		get(GET_MOVEMENT_UPDATE_LIST);
	}

	private void getMovementMoreList() {
		// pageType=more with the oldest loaded timestamp asks for the page that follows the last
		// row.
		GET_MOVEMENT_MORE_LIST = "/sid/activityService/vid/getFavoriteActivityList?pageType=more&timestamp=" + timestampMore;
		get(GET_MOVEMENT_MORE_LIST);
	}

	private void findView() {
		empty = (TextView) findViewById(R.id.empty);

		mPullToRefreshView = (PullToRefreshListView) findViewById(R.id.list);
		listView = mPullToRefreshView.getRefreshableView();

		mPullToRefreshView.setEmptyView(empty);
	}

	/**
	 * Replaces any previous adapter with one built over the current movementList; a null list
	 * leaves the view as it was.
	 */
	private void fillView() {
		if (movementList != null) {
			myAdapter = new MovementHotAdapter(this, movementList, imageLoader, roundOptions);
			listView.setAdapter(myAdapter);
		}
	}

	private void addListener() {
		mPullToRefreshView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				refreshView.setLastUpdatedLabel(Time.getUptateTime(UserCollectMovementActivity.this));
				// 业务逻辑实现下拉刷新
				new HeaderRefreshTask().execute();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				// 业务逻辑实现加载更多
				new FooterRefreshTask().execute();
			}

		});
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

				// the list's header row shifts positions by one
				pos = position - 1;
				LogUtil.getLogger().d("----------------->" + position);

				// The same shifted index selects the activity id, so the first row under the
				// header maps to adapter item 0.
				String idActivity = myAdapter.getIdActivity(position - 1);

				Intent intent = new Intent(UserCollectMovementActivity.this, MovementDetailActivity.class);
				intent.putExtra("idActivity", idActivity);
				UserCollectMovementActivity.this.startActivity(intent);
				overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
			}

		});

	}

	private String timestampUpdate = "";
	private String timestampMore = "";

	@Override
	protected void onResume() {
		super.onResume();
		Constants.collectTab = 1;

		// The removal runs only when a row was tapped (pos >= 0) and one of the flags was raised
		// while the user was away. In both branches the three values are cleared, so a later
		// resume does not remove a row again. For example, tapping screen position 3 sets pos to
		// 2, and returning with cancelCollect true removes movementList[2].
		if ((quit == true && pos >= 0) || (cancelCollect == true && pos >= 0)) {
			try {
				// The first row's timestamp is read before the removal, so the update starts from
				// the newest entry already shown. If the list is empty or pos is out of range, the
				// exception leaves timestampUpdate empty. When get(0) is the call that throws, the
				// removal is skipped as well.
				timestampUpdate = String.valueOf(movementList.get(0).getTimestamp());
				movementList.remove(pos);
			} catch (Exception e) {
				e.printStackTrace();
				timestampUpdate = "";
			}

			// The adapter is detached and rebuilt so the list view redraws without the removed
			// row.
			listView.setAdapter(null);
			myAdapter = new MovementHotAdapter(this, movementList, imageLoader, roundOptions);
			listView.setAdapter(myAdapter);

			if (timestampUpdate.length() > 0) {
				getMovementUpdateList();
			} else {
				Message msgs = new Message();
				msgs.what = 4;
				myHandler.sendMessage(msgs);
			}

			quit = false;
			cancelCollect = false;
			pos = -1;
		} else {
			quit = false;
			cancelCollect = false;
			pos = -1;
		}

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Leaving through the back key clears the tab marker that onCreate and onResume set.
			Constants.collectTab = 0;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onHttpRequestSuccess(Object obj, String url, String state, String status, String data,
			String msg) {
		super.onHttpRequestSuccess(obj, url, state, status, data, msg);

		// The first and update branches replace movementList with the parsed page (addNewItem then
		// adopts it); the more branch appends its page. A parse failure keeps the old list.
		if (url.equals(GET_MOVEMENT_LIST)) {

			try {
				JSONObject json = new JSONObject(data);
				movementList = MovementEntity.getMovementList(json, "list");

			} catch (Exception e) {
				base.dismissProgressDialog();
				e.printStackTrace();
			}

			// State "0" does nothing, even when a message is present; only state "1" shows the
			// list. The progress dialog is dismissed in both cases, and also after a parse
			// failure.
			if ("0".equals(state)) {
				if (msg.length() > 0) {

				}
			} else if ("1".equals(state)) {

				fillView();

			}
			base.dismissProgressDialog();

		} else if (url.equals(GET_MOVEMENT_UPDATE_LIST)) {

			try {
				JSONObject json = new JSONObject(data);
				movementList = MovementEntity.getMovementList(json, "list");

			} catch (Exception e) {
				mPullToRefreshView.onRefreshComplete();
				e.printStackTrace();
			}

			if ("0".equals(state)) {
				if (msg.length() > 0) {

				}
			} else if ("1".equals(state)) {

				myAdapter.addNewItem(movementList);
				myAdapter.notifyDataSetChanged();
				Constants.collectTab = 1;

				// Message 4 recomputes activityCount from the adapter and broadcasts the three
				// favorite counts.
				Message msgs = new Message();
				msgs.what = 4;
				myHandler.sendMessage(msgs);
				
			}
			mPullToRefreshView.onRefreshComplete();

		} else if (url.equals(GET_MOVEMENT_MORE_LIST)) {

			// The page starts empty, so a parse failure gives addMoreItem nothing to append.
			List<MovementEntity> page = new ArrayList<MovementEntity>();
			try {
				JSONObject json = new JSONObject(data);
				page = MovementEntity.getMovementList(json, "list");

			} catch (Exception e) {
				mPullToRefreshView.onRefreshComplete();
				e.printStackTrace();
			}

			if ("0".equals(state)) {
				if (msg.length() > 0) {

				}
			} else if ("1".equals(state)) {

				// The older page is appended through addMoreItem to the adapter's list, which is
				// movementList, so both keep sharing it.
				myAdapter.addMoreItem(page);
				myAdapter.notifyDataSetChanged();
			}
			mPullToRefreshView.onRefreshComplete();

		}
	}

	private class FooterRefreshTask extends AsyncTask<Void, Void, String[]> {

		@Override
		protected String[] doInBackground(Void... params) {
			// Simulates a background job.
			try {
				// The two-second pause runs off the UI thread; onPostExecute then runs on the UI
				// thread, where the cursor is read and the request is sent.
				Thread.sleep(2 * 1000);
			} catch (InterruptedException e) {
			}
			return null;
		}

			@Override
			protected void onPostExecute(String[] result) {
				try {
					// The last row's timestamp is the cursor for older entries. An empty list
					// throws here, which leaves the cursor empty, and then only the refresh
					// spinner is stopped.
					timestampMore = String.valueOf(movementList.get(movementList.size() - 1).getTimestamp());
				} catch (Exception e) {
					e.printStackTrace();
					timestampMore = "";
				}

				if (timestampMore.length() > 0) {
					getMovementMoreList();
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
					// The first row's timestamp is the cursor for newer entries; with no rows the
					// refresh simply completes.
					timestampUpdate = String.valueOf(movementList.get(0).getTimestamp());
				} catch (Exception e) {
					e.printStackTrace();
					timestampUpdate = "";
				}

				if (timestampUpdate.length() > 0) {
					getMovementUpdateList();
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
				// activityCount comes from the adapter's current row count, so it reflects any row
				// removed in onResume. The post and subject counts are sent as they are currently
				// stored in Constants.
				Constants.activityCount = String.valueOf(myAdapter.getCount());

				Intent in = new Intent("smcporgshow_post_movement_num");
				in.putExtra("post", Constants.numFavoritePost);
				in.putExtra("movement", Constants.activityCount);
				in.putExtra("subject", Constants.numFavoriteSubject);
				UserCollectMovementActivity.this.sendBroadcast(in);
				break;
			}
			super.handleMessage(msg);
		}
	};
}
