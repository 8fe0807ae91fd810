/*
 * Asks the server whether friends have posted something new. When they have, it stores a one-line
 * preview in shared preferences and broadcasts two intents so other screens can react. A lazily
 * created singleton keeps the context from its first getInstance call in a static field, and
 * parseFriendsNewDynamic uses that context for preferences, strings and broadcasts. Each fetch can
 * run at once or after a one-second Handler delay, with or without an OnGet callback, and every
 * path ends in parseFriendsNewDynamic.
 */
package com.belnevia.smcp.newversion.friends;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.util.Log;

import com.belnevia.smcp.R;
import com.belnevia.smcp.util.BaseApplication;
import com.belnevia.smcp.util.PreferencesUtil;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;

import org.json.JSONException;
import org.json.JSONObject;

public class FriendsDynamicService {

	/**
	 * volatile lets the double-checked locking in getInstance publish a fully built instance to
	 * other threads.
	 */
	private static volatile FriendsDynamicService instance = null;
	/**
	 * Set only by the constructor, so the context from the first getInstance call is kept and
	 * later arguments are ignored.
	 */
	private static Context context;
	private FriendsDynamicService(Context context){
		FriendsDynamicService.context = context;
	}
	
	public static FriendsDynamicService getInstance(Context context){
		if(instance == null){
			synchronized (FriendsDynamicService.class) {
				if(instance == null){
					instance = new FriendsDynamicService(context);
				}
			}
		}
		return instance;
	}
	
	public void getFriendsNewDynamic(){
		String url = "/sid/feedService/vid/getNewFriendFeedRemind";
		FinalHttp.create(BaseApplication.getInstance().getHttpConfig()).get(url, new AjaxCallBack<String>() {
			@Override
			public void onSuccess(Object obj, String url, String tag, String code, String data, String msg) {					
				parseFriendsNewDynamic(data);
				
				// This overload dismisses the progress dialog after parsing; the OnGet overload
				// calls the callback instead.
				BaseApplication.getInstance().dismissProgressDialog();
				super.onSuccess(obj, url, tag, code, data, msg);
			}
		});
	}
	public void delayGetFriendsNewDynamic(){
		// The Handler binds to the calling thread's looper, so this must be called from a thread
		// that has one, such as the main thread.
		new Handler(){
			public void handleMessage(android.os.Message msg) {
				getFriendsNewDynamic();
				super.handleMessage(msg);	
			};
		}.sendEmptyMessageDelayed(0, 1000);
	}
	
	
	
	public static interface OnGet {
		public abstract void onSuccess();
	}
	public void delayGetFriendsNewDynamic(final OnGet OnGet){
		new Handler(){
			public void handleMessage(android.os.Message msg) {
				getFriendsNewDynamic(OnGet);
				super.handleMessage(msg);	
			};
		}.sendEmptyMessageDelayed(0, 1000);
	}
	public void getFriendsNewDynamic(final OnGet OnGet){
		String url = "/sid/feedService/vid/getNewFriendFeedRemind";
		FinalHttp.create(BaseApplication.getInstance().getHttpConfig()).get(url, new AjaxCallBack<String>() {
			@Override
			public void onSuccess(Object obj, String url, String tag, String code, String data, String msg) {					
				parseFriendsNewDynamic(data);
				// Runs after parsing whatever hasNew was, including when the JSON failed to parse.
				if(OnGet!=null)OnGet.onSuccess();
				super.onSuccess(obj, url, tag, code, data, msg);
			}
		});
	}
	
	private void parseFriendsNewDynamic(String data) {
		Log.d("feed", "data:"+data);
		try {
			JSONObject jsonData = new JSONObject(data);
			// getInt throws if hasNew is missing, and the catch below then skips storing and
			// broadcasting.
			int hasNew = jsonData.getInt("hasNew");
			if(hasNew==1){
				JSONObject feed = jsonData.getJSONObject("feed");
				String showText = getShowText(feed);
				Log.d("feed", "showText : "+showText);
				SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
				PreferencesUtil.setFriendsNewDynamic(prefs,showText);
				// The count is set to 1 for each new item, not incremented.
				PreferencesUtil.setFriendsNewDynamicNum(prefs,1);
				Intent intent = new Intent();
				intent.setAction("smcporgaction_show_dynamic_friends");
				// The first broadcast announces the stored preview; the second carries
				// checkShowNewTip set to true.
				context.sendBroadcast(intent);
				Log.d("receiver", "send");
				
				Intent intent_tip = new Intent();
				intent_tip.setAction("smcporgandroid.intent.action.ACTION_FRIEND_MAIN_NO_READ");
				intent_tip.putExtra("checkShowNewTip",true);
				context.sendBroadcast(intent_tip);

			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Picks the preview text by feedType and then prefixes an author name. getString throws on any
	 * missing required field, which drops the whole update in the caller. Unknown feed types give
	 * an empty text that still gets the name prefix.
	 */
	private String getShowText(JSONObject feed) throws JSONException{
		String showText = "";
		String feedType = feed.getString("feedType");
		if(feedType.equals("107")){
			String titlePost	 = feed.getString("titlePost");
			String contentPost = feed.getString("contentPost");
			String audioPost = feed.getString("audioPost");
			String posterMinURI	 = feed.getString("posterMinURI");
			// Checks title, content, audio and poster in that order, and the first non-empty one
			// wins; if all are empty the text stays empty.
			if(!titlePost.isEmpty()){
				showText = titlePost;
			}else if(!contentPost.isEmpty()){
				showText = contentPost;
			}else if(!audioPost.isEmpty()){
				showText = "音频";
			}else if(!posterMinURI.isEmpty()){
				showText = "图片";
			}
		}else if(feedType.equals("112")){
			showText = context.getString(R.string.dynamic_feed_share);
		}else if(feedType.equals("113")){
			showText = context.getString(R.string.dynamic_feed_turnColleague);
		}else if(feedType.equals("105")){
			String shareComments	= feed.getString("shareComments");
			if(!shareComments.isEmpty()){
				showText = shareComments;
			}
		}else if(feedType.equals("103")){
			showText = context.getString(R.string.dynamic_feed_authenticate);
		}else if(feedType.equals("106")){
			showText = context.getString(R.string.dynamic_feed_twitterProfile);
		}else if(feedType.equals("110")||feedType.equals("117")){

				showText = context.getString(R.string.dynamic_feed_comment);

		}else if(feedType.equals("116")){
			String content = feed.getString("content");
			if(!content.isEmpty()){
				showText = content;
			}
		}else if(feedType.equals("115")){
			String content = feed.getString("content");
			if(!content.isEmpty()){
				showText = content;
			}
		}else if(feedType.equals("118")){
			// "content" is required but the fixed text is always shown
			String content = feed.getString("content");
			showText = context.getString(R.string.dynamic_feed_rerank);
		}
		// optString returns an empty string when the key is absent, so a missing name just means
		// no prefix.
		String nameCreator = feed.optString("nameCreator");
		String nameUser = feed.optString("nameUser");
		// The creator name takes precedence over the user name; for example, nameCreator "A" with
		// feedType 112 gives "A：" followed by the share string.
		if(!nameCreator.isEmpty()){
			showText = nameCreator + "："+showText;
		}else if(!nameUser.isEmpty()){
			showText = nameUser + "："+showText;
		}
		return showText;
	}

}
