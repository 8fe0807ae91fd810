/*
 * Shows a home screen with a poster carousel and a 4-column grid of eight square shortcut buttons
 * that open other screens. On create it first asks local storage for cached posters (request 216),
 * which leads to a query for cached home-page data (218), and it also fetches fresh data from the
 * index URL. A successful fetch rebuilds the carousel, writes the posters and home-page entity
 * back to local storage, and, when the user is logged in, requests the score endpoint. A Timer
 * advances the carousel every five seconds; it is started on resume and cancelled on pause. A
 * broadcast receiver, registered between onStart and onStop, triggers a reload of the index data.
 */
package com.belnevia.smcp.activity.main;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belnevia.smcp.R;
import com.belnevia.smcp.activity.entity.HomePageEntity;
import com.belnevia.smcp.activity.entity.SelectedPoster;
import com.belnevia.smcp.activity.group.GroupTypeDetailActivity;
import com.belnevia.smcp.activity.movement.MovementListActivity;
import com.belnevia.smcp.activity.registerAndlogin.LoginActivity;
import com.belnevia.smcp.activity.selected.CampusWeiboActivity;
import com.belnevia.smcp.activity.selected.SelectedActivity;
import com.belnevia.smcp.activity.selected.SelectedLookAroundActivity;
import com.belnevia.smcp.activity.selected.adapter.SMViewPagerAdapter;
import com.belnevia.smcp.activity.selected.view.HeaderViewPager;
import com.belnevia.smcp.common.activity.MenuActivity;
import com.belnevia.smcp.common.data.localstorage.DataTransmit;
import com.belnevia.smcp.common.data.localstorage.LocalDataEntity;
import com.belnevia.smcp.common.data.localstorage.LocalDataManager;
import com.belnevia.smcp.common.widget.CustomDialog;
import com.belnevia.smcp.common.widget.CustomToast;
import com.belnevia.smcp.common.widget.ScoureToast;
import com.belnevia.smcp.util.BaseApplication;
import com.belnevia.smcp.util.Constants;
import com.belnevia.smcp.util.LogUtil;
import com.belnevia.smcp.util.ManyUtils;
import com.belnevia.smcp.util.PreferencesUtil;
import com.belnevia.smcp.util.ScreenUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import net.tsz.afinal.http.AjaxParams;

import org.json.JSONObject;

/**
 * 主页-首页
 */
public class HomePageActivity extends MenuActivity implements DataTransmit {
	private BaseApplication base;
	private SharedPreferences prefs;
	//Header
	private HeaderViewPager viewPager;
	private SMViewPagerAdapter viewpagerAdapter;
	private LinearLayout imgIndexLayout;
	private LinearLayout headerLayout;
	private TextView headerTextView;//海报名称
	
	/**
	 * Replaced wholesale by both the local-storage callback and the network callback, and read
	 * from the timer thread, so code should treat it as possibly swapped at any time rather than
	 * mutate it in place.
	 */
	private List<SelectedPoster> posterList=new ArrayList<SelectedPoster>();//缓存的AD
	/**
	 * One indicator dot per poster, in the same order as posterList, so a pager position indexes
	 * both lists.
	 */
	private ArrayList<ImageView> indexImageList=new ArrayList<ImageView>();
	
	/**
	 * Registered in onStart and unregistered in onStop; the two calls must stay paired or
	 * unregisterReceiver throws for a receiver that is not registered.
	 */
	private HomePageRefreshReceiver hprr=new HomePageRefreshReceiver();
	private HomePageEntity hpe=new HomePageEntity();
	
	/**
	 * Null whenever auto-advance is stopped; startAutoViewPager uses the null check to avoid
	 * scheduling a second timer.
	 */
	private Timer pagerTimer;  //定时器
	private int mImageThumbSpacing;

	private String lastAnnounce="";

	private boolean isExit=false;
	private TextView title;
	private Button titleLeft;
	private Button titleRight;
	
