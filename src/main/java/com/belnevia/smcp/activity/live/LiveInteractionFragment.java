/*
 * Shows a circle's posts in a pull-to-refresh list: the first page comes from the circle service,
 * and older pages are added using the last post's timestamp as a cursor. onActivityCreated either
 * restores the list saved under the circle id or fetches it. It then wires the pull listeners and
 * a broadcast receiver that reloads the list. Each pull gesture starts an AsyncTask that waits two
 * seconds off the UI thread, then calls getPost or getPostMore. Both callbacks parse the "list"
 * array with DynamicUtil. postList is the list that is saved, rendered and read for the paging
 * cursor.
 */
package com.belnevia.smcp.activity.live;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.belnevia.smcp.R;
import com.belnevia.smcp.activity.activities.DynamicUtil;
import com.belnevia.smcp.activity.entity.DynamicParentEntity;
import com.belnevia.smcp.activity.group.GroupHomeListAdapter;
import com.belnevia.smcp.util.BaseApplication;
import com.belnevia.smcp.util.LogUtil;
import com.belnevia.smcp.util.Time;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;

import org.json.JSONObject;

public final class LiveInteractionFragment extends Fragment {
	
	
	/**
	 * Holds every post shown. A full reload replaces it, and paging extends it, so its last
	 * element always gives the next cursor.
	 */
	private List<DynamicParentEntity> postList = new ArrayList<DynamicParentEntity>();
	/**
	 * Holds only the most recent page until it is appended to postList.
	 */
	private List<DynamicParentEntity> postListMore = new ArrayList<DynamicParentEntity>();

	private GroupHomeListAdapter listAdapter;

	private ImageLoader imageLoader;
	private DisplayImageOptions circularOptions;
	private DisplayImageOptions roundOptions;
	private DisplayImageOptions options;
	private String idCircle = "";

	private PullToRefreshListView mPullToRefreshView;
	/**
	 * Epoch value of the last post, sent as the paging cursor; it is empty when there is no post
	 * to page from.
	 */
	private String timestamp = "";
	
	private View view;
	private TextView emptyView;

	private RefreshBrocast receiver = new RefreshBrocast();
	
	private BaseApplication base;
	private Context context;

	private SharedPreferences prefs;
	
	/**
	 * Request paths are rebuilt before every call. Being static, they are shared by all instances
	 * of this fragment.
	 */
	private static String GET_POST = "";
	private static String GET_POST_MORE = "";
	
