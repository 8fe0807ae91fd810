/*
 * Asks the server whether a service platform is bound and reports the answer through an
 * OnBoundResult callback. isPlatformBound sends a GET using the app's shared HTTP config and
 * parses the response into a bound flag and an idsNo. When the server sends no idsNo, it falls
 * back to the platform name kept in default SharedPreferences. Each response overwrites the static
 * smcpResult, which all calls share.
 */
package com.belnevia.smcp.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 绑定的服务平台
 * 
 */
public class BoundListService {

	private static String url = "/sid/postService/vid/boundList";
	private static String smcpResult;

	/**
	 * 查询平台是否已绑定
	 */
	public static void isPlatformBound(final Context context,final OnBoundResult onBoundResult) {
		FinalHttp fh = FinalHttp.create(BaseApplication.getInstance()
				.getHttpConfig());  // 配置config的FinalHttp
		fh.get(url, new AjaxCallBack<String>() {
			@Override
			public void onSuccess(Object t, String url, String strMsg, String errorNo, String errorMsg, String retJson) {
				try {
					// The JSON is read from the errorMsg argument. A missing smcp key or smcpInfo
					// object throws JSONException, which ends in onError.
					JSONObject json = new JSONObject(errorMsg);
					smcpResult = json.getString("smcp");
					String idsNo = "";
					if (json.getJSONObject("smcpInfo").isNull("idsNo")) {
						SharedPreferences sharedPreferences = PreferenceManager
								.getDefaultSharedPreferences(context);
						idsNo = PreferencesUtil
								.getPlatformName(sharedPreferences);
					} else {
						idsNo = json.getJSONObject("smcpInfo")
								.getString("idsNo");
					}
					// Only the exact string "1" counts as bound; any other value calls onFail.
					if (smcpResult.equals("1")) {//已绑定
						onBoundResult.onSuccess(idsNo);
					}else{
						onBoundResult.onFail();
					}
				} catch (JSONException e) {
					e.printStackTrace();
					onBoundResult.onError();
				}

				super.onSuccess(t, url, strMsg, errorNo, errorMsg, retJson);
			}

			@Override
			public void onFailure(Object t, String url, Throwable strMsg, int errorNo, String errorMsg) {
				onBoundResult.onError();
				super.onFailure(t, url, strMsg, errorNo, errorMsg);
			}
			
		});
	}
	
	public interface OnBoundResult{
		public  void onSuccess(String idsNo);
		public  void onFail();
		public  void onError();
	}
}