	private Button homeBtn1;
	private Button homeBtn2;//精选
	private Button homeBtn3;
	private Button homeBtn4;//相册
	private Button homeBtn5;//活动
	private Button homeBtn6;//二手
	private Button homeBtn7;
	private Button homeBtn8;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.homepage_layout);
		acceptPaperFlyArriedShowDisable();
		// When true, Back asks for confirmation before leaving the app instead of just finishing
		// this screen.
		isExit=getIntent().getBooleanExtra("isExit", false);
		base=(BaseApplication) getApplication();
		prefs=PreferenceManager.getDefaultSharedPreferences(this);
		// Must be read before findView, because the header width is computed from this spacing.
		mImageThumbSpacing = getResources().getDimensionPixelSize(R.dimen.image_thumbnail_spacing_border);
		findView();
		addListener();
		// Cached posters are requested first so the carousel can show something before the network
		// reply; the reply arrives in DataTransmitResponse with the same ID 216.
		LocalDataManager.getInstance(HomePageActivity.this).getSelected().QuerySelectedData(216);
		
		get("/sid/njauYouthService/vid/index");
	}
	@Override
	protected void onStart() {
		super.onStart();
		// Registered on start rather than create, so broadcasts are handled only while the screen
		// is visible.
		registerReceiver(hprr, new IntentFilter("smcporgaction_refresh_main_homepage"));
	}

	@Override
	protected void onStop() {
		super.onStop();
		unregisterReceiver(hprr);
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		// A cancelled Timer cannot be rescheduled, so the field is cleared to let onResume build a
		// new one.
		if (pagerTimer!=null) {
			pagerTimer.cancel();
			pagerTimer=null;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Restarts the carousel that onPause stopped and refreshes the login/logout icon, since
		// the login state may have changed while another screen was shown.
		startAutoViewPager();
		if (ManyUtils.isLogin(prefs)) {
			titleRight.setBackgroundResource(R.drawable.com_bt_ttb_logout);
		} else {
			titleRight.setBackgroundResource(R.drawable.com_bt_ttb_login);
		}
	}
	
	private void findView(){
		titleLeft=(Button)findViewById(R.id.title_left);
		titleRight=(Button)findViewById(R.id.title_right);
		title=(TextView)findViewById(R.id.title);
		titleLeft.setVisibility(View.GONE);
		title.setBackgroundResource(R.drawable.home_ttb_school);
		
		viewPager=(HeaderViewPager)findViewById(R.id.indexList_HeaderViewPager_ViewPager);
		imgIndexLayout=(LinearLayout)findViewById(R.id.index_img_index_layout);
		headerLayout=(LinearLayout)findViewById(R.id.indexList_HeaderViewPager);
		// The header fills the screen width minus spacing on both sides, at an aspect ratio of
		// 1.43:1; for example, a 720 px display and 10 px spacing give 700 px wide and 700/1.43 =
		// 489 px high after the int cast.
		int picWidth=getWindowManager().getDefaultDisplay().getWidth()-mImageThumbSpacing*2;
		int picHeight=(int)(picWidth/1.43);
		LogUtil.getLogger().d("HeaderLayout width="+picWidth);
		LogUtil.getLogger().d("HeaderLayout height="+picHeight);
		LinearLayout.LayoutParams mImageViewLayoutParams = new LinearLayout.LayoutParams(
				picWidth,picHeight);
		headerLayout.setLayoutParams(mImageViewLayoutParams);
		headerTextView=(TextView)findViewById(R.id.index_img_textview);
		
		homeBtn1=(Button) findViewById(R.id.home_btn_1);
		homeBtn2=(Button) findViewById(R.id.home_btn_2);
		homeBtn3=(Button) findViewById(R.id.home_btn_3);
		homeBtn4=(Button) findViewById(R.id.home_btn_4);
		homeBtn5=(Button) findViewById(R.id.home_btn_5);
		homeBtn6=(Button) findViewById(R.id.home_btn_6);
		homeBtn7=(Button) findViewById(R.id.home_btn_7);
		homeBtn8=(Button) findViewById(R.id.home_btn_8);
		
		// Four square buttons share each row after 24 dip of total margin is removed; the same
		// size is applied to all eight buttons.
		int picWidth1=(getWindowManager().getDefaultDisplay().getWidth()-ScreenUtil.dip2px(24))/4;
		LogUtil.getLogger().d(picWidth1);
		homeBtn1.setLayoutParams(new LinearLayout.LayoutParams(picWidth1,picWidth1));
		homeBtn2.setLayoutParams(new LinearLayout.LayoutParams(picWidth1,picWidth1));
		homeBtn3.setLayoutParams(new LinearLayout.LayoutParams(picWidth1,picWidth1));
		homeBtn4.setLayoutParams(new LinearLayout.LayoutParams(picWidth1,picWidth1));
		
		homeBtn5.setLayoutParams(new LinearLayout.LayoutParams(picWidth1,picWidth1));
		homeBtn6.setLayoutParams(new LinearLayout.LayoutParams(picWidth1,picWidth1));
		homeBtn7.setLayoutParams(new LinearLayout.LayoutParams(picWidth1,picWidth1));
		homeBtn8.setLayoutParams(new LinearLayout.LayoutParams(picWidth1,picWidth1));
		
	}
	
	private void fillView(){
	}
	
	private void addListener() {
		titleRight.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// If logged in, sends a logout request and shows progress; otherwise opens the
				// login screen. The token sent is the stored pushCode or, when none is stored, the
				// lowercased IMEI followed by "_108".
				if (ManyUtils.isLogin(prefs)) {
					AjaxParams params = new AjaxParams();
					params.put("token", prefs.getString("pushCode", base.getIMEI().toLowerCase()+"_"+"108")); 
					get("/sns/logout?token=", params);
					base.showProgressDialog(HomePageActivity.this);
				} else {
					Intent intent = new Intent(HomePageActivity.this, LoginActivity.class);
					startActivity(intent);
				}
			}
		});
		homeBtn1.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent=new Intent(HomePageActivity.this,SelectedLookAroundActivity.class);
				startActivity(intent);
				// The transition is applied on the parent activity, which hosts this screen.
				getParent().overridePendingTransition(R.anim.zoom_enter,R.anim.zoom_exit);
			}
		});
		homeBtn2.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent=new Intent(HomePageActivity.this,SelectedActivity.class);
				startActivity(intent);
				getParent().overridePendingTransition(R.anim.zoom_enter,R.anim.zoom_exit);
			}
		});
		homeBtn3.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent=new Intent(HomePageActivity.this,ChoiceMainActivity.class);
				startActivity(intent);
				getParent().overridePendingTransition(R.anim.zoom_enter,R.anim.zoom_exit);
			}
		});
		homeBtn4.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent=new Intent(HomePageActivity.this,AlbumMainActivity.class);
				startActivity(intent);
				getParent().overridePendingTransition(R.anim.zoom_enter,R.anim.zoom_exit);
			}
		});
		homeBtn5.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent=new Intent(HomePageActivity.this,MovementListActivity.class);
				startActivity(intent);
				getParent().overridePendingTransition(R.anim.zoom_enter,R.anim.zoom_exit);
			}
		});
		homeBtn6.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent=new Intent(HomePageActivity.this,GroupTypeDetailActivity.class);
				// Unlike the other buttons, this one passes a category name and code "-1" and
				// applies no custom transition.
				intent.putExtra("nameCat", getString(R.string.main_flea_market_tab_title));
				intent.putExtra("codeCat", "-1");
				startActivity(intent);
			}
		});
		homeBtn7.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent=new Intent(HomePageActivity.this,CampusWeiboActivity.class);
				startActivity(intent);
				getParent().overridePendingTransition(R.anim.zoom_enter,R.anim.zoom_exit);
			}
		});
		homeBtn8.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// This button opens nothing; it only shows a permission toast.
				CustomToast.ShowToast(HomePageActivity.this, getString(R.string.non_permission_toast), Gravity.BOTTOM, 0, 100);
			}
		});
	}
	
	private void initHeaderView(){
		// Does nothing when there are no posters, so the dots, adapter and timer keep their
		// previous state.
		if (posterList!=null&&posterList.size()>0) {
			indexImageList.clear();
			imgIndexLayout.removeAllViews();
			
			int iLen = posterList.size();
			for (int i = 0; i < iLen; i++) {
				ImageView indexImg = new ImageView(this);
				LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
						LinearLayout.LayoutParams.WRAP_CONTENT);
				lp.rightMargin = 9;
				indexImg.setLayoutParams(lp);
				
				// The first dot starts selected and the header text shows the first poster's
				// title, matching the pager's reset to page 0 below.
				if (i == 0) {
					indexImg.setBackgroundResource(R.drawable.circle_ic_dot_selected);
					SelectedPoster poster=posterList.get(i);
					if (poster!=null) {
						headerTextView.setText(poster.getTitle());
					}
				} else {
					indexImg.setBackgroundResource(R.drawable.circle_ic_dot_normal);
				}
				
				imgIndexLayout.addView(indexImg);
				indexImageList.add(indexImg);
			}
			
			// The adapter is created once and given new data on later calls, so the pager keeps
			// the same adapter instance.
			if (viewpagerAdapter==null) {
				viewpagerAdapter=new SMViewPagerAdapter(this, posterList, imageLoader, options);
				viewPager.setAdapter(viewpagerAdapter);
			}else {
				viewpagerAdapter.refreshData(posterList);
				viewpagerAdapter.notifyDataSetChanged();
			}
			
			// Stops the running timer and resets to page 0 with the adapter's map cleared, then
			// starts a fresh timer, so the new set of posters begins at its first page.
			stopAutoViewPager(true);
			startAutoViewPager();
			viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
				// Keeps viewPagerIndex in step with manual swipes so the timer continues from the
				// page the user chose.
				public void onPageSelected(int position) {
					viewPagerIndex=position;
					int iLen = indexImageList.size();
					for (int i = 0; i < iLen; i++) {
						if (i==position) {
							indexImageList.get(i).setBackgroundResource(
									R.drawable.circle_ic_dot_selected);
						}else {
							indexImageList.get(i).setBackgroundResource(
									R.drawable.circle_ic_dot_normal);
						}
					}
				}

				public void onPageScrolled(int position, float positionOffset,
						int positionOffsetPixels) {
				}

				public void onPageScrollStateChanged(int status) {
					switch (status) {
					case ViewPager.SCROLL_STATE_DRAGGING:
						// Dragging stops auto-advance without resetting the page; settling starts
						// it again.
						stopAutoViewPager(false);
						break;

					case ViewPager.SCROLL_STATE_SETTLING:
						startAutoViewPager();
					}
				}
			});
			
			viewPager.setOnTouchListener(new View.OnTouchListener() {
				public boolean onTouch(View view, MotionEvent event) {
					if (event.getAction() == MotionEvent.ACTION_UP) {
						// Returning false leaves the touch event to the pager so swiping still
						// works; lifting the finger only restarts the timer.
						startAutoViewPager();
					}
					return false;
				}
			});
		}
	}
	
	/**
	 * 停止自动轮播
	 */
	private void stopAutoViewPager(boolean isNeedClearHashMap) {
		// Has an effect only when a timer is running; the reset of page and adapter map happens
		// only then and only when asked.
		if (pagerTimer!=null) {
			pagerTimer.cancel();
			pagerTimer=null;
			
			if (isNeedClearHashMap) {
				viewPagerIndex=0;
				viewpagerAdapter.clearHashMap();
				viewPager.setCurrentItem(viewPagerIndex);
			}
		}
	}
	private int viewPagerIndex=0;
	/**
	 * 开始自动轮动
	 */
	private void startAutoViewPager() {
		// A second call while a timer exists is ignored, so repeated calls from resume, touch and
		// scroll events never stack timers.
		if (pagerTimer==null) {
			pagerTimer=new Timer();
			TimerTask pagerTimerTask = new TimerTask() {
				public void run() {
					try {
						// Runs on the Timer's background thread, so it only computes the next
						// index; setCurrentItem is posted to the UI thread. After the last poster
						// it wraps: with 3 posters, page 1 goes to 2 and page 2 goes to 0.
						if (posterList!=null && posterList.size()>0) {
							if (viewPager.getCurrentItem()>=posterList.size()-1) {
								viewPagerIndex=0;
							}else {
								viewPagerIndex=viewPager.getCurrentItem()+1;
							}
							runOnUiThread(new Runnable() {
								public void run() {
									viewPager.setCurrentItem(viewPagerIndex);
								}
							});
						}	
					} catch (Exception e) {
						LogUtil.getLogger().i(e.toString());
						e.printStackTrace();
					}
				}
			};
			// The first advance comes five seconds after scheduling, then every five seconds.
			pagerTimer.schedule(pagerTimerTask, 5 * 1000, 5 * 1000);
		}
	}
	
	@Override
	public void DataTransmitResponse(Serializable data, int requestID) {
		switch (requestID) {
		case 125:
			// Clears all user data held in preferences, static fields, application keys and
			// WebView cookies.
			clearAndStoreData();
			break;
		case 216://首页请求数据
			LogUtil.getLogger().d("REQUEST_MSG__SELECTED_QUERY_DATA");
			// The callback is not on the UI thread, which is why the header rebuild is posted with
			// runOnUiThread.
			LocalDataEntity posterEntity=(LocalDataEntity)data;
			LogUtil.getLogger().d("data : "+data);
			if (posterEntity!=null) {
				posterList=posterEntity.getPosterList();
				runOnUiThread(new Runnable() {
					public void run() {
						initHeaderView();
					}
				});
			}
			//取首页数据
			LocalDataManager.getInstance(HomePageActivity.this).getSelected().QueryHomePageData(218);
			break;
		case 218:
			HomePageEntity homePageEntity=(HomePageEntity)data;
			break;
		default:
			break;
		}
	}
	
	private void removeWebViewCookie() {
		// createInstance must come before CookieSyncManager.getInstance, which is used below to
		// push the cookie removal to storage.
		CookieSyncManager.createInstance(this);
		CookieManager cookieManager = CookieManager.getInstance();
		cookieManager.setAcceptCookie(true);
		cookieManager.removeSessionCookie();
		cookieManager.removeAllCookie();
		CookieSyncManager.getInstance().sync();
	}

	/**
	 * 清空用户数据
	 */
	private void clearAndStoreData() {
		// Each stored user field is set to an empty or default value rather than removed, and the
		// ad flag and the post-flip flag are set back to their start values.
		PreferencesUtil.saveTimeStamp(this,
				"friend_list_update_time", "0");
		PreferencesUtil.saveToken(prefs, "");
		PreferencesUtil.savePwd(prefs, "");

		PreferencesUtil.saveGroupType(prefs, 1);
		PreferencesUtil.isCloseAD(prefs, "1");
		PreferencesUtil.setMovementAddress(prefs, "");
		PreferencesUtil.setMovementEmail(prefs, "");
		PreferencesUtil.setMovementQQ(prefs, "");
		PreferencesUtil.setMovementTel(prefs, "");
		PreferencesUtil.setMovementUserName(prefs, "");
		PreferencesUtil.setPostFlipe(prefs, true);
		SharedPreferences.Editor edit = prefs.edit();
		edit.putString("last_share_is_true", "1");
		edit.commit();

		// These static fields are shared across the app, so other screens see the logged-out state
		// at once.
		Constants.USERSEX = "";
		Constants.USERNOTE = "";
		Constants.USERSCHOOL = "";
		Constants.USERNAME = "";
		Constants.USERIMAGEHEADURL = "";
		Constants.currentTab = 0;
		Constants.fansNum = 0;
		Constants.isFirst = true;

		base.removeKey("userToken");
		base.removeKey("usercoder");
		base.removeKey("key");
		base.dismissProgressDialog();
		base.RemoveNewPaperFlyCount();
		removeWebViewCookie();
		
		base.setUserIcon("");
		base.setUserName("");
		base.setUserSex("");
		base.setUserToken("");
		base.setUserCertifyUrl("");
	}

	@Override
	public Dialog onCreateDialog(int id) {
		Dialog dialog = null;
		switch (id) {
		case 9://退出确认
			CustomDialog.Builder myd2 = new CustomDialog.Builder(this);
			myd2.setTitle(getResources().getString(R.string.dialog_title));
			myd2.setMessage(getResources().getString(R.string.exit_ibuluo));
			myd2.setPositiveButton(
					getResources().getString(R.string.ok_dialog_btn),
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int whichButton) {
							// The dialog is dismissed before exiting so it is not left open;
							// Cancel only dismisses.
							dismissDialog(9);
							ManyUtils.exitIbuluo(HomePageActivity.this);
						}
					});
			myd2.setNegativeButton(
					getResources().getString(com.wisedu.service.R.string.cancel),
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int whichButton) {
							dismissDialog(9);
						}
					});
			dialog = myd2.create();
			break;
		default:
			break;
		}
		return dialog;
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			LogUtil.getLogger().d("isExit GroupMainActivity=" + isExit);
			// Back shows the exit confirmation (dialog 9) only when launched with isExit true;
			// otherwise this screen just finishes and the key is still passed to super.
			if (isExit) {
				showDialog(9);
				return true;
			} else {
				finish();
			}

		}
		return super.onKeyDown(keyCode, event);
	}
	
	@Override
	protected void onHttpRequestSuccess(Object object, String url, String state,
			String status, String data, String msg) {
		super.onHttpRequestSuccess(object, url, state, status, data, msg);
		// An error state with a message ends handling here after hiding the progress dialog; other
		// replies go on to the URL checks.
		if ("0".equals(state) && msg.length() > 0) {
			base.dismissProgressDialog();
			return;
		} else {
        	if ("1".equals(state)) {
        		if (url.equals("/sid/njauYouthService/vid/index")) {//首页数据
        			SelectedPoster posterEntity=new SelectedPoster();
					try {
						JSONObject json = new JSONObject(data);
						hpe=HomePageEntity.getData(json);
						// If parsing fails, hpe and posterList keep whatever values they had when
						// the exception was thrown, and the code below still rebuilds the header
						// and stores them.
						posterList=posterEntity.getPoster(json, "posterList");
					} catch (Exception e) {
						base.dismissProgressDialog();
						e.printStackTrace();
					}
					if ("0".equals(state) && msg.length() > 0) {
					} else if ("1".equals(state)){
						initHeaderView();
						fillView();
						// Writes the fresh posters (215) and home-page entity (217) to local
						// storage so the next start can show them from cache.
						LocalDataManager.getInstance(HomePageActivity.this).getSelected().InsertSelectedData(posterList, 215);
						LocalDataManager.getInstance(HomePageActivity.this).getSelected().InsertHomePageData(hpe, 217);
					}
					base.dismissProgressDialog();
					// The score request is sent only for logged-in users and only after the index
					// data has loaded.
					if (ManyUtils.isLogin(prefs)) {
						get("/sid/feedService/vid/score");
					}
				}
        		
        		else if (url.equals("/sid/feedService/vid/score")) {
					try {
						Date date = new Date();
						// Date.getYear counts from 1900 and month and day are not zero-padded, so
						// the stored value is a plain concatenation of three numbers used as a
						// per-day marker.
						@SuppressWarnings("deprecation")
						String userSource = String.valueOf(date.getYear())
								+ String.valueOf((date.getMonth() + 1))
								+ String.valueOf(date.getDate());
						PreferencesUtil.setUserSource(prefs, userSource);
						
						JSONObject json = new JSONObject(data);
						String pointState = json.isNull("pointState") ? "" : json.getString("pointState");
						String point = json.isNull("point") ? "" : json.getString("point");

						// A pointState containing "@" is split in two around the point value for
						// the toast; without "@" the whole string is shown alone.
						if (ManyUtils.isNotEmpty(pointState)) {
							if (pointState.length() > 0
									&& pointState.indexOf("@") != -1) {
								new ScoureToast(this, pointState.split("@")[0], point, pointState.split("@")[1]);
							} else {
								new ScoureToast(this, pointState, "", "");
							}
							ScoureToast.ShowToast(this, "", 16, 1);
						}
					} catch (Exception e) {
						e.printStackTrace();
						base.dismissProgressDialog();
					}
					// Called again after the catch, so the progress dialog is hidden on both the
					// success and failure paths.
					base.dismissProgressDialog();
				}
			}
		}
		
	}
	
	class HomePageRefreshReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Reloads the index data only when a network is available; otherwise it shows a toast
			// and keeps the current content.
			if (ManyUtils.hasNetWork(HomePageActivity.this)) {
				get("/sid/njauYouthService/vid/index");
			}else {
				CustomToast.ShowToast(HomePageActivity.this, getString(R.string.refresh_network_failed), Gravity.BOTTOM, 0, 50);
			}
		}
	}
}