	public LiveInteractionFragment(Context context, String idCircle,
			ImageLoader mimageLoader, DisplayImageOptions mroundOptions,
			DisplayImageOptions circularOptions, DisplayImageOptions options) {
		super();
		this.context = context;
		imageLoader = mimageLoader;
		this.circularOptions = circularOptions;
		this.roundOptions = mroundOptions;
		this.options = options;
		this.idCircle = idCircle;
		base = (BaseApplication) context.getApplicationContext();
		prefs= PreferenceManager.getDefaultSharedPreferences(context);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The list is restored only when the bundle holds an entry for this same circle id; in
		// every other case it is fetched again.
		if(savedInstanceState!=null&&savedInstanceState.containsKey(idCircle)){
			postList=(List<DynamicParentEntity>) savedInstanceState.getSerializable(idCircle);
		}
		// A non-empty list is drawn without a network call. A null or empty one triggers the
		// first-page request.
		if (postList != null && postList.size() > 0) {
			fillView(postList);
		} else {
			getPost();
		}
		addListener();
		// Registered here and unregistered in onDestroy; any broadcast with this action reloads
		// the first page.
		getActivity().registerReceiver(receiver,
				new IntentFilter("smcporgget_new_post"));
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		getActivity().unregisterReceiver(receiver);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// onCreateView runs before onActivityCreated, so the list view and empty view exist by the
		// time fillView and addListener use them.
		view = LayoutInflater.from(context).inflate(
				R.layout.live_fragment_interactive, null);
		mPullToRefreshView = (PullToRefreshListView) view
				.findViewById(R.id.refreshable_view);
		emptyView = (TextView) view.findViewById(R.id.txt_empty);
		return view;
	}
	
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// The key matches the lookup in onActivityCreated.
		outState.putSerializable(idCircle, (Serializable)postList);
	}

	private void getPost() {
		// The first page sends no timestamp; otherwise it uses the same type and flagReq as
		// paging.
		GET_POST="/sid/circleService/vid/getCirclePostList?type=timeCreate&flagReq=1&idCircle="
				+ idCircle;
		
		FinalHttp.create(base.getHttpConfig()).get(GET_POST,new AjaxCallBack<Object>() {
					@Override
					public void onSuccess(Object t, String url, String state,
							String status, String data, String msg) {
						super.onSuccess(t, url, state, status, data, msg);
						try {
							// If parsing throws, postList keeps its earlier value, and the state
							// check below still runs on it.
							JSONObject json = new JSONObject(data);
							postList = DynamicUtil.resolveDynamicList(json, "list");
						} catch (Exception e) {
							mPullToRefreshView.onRefreshComplete();
							base.dismissProgressDialog();
							e.printStackTrace();

						}
						// State "0" with a message does nothing. Only "1" redraws the list, and
						// any other state just ends the refresh.
						if ("0".equals(state) && msg.length() > 0) {
						} else if ("1".equals(state)) {
							fillView(postList);
						}
						// The dialog and the pull indicator are closed whatever the outcome.
						base.dismissProgressDialog();
						mPullToRefreshView.onRefreshComplete();
					}
				});
	}

	private void getPostMore() {
		
		// The cursor comes from FooterRefreshTask, which only calls this method when timestamp is
		// non-empty.
		GET_POST_MORE="/sid/circleService/vid/getCirclePostList?idCircle=" + idCircle
				+ "&type=timeCreate&flagReq=1&timestamp=" + timestamp;
		FinalHttp.create(base.getHttpConfig()).get(GET_POST_MORE,new AjaxCallBack<Object>() {
					@Override
					public void onSuccess(Object t, String url, String state,
							String status, String data, String msg) {
						super.onSuccess(t, url, state, status, data, msg);
						try {
							JSONObject json = new JSONObject(data);
							postListMore = DynamicUtil.resolveDynamicList(json, "list");
						} catch (Exception e) {
							mPullToRefreshView.onRefreshComplete();
							e.printStackTrace();
						}
						if ("0".equals(state) && msg.length() > 0) {
						} else if ("1".equals(state)) {
							// Pages are appended only once fillView has built an adapter from a
							// non-empty list. The new page is added to postList, and then the
							// whole list is passed to the adapter.
							if (null != listAdapter) {
								postList.addAll(postListMore);
								listAdapter.addMoreItem(postList);
								listAdapter.notifyDataSetChanged();
							}
						}
						mPullToRefreshView.onRefreshComplete();
					}
				});
	}

	private void fillView(final List<DynamicParentEntity> postList) {
		// An empty result shows the empty text and leaves any existing adapter in place.
		if (null != postList && postList.size() > 0) {
			listAdapter = new GroupHomeListAdapter(context, postList,
					imageLoader, options, circularOptions, roundOptions, prefs);
			mPullToRefreshView.setAdapter(null);
			mPullToRefreshView.setAdapter(listAdapter);
			emptyView.setVisibility(View.GONE);
		}else{
			emptyView.setVisibility(View.VISIBLE);
		}
	}

	private void addListener() {
		// OnRefreshListener2 gives separate callbacks for pulling down (reload) and pulling up
		// (next page).
		mPullToRefreshView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				mPullToRefreshView.setLastUpdatedLabel(Time.getUptateTime(context));
				new HeaderRefreshTask().execute();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				new FooterRefreshTask().execute();
			}
		});
	}

	/**
	 * Sleeps 2000 ms on a worker thread. onPostExecute then runs on the UI thread, reloads the
	 * first page and records the update time.
	 */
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
			getPost();
			Time.setUptateTime(getActivity());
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
				// For example, if the last post's timestamp is 1700000000000, the cursor becomes
				// "1700000000000". With an empty list, get(-1) throws, the cursor is reset to "",
				// and the pull simply completes.
				timestamp = String.valueOf(postList.get(postList.size() - 1).getDynamicMessageEntity().getTimestamp());
				LogUtil.getLogger().d("timestamp=" + timestamp);
			} catch (Exception e) {
				timestamp = "";
				e.printStackTrace();
			}

			if (timestamp.length() > 0) {
				getPostMore();
			} else {
				getActivity().runOnUiThread(new Runnable() {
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
	 * A broadcast with the registered action reloads the first page and redraws the list.
	 */
	private class RefreshBrocast extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			getPost();
		}
	}
}
