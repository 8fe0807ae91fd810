/*
 * Base activity that every screen extends to share analytics, image-loading settings, in-app
 * notices and HTTP request tracking. While the activity is resumed, broadcast receivers show a
 * comment notice popup that closes itself after 8 seconds, or a paper-plane animation that may be
 * followed by a tappable arrival icon. Each outgoing request is stored by URL. When a response
 * carries state "-1" or "-2", the URL is queued and a login screen is opened, and onStart re-posts
 * the queued requests. A fast left-to-right horizontal fling caught in dispatchTouchEvent acts as
 * the back button.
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
import android.text.TextUtils;
import android.util.Log;
import android.view.GestureDetector;
import android.view.GestureDetector.SimpleOnGestureListener;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewConfiguration;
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
import com.belnevia.smcp.common.widget.CustomToast;
import com.belnevia.smcp.common.widget.NoticeView;
import com.belnevia.smcp.util.BaseApplication;
import com.belnevia.smcp.util.Constants;
import com.belnevia.smcp.util.LogUtil;
import com.belnevia.smcp.util.ManyUtils;
import com.belnevia.smcp.util.PreferencesUtil;
import com.belnevia.smcp.util.ScreenUtil;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.Timer;
import java.util.TimerTask;

import net.tsz.afinal.FinalActivity;
import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

/**
 * Subclasses change behaviour through the protected hooks: the accept* flag setters,
 * disableGestureDetector, detectView, detectLeft and detectRight. The flag setters must run before
 * onResume, because that is where receivers are registered and the arrival icon is decided.
 */
public class UMActivity extends FinalActivity {
	
	private SharedPreferences prefs;
	private Context mContext;

	protected ImageLoader imageLoader = ImageLoader.getInstance();
	protected DisplayImageOptions options;
	protected DisplayImageOptions circularOptions;
	protected DisplayImageOptions roundOptions;
	protected BaseApplication baseApplication;

	/**
	 * Timer for the notice's 8-second auto-dismiss. It is replaced on each showPopWindow call.
	 */
	private Timer timer;
	private Timer mPaperflyTimer;
	
	/**
	 * Counts onResume registrations not yet undone, so onPause only unregisters receivers that
	 * were actually registered.
	 */
	private int mRegistFlag = 0;
	private Boolean mCommentShowFlag = true;
	private Boolean mPaperFlyarriedShowFlag = false;//true 纸飞机回来
	
	private RequestCommentReceiver mCommentRec = new RequestCommentReceiver();
	private RequestPaperflyReceiver mPaperfly = new RequestPaperflyReceiver();

	private FlyContainer mAnimationView;
	private PopupWindow mPaperflyPopupWindow;
	
	/**
	 * Static, so every instance shares it. It is cleared when the user taps the arrival icon, and
	 * onResume requires it before showing that icon again.
	 */
	public static boolean PAPERFLY_ARRIED = false;
	
	private GestureDetector mGestureDetector;
	private  paperflyarriedBroadcast pfb = new paperflyarriedBroadcast();
	private boolean mGesture = true;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Set before super.onCreate so that overrides such as onHttpConfig find it assigned if
		// they run during the superclass's creation.
		baseApplication = (BaseApplication) getApplication();
		super.onCreate(savedInstanceState);
		mContext = this;
		LogUtil.getLogger().d("----------addActivity---------------"+String.valueOf(this.getClass()));
		// Kept in the shared list until onDestroy removes it.
		Constants.activityList.add(this);
		
		prefs = PreferenceManager.getDefaultSharedPreferences(this);
		
		MobclickAgent.openActivityDurationTrack(true);
		MobclickAgent.onError(this);
		
		
		// All three option sets cache in memory and on disc using RGB_565. They differ only in the
		// displayer: a 300 ms fade, a circle crop, or 7-pixel rounded corners.
		options = new DisplayImageOptions.Builder().cacheInMemory()
				.bitmapConfig(Bitmap.Config.RGB_565).cacheOnDisc()
				.displayer(new FadeInBitmapDisplayer(300))
				.resetViewBeforeLoading() // 设置图片在下载前是否重置，复位
				.build();

