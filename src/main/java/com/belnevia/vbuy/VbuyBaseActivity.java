/*
 * Base activity that shows a cart count on a button held by BaseApplication and floated through
 * its window manager. Registration is opt-in: when a subclass calls setRegisterRectiver before
 * onCreate runs, onCreate registers a receiver for the update-cart action and fetches the count,
 * and each later broadcast fetches it again. The server result lands in cartCount. Half a second
 * later the handler writes it to the button and passes it to the updateCartCount hook. The button
 * is attached in onResume only when the flag is set, and detached in onPause whenever it has a
 * parent.
 */
package com.belnevia.vbuy;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.widget.Button;

import com.belnevia.smcp.common.activity.UMActivity;
import com.belnevia.smcp.util.BaseApplication;
import com.belnevia.smcp.util.LogUtil;
import com.belnevia.vbuy.utils.VbuyContants;

import java.util.HashMap;
import java.util.Map;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;

public class VbuyBaseActivity extends UMActivity {

    /**
     * Shared between the network callback, which writes it, and the handler, which reads it. It is
     * reset to 0 when parsing fails.
     */
    int cartCount = 0;
    boolean isRegisterRectiver = false;
    protected BaseApplication baseApplication;
    private UpdateCartReceiver updateCartReceiver = new UpdateCartReceiver();


    /**
     * Call this before this class's onCreate runs, for example in a subclass's onCreate before
     * calling super. onCreate reads the flag only once.
     */
    public void setRegisterRectiver(){
        isRegisterRectiver =true;
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        baseApplication = (BaseApplication) getApplication();
        if(isRegisterRectiver){
            registerReceiver(updateCartReceiver, new IntentFilter(
                    VbuyContants.getInstance().ACTION_INTENT_UPDATE_CART_COUNT));
            getCartCount();
        }

    }

    @Override
    protected FinalHttp.HttpConfig onHttpConfig() {
        // onHttpConfig may be called before onCreate has set baseApplication, so it is fetched here too.
        if (baseApplication == null)
            baseApplication = (BaseApplication) getApplication();
        return baseApplication.getVbuyHttpConfig();
    }

    public void getCartCount() {
        Map<String, Object> params = new HashMap<String, Object>();
        String url = "oCartService?_m=total";
        postService(url, params, new AjaxCallBack<Object>() {
            @Override
            public void onSuccess(Object t, String url, String state,
                                  String status, String totalCount, String info) {
                super.onSuccess(t, url, state, status, totalCount, info);
                try {
                    // Only state "0" changes the count. A totalCount that fails to parse, such as
                    // "abc", sets it to 0 instead.
                    if (state.equals("0")) {
                        cartCount = Integer.parseInt(totalCount);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    cartCount = 0;
                }
                // Posted for every successful response, even one with a non-zero state, so the
                // button is redrawn with whatever cartCount holds.
                mHandler.sendEmptyMessageDelayed(1, 500);
            }
        });
    }

    /**
     * Empty hook called from the handler with the current count; subclasses override it to show
     * the count elsewhere.
     */
    public void updateCartCount(int cartCount) {

    }

    /**
     * Built with the default constructor on the thread that creates the activity, so upUI and the
     * hook run there. Message 0 calls the hook first, while message 1 redraws the button first.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    updateCartCount(cartCount);
                    upUI();
                    break;
                case 1:
                    upUI();
                    updateCartCount(cartCount);
                    break;

            }
        }

    };
    class UpdateCartReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            getCartCount();
        }
    }
    public void upUI(){
        //设置购物车数量
        Button btn =	BaseApplication.getInstance().getButton(this);
        btn.setText(String.valueOf(cartCount));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        LogUtil.getLogger().d("onDestroy");
        // Must match the check in onCreate, because unregistering a receiver that was never
        // registered throws IllegalArgumentException.
        if(isRegisterRectiver){
            unregisterReceiver(updateCartReceiver);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if(isRegisterRectiver){
            // The button is added only when detached, since adding a view that already has a
            // parent fails.
            if(BaseApplication.getInstance().getButton(this).getParent() == null) {
                BaseApplication.getInstance().windowManager.addView(BaseApplication.getInstance().getButton(this), BaseApplication.getInstance().wmlp);
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // There is no flag check here, so the button is removed on pause even in activities that
        // never added it, as long as it is attached.
        if(BaseApplication.getInstance().getButton(this).getParent() != null) {
            BaseApplication.getInstance().windowManager.removeView(BaseApplication.getInstance().getButton(this));
        }
    }
}
