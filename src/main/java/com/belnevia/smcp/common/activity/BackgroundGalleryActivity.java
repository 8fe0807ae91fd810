/*
 * Shows one background image full-screen with one-finger drag and two-finger zoom, and lets the
 * user replace it. A non-empty "backgroundurl" extra is required; without it the page closes at
 * once. The right action-bar button starts a crop of the shown image, and the parent-class
 * callbacks onReturnImageUri and onReturnBitmap decode the result and upload it as a file. The
 * upload response supplies the new file's path and id; the id is posted with the shown photo id to
 * set the background. If that succeeds, the new path is returned as "wallpaperUrl" with RESULT_OK.
 */
package com.belnevia.smcp.common.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Display;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.belnevia.smcp.R;
import com.belnevia.smcp.common.widget.ImageShowView;
import com.belnevia.smcp.util.BaseApplication;
import com.belnevia.smcp.util.Constants;
import com.belnevia.smcp.util.LogUtil;

import java.io.File;

import net.tsz.afinal.http.AjaxParams;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BackgroundGalleryActivity extends ImageUploadActivity {

	private final int NONE = 0;
	private final int DRAG = 1;
	private final int ZOOM = 2;
	// 动作标志：无、拖动、缩放
	private int mMode = NONE;

	/**
	 * Custom view that receives every touch event this page handles; the listener below only
	 * decides which of its init, drag, zoom or up calls to make.
	 */
	private ImageShowView mPictureShowView;


	/**
	 * Used both as the upload target and as the key that identifies its response in
	 * onHttpRequestSuccess.
	 */
	private static String UPLOAD_IMAGE = "/file/sid/user/flagTemp/0/";
	private static String CHANGE_BACKGROUND_URL = "/sid/userCenterService/vid/setBgImg";
	private BaseApplication base;

	/**
	 * mShowURL and mShowID come from the launching Intent; mNewUrl and mNewID are filled from the
	 * upload response.
	 */
	private String mShowURL = "";
	private String mShowID = "";
	private String mNewUrl = "";
	private String mNewID = "";

	// 入口标识
	private int mEntryFlag = 0;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		InitData();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	private void InitData() {
		Bundle extras = getIntent().getExtras();
		base = (BaseApplication) getApplication();
		if (extras != null) {
			// A missing key yields null here, which the isEmpty check below treats the same as "".
			mShowURL = extras.getString("backgroundurl");

			// 图片id
			mShowID = extras.containsKey("photoId") ? extras.getString("photoId") : "";
			// A "detailsPhoto" value of 1 hides the replace button in InitPicShowView.
			mEntryFlag = extras.containsKey("detailsPhoto") ? extras.getInt("detailsPhoto") : 0;
		}

		if (TextUtils.isEmpty(mShowURL)) {
			finish();
		} else {
			// Must run before InitView, which uses mPictureShowView as assigned by the layout
			// lookup here.
			InitPicShowView(mEntryFlag);
			InitView(mShowURL);
		}
	}

	private ImageView mLeftButton;
	private ImageView mRightButton;
	private Button mDownLoadImage;
	
	private void InitPicShowView(int type) {
		setContentView(R.layout.background_show);
		mPictureShowView = (ImageShowView) findViewById(R.id.picture_show_view);
		mDownLoadImage=(Button) findViewById(R.id.downloadpic);
		mLeftButton = (ImageView) findViewById(R.id.action_bar_left_btn);
		mRightButton = (ImageView) findViewById(R.id.action_bar_right_btn);
		// 如果是从详情页过来的
		if (1 == type) {
			// INVISIBLE keeps the button's layout space, so the action bar does not shift.
			mRightButton.setVisibility(View.INVISIBLE);		}
		mLeftButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		mRightButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Concatenating "" turns the view's download URL into a String; 3 is the value
				// handed to startPhotoCrop.
				startPhotoCrop(mPictureShowView.DownLoadUrl() + "", 3);
			}
		});
		
		mDownLoadImage.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Constants.showShortToast(BackgroundGalleryActivity.this, getString(R.string.download_success));
				
			}
		});

	}

	private void InitView(final String url) {
		// Called from onCreate on the UI thread, so the runnable executes immediately.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// The full display size is passed with the URL so the view can fit the image to
				// the screen.
				Display display = getWindowManager().getDefaultDisplay();
				mPictureShowView.setScreenSize(BackgroundGalleryActivity.this, display.getWidth(), display.getHeight(), url);

				mPictureShowView.setOnTouchListener(new View.OnTouchListener() {
					// 标志第一个点press down的标志
					boolean onePointFlag = true;
					// 用于控制后来按下的点是否有效，true为有效
					boolean ZoomPointFlag = true;

					public boolean onTouch(View v, MotionEvent event) {
						// getAction() is unmasked, so pointer events keep their pointer index; the
						// deprecated POINTER_2_DOWN and POINTER_1_UP constants match only
						// second-finger-down and first-finger-up, and other multi-touch actions
						// hit no case.
						switch (event.getAction()) {
							// 第一个手指按下事件
							case MotionEvent.ACTION_DOWN:
								// 按下后的点有效
								onePointFlag = true;
								// 第二个press down时的点有效
								ZoomPointFlag = true;
								// A fresh first touch re-enables both flags, so dragging is
								// possible again after an earlier pinch.
								mPictureShowView.init(event);
								break;
							// 最后一个手指抬起事件
							case MotionEvent.ACTION_UP:
								mMode = NONE;
								mPictureShowView.up(event);
								break;
							// 第二个手指按下，记录两指初始距离
							case MotionEvent.ACTION_POINTER_2_DOWN:
								mPictureShowView.setFirstDist(event);
								break;
							// 第一个手指在多点触控中抬起
							case MotionEvent.ACTION_POINTER_1_UP:
								LogUtil.getLogger().d("ACTION_POINTER_1_UP");
								// 按下后的点无效
								onePointFlag = false;
								break;
							// 移动事件
							case MotionEvent.ACTION_MOVE:
								switch (event.getPointerCount()) {
									// 当有一个点按下时
									case 1:
										// 表明为移动动作
										mMode = DRAG;
										break;
									// 当有两个点按下时
									case 2:
										// 表明为缩放动作
										mMode = ZOOM;
										// 第二个press down的点无效
										ZoomPointFlag = false;
										break;
								}
								// Example: pinch with two fingers (ZoomPointFlag becomes false),
								// lift one, keep moving; pointer count 1 sets DRAG, but the false
								// flag blocks dragging until the next ACTION_DOWN.
								if (mMode == DRAG && onePointFlag && ZoomPointFlag) {
									mPictureShowView.drag(event);
								} else if (mMode == ZOOM) {
									mPictureShowView.zoom(event);
								}
								break;
						}
						// Consuming every event keeps the rest of the gesture stream coming to
						// this listener.
						return true;
					}
				});

			}
		});

	}
	

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// 释放资源
		if (mPictureShowView != null) {
			// Frees the image bitmap held by the view when the page is torn down.
			mPictureShowView.recycleBitmap();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		LogUtil.getLogger().d("requestCode:" + requestCode);
		LogUtil.getLogger().d("resultCode:" + resultCode);
		// Only resultCode is examined; any started activity returning 3 closes this page, and
		// requestCode is just logged.
		switch (resultCode) {
		case 3:
			finish();
			break;
		default:
			break;
		}

	}

	@Override
	public void onReturnImageUri(String strUri) {
		LogUtil.getLogger().d("onReturnImageUri imageUri:" + strUri);
		decodeBitmap(this, strUri, null);
	}

	@Override
	public void onReturnBitmap(String strUri, ImageView imageView, Bitmap bitmap, File fileBitmap) {
		LogUtil.getLogger().d("onReturnBitmap strUri:" + strUri + " file:" + fileBitmap);
		// Without a decoded file, no dialog is shown and nothing is uploaded.
		if (fileBitmap != null) {
			base.showProgressDialog(this);
			AjaxParams params = new AjaxParams();

			try {
				params.put("img", fileBitmap);
				post(UPLOAD_IMAGE, params);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

	}

	@Override
	protected void onHttpRequestSuccess(Object obj, String mUrl, String state, String value, String tag, String message) {
		super.onHttpRequestSuccess(obj, mUrl, state, value, tag, message);
		// 图片上传
		if (mUrl.equals(UPLOAD_IMAGE)) {
			try {
				// The tag carries a JSON array whose first object describes the uploaded file;
				// JSON nulls become "", and a parse error leaves both fields unchanged while the
				// state checks still run.
				JSONArray arr = new JSONArray(tag);
				JSONObject json = arr.getJSONObject(0);
				mNewUrl = json.isNull("filePath") ? "" : json.getString("filePath");
				mNewID = json.isNull("fileId") ? "" : json.getString("fileId");
			} catch (JSONException e) {
				e.printStackTrace();
			}
			// On success the progress dialog stays up through the upload and is dismissed only
			// after the background change responds.
			if (!"1".equals(state)) {
				base.dismissProgressDialog();
			}
			if ("0".equals(state) && message.length() > 0) {

			} else if ("1".equals(state)) {
				AjaxParams params = new AjaxParams();
				// idPhoto is the image this page opened with ("" when no photoId extra was given);
				// idBgPhoto is the id just uploaded.
				params.put("idPhoto", mShowID);
				params.put("idBgPhoto", mNewID);
				post(CHANGE_BACKGROUND_URL, params);
			}
		} else if (mUrl.equals(CHANGE_BACKGROUND_URL)) {
			
			// Closes the dialog opened in onReturnBitmap whatever the state of this response.
			base.dismissProgressDialog();
			if ("0".equals(state) && message.length() > 0) {
			} else if ("1".equals(state)) {
				// 保存成功，返回新背景地址
				Intent intent = new Intent();
				// The path comes from the earlier upload response, not from this request's reply.
				intent.putExtra("wallpaperUrl", mNewUrl);
				setResult(Activity.RESULT_OK, intent);
				finish();
			}
		}

	}


}