		circularOptions = new DisplayImageOptions.Builder()
				.cacheInMemory().bitmapConfig(Bitmap.Config.RGB_565)
				.cacheOnDisc()
				.displayer(new CircularBitmapDisplayer())
				.build();


		roundOptions = new DisplayImageOptions.Builder()
				.cacheInMemory()
				.bitmapConfig(Bitmap.Config.RGB_565)
				.cacheOnDisc()
				.displayer(new RoundedBitmapDisplayer(7))
				.build();
		// Calling disableGestureDetector before this point means no detector is built. Calling it
		// later still stops dispatchTouchEvent from using the detector.
		if(mGesture){
			LogUtil.getLogger().e("---new GestureDetector-----");
			mGestureDetector =new  GestureDetector(this,new MyGestureDetector(this));
		}
	}

    /**
     * While the flag is false, RequestCommentReceiver and RequestPaperflyReceiver both ignore
     * their broadcasts.
     */
    protected void acceptCommentShowDisable() {
        mCommentShowFlag = false;
    }

    protected void acceptCommentShowAble() {
        mCommentShowFlag = true;
    }
    
    /**
     * Despite the name, this sets the flag to true. That turns on the arrival receiver in
     * onResume, the arrival icon after the flight animation, and the receiver unregistration in
     * onDestroy.
     */
    protected void acceptPaperFlyArriedShowDisable() {
    	mPaperFlyarriedShowFlag = true;
    }
	
    /**
     * Posts to the UI thread, so the Timer thread can call it from the 8-second task.
     */
    private void dismiss() {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (NoticeView.getInstance(UMActivity.this).getPopupWindow().isShowing()) {
					NoticeView.getInstance(UMActivity.this).dismiss();
				}
			}
		});
	}
	
	 
    /**
     * Clears the reference after dismissing, so the next showpaperflyPopWindow call builds a new
     * window.
     */
    private void paperflydismiss() {
    	runOnUiThread(new Runnable() {
			@Override
			public void run() {
		    	if(mPaperflyPopupWindow != null && mPaperflyPopupWindow.isShowing()) {
		    		mPaperflyPopupWindow.dismiss();
		    		mPaperflyPopupWindow = null;
		    	}
			}
		});
	}
	
    /**
     * Public, so the dismiss broadcast receiver and callers outside this class can close the
     * arrival icon. The work runs on the UI thread.
     */
    public void paperflyarrieddismiss() {
    	runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (mPaperflyArraied != null){
					 mPaperflyArraied.dismiss();
					mPaperflyArraied=null;
				}
			}
		});
	}
	/**
	 * The notice text comes from msg and userName. The type value picks which screen a tap on the
	 * popup background opens, with id passed as that screen's extra.
	 */
	private void showPopWindow(String msg, final String id, final int type, String userName) {
		// Cancelling the earlier timer stops its pending 8-second dismiss from closing this new
		// notice too early.
		if(timer != null){
			timer.cancel();
			timer.purge();
		}
		dismiss();
		Rect rect = new Rect();
		getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
		// rect.top is the top edge of the window's visible area. It is passed to NoticeView.show
		// together with the decor view.
		int height = rect.top;
		NoticeView.getInstance(this).show(getWindow().getDecorView(), height);
		View view = NoticeView.getInstance(this).getView();
		TextView userNametext = (TextView) view.findViewById(R.id.tv_user_name);
		TextView text = (TextView) view.findViewById(R.id.comment_text);
		RelativeLayout popupWindowBg = (RelativeLayout) view
				.findViewById(R.id.popup_window_bg);
		Button exit = (Button) view.findViewById(R.id.btn_cancel);
		exit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Log.v("ddd", "exitview111");
				dismiss();
			}
		});
		userNametext.setText(userName);
		text.setText(msg);

		switch (type) {
		case 9:
			OnClickListener click5 = new OnClickListener() {
				@Override
				public void onClick(View v) {
					dismiss();
					Intent intent = new Intent();
					intent.setClass(mContext, DynamicDetailsForListActivity.class);
					intent.putExtra("idPost", id);
					mContext.startActivity(intent);
					UMActivity.this.overridePendingTransition(R.anim.umeng_socialize_fade_in, R.anim.umeng_socialize_fade_out);
				}
			};
			popupWindowBg.setOnClickListener(click5);
			break;
		case 6://活动
			OnClickListener click3 = new OnClickListener() {
				@Override
				public void onClick(View v) {
					dismiss();
					Intent intent = new Intent();
					intent.setClass(mContext,
							MovementDetailActivity.class);
					intent.putExtra("idActivity", id);
					mContext.startActivity(intent);
					UMActivity.this.overridePendingTransition(R.anim.umeng_socialize_fade_in, R.anim.umeng_socialize_fade_out);
				}
			};
			popupWindowBg.setOnClickListener(click3);
			break;
		case 7://专题
			OnClickListener click4 = new OnClickListener() {
				@Override
				public void onClick(View v) {
					dismiss();
					Intent intent = new Intent();
					intent.setClass(mContext,
							SelectedTopicActivity.class);
					intent.putExtra("idSubject", id);
					mContext.startActivity(intent);
					UMActivity.this.overridePendingTransition(R.anim.umeng_socialize_fade_in, R.anim.umeng_socialize_fade_out);
				}
			};

			popupWindowBg.setOnClickListener(click4);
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
					UMActivity.this.overridePendingTransition(R.anim.umeng_socialize_fade_in, R.anim.umeng_socialize_fade_out);
				}
			};

			popupWindowBg.setOnClickListener(click6);
			break;
		case 14:
			OnClickListener click7 =new OnClickListener() {	
				@Override
				public void onClick(View v) {
					dismiss();
					DynamicUtil.startActivity(mContext, id);
				}
			};
			popupWindowBg.setOnClickListener(click7);
			break;
		// Unlike type 5, this case also broadcasts COMMENT_ACTION with a count extra of -1 after
		// opening the details screen.
		case 1:
			OnClickListener click1 =new OnClickListener() {	
				@Override
				public void onClick(View v) {
					dismiss();
					Intent intent = new Intent();
					intent.setClass(mContext, DynamicDetailsForListActivity.class);
					intent.putExtra("idName", "idPost");
					intent.putExtra("idPost", id);
					intent.putExtra("isCricle", false);
					mContext.startActivity(intent);
					UMActivity.this.overridePendingTransition(R.anim.umeng_socialize_fade_in, R.anim.umeng_socialize_fade_out);
					Intent intentcomment = new Intent("smcporgandroid.intent.action.COMMENT_ACTION");
					intentcomment.putExtra("smcporgandroid.intent.action.COMMENT_COUNT_ACTION", -1);
					sendBroadcast(intentcomment);
				}
			};
			popupWindowBg.setOnClickListener(click1);
			break;
		case 5:
			OnClickListener click2 =new OnClickListener() {	
				@Override
				public void onClick(View v) {
					dismiss();
					Intent intent = new Intent();
					intent.setClass(mContext, DynamicDetailsForListActivity.class);
					intent.putExtra("idName", "idPost");
					intent.putExtra("idPost", id);
					intent.putExtra("isCricle", false);
					mContext.startActivity(intent);
					UMActivity.this.overridePendingTransition(R.anim.umeng_socialize_fade_in, R.anim.umeng_socialize_fade_out);
				}
					};
			popupWindowBg.setOnClickListener(click2);
			break;
		// Unlisted types still show the notice, but tapping the background does nothing. Only the
		// cancel button and the timer close it.
		default:
			break;
		}
		
		// Example: a notice shown at time t closes at t+8 s unless another notice arrives first,
		// which restarts the 8 seconds.
		timer = new Timer();
		timer.schedule(new TimerTask() {	
			@Override
			public void run() {
				dismiss();
			}
		}, 8000);
	}

    
    /**
     * Builds the flying-plane popup, runs the animation, and 3 seconds later hides it. If the
     * arrival flag is set, it then shows the arrival icon. Any exception, such as a non-numeric
     * stored screen width, is caught, so no plane appears.
     */
    @SuppressWarnings("deprecation")
	private void showpaperflyPopWindow() {
    	paperflydismiss();
		try {
			View popunwindwow = ((LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.paperfly_popunwindwow, null);
		
			// Left padding is 20% of the stored screen width. Example: "1080" gives 216.0, so the
			// padding is 216 px. The same value passed through dip2px is used as the popup's x
			// offset.
			float flyLocation = (float)(Integer.parseInt(PreferencesUtil.getScreenWidth(prefs)) * 0.2);
			
			popunwindwow.setPadding((int)flyLocation, 0, 0, 0);
			
			mPaperflyPopupWindow = new PopupWindow(popunwindwow, LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
			mPaperflyPopupWindow.setAnimationStyle(R.style.popwindowAnimStyle);
			
			mAnimationView = (FlyContainer) popunwindwow.findViewById(R.id.fly_container);
				
			mPaperflyPopupWindow.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM | Gravity.RIGHT, ScreenUtil.dip2px(this, flyLocation), ScreenUtil.dip2px(this, 40));
			mPaperflyPopupWindow.update();
			
			PaperPlane.getInstance(this).fly(mAnimationView);
			
			// This task runs on the Timer thread. Both methods it calls post their UI work to the
			// main thread.
			mPaperflyTimer = new Timer();
			mPaperflyTimer.schedule(new TimerTask() {	
				@Override
				public void run() {
					paperflydismiss();
					if (mPaperFlyarriedShowFlag) {
						showpaperflyArraied();
					}
				}
			}, 3000);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
    private PopupWindow mPaperflyArraied;
    ImageView paperfly;
	/**
	 * Builds the arrival icon only when no arrival window is already showing, which avoids
	 * stacking duplicates when onResume and the flight timer both trigger it.
	 */
	private void showpaperflyArraied(){
    	runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if ((mPaperflyArraied != null && mPaperflyArraied.isShowing()) == false) {
					View popunwindwow = ((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE))
							.inflate(R.layout.paperfly_popunwindwow_arraied, null);
					paperfly = (ImageView) popunwindwow.findViewById(R.id.paperflyarraied);
					prefs = PreferenceManager.getDefaultSharedPreferences(UMActivity.this);
					// Here the padding is 40% of the screen width. Example: "1080" gives 432 px.
					float flyLocation = (float)(Integer.parseInt(PreferencesUtil.getScreenWidth(prefs))*0.4);
					paperfly.setPadding((int)flyLocation, 0, 0, 0);
					mPaperflyArraied = new PopupWindow(popunwindwow, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
					mPaperflyArraied.setAnimationStyle(R.style.paper_showAnimation);
					mPaperflyArraied.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM | Gravity.RIGHT, 
							ScreenUtil.dip2px(UMActivity.this, flyLocation), ScreenUtil.dip2px(UMActivity.this, 40));

					paperfly.setOnClickListener(new OnClickListener() {
						
						@Override
						public void onClick(View v) {
							// Clears the shared flag, so no other screen re-shows the icon on
							// resume. The extras passed to the opened screen come from
							// baseApplication.
							PAPERFLY_ARRIED = false;
							Intent intent = new Intent();
							intent.setClass(mContext, ArrivePaperPlaneActivity.class);
							intent.putExtra("pfe",baseApplication.getPaperFlyEntity());
							intent.putExtra("isOptionDB",true);
							mContext.startActivity(intent);
							paperflyarrieddismiss();
	
							// Broadcasts a zero unread count once the plane has been opened.
							Intent mintent = new Intent("smcporgandroid.intent.action.ACTION_FRIEND_MAIN_NO_READ");
							mintent.putExtra("key_result", "0");
							mintent.putExtra("isMyself", false);
							mintent.putExtra("noRead", 0);
							sendBroadcast(mintent);
						}
					});

					mPaperflyArraied.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM, ScreenUtil.dip2px(UMActivity.this, 25),
							ScreenUtil.dip2px(UMActivity.this, 35));
					mPaperflyArraied.update();
				}
			}
		});

    }
    
    
	private boolean instanceStateSaved;

	@Override
	public void onSaveInstanceState(Bundle outState) {
		this.instanceStateSaved = true;
	}

	public void setInstanceStateSaved(boolean instanceStateSaved) {
		this.instanceStateSaved = instanceStateSaved;
	}
    
	@Override
	protected void onDestroy() {
		// The arrival receiver is only registered when this flag is set. The try block absorbs the
		// exception unregisterReceiver throws if it was never registered.
		if (mPaperFlyarriedShowFlag) {
			try {
				unregisterReceiver(pfb);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		if (mPaperflyTimer != null)
			mPaperflyTimer.cancel();
		// All three popups are closed before destruction, so none stays attached to a window that
		// is going away.
		dismiss();
		paperflydismiss();
		paperflyarrieddismiss();
		ManyUtils.removeActivityByContext(this);
		super.onDestroy();
		if(Constants.activityList != null)
			Constants.activityList.remove(this);
		// Drops pending and queued requests, so nothing from this screen is replayed later.
		if(requests != null)
			requests.clear();
		if(mUrlQueue != null){
			mUrlQueue.clear();
		}
	}
	
	
	@Override
	protected void onStart() {
		super.onStart();
		baseApplication.onResume(this);
		LogUtil.getLogger().d("---onHttpRequestSuccess------ mUrlQueue :"+mUrlQueue.size());
		// Replays requests queued by a login response. Each URL is removed first, then its saved
		// params are taken out of requests and posted again. Empty URLs are simply dropped.
		while(!mUrlQueue.isEmpty()){
			LogUtil.getLogger().d("------------------------------------------------");
			String url = mUrlQueue.removeFirst();
			if(!TextUtils.isEmpty(url)){
				AjaxParams params = requests.remove(url);
				post(url, params);
			}
			
		}
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		baseApplication.onPause(this);
	}
	
	@Override
	protected void onPause() {
		dismiss();
		paperflydismiss();
		
		// The counter keeps register and unregister paired. If onPause runs with no matching
		// onResume, unregisterReceiver is not called, so it cannot throw.
		if (mRegistFlag != 0){
			mRegistFlag--;
			unregisterReceiver(mCommentRec);
			unregisterReceiver(mPaperfly);
		}
		
		super.onPause();
		MobclickAgent.onPause(mContext);
		
	}
	
	@Override
	protected void onResume() {
		// These receivers run only between onResume and onPause, so notices and planes appear only
		// on the foreground screen.
		registerReceiver(mCommentRec, new IntentFilter("smcporgandroid.intent.action.REQUEST_COMMENT_RESULT_ACTION"));
		registerReceiver(mPaperfly, new IntentFilter("smcporgandroid.intent.action.REQUEST_PAPERFLY_RESULT_ACTION"));
		if (mPaperFlyarriedShowFlag) {
			registerReceiver(pfb, new IntentFilter(
					"smcporgandroid.intent.action.ACTION_DISMISS_ARRIVE_FLY"));
		}
		mRegistFlag ++;
		
		MobclickAgent.onResume(mContext);
		
		// The arrival icon is shown one second after resume, and only when all three conditions
		// hold: the flag is enabled, the shared arrival flag is set, and the count is nonzero. In
		// every other case any leftover icon is closed.
		if (mPaperFlyarriedShowFlag && PAPERFLY_ARRIED && baseApplication.getNewPaperFlyCount() !=0 ){
			Timer timer = new Timer();
			timer.schedule(new TimerTask() {	
				@Override
				public void run() {
					showpaperflyArraied();
				}
			}, 1000);
		}
		else {
			paperflyarrieddismiss();
		}
		super.onResume();
	}
	
	/*
	 * http
	 */
	@Override
	protected FinalHttp.HttpConfig onHttpConfig() {
		// Lazily fills baseApplication in case this runs before onCreate has assigned it.
		if(baseApplication ==null)
			baseApplication = (BaseApplication) getApplication();
		return baseApplication.getHttpConfig();
	}

	@Override
	protected void onHttpRequestStart(Object object, String url) {
	}

	@Override
	protected void onHttpRequestLoading(Object object, String url, long count,
			long current) {
	}

	@Override
	protected void onHttpRequestSuccess(Object object, String url, String state,
			String values, String data, String msg) {
		LogUtil.getLogger().d("---onHttpRequestSuccess------ state :"+state+" msg:"+msg+" url:"+url);
		// Called on the activity's thread by this class's get and post when there is no network.
		if(requests == null){
			LogUtil.getLogger().e("---no requests-----");
			return;
		}
		// State "1" only forgets the stored request and returns, so no toast is shown.
		if("1".equals(state)){
			requests.remove(url);
			return;
		}else if("-1".equals(state)){ //需要登录
			// Only the first queued URL opens the login screen. Later "-1" responses just add to
			// the queue, so one login covers them all.
			if(mUrlQueue.size() == 0){
				ManyUtils.toLoginActivity(this, getClass(), true, true);
			}
			mUrlQueue.add(url);
			CustomToast.ShowToast(this, msg, Gravity.BOTTOM, 0, 50);
		
		
		}else if("-2".equals(state)){ //重新登录
			// Unlike "-1", every "-2" response opens the login screen, with the last argument
			// false.
			mUrlQueue.add(url);
			CustomToast.ShowToast(this, msg, Gravity.BOTTOM, 0, 50);
			ManyUtils.toLoginActivity(this, getClass(), true, false);
		}else{  
			requests.remove(url);
		}
		
		// While requests wait for login, messages are suppressed. A Boolean object also suppresses
		// the toast.
		if(mUrlQueue.size() == 0){//判断是否登录后的请求
			if(object == null || !(object instanceof Boolean))//用户重新登录后的成功回调（不用弹出提示）
				CustomToast.ShowToast(this, msg, Gravity.BOTTOM, 0, 50);
		}
	}
	
	
	/**
	 * request请求队列 
	 */
	protected HashMap<String, AjaxParams> requests = new HashMap<String, AjaxParams>();

	/**
	 * URLs waiting to be re-sent after login, in arrival order. Duplicates are allowed, but
	 * requests keeps only one params entry per URL.
	 */
	protected LinkedList<String> mUrlQueue = new LinkedList<String>();

	/**
	 * A request is stored only if it is actually sent. Without a network it is answered locally
	 * with state "0" instead. A later request to the same URL replaces the stored params.
	 */
	@Override
	public void post(String url, AjaxParams params, AjaxCallBack<String> callBack) {
		LogUtil.getLogger().d("-----post------ ");
		if(ManyUtils.checkNetwork(mContext)){
			super.post(url, params, callBack);
			requests.put(url, params);
		}else{
			onHttpRequestSuccess(null, url, "0", "0", "", getString(R.string.network_text));
		}
	}

	/**
	 * Unlike post and get, the Obj variants skip the network check and always store the request.
	 */
	@Override
	public void postObj(Object object, String url, AjaxParams params,
			AjaxCallBack<String> callBack) {
		super.postObj(object, url, params, callBack);
		requests.put(url, params);
	}
	
	@Override
	public void get(String url, AjaxParams params, AjaxCallBack<String> callBack) {
		LogUtil.getLogger().d("-----get------ ");
		if(ManyUtils.checkNetwork(mContext)){
			super.get(url, params, callBack);
			requests.put(url, params);
		}else{
			onHttpRequestSuccess(null, url, "0", "0", "", getString(R.string.network_text));
		}
	}

	@Override
	public void getObj(Object object, String url, AjaxParams params,
			AjaxCallBack<String> callBack) {
		super.getObj(object, url, params, callBack);
		requests.put(url, params);
	}
	/**
	 * Stores the params and queues the URL, so the next onStart posts it again.
	 */
	public void saveRequest(String url, AjaxParams params) {
		requests.put(url, params);
		
		mUrlQueue.add(url);
	}
	/**
	 * Broadcasts without a positive "type" extra are ignored, because the default is 0.
	 */
	class RequestCommentReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
			LogUtil.getLogger().i("RequestCommentReceiver mCommentShowFlag = "+mCommentShowFlag);
            if (mCommentShowFlag) {
                String msg = intent.getStringExtra("msg");
                String nameUser = intent.getStringExtra("nameUser");
                String id = intent.getStringExtra("id");
                int type = intent.getIntExtra("type", 0);
                if (type > 0) {
                    showPopWindow(msg, id, type, nameUser);
                }
            }
        }
    }
    
	/**
	 * Lets other screens close this activity's arrival icon by broadcast.
	 */
	class paperflyarriedBroadcast extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			paperflyarrieddismiss();
		}
	}

    /**
     * Gated by mCommentShowFlag, the same flag the comment notice uses.
     */
    class RequestPaperflyReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (mCommentShowFlag) {
                showpaperflyPopWindow();
            }
        }
    }
    

	/**
	 * Default right-fling action: goes back and consumes the gesture.
	 */
	protected boolean detectRight() {
		LogUtil.getLogger().d("---detectRight-----");
		onBackPressed();
		return true;
	}
	
	/**
	 * Returns false, so a left fling is not consumed and touch dispatch continues normally.
	 */
	protected boolean detectLeft() {
		LogUtil.getLogger().d("---detectLeft-----");
		return false;
	}
	protected void disableGestureDetector(){
		mGesture = false;
	}
	
	private long  mDownTime;
	
	/**
	 * Accepts only one fling per touch-down, within 350 ms of that down event.
	 */
	class MyGestureDetector extends SimpleOnGestureListener {
		private UMActivity activity;
		private float miniFling;// 短暂触摸达到
		private float density;
		private boolean isDown;
		
		public MyGestureDetector(UMActivity activity) {
			this.activity = activity;
			final ViewConfiguration vc = ViewConfiguration.get(activity);
			// Example: at density 2.0 the minimum horizontal travel is 100 px. miniFling is three
			// times the system's minimum fling velocity.
			density = 50 * activity.getResources().getDisplayMetrics().density;
			miniFling = vc.getScaledMinimumFlingVelocity() * 3;

		}

		@Override
		public boolean onDown(MotionEvent e) {
			isDown = true;
			// Stored in the outer activity field, which onFling reads to measure how long the
			// gesture took.
			mDownTime = System.currentTimeMillis();
			return super.onDown(e);
		}

		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
				float velocityY) {
			LogUtil.getLogger().d("---onFling-----velocityX:"+velocityX+" velocityY:"+velocityY);
			if(isDown){
				// Cleared here, so a second fling from the same touch is ignored until the next
				// onDown.
				isDown = false;
				long time = System.currentTimeMillis()-mDownTime;
				LogUtil.getLogger().d("--------time---------:"+time);
				if(time > 350)return false;
				// Rejected if the travel is no more than the threshold, the vertical speed exceeds
				// 30% of the horizontal speed, or the horizontal speed is no more than miniFling.
				// Example: with dx 150, vx 1200, vy 300 and a threshold of 100, all checks pass,
				// and since vx > 0 detectRight runs.
				if ((Math.abs(e2.getX() - e1.getX()) <= density)
						|| (Math.abs(velocityY) > 0.3F * Math.abs(velocityX))
						|| miniFling >= Math.abs(velocityX)) {
					return false;
				}
				// 从左向右滑
				if (velocityX > 0) {
					return activity.detectRight();
				}
			
				else {
					// 从右向左滑
					return activity.detectLeft();
				}
			}
			return false;
		}

		@Override
		public boolean onScroll(MotionEvent e1, MotionEvent e2,
				float distanceX, float distanceY) {
			LogUtil.getLogger().e("---onScroll-----");
			return super.onScroll(e1, e2, distanceX, distanceY);
		}


	}
	
	/**
	 * If the detector consumes the event, views never receive it. Otherwise normal dispatch goes
	 * on.
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev){
		if(mGesture && detectView(ev) ){
			if(detect(ev)){
				return true;
			}
		}
		return super.dispatchTouchEvent(ev);
	}
	/**
	 * Hook that lets subclasses leave some touches out of gesture detection. By default every
	 * touch is checked.
	 */
	protected boolean detectView(MotionEvent event) {
		return true;
	}
	/**
	 * Feeds the event to mGestureDetector. The result is true only when a fling handler returned
	 * true.
	 */
	protected boolean detect(MotionEvent event) {
		return	mGestureDetector.onTouchEvent(event);
	}
	
}
