/*
 * Base activity for sliding-menu screens: it builds shared image-loading options, starts analytics
 * tracking, styles the sliding menu and shows in-app notice popups driven by broadcasts. onResume
 * registers the comment and paper-plane receivers and onPause unregisters them, with mRegistFlag
 * pairing the two calls. A comment broadcast opens the NoticeView, whose background click target
 * depends on the message type, and a timer closes it after 8 seconds. A paper-plane broadcast
 * shows a flying-plane popup for 3 seconds and, if a subclass enabled it, then the "arrived"
 * popup. The dismiss helpers post to the UI thread, so timer threads can call them.
 */
package com.belnevia.smcp.common.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.CircularBitmapDisplayer;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.slidingmenu.lib.SlidingMenu;
import com.slidingmenu.lib.app.SlidingFragmentActivity;
import com.umeng.analytics.MobclickAgent;
import com.belnevia.smcp.R;
import com.belnevia.smcp.activity.activities.DynamicDetailsForListActivity;
import com.belnevia.smcp.activity.activities.DynamicUtil;
import com.belnevia.smcp.activity.anim.FlyContainer;
import com.belnevia.smcp.activity.anim.PaperPlane;
import com.belnevia.smcp.activity.friends.paperplane.ArrivePaperPlaneActivity;
import com.belnevia.smcp.activity.group.GroupDetailActivity;
import com.belnevia.smcp.activity.movement.MovementDetailActivity;
import com.belnevia.smcp.activity.selected.SelectedTopicActivity;
import com.belnevia.smcp.common.widget.NoticeView;
import com.belnevia.smcp.util.BaseApplication;
import com.belnevia.smcp.util.Constants;
import com.belnevia.smcp.util.ManyUtils;
import com.belnevia.smcp.util.PreferencesUtil;
import com.belnevia.smcp.util.ScreenUtil;

import java.util.Timer;
import java.util.TimerTask;

public class UMForSlidingActivity extends SlidingFragmentActivity {
	/**
	 * Static, so shared by every instance; onResume shows the arrived popup only while this is
	 * true, and clicking that popup's plane sets it back to false.
	 */
	public static boolean PAPERFLY_ARRIED=false;
	protected ImageLoader imageLoader = ImageLoader.getInstance();
	protected DisplayImageOptions options;
	protected DisplayImageOptions circularOptions;
	protected DisplayImageOptions roundOptions;
	private Context mContext;
	private SharedPreferences prefs;
	protected BaseApplication baseApplication;
	private FlyContainer mAnimationView; 
	private boolean instanceStateSaved;
	private PopupWindow mPaperflyPopupWindow;
	private PopupWindow mPaperflyArraied;
	/**
	 * Incremented by each onResume; onPause unregisters the two receivers only while it is
	 * nonzero, so a pause never unregisters receivers that were not registered.
	 */
	private int mRegistFlag = 0;
	/**
	 * Gate checked by both the comment and the paper-plane receivers; it starts true.
	 */
	private Boolean mCommentShowFlag = true;
	/**
	 * Set by acceptPaperFlyArriedShowDisable; when true, onResume also registers pfb, onDestroy
	 * unregisters it, and the plane popup's timer chains into the arrived popup.
	 */
	private Boolean mPaperFlyarriedShowFlag=false;
	private RequestCommentReceiver mCommentRec = new RequestCommentReceiver();
	private RequestPaperflyReceiver mPaperfly=new RequestPaperflyReceiver();
	private paperflyarriedBroadcast pfb=new paperflyarriedBroadcast();
	/**
	 * Auto-close timer for the latest notice; showPopWindow cancels the old one first, so an
	 * earlier 8 second countdown cannot close a newer notice.
	 */
	private Timer timer;
	ImageView paperfly;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		baseApplication = (BaseApplication) getApplication();
		// The activity is removed from this list again at the end of onDestroy.
		if (Constants.activityList != null) {
			Constants.activityList.add(this);
		}
		prefs = PreferenceManager.getDefaultSharedPreferences(this);
		MobclickAgent.openActivityDurationTrack(true);
		MobclickAgent.onError(this);
		// RGB_565 uses 2 bytes per pixel instead of 4 for ARGB_8888; this option set also fades
		// images in over 300 ms and clears the view before loading.
		options = new DisplayImageOptions.Builder().cacheInMemory()
				.bitmapConfig(Bitmap.Config.RGB_565).cacheOnDisc()
				.displayer(new FadeInBitmapDisplayer(300))
				.resetViewBeforeLoading().build();

