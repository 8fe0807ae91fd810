/*
 * Builds the share content when the user picks a target in the share dialog. The constructor
 * chooses a link from the object type. onShareSelected puts the title in brackets, prefixes the
 * description with it, adds the app logo as a thumbnail and passes everything to the chosen
 * platform in a Bundle. The title and desc fields are overwritten with their formatted versions.
 */
package com.belnevia.smcp.activity.registerAndlogin;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.Log;

import com.belnevia.share.dialog.BaseDialog;
import com.belnevia.share.thirdparty.ThirdParty;
import com.belnevia.share.util.Util;
import com.belnevia.smcp.R;
import com.belnevia.smcp.util.BaseApplication;

/**
 * Class ThirdPartyOnShareSelectedListener.java monitor of select the
 * target,which mainly responsible for sharing information
 * 
 */
public class ThirdPartyOnShareSelectedListener implements
		BaseDialog.OnShareSelectedListener {

	String url;
	Activity activity;
	String title;
	String desc;
	String objectId;
	int objectType;
	String imageUrl;

	public ThirdPartyOnShareSelectedListener(Activity ac, String title,
			String desc, String objectId, int objectType, String imgageUrl) {
		this.activity = ac;
		this.title = title;
		this.desc = desc;
		this.objectId = objectId;
		this.objectType = objectType;
		this.imageUrl = imgageUrl;
		// Types 1 to 4 link to the page for that object id, and types 5 and 6 share one fixed
		// link. Any other type leaves url null, which is later sent as an empty string.
		switch (objectType) {
		case 1:
			url = "http://share.campus.example/share/108/post/" + objectId;
			break;
		case 2:
			url = "http://share.campus.example/share/108/activity/" + objectId;
			break;
		case 3:
			url = "http://share.campus.example/share/108/subject/" + objectId;
			break;
		case 4:
			url = "http://share.campus.example/share/108/product/" + objectId;
			break;
		case 5:
		case 6:
			url = "http://m.campus-mobile.example/";
			break;
		}
	}

	@Override
	public void onShareSelected(ThirdParty thirdParty) {

		Log.d("share", "title : " + title);
		Log.d("share", "desc : " + desc);
		Log.d("share", "objectId : " + objectId);
		Log.d("share", "objectType : " + objectType);
		Log.d("share", "imageUrl : " + imageUrl);

		Bundle bundle = new Bundle();
		Log.d("ThirdPartyOnShareSelectedListener", "onShareSelected" + title);
		Bitmap icon = BitmapFactory.decodeResource(activity.getResources(),
				R.drawable.share_logo);

		// The thumbnail is always the bundled logo, not the image at imageUrl.
		byte[] thumbData = Util.bmpToByteArray(icon, true);

		bundle.putString("type", "webpage");

		// Example: title "Trip" and desc "Day one" become "【Trip】" and "【Trip】Day one". With no
		// title a default heading is used, and an empty desc becomes just the heading.
		if (isEmpty(title)) {
			title = "【精彩分享】";
		} else {
			title = "【" + title + "】";
		}
		if (isEmpty(desc)) {
			desc = title;
		} else {
			desc = title + desc;
		}
		// The app's current user token goes out as user_id.
		bundle.putString("user_id", BaseApplication.getInstance().getUserToken());
		bundle.putString("title", title);
		bundle.putString("desc", desc);
		// Null or empty values are sent as "" so the bundle never holds null strings for these
		// keys.
		bundle.putString("url", isEmpty(url) ? "" : url);
		bundle.putString("object_id", isEmpty(objectId) ? "" : objectId);
		bundle.putInt("object_type", objectType);
		bundle.putString("image_url",
				isEmpty(imageUrl) ? "" : imageUrl);

		bundle.putByteArray("thumbData", thumbData);
		thirdParty.share(activity, bundle);
		Log.d("share", "params : " + bundle.toString());
	}

	private boolean isEmpty(String str) {
		return str == null || str.isEmpty();
	}

}
