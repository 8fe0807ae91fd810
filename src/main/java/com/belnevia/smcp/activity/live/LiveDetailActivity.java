/*
 * Shows one event's details as swipeable tabs and controls posting into its circle by login and
 * membership. onCreate reads the ids, requests the detail path and shows an empty, hidden layout;
 * the reply replaces lde, and fillView rebuilds the adapter, whose tabs depend on the vote flag
 * and the circle id. The post button's click handler branches on memberState and canOperate.
 * Login, join and apply results come back through onActivityResult or the HTTP callbacks, which
 * patch lde and then re-run the post action. Replies are routed by comparing the returned path
 * with the static GET_DETAIL and JOIN_GROUP strings.
 */
package com.belnevia.smcp.activity.live;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.viewpagerindicator.TabPageIndicator;
import com.belnevia.smcp.R;
import com.belnevia.smcp.activity.activities.CreateDynamicActivity;
import com.belnevia.smcp.activity.group.GroupApplyTextActivity;
import com.belnevia.smcp.common.activity.UMActivity;
import com.belnevia.smcp.common.widget.CustomDialog;
import com.belnevia.smcp.common.widget.CustomToast;
import com.belnevia.smcp.common.widget.CustomToastLong;
import com.belnevia.smcp.util.BaseApplication;
import com.belnevia.smcp.util.Constants;
import com.belnevia.smcp.util.LogUtil;
import com.belnevia.smcp.util.ManyUtils;
import com.belnevia.smcp.util.ScreenUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**@Title:LiveDetailActivity
 * @Description:活动详情
 */
