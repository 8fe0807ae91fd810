/*
 * Shows the user's favorite subjects in a pull-to-refresh list and keeps that list in step with
 * the server. onCreate requests the first page. onHttpRequestSuccess tells replies apart by
 * comparing their URL with the three request paths: the first page builds the adapter, a pull-down
 * reply puts newer items in front, and a pull-up reply appends older ones. Each refresh task waits
 * two seconds, then reads the newest or oldest item's favorite time to build its request. Tapping
 * a row opens the subject and records its index in the static pos, and onResume removes that row
 * when cancelCollect has been set, then refreshes and broadcasts the favorite counts.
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
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.belnevia.smcp.R;
import com.belnevia.smcp.activity.entity.MovementEntity;
import com.belnevia.smcp.activity.selected.SelectedTopicActivity;
import com.belnevia.smcp.common.activity.UMActivity;
import com.belnevia.smcp.util.BaseApplication;
import com.belnevia.smcp.util.Constants;
import com.belnevia.smcp.util.Time;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class UserCollectSubjectActivity extends UMActivity {

	private static String GET_SUBJECT_LIST = "/sid/subjectService/vid/myFavoriteList?action=pre";
	/**
	 * Both URLs are rebuilt before each pull request, and replies are matched against them, so
	 * they must hold the URL most recently requested.
	 */
	private static String GET_SUBJECT_UPDATE_LIST = "";
	private static String GET_SUBJECT_MORE_LIST = "";
	private ListView listView;
	private PullToRefreshListView mPullToRefreshView;
	/**
	 * Index into movementList of the row last tapped, or -1 when none is recorded; together with
	 * cancelCollect it tells onResume which row to drop.
	 */
	public static int pos = -1;
	public static boolean quit = false;
	private UserCollectSubjectAdapter myAdapter;
	private TextView empty;
	public static boolean cancelCollect = false;
	private BaseApplication base;
	MovementEntity me = new MovementEntity();
	List<UserSubjectEntity> movementList = new ArrayList<UserSubjectEntity>();
	/**
	 * Favorite times of the newest (first) and oldest (last) loaded items, sent as timeFavorite to
	 * ask for items newer or older than that point.
	 */
	private String timestampUpdate = "";
	private String timestampMore = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.usercollectsubject_layout);
		base = (BaseApplication) getApplication();
		// Set to 2 here and again in onResume while this screen shows; the back key resets it to
		// 0.
		Constants.collectTab = 2;
		// fillView uses the views that findView assigns, so handling of this reply relies on
		// findView and addListener having run first.
		getSubjectList();
		findView();
		addListener();
	}

	private void getSubjectList() {
		base.showProgressDialog(this);
		get(GET_SUBJECT_LIST);
	}

	private void getSubjectUpdateList() {
		// For example, a newest favorite time of 123 gives action=pre&timeFavorite=123, while the
		// first load sends action=pre with no time.
		GET_SUBJECT_UPDATE_LIST = "/sid/subjectService/vid/myFavoriteList?action=pre&timeFavorite="
				+ timestampUpdate;
		get(GET_SUBJECT_UPDATE_LIST);
	}

	private void getSubjectMoreList() {
		GET_SUBJECT_MORE_LIST = "/sid/subjectService/vid/myFavoriteList?action=more&timeFavorite="
				+ timestampMore;
		get(GET_SUBJECT_MORE_LIST);
	}

	private void findView() {
		empty = (TextView) findViewById(R.id.empty);
		mPullToRefreshView = (PullToRefreshListView) findViewById(R.id.pull_refresh_list);
		listView = mPullToRefreshView.getRefreshableView();
		mPullToRefreshView.setEmptyView(empty);
	}

	private void fillView() {
		if (movementList != null) {
			// The adapter keeps a reference to movementList rather than a copy, so the removal in
			// onResume and later additions change what it shows; Mode.BOTH turns on both pull
			// directions once data exists.
			myAdapter = new UserCollectSubjectAdapter(this, movementList,imageLoader,roundOptions);
			listView.setAdapter(myAdapter);
			mPullToRefreshView.setMode(Mode.BOTH);
		}
	}

	private class HeaderRefreshTask extends AsyncTask<Void, Void, String[]> {
		@Override
		protected String[] doInBackground(Void... params) {
			try {
				// The delay runs off the UI thread; onPostExecute then runs on the UI thread and
				// does the actual work.
				Thread.sleep(2000);
			} catch (InterruptedException e) {
			}
			return null;
		}

		@Override
		protected void onPostExecute(String[] result) {
			try {
				// On an empty list get(0) throws, the timestamp becomes empty and the refresh just
				// ends without a request.
				timestampUpdate = String.valueOf(movementList.get(0)
						.getTimeFavorite());
			} catch (Exception e) {
				e.printStackTrace();
				timestampUpdate = "";
			}

			if (timestampUpdate.length() > 0) {
				getSubjectUpdateList();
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
				// The oldest item is last because older pages are appended at the end; an empty
				// list makes this throw and ends the refresh.
				timestampMore = String.valueOf(movementList.get(
						movementList.size() - 1).getTimeFavorite());
			} catch (Exception e) {
				e.printStackTrace();
				timestampMore = "";
			}

			if (timestampMore.length() > 0) {
				getSubjectMoreList();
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

	private void addListener() {
		mPullToRefreshView
				.setOnRefreshListener(new OnRefreshListener2<ListView>() {
					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						refreshView.setLastUpdatedLabel(Time
								.getUptateTime(UserCollectSubjectActivity.this));
						new HeaderRefreshTask().execute();
					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						new FooterRefreshTask().execute();
					}
				});

		listView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The pull-to-refresh list puts a header row above the data, so the tapped
				// position is one past the adapter index; the first subject arrives as position 1
				// and maps to index 0.
				pos = position - 1;
				String idSubject = myAdapter.getIdSubject(position - 1);
				Intent intent = new Intent(UserCollectSubjectActivity.this,SelectedTopicActivity.class);
				intent.putExtra("idSubject",idSubject);
				startActivity(intent);
				overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		Constants.collectTab = 2;
		// Acts only when a tap recorded pos and cancelCollect has been set; both are reset in
		// either branch, so each removal happens once.
		if (cancelCollect && pos >= 0) {
			try {
				// This is read before the removal, so when pos is 0 the timestamp is that of the
				// removed item.
				timestampUpdate = String.valueOf(movementList.get(0)
						.getTimeFavorite());
			} catch (Exception e) {
				e.printStackTrace();
				timestampUpdate = "";
			}

			movementList.remove(pos);
			listView.setAdapter(null);
			if (movementList != null && movementList.size() > 0) {
				myAdapter = new UserCollectSubjectAdapter(this, movementList,imageLoader,roundOptions);
				listView.setAdapter(myAdapter);
				mPullToRefreshView.setMode(Mode.BOTH);
			} else {
				// With no rows left, only pull-down stays on, because pull-up needs a last item to
				// take its timestamp from.
				mPullToRefreshView.setMode(Mode.PULL_FROM_START);
			}
			if (timestampUpdate.length() > 0) {
				getSubjectUpdateList();
			} else {
				// No update is requested without a timestamp, so the counts are broadcast here
				// directly instead of after an update reply.
				Message msgs = new Message();
				msgs.what = 4;
				myHandler.sendMessage(msgs);
			}

			pos = -1;
			cancelCollect = false;
		} else {
			pos = -1;
			cancelCollect = false;
		}
	}

	private Handler myHandler = new Handler() {
		public void handleMessage(Message msg) {
			Intent intent = new Intent("smcporgaction_to_request_service");
			Intent in;
			switch (msg.what) {
			case 4:
				// Broadcast the updated favorite counts
				Constants.numFavoriteSubject = String.valueOf(myAdapter
						.getCount());
				in = new Intent("smcporgshow_post_movement_num");
				// Only the subject count is recomputed, from the adapter's row count; the post and
				// movement counts are passed on from Constants unchanged.
				in.putExtra("post",
						Constants.numFavoritePost);
				in.putExtra("movement",
						Constants.activityCount);
				in.putExtra("subject",
						Constants.numFavoriteSubject);
				sendBroadcast(in);
				break;
			default:
				break;
			}
			super.handleMessage(msg);
		};
	};

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Constants.collectTab = 0;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onHttpRequestSuccess(Object obj, String url, String state,
			String status, String data, String msg) {
		super.onHttpRequestSuccess(obj, url, state, status, data, msg);
		// The first-load URL has no timeFavorite, so it cannot equal a rebuilt update URL.
		if (url.equals(GET_SUBJECT_LIST)) {
			try {
				// If parsing fails, movementList keeps its previous contents and the dialog is
				// dismissed early.
				movementList = UserSubjectEntity.getUserSubject(new JSONObject(
						data), "subjectList");
			} catch (Exception e) {
				base.dismissProgressDialog();
				e.printStackTrace();
			}
			if ("0".equals(state) && msg.length() > 0) {
			} else if ("1".equals(state)) {
				fillView();
			}
			base.dismissProgressDialog();
		} else if (url.equals(GET_SUBJECT_UPDATE_LIST)) {
			try {
				// The reply replaces movementList; addNewItem then appends the old rows after it
				// and adopts it, so new favorites come first and the activity and adapter again
				// share one list.
				movementList = UserSubjectEntity.getUserSubject(new JSONObject(
						data), "subjectList");
			} catch (Exception e) {
				mPullToRefreshView.onRefreshComplete();
				e.printStackTrace();
			}

			if ("0".equals(state) && msg.length() > 0) {
			} else if ("1".equals(state)) {
				myAdapter.addNewItem(movementList);
				myAdapter.notifyDataSetChanged();
				Message msgs = new Message();
				msgs.what = 4;
				myHandler.sendMessage(msgs);
				if (movementList != null && movementList.size() > 0) {
					mPullToRefreshView.setMode(Mode.BOTH);
				}
			}
			// Called whatever the state value is, so the refresh header is released after every
			// update reply.
			mPullToRefreshView.onRefreshComplete();
		} else if (url.equals(GET_SUBJECT_MORE_LIST)) {
			// Starts empty, so a failed parse appends nothing.
			List<UserSubjectEntity> moreList = new ArrayList<UserSubjectEntity>();
			try {
				moreList = UserSubjectEntity.getUserSubject(new JSONObject(
						data), "subjectList");
			} catch (Exception e) {
				mPullToRefreshView.onRefreshComplete();
				e.printStackTrace();
			}

			if ("0".equals(state) && msg.length() > 0) {
			} else if ("1".equals(state)) {
				// addMoreItem copies the new page into the adapter's list, which is movementList,
				// so both keep sharing it.
				myAdapter.addMoreItem(moreList);
				myAdapter.notifyDataSetChanged();
			}
			mPullToRefreshView.onRefreshComplete();
		}
	}
}
