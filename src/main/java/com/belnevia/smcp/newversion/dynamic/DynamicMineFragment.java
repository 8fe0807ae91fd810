/*
 * Shows the current user's own feed in a pull-to-refresh list, loading pages over HTTP and merging
 * them into one adapter. onCreateView inflates the list and a separate empty-state view, and
 * onActivityCreated attaches that empty view and then either restores the saved list or starts a
 * first load. Every load goes through getData, which records the mode in the static action field
 * and builds the request URL. The reply comes back in onHttpRequestSuccess, is parsed in
 * dynamicList and is merged by addView according to that same action. Pull gestures pick the first
 * or last shown entity as the anchor for the next request.
 */
package com.belnevia.smcp.newversion.dynamic;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.belnevia.smcp.R;
import com.belnevia.smcp.activity.activities.DynamicListAdapter;
import com.belnevia.smcp.activity.activities.DynamicUtil;
import com.belnevia.smcp.activity.entity.DynamicParentEntity;
import com.belnevia.smcp.common.activity.UMFragment;
import com.belnevia.smcp.newversion.Define;
import com.belnevia.smcp.util.BaseApplication;
import com.belnevia.smcp.util.LogUtil;
import com.belnevia.smcp.util.PreferencesUtil;
import com.belnevia.smcp.util.Time;

import java.io.Serializable;
import java.util.List;

import org.json.JSONObject;

public class DynamicMineFragment extends UMFragment{
	/************** data ************/
	/**
	 * mine
	 */
	public static int scope = 2;
	// 0 initial load, 1 load more, 2 load newer, 3 full refresh, 4 restored state
	public static int action = 0;
	/**
	 * Kept so onHttpRequestSuccess can recognise replies to this list request by exact URL
	 * equality.
	 */
	private String getDynamicListUrl;
	/**
	 * Anchor entity for the next request: the top shown item for pull-down, the bottom one for
	 * pull-up, and null for a full refresh.
	 */
	private DynamicParentEntity mDynamicParentEntity = null;
	/**
	 * Mirrors the adapter's list after each addView so onSaveInstanceState can store it.
	 */
	private List<DynamicParentEntity> mDynamicParentEntityList = null;
	/************** UI ************/
	private PullToRefreshListView mPullToRefreshListView;
	private View mEmptyView;
	private ViewGroup mVgProgressBar;
	private TextView mTvHint;
	private DynamicListAdapter dAdapter;
	
	/**
	 * Assigned in onActivityCreated, which runs before onResume reads it.
	 */
	private SharedPreferences prefs;
	
	public static interface IClearNewFlag extends Serializable{
		
	}
	public IClearNewFlag iClearNewFlag;
	
