/*
 * Tab that shows a list built from the hotPerson request, loaded either from a local cache or from
 * the server. On first display, init reuses an adapter it already has. Otherwise it reads the
 * cache when there is no network, or calls getData, which reads the cache while the shared
 * ChoicenessFragment.darenRequestTime is recent and asks the server when it is not. Cache reads
 * come back through DataTransmitResponse with request id 310. Server replies arrive in
 * onHttpRequestSuccess, which stamps the time and builds the adapter. onStop writes the last
 * parsed server entity to the cache with request id 309.
 */
package com.belnevia.smcp.newversion.choiceness;

import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.belnevia.smcp.R;
import com.belnevia.smcp.activity.entity.SearchFriendResultEntity;
import com.belnevia.smcp.activity.friends.FriendsUtils;
import com.belnevia.smcp.common.activity.UMFragment;
import com.belnevia.smcp.common.data.localstorage.DataTransmit;
import com.belnevia.smcp.common.data.localstorage.LocalDataManager;
import com.belnevia.smcp.common.widget.CustomToast;
import com.belnevia.smcp.newversion.choiceness.adapter.DarenAdapter;
import com.belnevia.smcp.util.BaseApplication;
import com.belnevia.smcp.util.LogUtil;
import com.belnevia.smcp.util.ManyUtils;
import com.belnevia.smcp.util.Time;

import java.io.Serializable;

import org.json.JSONObject;

public class ChoicenessDarenFragment extends UMFragment implements DataTransmit{

	/**
	 * Set only from a server reply and never from a cache read, so onStop saves nothing after a
	 * list that came from the cache.
	 */
	private SearchFriendResultEntity mDarenEntity;

	/**
	 * onHttpRequestSuccess compares the returned url with this exact string to pick out the reply.
	 */
	private String hotPersonUrl = "/sid/findPersonService/vid/hotPerson";
	/**
	 * Kept while this fragment lives, so a rebuilt view reuses the list and skips any request; a
	 * new fragment loads its own.
	 */
	public DarenAdapter darenAdapter;
	
	private PullToRefreshListView mPullToRefreshListView;
	private RelativeLayout emptyLayout;
	private TextView emptyText;
	
	//判断离上次访问时间
	private long REQUEST_INTERVAL_TIME = 60 * 60 * 1000;//60分钟
	/**
	 * Evaluates to 12 * (60 / (3,600,000 / 60,000)) = 12 * (60 / 60) = 12, a count of whole hours
	 * that getData compares against.
	 */
	private long MAX_INTERVAL_TIME = 12 * (60 / (REQUEST_INTERVAL_TIME / (60 * 1000)));// 12 * (60 / 60) = 12小时
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		
		super.onActivityCreated(savedInstanceState);
		init();
		
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = null;
		
		// Only views and the pull listener are set up here; loading waits for onActivityCreated,
		// when getActivity is available.
		view = inflater.inflate(R.layout.activity_choiceness_person_pull_to_refresh, null);
		findView(view);
		setListener();

