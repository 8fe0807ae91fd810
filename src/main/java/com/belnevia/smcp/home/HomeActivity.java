/*
 * Shows the home screen: a poster carousel above a grid of shortcuts, both filled from one index
 * request. onCreate builds the views and adapters and then sends that request.
 * onHttpRequestSuccess splits each reply into posters and shortcuts, or only logs it when it
 * answers a click report. A Timer moves the carousel forward on a fixed period. It runs between
 * onResume and onPause and pauses while the user drags. A broadcast receiver lights the
 * new-message tip on matching shortcuts, and both broadcasts and pull-to-refresh reload the page
 * through delayRefresh after a short delay.
 */
package com.belnevia.smcp.home;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.ScrollView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.umeng.analytics.MobclickAgent;
import com.viewpagerindicator.CirclePageIndicator;
import com.belnevia.smcp.R;
import com.belnevia.smcp.common.activity.UMActivity;
import com.belnevia.smcp.home.entity.Poster;
import com.belnevia.smcp.home.entity.ShortCut;
import com.belnevia.smcp.home.service.HomeService;
import com.belnevia.smcp.newversion.MainActivity;
import com.belnevia.smcp.util.BaseApplication;
import com.belnevia.smcp.util.UriMatcherAssist;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import net.tsz.afinal.http.AjaxParams;

public class HomeActivity extends UMActivity {

	/**
	 * onHttpRequestSuccess treats a reply whose url equals clickUrl as a click report and any
	 * other reply as page data, so the two paths must stay different.
	 */
	private String url = "/sid/seuHomeService/vid/index";
	private String clickUrl = "/sid/seuHomeService/vid/hitShortcut";

	private ViewPager viewPager;
	private GridView gridView;

	private ShortCutAdapter shortCutAdapter;
	private HomePagerAdapter homePagerAdapter;
	private PullToRefreshScrollView pullToRefreshScrollView;

	private CirclePageIndicator indicator;
	private TextView publicTitleTV;
	private ImageView publicTip;
	private Button publicRightBtn;// 应用按钮

	private TextView emptyTextView;// 空数据展示
	private View mainLayout, progressLayout;// 主内容以及进度布局

	/**
	 * Registered in onCreate and unregistered in onDestroy.
	 */
	HomeNewMsgBroadcast homeNewMsgBroadcast = new HomeNewMsgBroadcast();
	
