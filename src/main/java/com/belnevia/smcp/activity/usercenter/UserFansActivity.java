/*
 * Shows a list of users linked to a given user by follows, picked by the "formWhere" extra, and
 * lets the viewer follow or unfollow the users in it. onCreate reads the extras and sends the
 * first page request, and each request shown goes through the inherited get().
 * onHttpRequestSuccess routes each reply by comparing its url with the static request strings last
 * built. The first successful page builds the adapter in fillView. Pull-down and pull-up tasks
 * then use the timestamp of the first or last loaded member to ask for further pages, which are
 * merged into the shared members list, while follow taps leave the target and row in codeUser and
 * item for the reply handler.
 */
package com.belnevia.smcp.activity.usercenter;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.wisedu.service.util.config.IConfig;
import com.belnevia.smcp.R;
import com.belnevia.smcp.activity.userdetail.UserDetailActivity;
import com.belnevia.smcp.common.activity.UMActivity;
import com.belnevia.smcp.common.widget.CustomDialog;
import com.belnevia.smcp.common.widget.CustomToast;
import com.belnevia.smcp.util.BaseApplication;
import com.belnevia.smcp.util.Constants;
import com.belnevia.smcp.util.LogUtil;
import com.belnevia.smcp.util.ManyUtils;
import com.belnevia.smcp.util.PreferencesUtil;
import com.belnevia.smcp.util.Time;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 名称：用户中心——粉丝/关注界面<br>
 * 描述：此类显示粉丝列表或关注列表<br>
 */
public class UserFansActivity extends UMActivity {

	/**
	 * The request paths start empty and are rebuilt before each call; onHttpRequestSuccess matches
	 * a reply by equals against them, so each holds the exact string last passed to get().
	 */
	private static String GET_FAN_LIST = "";
	private static String GET_FAN_UPDATE_LIST = "";
	private static String ADD_ATTENTION = "";
	private static String REMOVE_ATTENTION = "";
	private static String GET_FAN_MORE_LIST = "";
	private static String GET_ATTENTION_LIST = "";
	
	/** 页面元素 */
	private TextView title, empty;
	private PullToRefreshListView mPullToRefreshView;
	private Button titleLeft, titleRight;
	
	/**
	 * code is the user whose list is shown, codeUser the target of a follow or unfollow; timestamp
	 * is the paging cursor, empty until a refresh task sets it.
	 */
	private String codeUser = "", code = "", timestamp = "", formWhere = "", isRecommend = "";
	/**
	 * fans is used only to call setAll on a reply; its result replaces or extends members.
	 */
	private UserFansEntity fans = new UserFansEntity();
	/**
	 * members is the list last handed to the adapter; refresh, paging and unfollow replies replace
	 * it or change it in place.
	 */
	private List<UserFansEntity> members = new ArrayList<UserFansEntity>();
	private UserFansAdapter memberAdapter;	
	/**
	 * Position of the row whose follow button was last tapped; the follow and unfollow replies
	 * update that row.
	 */
	private int item = 0;
	
	private IConfig mConfig;
	public static boolean isExit = false;
	