	public DynamicMineFragment() {
		super();
	}
	public DynamicMineFragment(IClearNewFlag iClearNewFlag) {
		super();
		this.iClearNewFlag = iClearNewFlag;
	}
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		prefs = PreferenceManager.getDefaultSharedPreferences(getActivity());
		// mPullToRefreshListView is found in onCreateView, which runs before this method, so it is
		// already set here.
		mPullToRefreshListView.setEmptyView(mEmptyView);
		if (savedInstanceState != null) {
			mDynamicParentEntityList = (List<DynamicParentEntity>) savedInstanceState
					.getSerializable("mDynamicParentEntityList");
			iClearNewFlag = (IClearNewFlag) savedInstanceState.getSerializable("iClearNewFlag");
			if (mDynamicParentEntityList != null
					&& mDynamicParentEntityList.size() != 0) {
				// Mode 4 matches none of addView's merge branches, so a restored list either
				// creates the adapter or only triggers a refresh of the existing one.
				action = 4;
				addView(mDynamicParentEntityList);
				LogUtil.getLogger().d("DynamicMineFragment savedInstanceState is not null and size != 0");
			} else{
				LogUtil.getLogger().d("DynamicMineFragment savedInstanceState is not null and size == 0");
				init();
			}
		}else{
			init();
		}
	}
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Stores the adapter's list as captured in addView, or null if nothing has loaded yet.
		outState.putSerializable("mDynamicParentEntityList", (Serializable)mDynamicParentEntityList);
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View vMain = inflater.inflate(R.layout.fragment_dynamic_list, null);
		// Inflated without a parent; its hint and progress bar are toggled in
		// onHttpRequestSuccess.
		mEmptyView = inflater.inflate(R.layout.empty_state, null);
		mTvHint = (TextView) mEmptyView.findViewById(R.id.tv_hint);
		mVgProgressBar = (ViewGroup) mEmptyView.findViewById(R.id.vg_progress_bar);
		findView(vMain);
		setListener();
		return vMain;
	}
	private void init() {
		getData(0);
	}
	/**
	 * 控件初始化
	 */
	private void findView(View view) {
		mPullToRefreshListView = (PullToRefreshListView)view.findViewById(R.id.dynamic_list);
	}
	private void setListener() {
		mPullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(final PullToRefreshBase<ListView> refreshView) {
				if (getActivity() == null)
					return;
				// After one second the update time is stamped, the top entry becomes the anchor
				// and entries are requested with mode 2.
				new Handler() {
					@Override
					public void handleMessage(Message msg) {
						//刷新时间
						refreshView.setLastUpdatedLabel(Time.getUptateTime(getActivity()));
						Time.setUptateTime(getActivity());
						
						if (dAdapter != null && dAdapter.getCount() > 0) {
							// ldpe is read directly from the adapter, and index 0 is the top entry
							// the request is built relative to.
							mDynamicParentEntity = dAdapter.ldpe.get(0);
						}
						getData(2);
						super.handleMessage(msg);
					}
				}.sendEmptyMessageDelayed(0, 1000);
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				if (getActivity() == null)
					return;
				new Handler() {
					@Override
					public void handleMessage(android.os.Message msg) {
						//刷新时间
						Time.setUptateTime(getActivity());
						
						if (dAdapter != null && dAdapter.getCount() > 0) {
							// The bottom entry, at getCount() - 1, anchors the mode-1 request.
							mDynamicParentEntity = dAdapter.ldpe.get(dAdapter
									.getCount() - 1);
						}
						getData(1);
						super.handleMessage(msg);
					}
				}.sendEmptyMessageDelayed(0, 1000);
			}
		});
	}
	
	
	
	@Override
	public void onResume() {
		PreferencesUtil.getNewDynamic(prefs);
		super.onResume();
	}
	private void doSomething(){
		Log.d("new", "doSomething");
	}
	
	
	
	/**
	 * 显示/更新Dynamic
	 * @param ldpe
	 */
	private void addView(List<DynamicParentEntity> ldpe) {
		if (getActivity() == null)
			return;
		Log.v("ddd","DynamicMineFragment ldpe:"+ldpe + " dAdapter:" + dAdapter);
		
		// The first data ever received creates the adapter with that list whatever the action, so
		// even a mode-1 or mode-2 reply becomes the initial contents.
		if (dAdapter == null) {
			dAdapter = new DynamicListAdapter(getActivity(), ldpe,
					ImageLoader.getInstance(), Define.roundOptions, Define.circularOptions,
					Define.options, null);
			Log.v("ddd","ldpe:" + ldpe.size());
			mPullToRefreshListView.setAdapter(dAdapter);
			doSomething();
		} else {
			// Mode 1 appends, mode 2 prepends, and modes 0 and 3 replace everything.
			if (action == 1) {
				dAdapter.addMore(ldpe);
			} else if (action == 2) {
				dAdapter.addHead(ldpe);
				doSomething();
			}else if (action == 3 || action == 0) {
				dAdapter.replaceData(ldpe);
				doSomething();
			}
			// Re-attaches the adapter when the list view has none; otherwise it only notifies the
			// adapter of the change.
			if (mPullToRefreshListView.getRefreshableView().getAdapter() == null) {
				mPullToRefreshListView.setAdapter(dAdapter);
			} else {
				dAdapter.notifyDataSetChanged();
			}
		}
		mDynamicParentEntityList = dAdapter.getList();
	}

	private void dynamicList(String state,String msg,String data) {
		LogUtil.getLogger().d("request back");
		// Only state "1" is parsed; any other state, or a parse exception, leaves the list
		// unchanged.
		if ("1".equals(state)) {
			try {
				LogUtil.getLogger().d("data = " + data);
				List<DynamicParentEntity> ldpe = DynamicUtil
						.resolveDynamicList(new JSONObject(data), "list", false);
				Log.v("ddd","DynamicMineFragment dynamicList ldpe:"+ldpe.size() + " maction:" + action);
				addView(ldpe);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		// Called on every reply so the pull indicator stops even when nothing was added.
		mPullToRefreshListView.onRefreshComplete();
	}
	/**
	 * 请求数据
	 * 
	 * @param mAction
	 */
	private void getData(int mAction) {
		if (getActivity() == null)
			return;
		// Stored before building the URL because addView later reads the same value to decide how
		// to merge the reply.
		action = mAction;
		// The URL depends on scope, mode and the anchor entity; the response arrives
		// asynchronously in onHttpRequestSuccess.
		getDynamicListUrl = DynamicUtil.appendRequestUrl(scope,action,
				mDynamicParentEntity);
		get(getDynamicListUrl);
	}
	
	/**
	 * 刷新所有动态
	 */
	public void refreshData() {
		LogUtil.getLogger().d("-----------DynamicMineFragment---------");
		if(getActivity() == null)
			return;
		// The dialog is dismissed in onHttpRequestSuccess once a reply arrives.
		BaseApplication.getInstance().showProgressDialog(getActivity());
		// Clearing the anchor makes the mode-3 request start from scratch, and addView then
		// replaces the adapter contents.
		mDynamicParentEntity = null;
		getData(3);
	}
	@Override
	protected void onHttpRequestSuccess(Object obj, String url,
			String tag, String code, String data, String msg) {
		if (getActivity() == null)
			return;
		super.onHttpRequestSuccess(obj, url, tag, code, data, msg);
		LogUtil.getLogger().d("--------url----" + url);
		LogUtil.getLogger().d("------data------" + data);
		// Replies for other URLs still reach the dialog dismissal and the empty-state check below.
		if (url.equals(getDynamicListUrl)) {
			dynamicList(tag,msg,data);
		}
		BaseApplication.getInstance().dismissProgressDialog();
		// For example, a first load that returns an empty list creates an adapter with count 0, so
		// the hint replaces the progress bar with the no-data text.
		if (dAdapter == null || dAdapter.getCount() == 0) {
			LogUtil.getLogger().d("-------no dAdapter-------");
			mTvHint.setVisibility(View.VISIBLE);
			mVgProgressBar.setVisibility(View.GONE);
			mTvHint.setText(R.string.dynamic_no_data);
		}
	}
	
}