	/**
	 * Serves as both the first delay and the period of the poster timer, so the carousel first
	 * moves 5 s after the timer starts and then every 5 s.
	 */
	private int animationTime=5000;//动画显示的时间
	/**
	 * Written on the Timer thread and read inside the runnable posted to the UI thread.
	 */
	private int posterCurrentIndex=0;//轮番图 动画显示的索引 0.1.2.3.4.0
	/**
	 * Null whenever the carousel is not auto-advancing; startPosterTimer only creates a timer when
	 * this is null, so repeated starts never schedule a second task.
	 */
	private Timer posterTimer;//定时器
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_home_page_main);

		disableGestureDetector();
		findView();
		// Must run before refreshData, because the reply handler writes into homePagerAdapter and
		// shortCutAdapter.
		initData();
		// The dialog is dismissed at the end of onHttpRequestSuccess.
		BaseApplication.getInstance().showProgressDialog(this);// 首次请求加载进度条显示
		refreshData();
		registerMessageReceivere();
	}

	// 注册广播接收器
	private void registerMessageReceivere() {

		// HomeNewMsgBroadcast branches on exactly these three action strings, so any change here
		// must be made there too.
		IntentFilter filter = new IntentFilter();
		filter.addAction("smcporgandroid.intent.action.ACTION_HOMEPAGE_CIRCLE_NOTICE");
		filter.addAction("smcporgandroid.intent.action.ACTION_HOMEPAGE_MOVEMENT_NOTICE");
		filter.addAction("smcporgaction_refresh_main_homepage");
		registerReceiver(homeNewMsgBroadcast, new IntentFilter(filter));
	}

	// 查找控件
	private void findView() {
		viewPager = (ViewPager) findViewById(R.id.home_viewpager);
		indicator = (CirclePageIndicator) findViewById(R.id.home_indicator);
		gridView = (GridView) findViewById(R.id.home_gridview);
		pullToRefreshScrollView = (PullToRefreshScrollView) findViewById(R.id.home_fragment_pullScrollview);
		publicTitleTV = (TextView) findViewById(R.id.com_action_title);
		publicTip = (ImageView) findViewById(R.id.com_page_tips);
		publicRightBtn = (Button) findViewById(R.id.btn_per_info);
		emptyTextView = (TextView) findViewById(R.id.home_empty_text);
		mainLayout = findViewById(R.id.home_page_layout);
		progressLayout = findViewById(R.id.progressLayout);
	}

	// 初始化数据
	private void initData() {

		homePagerAdapter = new HomePagerAdapter(getSupportFragmentManager());

		BaseApplication application = (BaseApplication) this.getApplication();
		// The same scaled height is applied to each ImageFragment's image, so the pager and its
		// pictures match.
		int scaleHeight = application.getPosterScaleHeight();

		// fragment container
		FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.MATCH_PARENT, scaleHeight);
		viewPager.setLayoutParams(layoutParams);
		viewPager.setAdapter(homePagerAdapter);

		indicator.setViewPager(viewPager);
		
		// The listener is set on the indicator, which forwards the pager's events to it, instead
		// of on the pager.
		indicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				
			}
			
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
				
			}
			
			@Override
			public void onPageScrollStateChanged(int state) {
				// State 1 is ViewPager.SCROLL_STATE_DRAGGING and 2 is SCROLL_STATE_SETTLING. A
				// drag stops auto-advance, and the release restarts it with a fresh 5 s delay.
				// Idle (0) changes nothing.
				switch(state){
				case 1:
					stopPosterTimer();
					break;
				case 2:
					startPosterTimer();
					break;
				default:
					break;
				}
			}
		});
		shortCutAdapter = new ShortCutAdapter(this);
		gridView.setAdapter(shortCutAdapter);
		
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				Log.d("home", "onItemClick");
				// The flag is cleared only in the model here; the tip disappears on the next
				// notifyDataSetChanged, for example in onResume when the user returns.
				if (shortCutAdapter.getItem(position).getNewMessage().equals("1")) {
					shortCutAdapter.getItem(position).setNewMessage("0");
				}

				// The tap is reported before navigating, so it is counted even if the link cannot
				// be opened.
				sendClickMsg(shortCutAdapter.getItem(position).getId());
				String url = shortCutAdapter.getItem(position).getUrl();
				// Uri.parse throws on a null link, so a shortcut with no link only reports the tap.
				if (url != null) {
					UriMatcherAssist.toMatcher(HomeActivity.this, Uri.parse(url));
				}
			}
		});

		// Starts the page scrolled to the top.
		pullToRefreshScrollView.getRefreshableView().smoothScrollTo(0, 0);
		pullToRefreshScrollView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ScrollView>() {
					@Override
					public void onRefresh(PullToRefreshBase<ScrollView> refreshView) {
						delayRefresh();
					}
				});

		// 设置头部
		publicTitleTV.setText(getResources().getString(R.string.app_name));
		publicTip.setVisibility(View.GONE);
		publicRightBtn.setBackgroundResource(com.belnevia.smcp.R.drawable.com_ic_shortcuton_ttb);
		publicRightBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				try {
					MobclickAgent.onEvent(HomeActivity.this,
							"choiceness2shortcut");
					// The dismiss listener puts back the "on" icon when the popup closes. The
					// "off" icon is set only after show returns without throwing.
					MainActivity.show(view, HomeActivity.this,
							new PopupWindow.OnDismissListener() {
								@Override
								public void onDismiss() {
									publicRightBtn
											.setBackgroundResource(com.belnevia.smcp.R.drawable.com_ic_shortcuton_ttb);
								}
							});
					publicRightBtn
							.setBackgroundResource(com.belnevia.smcp.R.drawable.com_ic_shortcutoff_ttb);// 点击之后背景
				} catch (Exception e) {
					// A failed show leaves the button with its normal "on" icon.
					e.printStackTrace();
					// 如若出现异常则恢复背景
					publicRightBtn
							.setBackgroundResource(com.belnevia.smcp.R.drawable.com_ic_shortcuton_ttb);
				}
			}
		});

	}

	// 请求数据
	private void refreshData() {
		get(url);
	}

	@Override
	protected void onResume() {

		// Redraws the grid so that new-message flags changed while the screen was away (by taps or
		// broadcasts) become visible.
		if (shortCutAdapter != null) {
			shortCutAdapter.notifyDataSetChanged();
		}

		startPosterTimer();
		super.onResume();
	}

	
	@Override
	protected void onPause() {
		
		// Stopping here keeps the timer from moving the pager while the screen is not in front.
		stopPosterTimer();
		super.onPause();
	}

	@Override
	protected void onHttpRequestSuccess(Object object, String url, String state, String status, String data, String msg) {

		// Replies to click reports carry nothing the page uses, so they are only logged.
		if (clickUrl.equals(url)) {
			Log.d("clickMsg", "response : " + data);
		} else {

			List<ShortCut> shortCuts = HomeService.getInstance().getShortCuts(
					data);
			List<Poster> posters = HomeService.getInstance().getPosters(data);

			// Only when both lists are empty is the whole content swapped for the empty text.
			if (posters.size() == 0 && shortCuts.size() == 0) {
				mainLayout.setVisibility(View.GONE);
				emptyTextView.setVisibility(View.VISIBLE);
			} else {

				// Each reply builds a new set of fragments, one ImageFragment per poster.
				List<Fragment> newFragmentList=new ArrayList<Fragment>();
				for (Poster poster : posters) {
					ImageFragment imageFragment = new ImageFragment();
					imageFragment.setPoster(poster);
					newFragmentList.add(imageFragment);
				}
				Log.d("HomeActivity", "posters size = " + posters.size());
				// HomePagerAdapter returns POSITION_NONE for every page, so after the list swap
				// and notifyDataSetChanged the pager drops all old pages and builds the new ones.
				viewPager.setAdapter(homePagerAdapter);
				homePagerAdapter.setFragmentList(newFragmentList);
				homePagerAdapter.notifyDataSetChanged();
				
				shortCutAdapter.setList(shortCuts);
				shortCutAdapter.notifyDataSetChanged();

				emptyTextView.setVisibility(View.GONE);
				mainLayout.setVisibility(View.VISIBLE);
				// With shortcuts but no posters, the grid shows and only the carousel is hidden.
				if (posters.size() == 0) {
					viewPager.setVisibility(View.GONE);
				} else {
					viewPager.setVisibility(View.VISIBLE);
				}
			}
			// Runs for both the empty and the filled case, ending the loading layout, the
			// pull-to-refresh spinner and the dialog.
			progressLayout.setVisibility(View.GONE);
			pullToRefreshScrollView.onRefreshComplete();
			BaseApplication.getInstance().dismissProgressDialog();
			Log.d("HomeActivity", "onHttpRequestSuccess" + data);
		}
	}

	/**
	 * Posts the shortcut id to clickUrl; the reply comes back through onHttpRequestSuccess and is
	 * only logged.
	 */
	private void sendClickMsg(String id) {
		Log.d("HomeActivity", "sendClickMsg : " + id);

		AjaxParams ajaxParams = new AjaxParams();
		ajaxParams.put("id", id);
		post(clickUrl, ajaxParams);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(homeNewMsgBroadcast);
	}

	// 玩咖活动有新消息
	private void setMovementNewMessageShow() {

		if (shortCutAdapter != null) {
			for (ShortCut shortCut : shortCutAdapter.getList()) {

				// Every shortcut whose link UriMatcherAssist classifies as type 15 is flagged; the
				// broadcast carries no id to narrow this down.
				if (UriMatcherAssist.getType(shortCut.getUrl()) == 15) {
					shortCut.setNewMessage("1");
					shortCutAdapter.notifyDataSetChanged();
				}
			}
		}
	}

	// 圈子有新消息
	private void setCircleNewMessageShow(String cirID) {

		if (shortCutAdapter != null) {
			for (ShortCut shortCut : shortCutAdapter.getList()) {

				String url = shortCut.getUrl();
				// The circle id is taken to be the last path segment of the link. For example,
				// "circle/detail/42" splits into [circle, detail, 42] and matches id "42". A link
				// of "/" splits into an empty array, which the length check skips.
				String[] strs = url.split("/");
				Log.d("NewsMessage", url);
				if (strs.length > 0) {
					if (strs[strs.length - 1].equals(cirID)) {
						shortCut.setNewMessage("1");
						shortCutAdapter.notifyDataSetChanged();
					}
				}
			}
		}
	}

	// 延时刷新
	private void delayRefresh() {
		// The Handler binds to the calling thread's looper, so refreshData runs on that thread 500
		// ms later, with the dialog already showing.
		BaseApplication.getInstance().showProgressDialog(this);
		Handler mHandler = new Handler();
		mHandler.postDelayed(new Runnable() {
			public void run() {
				// 延时操作
				refreshData();
			}
		}, 500);
	}

	/**
	 * Circle notices flag the shortcut whose link ends in the id extra. Movement notices flag
	 * type-15 shortcuts. Refresh broadcasts reload the page.
	 */
	public class HomeNewMsgBroadcast extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			Log.d("NewsMessage", "action:" + intent.getAction());
			if (intent.getAction().equals(
					"smcporgandroid.intent.action.ACTION_HOMEPAGE_CIRCLE_NOTICE")) {
				String circleID = intent.getExtras().getString("id");
				Log.d("NewsMessage", "id:" + circleID);
				setCircleNewMessageShow(circleID);
			} else if (intent.getAction().equals(
					"smcporgandroid.intent.action.ACTION_HOMEPAGE_MOVEMENT_NOTICE")) {
				intent.getExtras().getString("type");
				setMovementNewMessageShow();
			} else if(intent.getAction().equals("smcporgaction_refresh_main_homepage")){
				delayRefresh();
			}
		}
	}

	/**
	 * The Timer thread works out the next index, and the page change is posted to the UI thread
	 * because views may only be touched there. With 3 posters, item 2 (which is 3 - 1 or more)
	 * wraps to 0, and item 0 goes to 1.
	 */
	private void startPosterTimer() {
		if(posterTimer==null)
		{
			posterTimer=new Timer();
			final TimerTask timerTask=new TimerTask() {
				
				@Override
				public void run() {
					try{
						// With no posters the task does nothing but stays scheduled.
						if(homePagerAdapter!=null&&homePagerAdapter.getCount()>0)
						{
							if(viewPager.getCurrentItem()>=homePagerAdapter.getCount()-1){
								posterCurrentIndex=0;
							}else{
								posterCurrentIndex=viewPager.getCurrentItem()+1;
							}
							
							runOnUiThread(new Runnable() {
								
								@Override
								public void run() {
									Log.d("HomeActivity","");
									viewPager.setCurrentItem(posterCurrentIndex);
								}
							});
						}
					}catch(Exception e){
						e.printStackTrace();
					}
				}
			};
			posterTimer.schedule(timerTask, animationTime,animationTime);
		}
	}
	
    private void stopPosterTimer() {
		
		if(posterTimer!=null){
			// A cancelled Timer cannot be scheduled again, so the field is cleared and the next
			// start creates a new one.
			posterTimer.cancel();
			posterTimer=null;
		}
	}
}