		circularOptions = new DisplayImageOptions.Builder().cacheInMemory()
				.bitmapConfig(Bitmap.Config.RGB_565).cacheOnDisc()
				.displayer(new CircularBitmapDisplayer()).build();
		// Same caching as the circular set, but with corners rounded by a radius of 7.
		roundOptions = new DisplayImageOptions.Builder().cacheInMemory()
				.bitmapConfig(Bitmap.Config.RGB_565).cacheOnDisc()
				.displayer(new RoundedBitmapDisplayer(7)).build();
		SlidingMenu sm = getSlidingMenu();
		sm.setShadowWidthRes(R.dimen.shadow_width);
		sm.setShadowDrawable(R.drawable.shadow);
		sm.setBehindOffsetRes(R.dimen.slidingmenu_offset);
		sm.setFadeDegree(0.35f);
		// Full-screen touch mode lets the menu be dragged open from anywhere on the content.
		sm.setTouchModeAbove(SlidingMenu.TOUCHMODE_FULLSCREEN);
	}
	/**
	 * 开启评论弹窗接收
	 */
	public void acceptCommentShowAble(){
		mCommentShowFlag = true;
	}
	protected void acceptPaperFlyArriedShowDisable(){
		mPaperFlyarriedShowFlag=true;
	}//开启纸飞机已到达弹窗接收
	/**
	 * Posted to the UI thread because the TimerTask in showPopWindow calls this from the Timer's
	 * background thread, and popups must only be touched on the UI thread.
	 */
	private void dismiss(){
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				if(NoticeView.getInstance(UMForSlidingActivity.this).getPopupWindow().isShowing()){
					NoticeView.getInstance(UMForSlidingActivity.this).dismiss();
				}
			}
		});
	}
	private void paperflydismiss() {
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				if (mPaperflyPopupWindow != null && mPaperflyPopupWindow.isShowing()) {			
					mPaperflyPopupWindow.dismiss();
					// Clearing the reference lets the next showpaperflyPopWindow build a new
					// window.
					mPaperflyPopupWindow=null;
				}
			}
		});
	}
	public void paperflyarrieddismiss(){
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				if (mPaperflyArraied!=null) {
					mPaperflyArraied.dismiss();
					mPaperflyArraied=null;
				}
			}
		});
	}
	/**
	 * Shows the notice, then sets the background click by type: 1 and 5 open the post details, 6
	 * opens the movement, 7 opens the topic, 9 opens the post without the idName and isCricle
	 * extras, 10 to 12 open the circle, and 14 goes through DynamicUtil; any other type gets no
	 * new listener.
	 */
	private void showPopWindow(final String msg, final String id, int type,String userName) {
		if(timer!=null){
			timer.cancel();
			timer.purge();
		}
		// Closes any notice that is still showing before the shared NoticeView is shown again.
		dismiss();
		Rect rect = new Rect();
		getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
		// The top of the visible display frame is just below the status bar; it is passed to
		// NoticeView.show as the vertical position.
		int height = rect.top;
		
		
		
		NoticeView.getInstance(this).show(getWindow().getDecorView(), height);//在这里弹出窗口

		View view= NoticeView.getInstance(this).getView();  //在这里拿到布局里面的所有控件
		TextView userNametext=(TextView)view.findViewById(R.id.popup_window_person);
		TextView text=(TextView)view.findViewById(R.id.popup_window_msg);
		RelativeLayout popupWindowBg=(RelativeLayout)view.findViewById(R.id.popup_window_bg);
		
		
		Button exit=(Button)view.findViewById(R.id.exit_notice_button);    //初始化关闭按钮
		exit.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {     //点击关闭按钮后关闭窗口
				Log.v("ddd", "exitview111");
				dismiss();
			}
		});
		
		userNametext.setText(userName);   //设置窗口上的人的名字
		text.setText(msg);      //设置窗口上的文字.
		

		switch (type) {
		case 1:
			OnClickListener click1 = new OnClickListener() {

				@Override
				public void onClick(View v) {  //窗口上的文字点击后会调到动态详情页面
					dismiss();
					Intent intent = new Intent();
					intent.setClass(mContext, DynamicDetailsForListActivity.class);
					intent.putExtra("idName", "idPost");
					intent.putExtra("idPost", id);
					intent.putExtra("isCricle", false);
					mContext.startActivity(intent);
					overridePendingTransition(R.anim.right_in,R.anim.right_out);
					
					// Only type 1 also sends the comment action broadcast, with -1 as the count
					// extra.
					Intent intentcomment = new Intent(
							"smcporgandroid.intent.action.COMMENT_ACTION");
					intentcomment
							.putExtra(
									"smcporgandroid.intent.action.COMMENT_COUNT_ACTION",
									-1);
					sendBroadcast(intentcomment);
				}
			};
			popupWindowBg.setOnClickListener(click1);
			break;
		case 5:
			OnClickListener click2 = new OnClickListener() {

				@Override
				public void onClick(View v) {
					dismiss();
					Intent intent = new Intent();
					intent.setClass(mContext, DynamicDetailsForListActivity.class);
					intent.putExtra("idName", "idPost");
					intent.putExtra("idPost", id);
					intent.putExtra("isCricle", false);
					mContext.startActivity(intent);
					overridePendingTransition(R.anim.right_in,R.anim.right_out);
				}
			};
			popupWindowBg.setOnClickListener(click2);
			break;
		case 6:
			OnClickListener click3 = new OnClickListener() {

				@Override
				public void onClick(View v) {
					dismiss();
					Intent intent = new Intent();
					intent.setClass(mContext, MovementDetailActivity.class);
					intent.putExtra("idActivity", id);
					mContext.startActivity(intent);
					overridePendingTransition(R.anim.right_in,R.anim.right_out);
				}
			};
			popupWindowBg.setOnClickListener(click3);
			break;
		case 7:
			OnClickListener click4 = new OnClickListener() {

				@Override
				public void onClick(View v) {
					dismiss();
					Intent intent = new Intent();
					intent.setClass(mContext, SelectedTopicActivity.class);
					intent.putExtra("idSubject", id);
					mContext.startActivity(intent);
					overridePendingTransition(R.anim.right_in,R.anim.right_out);
				}
			};
			popupWindowBg.setOnClickListener(click4);
			break;
		case 9:
			OnClickListener click5 = new OnClickListener() {

				@Override
				public void onClick(View v) {
					dismiss();
					Intent intent = new Intent();
					intent.setClass(mContext, DynamicDetailsForListActivity.class);
					intent.putExtra("idPost", id);
					mContext.startActivity(intent);
					overridePendingTransition(R.anim.right_in,R.anim.right_out);
				}
			};
			popupWindowBg.setOnClickListener(click5);
			break;
		case 10:
		case 11:
		case 12:
			OnClickListener click6 = new OnClickListener() {

				@Override
				public void onClick(View v) {
					dismiss();
					Intent intent = new Intent(mContext,
							GroupDetailActivity.class);
					intent.putExtra("idCircle", id);
					mContext.startActivity(intent);
					overridePendingTransition(R.anim.right_in,R.anim.right_out);
				}
			};
			popupWindowBg.setOnClickListener(click6);
			break;
		case 14:
			OnClickListener click7 = new OnClickListener() {

				@Override
				public void onClick(View v) {
					dismiss();
					DynamicUtil.startActivity(mContext, id);
				}
			};
			popupWindowBg.setOnClickListener(click7);
			break;
		default:
			break;
		}
		// A fresh Timer is needed because a cancelled Timer cannot schedule new tasks.
		timer = new Timer();
		timer.schedule(new TimerTask() {

			@Override
			public void run() {
				dismiss();
			}
		}, 8000);

	}
	
	private void showpaperflyPopWindow() {
		paperflydismiss();
		try {


			LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);

			View popunwindwow = inflater.inflate(R.layout.paperfly_window, null);
			// Padding is 20% of the stored screen width, e.g. 1080 gives 216; if the stored width
			// is not numeric, parseInt throws, the catch below handles it, and no popup is shown.
			float flyLocation=(float) (Integer.parseInt(PreferencesUtil.getScreenWidth(prefs)) *0.2);//获得飞机想要出现的比例
			popunwindwow.setPadding((int)flyLocation, 0, 0, 0);
			mPaperflyPopupWindow = new PopupWindow(popunwindwow,
					LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
			mPaperflyPopupWindow.setAnimationStyle(R.style.paperflyanimation);//设置向下掉落动画
			mAnimationView = (FlyContainer) popunwindwow
					.findViewById(R.id.flyplane_bottom);

			
			// The same 20% value goes through dip2px for the right-hand offset, and the bottom
			// offset is 40 dip.
			mPaperflyPopupWindow.showAtLocation(getWindow().getDecorView(), Gravity.RIGHT|Gravity.BOTTOM, com.belnevia.smcp.util.ScreenUtil.dip2px(this,flyLocation),com.belnevia.smcp.util.ScreenUtil.dip2px(this,40));
			mPaperflyPopupWindow.update();
			PaperPlane.getInstance(this).fly(mAnimationView);
			// A local Timer, separate from the notice timer field, so the two countdowns never
			// cancel each other.
			Timer timer = new Timer();
			timer.schedule(new TimerTask() {

				@Override
				public void run() {
					paperflydismiss();
					// After the 3 second flight, the arrived popup follows only when a subclass
					// has enabled it.
					if(mPaperFlyarriedShowFlag){
						showpaperflyArraied();
					}
					
				}
			}, 3000);

		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}
	private void showpaperflyArraied(){
		runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				// A new popup is built only if none is showing, so calls from both onResume and
				// the plane timer do not stack windows.
				if(mPaperflyArraied==null||!mPaperflyArraied.isShowing()){
					LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
					View  popunwindwow = inflater.inflate(R.layout.paperfly_arriedandreplf, null);
					paperfly=(ImageView) popunwindwow.findViewById(R.id.paperfly);
					prefs = PreferenceManager.getDefaultSharedPreferences(UMForSlidingActivity.this);
					// Padding is 40% of the stored width, e.g. 1080 gives 432.
					float flyLocation=(float)(Integer.parseInt(PreferencesUtil.getScreenWidth(prefs))*0.4);//获得飞机想要出现的比例
					paperfly.setPadding((int)flyLocation, 0, 0, 0);
					mPaperflyArraied=new PopupWindow(popunwindwow, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
					mPaperflyArraied.setAnimationStyle(R.style.paperfly_arrive_animation);//设置向下掉落动画
					mPaperflyArraied.showAtLocation(getWindow().getDecorView(), Gravity.RIGHT|Gravity.BOTTOM,ScreenUtil.dip2px(UMForSlidingActivity.this, flyLocation),ScreenUtil.dip2px(UMForSlidingActivity.this, 40));
					paperfly.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							// Clearing the static flag stops later onResume calls from showing the
							// popup again; the click then opens the arrival screen with the
							// application's stored entity and broadcasts a no-read count of 0.
							PAPERFLY_ARRIED=false;
							Intent intent=new Intent();
			            	intent.setClass(mContext, ArrivePaperPlaneActivity.class);
			            	intent.putExtra("pfe",baseApplication.getPaperFlyEntity());
			            	intent.putExtra("isOptionDB",true);
			            	mContext.startActivity(intent);
			            	paperflyarrieddismiss();
			            	Intent mintent=new Intent("smcporgandroid.intent.action.ACTION_FRIEND_MAIN_NO_READ");
	                    	mintent.putExtra("key_result", "0");
	                    	mintent.putExtra("isMyself",false);
	                    	mintent.putExtra("noRead", 0);
	                    	sendBroadcast(mintent);
						}
					});
					mPaperflyArraied.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM,ScreenUtil.dip2px(UMForSlidingActivity.this, 25),ScreenUtil.dip2px(UMForSlidingActivity.this, 35));
					mPaperflyArraied.update();
				}
				
			}
		});
		
	}
	@Override
	public void onSaveInstanceState(Bundle outState) {
		instanceStateSaved = true;
	}
	@Override
	protected void onDestroy() {
		// pfb is registered only when this flag is set; the try block absorbs the exception thrown
		// if it was never registered, such as when the activity never resumed.
		if(mPaperFlyarriedShowFlag){
			try{
				unregisterReceiver(pfb);
			}catch(Exception e){
				e.printStackTrace();;
			}
			
		}
		// Closes every popup before the activity goes away, so no window stays attached to a
		// destroyed activity.
		dismiss();
		paperflydismiss();
		paperflyarrieddismiss();
		ManyUtils.removeActivityByContext(this);
		super.onDestroy();
		if (Constants.activityList != null) {
			Constants.activityList.remove(this);
		}

	}

	protected void onStart() {
		super.onStart();
		// Reports visibility to the application on start and stop.
		baseApplication.onResume(this);
	}

	protected void onStop() {
		super.onStop();
		baseApplication.onPause(this);
	}

	/**
	 * Pausing closes the notice and plane popups; the arrived popup stays until onDestroy or its
	 * dismiss broadcast.
	 */
	protected void onPause() {
		dismiss();
		paperflydismiss();
		if(mRegistFlag != 0){
			mRegistFlag--;
			unregisterReceiver(mCommentRec);
			unregisterReceiver(mPaperfly);
		}
		super.onPause();
		
		MobclickAgent.onPause(mContext);
	}

	protected void onResume() {
		// Registered on every resume and paired with the unregister in onPause; mRegistFlag
		// records that this happened.
		registerReceiver(mCommentRec, new IntentFilter("smcporgandroid.intent.action.REQUEST_COMMENT_RESULT_ACTION"));
		registerReceiver(mPaperfly, new IntentFilter("smcporgandroid.intent.action.REQUEST_PAPERFLY_RESULT_ACTION"));
		if(mPaperFlyarriedShowFlag){
			registerReceiver(pfb, new IntentFilter("smcporgandroid.intent.action.ACTION_DISMISS_ARRIVE_FLY"));
		}
		mRegistFlag++;
		MobclickAgent.onResume(this);
		// All three must hold: the flag enabled by a subclass, the static arrival flag, and a
		// nonzero new paper-plane count from the application; the popup then appears after a one
		// second delay.
		if(mPaperFlyarriedShowFlag&&PAPERFLY_ARRIED&&baseApplication.getNewPaperFlyCount()!=0){
			Timer timer = new Timer();
			timer.schedule(new TimerTask() {

				@Override
				public void run() {
					showpaperflyArraied();
					
				}
			}, 1000);
		}else{
			// If any condition fails, a leftover arrived popup is closed.
			paperflyarrieddismiss();
		}
		
		super.onResume();
	}
	/*
	 * ******************************* 接收评论分享获得分享的消息 *******************************************
	 */
	class RequestCommentReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			if(mCommentShowFlag){
			String msg = intent.getStringExtra("msg");
			String nameUser=intent.getStringExtra("nameUser");
			String id = intent.getStringExtra("id");
			// A missing type reads as 0, and only positive types show a notice.
			int type = intent.getIntExtra("type", 0);
			if (type > 0) {
				showPopWindow(msg, id, type,nameUser);
			}}
		}
		
	}
	class RequestPaperflyReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// The plane animation uses the same gate as comment notices.
			if(mCommentShowFlag){
				showpaperflyPopWindow();
			}
		}
		
	}
	class paperflyarriedBroadcast extends BroadcastReceiver{

		@Override
		public void onReceive(Context context, Intent intent) {
			
			// Any activity holding pfb closes its arrived popup when the dismiss broadcast
			// arrives.
			paperflyarrieddismiss();
		}
		
	}
}