public class LiveDetailActivity extends UMActivity {
	private MemberManagementAdapter adapter;
	private TabPageIndicator indicator;
	private ViewPager pager;
	private Button livePost,titleLeft,titleRight;
	private TextView title;
	/**
	 * Starts empty, so the first fillView shows no title and only the intro tab. A full detail
	 * reply replaces it wholesale, and partial, join and apply results patch it field by field.
	 */
	private LiveDetailEntity lde = new LiveDetailEntity();
	/**
	 * Missing extras become "" so the request path never contains the text null.
	 */
	private String idLive = "";
	private String idObject = "";
	private String source = "";
	/**
	 * Holds the last built detail path. The request start and success handlers compare the
	 * returned url with it to tell detail replies from others, so it must be set before the
	 * request is issued.
	 */
	private static String GET_DETAIL = "";//获取活动详情
	private static String JOIN_GROUP = "";
	private SharedPreferences prefs;
	private BaseApplication base;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		disableGestureDetector();
		super.onCreate(savedInstanceState);
		setContentView(R.layout.live_detail_activity);
		base = (BaseApplication)getApplicationContext();
		idLive = getIntent().getStringExtra("idLive") == null ? "":getIntent().getStringExtra("idLive");
		idObject = getIntent().getStringExtra("idObject") == null ? "":getIntent().getStringExtra("idObject");
		source = getIntent().getStringExtra("source") == null ? "":getIntent().getStringExtra("source");
		prefs = PreferenceManager.getDefaultSharedPreferences(this);
		getDetail();
		findView();
		fillView();
	}
	private void getDetail(){
		LogUtil.getLogger().d("idLive="+idLive);
		GET_DETAIL = "/sid/liveService/vid/details?idLive="+idLive+"&idObject="+idObject+"&source="+source;
		LogUtil.getLogger().d(ManyUtils.isLogin(prefs));
		get(GET_DETAIL);
	}
	private void getPartDetail(){
		LogUtil.getLogger().d("idLive="+idLive);
		GET_DETAIL = "/sid/liveService/vid/details?idLive="+idLive+"&idObject="+idObject+"&source="+source;
		LogUtil.getLogger().d(ManyUtils.isLogin(prefs));
		// Uses the same path as getDetail but tags the request "part". The success handler
		// branches on a non-null obj to refresh only the membership fields and then re-click the
		// post button.
		getObj("part", GET_DETAIL);
	}
	private void joinGroup(){
		// Set before the request so the success handler can match the reply against it.
		JOIN_GROUP = "/sid/circleService/vid/postJoinCircle?action=join&idCircle="+lde.getIdCircle();
		get(JOIN_GROUP);
	}
	private void toPost() {
		Intent intent = new Intent(this,CreateDynamicActivity.class);
		intent.putExtra("idLive", idLive);
		intent.putExtra("idCircle", lde.getIdCircle());
		// Request code 13 brings onActivityResult back here to rebuild the tabs and jump to the
		// interaction tab.
		startActivityForResult(intent, 13);
		this.overridePendingTransition(R.anim.screen_open_enter,R.anim.screen_open_exit);
	}
	private void findView() {
		titleLeft = (Button) findViewById(R.id.title_left);
		titleRight = (Button) findViewById(R.id.title_right);
		title = (TextView)findViewById(R.id.view2_title);
		titleLeft.setBackgroundResource(R.drawable.com_bt_ttb_back);
		pager = (ViewPager) findViewById(R.id.pager);
		indicator = (TabPageIndicator) findViewById(R.id.indicator);
		livePost = (Button) findViewById(R.id.btn_other);
		// These stay hidden until a successful detail reply makes them visible, so the placeholder
		// tabs built from the empty entity are never seen.
		pager.setVisibility(View.INVISIBLE);
		indicator.setVisibility(View.INVISIBLE);
		livePost.setVisibility(View.INVISIBLE);
		titleLeft.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
	
	/**
	 * Called once with the empty entity in onCreate and again after each full detail reply. Each
	 * call builds a new adapter from the current lde and re-attaches the listeners.
	 */
	private void fillView() {
		title.setText(lde.getTitleLive());
		adapter = new MemberManagementAdapter(this);
		pager.setAdapter(adapter);
		indicator.setViewPager(pager);
		addListener();
	}

	private void addListener() {
		title.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				CustomToastLong.ShowToast(LiveDetailActivity.this, "标题："+lde.getTitleLive(), Gravity.TOP, 0, ScreenUtil.dip2px(50));
			}
		});
		livePost.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// The button is only visible once a loaded reply had a non-empty idCircle, so
				// memberState is at least "" here rather than null.
				String memberState = lde.getMemberState();
				String canOperate = lde.getCanOperate();
				if (ManyUtils.isLogin(prefs)) {
					// States 1, 2 and 5 go through the canOperate check: "0" shows the restricted
					// toast, "1" opens the post screen, and any other value does nothing.
					if (memberState.equals("1") || memberState.equals("2") || memberState.equals("5")) {
						if ("0".equals(canOperate)) {
							String msg = getString(R.string.live_operation_restricted_toast);
							CustomToast.ShowToast(LiveDetailActivity.this, msg, Gravity.BOTTOM, 0, 50);
						} else if ("1".equals(canOperate)) {
							toPost();
						}
					}else if (memberState.equals("4")) {
						// rangeCircle "2" needs a written application (dialog 1, which leads to
						// request 119). Any other value only asks for confirmation and then joins
						// directly (dialog 2).
						if("2".equals(lde.getRangeCircle())){
							showDialog(1);
						}else{
							showDialog(2);
						}
					}else if (memberState.equals("3")) {
						String msg = getString(R.string.live_join_pending_toast);
						CustomToast.ShowToast(LiveDetailActivity.this, msg, Gravity.BOTTOM, 0, 50);
					}
				} else {
					Intent intent = new Intent();
					// Request code 11 returns here after login, where getPartDetail refreshes the
					// membership fields and re-runs this click.
					ManyUtils.toLoginActivityForReslut(intent,LiveDetailActivity.this, CreateDynamicActivity.class, 11);
				}
			}
		});
		indicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				// Returning to the first tab rebuilds all pages, because getItemPosition reports
				// every page as changed.
				if(position == 0){
					adapter.notifyDataSetChanged();
				}
			}
			@Override
			public void onPageScrolled(int position, float arg1, int arg2) {
			}
			@Override
			public void onPageScrollStateChanged(int arg0) {
			}
		});
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// A global flag requests a full reload. It is reset right after the request is issued, so
		// one set flag triggers one reload.
		if (Constants.refreshLive) {
			getDetail();
			Constants.refreshLive = false;
		}
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case 11:
				if (resultCode == RESULT_OK) {
					getPartDetail();
				}
				break;
			case 119:
				// The apply screen reports success with ApplyOk "1". The entity then moves to
				// pending (3) with posting blocked, so a later click shows the pending toast.
				String applyOk = data.getStringExtra("ApplyOk");
				if("1".equals(applyOk)){
					lde.setMemberState("3");
					lde.setCanOperate("0");
				}
				break;
			case 13:
				LogUtil.getLogger().d("send post success");
					// Tabs are rebuilt from the current lde because the adapter's lists are
					// cleared and refilled in place.
					adapter.Clear();
					adapter.addFragment();//刷新 tab
					adapter.notifyDataSetChanged();
					// Selects the interaction tab. With a vote tab the order is intro, vote,
					// interaction, so it sits at index 2; without one it sits at 1.
					if("1".equals(lde.getIsVote())){
						pager.setCurrentItem(2);
						indicator.setCurrentItem(2);
					}else{
						pager.setCurrentItem(1);
						indicator.setCurrentItem(1);
					}
					indicator.notifyDataSetChanged();
					// Tells listening screens that a new post exists.
					Intent intent = new Intent();  
					intent.setAction("smcporgget_new_post");
					sendBroadcast(intent);
				break;
			default:
				break;
			}
		}
	}
	/**
	 * Keeps two parallel lists, fragments and titles. They must be appended and cleared together
	 * so that position i means the same tab in getItem and getPageTitle.
	 */
	class MemberManagementAdapter extends FragmentStatePagerAdapter {
		public ArrayList<Fragment> mFragments = new ArrayList<Fragment>();
		public List<String> tabs = new ArrayList<String>();
		
		public MemberManagementAdapter(FragmentActivity activity) {
			super(activity.getSupportFragmentManager());
			addFragment();
		}
		
		/**
		 * Appends tabs in a fixed order: intro always, vote only when isVote is "1", interaction
		 * only when idCircle is non-empty. The last check also sets the post button's visibility,
		 * and this is the only place it is made visible.
		 */
		public void addFragment() {
			//动态添加 tab
			addTab(new LiveIntroduceFragment(LiveDetailActivity.this,lde,imageLoader,roundOptions,options,idLive));
			tabs.add("介绍");
			if("1".equals(lde.getIsVote())){
				addTab(new LiveVoteFragment(LiveDetailActivity.this,lde.getTimeBegin(),lde.getTimeEnd(),lde.getTimestamp(),idLive,imageLoader,roundOptions,options));
				tabs.add("投票");
			}
			
			if(!TextUtils.isEmpty(lde.getIdCircle())){
				addTab(new LiveInteractionFragment(LiveDetailActivity.this,lde.getIdCircle(),imageLoader,roundOptions,circularOptions,options));
				tabs.add("互动");
				livePost.setVisibility(View.VISIBLE);
			}else{
				livePost.setVisibility(View.GONE);
			}
		}
		
		@Override
		public Fragment getItem(int position) {
			return mFragments.get(position);
		}
		
		@Override
		public CharSequence getPageTitle(int position) {
			return tabs.get(position);
		}
		@Override
		public int getCount() {
			return mFragments.size();
		}

		public void addTab(Fragment fragment) {
			mFragments.add(fragment);
			// Notifies after each append, so the pager count grows tab by tab.
			this.notifyDataSetChanged();
		}

		/**
		 * Leaves the pager on an empty list until addFragment refills it; callers notify
		 * afterwards.
		 */
		public void Clear() {
			mFragments.clear();
			tabs.clear();
		}
		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
		}
		@Override  
		public int getItemPosition(Object object)   
		{   
			// POSITION_NONE makes every notifyDataSetChanged recreate all pages, which is how a
			// cleared and refilled fragment list becomes visible.
			return POSITION_NONE;  
		}
	}
	@Override
	public Dialog onCreateDialog(int id) {
		// Stays null for any id other than 0, 1 and 2.
		Dialog dialog = null;
		switch (id) {
		case 0:
			CustomDialog.Builder mydl = new CustomDialog.Builder(this);
			mydl.setTitle(getResources().getString(R.string.dialog_title_prompt));
			mydl.setMessage(getResources().getString(R.string.group_exit_confirm_message)
					);
			mydl.setPositiveButton(
					getResources().getString(R.string.dialog_button_ok),
					new android.content.DialogInterface.OnClickListener() {
						public void onClick(
								DialogInterface dialog,int whichButton) {
							dismissDialog(0);
						}
					});
			mydl.setNegativeButton(getResources().getString(com.wisedu.service.R.string.cancel),
					new android.content.DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog,int whichButton) {
							dismissDialog(0);
						}
					});
			dialog = mydl.create();
			break;
		case 1:
			CustomDialog.Builder myd2 = new CustomDialog.Builder(this);
			myd2.setTitle(getResources().getString(R.string.dialog_title_prompt));
			String message = getResources().getString(R.string.group_join_need_reason_message);
			myd2.setMessage(message);
			myd2.setPositiveButton(
					getResources().getString(R.string.dialog_button_ok),
					new android.content.DialogInterface.OnClickListener() {
						public void onClick(
								DialogInterface dialog,int whichButton) {
							dismissDialog(1);
							Intent intent = new Intent(LiveDetailActivity.this,GroupApplyTextActivity.class);
							intent.putExtra("idCircle", lde.getIdCircle());
							//标记区分是哪个activity
							intent.putExtra("flagWhich", "0");
							startActivityForResult(intent, 119);
							LiveDetailActivity.this.overridePendingTransition(R.anim.screen_open_enter,R.anim.screen_open_exit);
						}
						
					});
			myd2.setNegativeButton(getResources().getString(com.wisedu.service.R.string.cancel),
					new android.content.DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog,int whichButton) {
							dismissDialog(1);
						}
					});
			dialog = myd2.create();
			break;
		case 2:
			CustomDialog.Builder myd3 = new CustomDialog.Builder(this);
			myd3.setTitle(getResources().getString(R.string.dialog_title_prompt));
			myd3.setMessage(getResources().getString(R.string.live_join_circle_confirm_message));
			myd3.setPositiveButton(
					getResources().getString(R.string.dialog_button_ok),
					new android.content.DialogInterface.OnClickListener() {
						public void onClick(
								DialogInterface dialog,int whichButton) {
							dismissDialog(2);
							// The join reply handler opens the post screen once the join succeeds.
							joinGroup();
						}
						
					});
			myd3.setNegativeButton(getResources().getString(com.wisedu.service.R.string.cancel),
					new android.content.DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog,int whichButton) {
							dismissDialog(2);
						}
					});
			dialog = myd3.create();
			break;
		}
		return dialog;
	}
	
	/**
	 * 进行HTTP数据请求之前
	 * @param obj 请求的标志
	 * @param url URL地址 
	 */
	@Override
	protected void onHttpRequestStart(Object obj,String url) {
		super.onHttpRequestStart(obj,url);
		// Only detail requests show the progress dialog; the success branches dismiss it.
		if(url.equals(GET_DETAIL)){
			base.showProgressDialog(this);
		}
	}
	/**
	 * HTTP数据访问成功
	 * @param url 用于区分不同接口返回的标识
	 */
	@Override
	protected void onHttpRequestSuccess(Object obj,String url,String state,String status,String data,String msg) {
		super.onHttpRequestSuccess(obj,url,state,status,data,msg);
		JSONObject json = null;
		if(url.equals(GET_DETAIL)){
			// A non-null obj marks the tagged partial request from getPartDetail. A plain get
			// leaves it null and loads the full entity.
			if(obj != null){
				if("1".equals(state)){
					try {
						json = new JSONObject(data);
						lde.setCanOperate(json.isNull("canOperate")?"":json.getString("canOperate"));
						lde.setMemberState(json.isNull("memberState")?"":json.getString("memberState"));
						lde.setRangeCircle(json.isNull("rangeCircle")?"":json.getString("rangeCircle"));
					} catch (Exception e) {
						base.dismissProgressDialog();
						e.printStackTrace();
					}
					base.dismissProgressDialog();
					// Replays the post button's click, so the action started before login
					// continues with the refreshed membership state.
					livePost.performClick();
				}else{
					base.dismissProgressDialog();
				}
			}else{
				try {
					json = new JSONObject(data);
					// Replaces lde wholesale. Fragments built earlier keep the old object, which
					// is why fillView builds a new adapter.
					lde = LiveDetailEntity.getData(json);
				} catch (Exception e) {
					base.dismissProgressDialog();
					e.printStackTrace();
				}
				// A failure with a message leaves the views hidden; only state "1" shows them.
				if ("0".equals(state) && msg.length() > 0) {

				} else if ("1".equals(state)){
					fillView();
					indicator.notifyDataSetChanged();
					pager.setVisibility(View.VISIBLE);
					indicator.setVisibility(View.VISIBLE);
				}
				base.dismissProgressDialog();
			}
		}else if(url.equals(JOIN_GROUP)){
			base.dismissProgressDialog();
			/*如果错误返回 5 说明\先点击加入按钮，再快速点击接口返回失败 表示已加入*/
			try {
				json = new JSONObject(data);
				String errorType = json.isNull("errorType")?"":json.getString("errorType");
				// errorType "5" means the user has already joined (for example after a quick
				// second tap). It is handled like a successful join: member, may post, open the
				// post screen.
				if(errorType.equals("5")){
					lde.setMemberState("2");
					lde.setCanOperate("1");
					toPost();
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			if ("0".equals(state) && msg.length() > 0) {
				
			} else if ("1".equals(state)){
				// State 2 with canOperate 1 sends later clicks into the posting branch of the
				// button handler.
				lde.setMemberState("2");
				lde.setCanOperate("1");
				CustomToast.ShowToast(LiveDetailActivity.this, msg, Gravity.BOTTOM, 0, 50);
				toPost();
			}
		}else if (url.equals("/sid/liveService/vid/vote")) {
			LogUtil.getLogger().d("-----------Constants.LIVE_VOTE_URL-----------");
			if(state.equals("1")){
				String numPull = "";
				try {
					numPull = new JSONObject(data).getString("numPull");
				} catch (Exception e) {
					e.printStackTrace();
				}
				Intent intent = new Intent();
				intent.putExtra("msg", msg);
				intent.putExtra("state", state);
				intent.putExtra("numPull", numPull);
				intent.setAction("update_live_vote_item");  
				sendBroadcast(intent);
			}
		}
	}
}
