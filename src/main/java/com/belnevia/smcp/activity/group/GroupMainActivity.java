package com.belnevia.smcp.activity.group;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.SimpleImageLoadingListener;
import com.belnevia.smcp.R;
import com.belnevia.smcp.activity.entity.GroupHomeEntity;
import com.belnevia.smcp.activity.entity.MTalkNoReadEntity;
import com.belnevia.smcp.activity.entity.SelectedPoster;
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
import com.belnevia.smcp.common.widget.MyGridView;
import com.belnevia.smcp.common.widget.ScoureToast;
import com.belnevia.smcp.util.BaseApplication;
import com.belnevia.smcp.util.LogUtil;
import com.belnevia.smcp.util.ManyUtils;
import com.belnevia.smcp.util.PreferencesUtil;
import com.belnevia.smcp.util.ScreenUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

public class GroupMainActivity extends MenuActivity implements DataTransmit, GroupHomeActivity {

	private ScrollView scrollView;
	private MyGridView gridview, gridview1; // 兴趣部落
	private GroupMainAdapter myAdapter; // 兴趣部落adapter
	private GroupMainTopThreeAdapter topAdapter; // 兴趣部落topadapter
	private RequestSourceReceiver rsr = new RequestSourceReceiver();
	private SharedPreferences prefs;
	private BaseApplication base;

	private Timer pagerTimer;
	private HeaderViewPager viewPager;
	private SMViewPagerAdapter viewpagerAdapter;
	private ArrayList<ImageView> indexImageList = new ArrayList<ImageView>();
	private LinearLayout imgIndexLayout;
	private LinearLayout headerLayout;
	private TextView headerTextView;
	private List<SelectedPoster> posterList = new ArrayList<SelectedPoster>();
	private List<GroupHomeEntity> gridViewData = new ArrayList<GroupHomeEntity>();
	private List<GroupHomeEntity> gridViewDataNewFeed = new ArrayList<GroupHomeEntity>();
	private GroupHomeEntity jsonData = new GroupHomeEntity();
	private GetMTalkMsgReceiver gmgr = new GetMTalkMsgReceiver();
	private HomePageRefreshReceiver hprr = new HomePageRefreshReceiver();
	private boolean isExit = false;
	private boolean isScoreFirst = false;
	private int viewPagerIndex = 0;
	private int mImageThumbSpacing;

	private HashMap<String, Bitmap> mCache = new HashMap<String, Bitmap>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		isScoreFirst = false;
		setContentView(R.layout.group_main);
		acceptPaperFlyArriedShowDisable();
		isExit = getIntent().getBooleanExtra("isExit", false);

		base = (BaseApplication) getApplication();
		prefs = PreferenceManager.getDefaultSharedPreferences(this);
		mImageThumbSpacing = getResources().getDimensionPixelSize(R.dimen.image_thumbnail_spacing);
		LogUtil.getLogger().d("mImageThumbSpacing=" + mImageThumbSpacing);

		findView();
		base.showProgressDialog(GroupMainActivity.this);

