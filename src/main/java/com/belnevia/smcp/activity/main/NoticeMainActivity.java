/*
 * Shows a pull-to-refresh list of notices fetched over HTTP, with three kinds of request: the
 * first page, a pull-down reload and a pull-up page that continues after the last item's
 * timestamp. Each request URL is stored in a static field, and the callback compares the answered
 * URL with those fields to pick a branch. When the user is logged in, a parsed page is not shown
 * at once. Instead QueryNoticeNoRead(221) is issued, and the 221 case of DataTransmitResponse
 * marks matching notices as read and then calls fillView. The members list is shared by the
 * activity and the adapter and is appended to in place.
 */
package com.belnevia.smcp.activity.main;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.belnevia.smcp.R;
import com.belnevia.smcp.activity.entity.NoticeEntity;
import com.belnevia.smcp.common.activity.UMActivity;
import com.belnevia.smcp.common.data.localstorage.DataTransmit;
import com.belnevia.smcp.common.data.localstorage.LocalDataManager;
import com.belnevia.smcp.common.widget.CustomToast;
import com.belnevia.smcp.util.BaseApplication;
import com.belnevia.smcp.util.LogUtil;
import com.belnevia.smcp.util.ManyUtils;
import com.belnevia.smcp.util.Time;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;

import org.json.JSONObject;

/*
 * 通知公告首页面
 */
public class NoticeMainActivity extends UMActivity implements DataTransmit {
	private PullToRefreshListView mPullToRefreshView;          // 拉动刷新
	private Button titleLeft, titleRight;                      // 标题左边和右边的按钮
	private TextView title;                                    // 标题  
	private NoticeListAdapter myAdapter;                       // 适配器
	private BaseApplication base;							   //获得全局变量
	private SharedPreferences prefs;
	private String codeUser = "";
	private String code = "";
	private String timestampUpdate = "";
	private String timestampMore = "";
	private String numMember = "";
	private String formWhere = "";
	private String isRecommend = "";
	private NoticeEntity fans = new NoticeEntity();
	/**
	 * Current page data; the adapter holds this same list object, so in-place appends show up
	 * after notifyDataSetChanged.
	 */
	private List<NoticeEntity> members = new ArrayList<NoticeEntity>();
	private int item = 0;        


