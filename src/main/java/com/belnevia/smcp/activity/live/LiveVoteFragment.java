/*
 * Shows the vote list of one live event in a pull-to-refresh list and sends votes for its cells.
 * getLiveVoteList posts idLive to the cell-list service, ranks each returned cell by its order and
 * builds or refreshes the adapter, and a pull-down repeats that request. The adapter asks for a
 * vote by sending what 1 to mHandler, which calls voteByIdLiveCell. When logged in it posts the
 * vote at once; otherwise it stores the clicked position, registers UpdateLiveVoteBroadcast and
 * hands the request to the login flow, whose result comes back as an "update_live_vote_item"
 * broadcast. Both paths mark the cell as voted and apply the returned numPull.
 */
package com.belnevia.smcp.activity.live;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.belnevia.smcp.R;
import com.belnevia.smcp.activity.group.GroupMemberEntity;
import com.belnevia.smcp.util.BaseApplication;
import com.belnevia.smcp.util.Constants;
import com.belnevia.smcp.util.LogUtil;
import com.belnevia.smcp.util.ManyUtils;
import com.belnevia.smcp.util.PreferencesUtil;
import com.belnevia.smcp.util.ScreenUtil;
import com.belnevia.smcp.util.Time;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The context given to the constructor must be a LiveDetailActivity for the logged-out vote path,
 * because voteByIdLiveCell casts it to that type.
 */
public final class LiveVoteFragment extends Fragment{
	private LayoutInflater layoutInflater;
	private View view;
	private Context context;
	private ImageLoader imageLoader;
	private DisplayImageOptions roundOptions,options;
	private BaseApplication base;
	private PullToRefreshListView mPullToRefreshView;
	private TextView mTvHeadNotice;
	LiveVoteAdapter lva;
	UpdateLiveVoteBroadcast ulvb = null;
	/**
	 * Kept across re-creation under the "TestFragment:Content" key, written in onSaveInstanceState
	 * and read back in onActivityCreated.
	 */
	private List<GroupMemberEntity> members = new ArrayList<GroupMemberEntity>();
	private String timeBegin = "";
	private String timeEnd = "";
	private String timestamp = "";
	/**
	 * Placeholder until the constructor stores the caller's idLive, which every list and vote
	 * request sends.
	 */
	private String idLive = "-1";
	/**
	 * 点击投票后的位置，在接收到广播后，会将该位置更新
	 */
	private int position = -1;
	
	/**
	 * Default shared preferences, read for the login check and for the IMEI sent with each vote.
	 */
	SharedPreferences prefs;
	/**
	 * 
	 * 功能：构造方法
	 * @param context 上下文
	 * @param timeBegin 活动开始时间
	 * @param timeEnd 	活动结束时间
	 * @param timestamp 服务器当前时间
	 * @param idLive 	活动idLive
	 */
	public LiveVoteFragment(Context context,String timeBegin,String timeEnd,String timestamp,String idLive,ImageLoader mimageLoader,DisplayImageOptions mroundOptions,DisplayImageOptions options){
		this.context = context;
		this.imageLoader = mimageLoader;
		this.roundOptions = mroundOptions;
		this.options = options;
		
		this.timeBegin = timeBegin;
		this.timeEnd = timeEnd;
		this.timestamp = timestamp;
		
		LogUtil.getLogger().d("----------timeBegin=="+timeBegin);
		LogUtil.getLogger().d("----------timeEnd=="+timeEnd);
		LogUtil.getLogger().d("----------idLive=="+idLive);
		this.idLive = idLive;
		LogUtil.getLogger().d("----------this.idLive=="+this.idLive);
		
		// The application object must be a BaseApplication; it supplies the progress dialog and
		// the HTTP config that both requests use.
		base = ((BaseApplication) context.getApplicationContext());
		prefs = PreferenceManager.getDefaultSharedPreferences(context);
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState){
		super.onActivityCreated(savedInstanceState);
		if ((savedInstanceState != null) && savedInstanceState.containsKey("TestFragment:Content")) {
			// The cast is unchecked and relies on the value written by onSaveInstanceState being a
			// list of GroupMemberEntity.
			members = (List<GroupMemberEntity>)savedInstanceState.getSerializable("TestFragment:Content");
			
		}   
		// The dialog is dismissed in getLiveVoteList's success callback, which covers both the
		// parse-error path and the normal path, and in its onFailure.
		base.showProgressDialog(context);
		// The first load starts straight away, and setListener then makes each pull-down repeat
		// it.
		getLiveVoteList();
		
		setListener();
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){
		// Inflates through the constructor context with no parent, so the passed inflater and
		// container are not used.
		view = LayoutInflater.from(context).inflate(R.layout.aa0210_a_live_vote_frament, null);
		mPullToRefreshView = (PullToRefreshListView) view.findViewById(R.id.lv_live_pop);
		// An empty 55dp view added as a footer, leaving blank space below the last cell.
		TextView tv = new TextView(context);
		tv.setHeight(ScreenUtil.dip2px(55));
		tv.setWidth(ScreenUtil.dip2px(55));
		
		layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View headView =  layoutInflater.inflate(R.layout.aa0210_a_live_vote_listitem_head, null); 
		mTvHeadNotice = (TextView)headView.findViewById(R.id.tv_head_notice);
		// The header holds the poll description, which getLiveVoteList shows or hides.
		mPullToRefreshView.getRefreshableView().addHeaderView(headView);
		mPullToRefreshView.getRefreshableView().addFooterView(tv);
		return view;
	}
	
