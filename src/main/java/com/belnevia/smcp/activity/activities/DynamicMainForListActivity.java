/*
 * Shows a pull-to-refresh feed of DynamicParentEntity items in three scopes (all, friends, mine),
 * with an optional ad banner above it, and writes scope-0 results to local storage. Every list
 * request goes through sendRequest, which posts message 118 to mHandler. The handler builds a URL
 * from the static scope and action plus the anchor item mDynamicParentEntity, and the reply comes
 * back through onHttpRequestSuccess to dynamicList. The field ldpe holds the items currently
 * shown, and each action rebuilds it differently. At startup the stored list is read (message 121,
 * request 104) and shown before the network load. A scope-0 first-load result with items is
 * written back (request 103) and then read again, so the screen shows what storage returns.
 */
package com.belnevia.smcp.activity.activities;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.belnevia.smcp.R;
import com.belnevia.smcp.activity.entity.DynamicParentEntity;
import com.belnevia.smcp.activity.main.MainActivity;
import com.belnevia.smcp.common.activity.MenuActivity;
import com.belnevia.smcp.common.data.localstorage.DataTransmit;
import com.belnevia.smcp.common.data.localstorage.LocalDataEntity;
import com.belnevia.smcp.common.data.localstorage.LocalDataManager;
import com.belnevia.smcp.common.widget.CustomDialog;
import com.belnevia.smcp.util.Constants;
import com.belnevia.smcp.util.LogUtil;
import com.belnevia.smcp.util.ManyUtils;
import com.belnevia.smcp.util.PreferencesUtil;
import com.belnevia.smcp.util.Time;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * Implements DataTransmit so that local-storage reads and writes report back through
 * DataTransmitResponse, carrying the request ID they were started with.
 */
public class DynamicMainForListActivity extends MenuActivity implements DataTransmit {

	private Button leftBtn;
	private Button rightBtn;
	private TextView middleText;
	private Button middleBtn;

	private ProgressBar leftProgressBar;
	private Button allDynamicBtn;
	private Button friendDynamicBtn;
	private Button mineDynamicBtn;
	/**
	 * Badge beside the mine tab. It is shown when the stored new-item count is positive or when
	 * the show-mine broadcast arrives, and it is hidden whenever the mine feed is opened or
	 * refreshed.
	 */
	private Button mineDynamicNewBtn;
	private Button allDynamicBtnTxt;
	private Button friendDynamicBtnTxt;
	private Button mineDynamicBtnTxt;
	private LinearLayout mineDynamicLayout;
	private LinearLayout allDynamicLayout;
	private LinearLayout friendDynamicLayout;
	private LinearLayout optionLayout;
	private RelativeLayout middleLayout;
	/**
	 * Last ad parsed by requestAD. The image click handler reads its type and url, and does
	 * nothing while it is null.
	 */
	private ADEntity mADEntity;
	private ImageButton adDelBtn;
	private ImageView adImage;
	private RelativeLayout adLayout;
	private SharedPreferences prefs;
	private DynamicListAdapter dAdapter;
	private ListView listView;
	/**
	 * The same instance is passed to registerReceiver in register and to unregisterReceiver in
	 * onDestroy.
	 */
	private ShowMineNewBtnReceiver smnr = new ShowMineNewBtnReceiver();

	private PullToRefreshListView mPullToRefreshListView;

	RelativeLayout emptyLayout;
	TextView emptyText;

	// 0:全部 1：好友 2：我的
	public static int scope = 0;
	// 0:第一次加载 1：加载更多 2：刷新
	public static int action = 0;

	public static boolean isCreateDynamic = false;

	/**
	 * Stays true until the first list reply reaches dynamicList. Until then, handler case 118 and
	 * addView leave the header spinner showing and the refresh button hidden, as findView set
	 * them.
	 */
	boolean isFirstLoade = true;