	/**
	 * These values are compared by equals against the URL reported to the callbacks, so each
	 * branch matches only the URL last built for its request kind.
	 */
	private static String GET_NOTICE_LIST = "";			   //通知公告
	private static String GET_NOTICE_UPDATE_LIST = "";	   //通知公告
	private static String GET_NOTICE_MORE_LIST = "";       //通知公告

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.notice_main);

		base = (BaseApplication) this.getApplication();
		prefs = PreferenceManager.getDefaultSharedPreferences(this);
		// findView must run before getData, because the response branches use mPullToRefreshView;
		// fillView here sees an empty members list, so it only registers the refresh listeners.
		findView();
		getData();
		fillView();
	}
	/**
	 * 获取数据
	 */
	private void getData() {
		// Dismissed only in the GET_NOTICE_LIST branches of the response handlers.
		base.showProgressDialog(this);
		GET_NOTICE_LIST = "/sid/noticeService/vid/noticeList?pageType=pre&codeSchool=10270";
		getAnnounce(GET_NOTICE_LIST);
	}
	/**
	 * 更新数据
	 */
	private void getDataUpdate() {
		// Same query as GET_NOTICE_LIST with the parameters in the other order, so the two URLs
		// compare unequal and a pull-down answer reaches the refresh branch, not the first-load
		// branch.
		GET_NOTICE_UPDATE_LIST = "/sid/noticeService/vid/noticeList?codeSchool=10270&pageType=pre";
		getAnnounce(GET_NOTICE_UPDATE_LIST);
	}
	/**
	 * 获取更多数据
	 */
	private void getDataMore() {
		// Example: if the last item's timestamp is 1500, the URL is
		// /sid/noticeService/vid/noticeList?timestamp=1500&pageType=more&codeSchool=10270.
		GET_NOTICE_MORE_LIST = "/sid/noticeService/vid/noticeList?timestamp=" + timestampMore
				+ "&pageType=more&codeSchool=10270";
		getAnnounce(GET_NOTICE_MORE_LIST);
	}
	private void getAnnounce(String HttpUrl){
		// A new FinalHttp is built for each request from the application's shared configuration.
		FinalHttp http = FinalHttp.create(base.getToolHttpConfig());
		http.get(HttpUrl,new AjaxCallBack<String>() {
			@Override
			public void onSuccess(Object obj,String url, String state,String status, String json, String msg) {
				// Routes by URL; an answer whose URL matches none of the three fields is ignored.
				if(url.equals(GET_NOTICE_LIST)){
					JSONObject jsonData;
					try {
						jsonData = new JSONObject(json);
						// If parsing throws, members keeps its earlier value and the state checks
						// below still run.
						members = NoticeEntity.getNoticeList(jsonData,"list");
					} catch (Exception e) {
						base.dismissProgressDialog();
						mPullToRefreshView.onRefreshComplete();
						e.printStackTrace();
					}
					// State "0" with a non-empty message only shows that message as a toast; any
					// other state except "1" does nothing.
					if("0".equals(state)&& msg.length() > 0){
						CustomToast.ShowToast(NoticeMainActivity.this, msg, Gravity.BOTTOM,0,50);
					}else{
						if("1".equals(state)){
							// Logged in: the list is drawn later by the 221 case of
							// DataTransmitResponse, after read flags are set; otherwise it is
							// drawn now.
							if(ManyUtils.isLogin(prefs)){
								LocalDataManager.getInstance(NoticeMainActivity.this).getSelected().QueryNoticeNoRead(221);
							}else{
								fillView();
							}	
						}
					}
					base.dismissProgressDialog();
				}else if(url.equals(GET_NOTICE_UPDATE_LIST)){
					JSONObject jsonData;
					try {
						jsonData = new JSONObject(json);
						members = NoticeEntity.getNoticeList(jsonData,"list");
					} catch (Exception e) {
						mPullToRefreshView.onRefreshComplete();
						e.printStackTrace();
					} // 数据解析获取信息
					if("0".equals(state)&& msg.length() > 0){
						CustomToast.ShowToast(NoticeMainActivity.this, msg, Gravity.BOTTOM,0,50);
					}else{
						if("1".equals(state) && members != null && members.size() >0 ){
							// Cleared so that the later fillView call builds a fresh adapter
							// instead of handing the new list to the old one.
							myAdapter = null;
							if(ManyUtils.isLogin(prefs)){
								LocalDataManager.getInstance(NoticeMainActivity.this).getSelected().QueryNoticeNoRead(221);
							}else{
								// Detaching the old adapter first makes the list view take the new
								// one as a full replacement.
								mPullToRefreshView.setAdapter(null);
								myAdapter = new NoticeListAdapter(NoticeMainActivity.this,members);
								ListView actualListView = mPullToRefreshView.getRefreshableView();
								actualListView.setAdapter(myAdapter);
							}
						}
					}
					// Pull-down completion is signalled for every answer to this request.
					mPullToRefreshView.onRefreshComplete();
				}else if(url.equals(GET_NOTICE_MORE_LIST)){
					JSONObject jsonData;
					// Starts empty so that a parse failure appends nothing.
					List<NoticeEntity> membersMore = new ArrayList<NoticeEntity>();
					try {
						jsonData = new JSONObject(json);
						membersMore = NoticeEntity.getNoticeList(jsonData,"list");// 数据解析获取信息
					} catch (Exception e) {
						mPullToRefreshView.onRefreshComplete();
						e.printStackTrace();
					}
					if("0".equals(state)&& msg.length() > 0){
						CustomToast.ShowToast(NoticeMainActivity.this, msg, Gravity.BOTTOM,0,50);
					}else{
						// Appends only when a first page is already shown, that is, when members
						// is non-empty and an adapter exists.
						if("1".equals(state) && members != null && members.size() > 0 && myAdapter != null){
							// members grows in place, so the older items stay first and the new
							// page follows them.
							members.addAll(membersMore);
							if(ManyUtils.isLogin(prefs)){
								LocalDataManager.getInstance(NoticeMainActivity.this).getSelected().QueryNoticeNoRead(221);
							}else{
								// addMoreItem swaps in the list reference; here it is the same
								// list the adapter already holds.
								myAdapter.addMoreItem(members);
								myAdapter.notifyDataSetChanged();
								mPullToRefreshView.onRefreshComplete();
							}
						}
					}
					// Ends the pull-up indicator whatever the state was.
					mPullToRefreshView.onRefreshComplete();
				}
			}
		});
	}
	/**
	 * 初始化组件
	 */
	private void findView() {
		titleLeft = (Button) findViewById(R.id.ttbLeftBt);
		titleRight = (Button) findViewById(R.id.ttbRightBt);
		title = (TextView) findViewById(R.id.ttbTv);
		title.setText(getString(R.string.notice_home_title));
		mPullToRefreshView = (PullToRefreshListView) findViewById(R.id.refreshListView);

		titleLeft.setBackgroundResource(R.drawable.com_bt_ttb_back);
		titleRight.setBackgroundResource(R.drawable.com_bt_ttb_home);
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
			}
		});
	}

	/**
	 * 填充数据
	 */
	private void fillView() {		
		// With an adapter, the list is swapped in and redrawn; without one, a new adapter is
		// built. An empty or null list changes nothing on screen.
		if (members != null  && members.size() >0 ) {
			if(myAdapter != null){
				myAdapter.addMoreItem(members);
				myAdapter.notifyDataSetChanged();
				mPullToRefreshView.onRefreshComplete();
			}else{
				mPullToRefreshView.setAdapter(null);
				myAdapter = new NoticeListAdapter(this,members);
				ListView actualListView = mPullToRefreshView
						.getRefreshableView();
				actualListView.setAdapter(myAdapter);
			}
		} 
		// Runs on every fillView call; each call replaces the previous refresh listener.
		addListener();
	}

	/**
	 * 添加监听器
	 */
	private void addListener() {
		// OnRefreshListener2 gives separate callbacks for the pull-down and pull-up gestures.
		mPullToRefreshView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			// 当用户在ListView上下拉时触发
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				refreshView.setLastUpdatedLabel(Time.getUptateTime(NoticeMainActivity.this));
				// A new task instance is needed for every gesture, since an AsyncTask runs only
				// once.
				new HeaderRefreshTask().execute();
			}
			// 当用户在ListView上上拉时触发
			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				refreshView.setLastUpdatedLabel("");
				new FooterRefreshTask().execute();
			}
		});
	}
	// 下拉刷新：延时后重新加载最新数据
	private class HeaderRefreshTask extends AsyncTask<Void, Void, String[]> {
		@Override
		protected String[] doInBackground(Void... params) {
			try {
				// Waits two seconds off the UI thread; onPostExecute then runs on the UI thread
				// and starts the request.
				Thread.sleep(2000); // 休眠2s
			} catch (InterruptedException e) {
			}
			return null;
		}

		@Override
		protected void onPostExecute(String[] result) {
			getDataUpdate();
			// Stores the refresh time that onPullDownToRefresh shows as the last-updated label
			// next time.
			Time.setUptateTime(NoticeMainActivity.this);
			super.onPostExecute(result);
		} 
	}
	// 上拉刷新：延时后按最后一条的时间戳加载更多
	private class FooterRefreshTask extends
	AsyncTask<Void, Void, String[]> {
		@Override
		protected String[] doInBackground(Void... params) {
			try {
				Thread.sleep(2000); // 休眠2s
			} catch (InterruptedException e) {
			}
			return null;
		}
		@Override
		protected void onPostExecute(String[] result) {
			try{
				// Uses the last item as the paging cursor; an empty or null list throws here and
				// leaves timestampMore empty.
				timestampMore = String.valueOf(members.get(members.size()-1).getTimestamp());
			}catch (Exception e) {
				e.printStackTrace();
				timestampMore = "";
			}
			// With no cursor, no request is sent and the pull-up indicator is just closed.
			if(timestampMore.length() > 0){
				getDataMore();
			}else{
				runOnUiThread(new Runnable(){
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
	 * Renders each NoticeEntity as a row and opens its detail screen on tap; it reads the list it
	 * is given rather than a copy.
	 */
	public class NoticeListAdapter extends BaseAdapter {

		private LayoutInflater mInflater = null;
		private List<NoticeEntity> all;

		public NoticeListAdapter(Context _context,List<NoticeEntity> all) {
			this.mInflater = LayoutInflater.from(_context);
			this.all = all;
		}

		/**
		 * Replaces the list reference rather than appending, so callers pass the full list.
		 */
		public void addMoreItem(List<NoticeEntity> fans) {
			all = fans;
		}

		public int getCount() {
			return all.size();
		}

		public Object getItem(int position) { // 得到数据的位置
			return all.get(position);
		}

		public long getItemId(int position) {
			// The row position serves as the id, so ids are not stable across reloads.
			return position;
		}

		public View getView(final int position, View convertView, ViewGroup parent) {
			MyView holder;

			// Rows are inflated once and then reused; the holder in the tag saves repeated
			// findViewById calls.
			if (convertView == null) {
				holder = new MyView();
				convertView = mInflater.inflate(R.layout.notice_main_item, null);
				holder.noticeImg = (Button) convertView.findViewById(R.id.notice_main_item_bt);
				holder.noticeTitle = (TextView) convertView.findViewById(R.id.notice_main_item_ltv);
				holder.noticeTxt = (TextView) convertView.findViewById(R.id.notice_main_item_ctv);
				holder.noticeForm = (TextView) convertView.findViewById(R.id.notice_main_item_rtv1);
				holder.noticeTime = (TextView) convertView.findViewById(R.id.notice_main_item_rtv3);
				holder.noticeLayout = (RelativeLayout) convertView.findViewById(R.id.notice_main_item_rl);
				convertView.setTag(holder);
			} else {
				holder = (MyView) convertView.getTag();
			}

			holder.noticeTitle.setText(all.get(position).getTitle());
			holder.noticeTxt.setText(all.get(position).getDesc());
			holder.noticeForm.setText(all.get(position).getSource());
			holder.noticeTime.setText(Time.compareNoticeTime(all.get(position).getTimestamp()));


			// Read notices are shown greyed with the read icon. Both branches set every styled
			// view, because a recycled row may still carry the other style.
			if(all.get(position).isReadFlag()){
				holder.noticeTitle.setTextColor(Color.parseColor("#b4b4b4"));
				holder.noticeTxt.setTextColor(Color.parseColor("#b4b4b4"));
				holder.noticeImg.setBackgroundResource(R.drawable.home_inform_read);
			}else{
				holder.noticeImg.setBackgroundResource(R.drawable.home_inform_unread);
				holder.noticeTitle.setTextColor(Color.parseColor("#000000"));
				holder.noticeTxt.setTextColor(Color.parseColor("#4d575b"));
			}			

			// The icon and the whole row open the same detail screen, passing the notice id.
			holder.noticeImg.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					Intent intent = new Intent(NoticeMainActivity.this,NoticeDetailActivity.class);
					// position is final and captured per bind, so a recycled row always opens the
					// notice it currently shows.
					intent.putExtra("idNotice", all.get(position).getIdNotice());
					NoticeMainActivity.this.startActivity(intent);
					overridePendingTransition(R.anim.enter_right, R.anim.exit_left);
				}
			});
			holder.noticeLayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					Intent intent = new Intent(NoticeMainActivity.this,NoticeDetailActivity.class);
					intent.putExtra("idNotice", all.get(position).getIdNotice());
					NoticeMainActivity.this.startActivity(intent);
					overridePendingTransition(R.anim.enter_right, R.anim.exit_left);
				}
			});
			return convertView;
		}
		/**
		 * Holds a row's child views; it is stored as the row's tag.
		 */
		class MyView {
			Button noticeImg; 
			TextView noticeTitle,noticeTxt,noticeForm,noticeTime;
			RelativeLayout noticeLayout;
		}
	}
	@Override
	protected void onHttpRequestSuccess(Object obj,String url, String state, String status, String json, String msg) {
		super.onHttpRequestSuccess(obj, url, state, status, json, msg); 
		if(url.equals(GET_NOTICE_LIST)){
			JSONObject jsonData;
			try {
				jsonData = new JSONObject(json);
				members = NoticeEntity.getNoticeList(jsonData,"list");
			} catch (Exception e) {
				base.dismissProgressDialog();
				mPullToRefreshView.onRefreshComplete();
				e.printStackTrace();
			}
			if(!("0".equals(state)&& msg.length() > 0)){
				if("1".equals(state)){
					if(ManyUtils.isLogin(prefs)){
						LocalDataManager.getInstance(this).getSelected().QueryNoticeNoRead(221);
					}else{
						fillView();
					}	
				}
			}
			base.dismissProgressDialog();
		}else if(url.equals(GET_NOTICE_UPDATE_LIST)){
			JSONObject jsonData;
			try {
				jsonData = new JSONObject(json);
				members = NoticeEntity.getNoticeList(jsonData,"list");
			} catch (Exception e) {
				mPullToRefreshView.onRefreshComplete();
				e.printStackTrace();
			} // 数据解析获取信息
			if(!("0".equals(state)&& msg.length() > 0)){
				if("1".equals(state) && members != null && members.size() >0 ){
					myAdapter = null;
					if(ManyUtils.isLogin(prefs)){
						LocalDataManager.getInstance(this).getSelected().QueryNoticeNoRead(221);
					}else{
						mPullToRefreshView.setAdapter(null);
						myAdapter = new NoticeListAdapter(NoticeMainActivity.this,members);
						ListView actualListView = mPullToRefreshView.getRefreshableView();
						actualListView.setAdapter(myAdapter);
					}
					// Here the pull-down indicator is closed only when state is "1" and the list
					// is non-empty.
					mPullToRefreshView.onRefreshComplete();
				}
			}
		}else if(url.equals(GET_NOTICE_MORE_LIST)){
			JSONObject jsonData;
			List<NoticeEntity> membersMore = new ArrayList<NoticeEntity>();
			try {
				jsonData = new JSONObject(json);
				membersMore = NoticeEntity.getNoticeList(jsonData,"list");// 数据解析获取信息
			} catch (Exception e) {
				mPullToRefreshView.onRefreshComplete();
				e.printStackTrace();
			}
			if(!("0".equals(state)&& msg.length() > 0)){
				if("1".equals(state) && members != null && members.size() > 0 && myAdapter != null){
					members.addAll(membersMore);
					if(ManyUtils.isLogin(prefs)){
						LocalDataManager.getInstance(NoticeMainActivity.this).getSelected().QueryNoticeNoRead(221);
					}else{
						myAdapter.addMoreItem(members);
						myAdapter.notifyDataSetChanged();
						mPullToRefreshView.onRefreshComplete();
					}
				}
			}
		}
	}
	/**
	 * 数据传播
	 */
	@Override
	public void DataTransmitResponse(Serializable data, int requestID) {
		// 221 is the request id used for every QueryNoticeNoRead call in this activity.
		switch(requestID){
		case 221:
			List<NoticeEntity> noticeList = (List<NoticeEntity>) data;
			if(members != null  && members.size() >0 && noticeList != null && noticeList.size()>0){
				// Compares every shown notice with every returned one by idNotice, so it takes
				// members × noticeList comparisons. A match sets the read flag; flags are never
				// cleared here.
				for(int i = 0,length=members.size(); i < length; i++){
					for(int j=0,len=noticeList.size();j<len;j++){
						if(members.get(i).getIdNotice().equals(noticeList.get(j).getIdNotice())){
							members.get(i).setReadFlag(true);
							LogUtil.getLogger().d(members.get(i).getIdNotice()+members.get(i).isReadFlag()+"");
						}
					}
				}	
			}
			// Called even when nothing matched, so a page held back for the read check is still
			// drawn.
			fillView();
			break;
			default:
				break;
		}
	}
	@Override
	protected void onResume() {
		super.onResume();
		// Refreshes read flags on return, for example after a notice was opened in the detail
		// screen.
		if(ManyUtils.isLogin(prefs)){
			LocalDataManager.getInstance(this).getSelected().QueryNoticeNoRead(221);
		} 
	}
}
