/*
 * Base activity that the app's screens extend to get shared image-loading options,
 * swipe-to-go-back, login-aware HTTP handling and a paper-plane arrival popup. Every instance
 * joins Constants.activityList in onCreate and leaves it in onDestroy. Each get or post records
 * its url and params in requests. When onHttpRequestSuccess sees result -1 or -2, it queues the
 * url and may open the login screen, and the next onStart resends each queued url. Touches pass
 * through a GestureDetector first, and a quick horizontal fling to the right calls onBackPressed.
 * The arrival popup is built and removed on the UI thread, since onResume schedules it from a
 * Timer thread.
 */
package com.belnevia.smcp.common.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.CircularBitmapDisplayer;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.umeng.analytics.MobclickAgent;
import com.belnevia.smcp.R;
import com.belnevia.smcp.activity.friends.paperplane.ArrivePaperPlaneActivity;
import com.belnevia.smcp.common.widget.CustomToast;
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

import net.tsz.afinal.FinalCocosActivity;
import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

public class CocoaUMActivity extends FinalCocosActivity {
    /**
     * Time of the last down event seen by MyGestureDetector; onFling compares it with the current
     * time to reject slow swipes.
     */
    private long mDownTime;
    protected ImageLoader imageLoader = ImageLoader.getInstance();
    protected DisplayImageOptions options, circularOptions, roundOptions;
    /**
     * Each dismiss helper nulls its field after dismissing, so a later show builds a fresh window.
     */
    private PopupWindow mPopupWindow, mPaperflyPopupWindow, mPaperflyArraied;
    /**
     * Goes up on each onResume and down on each onPause, but never below zero.
     */
    private int mRegistFlag = 0;
    /**
     * mPaperFlyarriedShowFlag gates registering pfb in onResume, unregistering it in onDestroy,
     * and whether onResume schedules the arrival popup.
     */
    private Boolean mCommentShowFlag = true, mPaperFlyarriedShowFlag = false;
    private Context mContext;
    private SharedPreferences prefs;
    ImageView paperfly;
    /**
     * Static, so every activity shares it: onResume of any subclass reads it, and clicking the
     * plane clears it for all of them.
     */
    public static boolean PAPERFLY_ARRIED = false;
    /**
     * One receiver per activity, so the same object that onResume registers can be unregistered in
     * onDestroy.
     */
    private paperflyarriedBroadcast pfb = new paperflyarriedBroadcast();
    protected BaseApplication baseApplication;

    /**
     * Maps each requested url to the params it was sent with, so a request rejected for login can
     * be resent; a second request to the same url replaces the stored params.
     */
    protected HashMap<String, AjaxParams> requests = new HashMap<String, AjaxParams>();
    /**
     * Urls waiting to be resent after login, in the order the rejections came in; onStart drains
     * it.
     */
    protected LinkedList<String> mUrlQueue = new LinkedList<String>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // baseApplication is set before super.onCreate, because the superclass may ask for the HTTP
        // config during creation. onHttpConfig also refetches it if it is still null.
        baseApplication = (BaseApplication) getApplication();
        super.onCreate(savedInstanceState);
        mContext = this;
        LogUtil.getLogger().d("----------addActivity---------------"+getClass());
        // The activity stays in this shared list until onDestroy removes it, after
        // super.onDestroy.
        Constants.activityList.add(this);
        prefs = PreferenceManager.getDefaultSharedPreferences(this);
        MobclickAgent.openActivityDurationTrack(true);
        MobclickAgent.onError(this);
        // Plain images fade in over 300 ms into a reset view, while circularOptions and
        // roundOptions crop to a circle or to corners of radius 7; all three cache in memory and
        // on disc as RGB_565 bitmaps.
        options = new DisplayImageOptions.Builder().cacheInMemory().bitmapConfig(Bitmap.Config.RGB_565).cacheOnDisc().displayer(new FadeInBitmapDisplayer(300)).resetViewBeforeLoading().build();

        circularOptions = new DisplayImageOptions.Builder().cacheInMemory().bitmapConfig(Bitmap.Config.RGB_565).cacheOnDisc().displayer(new CircularBitmapDisplayer()).build();