	/**
	 * Header refresh button. It reloads the current scope from scratch with action 3 and no anchor
	 * item. In scope 2 it first clears the badge if it is showing and broadcasts isShow false.
	 */
	View.OnClickListener leftBtnClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (scope == 2 && mineDynamicNewBtn.getVisibility() == View.VISIBLE) {
				mineDynamicNewBtn.setVisibility(View.INVISIBLE);
				Intent intent = new Intent("smcporgandroid.intent.action.COMMENT_ACTION");
				intent.putExtra("isShow", false);
				sendBroadcast(intent);
			}
			action = 3;
			mDynamicParentEntity = null;
			sendRequest();
			// The button stays hidden until addView, addViewHead or a failed reply shows it again,
			// so it cannot be tapped while this reload is pending.
			leftBtn.setVisibility(View.GONE);
		}
	};

	View.OnClickListener rightBtnClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			Intent intent = new Intent();
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			intent.setClass(DynamicMainForListActivity.this, CreateDynamicActivity.class);
			startActivity(intent);
			// The transition animation is set on the parent activity that hosts this screen.
			getParent().overridePendingTransition(R.anim.screen_open_enter, R.anim.screen_open_exit);
		}
	};

	/**
	 * Opens or closes the tab strip. The button's selected state tracks whether optionLayout is
	 * visible. setListener also attaches this listener to the title text and the middle layout.
	 */
	View.OnClickListener middleBtnClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (middleBtn.isSelected()) {
				optionLayout.setVisibility(View.GONE);
				middleBtn.setSelected(false);
			} else {
				optionLayout.setVisibility(View.VISIBLE);
				middleBtn.setSelected(true);
			}
		}
	};

	/**
	 * Switches to scope 0 with action 3, so the reply replaces the list and is written to storage.
	 * The friend and mine tabs use action 0 instead. Clearing ldpe and the anchor means the
	 * request carries no position from the previous scope. A tap on the tab that is already active
	 * does nothing.
	 */
	View.OnClickListener allDynamicBtnClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			LogUtil.getLogger().d("scope = " + scope);
			if (scope != 0) {
				leftProgressBar.setVisibility(View.VISIBLE);
				leftBtn.setVisibility(View.GONE);
				middleText.setText(getResources().getString(R.string.dynamic_title_all));
				ldpe = null;
				mDynamicParentEntity = null;
				scope = 0;
				action = 3;
				sendRequest();
				allDynamicBtn.setSelected(true);
				friendDynamicBtn.setSelected(false);
				mineDynamicBtn.setSelected(false);
				allDynamicBtnTxt.setTextColor(getResources().getColor(R.color.dynamic_tab_text_selected));
				friendDynamicBtnTxt.setTextColor(getResources().getColor(R.color.dynamic_tab_text_normal));
				mineDynamicBtnTxt.setTextColor(getResources().getColor(R.color.dynamic_tab_text_normal));

				allDynamicLayout.setBackgroundResource(R.drawable.dynamic_bt_bg_selected);
				friendDynamicLayout.setBackgroundResource(R.drawable.dynamic_bt_bg_normal);
				mineDynamicLayout.setBackgroundResource(R.drawable.dynamic_bt_bg_normal);
			}
		}
	};
	/**
	 * Switches to scope 1 with action 0. dynamicList then shows the reply directly, because the
	 * storage path is taken only for scope 0.
	 */
	View.OnClickListener friendDynamicBtnClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (scope != 1) {
				middleText.setText(getResources().getString(R.string.dynamic_title_friends));
				leftBtn.setVisibility(View.GONE);
				leftProgressBar.setVisibility(View.VISIBLE);
				ldpe = null;
				mDynamicParentEntity = null;
				scope = 1;
				action = 0;
				sendRequest();
				allDynamicBtn.setSelected(false);
				friendDynamicBtn.setSelected(true);
				mineDynamicBtn.setSelected(false);
				friendDynamicBtnTxt.setTextColor(getResources().getColor(R.color.dynamic_tab_text_selected));
				allDynamicBtnTxt.setTextColor(getResources().getColor(R.color.dynamic_tab_text_normal));
				mineDynamicBtnTxt.setTextColor(getResources().getColor(R.color.dynamic_tab_text_normal));
				friendDynamicLayout.setBackgroundResource(R.drawable.dynamic_bt_bg_selected);
				allDynamicLayout.setBackgroundResource(R.drawable.dynamic_bt_bg_normal);
				mineDynamicLayout.setBackgroundResource(R.drawable.dynamic_bt_bg_normal);
			}

		}
	};
	/**
	 * Broadcasts isShow false on every tap, even when scope 2 is already active. Only an actual
	 * scope change resets the list and sends a request.
	 */
	View.OnClickListener mineDynamicBtnClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			Intent intent = new Intent("smcporgandroid.intent.action.COMMENT_ACTION");
			intent.putExtra("isShow", false);
			sendBroadcast(intent);
			if (scope != 2) {
				leftProgressBar.setVisibility(View.VISIBLE);
				leftBtn.setVisibility(View.GONE);
				middleText.setText(getResources().getString(R.string.dynamic_title_mine));
				mineDynamicNewBtn.setVisibility(View.INVISIBLE);
				ldpe = null;
				mDynamicParentEntity = null;
				scope = 2;
				action = 0;
				sendRequest();
				allDynamicBtn.setSelected(false);
				friendDynamicBtn.setSelected(false);
				mineDynamicBtn.setSelected(true);
				mineDynamicBtnTxt.setTextColor(getResources().getColor(R.color.dynamic_tab_text_selected));
				allDynamicBtnTxt.setTextColor(getResources().getColor(R.color.dynamic_tab_text_normal));
				friendDynamicBtnTxt.setTextColor(getResources().getColor(R.color.dynamic_tab_text_normal));
				mineDynamicLayout.setBackgroundResource(R.drawable.dynamic_bt_bg_selected);
				allDynamicLayout.setBackgroundResource(R.drawable.dynamic_bt_bg_normal);
				friendDynamicLayout.setBackgroundResource(R.drawable.dynamic_bt_bg_normal);
			}
		}
	};

	/**
	 * Stores "0" through PreferencesUtil.isCloseAD. requestAD shows an image it has seen before
	 * only when getIsCloseAD returns "1", so a dismissed banner stays hidden until the server
	 * sends a different image.
	 */
	View.OnClickListener adDelBtnClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			PreferencesUtil.isCloseAD(prefs, "0");
			adLayout.setVisibility(View.GONE);
		}
	};

	/**
	 * Tapping the empty panel repeats the request with whatever scope, action and anchor are
	 * current.
	 */
	View.OnClickListener emptyViewClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			sendRequest();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LogUtil.getLogger().d("----------1--------");
		setContentView(R.layout.dynamic_main_list_activity);
		acceptPaperFlyArriedShowDisable();
		LogUtil.getLogger().d("----------2--------");
		// Registers both receivers; this is paired with the two unregisterReceiver calls in
		// onDestroy.
		register();
		LogUtil.getLogger().d("---------3---------");
		prefs = PreferenceManager.getDefaultSharedPreferences(this);
		// scope is static and outlives any one instance, so it is reset here to match the all tab
		// that findView highlights.
		scope = 0;
		findView();
		LogUtil.getLogger().d("---------4---------");
		LogUtil.getLogger().d("MainActivity.showNewDynamic==" + MainActivity.showNewDynamic);
		LogUtil.getLogger().d("MainActivity.showNewDynamic==" + MainActivity.showNewDynamic);
		// When MainActivity.showNewDynamic is set, the screen opens on the mine feed with action 0
		// and the stored list is not read. Otherwise the stored list is queried after 500 ms, and
		// the badge follows the stored new-item count. For example, a count of 3 shows the badge
		// and broadcasts isShow true.
		if (MainActivity.showNewDynamic) {
			LogUtil.getLogger().d("--------5-1---------");
			refreshMainDynamic(0);
			middleBtn.setSelected(true);
		} else {
			LogUtil.getLogger().d("--------5-2---------");
			Message dbmsg = new Message();
			dbmsg.what = 121;
			mHandler.sendMessageDelayed(dbmsg, 500);
			int mCount = PreferencesUtil.getNewDynamic(prefs);
			LogUtil.getLogger().d("-----------mCount-------" + mCount + "---------------");
			if (mCount > 0) {
				Intent intent = new Intent("smcporgandroid.intent.action.COMMENT_ACTION");
				intent.putExtra("isShow", true);
				sendBroadcast(intent);
				mineDynamicNewBtn.setVisibility(View.VISIBLE);
			}
		}
		LogUtil.getLogger().d("---------6---------");
		// Message 119 requests the ad banner, and it is sent in both branches above.
		Message msg = new Message();
		msg.what = 119;
		mHandler.sendMessage(msg);
		LogUtil.getLogger().d("-----------7-------");
		// Listeners are attached only after findView has resolved every view they touch.
		setListener();
		LogUtil.getLogger().d("-----------8-------");
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Constants.currentTab is set to 0 here and again in onRestart, each time the screen comes
		// back.
		Constants.currentTab = 0;

	}

	/**
	 * Looks up the views and sets the starting look. The all tab is highlighted and the strip is
	 * open. The ad, the right button and the refresh button are hidden. The spinner shows until
	 * the first reply arrives.
	 */
	private void findView() {
		middleLayout = (RelativeLayout) findViewById(R.id.com_ttb_middle_layout);
		leftBtn = (Button) findViewById(R.id.com_header_btn_left);
		rightBtn = (Button) findViewById(R.id.com_header_btn_right);
		middleText = (TextView) findViewById(R.id.com_header_mid_title);
		middleBtn = (Button) findViewById(R.id.com_header_btn_mid);
		allDynamicBtn = (Button) findViewById(R.id.dynamic_head_alldynamic_img);
		friendDynamicBtn = (Button) findViewById(R.id.dynamic_head_friend_dynamic_img);
		mineDynamicBtn = (Button) findViewById(R.id.dynamic_head_mine_dynamic_img);
		mineDynamicNewBtn = (Button) findViewById(R.id.dynamic_head_mine_dynamic_new_img);

		allDynamicBtnTxt = (Button) findViewById(R.id.dynamic_head_alldynamic_txt);
		friendDynamicBtnTxt = (Button) findViewById(R.id.dynamic_head_friend_dynamic_txt);
		mineDynamicBtnTxt = (Button) findViewById(R.id.dynamic_head_mine_dynamic_txt);

		adImage = (ImageView) findViewById(R.id.dynamic_list_ad_layout_image);
		adDelBtn = (ImageButton) findViewById(R.id.dynamic_list_ad_del_btn);
		adLayout = (RelativeLayout) findViewById(R.id.dynamic_list_ad_layout);

		optionLayout = (LinearLayout) findViewById(R.id.dynamic_list_head_layout);
		mPullToRefreshListView = (PullToRefreshListView) findViewById(R.id.dynamic_pull_refresh_list);
		listView = mPullToRefreshListView.getRefreshableView();
		// A cache color hint of 0 makes the list keep a transparent background while scrolling.
		listView.setCacheColorHint(0);
		leftBtn.setBackgroundResource(R.drawable.com_bt_ttb_refresh);
		rightBtn.setBackgroundResource(R.drawable.com_bt_ttb_id);
		middleText.setText(getResources().getString(R.string.dynamic_title_all));
		mineDynamicLayout = (LinearLayout) findViewById(R.id.dynamic_head_mine_dynamic_layout);
		allDynamicLayout = (LinearLayout) findViewById(R.id.dynamic_head_alldynamic_layout);
		friendDynamicLayout = (LinearLayout) findViewById(R.id.dynamic_head_friend_dynamic_layout);
		leftProgressBar = (ProgressBar) findViewById(R.id.com_top_left_progressbar);
		middleBtn.setVisibility(View.VISIBLE);
		friendDynamicBtn.setSelected(false);
		mineDynamicBtn.setSelected(false);
		optionLayout.setVisibility(View.VISIBLE);
		middleBtn.setSelected(true);
		adLayout.setVisibility(View.GONE);
		allDynamicBtn.setSelected(true);
		allDynamicLayout.setBackgroundResource(R.drawable.dynamic_bt_bg_selected);
		mineDynamicLayout.setBackgroundResource(R.drawable.dynamic_bt_bg_normal);
		friendDynamicLayout.setBackgroundResource(R.drawable.dynamic_bt_bg_normal);

		allDynamicBtnTxt.setTextColor(getResources().getColor(R.color.dynamic_tab_text_selected));
		mineDynamicBtnTxt.setTextColor(getResources().getColor(R.color.dynamic_tab_text_normal));
		friendDynamicBtnTxt.setTextColor(getResources().getColor(R.color.dynamic_tab_text_normal));
		mPullToRefreshListView.setVisibility(View.VISIBLE);

		rightBtn.setVisibility(View.GONE);
		leftBtn.setVisibility(View.GONE);
		leftProgressBar.setVisibility(View.VISIBLE);

		emptyLayout = (RelativeLayout) findViewById(R.id.com_empty_layout);
		emptyText = (TextView) findViewById(R.id.com_empty_text);

	}

	/**
	 * Each tab has an icon button and a text button wired to the same listener, and the mine badge
	 * also opens the mine tab.
	 */
	private void setListener() {
		leftBtn.setOnClickListener(leftBtnClick);
		rightBtn.setOnClickListener(rightBtnClick);
		middleText.setOnClickListener(middleBtnClick);
		middleBtn.setOnClickListener(middleBtnClick);
		middleLayout.setOnClickListener(middleBtnClick);
		allDynamicBtn.setOnClickListener(allDynamicBtnClick);
		friendDynamicBtn.setOnClickListener(friendDynamicBtnClick);
		mineDynamicBtn.setOnClickListener(mineDynamicBtnClick);
		mineDynamicNewBtn.setOnClickListener(mineDynamicBtnClick);
		allDynamicBtnTxt.setOnClickListener(allDynamicBtnClick);
		friendDynamicBtnTxt.setOnClickListener(friendDynamicBtnClick);
		mineDynamicBtnTxt.setOnClickListener(mineDynamicBtnClick);
		emptyLayout.setOnClickListener(emptyViewClick);
		emptyText.setOnClickListener(emptyViewClick);
		adDelBtn.setOnClickListener(adDelBtnClick);
		adImage.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				try {
					if (mADEntity != null) {
						// Both url and type must be non-empty. An unlisted type does nothing, and
						// any exception thrown while launching is caught and printed.
						if (mADEntity.getUrl().length() > 0 && mADEntity.getType().length() > 0) {
							// 1快讯 2活动 3圈子 9H5
							if (mADEntity.getType().equals("1")) {
								Intent intent = new Intent();
								intent.setClass(DynamicMainForListActivity.this,
										DynamicDetailsForListActivity.class);
								intent.putExtra("idPost", mADEntity.getUrl());
								startActivity(intent);
								getParent().overridePendingTransition(R.anim.screen_open_enter, R.anim.screen_open_exit);
							} else if (mADEntity.getType().equals("2")) {
								DynamicUtil.startMovementActivity(
										DynamicMainForListActivity.this, mADEntity.getUrl());
							} else if (mADEntity.getType().equals("3")) {
								DynamicUtil.startCircleActivity(DynamicMainForListActivity.this,
										mADEntity.getUrl());
							} else if (mADEntity.getType().equals("9")) {
								Uri uri = Uri.parse(mADEntity.getUrl());
								Intent it = new Intent(Intent.ACTION_VIEW, uri);
								startActivity(it);
								getParent().overridePendingTransition(R.anim.screen_open_enter, R.anim.screen_open_exit);
							}
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		// Pulling down refreshes above the newest item (action 2), and pulling up loads below the
		// oldest (action 1). Both finish in dynamicList, which calls onRefreshComplete.
		PullToRefreshBase.OnRefreshListener2<ListView> refreshListener = new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				// The label is read from Time before setUptateTime is called, so it shows the
				// value stored by the previous pull.
				refreshView.setLastUpdatedLabel(Time.getUptateTime(DynamicMainForListActivity.this));
				Time.setUptateTime(DynamicMainForListActivity.this);
				// Hides the badge and broadcasts isShow false when the scope is 2 or when the
				// badge is visible.
				if (scope == 2 || mineDynamicNewBtn.getVisibility() == View.VISIBLE) {
					mineDynamicNewBtn.setVisibility(View.INVISIBLE);
					Intent intent = new Intent("smcporgandroid.intent.action.COMMENT_ACTION");
					intent.putExtra("isShow", false);
					sendBroadcast(intent);
				}
				refreshRequest();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				Log.v("dsd", "=========onPullUpToRefresh===========");
				Time.setUptateTime(DynamicMainForListActivity.this);
				moreRequest();
			}
		};

		mPullToRefreshListView.setOnRefreshListener(refreshListener);

	}

	private void register() {
		registerReceiver(rdr, new IntentFilter("smcporgrefresh_dynamic"));
		registerReceiver(smnr, new IntentFilter("smcporgandroid.intent.action.ACTION_SHOW_MINE_BTN"));
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(rdr);
		unregisterReceiver(smnr);
	}

	/**
	 * With isClean true the adapter is replaced; otherwise the items are appended to the existing
	 * adapter. An empty network result shows the empty panel with scope-specific text. An empty
	 * stored result still installs an empty adapter, so a cache read never shows that panel. For
	 * example, addView(empty, true, true) keeps the list visible, while addView(empty, true,
	 * false) in scope 2 shows dynamic_list_empty_mine. The parameter ldpe shadows the field of the
	 * same name.
	 */
	private void addView(List<DynamicParentEntity> ldpe, boolean isClean, boolean fromDB) {
		LogUtil.getLogger().d("---------fromDB==" + fromDB);
		LogUtil.getLogger().d("---------isClean==" + isClean);
		if (isClean) {
			if (ldpe != null && ldpe.size() > 0) {
				dAdapter = new DynamicListAdapter(this, ldpe, imageLoader, roundOptions,
						circularOptions, options, prefs);
				listView.setAdapter(dAdapter);
				mPullToRefreshListView.setVisibility(View.VISIBLE);
				emptyLayout.setVisibility(View.GONE);
			} else {
				if (fromDB) {
					dAdapter = new DynamicListAdapter(this, ldpe, imageLoader, roundOptions,
							circularOptions, options, prefs);
					listView.setAdapter(dAdapter);
					mPullToRefreshListView.setVisibility(View.VISIBLE);
					emptyLayout.setVisibility(View.GONE);
				} else {
					emptyLayout.setVisibility(View.VISIBLE);
					if (scope == 2) {
						emptyText.setText(getResources().getString(R.string.dynamic_list_empty_mine));
					} else {
						emptyText.setText(getResources().getString(R.string.dynamic_list_empty));
					}
					mPullToRefreshListView.setVisibility(View.GONE);
				}
			}
		} else {
			dAdapter.addMore(ldpe);
			dAdapter.notifyDataSetChanged();
			mPullToRefreshListView.setVisibility(View.VISIBLE);
		}
		// Before the first reply the header stays in its loading state. The stored list shown at
		// startup therefore leaves the spinner running until the network answers.
		if (!isFirstLoade) {
			leftBtn.setVisibility(View.VISIBLE);
			leftProgressBar.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * Used only for refresh results. It prepends items to the adapter, or builds a new adapter
	 * when isClean is true. Unlike addView, it restores the refresh button without waiting for the
	 * first reply.
	 */
	private void addViewHead(List<DynamicParentEntity> ldpe, boolean isClean) {
		if (isClean) {
			if (ldpe.size() > 0) {
				dAdapter = new DynamicListAdapter(this, ldpe, imageLoader, roundOptions,
						circularOptions, options, prefs);
				listView.setAdapter(dAdapter);
				mPullToRefreshListView.setVisibility(View.VISIBLE);
			} else {
				emptyLayout.setVisibility(View.VISIBLE);
				mPullToRefreshListView.setVisibility(View.GONE);
			}
		} else {
			dAdapter.addHead(ldpe);
			dAdapter.notifyDataSetChanged();
			mPullToRefreshListView.setVisibility(View.VISIBLE);
		}
		leftProgressBar.setVisibility(View.INVISIBLE);
		leftBtn.setVisibility(View.VISIBLE);
	}

	/**
	 * Does not issue the request itself. It posts message 118, so the URL is built from scope,
	 * action and mDynamicParentEntity as they stand when the handler runs. Callers therefore set
	 * those fields before calling.
	 */
	private void sendRequest() {
		Message msg = new Message();
		msg.what = 118;
		mHandler.sendMessage(msg);
	}

	/**
	 * Uses the first item of ldpe as the anchor. With no items, or on any exception, the anchor is
	 * null.
	 */
	private void refreshRequest() {
		action = 2;
		try {
			LogUtil.getLogger().d("---------ldpe=null==" + (ldpe == null));
			if (ldpe != null) {
				LogUtil.getLogger().d("---------ldpe.size()==" + (ldpe.size() == 0));
			}
			if (ldpe != null && ldpe.size() > 0) {
				mDynamicParentEntity = ldpe.get(0);
			} else {
				mDynamicParentEntity = null;
			}
		} catch (Exception e) {
			mDynamicParentEntity = null;
			e.printStackTrace();
		}
		sendRequest();
	}

	/**
	 * Uses the last item of ldpe as the anchor. For example, with 20 items that is the item at
	 * index 19. Any exception leaves the anchor null.
	 */
	private void moreRequest() {
		action = 1;
		try {
			LogUtil.getLogger().d("---------ldpe==null---" + (ldpe == null));
			if (ldpe != null) {
				LogUtil.getLogger().d("---------------ldpe.size()=====" + ldpe.size());
			}
			if (ldpe != null && ldpe.size() > 0) {
				mDynamicParentEntity = ldpe.get(ldpe.size() - 1);
			} else {
				mDynamicParentEntity = (DynamicParentEntity) dAdapter.getItem(ldpe.size() - 1);
			}
		} catch (Exception e) {
			mDynamicParentEntity = null;
		}
		sendRequest();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back always opens the exit dialog (id 9) and is consumed here.
		if (keyCode == KeyEvent.KEYCODE_BACK) { // 点击“返回”键
			showDialog(9);
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Items as shown, newest first. Load more appends to its end, and refresh puts new items in
	 * front. Tab changes and refreshMainDynamic set it to null to mark a reset scope.
	 */
	private List<DynamicParentEntity> ldpe = new ArrayList<DynamicParentEntity>();
	/**
	 * Anchor item passed with scope and action to DynamicUtil.appendRequestUrl; null means no
	 * position.
	 */
	private DynamicParentEntity mDynamicParentEntity = null;

	/**
	 * Set by dynamicList just before a scope-0 first-load result is written with request 103.
	 * While it is true, the 103 callback schedules a storage read. The 104 callback that follows
	 * then skips its usual network request and clears the flag.
	 */
	private boolean isFrist = false;
	/**
	 * Registered in register and unregistered in onDestroy, like smcp.
	 */
	private RefreshDynamicReceiver rdr = new RefreshDynamicReceiver();

	/**
	 * On the refresh broadcast, reopens the mine feed with action 3 when
	 * MainActivity.showNewDynamic is set. Otherwise it reloads the current scope with action 3 and
	 * no anchor.
	 */
	class RefreshDynamicReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {

			LogUtil.getLogger().d("MainActivity.showNewDynamic===" + MainActivity.showNewDynamic);
			if (MainActivity.showNewDynamic) {
				refreshMainDynamic(3);
			} else {
				action = 3;
				mDynamicParentEntity = null;
				sendRequest();
				leftBtn.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Shows the mine badge, posting the change through runOnUiThread.
	 */
	class ShowMineNewBtnReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {

			runOnUiThread(new Runnable() {

				@Override
				public void run() {
					mineDynamicNewBtn.setVisibility(View.VISIBLE);
				}
			});
		}
	}

	/**
	 * Request 104 carries the stored list from QueryActivitiesDataAll. At startup isFrist is
	 * false, so the cached items are shown and sendRequest then fetches from the network, anchored
	 * on the first cached item. After a scope-0 save, the 103 callback with isFrist true posts 121
	 * again. The following 104 reply redisplays from storage and clears isFrist without starting
	 * another request.
	 */
	@Override
	public void DataTransmitResponse(Serializable data, int requestID) {
		if (requestID == 104) {
			try {
				LogUtil.getLogger().d("--------9----------");
				LocalDataEntity list = (LocalDataEntity) data;
				LogUtil.getLogger().d(
						"njau---------list.getAppName()=" + list.getAppName());

				ldpe = list.getlistDynamicParentEntity();
				if (ldpe != null) {
					if (ldpe.size() > 0) {
						mDynamicParentEntity = ldpe.get(0);
						// A positive timestamp on the newest cached item forces action 0;
						// otherwise action keeps whatever value it already held.
						if (mDynamicParentEntity.getTimestamp() > 0) {
							action = 0;
						}
					} else {
						mDynamicParentEntity = null;
					}
					// addView runs through runOnUiThread so that views are touched on the UI
					// thread, whichever thread delivers this callback.
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							addView(ldpe, true, true);
							LogUtil.getLogger().d("-----------10-------");
						}
					});
				} else {
					LogUtil.getLogger().d("lt is none!");
					// A null stored list is replaced by an empty one, and nothing is displayed.
					ldpe = new ArrayList<DynamicParentEntity>();
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				// The finally block runs even when reading the cache throws, so the network
				// request still follows unless isFrist is set.
				if (!isFrist) {
					sendRequest();
					LogUtil.getLogger().d("--------11----------");
				} else {
					isFrist = false;
				}
				LogUtil.getLogger().d("---------12---------");
			}
		} else if (requestID == 103 && isFrist) {
			Message dbmsg = new Message();
			dbmsg.what = 121;
			mHandler.sendMessageDelayed(dbmsg, 500);
		}
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		Constants.currentTab = 0;
	}

	/**
	 * Holds the last list URL requested. onHttpRequestSuccess sends a reply to dynamicList only
	 * when its url equals this value, so once a different URL has been built, replies for the
	 * earlier one are ignored.
	 */
	String getDynamicListUrl = "";

	/**
	 * Created without a Looper argument, so its messages run on the thread that constructs the
	 * activity.
	 */
	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
				case 118:
					// After the first reply, each request hides the refresh button and shows the
					// spinner until the reply handling restores them.
					if (!isFirstLoade) {
						leftProgressBar.setVisibility(View.VISIBLE);
						leftBtn.setVisibility(View.GONE);
					}
					LogUtil.getLogger().d(
							"-------------------mDynamicParentEntity=null===" + (mDynamicParentEntity == null));
					if (mDynamicParentEntity != null) {
						LogUtil.getLogger().d(
								"------mDynamicParentEntity.getTimestamp()====" + mDynamicParentEntity.getTimestamp());
						LogUtil.getLogger().d(
								"-------mDynamicParentEntity.getFeedType()=====" + mDynamicParentEntity.getFeedType());
					}
					getDynamicListUrl = DynamicUtil.appendRequestUrl(scope, action, mDynamicParentEntity);
					get(getDynamicListUrl);
					break;
				case 119:
					get("/sid/feedService/vid/adImage");
					break;
				case 121:
					// Reads every stored item. The result arrives in DataTransmitResponse with
					// request ID 104.
					LocalDataManager.getInstance(DynamicMainForListActivity.this).getActivities()
							.QueryActivitiesDataAll(104);
					break;
			}
		}
	};

	/**
	 * Only id 9 builds a dialog; any other id returns null. The positive button dismisses the
	 * dialog and calls ManyUtils.exitIbuluo, and the negative button only dismisses it.
	 */
	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;
		switch (id) {
			case 9:
				CustomDialog.Builder myd2 = new CustomDialog.Builder(this);
				myd2.setTitle(getResources().getString(R.string.dynamic_quit_dialog_title));
				myd2.setMessage(getResources().getString(R.string.dynamic_quit_dialog_message));
				myd2.setPositiveButton(getResources().getString(R.string.dialog_button_ok),
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int whichButton) {
								dismissDialog(9);
								ManyUtils.exitIbuluo(DynamicMainForListActivity.this);
							}
						});
				myd2.setNegativeButton(getResources().getString(com.wisedu.service.R.string.cancel),
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int whichButton) {
								dismissDialog(9);
							}
						});
				dialog = myd2.create();
				break;
		}
		return dialog;
	}

	/**
	 * Switches to scope 2 with the given action: 0 from onCreate, 3 from the refresh broadcast. It
	 * clears ldpe and the anchor, hides the badge and broadcasts isShow false. Unlike the mine tab
	 * listener, it runs even when scope is already 2. It also keeps middleBtn in step with the
	 * strip's current visibility.
	 */
	public void refreshMainDynamic(int actionType) {
		leftProgressBar.setVisibility(View.VISIBLE);
		leftBtn.setVisibility(View.GONE);
		middleText.setText(getResources().getString(R.string.dynamic_title_mine));
		mineDynamicNewBtn.setVisibility(View.INVISIBLE);
		Intent intent = new Intent("smcporgandroid.intent.action.COMMENT_ACTION");
		intent.putExtra("isShow", false);
		sendBroadcast(intent);
		ldpe = null;
		mDynamicParentEntity = null;
		scope = 2;
		action = actionType;
		sendRequest();
		if (optionLayout.getVisibility() == View.VISIBLE) {
			middleBtn.setSelected(true);
		} else {
			middleBtn.setSelected(false);
		}
		allDynamicBtn.setSelected(false);
		friendDynamicBtn.setSelected(false);
		mineDynamicBtn.setSelected(true);
		mineDynamicBtnTxt.setTextColor(getResources().getColor(R.color.dynamic_tab_text_selected));
		allDynamicBtnTxt.setTextColor(getResources().getColor(R.color.dynamic_tab_text_normal));
		friendDynamicBtnTxt.setTextColor(getResources().getColor(R.color.dynamic_tab_text_normal));
		mineDynamicLayout.setBackgroundResource(R.drawable.dynamic_bt_bg_selected);
		allDynamicLayout.setBackgroundResource(R.drawable.dynamic_bt_bg_normal);
		friendDynamicLayout.setBackgroundResource(R.drawable.dynamic_bt_bg_normal);
	}

	@Override
	protected void onHttpRequestSuccess(Object obj, String url, String state, String status,
			String data, String msg) {
		// The inherited handler runs first, then the reply is routed by url. Replies for any other
		// url get no further handling here.
		super.onHttpRequestSuccess(obj, url, state, status, data, msg);
		if (url.equals(getDynamicListUrl)) {
			dynamicList(state, msg, data);
		} else if (url.equals("/sid/feedService/vid/adImage")) {
			requestAD(state, data);
		}
	}

	/**
	 * Only state "1" is parsed. Any other state, or an exception while handling the reply, just
	 * restores the refresh button. onRefreshComplete runs at the end of every path to stop the
	 * pull indicator.
	 */
	private void dynamicList(String state, String msg, String data) {
		LogUtil.getLogger().d("request back");
		if (isFirstLoade) {
			isFirstLoade = false;
		}
		if ("1".equals(state)) {
			try {
				LogUtil.getLogger().d("data = " + data);
				JSONObject json = new JSONObject(data);
				// First load. A reply with items replaces ldpe, and an empty reply leaves ldpe as
				// it was. In scope 0 with items, the list goes to storage and is shown later by
				// the 104 callback; otherwise it is shown at once. For example, scope 1 with 10
				// fetched items calls addView(ldpe, true, false) immediately.
				if (action == 0) {

					// The two-argument parse is used only to test whether the reply has items. The
					// list that is kept comes from the three-argument call, which gets false in
					// the first-load, load-more and refresh branches and true in the action 3
					// branch.
					if (DynamicUtil.resolveDynamicList(json, "list").size() > 0) {
						ldpe = new ArrayList<DynamicParentEntity>();
						ldpe = DynamicUtil.resolveDynamicList(json, "list", false);
					}
					if (scope == 0 && ldpe.size() > 0) {
						isFrist = true;
						List<DynamicParentEntity> me = new ArrayList<DynamicParentEntity>();
						for (int i = 0, size = ldpe.size(); i < size; i++) {
							me.add(ldpe.get(i));
						}
						LocalDataManager.getInstance(DynamicMainForListActivity.this).getActivities()
								.InsertORUpdateActivitiesData(me, 103);
					} else {
						addView(ldpe, true, false);
					}

				} else if (action == 1) {
					// Load more. The fetched items are appended to the adapter, then ldpe is
					// rebuilt as a new list of old items followed by the fetched ones. For
					// example, 20 shown plus 10 fetched gives 30 items, with the fetched ones at
					// indexes 20 to 29.
					List<DynamicParentEntity> mldpe = DynamicUtil.resolveDynamicList(json, "list",
							false);
					if (ldpe == null) {
						ldpe = new ArrayList<DynamicParentEntity>();
					}
					addView(mldpe, false, false);
					List<DynamicParentEntity> ld = new ArrayList<DynamicParentEntity>();
					for (int i = 0, size = ldpe.size(); i < size; i++) {
						ld.add(ldpe.get(i));
					}
					for (int i = 0, size = mldpe.size(); i < size; i++) {
						ld.add(mldpe.get(i));
					}
					ldpe = ld;

				} else if (action == 2) {
					// Refresh. The fetched items go to the top of the adapter, and ldpe becomes
					// the fetched items followed by the old ones. In scope 0 only the fetched
					// items are written to storage. An empty reply changes nothing except the
					// header buttons.
					List<DynamicParentEntity> mldpe = DynamicUtil.resolveDynamicList(json, "list",
							false);
					if (mldpe.size() > 0) {
						if (scope == 0 && mldpe.size() > 0) {
							List<DynamicParentEntity> me = new ArrayList<DynamicParentEntity>();
							for (int i = 0, size = mldpe.size(); i < size; i++) {
								me.add(mldpe.get(i));
							}
							LogUtil.getLogger().d("me.size() = " + me.size());
							// isFrist is not set here, so unless it is already true, the 103
							// callback for this write does not trigger a storage read.
							LocalDataManager.getInstance(DynamicMainForListActivity.this).getActivities()
									.InsertORUpdateActivitiesData(me, 103);
						}

						if (ldpe == null) {
							ldpe = new ArrayList<DynamicParentEntity>();
						}
						addViewHead(mldpe, false);
						for (int i = 0, size = ldpe.size(); i < size; i++) {
							mldpe.add(ldpe.get(i));
						}
						ldpe = mldpe;
					} else {
						leftProgressBar.setVisibility(View.INVISIBLE);
						leftBtn.setVisibility(View.VISIBLE);
					}
				} else if (action == 3) {
					// A reload always replaces the list. An empty reply yields an empty list,
					// which shows the empty panel and, in scope 0, is also written to storage.
					if (DynamicUtil.resolveDynamicList(json, "list").size() > 0) {
						ldpe = new ArrayList<DynamicParentEntity>();
						ldpe = DynamicUtil.resolveDynamicList(json, "list", true);
					} else {
						ldpe = new ArrayList<DynamicParentEntity>();
					}

					LogUtil.getLogger().d("ldpe.size() = " + ldpe.size());

					List<DynamicParentEntity> me = new ArrayList<DynamicParentEntity>();
					for (int i = 0, size = ldpe.size(); i < size; i++) {
						me.add(ldpe.get(i));
					}

					// Here the display comes straight from the reply, unlike action 0. Because
					// isFrist is not set, the storage write that follows does not trigger a
					// reread.
					addView(ldpe, true, false);
					if (scope == 0) {
						LocalDataManager.getInstance(DynamicMainForListActivity.this).getActivities()
								.InsertORUpdateActivitiesData(me, 103);
					}

				}
			} catch (Exception e) {
				e.printStackTrace();
				leftProgressBar.setVisibility(View.INVISIBLE);
				leftBtn.setVisibility(View.VISIBLE);
			}
		} else {
			leftProgressBar.setVisibility(View.INVISIBLE);
			leftBtn.setVisibility(View.VISIBLE);
		}
		mPullToRefreshListView.onRefreshComplete();

	}

	/**
	 * Suppose the server sends image A. If A differs from the saved ad path, it is displayed, A is
	 * saved and the close flag is set to "1". If A matches the saved path, it is displayed only
	 * while the flag is "1", so after adDelBtn stores "0" it stays hidden. An empty image, a state
	 * other than "1" or any exception hides the banner.
	 */
	private void requestAD(String state, String data) {
		LogUtil.getLogger().d("request back");
		if ("1".equals(state)) {
			try {
				JSONObject json = new JSONObject(data);
				mADEntity = DynamicUtil.resolveAD(json);
				if (mADEntity.getImage().length() > 0) {
					adLayout.setVisibility(View.VISIBLE);
					adImage.setTag(mADEntity.getImage());
					if (PreferencesUtil.getADPath(prefs).equals(mADEntity.getImage())) {
						if (PreferencesUtil.getIsCloseAD(prefs).equals("1")) {
							if (mADEntity.getImage().length() > 0) {
								imageLoader.displayImage(mADEntity.getImage(), adImage, -1, options);
							}
						} else {
							adLayout.setVisibility(View.GONE);
						}
					} else {
						if (mADEntity.getImage().length() > 0) {
							imageLoader.displayImage(mADEntity.getImage(), adImage, -1, options);
						}
						PreferencesUtil.saveADPath(prefs, mADEntity.getImage());
						PreferencesUtil.isCloseAD(prefs, "1");
					}

				} else {
					adLayout.setVisibility(View.GONE);
				}
			} catch (Exception e) {
				adLayout.setVisibility(View.GONE);
				e.printStackTrace();
			}

		} else {
			adLayout.setVisibility(View.GONE);
		}
	}
}
