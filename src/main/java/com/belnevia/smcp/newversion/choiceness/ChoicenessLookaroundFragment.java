/*
 * Shows a pull-to-refresh list of recommended posts, filled either from the recommendPost endpoint
 * or from data kept by LocalDataManager. onCreateView finds the views and wires the pull
 * listeners, and then onActivityCreated runs init, which reuses the static adapter, requests the
 * network, or asks the local store for the saved entity. Network replies pass through
 * onHttpRequestSuccess into resolveData, and stored data arrives through DataTransmitResponse;
 * both either build the static TopicListAdapter or extend it. A copy of the adapter's rows is kept
 * in mLookAroundEntity and handed to LocalDataManager in onStop. The static
 * ChoicenessFragment.lookaroundRequestTime, which is shared with that class, limits how often the
 * private getData goes to the network.
 */
package com.belnevia.smcp.newversion.choiceness;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.belnevia.smcp.R;
import com.belnevia.smcp.activity.activities.DynamicUtil;
import com.belnevia.smcp.activity.entity.DynamicParentEntity;
import com.belnevia.smcp.common.activity.UMFragment;
import com.belnevia.smcp.common.data.localstorage.DataTransmit;
import com.belnevia.smcp.common.data.localstorage.LocalDataManager;
import com.belnevia.smcp.common.widget.CustomToast;
import com.belnevia.smcp.newversion.Define;
import com.belnevia.smcp.newversion.choiceness.entity.LookAroundEntity;
import com.belnevia.smcp.newversion.circle.adapter.TopicListAdapter;
import com.belnevia.smcp.util.BaseApplication;
import com.belnevia.smcp.util.LogUtil;
import com.belnevia.smcp.util.ManyUtils;
import com.belnevia.smcp.util.Time;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.http.AjaxParams;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 四海周边Fragment
 */
public class ChoicenessLookaroundFragment extends UMFragment implements DataTransmit{
	private PullToRefreshListView mPullToRefreshListView;
	/**
	 * Static, so it outlives this fragment instance; a re-created fragment picks it up in init and
	 * shows the same rows without a request. Several branches treat null as "nothing loaded yet".
	 */
	public static TopicListAdapter lookAroundAdapter;
	
	private RelativeLayout emptyLayout;
	private TextView emptyText;
	
	/**
	 * Snapshot of the adapter's rows, rebuilt after each successful network parse and handed to
	 * LocalDataManager in onStop; it stays null until a network reply succeeds.
	 */
	private LookAroundEntity mLookAroundEntity;
	
	/**
	 * Serves both as the request path and as the key that onHttpRequestSuccess uses to recognise
	 * this fragment's reply.
	 */
	private String lookaroundUrl = "/sid/recommendPostService/vid/recommendPost";
	
