/*
 * Hosts the running-count screen. It places either the login fragment or the main fragment in one
 * container, depending on whether the shared RunningService singleton reports a login. It also
 * registers login and share listeners on the ShareManager singleton. When the service reports
 * success, it fetches a share image, stores the image's address back in the service and reveals
 * the share button. Finishing the activity releases the service.
 */
package com.belnevia.running;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.wisedu.service.R;
import com.belnevia.running.fragment.LoginFragment;
import com.belnevia.running.fragment.MainFragment;
import com.belnevia.running.service.RunningService;
import com.belnevia.share.ShareManager;
import com.belnevia.share.dialog.ShareDialog;
import com.belnevia.share.listener.OnShareListener;
import com.belnevia.share.thirdparty.ThirdParty;
import com.belnevia.smcp.activity.registerAndlogin.ThirdPartyOnLoginListener;
import com.belnevia.smcp.activity.registerAndlogin.ThirdPartyOnShareListener;
import com.belnevia.smcp.activity.registerAndlogin.ThirdPartyOnShareSelectedListener;
import com.belnevia.smcp.common.activity.UMActivity;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends UMActivity{
	
	private Button backBtn;
	private Button shareBtn;	
	private Fragment mMainFragment, mLoginFragment;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.main_activity_main);
		findView();
		initData();
		ThirdPartyOnShareListener listener = new ThirdPartyOnShareListener();
		// Login and share listeners are set on the ShareManager singleton, so this activity
		// replaces any listeners registered earlier.
		ShareManager.getInstance(this).setOnLoginListener(
				new ThirdPartyOnLoginListener(this, null, listener, true));
		ShareManager.getInstance(this)
				.setOnShareListener(new OnShareListener() {

					@Override
					public void onError(ThirdParty thirdparty, String msg) {
						Toast.makeText(getApplicationContext(), "分享失败",
								Toast.LENGTH_SHORT).show();
					}

					@Override
					public void onComplete(ThirdParty thirdparty, Object obj) {
						// 分享成功
						Toast.makeText(getApplicationContext(), "分享成功",
								Toast.LENGTH_SHORT).show();
					}

					@Override
					public void onCancel(ThirdParty thirdparty) {

					}
				});

	}
	
	private void findView() {
		backBtn = (Button) findViewById(R.id.back);
		shareBtn = (Button) findViewById(R.id.share);
		// The share button starts hidden. It becomes visible only when a login is already known at
		// start-up, or when the service listener below reports success.
		shareBtn.setVisibility(View.GONE);
	}
	
	private void initData() {
		backBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		shareBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showShareDialog();
			}
		});
		// Picks the first fragment from the service's login state, so a user who logged in before
		// goes straight to the count screen.
		if(RunningService.getInstance(this).hasLogin()){
			toMainFragment();
			shareBtn.setVisibility(View.VISIBLE);
		}else{
			toLoginFragment();
		}
		// On success, fetches the share image and shows the share button. On failure, nothing
		// changes and the button stays as it was.
		RunningService.getInstance(this).setOnRunningServiceListener(
				new RunningService.RunningCallBack() {

					@Override
					public void onSuccess(String msg) {
						getShareImage();
						shareBtn.setVisibility(View.VISIBLE);
					}

					@Override
					public void onFailuer(String msg) {
						
					}
				});
	}
	
	/**
	 * Both fragment switches go through here with replace, so the container always holds exactly
	 * one of the two fragments.
	 */
	private void replaceFragment(Fragment fragment){
		getSupportFragmentManager().beginTransaction().replace(R.id.fragment_layout, fragment).commit();
	}
	
	/**
	 * The fragment is created once and cached, so switching back and forth reuses the same
	 * instance.
	 */
	public void toMainFragment() {
		if(mMainFragment == null)
			mMainFragment = new MainFragment();
		replaceFragment(mMainFragment);		
	}
	
	public void toLoginFragment(){
		if(mLoginFragment == null)
			mLoginFragment = new LoginFragment();
		replaceFragment(mLoginFragment);
	}
	
	@Override
	public void finish() {		
		// Overrides finish so that both the back button and any other finish call release the
		// service before the activity closes.
		RunningService.getInstance(this).release();
		super.finish();
	}

	private void showShareDialog() {
		String title = "跑操分享";
		String content = "我刚刚在“你好东大”查询了跑操次数。做跑操达人，就上“你好东大”！跑出你的风度！";
		ShareDialog shareDialog = new ShareDialog(this, R.style.dialog);
		shareDialog.setOwnerActivity(this);
		shareDialog
				.setOnShareSelectedListener(new ThirdPartyOnShareSelectedListener(
						this, title, content, null, 5, RunningService.getInstance(this).getShareImage()));
		shareDialog.show();
	}
	
	private void getShareImage(){
		AjaxParams params = new AjaxParams();
		// Sends the service's current run count as the count parameter.
		params.put("count", String.valueOf(RunningService.getInstance(this).getNum()));
		post(RunningService.getInstance(this).getGetShareImageUrl(), params, new AjaxCallBack<String>(){

			@Override
			public void onSuccess(Object t, String strMsg, String reqCode,
					String resultCode, String values, String reqHost) {
				Log.d("shareImage:", values);
				try {
					// The response body is parsed as JSON. If the shareImage key is missing or the
					// body is malformed, a JSONException is thrown and only printed, and the
					// service keeps its previous image.
					JSONObject jo = new JSONObject(values);
					String shareImage = jo.getString("shareImage");
					RunningService.getInstance(MainActivity.this).setShareImage(shareImage);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				super.onSuccess(t, strMsg, reqCode, resultCode, values, reqHost);
			}

			@Override
			public void onFailure(Object t, String strMsg, Throwable throwable,
					int errorNo, String errMsg) {
				super.onFailure(t, strMsg, throwable, errorNo, errMsg);
			}		
		});
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Every activity result is forwarded to ShareManager after the normal handling.
		ShareManager.getInstance(this).onActivityResult(requestCode,
				resultCode, data);
	}
}