	/** 此类放置基础数据对象 */
	private BaseApplication base;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.circle_member_search_activity);
		
		base = (BaseApplication) getApplication();
		
		mConfig = base.getPreferenceConfig();
				
				// Opening this screen clears the "FANS_NEW_FLAG" flag in the application's
				// preference config.
				mConfig.setBoolean(
						"FANS_NEW_FLAG",false);
		
		findView();
		
		Intent intent = getIntent();
		// The viewed user's id arrives under the "codeUser" extra but is stored in code, because
		// the codeUser field is kept for follow targets.
		code = intent.getStringExtra("codeUser");
		LogUtil.getLogger().d("codeUser="+code);
		formWhere = intent.getStringExtra("formWhere");
		
		// Only these four formWhere values send a request; any other value, or none, leaves the
		// screen with no title and no list.
		if("formCenterFans".equals(formWhere) || "formDetailFans".equals(formWhere)){
			// 获取粉丝列表
			getFansList();
			
		}else if("formDetailAttention".equals(formWhere) || "formCenterAttention".equals(formWhere)){
			// 获取关注列表
			getAttentionList();
		}
	}
	
	/**
	 * 获取粉丝
	 */
	private void getFansList(){
		base.showProgressDialog(this);
		// On the first load timestamp is still empty, so the query carries "timestamp=" with no
		// value and pageType=pre.
		GET_FAN_LIST = "/sid/userCenterService/vid/getFanList?codeUser=" + code + "&timestamp=" + timestamp + "&pageType=pre";
		get(GET_FAN_LIST);
	}
	
	/**
	 * 获取关注
	 */
	private void getAttentionList(){
		base.showProgressDialog(this);
		GET_ATTENTION_LIST = "/sid/userCenterService/vid/getAttentionList?codeUser=" + code + "&timestamp=" + timestamp + "&pageType=pre";
		get(GET_ATTENTION_LIST);
	}
	
	/**
	 * 更新
	 */
	private void getDataUpdate(){
		// Same query as the first load, but with timestamp taken from the first loaded member;
		// storing it in GET_FAN_UPDATE_LIST routes the reply to the branch that merges at the top.
		if("formCenterFans".equals(formWhere) || "formDetailFans".equals(formWhere)){
			// 获取粉丝列表
			GET_FAN_UPDATE_LIST = "/sid/userCenterService/vid/getFanList?codeUser=" + code + "&timestamp=" + timestamp + "&pageType=pre";
			get(GET_FAN_UPDATE_LIST);
		}else if("formDetailAttention".equals(formWhere) || "formCenterAttention".equals(formWhere)){
			// 获取关注列表
			GET_FAN_UPDATE_LIST = "/sid/userCenterService/vid/getAttentionList?codeUser=" + code + "&timestamp=" + timestamp + "&pageType=pre";
			get(GET_FAN_UPDATE_LIST);
		}
	}
	
	/**
	 * 更多
	 */
	private void getDataMore(){
		// Older pages use pageType=more with the last loaded member's timestamp; if that row's
		// timestamp is 500, the query ends "timestamp=500&pageType=more".
		if("formCenterFans".equals(formWhere) || "formDetailFans".equals(formWhere)){
			// 获取粉丝列表
			GET_FAN_MORE_LIST = "/sid/userCenterService/vid/getFanList?codeUser=" + code + "&timestamp=" + timestamp + "&pageType=more";
			get(GET_FAN_MORE_LIST);
		}else if("formDetailAttention".equals(formWhere) || "formCenterAttention".equals(formWhere)){
			// 获取关注列表
			GET_FAN_MORE_LIST = "/sid/userCenterService/vid/getAttentionList?codeUser=" + code + "&timestamp=" + timestamp + "&pageType=more";
			get(GET_FAN_MORE_LIST);
		}
	}
	
	/**
	 * 添加关注
	 */
	private void addAttention(){
		base.showProgressDialog(this);
		// isRecommend must already be "1" or "0"; the button handler or dialog 1 sets it just
		// before this call.
		ADD_ATTENTION = "/sid/userCenterService/vid/addAttention?codeUser=" + codeUser + "&isRecommend=" + isRecommend;	
		get(ADD_ATTENTION);
	}

	/**
	 * 取消关注
	 */
	private void removeAttention(){
		base.showProgressDialog(this);
		REMOVE_ATTENTION = "/sid/userCenterService/vid/removeAttention?codeUser=" + codeUser;	
		get(REMOVE_ATTENTION);
	}
	
	/**
	 * 页面元素初始化
	 */
	private void findView(){
		titleLeft = (Button) findViewById(R.id.title_btn_left);
		titleRight = (Button) findViewById(R.id.title_btn_xhr);
		title = (TextView) findViewById(R.id.title_txt);
		empty = (TextView) findViewById(R.id.list_empty_txt);
		mPullToRefreshView = (PullToRefreshListView) findViewById(R.id.pull_to_list);
		
		titleLeft.setBackgroundResource(R.drawable.com_bt_ttb_back);	
		titleRight.setBackgroundResource(R.drawable.com_bt_ttb_home);
		titleRight.setVisibility(View.INVISIBLE);
		
		titleLeft.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		// The home button calls ManyUtils.toHome and then closes this screen.
		titleRight.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				ManyUtils.toHome();
				finish();
			}
		});
		
		if (Constants.activityList.size() < Constants.ACTIVITY_LEVEL) {
			titleRight.setVisibility(View.INVISIBLE);
		}
	}
	
	/**
	 * 页面元素赋值，用适配器填充成员列表
	 */
	private void fillView(){
		// The title and the empty text are both picked by formWhere; an unknown value leaves them
		// unchanged.
		if("formCenterFans".equals(formWhere)){
			// 粉丝
			title.setText(getResources().getString(R.string.user_center_fans));
			
		}else if("formDetailFans".equals(formWhere)){
			// TA的粉丝
			title.setText(getResources().getString(R.string.user_detail_fans));
			
		}else if("formDetailAttention".equals(formWhere)){
			// TA的关注
			title.setText(getString(R.string.user_detail_attention));
			
		}else if("formCenterAttention".equals(formWhere)){
			// 我的关注
			title.setText(getString(R.string.user_center_attention));
		}
		// The adapter is built around members itself, so later changes to members show after
		// notifyDataSetChanged; pull-up paging (Mode.BOTH) is turned on only when there is a row
		// whose timestamp can serve as the cursor.
		if(members != null && members.size() > 0){
			memberAdapter = new UserFansAdapter(UserFansActivity.this, members);
			mPullToRefreshView.setMode(Mode.BOTH);
			mPullToRefreshView.getRefreshableView().setAdapter(memberAdapter);
			
			empty.setVisibility(View.GONE);
			mPullToRefreshView.setVisibility(View.VISIBLE);
		}else{
			// With no rows only pull-down stays enabled, and the list itself is hidden behind the
			// empty text.
			mPullToRefreshView.setMode(Mode.PULL_FROM_START);
			
			empty.setVisibility(View.VISIBLE);
			mPullToRefreshView.setVisibility(View.GONE);
			
			if("formCenterFans".equals(formWhere)){
				// 粉丝
				empty.setText(getResources().getString(R.string.user_center_fans_empty));
				
			}else if("formDetailFans".equals(formWhere)){
				// TA的粉丝
				empty.setText(getResources().getString(R.string.user_detail_fans_empty));
				
			}else if("formDetailAttention".equals(formWhere)){
				// TA的关注
				empty.setText(getString(R.string.user_detail_attention_empty));
				
			}else if("formCenterAttention".equals(formWhere)){
				// 我的关注
				empty.setText(getString(R.string.user_center_attention_empty));
			}
		}
		
		// addListener runs on each fillView and sets the item click and refresh listeners again,
		// replacing the earlier ones.
		addListener();
	}

	/**
	 * 对响应事件进行统一管理
	 */
	private void addListener(){
		mPullToRefreshView.getRefreshableView().setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
				// 列表头部占一个位置
				String codeUsers = memberAdapter.getCodeUser(arg2 - 1);
				if (codeUsers.length() > 0) {
					// A row matching base.getUserToken() opens UserCenterActivity; any other id
					// opens UserDetailActivity for that user.
					if(base.getUserToken().equals(codeUsers)){
						Intent intent = new Intent(UserFansActivity.this, UserCenterActivity.class);
						startActivity(intent);
						
					}else{
						Intent intent = new Intent(UserFansActivity.this, UserDetailActivity.class);
						intent.putExtra("codeUser", codeUsers);
						startActivity(intent);
					}
					overridePendingTransition(R.anim.com_zoomin,R.anim.com_zoomout);
				}
			}
		});
		
		mPullToRefreshView.setOnRefreshListener(new OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				// 下拉刷新
				refreshView.setLastUpdatedLabel(Time.getUptateTime(UserFansActivity.this));
				// Both refresh paths use an AsyncTask that sleeps about two seconds in the
				// background before working out the cursor and sending the request.
				new HeaderRefreshTask().execute();
			}
			
			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				// 上拉加载更多
				refreshView.setLastUpdatedLabel("");
				// Pull-up clears the last-updated label; only the pull-down task records a refresh
				// time.
				new FooterRefreshTask().execute();
			}
		});
	}
	
	@Override
	public Dialog onCreateDialog(int id) {
		Dialog dialog = null;
		CustomDialog.Builder myd2;
		
		// Only dialog id 1 is built; any other id returns null.
		switch (id) {
		case 1:	//是否推荐好友
			myd2 = new CustomDialog.Builder(this);						
			myd2.setTitle(getResources().getString(R.string.user_center_fans_attention_title));   
			myd2.setMessage(getResources().getString(R.string.user_center_fans_attention_message));								
			// Both buttons dismiss the dialog and follow the stored codeUser; the answer only
			// decides whether isRecommend is "1" or "0".
			myd2.setPositiveButton(getResources().getString(R.string.user_center_fans_attention_yes), new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int whichButton) {
					UserFansActivity.this.dismissDialog(1);
					isRecommend = "1";
					addAttention();
				}
			});			
			myd2.setNegativeButton(getResources().getString(R.string.user_center_fans_attention_no), new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int whichButton) {
					UserFansActivity.this.dismissDialog(1);
					isRecommend = "0";
					addAttention();
				}
			});
			dialog = myd2.create();
			break;
		}
		return dialog;
	}
	
	@Override
	protected void onHttpRequestSuccess(Object obj, String url, String state,
			String status, String data, String msg) {
		// The superclass handler runs first; then the branch is chosen by which stored request
		// string equals url.
		super.onHttpRequestSuccess(obj, url, state, status, data, msg);
		if (url.equals(GET_FAN_LIST)) {
			/** 获取粉丝列表 */			
			try {
				JSONObject json = new JSONObject(data);
				// A parse failure leaves members unchanged and hides the progress dialog, then
				// still falls through to the state checks below.
				members = fans.setAll(json, "list");
			} catch (Exception e) {
				base.dismissProgressDialog();
				e.printStackTrace();
			}
			// Only state "1" calls fillView; any other state, with or without a message, leaves
			// the screen as it was, and the progress dialog is hidden either way.
			if ("0".equals(state) && msg.length() > 0) {

			} else if ("1".equals(state)) {
				fillView();
			}
			base.dismissProgressDialog();
			
		} else if (url.equals(GET_ATTENTION_LIST)) {
			/** 获取关注列表 */			
			try {
				JSONObject json = new JSONObject(data);
				members = fans.setAll(json, "list");
			} catch (Exception e) {
				base.dismissProgressDialog();
				e.printStackTrace();
			}
			if ("0".equals(state) && msg.length() > 0) {

			} else if ("1".equals(state)) {
				fillView();
			}
			base.dismissProgressDialog();
			
		} else if (url.equals(GET_FAN_UPDATE_LIST)) {
			/** 刷新列表 */
			List<UserFansEntity> membersUpdate = new ArrayList<UserFansEntity>();
			try {
				JSONObject json = new JSONObject(data);
				membersUpdate = fans.setAll(json, "list");
			} catch (Exception e) {
				mPullToRefreshView.onRefreshComplete();
				e.printStackTrace();
			}
			if ("0".equals(state) && msg.length() > 0) {
				
			} else if ("1".equals(state)) {
				if(membersUpdate != null && membersUpdate.size() > 0){
					// New rows go in front: fetched [C, D] plus loaded [A, B] gives [C, D, A, B],
					// which becomes both members and the adapter's list.
					membersUpdate.addAll(members);
					members = membersUpdate;
					memberAdapter.addNewItem(members);
					memberAdapter.notifyDataSetChanged();
				}
			}
			// The pull indicator is closed on every reply of this kind, including failed ones.
			mPullToRefreshView.onRefreshComplete();
			
		} else if (url.equals(GET_FAN_MORE_LIST)) {
			/** 更多列表 */
			List<UserFansEntity> membersMore = new ArrayList<UserFansEntity>();
			try {
				JSONObject json = new JSONObject(data);
				membersMore = fans.setAll(json, "list");
			} catch (Exception e) {
				mPullToRefreshView.onRefreshComplete();
				e.printStackTrace();
			}
			if ("0".equals(state) && msg.length() > 0) {
				
			} else if ("1".equals(state)) {
				// Older rows are appended to members in place; nothing is added while members is
				// empty or no adapter has been built.
				if(members != null && members.size() > 0 && memberAdapter != null){
					members.addAll(membersMore);
					memberAdapter.addMoreItem(members);
					memberAdapter.notifyDataSetChanged();
				}
			}
			mPullToRefreshView.onRefreshComplete();
			
		} else if (url.equals(ADD_ATTENTION)) {
			/** 添加关注 */
			base.dismissProgressDialog();
			if ("0".equals(state) && msg.length() > 0) {

			} else if ("1".equals(state)) {
				// item still points at the row whose button started this follow, so that row's
				// flag flips to "1".
				CustomToast.ShowToast(this, msg, Gravity.BOTTOM, 0, 50);
				((UserFansEntity)memberAdapter.getItem(item)).setIsAttention("1");
				memberAdapter.notifyDataSetChanged();
				// Constants.attentionNum is a shared counter, raised on each successful follow and
				// lowered on unfollow but never below zero.
				Constants.attentionNum++;
			}
			
		} else if (url.equals(REMOVE_ATTENTION)) {
			/** 取消关注 */
			base.dismissProgressDialog();
			if ("0".equals(state) && msg.length() > 0) {

			} else if ("1".equals(state)) {
				CustomToast.ShowToast(this, msg, Gravity.BOTTOM, 0, 50);
				
				// In a formCenterAttention list the unfollowed row is removed from members, the
				// list last given to the adapter; in other lists the row stays and its button
				// flips back to follow.
				if("formCenterAttention".equals(formWhere)){
					UserFansEntity uf = (UserFansEntity)memberAdapter.getItem(item);
					members.remove(uf);
					memberAdapter.notifyDataSetChanged();
					// When the last row is removed, the screen switches to the same empty state
					// that fillView shows.
					if(members.size() == 0){		
						mPullToRefreshView.setMode(Mode.PULL_FROM_START);
						
						empty.setVisibility(View.VISIBLE);
						mPullToRefreshView.setVisibility(View.GONE);
						
						if("formCenterFans".equals(formWhere)){
							// 粉丝
							empty.setText(getResources().getString(R.string.user_center_fans_empty));
							
						}else if("formDetailFans".equals(formWhere)){
							// TA的粉丝
							empty.setText(getResources().getString(R.string.user_detail_fans_empty));
							
						}else if("formDetailAttention".equals(formWhere)){
							// TA的关注
							empty.setText(getString(R.string.user_detail_attention_empty));
							
						}else if("formCenterAttention".equals(formWhere)){
							// 我的关注
							empty.setText(getString(R.string.user_center_attention_empty));
						}
					}
				}else{
					((UserFansEntity)memberAdapter.getItem(item)).setIsAttention("0");
					memberAdapter.notifyDataSetChanged();
				}
				if(Constants.attentionNum > 0){
					Constants.attentionNum --;
				}
			}
		}
	}
	
	/**
	 * 下拉刷新逻辑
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
			try {
				// members.get(0) throws on an empty list; the catch turns that into an empty
				// timestamp, which only closes the indicator without sending a request.
				timestamp = String.valueOf(members.get(0).getTimestamp());
			} catch (Exception e) {
				e.printStackTrace();
				timestamp = "";
			}
			
			if (timestamp.length() > 0) {
				getDataUpdate();
			} else {
				// onPostExecute already runs on the UI thread, so runOnUiThread runs this at once.
				runOnUiThread(
						  new Runnable() {
							  @Override
							  public void run() {
							   mPullToRefreshView.onRefreshComplete();
							  }
						  });
			}
			// Time.setUptateTime is called after every pull-down, whether or not a request was
			// sent.
			Time.setUptateTime(UserFansActivity.this);
			super.onPostExecute(result);
		}
	}

	/**
	 * 上拉刷新逻辑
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
				// The last row's timestamp is the cursor for the next page; with 20 rows this
				// reads index 19.
				timestamp = String.valueOf(members.get(members.size() - 1).getTimestamp());
			} catch (Exception e) {
				e.printStackTrace();
				timestamp = "";
			}
			
			if (timestamp.length() > 0) {
				getDataMore();
			} else {
				runOnUiThread(
						  new Runnable() {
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
	 * Keeps a reference to the activity's list, not a copy; addMoreItem and addNewItem only swap
	 * that reference, so notifyDataSetChanged must follow them.
	 */
	public class UserFansAdapter extends BaseAdapter{
		private LayoutInflater mInflater = null;
		private List<UserFansEntity> all;
		private Context context;
		private SharedPreferences prefs;
		
		public UserFansAdapter(Context _context, List<UserFansEntity> all){
			mInflater = LayoutInflater.from(_context);
			this.all = all;
			context = _context;
			
			// prefs are read only by the follow button, through
			// PreferencesUtil.getAttentionFriends, to decide whether to skip dialog 1.
			prefs = PreferenceManager.getDefaultSharedPreferences(_context);
		}
		
		public void addMoreItem(List<UserFansEntity> fans){
			this.all = fans;
		}
		
		public void addNewItem(List<UserFansEntity> newFans){
			this.all = newFans;
		}
		@Override
		public int getCount() {
			return all.size();
		}

		@Override
		public Object getItem(int position) {
			return all.get(position);
		}

		@Override
		public long getItemId(int position) {
			// The id is the position.
			return position;
		}
		
		/**
		 * Returns "" instead of throwing for a position outside the list, such as the list header,
		 * or for a failing lookup.
		 */
		public String getCodeUser(int position){
			String codeUser;
			try {
				codeUser = all.get(position).getCodeUser();
			} catch (Exception e) {
				e.printStackTrace();
				codeUser = "";
			}
			return codeUser;
		}
		
		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			MyView holder;
			final int current = position;
			
			// Rows are recycled: the holder caches child views on the tag, and any field not set
			// below keeps the previous row's value.
			if (convertView == null) {
				holder = new MyView();
				convertView = mInflater.inflate(R.layout.circle_member_search_item_activity, null);

				holder.img = (ImageView) convertView.findViewById(R.id.user_detail_img);
				holder.userAdmin = (ImageView)convertView.findViewById(R.id.user_detail_admin);
				holder.userSex = (Button) convertView.findViewById(R.id.user_detail_sex);
				holder.userV = (ImageView) convertView.findViewById(R.id.user_detail_v);
				holder.userName = (TextView) convertView.findViewById(R.id.user_detail_name);
				holder.userInfo = (TextView) convertView.findViewById(R.id.user_detail_info);
				holder.button = (Button) convertView.findViewById(R.id.user_detail_add);
				
				convertView.setTag(holder);
				
			} else {
				holder = (MyView) convertView.getTag();
				
			}
			
			String userSex = all.get(current).getCodeSex();
			// Sex codes "0" and "1" both get the boy icon and avatar, "2" the girl ones; an empty
			// photo URL shows the matching default avatar.
			if ("1".equals(userSex) || "0".equals(userSex)) {
				holder.userSex.setCompoundDrawablesWithIntrinsicBounds(R.drawable.circle_ic_boy, 0, 0, 0);
				if(all.get(current).getUserPhoto().length() > 0){
					imageLoader.displayImage(all.get(current).getUserPhoto(), holder.img, R.drawable.com_ic_defaultavatar_boy, roundOptions);
				}else{
					holder.img.setImageResource(R.drawable.com_ic_defaultavatar_boy);
				}
				
			} else if ("2".equals(userSex)) {
				holder.userSex.setCompoundDrawablesWithIntrinsicBounds(R.drawable.circle_ic_girl, 0, 0, 0);
				if(all.get(current).getUserPhoto().length() > 0){
					imageLoader.displayImage(all.get(current).getUserPhoto(), holder.img, R.drawable.com_ic_defaultavatar_girl, roundOptions);
				}else{
					holder.img.setImageResource(R.drawable.com_ic_defaultavatar_girl);
				}
				
			}
			
			String isAuthen = all.get(current).getUserCertifyUrl();
			// A non-empty certify URL shows the badge image; an empty one hides the badge but
			// keeps its space.
			if(isAuthen.length() > 0){
				holder.userAdmin.setVisibility(View.VISIBLE);
				imageLoader.displayImage(isAuthen, holder.userAdmin, -1, options);
				
			}else{
				holder.userAdmin.setVisibility(View.INVISIBLE);
			}
			
			holder.userName.setText(all.get(current).getNameUser());
			holder.userInfo.setText(all.get(current).getIntroduction());
			
			String isAttention = all.get(current).getIsAttention();
			
			// The viewer's own row gets no follow button.
			if(base.getUserToken().equals(all.get(current).getCodeUser())){
				// 自己
				holder.button.setVisibility(View.INVISIBLE);
			}else{
				holder.button.setVisibility(View.VISIBLE);
				
				if("0".equals(isAttention)){
					// 关注
					holder.button.setText(getString(R.string.user_center_fans_flag_attention));
					holder.button.setBackgroundResource(R.drawable.com_bt_a1);
					
				}else if("1".equals(isAttention)){
					// 取消
					if("formDetailAttention".equals(formWhere) || "formDetailFans".equals(formWhere)){
						// For a followed user, formDetail lists show a non-clickable followed
						// label, while other lists show a clickable cancel button.
						holder.button.setText(getString(R.string.user_center_fans_flag_attention_ta));
						holder.button.setClickable(false);
						holder.button.setBackgroundResource(R.drawable.com_bt_a1);
					}else{
						holder.button.setText(getString(R.string.user_center_fans_flag_cancel));
						holder.button.setClickable(true);
						holder.button.setBackgroundResource(R.drawable.com_bt_a3);
					}
				}
			}
			
			// point captures this row's position, and the listeners read all at click time, so
			// they see that row's latest state.
			final int point = position;
			holder.img.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					String codeUsers = getCodeUser(point);
					
					if(base.getUserToken().equals(all.get(point).getCodeUser())){
						Intent intent = new Intent(UserFansActivity.this, UserCenterActivity.class);
						startActivity(intent);
						
					}else{
						Intent intent = new Intent(UserFansActivity.this, UserDetailActivity.class);
						intent.putExtra("codeUser", codeUsers);
						startActivity(intent);
					}
					overridePendingTransition(R.anim.com_zoomin,R.anim.com_zoomout);
				}
			});
			
			holder.button.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// The flag is read again at click time. A follow stores the target and row in
					// codeUser and item, then follows with isRecommend "1" if the saved setting
					// allows it, else asks through dialog 1. An unfollow is sent only from
					// formCenterAttention or formCenterFans lists.
					String isAttention = all.get(point).getIsAttention();
					if("0".equals(isAttention)){
						// 关注
						codeUser = getCodeUser(point);
						item = point;
						if(PreferencesUtil.getAttentionFriends(prefs)){
							isRecommend = "1";
							addAttention();
						}else{
							showDialog(1);
						}
						
					}else if("1".equals(isAttention)){
						// 取消
						item = point;
						if("formCenterAttention".equals(formWhere) || "formCenterFans".equals(formWhere)){
							codeUser = getCodeUser(point);
							removeAttention();
						}
					}
				}
			});
			
			// The background is chosen by position: one row gets the single shape; with 3 rows,
			// positions 0, 1 and 2 get the up, middle and down shapes.
			if(getCount() == 1){
				// 仅有一条数据
				convertView.setBackgroundResource(R.drawable.com_list_single);
				
			}else{
				// 有多条数据
				if(position == 0){
					// 最上面一个选项
					convertView.setBackgroundResource(R.drawable.com_list_up);
				}else if(position == all.size() - 1){
					// 最下面一个选项
					convertView.setBackgroundResource(R.drawable.com_list_down);
				}else{
					// 中间的选项
					convertView.setBackgroundResource(R.drawable.com_list_middle);
				}
			}
			
			return convertView;
		}
		
		/**
		 * Holds one row's child views so getView looks them up only when it inflates a new row.
		 */
		class MyView {
			ImageView img;
			ImageView userV;
			ImageView userAdmin;
			TextView userName;
			TextView userInfo;
			Button userSex;
			Button button;
		}
	}
}