		LocalDataManager.getInstance(GroupMainActivity.this).getSelected()
				.QuerySelectedData(216);
	}

	private void getHomePageData() {
		get("/sid/circleService/vid/newIndex?isNewImg=1");
	}

	@Override
	public void DataTransmitResponse(Serializable data, int requestID) {
		switch (requestID) {
		case 216:
			LogUtil.getLogger().d("REQUEST_MSG__SELECTED_QUERY_DATA");
			LocalDataEntity posterEntity = (LocalDataEntity) data;
			LogUtil.getLogger().d("data : " + data);
			if (posterEntity != null) {
				posterList = posterEntity.getPosterList();
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						initHeaderView();
					}
				});
			}

			LocalDataManager.getInstance(GroupMainActivity.this).getGroup()
					.QueryAllGroupData(102);
			break;

		case 215:

			LogUtil.getLogger().d("REQUEST_MSG__SELECTED_INSERT_DATA");
			break;

		case 102:

			LogUtil.getLogger().d("data : " + data);
			if (data != null) {
				LocalDataEntity dataEntity = (LocalDataEntity) data;
				gridViewData = dataEntity.getGridList();
				if (gridViewData != null) {
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							fillView();
						}
					});
					base.dismissProgressDialog();
				}
			}

			getHomePageData();
			break;

		case 142:
			LogUtil.getLogger().d("data : " + data);
			if (data != null) {
				LocalDataEntity dataEntity = (LocalDataEntity) data;
				List<String> noReadList = dataEntity.getMtne().getCircleNoReadList();

				if (noReadList != null) {
					try {
						if (gridViewData != null) {
							int size = noReadList.size();
							for (int i = 0; i < size; i++) {
								gridViewData.get(i).setFlagNoRead(noReadList.get(i));
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
					}

				}
				if (gridViewData != null) {
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							fillView();
						}
					});
					LocalDataManager.getInstance(GroupMainActivity.this).getGroup()
							.InsertAllGroupData(gridViewData, 101);
				}
			}
			break;
		default:
			break;
		}
	}

	private void findView() {
		scrollView = (ScrollView) findViewById(R.id.scrollview_all);
		if (Build.VERSION.SDK_INT >= 9) {
			scrollView.setOverScrollMode(View.OVER_SCROLL_ALWAYS);
		}
		viewPager = (HeaderViewPager) findViewById(R.id.group_main_viewpager);
		imgIndexLayout = (LinearLayout) findViewById(R.id.group_poster_index_layout);
		headerLayout = (LinearLayout) findViewById(R.id.group_viewpager_linearlayout);

		int width = (getWindowManager().getDefaultDisplay().getWidth() - mImageThumbSpacing * 2);
		int height = (int) (width / 1.43);// 图片宽高比为1.43
		LogUtil.getLogger().d("HeaderLayout width=" + width);
		LogUtil.getLogger().d("HeaderLayout height=" + height);
		LinearLayout.LayoutParams mImageViewLayoutParams = new LinearLayout.LayoutParams(width, height);

		headerLayout.setLayoutParams(mImageViewLayoutParams);
		headerTextView = (TextView) findViewById(R.id.group_viewpager_textview);

		gridview = (MyGridView) findViewById(R.id.groupmain_gridview);
		gridview1 = (MyGridView) findViewById(R.id.groupmain_gridview1);

		gridview.setExpanded(true);
		gridview1.setExpanded(true);
	}

	private void initHeaderView() {

		if (posterList != null && posterList.size() > 0) {
			indexImageList.clear();
			imgIndexLayout.removeAllViews();
			int iLen = posterList.size();
			for (int i = 0; i < iLen; i++) {
				ImageView indexImg = new ImageView(this);
				LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
						LinearLayout.LayoutParams.WRAP_CONTENT);
				lp.rightMargin = 9;
				indexImg.setLayoutParams(lp);
				if (i == 0) {
					indexImg.setBackgroundResource(R.drawable.circle_ic_dot_selected);
					SelectedPoster poster = posterList.get(i);
					if (poster != null) {
						headerTextView.setText(poster.getTitle());
					}
				} else {
					indexImg.setBackgroundResource(R.drawable.circle_ic_dot_normal);
				}

				imgIndexLayout.addView(indexImg);
				indexImageList.add(indexImg);
			}

			if (viewpagerAdapter == null) {
				viewpagerAdapter = new SMViewPagerAdapter(this, posterList, imageLoader, options);
				viewPager.setAdapter(viewpagerAdapter);
			} else {
				// 否则视为更新数据，不需要重新注册viewPager的setAdapter
				viewpagerAdapter.refreshData(posterList);
				viewpagerAdapter.notifyDataSetChanged();
			}

			stopAutoViewPager(true);
			startAutoViewPager();

			viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

				@Override
				public void onPageSelected(int index) {
					viewPagerIndex = index;
					int iLen = indexImageList.size();
					for (int i = 0; i < iLen; i++) {
						if (i == index) {
							indexImageList.get(i).setBackgroundResource(R.drawable.circle_ic_dot_selected);
						} else {
							indexImageList.get(i).setBackgroundResource(R.drawable.circle_ic_dot_normal);
						}
					}
				}

				@Override
				public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
				}

				@Override
				public void onPageScrollStateChanged(int state) {
					switch (state) {
					case 1:// 开始滑动
						stopAutoViewPager(false);
						break;
					case 2:// 惯性滑动
						startAutoViewPager();
						break;
					default:
						break;
					}
				}
			});

			viewPager.setOnTouchListener(new View.OnTouchListener() {

				@Override
				public boolean onTouch(View v, MotionEvent event) {
					if (event.getAction() == MotionEvent.ACTION_UP) {
						startAutoViewPager();
					}
					return false;
				}
			});
		}

	}

	private void stopAutoViewPager(boolean isNeedClearHashMap) {
		if (pagerTimer != null) {
			pagerTimer.cancel();
			pagerTimer = null;
			if (isNeedClearHashMap) {
				viewPagerIndex = 0;
				viewpagerAdapter.clearHashMap();
				viewPager.setCurrentItem(viewPagerIndex);
			}
		}
	}

	private void startAutoViewPager() {
		if (pagerTimer == null) {
			pagerTimer = new Timer();
			TimerTask pagerTimerTask = new TimerTask() {
				@Override
				public void run() {
					try {
						if (posterList != null && posterList.size() > 0) {
							if (viewPager.getCurrentItem() >= posterList.size() - 1) {
								viewPagerIndex = 0;
							} else {
								viewPagerIndex = viewPager.getCurrentItem() + 1;
							}

							runOnUiThread(new Runnable() {
								@Override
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
			pagerTimer.schedule(pagerTimerTask, 5000, 5000);
		}
	}

	private void fillView() {

		if (gridViewData != null && gridViewData.size() > 0) {
			myAdapter = new GroupMainAdapter(this, gridViewData);
		}
		topAdapter = new GroupMainTopThreeAdapter(this);

		gridview.setAdapter(myAdapter);
		gridview1.setAdapter(topAdapter);

		try {
			scrollView.requestChildFocus(viewPager, null);
		} catch (Exception e) {
			e.printStackTrace();
		}

		gridview1.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

				if (position == 0) {
					Intent intent = new Intent(GroupMainActivity.this, SelectedLookAroundActivity.class);
					startActivity(intent);
				} else if (position == 1) {
					Intent intent = new Intent(GroupMainActivity.this, SelectedActivity.class);
					startActivity(intent);
				} else if (position == 2) {
					Intent intent = new Intent(GroupMainActivity.this, GroupTypeActivity.class);
					startActivity(intent);
				}
			}
		});

		gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

				if ("4".equals(myAdapter.getTypeCircle(position))) { // 点击创建部落图标时

					Intent intent = new Intent(GroupMainActivity.this, GroupCreateActivity.class);
					intent.putExtra("type", "formHome");
					startActivity(intent);
					getParent().overridePendingTransition(R.anim.type_in, R.anim.left_out);

				} else {

					Intent intent = new Intent(GroupMainActivity.this, GroupDetailActivity.class);
					intent.putExtra("idCircle", myAdapter.getIdCircle(position));
					intent.putExtra("flagNoRead", myAdapter.getFlagNoRead(position));
					startActivity(intent);
					
					getParent().overridePendingTransition(R.anim.type_in, R.anim.left_out);

					if ("1".equals(myAdapter.getFlagDynamic(position))) {
						((GroupHomeEntity) myAdapter.getItem(position)).setFlagNewFeed("0");
						myAdapter.notifyDataSetChanged();
					}
				}
			}
		});

		scrollView.setVisibility(ScrollView.VISIBLE);

	}

	@Override
	protected void onStart() {
		super.onStart();
		registerReceiver(rsr, new IntentFilter("smcporgandroid.intent.action.GET_USER_SOURCE_RESULT_ACTION"));
		registerReceiver(gmgr, new IntentFilter("smcporgcircle_accept_message_broadcast"));
		registerReceiver(hprr, new IntentFilter("smcporgaction_refresh_circle_homepage"));
	}

	@Override
	protected void onStop() {
		super.onStop();
		unregisterReceiver(rsr);
		unregisterReceiver(hprr);
	}

	@Override
	protected void onPause() {
		super.onPause();

		if (pagerTimer != null) {
			pagerTimer.cancel();
			pagerTimer = null;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		startAutoViewPager();

		if (gridViewData != null && gridViewData.size() > 0) {
			get("/sid/circleService/vid/getCircleFlagNewFeed");
		}
	}

	@Override
	public Dialog onCreateDialog(int id) {
		Dialog dialog = null;
		switch (id) {
		case 9:
			CustomDialog.Builder myd2 = new CustomDialog.Builder(this);
			myd2.setTitle(getResources().getString(R.string.exitDialog));
			myd2.setMessage(getResources().getString(R.string.exitMessage));
			myd2.setPositiveButton(getResources().getString(R.string.sure), new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int whichButton) {
					dismissDialog(9);
					ManyUtils.exitIbuluo(GroupMainActivity.this);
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
		default:
			break;
		}
		return dialog;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			LogUtil.getLogger().d("isExit GroupMainActivity=" + isExit);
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
	protected void onHttpRequestSuccess(Object obj, String url, String state, String status, String data, String msg) {
		super.onHttpRequestSuccess(obj, url, state, status, data, msg);

		if (url.equals("/sid/circleService/vid/newIndex?isNewImg=1")) {
			SelectedPoster posterEntity = new SelectedPoster();
			base.dismissProgressDialog();
			try {
				JSONObject json = new JSONObject(data);
				gridViewData = jsonData.getHomePageData(json, "circleList");
				posterList = posterEntity.getPoster(json, "posterList");

			} catch (Exception e) {
				e.printStackTrace();
			}

			if ("0".equals(state) && msg.length() > 0) {
				CustomToast.ShowToast(GroupMainActivity.this, msg, Gravity.BOTTOM, 0, 50);
			} else if ("1".equals(state)) {
				initHeaderView();
				LocalDataManager.getInstance(GroupMainActivity.this).getSelected()
						.InsertSelectedData(posterList, 215);
				
				MTalkNoReadEntity mnre = new MTalkNoReadEntity();
				List<String> idCircleList = new ArrayList<String>();
				int size = gridViewData.size();
				for (int i = 0; i < size; i++) {
					idCircleList.add(gridViewData.get(i).getIdCircle());
				}
				mnre.setCircleIdList(idCircleList);
				
				
				try {
					LocalDataManager.getInstance(GroupMainActivity.this).getIMtalk()
							.QueryNoReadMTalkData(mnre, 142);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			if (!isScoreFirst) {
				get("/sid/feedService/vid/score");
				isScoreFirst = true;
			}

		} else if (url.equals("/sid/feedService/vid/score")) {
			try {
				Date date = new Date();
				String time = String.valueOf(date.getYear()) + String.valueOf((date.getMonth() + 1))
						+ String.valueOf(date.getDate());
				PreferencesUtil.setUserSource(prefs, time);
				JSONObject json = new JSONObject(data);

				String pointState = json.isNull("pointState") ? "" : json.getString("pointState");
				String point = json.isNull("point") ? "" : json.getString("point");

				if (ManyUtils.isNotEmpty(pointState)) {
					if (pointState.length() > 0 && pointState.indexOf("@") != -1) {
						new ScoureToast(this, pointState.split("@")[0], point, pointState.split("@")[1]);
					} else {
						new ScoureToast(this, pointState, "", "");
					}
					ScoureToast.ShowToast(this, "", Gravity.CENTER_VERTICAL, 1);
				}
			} catch (Exception e) {
				e.printStackTrace();
				base.dismissProgressDialog();
			}
			base.dismissProgressDialog();
		} else if (url.equals("/sid/circleService/vid/getCircleFlagNewFeed")) {

			try {
				JSONObject json = new JSONObject(data);
				gridViewDataNewFeed = jsonData.getHomePageData(json, "flagNewFeedList");
			} catch (Exception e) {
				e.printStackTrace();
			}

			try {
				if (gridViewDataNewFeed != null && gridViewDataNewFeed.size() > 0) {
					int length = gridViewDataNewFeed.size();
					for (int k = 0; k < length; k++) {
						int size = gridViewData.size();
						for (int i = 0; i < size; i++) {
							if (gridViewDataNewFeed.get(k).getIdCircle().equals(gridViewData.get(i).getIdCircle())
									) {

								if ("0".equals(gridViewDataNewFeed.get(k).getFlagNewFeed())) {
									gridViewData.get(i).setFlagNewFeed("0");
								} else {
									gridViewData.get(i).setFlagNewFeed("1");
								}
							}
							gridViewData.get(i).setProgressShow(false);
						}
					}

					if (myAdapter != null && gridViewData != null) {
						myAdapter.refreshData(gridViewData);
						myAdapter.notifyDataSetChanged();
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

		}
	}

	private class GroupMainAdapter extends BaseAdapter {

		private LayoutInflater mInflater = null;
		private List<GroupHomeEntity> data = new ArrayList<GroupHomeEntity>();
		private Context context;
		private AbsListView.LayoutParams mLayoutParams;
		private RelativeLayout.LayoutParams mImageViewLayoutParams;

		public GroupMainAdapter(Context context, List<GroupHomeEntity> data) {

			mInflater = LayoutInflater.from(context);
			this.context = context;
			this.data = data;

			int width = ((getWindowManager().getDefaultDisplay().getWidth())- ScreenUtil.dip2px(mImageThumbSpacing*2)) / 3;
			mImageViewLayoutParams = new RelativeLayout.LayoutParams(width, width);
			mLayoutParams = new AbsListView.LayoutParams(width, width);
		}

		@Override
		public int getCount() {
			return data.size();
		}

		public void refreshData(List<GroupHomeEntity> data) {
			this.data = data;
		}

		@Override
		public Object getItem(int position) {
			return data.get(position);
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		public String getIdCircle(int position) {
			return data.get(position).getIdCircle();
		}

		public String getFlagDynamic(int position) {
			return data.get(position).getFlagNewFeed();
		}

		public String getTypeCircle(int position) {
			return data.get(position).getTypeCircle();
		}

		public String getFlagNoRead(int position) {
			return data.get(position).getFlagNoRead();
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			MyView2 holder;

			if (convertView == null) {

				holder = new MyView2();
				convertView = mInflater.inflate(R.layout.grid_item2, null);

				holder.groupLayout = (RelativeLayout) convertView.findViewById(R.id.group_item_relatly2);
				holder.groupName = (TextView) convertView.findViewById(R.id.group_name);
				holder.groupDimensions = (ImageView) convertView.findViewById(R.id.group_dimensions);
				holder.groupImage = (ImageView) convertView.findViewById(R.id.group_image);
				holder.groupChat = (ImageView) convertView.findViewById(R.id.group_chat);
				holder.groupDynamic = (ImageView) convertView.findViewById(R.id.group_dynamic);
				holder.progress = (ProgressBar) convertView.findViewById(R.id.progress);
				holder.groupTb = (RelativeLayout) convertView.findViewById(R.id.group_tb);

				holder.groupImage.setLayoutParams(mImageViewLayoutParams);
				holder.groupLayout.setLayoutParams(mLayoutParams);

				convertView.setTag(holder);
			} else {
				holder = (MyView2) convertView.getTag();
			}

			if ("1".equals(data.get(position).getFlagChat())) {
				holder.groupChat.setVisibility(View.VISIBLE);
				if ("0".equals(data.get(position).getFlagNoRead())) {
					holder.groupChat.setImageResource(R.drawable.circle_ic_chat1);
				} else {
					holder.groupChat.setImageResource(R.drawable.circle_ic_chat2);
				}
			} else {
				holder.groupChat.setVisibility(View.INVISIBLE);
			}

			if ("0".equals(data.get(position).getFlagNewFeed())) {
				holder.groupDynamic.setVisibility(View.INVISIBLE);
			} else if ("1".equals(data.get(position).getFlagNewFeed())) {
				holder.groupDynamic.setVisibility(View.VISIBLE);
			}

			final ProgressBar progressBar = holder.progress;

			if ("4".equals(myAdapter.getTypeCircle(position))) {
				holder.groupImage.setImageResource(R.drawable.circle_classification_create);
				holder.groupTb.setVisibility(View.GONE);
			} else {
				holder.groupTb.setVisibility(View.VISIBLE);
				final int point = position;
				String uri = data.get(position).getImageCircle();

				if (mCache.containsKey(uri)) {
					progressBar.setVisibility(View.GONE);
					holder.groupImage.setImageBitmap(mCache.get(uri));
				} else {

					imageLoader.displayImage(uri, holder.groupImage, R.drawable.circle_ic_defaultavatar_24hot, options,
							new SimpleImageLoadingListener() {
								@Override
								public void onLoadingStarted(String imageUri, View view) {
									LogUtil.getLogger().d(
											data.get(point).isProgressShow());
									
									if (data.get(point).isProgressShow()) {
										progressBar.setVisibility(View.VISIBLE);
									}

								}

								@Override
								public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
									progressBar.setVisibility(View.GONE);
									mCache.remove(imageUri);
								}

								@Override
								public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {

									progressBar.setVisibility(View.GONE);
									if (loadedImage != null) {
										mCache.put(imageUri, loadedImage);
									}
								}

								@Override
								public void onLoadingCancelled(String imageUri, View view) {
									progressBar.setVisibility(View.GONE);
									mCache.remove(imageUri);

								}
							});

				}

			}

			holder.groupName.setText(data.get(position).getNameCircle());

			if ("1".equals(getTypeCircle(position)) || "3".equals(getTypeCircle(position))) {
				holder.groupDimensions.setVisibility(View.VISIBLE);
			} else {
				holder.groupDimensions.setVisibility(View.INVISIBLE);
			}
			return convertView;
		}

	}

	private class GroupMainTopThreeAdapter extends BaseAdapter {

		private LayoutInflater mInflater = null;
		private final int[] ITEM_DRAWABLES = { R.drawable.circle_classification_door,
				R.drawable.circle_classification_blackboard, R.drawable.circle_classification_discovery };
		private Context context;
		private AbsListView.LayoutParams layoutParams;
		private RelativeLayout.LayoutParams mImageViewLayoutParams;

		public GroupMainTopThreeAdapter(Context context) {

			mInflater = LayoutInflater.from(context);
			this.context = context;

			int width = ((getWindowManager().getDefaultDisplay().getWidth())- ScreenUtil.dip2px(mImageThumbSpacing*2)) / 3;
			mImageViewLayoutParams = new RelativeLayout.LayoutParams(width, (int)(width*0.75));
			layoutParams = new AbsListView.LayoutParams(width, (int)(width*0.75));
		}

		@Override
		public int getCount() {
			return 3;
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			MyView holder;

			if (convertView == null) {

				holder = new MyView();
				convertView = mInflater.inflate(R.layout.grid_item3, null);
				holder.groupLayout = (RelativeLayout) convertView.findViewById(R.id.group_item_relatly2);
				holder.groupImage = (ImageView) convertView.findViewById(R.id.group_image);

				convertView.setTag(holder);
			} else {

				holder = (MyView) convertView.getTag();
			}

			holder.groupLayout.setLayoutParams(layoutParams);
			holder.groupImage.setLayoutParams(mImageViewLayoutParams);
			holder.groupImage.setImageResource(ITEM_DRAWABLES[position]);

			return convertView;
		}

	}

	static class MyView {
		RelativeLayout groupLayout;
		ImageView groupImage;
	}

	static class MyView2 {
		RelativeLayout groupLayout;
		TextView groupName;
		ImageView groupImage;
		ImageView groupDimensions;
		ImageView groupChat;
		ImageView groupDynamic;
		ProgressBar progress;
		RelativeLayout groupTb;
	}

	class GetMTalkMsgReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {

			String idCircle = intent.getStringExtra("circle_accept_message_data");
			boolean noReadMiss = intent.getBooleanExtra("noReadMiss", false);
			LogUtil.getLogger().d("noReadMiss=" + noReadMiss);
			LogUtil.getLogger().d("idCircle=" + idCircle);
			try {
				if (idCircle != null && idCircle.length() > 0 && gridViewData != null && gridViewData.size() > 0) {
					int size = gridViewData.size();
					for (int i = 0; i < size; i++) {
						if (gridViewData.get(i) != null && idCircle.equals(gridViewData.get(i).getIdCircle())) {
							if (noReadMiss) {
								gridViewData.get(i).setFlagNoRead("1");
							} else {
								gridViewData.get(i).setFlagNoRead("0");
							}
						}
						gridViewData.get(i).setProgressShow(false);
					}
					if (myAdapter != null && gridViewData != null) {
						myAdapter.refreshData(gridViewData);
						myAdapter.notifyDataSetChanged();
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

		}

	}

	class RequestSourceReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {

			String result = intent.getStringExtra("key_result");
			LogUtil.getLogger().d("request back");

			if ("1".equals(result)) {
				try {
					Date date = new Date();
					String time = String.valueOf(date.getYear()) + String.valueOf((date.getMonth() + 1))
							+ String.valueOf(date.getDate());
					PreferencesUtil.setUserSource(prefs, time);

					String data = intent.getStringExtra("data");

					JSONObject json = new JSONObject(data);
					String pointState = json.isNull("pointState") ? "" : json.getString("pointState");
					String point = json.isNull("point") ? "" : json.getString("point");

					if (ManyUtils.isNotEmpty(pointState)) {
						if (pointState.length() > 0 && pointState.indexOf("@") != -1) {
							new ScoureToast(GroupMainActivity.this, pointState.split("@")[0], point,
									pointState.split("@")[1]);
						} else {
							new ScoureToast(GroupMainActivity.this, pointState, "", "");
						}
						ScoureToast.ShowToast(GroupMainActivity.this, "", Gravity.CENTER_VERTICAL, 1);
					}

				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

	class HomePageRefreshReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {

			if (ManyUtils.hasNetWork(GroupMainActivity.this)) {
				getHomePageData();
			} else {
				CustomToast.ShowToast(GroupMainActivity.this, getString(R.string.net_err), Gravity.BOTTOM, 0, 50);
			}
		}
	}

}