		return view;
	}
	
	private void findView(View view) {
			mPullToRefreshListView = (PullToRefreshListView) view.findViewById(R.id.pull_to_refresh_listview);
			emptyLayout = (RelativeLayout) view.findViewById(R.id.empty_layout);
			// The empty layout shows first; init with a kept adapter, resolveData and a 310 cache
			// reply each switch the list back to visible.
			mPullToRefreshListView.setVisibility(View.GONE);
			emptyLayout.setVisibility(View.VISIBLE);
			emptyText = (TextView) view.findViewById(R.id.empty_text);
	}
	
	private void init() {
		LogUtil.getLogger().d(" ChoicenessFragment.darenRequestTime==" + ChoicenessFragment.darenRequestTime);
		if (darenAdapter != null) {
			mPullToRefreshListView.setVisibility(View.VISIBLE);
			emptyLayout.setVisibility(View.GONE);
			// A rebuilt view's list has no adapter yet, so the kept adapter must be attached
			// again.
			mPullToRefreshListView.setAdapter(darenAdapter);
		} else {
			if (getActivity() == null) {
				return;
			}
			if (ManyUtils.hasNetWork(getActivity())) {
				getData();
			} else {
				LogUtil.getLogger().d("daren no network!");// 数据库值
				// 310: 读取本地缓存的达人列表
				LocalDataManager.getInstance(getActivity()).getSaveData().execData(310, this);
				// Toast at the bottom with a 50-pixel vertical offset, shown while the cached list
				// loads.
				CustomToast.ShowToast(getActivity(), getString(R.string.no_net), Gravity.BOTTOM, 0, 50);
			}
		}
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onStop() {
		super.onStop();
		if (mDarenEntity != null) {
			// 309: 将达人列表存入本地缓存
			LocalDataManager.getInstance(getActivity()).getSaveData().execData(309, this, mDarenEntity);
		}
	}

	public void getData(){
		
		long nowTime = Time.getTimeForLong();
		// A darenRequestTime of 0 means no server reply has been stamped since the class loaded,
		// so the request goes out. Elapsed time is divided into whole hours by integer division:
		// after 5 hours, 18,000,000 / 3,600,000 = 5, which is not above 12, so the cache is read.
		// At 13 hours the quotient is 13, and the server is asked.
		if (ChoicenessFragment.darenRequestTime != 0 && ((nowTime - ChoicenessFragment.darenRequestTime) / REQUEST_INTERVAL_TIME <= MAX_INTERVAL_TIME)) {
			LogUtil.getLogger().d(" ChoicenessFragment.darenRequestTime=db=" + ChoicenessFragment.darenRequestTime);
			if (getActivity() == null) {
				return;
			}
			LocalDataManager.getInstance(getActivity()).getSaveData().execData(310, this);
		} else {
			get(hotPersonUrl);
		}
	}
	
	/**
	 * Forced reload: shows the shared progress dialog and always requests the server, skipping the
	 * time check; onHttpRequestSuccess dismisses the dialog.
	 */
	public void getDataForAction(){
		if (getActivity() != null ) {
			BaseApplication.getInstance().showProgressDialog(getActivity());
			get(hotPersonUrl);
		}
	}

	private void setListener() {
		
		mPullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				if (getActivity() == null) {
					return;
				}
				// The label shows the previous update time before setUptateTime records the
				// current one, so these two calls must stay in this order.
				refreshView.setLastUpdatedLabel(Time.getUptateTime(getActivity()));
				Time.setUptateTime(getActivity());
				getDataForAction();
			}

			// Nothing is loaded on pull-up.
			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				
			}
		});
		
	}

	@Override
	protected void onHttpRequestSuccess(Object object,String url, String state, String status,
			String data, String msg) {
		
		// A reply that arrives after the fragment has left its activity is dropped before the base
		// class sees it.
		if (getActivity() == null) {
			return;
		}
		super.onHttpRequestSuccess(object,url, state, status, data, msg);
		if (url.equals(hotPersonUrl)) {
			BaseApplication.getInstance().dismissProgressDialog();
			// Stamped before resolveData checks the state, so any reply to this url makes getData
			// treat the list as fresh.
			ChoicenessFragment.darenRequestTime = Time.getTimeForLong();
			resolveData(state, data);
		}
	}
	
	/**解析返回的数据*/
	private void resolveData(String requestSuc,String bookData){
		//如果返回的state值为1表示返回成功否则失败
		if (requestSuc.equals("1")) {
			// Any exception while parsing or building the adapter is printed and swallowed, and
			// the previous adapter stays on the list.
			try {
				JSONObject strObject = new JSONObject(bookData);
				//调用FriendsUtils的方法解析返回的json字段信息
				mDarenEntity = FriendsUtils.resolveFriendResult(strObject, 6,null,null);
				darenAdapter = new DarenAdapter(getActivity(),mDarenEntity.getLsfe());
				mPullToRefreshListView.setAdapter(darenAdapter);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		// Runs whatever the state was, so a reply that is not a success still hides the empty
		// layout and stops the refresh animation.
		mPullToRefreshListView.setVisibility(View.VISIBLE);
		emptyLayout.setVisibility(View.GONE);
		mPullToRefreshListView.onRefreshComplete();
	}

	@Override
	public void DataTransmitResponse(Serializable data, int requestID) {
		if (getActivity() == null) {
			return;
		}
		// A null cache result starts a network request.
		if (requestID == 310) {
			// A 310 cache reply is cast to SearchFriendResultEntity; it may be null when nothing
			// was cached.
			SearchFriendResultEntity entity = (SearchFriendResultEntity) data;
			if (entity != null) {
				LogUtil.getLogger().d("");
				darenAdapter = new DarenAdapter(getActivity(), entity.getLsfe());
			} else {
				get(hotPersonUrl);
			}
			
			// Runs even when the entity was null, so setAdapter then gets whatever darenAdapter
			// holds, possibly null until the server reply arrives.
			mPullToRefreshListView.setVisibility(View.VISIBLE);
			emptyLayout.setVisibility(View.GONE);
			mPullToRefreshListView.setAdapter(darenAdapter);
		}
		
		
		// Runs for every request id, so any pull-to-refresh animation in progress ends on each
		// cache callback.
		mPullToRefreshListView.onRefreshComplete();
	}
}
