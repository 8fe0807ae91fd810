/*
 * Same cart-count button logic as VbuyBaseActivity, for activities built on UMForSlidingActivity.
 * An opt-in flag set before onCreate registers an update-cart receiver and fetches the count. The
 * handler then pushes cartCount to the shared button and to the updateCartCount hook. The button
 * is attached on resume and detached on pause. Each fetch builds its own FinalHttp from the
 * application's Vbuy config.
 */
package com.belnevia.vbuy;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.widget.Button;

import com.belnevia.smcp.common.activity.UMForSlidingActivity;
import com.belnevia.smcp.util.BaseApplication;
import com.belnevia.vbuy.utils.VbuyContants;

import java.util.HashMap;
import java.util.Map;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;

public class VbuyUMForSlidingActivity extends UMForSlidingActivity {

	int cartCount = 0;
	boolean isRegisterRectiver = false;
	protected BaseApplication baseApplication;

	private UpdateCartReceiver updateCartReceiver = new UpdateCartReceiver();

	/**
	 * Call before onCreate runs. If set afterwards, the receiver stays unregistered while
	 * onDestroy still tries to unregister it.
	 */
	public void setRegisterRectiver() {
		isRegisterRectiver = true;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		baseApplication = (BaseApplication) getApplication();
		if (isRegisterRectiver) {
			registerReceiver(updateCartReceiver, new IntentFilter(
					VbuyContants.getInstance().ACTION_INTENT_UPDATE_CART_COUNT));
			getCartCount();
		}

	}

	public void getCartCount() {
		Map<String, Object> params = new HashMap<String, Object>();
		String url = "oCartService?_m=total";
		// A new FinalHttp is created for every fetch, configured from the application instance.
		FinalHttp finalHttp = FinalHttp.create(BaseApplication.getInstance()
				.getVbuyHttpConfig());
		finalHttp.postService(url, params, new AjaxCallBack<Object>() {
			@Override
			public void onSuccess(Object t, String url, String state,
					String status, String totalCount, String info) {
				super.onSuccess(t, url, state, status, totalCount, info);
				// Unlike VbuyBaseActivity, a state other than "0" schedules no refresh, so the
				// button keeps its old text. A bad totalCount still sets the count to 0 and
				// refreshes.
				if (state.equals("0")) {
					try {
						cartCount = Integer.parseInt(totalCount);
					} catch (Exception e) {
						e.printStackTrace();
						cartCount = 0;
					}
					mHandler.sendEmptyMessageDelayed(1, 500);

				}
			}
		});
	}

	/**
	 * Empty hook for subclasses, called from the handler with the current count.
	 */
	public void updateCartCount(int cartCount) {
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Mirrors onCreate, since unregistering a receiver that was never registered throws
		// IllegalArgumentException.
		if (isRegisterRectiver) {
			unregisterReceiver(updateCartReceiver);
		}
	}

	class UpdateCartReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			getCartCount();
		}
	}
	/**
	 * Message 0 calls the hook before redrawing and message 1 after it; getCartCount sends only
	 * message 1.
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

	public void upUI() {
		//设置购物车数量
		Button btn =BaseApplication.getInstance().getButton(this);
		btn.setText(String.valueOf(cartCount));

	}

	@Override
	protected void onResume() {
		super.onResume();
		if (isRegisterRectiver) {
			// Adding a view that already has a parent fails, so the button is added only when it
			// is detached.
			if (BaseApplication.getInstance().getButton(this).getParent() == null) {
				BaseApplication.getInstance().windowManager.addView(BaseApplication.getInstance().getButton(this), BaseApplication.getInstance().wmlp);
			}
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Removes the button whenever it is attached, independent of the flag, so onResume can add
		// it again.
		if (BaseApplication.getInstance().getButton(this).getParent() != null) {
			BaseApplication.getInstance().windowManager.removeView(BaseApplication.getInstance().getButton(this));
		}
	}
}