        roundOptions = new DisplayImageOptions.Builder().cacheInMemory().bitmapConfig(Bitmap.Config.RGB_565).cacheOnDisc().displayer(new RoundedBitmapDisplayer(7)).build();
        // mGesture is a field initialised to true before onCreate runs, so the detector is made
        // here; if it were false, dispatchTouchEvent stops before detect and the null detector is
        // never used.
        if (mGesture) {
            LogUtil.getLogger().e("---new GestureDetector-----");
            mGestureDetector = new GestureDetector(this, new MyGestureDetector(this));
        }
    }

    private void dismiss() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Posted with runOnUiThread because views must be changed on the UI thread; the
                // null and isShowing checks make a repeated call do nothing.
                if (null != mPopupWindow && mPopupWindow.isShowing()) {
                    mPopupWindow.dismiss();
                    mPopupWindow = null;
                }
            }
        });
    }

    private void paperflydismiss() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (null != mPaperflyPopupWindow && mPaperflyPopupWindow.isShowing()) {
                    mPaperflyPopupWindow.dismiss();
                    mPaperflyPopupWindow = null;
                }
            }
        });
    }

    /**
     * 取消纸飞机墙动画
     */
    public void paperflyarrieddismiss() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Unlike the other two dismiss helpers, this one skips the isShowing check, so it
                // also clears a popup that exists but is not on screen.
                if (null != mPaperflyArraied) {
                    mPaperflyArraied.dismiss();
                    mPaperflyArraied = null;
                }
            }
        });
    }

    /**
     * 展示纸飞机墙动画
     */
    private void showpaperflyArraied() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Guard so that repeated schedules from onResume do not stack a second popup while
                // one is showing.
                if (null == mPaperflyArraied || !mPaperflyArraied.isShowing()) {
                    LayoutInflater mLayoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                    View popunwindwow = mLayoutInflater.inflate(R.layout.all_paperflyarried_layout, null);
                    paperfly = (ImageView) popunwindwow.findViewById(R.id.paperfly);
                    prefs = PreferenceManager.getDefaultSharedPreferences(CocoaUMActivity.this);
                    // The plane is pushed right by 40% of the stored screen width; a width of 1080
                    // gives 432 px of padding, and the same value passed through ScreenUtil.dip2px
                    // sets the x offset. parseInt throws if the stored width is not a number.
                    float flyLocation = (float) (Integer.parseInt(PreferencesUtil.getScreenWidth(prefs))*0.4);
                    paperfly.setPadding(((int) flyLocation), 0, 0, 0);

                    mPaperflyArraied = new PopupWindow(popunwindwow, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    mPaperflyArraied.setAnimationStyle(R.style.paperflyarriedfromleft);
                    mPaperflyArraied.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM | Gravity.RIGHT, ScreenUtil.dip2px(CocoaUMActivity.this, flyLocation), ScreenUtil.dip2px(CocoaUMActivity.this, 40));

                    paperfly.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            // Clearing the static flag first means later onResume calls in any
                            // activity skip the popup.
                            PAPERFLY_ARRIED = false;
                            Intent intent = new Intent();
                            intent.setClass(mContext, ArrivePaperPlaneActivity.class);
                            intent.putExtra("pfe", baseApplication.getPaperFlyEntity());
                            intent.putExtra("isOptionDB", true);
                            mContext.startActivity(intent);
                            paperflyarrieddismiss();
                            // 发送消息，刷新小红点
                            Intent mintent = new Intent("smcporgandroid.intent.action.ACTION_FRIEND_MAIN_NO_READ");
                            mintent.putExtra("key_result", "0");
                            mintent.putExtra("isMyself", false);
                            mintent.putExtra("noRead", 0);
                            sendBroadcast(mintent);
                        }
                    });

                    mPaperflyArraied.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM, ScreenUtil.dip2px(CocoaUMActivity.this, 25), ScreenUtil.dip2px(CocoaUMActivity.this, 35));
                    mPaperflyArraied.update();
                }
            }
        });
    }

    private boolean instanceStateSaved;

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        instanceStateSaved = true;
    }

    @Override
    protected void onDestroy() {
        // The call is wrapped in try because unregisterReceiver throws when the receiver is not
        // registered; the error is only printed, so destruction goes on.
        if (mPaperFlyarriedShowFlag) {
            try {
                unregisterReceiver(pfb);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // Popups are dismissed before super.onDestroy so none is left showing over a destroyed
        // window.
        dismiss();
        paperflydismiss();
        paperflyarrieddismiss();
        ManyUtils.removeActivityByContext(this);
        super.onDestroy();
        if (Constants.activityList != null) {
            Constants.activityList.remove(this);
        }
        // Clearing both collections drops pending resends, so a destroyed activity never replays
        // its requests.
        if (requests != null) {
            requests.clear();
        }
        if (mUrlQueue != null) {
            mUrlQueue.clear();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        baseApplication.onResume(this);
        LogUtil.getLogger().d("---onHttpRequestSuccess------ mUrlQueue :" + mUrlQueue.size());
        // Each queued url is replayed with its saved params, which post saves again. The queue is
        // emptied before the loop ends, so no url is sent twice from one onStart.
        while (!mUrlQueue.isEmpty()) {
            LogUtil.getLogger().d("------------------------------------------------");
            String url = mUrlQueue.removeFirst();
            // An empty url is dropped without a request; otherwise its params are taken out of
            // requests so that each url goes out with the params it last used.
            if (!TextUtils.isEmpty(url)) {
                // 匹配url 好重新请求接口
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
        // The guard keeps the counter from going below zero when onPause runs without a matching
        // onResume.
        if (0 != mRegistFlag) {
            --mRegistFlag;
        }
        super.onPause();
    }

    @Override
    protected void onResume() {
        if (mPaperFlyarriedShowFlag) {
            registerReceiver(pfb, new IntentFilter("smcporgandroid.intent.action.ACTION_DISMISS_ARRIVE_FLY"));
        }
        ++mRegistFlag;
        MobclickAgent.onResume(mContext);
        // The popup shows only when the flag is set, a plane is marked as arrived and the
        // application reports a non-zero new count; otherwise any leftover popup is hidden. The
        // Timer fires after 1000 ms on a background thread, which is why showpaperflyArraied posts
        // its work with runOnUiThread.
        if (mPaperFlyarriedShowFlag && PAPERFLY_ARRIED && baseApplication.getNewPaperFlyCount() != 0) {
            Timer timer = new Timer();
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    showpaperflyArraied();
                }
            }, 1000);
        } else {
            paperflyarrieddismiss();
        }
        super.onResume();
    }

    @Override
    protected FinalHttp.HttpConfig onHttpConfig() {
        if (baseApplication == null) {
            baseApplication = (BaseApplication) getApplication();
        }
        return baseApplication.getHttpConfig();
    }

    @Override
    protected void onHttpRequestStart(Object t, String type) {

    }

    @Override
    protected void onHttpRequestLoading(Object t, String type, long count, long curent) {

    }

    @Override
    protected void onHttpRequestSuccess(Object t, String type, String result, String error, String data, String msg) {
        LogUtil.getLogger().d("---onHttpRequestSuccess------ result :" + result + " msg:" + msg + " type:" + type);
        if (requests == null) {
            LogUtil.getLogger().e("---no requests-----");
            return;
        }
        // Result 1 drops the saved params and returns without a toast. Result -1 queues the url
        // but opens login only for the first queued url, so several rejected calls lead to one
        // login screen. Result -2 queues the url and always opens login, with false as the last
        // argument. Any other code drops the params. For example, an offline post arrives here
        // with result 0 and is removed, and its no_network message is shown below.
        if ("1".equals(result)) {
            requests.remove(type);
            return;
        } else if ("-1".equals(result)) {
            if (0 == mUrlQueue.size()) {
                ManyUtils.toLoginActivity(this, getClass(), true, true);
            }
            mUrlQueue.add(type);
            CustomToast.ShowToast(this, msg, Gravity.BOTTOM, 0, 50);
        } else if ("-2".equals(result)) {
            mUrlQueue.add(type);
            CustomToast.ShowToast(this, msg, Gravity.BOTTOM, 0, 50);
            ManyUtils.toLoginActivity(this, getClass(), true, false);
        } else {
            requests.remove(type);
        }

        // The general toast shows only when nothing is queued, since -1 and -2 have already shown
        // msg; a Boolean t suppresses it.
        if (0 == mUrlQueue.size() && (null == t || !(t instanceof Boolean))) {
            CustomToast.ShowToast(this, msg, Gravity.BOTTOM, 0, 50);
        }
    }

    @Override
    public void post(String url, AjaxParams params, AjaxCallBack<String> callBack) {
        LogUtil.getLogger().d("-----post------ ");
        // Params are recorded only after super.post starts the request. When offline, nothing is
        // sent or stored, and the failure goes straight to onHttpRequestSuccess with result 0, the
        // url as type and a null t, so the no-network message shows.
        if (ManyUtils.checkNetwork(mContext)) {
            super.post(url, params, callBack);
            requests.put(url, params);
        } else {
            onHttpRequestSuccess(null, url, "0", "0", "", getString(R.string.no_network));
        }
    }

    @Override
    public void get(String url, AjaxParams params, AjaxCallBack<String> callBack) {
        LogUtil.getLogger().d("-----get------ ");
        // As in post, url and params are recorded only when a request actually goes out.
        if (ManyUtils.checkNetwork(mContext)) {
            super.get(url, params, callBack);
            requests.put(url, params);
        } else {
            onHttpRequestSuccess(null, url, "0", "0", "", getString(R.string.no_network));
        }
    }

    protected boolean detectRight() {
        LogUtil.getLogger().d("---detectRight-----");
        // A right fling goes back and returns true, so the gesture is consumed. detectLeft returns
        // false, so a left fling falls through to normal dispatch; subclasses can override either
        // hook.
        onBackPressed();
        return true;
    }

    protected boolean detectLeft() {
        LogUtil.getLogger().d("---detectLeft-----");
        return false;
    }

    private boolean mGesture = true;


    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // The event is consumed only when gestures are on, detectView accepts it and the detector
        // reports it handled; otherwise it reaches the views as usual, and since onDown and
        // onScroll return the default false, taps and scrolls still get through.
        return (mGesture && detectView(ev) && detect(ev)) ? true : super.dispatchTouchEvent(ev);
    }

    private GestureDetector mGestureDetector;

    protected boolean detect(MotionEvent ev) {
        return mGestureDetector.onTouchEvent(ev);
    }

    /**
     * Hook for subclasses to keep some touches out of swipe detection; returning true sends every
     * touch to the detector.
     */
    protected boolean detectView(MotionEvent ev) {
        return true;
    }

    class MyGestureDetector extends GestureDetector.SimpleOnGestureListener {
        private boolean isDown;
        private CocoaUMActivity activity;
        private float density;
        private float miniFling;

        public MyGestureDetector(CocoaUMActivity activity) {
            this.activity = activity;
            ViewConfiguration configuration = ViewConfiguration.get(activity);
            // density holds 50 dp in pixels, e.g. 150 px at a display density of 3.0, and
            // miniFling is three times the platform minimum fling velocity.
            this.density = activity.getResources().getDisplayMetrics().density * 50f;
            this.miniFling = configuration.getScaledMinimumFlingVelocity() * 3;
        }

        @Override
        public boolean onDown(MotionEvent e) {
            isDown = true;
            mDownTime = System.currentTimeMillis();
            return super.onDown(e);
        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            LogUtil.getLogger().d("---onFling-----velocityX:" + velocityX + " velocityY:" + velocityY);
            boolean result = false;
            if (isDown) {// 去掉onTouchEvent的影响
                isDown = false;
                long time = System.currentTimeMillis() - mDownTime;
                LogUtil.getLogger().d("--------time---------:" + time);
                // The fling must come within 350 ms of the down, travel more than density
                // horizontally, keep |velocityY| at most 0.3 of |velocityX| and exceed miniFling.
                // With velocityX 2000, a velocityY of 500 passes the angle test (500 <= 600),
                // while 700 fails it.
                if (time <= 350 && !(Math.abs(e2.getX() - e1.getX()) <= density) && !(Math.abs(velocityY) > 0.3f * Math.abs(velocityX)) && !(miniFling >= Math.abs(velocityX))) {
                    if (velocityX > 0) {
                        result = activity.detectRight();
                    } else {
                        result = activity.detectLeft();
                    }
                }
            }
            return result ? result : false;
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            LogUtil.getLogger().e("---onScroll-----");
            return super.onScroll(e1, e2, distanceX, distanceY);
        }
    }

    /**
     * 纸飞机墙动画的广播
     */
    class paperflyarriedBroadcast extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Triggered by the ACTION_DISMISS_ARRIVE_FLY broadcast, for which onResume registers
            // this receiver.
            paperflyarrieddismiss();
        }

    }
}