	@Override   
	public void onSaveInstanceState(Bundle outState){
		super.onSaveInstanceState(outState);
		outState.putSerializable("TestFragment:Content", (Serializable)members);
		
	}
	
	private void setListener(){
		// Only pull-down does anything; the pull-up callback is left empty.
		mPullToRefreshView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2() {
			
			@Override
			public void onPullUpToRefresh(PullToRefreshBase refreshView) {	
			}
			
			@Override
			public void onPullDownToRefresh(PullToRefreshBase refreshView) {
				getLiveVoteList();
			}
		});
	}

	
	
	/**
	 * 获取投票List内容
	 * 
	 */
	private void getLiveVoteList(){
		AjaxParams params = new AjaxParams();
		params.put("idLive", idLive);
		FinalHttp fh = FinalHttp.create(base.getHttpConfig());
		fh.post("/sid/liveService/vid/getLiveCellList", params, new AjaxCallBack<Object>() {
			@Override
			public void onSuccess(Object obj, String url, String state,
					String status, String data, String msg) {
				super.onSuccess(obj, url, state, status, data, msg);
				try {
					JSONObject json = new JSONObject(data);
					JSONArray jsonArr = json.getJSONArray("list");
					String desc = "";
					// A missing or null descPoll becomes "", which hides the header below.
					desc = json.isNull("descPoll")?"":json.getString("descPoll");
					if(!TextUtils.isEmpty(desc)){
						mTvHeadNotice.setText(desc);
						mTvHeadNotice.setVisibility(View.VISIBLE);
					}else{
						mTvHeadNotice.setVisibility(View.GONE);
					}
				
					List<LiveCellEntity> llce = new ArrayList<LiveCellEntity>();
					int size = jsonArr.length();
					for (int i = 0; i < size; i++) {
						LiveCellEntity lce = new LiveCellEntity();
						lce.setData(jsonArr.getJSONObject(i));
						// Ranks follow server order from 1, so three cells get "1", "2" and "3".
						lce.setRank(String.valueOf(i+1));
						llce.add(lce);
					}
					if(lva == null){
						// The comparison of server time with the end time is worked out only when
						// the adapter is first created; later refreshes keep that result.
						lva = new LiveVoteAdapter(context,imageLoader,options,llce,Time.comparedDateForMinute(timestamp, timeEnd),mHandler);
						mPullToRefreshView.setAdapter(lva);
					}else{
						// Later loads swap the data inside the same adapter, so the list keeps its
						// adapter and scroll state.
						lva.refreshData(llce);
						lva.notifyDataSetChanged();
					}
				} catch (Exception e) {
					e.printStackTrace();
					mPullToRefreshView.onRefreshComplete();
					base.dismissProgressDialog();
				}
				// Runs after both the normal and the catch path, ending the pull animation and
				// closing the dialog opened in onActivityCreated.
				mPullToRefreshView.onRefreshComplete();
				base.dismissProgressDialog();
			}

			@Override
			public void onFailure(Object tag, String url, Throwable t, int errorNo, String strMsg) {
				mPullToRefreshView.onRefreshComplete();
				base.dismissProgressDialog();
			}
		});
	}
	
	
	/**
	 * 投票
	 * @param idLive idLive
	 * @param idLiveCell idLiveCell
	 */
	private void voteByIdLiveCell(String idLive,String idLiveCell,final int position){
		AjaxParams params = new AjaxParams();
		params.put("idLive", idLive);
		params.put("idLiveCell", idLiveCell);
		params.put("imei", PreferencesUtil.getIMEI(prefs));
		Log.d("IMEI","vote"+PreferencesUtil.getIMEI(prefs));
		// Stored in a field because the same callback serves both the direct request and the login
		// flow, which receives it as an argument.
		myAjacCallBack = new AjaxCallBack<String>() {
			public void onSuccess(Object obj, String url, String state, String status, String data, String msg) {
				super.onSuccess(obj, url, state, status, data, msg);
				LogUtil.getLogger().d("------------myAjacCallBack--------");
				LogUtil.getLogger().d("------------myAjacCallBack--------"+status);
				base.dismissProgressDialog();
				// status "1" only shows the server message; a successful vote is state "1", whose
				// data carries the new numPull.
				if(status.equals("1")){
					Constants.showShortToast(context, msg);
				}
				if (state.equals("1")) {
					try {
						JSONObject json = new JSONObject(data);
						String numPull = json.getString("numPull");
						lva.setIsPullById(position);
						lva.addPullNum(position,numPull);
						lva.notifyDataSetChanged();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}

			@Override
			public void onFailure(Object tag, String url, Throwable t, int errorNo, String strMsg) {
				base.dismissProgressDialog();
			}
		};
		//判断是否登录
		if(ManyUtils.isLogin(prefs)){
			//登录则进行网络操作
			base.showProgressDialog(context);
			FinalHttp fh = FinalHttp.create(base.getHttpConfig());
			fh.post("/sid/liveService/vid/vote", params, myAjacCallBack);
		}else{
			//没登录则进行登录界面跳转，并将网络请求以及传输参数发送
			this.position = position;
			// Registers only once, and ulvb stays set, so repeated logged-out votes reuse the same
			// receiver.
			if(ulvb == null){
				register();
			}
			// Casts the context to LiveDetailActivity and passes the path, params and callback, so
			// the vote can be sent after the user logs in.
			ManyUtils.toLoginActivity(params, (LiveDetailActivity)context,LiveDetailActivity.class, true, "/sid/liveService/vid/vote",myAjacCallBack);
		}
		
		
	}
	
	/**
	 * 注册广播
	 */
	private void register(){
		ulvb = new UpdateLiveVoteBroadcast();
		// Registered on the constructor context with the same action the login flow broadcasts,
		// and released in onDestroy.
		context.registerReceiver(ulvb, new IntentFilter("update_live_vote_item"));
	}
	/**
	 * 反注册广播
	 */
	private void unRegister(){
		// Skips unregistering when no logged-out vote ever registered the receiver, because
		// unregisterReceiver throws IllegalArgumentException for a receiver that was never
		// registered.
		if(ulvb!=null){
			context.unregisterReceiver(ulvb);
		}
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		unRegister();
	}
	
	/**
	 * 用于处理从登录界面返回而需要更新数据的广播接受处理
	 */
	class UpdateLiveVoteBroadcast extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			//通过position进行判断，是否为当前Fragment执行的操作
			LogUtil.getLogger().d("-----------position==="+position);
			// -1 means this fragment has no vote waiting; position goes back to -1 only after
			// state "1", so a failed attempt leaves it set.
			if(position != -1){
				String msg = intent.getStringExtra("msg");
				String state = intent.getStringExtra("state");
				String numPull = intent.getStringExtra("numPull");
				LogUtil.getLogger().d("-------------msg="+msg);
				//当数据不为空的时候进行吐司显示
				if(ManyUtils.isNotEmpty(msg)){
					Constants.showShortToast(LiveVoteFragment.this.context, msg);
				}
				//成功进行投票
				if (state.equals("1")) {
					lva.setIsPullById(position);
					lva.addPullNum(position,numPull);
					lva.notifyDataSetChanged();
					position = -1;
				}
			}
			
		}
	}
	
	/**
	 * 用于处理投票网络返回，更新网络返回后的界面
	 */
	AjaxCallBack<String> myAjacCallBack;
	
	/**
	 * Takes vote requests from the adapter as what 1 with a bundle holding idLiveCell and
	 * position, falling back to "" and -1 when either is missing. Any other what value is ignored.
	 */
	Handler mHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch(msg.what) {
			case 1:
				String idLiveCell = "";
				int position = -1;
				if(msg.getData() != null){
					idLiveCell = msg.getData().getString("idLiveCell")==null?"":msg.getData().getString("idLiveCell");
					position = msg.getData().getInt("position", -1);
				}
				
				voteByIdLiveCell(idLive, idLiveCell,position);
				break;
			}
		}
	};
	
	

}
