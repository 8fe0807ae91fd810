/*
 * Clickable span that carries a URL and a user code for a linked piece of text. A click does
 * nothing unless isClick was set. URLs starting with "http" open WebViewActivity. Any other URL
 * opens the user center when the code equals the current user token, and otherwise fires an
 * ACTION_VIEW intent for the URI with the code attached. When no user is logged in, both non-http
 * cases hand their intent to ManyUtils.toLoginActivity instead. updateDrawState colors the text
 * from a resource and underlines it only when clickable.
 */
package com.belnevia.smcp.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Parcel;
import android.preference.PreferenceManager;
import android.provider.Browser;
import android.text.ParcelableSpan;
import android.text.TextPaint;
import android.text.style.CharacterStyle;
import android.text.style.ClickableSpan;
import android.view.View;

import com.belnevia.smcp.R;
import com.belnevia.smcp.activity.usercenter.UserCenterActivity;
import com.belnevia.smcp.activity.userdetail.UserDetailActivity;
import com.belnevia.smcp.common.activity.WebViewActivity;

public class MyURLSpan extends ClickableSpan implements ParcelableSpan{
	
	
	    private final String mURL;
	    private final String codeUser;
	    /**
	     * Used to start the web view and to read the color in updateDrawState; the http branch
	     * casts it to Activity, so there it must be an Activity.
	     */
	    private Context context;
	    
		private boolean isClick;
	    
	    public MyURLSpan(Context con,String url,String codeuser,boolean isclick) {
	        mURL = url;
	        codeUser = codeuser;
	        this.context = con;
	        
	        isClick=isclick;
	    }

	    public int getSpanTypeId() {
	        return 11;/*SPAN_MENTION_ID*/
	    }

	    public int describeContents() {
	        return 0;
	       
	    }

	    /**
	     * Only the URL is written; codeUser, isClick and the context are not part of the parcel.
	     */
	    public void writeToParcel(Parcel dest, int flags) {
	       dest.writeString(mURL);
	    }

	    public int getSpanTypeIdInternal() {
	        return getSpanTypeId();
	    }

	    public void writeToParcelInternal(Parcel dest, int flags) {
	       writeToParcel(dest, flags);
	    }

	    public String getURL() {
	        return mURL;
	    }
	    
	    public String getCodeUser() {
	        return codeUser;
	    }

	    public void onClick(View widget) {
	    	if (isClick) {
				if (getURL().startsWith("http")) {
					Intent mIntent = new Intent(context, WebViewActivity.class);
					mIntent.putExtra("url", getURL());
					mIntent.putExtra("titleRightFlag", false);
					context.startActivity(mIntent);
					((Activity) context).overridePendingTransition(R.anim.activity_open_enter, R.anim.activity_hold);
				} else {
					Uri uri = Uri.parse(getURL());
					// Shadows the field: the non-http branches start activities from the clicked
					// view's context, which is also cast to Activity below.
					Context context = widget.getContext();
					if (ManyUtils.isLogin(PreferenceManager
							.getDefaultSharedPreferences(context))) {
						if (BaseApplication.getInstance().getUserToken().equals(
								getCodeUser())) {
							Intent mIntent = new Intent(context,
									UserCenterActivity.class);
							context.startActivity(mIntent);
							((Activity) context).overridePendingTransition(
									R.anim.activity_open_enter,
									R.anim.activity_hold);
						} else {
							// EXTRA_APPLICATION_ID is set to this app's package name, and codeUser
							// rides along as an extra for the receiving screen.
							Intent intent = new Intent(Intent.ACTION_VIEW, uri);
							intent.putExtra(Browser.EXTRA_APPLICATION_ID,
									context.getPackageName());
							intent.putExtra("codeUser", getCodeUser());
							context.startActivity(intent);
							((Activity) context).overridePendingTransition(
									R.anim.activity_open_enter,
									R.anim.activity_hold);
						}
					} else {
						if (BaseApplication.getInstance().getUserToken().equals(
								getCodeUser())) {
							Intent mIntent = new Intent(context,
									UserCenterActivity.class);
							ManyUtils.toLoginActivity(mIntent, context,
									UserCenterActivity.class);
						} else {
							Intent intent = new Intent(Intent.ACTION_VIEW, uri);
							intent.putExtra(Browser.EXTRA_APPLICATION_ID,
									context.getPackageName());
							intent.putExtra("codeUser", getCodeUser());
							ManyUtils
									.toLoginActivity(intent, context,
											UserDetailActivity.class);
						}
					}
				}
	    	}
	    	
	    }
		
	    @Override
	    public void updateDrawState(TextPaint tp) {
	    	tp.setColor(context.getResources().getColor(R.color.list_item_weibo_nicknamer_text_bg));    // 设置文字颜色
	        if (isClick) {
	        	tp.setUnderlineText(true);  
			}
	      	
	    }



	    @Override
	    public CharacterStyle getUnderlying() {
	        return super.getUnderlying();
	    }
}