	private long REQUEST_INTERVAL_TIME = 60 * 1000;//请求的间隔时长，单位毫秒
	/**
	 * Used with integer division in getData(action, timestamp): the network is skipped while the
	 * elapsed time divided by REQUEST_INTERVAL_TIME is at most 10.
	 */
	private long MAX_INTERVAL_TIME = 10;//最大时间间隔数，该数值×REQUEST_INTERVAL_TIME=最大间隔时长
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Runs here rather than in onCreateView because the views that init touches must already
		// have been found there.
		init();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.choiceness_look_around_fragment,null);
		findView(view);
		setListener();
		return view;
	}
	
	private void findView(View view) {
		mPullToRefreshListView= (PullToRefreshListView) view.findViewById(R.id.topic_list);
		emptyLayout = (RelativeLayout) view.findViewById(R.id.empty_layout);
		emptyText = (TextView) view.findViewById(R.id.empty_text);
		// Starts on the empty placeholder; only init, resolveData or DataTransmitResponse reveal
		// the list once data is available.
		mPullToRefreshListView.setVisibility(View.GONE);
		emptyLayout.setVisibility(View.VISIBLE);
	}
	

	private void init(){
        // A non-null static adapter means an earlier instance already loaded rows, so no request
        // is made.
        if (lookAroundAdapter != null){
        	//再次刷新，重新显示缓存数据，无需再次网络请求
			LogUtil.getLogger().d("lookAroundAdapter.getCount():" + lookAroundAdapter.getCount());
			mPullToRefreshListView.setAdapter(lookAroundAdapter);
			mPullToRefreshListView.setVisibility(View.VISIBLE);
	        emptyLayout.setVisibility(View.GONE);//两个都要有
		}//网络环境下，从网络获取数据
		else {
	        if (ManyUtils.hasNetWork(getActivity())){
	        	getData("refresh", "0");
	        }//非网络环境下，从本地获取数据显示
	        else{
	        	// Offline: request ID 312 asks the local store for the saved entity; the answer
	        	// comes back through DataTransmitResponse, which falls back to getData() when
	        	// nothing is stored.
	        	LocalDataManager.getInstance(getActivity()).getSaveData().execData(312, this);
	        	CustomToast.ShowToast(getActivity(), getString(R.string.net_poor_tips), Gravity.BOTTOM, 0 , 50);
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
		// Only a successful network parse sets mLookAroundEntity; rows loaded from the local store
		// alone are not passed back here.
		if (mLookAroundEntity != null){
			LocalDataManager.getInstance(getActivity()).getSaveData().execData(311,this,mLookAroundEntity);
		}
	}
	
	/**
	 * 刷新数据方法
	 */
	public void getData(){
		// Without an attached activity there is no context for the dialog; the dialog is dismissed
		// in onHttpRequestSuccess.
		if (getActivity() != null) {
			BaseApplication.getInstance().showProgressDialog(getActivity());
			AjaxParams params = new AjaxParams();
			params.put("action", "refresh");
			params.put("timestamp", "0");
			// The "replace" tag, together with timestamp 0, makes resolveData discard any existing
			// adapter and build a new one.
			postObj("replace", lookaroundUrl, params);
		}
	}
	/**
     * 延迟刷新方法
     */
    public void delayGetData(){
    	Handler handler = new Handler(){
    		@Override
    		public void handleMessage(Message msg) {
    			getData();
    			super.handleMessage(msg);
    		}
    	};
    	// 0x03e8 is 1000, so getData() runs one second later through a Handler bound to the
    	// calling thread's Looper.
    	handler.sendEmptyMessageDelayed(0, 0x03e8);
    }
	
	/**
	 * 刷新、加更多数据方法
	 */
	public void getData(String action,String timestamp, boolean isAlert){
		// Goes straight to the network, bypassing the throttle check in the private two-argument
		// getData.
		AjaxParams params = new AjaxParams();
		params.put("action", action);
		params.put("timestamp", timestamp);
		postObj(action, lookaroundUrl, params);
	}
	
    /**
     * 延迟刷新方法,用于PullToRefreshBase
     */
    public void delayGetData(final String action,final String timestamp, final boolean isAlert){
    	Handler handler = new Handler(){
    		@Override
    		public void handleMessage(Message msg) {
    			getData(action, timestamp, isAlert);
    			super.handleMessage(msg);
    		}
    	};
    	handler.sendEmptyMessageDelayed(0, 0x03e8);
    }
	
	private void getData(String action,String timestamp){
		long nowTime = Time.getTimeForLong();
		LogUtil.getLogger().d("ChoicenessFragment.lookaroundRequestTime:" + ChoicenessFragment.lookaroundRequestTime);
        // Example: if the last success was 300000 units ago, 300000/60000 = 5 ≤ 10, so stored data
        // is used; at 660000 the result is 11, so a request is sent. A lookaroundRequestTime of 0
        // means no request has succeeded yet, so the request always goes out.
        if (ChoicenessFragment.lookaroundRequestTime != 0 && (nowTime - ChoicenessFragment.lookaroundRequestTime)/ REQUEST_INTERVAL_TIME <= MAX_INTERVAL_TIME){//访问太频繁
        	LogUtil.getLogger().d("lookaround no network!");
        	LocalDataManager.getInstance(getActivity()).getSaveData().execData(312, this);
        }else {
        	AjaxParams params = new AjaxParams();
    		params.put("action", action);
    		params.put("timestamp", timestamp);
    		postObj(action, lookaroundUrl, params);
        }
	}

	private void setListener() {
		mPullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>(){

			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				// The label shows the previous update time before Time.setUptateTime records the
				// new one.
				refreshView.setLastUpdatedLabel(Time.getUptateTime(getActivity()));
				Time.setUptateTime(getActivity());
				if (lookAroundAdapter != null){
					// Asks, after a one-second delay, for rows newer than the adapter's first
					// item; with no adapter, delayGetData() does a full replace instead.
					delayGetData("refresh", lookAroundAdapter.getFirstTime(),false);
					BaseApplication.getInstance().showProgressDialog(getActivity());
				}else {
					delayGetData();
				}
			}

			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				Time.setUptateTime(getActivity());
				if (lookAroundAdapter != null){
					// Requests rows older than the adapter's last item, with no delay; resolveData
					// appends them for the "more" tag.
					getData("more", lookAroundAdapter.getLastTime(),false);
				}else {
					getData();
				}
			}
			
		});
	}
	
	@Override
	protected void onHttpRequestSuccess(Object object, String response,
			String act, String prim, String sec, String ter) {
		// The reply can arrive after the fragment has detached, and then it is ignored.
		if (getActivity() != null) {
			super.onHttpRequestSuccess(object, response, act, prim, sec, ter);
			if (response.equals(lookaroundUrl)) {
				BaseApplication.getInstance().dismissProgressDialog();
				// Records the time of the successful request, which starts the throttle window
				// checked in getData(action, timestamp).
				ChoicenessFragment.lookaroundRequestTime = Time.getTimeForLong();
				resolveData(object, prim, sec);
			}
		}
	}

	private void resolveData(Object object, String prim, String sec) {
		// "1" is the success status; any other value parses nothing and leaves the list unchanged,
		// but onRefreshComplete still runs.
		if (prim.equals("1")) {//判断状态是否成功
			try {
				if (prim.equals("1")) {
					// sec holds the JSON body, whose "hotList" array DynamicUtil turns into post
					// entities.
					List<DynamicParentEntity> topciList = DynamicUtil.resolveDynamicList(new JSONObject(sec),"hotList");
					mLookAroundEntity = new LookAroundEntity();
					// The tag chooses the merge: "more" appends, any tag other than "replace" with
					// an existing adapter adds new items through addNewItem, and "replace" or a
					// missing adapter builds a fresh adapter.
					if (object.toString().equals("more")) {
						lookAroundAdapter.addMoreItem(topciList);
						lookAroundAdapter.notifyDataSetChanged();
					}else if (lookAroundAdapter != null && !object.toString().equals("replace")){
						LogUtil.getLogger().d("--------lookAroundAdapter-----------:");
						lookAroundAdapter.addNewItem(topciList);
						mPullToRefreshListView.setAdapter(lookAroundAdapter);
					}else {
						LogUtil.getLogger().d("--------no lookAroundAdapter-----------");
						lookAroundAdapter = new TopicListAdapter(getActivity(),
								topciList,ImageLoader.getInstance(), Define.options,Define.circularOptions,Define.roundOptions,null);
						mPullToRefreshListView.setAdapter(lookAroundAdapter);

					}
					// The ArrayList copy keeps the saved list from following later additions to
					// the adapter's list; the elements themselves are shared.
					mLookAroundEntity.setDynamics(new ArrayList(lookAroundAdapter.getList()));
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			// Also runs after a JSONException, so the list is shown with whatever adapter it
			// already had.
			mPullToRefreshListView.setVisibility(View.VISIBLE);
	        emptyLayout.setVisibility(View.GONE);
		}
		// Ends the pull indicator on every path, including a failed status.
		mPullToRefreshListView.onRefreshComplete();
	}

	@Override
	public void DataTransmitResponse(Serializable data, int requestID) {
		//执行这个回调方法的时候Fragment有可能已经被销毁，所以这里一定要加一个判断Fragment状态的方法。
		//getActivity()==null表示Fragment已被销毁
		if (getActivity() == null){
			return;
		}
		// Only answers to request 312, which carry a LookAroundEntity, are handled.
		if (requestID == 312){
			mPullToRefreshListView.setVisibility(View.VISIBLE);
	        emptyLayout.setVisibility(View.GONE);
			LookAroundEntity entity = (LookAroundEntity)data;
			if (entity != null){
				LogUtil.getLogger().d("lookAroundAdapter-----------" + "entity != null");
				if (getActivity() != null) {
					// Replaces any existing static adapter with one built from the stored posts.
					lookAroundAdapter = new TopicListAdapter(getActivity(), entity.getDynamics(), ImageLoader.getInstance(),
							Define.options, Define.circularOptions, Define.roundOptions);
					mPullToRefreshListView.setAdapter(lookAroundAdapter);
				}
			}else {
				LogUtil.getLogger().d("lookAroundAdapter-----------" + "entity == null");
				// Nothing stored: falls back to a full network replace with a progress dialog.
				getData();
			}
			mPullToRefreshListView.onRefreshComplete();
		}
	}
}
