/*
 * Runs the compose screen for a post with a title, body text, up to three photos, one voice clip,
 * @-mentions, emoticon pages, location, a circle choice, optional vote items and three share
 * switches. onCreate reads the intent extras, binds views, wires listeners and starts a location
 * fix, and it queues handler messages that fetch the bound-account list and the recent position.
 * Publishing runs through createDynamic, which queues photo and audio uploads on mHandler. Each
 * upload reply comes back through onHttpRequestSuccess and sendFile, which store server file ids.
 * Only when no upload is pending does message 120 build the final post request, whose reply
 * createResult handles. The anonymous listeners share state through fields: audioState and isOK
 * for recording, isSendPhoto, isSendAudio and the sendImg flags for uploads, and focusIndex for
 * mention insertion.
 */
package com.belnevia.smcp.activity.activities;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.media.MediaRecorder;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.text.Editable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.View.OnTouchListener;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.search.MKAddrInfo;
import com.baidu.mapapi.search.MKBusLineResult;
import com.baidu.mapapi.search.MKDrivingRouteResult;
import com.baidu.mapapi.search.MKPoiResult;
import com.baidu.mapapi.search.MKSearch;
import com.baidu.mapapi.search.MKSearchListener;
import com.baidu.mapapi.search.MKShareUrlResult;
import com.baidu.mapapi.search.MKSuggestionResult;
import com.baidu.mapapi.search.MKTransitRouteResult;
import com.baidu.mapapi.search.MKWalkingRouteResult;
import com.baidu.platform.comapi.basestruct.GeoPoint;
import com.tencent.weibo.OAuthV2ImplicitGrantActivity;
import com.belnevia.share.ShareManager;
import com.belnevia.smcp.R;
import com.belnevia.smcp.activity.entity.AtListEntity;
import com.belnevia.smcp.activity.entity.PhotoList;
import com.belnevia.smcp.activity.registerAndlogin.ThirdPartyOnLoginListener;
import com.belnevia.smcp.common.activity.GalleryActivity;
import com.belnevia.smcp.common.activity.ImageUploadActivity;
import com.belnevia.smcp.common.media.EnvironmentShare;
import com.belnevia.smcp.common.widget.CustomToast;
import com.belnevia.smcp.common.widget.ExpressionAdapter;
import com.belnevia.smcp.common.widget.Switch;
import com.belnevia.smcp.util.BaseApplication;
import com.belnevia.smcp.util.Constants;
import com.belnevia.smcp.util.ExpressionUtil;
import com.belnevia.smcp.util.LogUtil;
import com.belnevia.smcp.util.ManyUtils;
import com.belnevia.smcp.util.PreferencesUtil;
import com.belnevia.smcp.util.ScreenUtil;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.regex.Pattern;

import net.tsz.afinal.http.AjaxParams;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Sends network requests through the inherited post, get and postObj methods and receives every
 * reply in onHttpRequestSuccess, which tells requests apart only by their exact URL string.
 */
public class CreateDynamicActivity extends ImageUploadActivity {

	private TextView middleText;
	private Button leftBtn, rightBtn;
	private EditText dynamicTitle, dynamicContent;
	private Button circleBtn;
	private GridView expressionGrid;
	private Button expressionBtn, photoBtn, audioBtn, shareBtn;
	private RelativeLayout whole;

	// 定位
	private TextView locationBtn;
	/**
	 * Badge that shows how many photo slots are filled; upPhotoNum keeps it current.
	 */
	private TextView photoNumText;
	private RelativeLayout locationLayout;
	private Button delContent;
	private RelativeLayout expressionLayout;
	private RelativeLayout audioLayout;
	private LinearLayout photoLayout;
	private LinearLayout shareLayout;

	// 图片
	private ImageView imageView, imageView2, imageView3;
	/**
	 * Local file paths of the three photo slots. An empty string marks an empty slot, and the code
	 * calls length() on these directly, so they are kept non-null.
	 */
	private String strImgPath1 = "", strImgPath2 = "", strImgPath3 = "";
	private Button delImgBtn, delImgBtn2, delImgBtn3;
	/**
	 * Server file ids that sendFile stores after an upload succeeds. An empty or null id means the
	 * slot has not been uploaded yet, so sendPhoto uploads it; getImageId joins the non-empty ones
	 * for the post.
	 */
	String imageId1;
	String imageId2;
	String imageId3;

	private BaseApplication base;
	/**
	 * Builds the emoticon list that addExprossionView pages through.
	 */
	private ExpressionUtil eu;
	private ExprossionAdapter expressionAdapter;
	private List<Map<String, Object>> expressionList;
	
	public LinearLayout dynamicExprossionPageSelect;
	/**
	 * Slot (1 to 3) that was tapped last; onReturnImageUri reads it to know which ImageView
	 * receives the picked image.
	 */
	private int imageIndex = 0;
	/**
	 * Caret position in the content captured when the mention panel opens; the chosen mention is
	 * spliced in at this offset.
	 */
	private int focusIndex = 0;
	private int photoNum = 0;
	/**
	 * False while a recording or playback is running; createDynamic silently ignores the publish
	 * button while it is false.
	 */
	boolean isOK = true;

	private RelativeLayout atLayout;
	private ListView atListView;
	private EditText atInput;
	private TextView search;
	private AtListAdapter atAdapter;
	/**
	 * Cached mention candidates from the atFind reply. The mention panel filters this list locally
	 * instead of asking the server again.
	 */
	private List<AtListEntity> atList = new ArrayList<AtListEntity>();
	/**
	 * Sent as the query of the atFind request in message 118 and cleared when an AtSearchActivity
	 * result arrives; the search button listener uses a local variable of the same name, not this
	 * field.
	 */
	private String key = "";

	private Button voteItemBtn;
	private ImageView voteItemLine;
	/**
	 * Vote mode as returned by DynamicVoteListActivity: "2" selects the multiple-choice label and
	 * "1" the single-choice label in onActivityResult.
	 */
	private String voteType = "1";
	/**
	 * Vote items chosen in DynamicVoteListActivity; a vote post is sent only when this holds at
	 * least two items.
	 */
	List<VoteEntity> voteLve;

	/**
	 * Each flag is true while that slot's upload is in flight; sendHandler waits until all three
	 * are false.
	 */
	boolean sendImg1 = false, sendImg2 = false, sendImg3 = false;
	private ViewPager viewPager;
	/**
	 * Index of the visible emoticon page and the number of 24-item pages, both set by
	 * addExprossionView.
	 */
	private int curPage = 0;
	private int PageCount = 0;

	public static boolean isSina = false;
	/**
	 * Static, so the values outlive this screen; set from the recent-position reply and cleared
	 * when the user hides the location.
	 */
	public static String nameLocation = "";
	public static String idLocation = "";

	private InputMethodManager im;

	private Switch sinaBtn;
	private Switch tencentBtn;
	private Switch renrenBtn;

	private int photoSize = 500;
	/**
	 * "1" sends the location as shown, "0" after the user hides it; every new getLocation call
	 * sets it back to "1".
	 */
	private String isPubLocation = "1";
	/**
	 * Empty means no circle chosen. A non-empty value passed in the intent hides the circle button
	 * in findView.
	 */
	private String idCircle = "";
	private String nameCircle = "";
	/**
	 * Set just before the post request in message 120, and onHttpRequestSuccess compares reply
	 * URLs against it, so it must hold the vote or topic URL that was actually used.
	 */
	private String createDynamicUrl = "";

	// 定位sdk
	LocationClient mLocClient;
	/**
	 * A new LocationClient is created on every getLocation call and this listener is registered
	 * with each one; onDestroy stops only the latest client.
	 */
	public MyLocationListenner mLocationListener = new MyLocationListenner();
	private MKSearch mMKSearch;

	/**
	 * 监听BDLocationListener
	 */
	public class MyLocationListenner implements BDLocationListener {
		/**
		 * Stores the fix in the global Constants fields and then starts a reverse geocode, whose
		 * result arrives in MySearchListener.onGetAddrResult. A fresh MKSearch is created for each
		 * fix.
		 */
		@Override
		public void onReceiveLocation(BDLocation location) {
			if (location == null)
				return;
			Constants.LATITUDE = location.getLatitude();
			Constants.LONGITUDE = location.getLongitude();

			String strLog = String.format("您当前的位置:\r\n纬度:%f\r\n经度:%f",
					location.getLongitude(), location.getLatitude());

			LogUtil.getLogger().d(strLog);
			mMKSearch = new MKSearch();
			mMKSearch.init(base.mBMapManager, new MySearchListener());
			// GeoPoint takes integer micro-degrees, so a latitude of 39.915 becomes 39915000 after
			// multiplying by 1e6 and truncating.
			GeoPoint geoPoint = new GeoPoint(
					(int) (location.getLatitude() * 1e6),
					(int) (location.getLongitude() * 1e6));
			mMKSearch.reverseGeocode(geoPoint);
		}

		@Override
		public void onReceivePoi(BDLocation poiLocation) {

		}

	}

	/**
	 * 异步搜索监听器
	 *
	 */
	public class MySearchListener implements MKSearchListener {

		/**
		 * 根据经纬度搜索地址信息结果
		 *
		 * @param result
		 *            搜索结果
		 * @param iError
		 *            错误号（0表示正确返回）
		 */
		public void onGetAddrResult(MKAddrInfo result, int iError) {
			// Only a null result counts as failure, and iError is not read. Clearing NOW_ADDRESS
			// makes the later post send an empty address, and UPUI updates the label on the UI
			// thread.
			if (result == null) {
				Constants.NOW_ADDRESS = "";
				UPUI(getString(R.string.create_post_location_failed));
			} else {
				Constants.NOW_ADDRESS = result.strAddr;
				LogUtil.getLogger().d("now address" + Constants.NOW_ADDRESS);
				UPUI(Constants.NOW_ADDRESS);
			}
		}
	

		/**
		 * The remaining callbacks exist only to satisfy MKSearchListener; this screen requests
		 * nothing but reverse geocoding, so they stay empty.
		 */
		public void onGetPoiResult(MKPoiResult res, int type, int error) {

		}

		public void onGetDrivingRouteResult(MKDrivingRouteResult res,
				int error) {

		}

		public void onGetTransitRouteResult(MKTransitRouteResult res,
				int error) {

		}

		public void onGetWalkingRouteResult(MKWalkingRouteResult res,
				int error) {

		}

		public void onGetBusDetailResult(MKBusLineResult result,
				int iError) {

		}

		public void onGetSuggestionResult(MKSuggestionResult res, int arg1) {

		}

		public void onGetPoiDetailSearchResult(int type, int iError) {

		}

		@Override
		public void onGetShareUrlResult(MKShareUrlResult result, int type,
				int error) {
			
		}
	}

	/**
	 * True while the emoticon panel is open, so expressionBtn works as a toggle. layoutOperation
	 * clears it before opening any panel.
	 */
	private boolean isExpression = false;

	/**
	 * The order of steps matters. The intent extras must be read before findView, because findView
	 * reads isVote and idCircle. findView must run before im is taken from dynamicTitle and before
	 * the listeners and emoticon pages are set up. Messages 124 and 22 are only queued here; the
	 * main looper handles them after onCreate returns, when the views already exist.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		disableGestureDetector();
		super.onCreate(savedInstanceState);
		setContentView(R.layout.create_dynamic_activity);
		acceptCommentShowDisable();
		base = (BaseApplication) getApplication();
		photoSize = base.checkNetworkState();
		Message msg = new Message();
		msg.what = 124;
		mHandler.sendMessage(msg);
		// A missing idCircle or idLive extra becomes an empty string, and any failure while
		// reading the extras falls back to empty values as well.
		try {
			idCircle = getIntent().getStringExtra("idCircle") == null ? "" : getIntent()
					.getStringExtra("idCircle");
			isVote = getIntent().getBooleanExtra("isVote",
					false);
			idLive = getIntent().getStringExtra("idLive") == null ? "" : getIntent()
					.getStringExtra("idLive");
		} catch (Exception e) {
			e.printStackTrace();
			idCircle = "";
			idLive = "";
		}

		Message msg2 = new Message();
		msg2.what = 22;
		mHandler.sendMessage(msg2);

		findView();

		im = (InputMethodManager) dynamicTitle.getContext().getSystemService(
				Context.INPUT_METHOD_SERVICE);

		addExprossionView();
		setListener();
		getLocation();

		// 录音时长及提示配置
		if (PreferencesUtil.recordInfo != null) {
			audioTime = PreferencesUtil.recordInfo.getSeconds();
			if (ManyUtils.isNotEmpty(PreferencesUtil.recordInfo.getPrompt())) {
				audioTimeText.setText(PreferencesUtil.recordInfo.getPrompt());
				audioTimeText.setTextColor(getResources().getColor(R.color.record_prompt_text));
			}
			if (ManyUtils.isNotEmpty(PreferencesUtil.recordInfo.getInstructions())) {
				audioInstructionsText.setText(PreferencesUtil.recordInfo
						.getInstructions());
			}else{
				audioInstructionsText.setVisibility(View.GONE);
			}
		}

		// The bind listener updates the renren and sina bound flags, or turns the switches off
		// again, when a third-party login from the share switches finishes.
		ShareManager.getInstance(this).setOnLoginListener(
				new ThirdPartyOnLoginListener(this, null, null, true, true,onBandListener));

	}
	
	/**
	 * Binds every view and sets its initial state. The location label starts from any address a
	 * previous fix left in Constants.NOW_ADDRESS, and the vote button and its divider appear only
	 * when isVote is set.
	 */
	private void findView(){
		leftBtn = (Button) findViewById(R.id.leftBtn);
		rightBtn = (Button) findViewById(R.id.rightBtn);
		middleText = (TextView) findViewById(R.id.middleTxt);
		atLayout = (RelativeLayout) findViewById(R.id.atLayout);
		atListView = (ListView) findViewById(R.id.at_list);
		atInput = (EditText) findViewById(R.id.at_input);
		search = (TextView) findViewById(R.id.search);
		whole = (RelativeLayout) findViewById(R.id.whole);
		dynamicContent = (EditText) findViewById(R.id.dynamic_content);
		delContent = (Button) findViewById(R.id.del_content);
		locationBtn = (TextView) findViewById(R.id.location);
		locationLayout = (RelativeLayout) findViewById(R.id.location_photo);
		imageView = (ImageView) findViewById(R.id.dynamic_image);
		delImgBtn = (Button) findViewById(R.id.delImg_btn);
		delImgBtn2 = (Button) findViewById(R.id.delImg_btn2);
		delImgBtn3 = (Button) findViewById(R.id.delImg_btn3);
		delImgBtn.setVisibility(View.INVISIBLE);
		delImgBtn2.setVisibility(View.INVISIBLE);
		delImgBtn3.setVisibility(View.INVISIBLE);
		imageAudio = (Button)findViewById(R.id.dynamic_Audio);
		delAudioBtn = (Button)findViewById(R.id.delAudio_btn);
		imageView2 = (ImageView) findViewById(R.id.dynamic_image2);
		imageView3 = (ImageView) findViewById(R.id.dynamic_image3);

		leftBtn.setBackgroundResource(R.drawable.com_bt_ttb_back);
		rightBtn.setBackgroundResource(R.drawable.com_bt_ttb_release);
		middleText.setText(getResources().getString(R.string.create_post_title));
		// The counter starts at the 3000-character allowance; the TextWatcher tw keeps it at 3000
		// minus the content length.
		delContent.setText(String.valueOf(3000));

		viewPager = (ViewPager) this.findViewById(R.id.page_vp);
		dynamicExprossionPageSelect = (LinearLayout) this
				.findViewById(R.id.dynamic_exprossion_page_select);

		gpsBtn = (Button) this.findViewById(R.id.gpsBtn);

		imageAudio.setBackgroundResource(R.drawable.com_bt_record);
		delAudioBtn.setVisibility(View.INVISIBLE);

		sinaBtn = (Switch) findViewById(R.id.sinaBtn);
		tencentBtn = (Switch) findViewById(R.id.tencentBtn);
		renrenBtn = (Switch) findViewById(R.id.renrenBtn);

		// NOW_ADDRESS is assumed non-null here. A non-empty value shows the address with the
		// location icon; otherwise the label invites the user to locate, with the refresh icon.
		if (Constants.NOW_ADDRESS.length() > 0) {
			locationBtn.setText(Constants.NOW_ADDRESS);
			locationBtn
					.setCompoundDrawablesWithIntrinsicBounds(
							R.drawable.com_ic_fault_location, 0, 0, 0);
		} else {
			locationBtn
					.setCompoundDrawablesWithIntrinsicBounds(
							R.drawable.com_ic_refresh_location, 0, 0, 0);
			locationBtn.setText(getString(R.string.create_post_show_location));
		}

		dynamicTitle = (EditText) findViewById(R.id.dynamic_title);
		expressionBtn = (Button) findViewById(R.id.expressionBtn);
		photoBtn = (Button) findViewById(R.id.photoBtn);
		audioBtn = (Button) findViewById(R.id.audioBtn);
		shareBtn = (Button) findViewById(R.id.shareBtn);
		expressionLayout = (RelativeLayout) findViewById(R.id.dynamic_exrossion);
		audioLayout = (RelativeLayout) findViewById(R.id.dynamic_audio);
		photoLayout = (LinearLayout) findViewById(R.id.photo_layout);
		shareLayout = (LinearLayout) findViewById(R.id.share_layout);
		audioTimeText = (TextView)findViewById(R.id.dynamic_audio_time);
		// audioTime is still its default of 30 at this point, because onCreate applies
		// PreferencesUtil.recordInfo only after findView.
		audioTimeText.setText(new StringBuilder(String.valueOf(getString(R.string.record_time_max_prefix)))
				.append(String.valueOf(audioTime)).append(getResources().getString(R.string.record_time_seconds_suffix)));
		
		circleBtn = (Button) findViewById(R.id.circleBtn);
		photoNumText = (TextView) findViewById(R.id.photoNumText);

		// A circle passed in through the intent is fixed for this post, so the chooser button is
		// hidden instead of removed from the layout.
		if (idCircle != null) {
			if (idCircle.length() > 0) {
				circleBtn.setVisibility(View.INVISIBLE);
			}
		}

		audioInstructionsText = (TextView)findViewById(R.id.dynamic_audio_instructions);
		voteItemBtn = (Button) findViewById(R.id.vote_item);
		voteItemLine = (ImageView) findViewById(R.id.vote_dynamic_line);
		
		if (isVote) {
			middleText.setText(getString(R.string.create_vote_title));
			voteItemBtn.setVisibility(View.VISIBLE);
			voteItemLine.setVisibility(View.VISIBLE);
		} else {
			voteItemBtn.setVisibility(View.GONE);
			voteItemLine.setVisibility(View.GONE);
		}
		
		
	}

	/**
	 * The request timeout is raised to 30 * 1000 while the screen is visible, and onStop restores
	 * the default.
	 */
	@Override
	protected void onStart() {
		super.onStart();
		configTimeout(30 * 1000);

	}

	@Override
	protected void onStop() {
		super.onStop();
		configTimeoutDefault();
	}

	/**
	 * Panel buttons all go through layoutOperation with codes 0 to 6, so at most one of the
	 * emoticon, photo, audio and share panels is open at a time.
	 */
	private void setListener() {
		// Sends the current items and type so DynamicVoteListActivity can edit them; the reply
		// arrives in onActivityResult under request code 60.
		voteItemBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				Intent intent = new Intent();
				if (voteLve != null) {
					intent.putExtra("voteItem", (Serializable) voteLve);
				}
				intent.putExtra("voteType", voteType);
				intent.setClass(CreateDynamicActivity.this,
						DynamicVoteListActivity.class);
				startActivityForResult(intent, 60);

			}
		});
		leftBtn.setOnClickListener(leftBtnClick);
		rightBtn.setOnClickListener(rightBtnClick);
		dynamicContent.addTextChangedListener(tw);
		delContent.setOnClickListener(btnClick);
		sinaBtn.setOnCheckedChangeListener(sinaClick);
		renrenBtn.setOnCheckedChangeListener(renrenClick);
		tencentBtn.setOnCheckedChangeListener(tencentClick);
		// Taps and touches on the content, the title and the location row all choose code 5 or 6
		// by whether the content has focus at that moment, before focus moves. Either code closes
		// every panel and asks for the keyboard again.
		dynamicContent.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (dynamicContent.isFocused()) {
					layoutOperation(5);
				} else {
					layoutOperation(6);
				}
			}
		});

		// Returning false lets the EditText still handle the touch itself, for focus and caret
		// placement.
		dynamicContent.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				LogUtil.getLogger().d(dynamicContent.isFocused());
				if (dynamicContent.isFocused()) {
					layoutOperation(5);
				} else {
					layoutOperation(6);
				}
				return false;
			}
		});

		dynamicContent.setOnFocusChangeListener(new OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				LogUtil.getLogger().d("get focus");
			}
		});

		// Checks the content's focus even though the title is the touched view, so a first touch
		// on the title while the content is focused still passes code 5.
		dynamicTitle.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (dynamicContent.isFocused()) {
					layoutOperation(5);
				} else {
					layoutOperation(6);
				}
				return false;
			}
		});

		dynamicTitle.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (dynamicContent.isFocused()) {
					layoutOperation(5);
				} else {
					layoutOperation(6);
				}
			}
		});

		// Acts as a toggle: a closed panel opens with code 1, and an open one closes with code 5
		// or 6 so the keyboard returns to whichever field has focus.
		expressionBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (!isExpression) {
					layoutOperation(1);
				} else {
					if (dynamicContent.isFocused()) {
						layoutOperation(5);
					} else {
						layoutOperation(6);
					}
				}
			}
		});

		photoBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				layoutOperation(2);
			}
		});

		audioBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				layoutOperation(3);
			}
		});

		shareBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				layoutOperation(4);
			}
		});

		// gpsBtn opens the @-mention panel. Mentions are refused in the title, and a toast says
		// so.
		gpsBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				layoutOperation(0);

				if (dynamicTitle.isFocused()) {
					CustomToast.ShowToast(CreateDynamicActivity.this,
							getString(R.string.create_post_no_at_in_title), 80, 0, 50);
				} else {
					// Saves the caret now, because the mention panel hides the content field, and
					// insertion happens later at this offset.
					focusIndex = dynamicContent.getSelectionStart();
					atInput.setText("");
					atInput.append(getResources().getString(
							R.string.create_post_at_placeholder));
					// Selects characters 1 to 6 of the placeholder, so the first character typed
					// replaces them; the placeholder must be at least six characters long for
					// these calls.
					atInput.setSelection(6);
					atInput.setSelection(1, 6);
					atInput.setHighlightColor(getResources().getColor(R.color.at_input_highlight));
					atLayout.setVisibility(View.VISIBLE);
					whole.setVisibility(View.GONE);
					// Reuses the cached candidate list when there is one; otherwise message 118
					// fetches it and getAtList fills the list view when the reply arrives.
					if (atList != null && atList.size() != 0) {
						atAdapter = new AtListAdapter(CreateDynamicActivity.this,
								atList);
						atListView.setAdapter(atAdapter);
					} else {
						Message msg = new Message();
						msg.what = 118;
						mHandler.sendMessage(msg);
					}
					InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.showSoftInput(atInput, 0);
				}
			}
		});
		// Tapping the mention input inserts its current text plus a space at focusIndex and
		// returns to the editor. The list-item and Done handlers below repeat this same insertion.
		atInput.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				String strContent = atInput.getText().toString();
				// The content may have shrunk since the panel opened. For example, focusIndex 10
				// with only 4 characters left falls back to the current selection start, so
				// substring does not go out of range.
				if (focusIndex > dynamicContent.getText().toString().length()) {
					focusIndex = dynamicContent.getSelectionStart();
				}
				String text = new StringBuilder(dynamicContent.getText().toString()
				
						.substring(0, focusIndex)).append(strContent).append(" ")
						.append(dynamicContent.getText().toString()
								.substring(focusIndex)).toString();
				
				// setText replaces the whole content and drops existing image spans, so every
				// bracketed face code of one to four CJK ideographs, letters or digits is
				// decorated again before the text is set.
				SpannableString spannableString = new SpannableString(text);
				Pattern emotionPatter = Pattern
						.compile("\\[[一-龥a-zA-Z0-9]{1,4}\\]");
				spannableString = ExpressionUtil.decorateFaceInStr(
						spannableString, ExpressionUtil.getStartAndEndIndex(
								text, emotionPatter), getResources());
				dynamicContent.setText(spannableString);
				atLayout.setVisibility(View.GONE);
				whole.setVisibility(View.VISIBLE);
				dynamicContent.requestFocus();
				if (dynamicContent.getText().toString().length() > 0) {
					dynamicContent.setSelection(dynamicContent.getText().toString()
							.length());
				}
			}
		});

		// The query is the input with every @ removed and trimmed. AtSearchActivity answers under
		// request code 120, where the chosen name is appended to the end of the content, not at
		// focusIndex.
		search.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				String key = atInput.getText().toString().replace("@", "")
						.trim();
				Intent intent = new Intent(CreateDynamicActivity.this,
						AtSearchActivity.class);
				intent.putExtra("key", key);
				startActivityForResult(intent, 120);
				overridePendingTransition(R.anim.screen_open_enter, R.anim.screen_open_exit);

			}
		});

		// Writing "@" plus the chosen name into atInput also fires its TextWatcher, which
		// re-filters the list before the panel closes.
		atListView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				atInput.setText("@" + atAdapter.getAtName(arg2));
				String strContent = atInput.getText().toString();
				if (focusIndex > dynamicContent.getText().toString().length()) {
					focusIndex = dynamicContent.getSelectionStart();
				}
				String text = new StringBuilder(dynamicContent.getText().toString()
				.substring(0, focusIndex)).append(strContent).append(" ")
						.append(dynamicContent.getText().toString()
								.substring(focusIndex)).toString();
				
				SpannableString spannableString = new SpannableString(text);
				Pattern emotionPatter = Pattern
						.compile("\\[[一-龥a-zA-Z0-9]{1,4}\\]");
				spannableString = ExpressionUtil.decorateFaceInStr(
						spannableString, ExpressionUtil.getStartAndEndIndex(
								text, emotionPatter), getResources());
				dynamicContent.setText(spannableString);
				atLayout.setVisibility(View.GONE);
				whole.setVisibility(View.VISIBLE);
				dynamicContent.requestFocus();
				if (dynamicContent.getText().toString().length() > 0) {
					dynamicContent.setSelection(dynamicContent.getText().toString()
							.length());
				}
			}
		});

		// Filters the cached candidates by a case-sensitive substring match on the user name. For
		// example, "@li" gives the key "li" and keeps every name containing "li", and the search
		// button appears only while a key is present.
		atInput.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				String key = atInput.getText().toString().replace("@", "")
						.trim();
				// An empty key shows the full cached list and hides the search button.
				if (key.length() != 0) {
					List<AtListEntity> all = new ArrayList<AtListEntity>();
					
					int length = atList.size();

					for (int i = 0; i < length; i++) {
						if (atList.get(i).getNameUser().contains(key)) {
							all.add(atList.get(i));
						}
					}
					atListView.setAdapter(null);
					atAdapter = new AtListAdapter(CreateDynamicActivity.this, all);
					search.setVisibility(View.VISIBLE);
				} else {
					atListView.setAdapter(null);
					atAdapter = new AtListAdapter(CreateDynamicActivity.this,
							atList);
					search.setVisibility(View.GONE);
				}
				atListView.setAdapter(atAdapter);
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			// Deleting everything in the mention input closes the panel and returns focus, with
			// the caret at the end, to the content.
			@Override
			public void afterTextChanged(Editable s) {
				if (atInput.getText().toString().length() == 0) {
					atLayout.setVisibility(View.GONE);
					whole.setVisibility(View.VISIBLE);
					dynamicContent.requestFocus();
					if (dynamicContent.getText().toString().length() > 0) {
						dynamicContent.setSelection(dynamicContent.getText().toString()
								.length());
					}
				}
			}
		});

		// Only the Done action inserts the mention, in the same way as a tap on the input.
		atInput.setOnEditorActionListener(new OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {
				switch (actionId) {
				case EditorInfo.IME_ACTION_DONE:
					String strContent = atInput.getText().toString();
					if (focusIndex > dynamicContent.getText().toString()
							.length()) {
						focusIndex = dynamicContent.getSelectionStart();
					}
					String text = new StringBuilder(
							dynamicContent.getText().toString()
							.substring(0, focusIndex)).append(strContent).append(" ")
							.append(dynamicContent.getText()
									.toString().substring(focusIndex)).toString();
					
					SpannableString spannableString = new SpannableString(
							text);
					Pattern emotionPatter = Pattern
							.compile("\\[[一-龥a-zA-Z0-9]{1,4}\\]");
					spannableString = ExpressionUtil.decorateFaceInStr(
							spannableString, ExpressionUtil.getStartAndEndIndex(text, emotionPatter),
							getResources());
					dynamicContent.setText(spannableString);
					atLayout.setVisibility(View.GONE);
					whole.setVisibility(View.VISIBLE);
					dynamicContent.requestFocus();
					if (dynamicContent.getText().toString().length() > 0) {
						dynamicContent.setSelection(dynamicContent.getText().toString()
								.length());
					}
					break;

				default:
					break;
				}
				// Returns true for every action, so the keyboard's default handling of any action
				// key is suppressed, not only Done.
				return true;
			}
		});

		locationLayout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (dynamicContent.isFocused()) {
					layoutOperation(5);
				} else {
					layoutOperation(6);
				}
			}
		});

		locationLayout.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (dynamicContent.isFocused()) {
					layoutOperation(5);
				} else {
					layoutOperation(6);
				}
				return false;
			}
		});

		// The state is decided from the label text. While the label shows locating, failed or
		// show-location, a tap starts a new fix; while it shows an address, a tap hides the
		// location. The three labels must therefore never equal a real address.
		locationBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				String str = locationBtn.getText().toString();
				if (getString(R.string.create_post_locating).equals(str)
						|| getString(R.string.create_post_location_failed).equals(str)
						|| getResources().getString(R.string.create_post_show_location)
								.equals(str)) {
					UPUI(getString(R.string.create_post_locating));
					getLocation();
				} else {
					// Hiding clears the static location id and name and marks isPubLocation "0";
					// the address and coordinates in Constants stay as they were.
					nameLocation = "";
					idLocation = "";
					isPubLocation = "0";
					locationBtn.setCompoundDrawablesWithIntrinsicBounds(
							R.drawable.com_ic_refresh_location, 0, 0, 0);
					locationBtn
							.setText(getResources().getString(R.string.create_post_show_location));
				}
			}
		});

		// Clearing both the path and the id means upPhotoNum, sendPhoto and getImageId all treat
		// the slot as empty. The other two delete buttons do the same for their slots.
		delImgBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				imageView.setImageResource(R.drawable.com_addpicture_normal);
				delImgBtn.setVisibility(View.INVISIBLE);
				strImgPath1 = "";
				imageId1 = "";
				upPhotoNum();
			}
		});

		delImgBtn2.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				imageView2.setImageResource(R.drawable.com_addpicture_normal);
				delImgBtn2.setVisibility(View.INVISIBLE);
				strImgPath2 = "";
				imageId2 = "";
				upPhotoNum();
			}
		});

		delImgBtn3.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				imageView3.setImageResource(R.drawable.com_addpicture_normal);
				delImgBtn3.setVisibility(View.INVISIBLE);
				strImgPath3 = "";
				imageId3 = "";
				upPhotoNum();
			}
		});

		imageView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Must be set before the picker opens, because onReturnImageUri relies on it to
				// find the target view.
				imageIndex = 1;
				if (strImgPath1.length() > 0) {
					Intent i = new Intent(CreateDynamicActivity.this,
							GalleryActivity.class);

					List<PhotoList> lpl = new ArrayList<PhotoList>();
					PhotoList pl = new PhotoList();
					pl.setLargePhotoUrl("file://" + strImgPath1);
					pl.setPhotoUrl("file://" + strImgPath1);
					pl.setPhotoId("file://" + strImgPath1);
					lpl.add(pl);

					i.putExtra("photoList", (Serializable) lpl);
					startActivity(i);
					overridePendingTransition(R.anim.screen_open_enter, R.anim.screen_open_exit);

				} else {
					Dialog dialog = getDialog(1);
					Button dialogButton = (Button) dialog
							.findViewById(R.id.id_dialog_button_top);
					dialogButton
							.setText(R.string.create_post_photo_dialog_button);
					dialog.show();
				}
			}
		});

		imageView2.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				imageIndex = 2;
				if (strImgPath2.length() > 0) {

					Intent i = new Intent(CreateDynamicActivity.this,
							GalleryActivity.class);

					List<PhotoList> lpl = new ArrayList<PhotoList>();
					PhotoList pl = new PhotoList();
					pl.setLargePhotoUrl("file://" + strImgPath2);
					pl.setPhotoUrl("file://" + strImgPath2);
					pl.setPhotoId("file://" + strImgPath2);
					lpl.add(pl);

					i.putExtra("photoList", (Serializable) lpl);
					startActivity(i);
					overridePendingTransition(R.anim.screen_open_enter, R.anim.screen_open_exit);
				} else {
					Dialog dialog = getDialog(1);
					Button dialogButton = (Button) dialog
							.findViewById(R.id.id_dialog_button_top);
					dialogButton
							.setText(R.string.create_post_photo_dialog_button);
					dialog.show();
				}
			}
		});

		imageView3.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				imageIndex = 3;
				if (strImgPath3.length() > 0) {
					Intent i = new Intent(CreateDynamicActivity.this,
							GalleryActivity.class);

					List<PhotoList> lpl = new ArrayList<PhotoList>();
					PhotoList pl = new PhotoList();
					pl.setLargePhotoUrl("file://" + strImgPath3);
					pl.setPhotoUrl("file://" + strImgPath3);
					pl.setPhotoId("file://" + strImgPath3);
					lpl.add(pl);

					i.putExtra("photoList", (Serializable) lpl);
					startActivity(i);
					overridePendingTransition(R.anim.screen_open_enter, R.anim.screen_open_exit);
				} else {
					Dialog dialog = getDialog(1);
					Button dialogButton = (Button) dialog
							.findViewById(R.id.id_dialog_button_top);
					dialogButton
							.setText(R.string.create_post_photo_dialog_button);
					dialog.show();
				}
			}
		});

		// Returns the recorder to state 0. timeSecond restarts at 1, as the recording countdown
		// expects, and dropping audioFile means createDynamic no longer uploads a clip.
		delAudioBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				audioInstructionsText.setVisibility(View.VISIBLE);
				timeSecond = 1;
				audioFile = null;
				audioState = 0;
				imageAudio.setBackgroundResource(R.drawable.com_bt_record);
				imageAudio.setText(getResources()
						.getString(R.string.record_button_record));
				imageAudio.setTextColor(getResources().getColor(R.color.record_button_idle_text));
				audioTimeText.setText(new StringBuilder(getResources().getString(R.string.record_time_max_prefix))
						.append(String.valueOf(audioTime)).append(getResources().getString(R.string.record_time_seconds_suffix)));
				delAudioBtn.setVisibility(View.INVISIBLE);

				if(PreferencesUtil.recordInfo != null && ManyUtils.isNotEmpty(PreferencesUtil.recordInfo.getPrompt())){
					audioTimeText.setText(PreferencesUtil.recordInfo.getPrompt());
					audioTimeText.setTextColor(getResources().getColor(R.color.record_prompt_text));
				}
			}
		});

		// The circle list answers under request code 50 with the new circle id and name.
		circleBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(CreateDynamicActivity.this,
						CircleListActivity.class);
				intent.putExtra("circleId", idCircle);
				intent.putExtra("nameCircle", nameCircle);
				startActivityForResult(intent, 50);
				overridePendingTransition(R.anim.screen_open_enter, R.anim.screen_open_exit);
			}
		});

		// One button drives the recording state machine: 0 starts recording (goes to 1), 1 stops
		// it (becomes 2 through message 121), 2 starts playback (goes to 3), and 3 stops playback
		// (back to 2). Timers run on their own threads and only send messages, so every view
		// change happens in mHandler on the main thread.
		imageAudio.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				
				try {
					audioTimeText.setTextColor(getResources().getColor(R.color.record_time_text));
					switch (audioState) {
					case 0:
						isOK = false;
						// Without external storage the press is ignored, and audioState stays 0.
						if (!EnvironmentShare.haveSdCard()) {
							Constants.showLongToast(
									CreateDynamicActivity.this,
									getResources().getString(
											R.string.record_no_sdcard_toast));
							return;
						}
						// audioState becomes 1 before the recorder is configured, which is what
						// lets the catch block below recognise a failed start.
						audioState = 1;
						imageAudio.setBackgroundResource(R.drawable.com_bt_recording);
						imageAudio.setText(getResources().getString(R.string.record_button_recording));
						imageAudio.setTextColor(getResources().getColor(R.color.record_button_active_text));
						imageAudio.setSelected(true);
						// MediaRecorder requires this order: source, then output format, then
						// encoder and output file, then prepare and start.
						mediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
						mediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.DEFAULT);
						mediaRecorder.setAudioSamplingRate(8000);
						mediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
						audioFile = File.createTempFile("record_", ".amr",
								EnvironmentShare.getAudioRecordDir());
						mediaRecorder.setOutputFile(audioFile.getAbsolutePath());
						
						mediaRecorder.prepare();
						mediaRecorder.start();
						timeTask = null;
						//========定時器
						timer = new Timer();  
						// Ticks every second after a one-second delay. With audioTime 30,
						// timeSecond climbs from 1 to 30 while the label counts 29 down to 0, and
						// the following tick sends 121, which stops recording after about 30
						// seconds.
						timeTask = new TimerTask() {
							public void run() {
								if (timeSecond >= audioTime) {
									Message message = new Message();  
									message.what = 121;
									mHandler.sendMessage(message);  
								}  
								else {  
									timeSecond ++;  
									Message message = new Message();  
									message.what = 25;
									mHandler.sendMessage(message);  
								}  
							}
						};  
						timer.schedule(timeTask, 1000,1000);
						audioTimeText.setText(new StringBuilder(getResources().getString(R.string.record_time_left_prefix))
								.append(audioTime - timeSecond).append(getResources().getString(R.string.record_time_seconds_suffix)));
						break;
					// A manual stop reuses message 121, the same path as the automatic stop at the
					// limit.
					case 1:
						audioInstructionsText.setVisibility(View.GONE);
						isOK = true;
						imageAudio.setBackgroundResource(R.drawable.com_bt_play);
						imageAudio.setText(getResources()
								.getString(R.string.record_button_play));
						imageAudio.setTextColor(getResources().getColor(R.color.record_button_play_text));
						
						if (audioFile != null) {
							Message message = new Message();  
							message.what = 121;
							mHandler.sendMessage(message);
						}
						break;
					// A new MediaPlayer is created for each playback. The playback timer counts
					// mTimeSecond up to the recorded length timeSecond and sends 26 for each
					// second and 27 at the end.
					case 2:
						delAudioBtn.setVisibility(View.INVISIBLE);
						audioInstructionsText.setVisibility(View.GONE);
						isOK = false;
						if (audioFile != null) {
							 mTimeSecond = 0;
							imageAudio.setBackgroundResource(R.drawable.com_bt_stop);
							imageAudio.setText(getResources().getString(R.string.record_button_stop));
							imageAudio.setTextColor(getResources().getColor(R.color.record_button_active_text));
							audioState = 3;
							mediaPlayer = new MediaPlayer();
							
							tk = null;
							//========定時器
							t = new Timer();  
							tk = new TimerTask() {
								public void run() {
									if (mTimeSecond >= timeSecond) {
										Message message = new Message();  
										message.what = 27;
										mHandler.sendMessage(message);
									}  
									else {  
										mTimeSecond ++;  
										Message message = new Message();  
										message.what = 26;
										mHandler.sendMessage(message);  
									}  
								}
							};  
							t.schedule(tk, 1000,1000);
							mediaPlayer
									.setDataSource(audioFile.getAbsolutePath());
							// On natural completion the player stops, the button returns to play,
							// and the state goes back to 2.
							mediaPlayer
									.setOnCompletionListener(new OnCompletionListener() {

										@Override
										public void onCompletion(MediaPlayer mp) {
											
											audioTimeText.setText(new StringBuilder(String.valueOf(timeSecond))
											.append(getResources().getString(R.string.record_time_seconds_suffix)));
											delAudioBtn.setVisibility(View.VISIBLE);
											audioState = 2;
											
											mediaPlayer.stop();
											
											imageAudio.setBackgroundResource(R.drawable.com_bt_play);
											imageAudio.setText(getResources()
													.getString(R.string.record_button_play));
											imageAudio.setTextColor(getResources().getColor(R.color.record_button_play_text));
										}
									});
							mediaPlayer.prepare();
							mediaPlayer.start();
						}
						break;
					// A manual stop sends 27 to cancel the playback timer and shows the recorded
					// length again.
					case 3:
						delAudioBtn.setVisibility(View.VISIBLE);
						audioInstructionsText.setVisibility(View.GONE);
						isOK = true;
						if (mediaPlayer != null) {
							
							Message message = new Message();  
							message.what = 27;
							mHandler.sendMessage(message);  
							
							imageAudio.setBackgroundResource(R.drawable.com_bt_play);
							imageAudio.setText(getResources()
									.getString(R.string.record_button_play));
							imageAudio.setTextColor(getResources().getColor(R.color.record_button_play_text));
							audioState = 2;
							audioTimeText.setText(new StringBuilder(String.valueOf(timeSecond))
							.append(getResources().getString(R.string.record_time_seconds_suffix)));
							mediaPlayer.stop();
						}
						
						break;

					default:
						break;
					}
				} catch (Exception e) {
					e.printStackTrace();
					// A recording that failed to start goes back to the ready state.
					if (audioState == 1) {
						// Resetting returns the recorder to its idle state, so the next press can
						// call setAudioSource again.
						mediaRecorder.reset();
						audioFile = null;
						audioState = 0;
						isOK = true;
						imageAudio.setBackgroundResource(R.drawable.com_bt_record);
						imageAudio.setText(getResources().getString(R.string.record_button_record));
						imageAudio.setTextColor(getResources().getColor(R.color.record_button_idle_text));
						imageAudio.setSelected(false);
					}
				}
			}
		});
	}

	/**
	 * Android calls this once per id and reuses the dialog on later showDialog calls. Id 0 clears
	 * the content, id 1 hides the location, id 2 reports empty content, and id 3 confirms
	 * discarding the draft; other ids go to the superclass.
	 */
	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;
		AlertDialog ad;
		switch (id) {
		case 0:
			ad = new AlertDialog.Builder(this)
					.setMessage(getString(R.string.create_post_clear_content_message))
					.setPositiveButton(getString(R.string.dialog_button_ok),
							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(
										DialogInterface dialog, int which) {
									dynamicContent.setText("");
								}
							})
					.setNegativeButton(getString(com.wisedu.service.R.string.cancel),
							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(
										DialogInterface dialog, int which) {
								}
							}).create();
			dialog = ad;
			break;
		case 1:
			ad = new AlertDialog.Builder(this)
					.setMessage(getString(R.string.create_post_hide_location_message))
					.setPositiveButton(getString(R.string.create_post_hide_location_button),
							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(
										DialogInterface dialog, int which) {
									nameLocation = "";
									idLocation = "";
									isPubLocation = "0";

									locationBtn
											.setCompoundDrawablesWithIntrinsicBounds(
													R.drawable.com_ic_refresh_location,
													0, 0, 0);
									locationBtn
											.setText(getResources()
													.getString(
															R.string.create_post_show_location));
								}
							})
					.setNegativeButton(getString(com.wisedu.service.R.string.cancel),
							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(
										DialogInterface dialog, int which) {
								}
							}).create();
			dialog = ad;
			break;
		case 2:
			ad = new AlertDialog.Builder(this)
					.setTitle(getString(R.string.create_post_dialog_title))
					.setMessage(getString(R.string.create_post_empty_content))
					.create();
			dialog = ad;
			break;
		case 3:
			ad = new AlertDialog.Builder(this)
					.setTitle(getString(R.string.create_post_dialog_title))
					.setMessage(getString(R.string.create_post_discard_message))
					.setPositiveButton(getString(R.string.dialog_button_ok),
							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(
										DialogInterface dialog, int which) {
									finish();
								}
							})
					.setNegativeButton(getString(com.wisedu.service.R.string.cancel),
							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(
										DialogInterface dialog, int which) {
								}
							}).create();
			dialog = ad;
			break;
		}

		// Ids without a case here fall through to the superclass.
		if (dialog != null) {
			return dialog;
		} else {
			return super.onCreateDialog(id);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Every result goes to ShareManager first so its third-party login flows can complete,
		// whatever the request code.
		ShareManager.getInstance(this).onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		// The circle list returns the chosen id and name as schoolCode and schoolName; the button
		// shows the name only when the id is non-empty.
		case 50: // 选择圈子
			idCircle = data.getStringExtra("schoolCode");
			nameCircle = data.getStringExtra("schoolName");
			if (ManyUtils.isNotEmpty(idCircle)) {
				circleBtn.setText(nameCircle);
			} else {
				circleBtn.setText(R.string.create_post_choose_circle);
			}
			break;
		case 60: // 投票选项
			// Cancelling the vote editor returns no data and keeps the previous items.
			if (data == null) break;
			voteLve = (List<VoteEntity>) data.getSerializableExtra("voteItem");
			LogUtil.getLogger().d("data.getStringExtra(voteType)=" + data.getStringExtra("voteType"));
			voteType = data.getStringExtra("voteType");
			if (voteLve != null && voteLve.size() > 0) {
				// The label shows the item count. For example, three items with type "2" fill the
				// multiple-choice format with "3"; any other type leaves the label unchanged.
				if (voteType.equals("2")) {
					voteItemBtn.setText(String.format(getString(R.string.create_vote_multiple_format), String.valueOf(voteLve.size())));
				} else if (voteType.equals("1")) {
					voteItemBtn.setText(String.format(getString(R.string.create_vote_single_format), String.valueOf(voteLve.size())));
				}
			}
			break;
		case 119: // 表情
			if (resultCode == RESULT_OK) {
				// The emoticon code is appended to the end of the content and the text is
				// decorated again, this time through the overload that also takes this activity.
				String expres = data.getStringExtra("express");
				String text = new StringBuilder(dynamicContent.getText().toString())
						.append(expres).toString();
				SpannableString spannableString = new SpannableString(text);
				Pattern emotionPatter = Pattern
						.compile("\\[[一-龥a-zA-Z0-9]{1,4}\\]");
				spannableString = ExpressionUtil.decorateFaceInStr(
						spannableString, ExpressionUtil.getStartAndEndIndex(
								text, emotionPatter), getResources(), this);
				dynamicContent.setText(spannableString);
				if (spannableString.length() > 0) {
					dynamicContent.setSelection(spannableString.length());
				}
			}
			break;
		case 120: // @搜索结果
			key = "";
			if (data != null) {
				// A missing atName becomes empty, and an empty name leaves the content and the
				// panel as they were.
				String s = data.getStringExtra("atName") == null ? "" : data
						.getStringExtra("atName");
				if (s.length() > 0) {
					dynamicContent.append("@" + s + " ");
					atLayout.setVisibility(View.GONE);
					whole.setVisibility(View.VISIBLE);
					dynamicContent.requestFocus();
					if (dynamicContent.getText().toString().length() > 0) {
						dynamicContent.setSelection(dynamicContent.getText().toString()
								.length());
					}
				}
			}
			break;
		// Both bind flows finish by fetching the bound list again through message 124, which
		// updates the share switches.
		case 141:
		case 142: // 绑定后刷新绑定列表
			if (resultCode == RESULT_OK) {
				Message msg = new Message();
				msg.what = 124;
				mHandler.sendMessage(msg);
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Attached to the remaining-characters counter; a tap asks through dialog 0 whether to clear
	 * the content.
	 */
	private OnClickListener btnClick = new OnClickListener() {

		@Override
		public void onClick(View v) {
			showDialog(0);
		}
	};

	/**
	 * 左上角返回按钮
	 */
	private OnClickListener leftBtnClick = new OnClickListener() {

		@Override
		public void onClick(View v) {
			// Any photo, title, content or recording counts as a draft, and the discard dialog 3
			// takes over; onKeyDown uses the same test for the back key.
			if (ManyUtils.isNotEmpty(strImgPath1) || ManyUtils.isNotEmpty(strImgPath2)
					|| ManyUtils.isNotEmpty(strImgPath3) || ManyUtils.isNotEmpty(dynamicTitle.getText().toString())
					|| ManyUtils.isNotEmpty(dynamicContent.getText().toString()) || (audioFile != null && audioFile.getPath().length() > 0)) {
				showDialog(3);
			} else {
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(getCurrentFocus()
						.getWindowToken(),
						InputMethodManager.HIDE_NOT_ALWAYS);

				// With an empty draft the keyboard is hidden first, and the handler below finishes
				// the activity 100 milliseconds later.
				handler.sendEmptyMessageDelayed(0, 100);
			}
		}
	};
	/**
	 * Every message finishes the activity, whatever its what value.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			Log.d("CreateDynamicActivity", "handler 500 finish");
			finish();
			super.handleMessage(msg);
		}
	};

	/**
	 * 右上角发布按钮 创建动态
	 */
	private OnClickListener rightBtnClick = new OnClickListener() {

		@Override
		public void onClick(View v) {
			LogUtil.getLogger().d(
					"rightBtnClick isVote:" + isVote + " isOK:" + isOK+" audioState:"+audioState);
			// A vote post needs at least two items; ordinary posts go straight to createDynamic.
			if (isVote) {
				if (voteLve != null && voteLve.size() >= 2) {
					createDynamic();
				} else {
					Constants.showLongToast(CreateDynamicActivity.this,
							getString(R.string.create_vote_too_few_items));
				}
			} else {
				createDynamic();
			}
		}
	};

	/**
	 * 是否同步至新浪微博
	 */
	private CompoundButton.OnCheckedChangeListener sinaClick = new CompoundButton.OnCheckedChangeListener() {

		// Turning the switch on while sina is "0" starts a ShareManager login. onBandListener then
		// marks the account bound or turns the switch off again.
		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			if (isChecked) {
				if ("0".equals(sina)) {
					Log.d("share", "bound");
					ShareManager.getInstance(CreateDynamicActivity.this).login(32, CreateDynamicActivity.this);
				}
			}
		}
	};

	/**
	 * 是否同步至腾讯微博
	 */
	private CompoundButton.OnCheckedChangeListener tencentClick = new CompoundButton.OnCheckedChangeListener() {

		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			if (isChecked) {
				// An unbound account opens OAuthV2ImplicitGrantActivity under request code 141,
				// whose OK result refreshes the bound list.
				if (tencent.equals("0")) {
					Intent intent = new Intent();
					intent.setClass(CreateDynamicActivity.this,
							OAuthV2ImplicitGrantActivity.class);
					startActivityForResult(intent, 141);
					overridePendingTransition(R.anim.screen_open_enter, R.anim.screen_open_exit);
                    
				}
			}
		}
	};

	/**
	 * 是否同步至人人网客户端
	 */
	private CompoundButton.OnCheckedChangeListener renrenClick = new CompoundButton.OnCheckedChangeListener() {

		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			if (isChecked) {
				// Same as the sina switch, with the login code for renren.
				if ("0".equals(renren)) {
					ShareManager.getInstance(CreateDynamicActivity.this).login(1, CreateDynamicActivity.this);
				}
				
			}
		}
	};

	/**
	 * 动态内容文本框发生变化后剩余字数也随之变化
	 */
	private TextWatcher tw = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			// Counts down from 3000; for example, ten characters show 2990.
			delContent.setText(String.valueOf(3000
					- dynamicContent.getText().length()));
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		@Override
		public void afterTextChanged(Editable s) {
		}

	};

	/**
	 * Changed only by the record button, message 121, the delete button and the playback
	 * completion listener; createDynamic refuses to publish while it is 1.
	 */
	private int audioState = 0; // 0:录音 ，1：录音中，2：可播放 ，3：播放中
	/**
	 * Created once with the activity and reused for every recording; the failure path resets it
	 * and onDestroy releases it.
	 */
	private MediaRecorder mediaRecorder = new MediaRecorder();
	private MediaPlayer mediaPlayer = null;
	/**
	 * The temporary .amr clip. Non-null means there is a recording, which counts as draft content
	 * and is uploaded on publish.
	 */
	private File audioFile = null;
	/**
	 * True when no upload of that kind is pending. createDynamic sets them false before queuing
	 * uploads, and message 120 builds the post only when both are true.
	 */
	private boolean isSendPhoto = true;
	private boolean isSendAudio = true;

	private Button gpsBtn;
	private Button imageAudio;
	private TextView audioTimeText;
	private Button delAudioBtn;
	/**
	 * t and tk time playback; timer and timeTask time recording.
	 */
	private Timer t;
	private TimerTask tk;
	private Timer timer;
	private TimerTask timeTask;
	/**
	 * Server file id of the uploaded clip; an empty value leaves the audio field out of the post.
	 */
	private String audioId = "";
	private boolean isVote = false;
	/**
	 * Bound-account flags from the boundList reply: "0" means not bound, which makes turning its
	 * switch on start a login.
	 */
	private String renren = "0";
	private String sina = "0";
	private String tencent = "0";
	/**
	 * Live id from the intent, sent unchanged with the post; empty when none was given.
	 */
	private String idLive = "";// 直播
	
	private AdapterView.OnItemClickListener exprossionClick = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// The grid position is relative to its page, so the global index is curPage * 24 +
			// position; for example, page 2, position 5 gives item 53.
			String drawableId = (String) expressionList.get(
					curPage * 24 + position).get("drawableId");
			String key = ExpressionUtil.drawableIdToFaceName.get(drawableId);
			key = "[" + key + "]";

			// The face code is inserted at the caret only in the content; the title gets a toast
			// instead.
			if (dynamicContent.isFocused()) {
				String text = new StringBuilder(dynamicContent.getText().toString()
						
						.substring(0, dynamicContent.getSelectionStart()))
						
						.append(key)
						.append(dynamicContent.getText()
								.toString()
								.substring(dynamicContent.getSelectionStart()))
						.toString();
				SpannableString spannableString = new SpannableString(text);
				Pattern emotionPatter = Pattern
						.compile("\\[[一-龥a-zA-Z0-9]{1,4}\\]");
				spannableString = ExpressionUtil.decorateFaceInStr(
						spannableString, ExpressionUtil.getStartAndEndIndex(
								text, emotionPatter), getResources());
				// Replacing the text drops the caret, so it is moved to the end of the new content
				// afterwards.
				dynamicContent.setText(spannableString);
				try {
					if (spannableString.length() > 0) {
						dynamicContent.setSelection(spannableString
								.length());
						dynamicContent.setFocusable(true);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else if (dynamicTitle.isFocused()) {
				Constants.showShortToast(CreateDynamicActivity.this,
						"内容才可以加表情哦");
			}
		}
	};

	/**
	 * The page count is the item count divided by 24, rounded up; for example, 50 emoticons give 3
	 * pages of 24, 24 and 2. Each page is an eight-column grid, and the dot indicator is built
	 * only when there is more than one page.
	 */
	public void addExprossionView() {
		ArrayList<View> mViews = new ArrayList<View>();
		eu = new ExpressionUtil();
		expressionList = eu.buildExpressionsList(this);
		// An exact multiple of 24 needs no extra partial page.
		if ((expressionList.size() % 24) == 0) {
			PageCount = expressionList.size() / 24;
		} else {
			PageCount = (expressionList.size() / 24) + 1;
		}
		if (PageCount > 1) {
			setCurPage(curPage);
		}
		for (int i = 0; i < PageCount; i++) {
			expressionGrid = new GridView(this);
			expressionAdapter = new ExprossionAdapter(this, expressionList, i);
			expressionGrid.setPadding(0, ScreenUtil.dip2px(this, 17), 0, 0);
			expressionGrid.setAdapter(expressionAdapter);
			expressionGrid.setNumColumns(8);
			expressionGrid.setHorizontalSpacing(ScreenUtil.dip2px(this, 4));
			expressionGrid.setVerticalSpacing(ScreenUtil.dip2px(this, 9));

			expressionGrid.setOnItemClickListener(exprossionClick);
			mViews.add(expressionGrid);

		}
		ExpressionAdapter mAdapter = new ExpressionAdapter(mViews);
		viewPager.setAdapter(mAdapter);
		viewPager.setOnPageChangeListener(new OnPageChangeListener() {
			@Override
			public void onPageSelected(int arg0) {
				curPage = arg0;
				setCurPage(curPage);
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageScrollStateChanged(int arg0) {
			}
		});
	}

	/**
	 * Rebuilds every dot on each call. Each dot's view id is its page index, which is how the
	 * selected dot is found; the parameter shadows the field of the same name.
	 */
	public void setCurPage(int curPage) {
		dynamicExprossionPageSelect.removeAllViews();
		for (int i = 0; i < PageCount; i++) {

			ImageView imgCur = new ImageView(this);
			imgCur.setMaxHeight(ScreenUtil.dip2px(this, 6));
			imgCur.setMaxWidth(ScreenUtil.dip2px(this, 6));
			imgCur.setImageResource(R.drawable.expression_dot_normal);
			imgCur.setPadding(ScreenUtil.dip2px(this, 6), 0, ScreenUtil.dip2px(this, 6), 0);
			imgCur.setId(i);
			if (imgCur.getId() == curPage) {
				imgCur.setImageResource(R.drawable.expression_dot_select);
			}
			dynamicExprossionPageSelect.addView(imgCur);

		}

	}
	
	/**
	 * timeSecond is the recorded length in seconds and starts at 1; mTimeSecond counts elapsed
	 * playback seconds; audioTime is the recording limit, 30 unless recordInfo sets another.
	 */
	private int timeSecond = 1;
	private int mTimeSecond = 0;
	private int audioTime = 30;
	private TextView audioInstructionsText;


	/**
	 * Starts one upload for each filled slot that has no server id yet. Each postObj call is
	 * tagged with the slot's path, so sendFile can tell which slot a reply belongs to.
	 */
	public void sendPhoto() {
		LogUtil.getLogger().d("ImageUpload upload Image start");
		try {
			// Each non-empty slot overwrites flag, so it ends true only when the last non-empty
			// slot checked already had an id. Only then is sendHandler called here, which posts
			// 120 if no upload flag is set.
			boolean flag = false;
			if(ManyUtils.isNotEmpty(strImgPath1)){
				if(!ManyUtils.isNotEmpty(imageId1)){
					sendImg1 = true;
					AjaxParams params = new AjaxParams();
					params.put("img", new File(strImgPath1));
					postObj(strImgPath1, ManyUtils.getUploadFileUrl("post"), params);
					flag = false;
				}else{
					flag = true;
				}
			}
			if(ManyUtils.isNotEmpty(strImgPath2)){
				if(!ManyUtils.isNotEmpty(imageId2)){
					sendImg2 = true;
					AjaxParams params = new AjaxParams();
					params.put("img", new File(strImgPath2));
					postObj(strImgPath2, ManyUtils.getUploadFileUrl("post"), params);
					flag = false;
				}else{
					flag = true;
				}
			}
			if(ManyUtils.isNotEmpty(strImgPath3)){
				if(!ManyUtils.isNotEmpty(imageId3)){
					sendImg3 = true;
					AjaxParams params = new AjaxParams();
					params.put("img", new File(strImgPath3));
					postObj(strImgPath3, ManyUtils.getUploadFileUrl("post"), params);
					flag = false;
				}else{
					flag = true;
				}
			}
			if(flag)sendHandler();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * The clip goes to the same upload URL under the same "img" field as photos, tagged with its
	 * path so sendFile can recognise the reply.
	 */
	public void sendAudio() {
		try {
			AjaxParams params = new AjaxParams();
			params.put("img",audioFile);
			postObj(audioFile.getPath(), ManyUtils.getUploadFileUrl("post"), params);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * The picked image goes to the slot recorded in imageIndex; any other value is ignored.
	 */
	@Override
	public void onReturnImageUri(String imageUri) {
		switch (imageIndex) {
		case 1:
			decodeBitmap(this, imageUri, imageView);
			break;
		case 2:
			decodeBitmap(this, imageUri, imageView2);
			break;
		case 3:
			decodeBitmap(this, imageUri, imageView3);
			break;
		}
	}

	/**
	 * The slot is chosen by the ImageView's id. A null file leaves the slot's path unchanged, but
	 * the photo count is still recomputed.
	 */
	@Override
	public void onReturnBitmap(String strUri, ImageView imageView,
			Bitmap bitmap, File file) {
		switch (imageView.getId()) {
		case R.id.dynamic_image:
			if (file != null) {
				delImgBtn.setVisibility(View.VISIBLE);
				strImgPath1 = file.getPath();
			}
			break;
		case R.id.dynamic_image2:
			if (file != null) {
				delImgBtn2.setVisibility(View.VISIBLE);
				strImgPath2 = file.getPath();
			}
			break;
		case R.id.dynamic_image3:
			if (file != null) {
				delImgBtn3.setVisibility(View.VISIBLE);
				strImgPath3 = file.getPath();
			}
			break;
		}
		upPhotoNum();
	}

	/**
	 * Static flags. When one is set, the next onRestart empties the matching slot and clears the
	 * flag again.
	 */
	public static boolean isRemoveImg1 = false;
	public static boolean isRemoveImg3 = false;
	public static boolean isRemoveImg2 = false;

	/**
	 * Emptying a slot here clears its path only; the slot's imageId is kept.
	 */
	@Override
	protected void onRestart() {
		super.onRestart();

		if (isRemoveImg1) {
			isRemoveImg1 = false;
			strImgPath1 = "";
			imageView.setImageResource(R.drawable.com_addpicture_normal);
			delImgBtn.setVisibility(View.INVISIBLE);
			upPhotoNum();
		}
		if (isRemoveImg2) {
			isRemoveImg2 = false;
			strImgPath2 = "";
			imageView2.setImageResource(R.drawable.com_addpicture_normal);
			delImgBtn2.setVisibility(View.INVISIBLE);
			upPhotoNum();
		}

		if (isRemoveImg3) {
			isRemoveImg3 = false;
			strImgPath3 = "";
			imageView3.setImageResource(R.drawable.com_addpicture_normal);
			delImgBtn3.setVisibility(View.INVISIBLE);
			upPhotoNum();
		}

		Log.d("CreateDynamicActivity", "onRestart:" + isRemoveImg1+isRemoveImg2+isRemoveImg3);
	}

	/**
	 * Back with any draft content shows discard dialog 3 and consumes the key; otherwise the
	 * default back handling runs.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		if (keyCode == KeyEvent.KEYCODE_BACK
				&& (ManyUtils.isNotEmpty(strImgPath1) || ManyUtils.isNotEmpty(strImgPath2)
						|| ManyUtils.isNotEmpty(strImgPath3) || ManyUtils.isNotEmpty(dynamicTitle.getText().toString())
						|| ManyUtils.isNotEmpty(dynamicContent.getText().toString()) || (audioFile != null && audioFile.getPath().length() > 0))) {
			showDialog(3);
			return true;
		}

		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Each call builds and starts a new LocationClient with GPS on. Fixes arrive in
	 * mLocationListener, and isPubLocation goes back to "1" so a renewed fix is published.
	 */
	private void getLocation() {
		isPubLocation = "1";
		mLocClient = new LocationClient(this);
		mLocClient.registerLocationListener(mLocationListener);
		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true);
		// Asks the location SDK for coordinates in its bd09ll coordinate type.
		option.setCoorType("bd09ll");
		mLocClient.setLocOption(option);
		mLocClient.start();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	/**
	 * Stops location updates, releases the recorder and cancels both timers. Any exception during
	 * this cleanup is swallowed.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (mLocClient != null) {
			mLocClient.stop();
		}

		// 释放录音器与计时器
		try {
			if (mediaRecorder != null) {
				mediaRecorder.reset();
				mediaRecorder.release();
				mediaRecorder = null;
			}
			if(t != null){
				t.cancel();
				t = null;
				
			}
			if(timer != null){
				timer.cancel();
				timer = null;
			}
			tk = null;
			timeTask = null;
		} catch (Exception e) {
		}
	}

	/**
	 * May be called from SDK callbacks, so the label is changed on the UI thread. The locating and
	 * failed texts get the refresh icon; any other text is treated as an address and gets the
	 * location icon.
	 */
	public void UPUI(final String str) {
		runOnUiThread(new Runnable() {
			public void run() {
				if (getString(R.string.create_post_locating).equals(str)
						|| getString(R.string.create_post_location_failed).equals(str)) {
					locationBtn
							.setCompoundDrawablesWithIntrinsicBounds(
									R.drawable.com_ic_refresh_location, 0, 0, 0);
				} else {
					locationBtn
							.setCompoundDrawablesWithIntrinsicBounds(
									R.drawable.com_ic_fault_location, 0, 0,
									0);
				}
				locationBtn.setText(str);
			}
		});
	}

	
	/**
	 * Built by message 118 and compared in onHttpRequestSuccess to route the mention list reply.
	 */
	private String atFindUrl = "";
	

	/**
	 * Created on the main thread, so messages sent from the timer threads and from the upload
	 * replies are all handled on it. The case labels are the only link between the senders and
	 * their handling here.
	 */
	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			// At creation this sends whatever coordinates Constants already holds, because the new
			// fix started by getLocation usually has not arrived yet.
			case 22: // 同步位置
				AjaxParams params = new AjaxParams();
				params.put("longitude", String.valueOf(Constants.LONGITUDE));
				params.put("latitude", String.valueOf(Constants.LATITUDE));
				CreateDynamicActivity.this.post("/sid/locationService/vid/getRecentPosition?", params);
				break;
			case 25: // 录音倒计时
				isOK = false;
				audioTimeText.setText(new StringBuilder(getResources().getString(R.string.record_time_left_prefix)).append(audioTime-timeSecond).append(getResources().getString(R.string.record_time_seconds_suffix)));
				break;
			case 26: // 播放计时
				isOK = false;
				// Shows the seconds left in playback; for example, timeSecond 10 and mTimeSecond 3
				// show 7.
				audioTimeText.setText(new StringBuilder(getResources().getString(R.string.record_time_playing_prefix)).append(timeSecond-mTimeSecond).append(getResources().getString(R.string.record_time_seconds_suffix)));
				// The tick that makes the two counts equal cancels the playback timer here, so
				// that timer may never send message 27.
				if(timeSecond == mTimeSecond){
					isOK = true;
					if(t != null){
						t.cancel();
					}
					audioTimeText.setText(new StringBuilder(String.valueOf(timeSecond)).append(getResources().getString(R.string.record_time_seconds_suffix)));
				}
				break;
			case 27: // 播放结束
				isOK = true;
				if(t != null){
					t.cancel();
				}
				audioTimeText.setText(new StringBuilder(String.valueOf(timeSecond)).append(getResources().getString(R.string.record_time_seconds_suffix)));
				break;
			case 118: // 获取@列表
				// The atFind query carries the key field.
				atFindUrl = "/sid/atService/vid/atFind?key="+key;
				get(atFindUrl);
				break;
			case 120: // 发表动态
				LogUtil.getLogger().d("ImageUpload send post start");
				// Every finished upload posts 120, but only the one that finds both flags true
				// builds the request, so the post goes out once after the last upload.
				if (isSendPhoto && isSendAudio) {
					AjaxParams params1 = new AjaxParams();
					if (dynamicTitle.getText().toString().length() > 0) {
						params1.put("title", dynamicTitle.getText().toString());
					}

					if (dynamicContent.getText().toString().length() > 0) {
						params1.put("content", dynamicContent.getText()
								.toString().trim());
					}
					// Photo ids are sent as one comma-separated string built by getImageId.
					String imageId = getImageId();
					LogUtil.getLogger().d("DYNAMIC_SEND_MARK imageId = "+ imageId);
					if (imageId.length() > 0) {
						params1.put("posters", imageId);
					}
					if (audioId.length() > 0) {
						params1.put("audio", audioId);
					}
					// The address and coordinates are always sent; isPubLocation carries the show
					// or hide choice next to them.
					params1.put("nameLocation", Constants.NOW_ADDRESS);
					params1.put("longitude", String.valueOf(Constants.LONGITUDE));
					params1.put("latitude", String.valueOf(Constants.LATITUDE));
					params1.put("isPubLocation", isPubLocation);
					params1.put("idCircle", idCircle);
					params1.put("idLive", idLive);
					if (renrenBtn.isChecked()) {
						params1.put("shareRenRen", "1");
					} else {
						params1.put("shareRenRen", "0");
					}
					if (sinaBtn.isChecked()) {
						params1.put("shareSina", "1");
					} else {
						params1.put("shareSina", "0");
					}
					if (tencentBtn.isChecked()) {
						params1.put("shareTencent", "1");
					} else {
						params1.put("shareTencent", "0");
					}
					// Vote items are joined into a bracketed list of quoted strings; for example,
					// items A, B and C become ["A","B","C"].
					if(isVote){
						params1.put("voteType", voteType);
						StringBuffer voteItem = new StringBuffer();
						
						voteItem.append("[");
						
						int VoteSize = voteLve.size();
						
						int length = voteLve.size() - 1;
						
						// length is the last index, so the comma is left out after the final item.
						for (int i = 0; i < VoteSize; i++) {
							
							voteItem.append("\"");
							voteItem.append(voteLve.get(i).getVoteItem());
							voteItem.append("\"");
							
							if (i != length) {
								voteItem.append(",");
							}
						}
						
						voteItem.append("]");
						
						LogUtil.getLogger().d(
								"voteItem.toString()====" + voteItem.toString());
						params1.put("voteItem", voteItem.toString());
						// Vote posts and ordinary posts use different URLs, and createDynamicUrl
						// keeps the one used so the reply can be matched.
						createDynamicUrl = "/sid/postService/vid/createVotePostWithCircle";
					}else{
						createDynamicUrl = "/sid/postService/vid/topicPostWithCircle";
					}
					
					CreateDynamicActivity.this.post(createDynamicUrl, params1);
				}
				break;
			case 121: // 录音结束
				isOK = true;
				// Cancelling the timer first stops more countdown ticks from arriving.
				if (timer != null) {
					timer.cancel();
				}
				if(audioFile != null){
					try {
						// stop() throws IllegalStateException when the recorder is not recording;
						// that exception is caught and only logged.
						mediaRecorder.stop();
					} catch (IllegalStateException e) {
						e.printStackTrace();
					}
				}
				imageAudio.setBackgroundResource(R.drawable.com_bt_play);
				imageAudio.setText(getResources()
						.getString(R.string.record_button_play));
				imageAudio.setTextColor(getResources().getColor(R.color.record_button_play_text));
				// Caps the shown length at the recording limit before it is displayed.
				if(timeSecond > audioTime){
					timeSecond = audioTime;
				}
				audioTimeText.setText(new StringBuilder(String.valueOf(timeSecond))
				.append(getResources().getString(R.string.record_time_seconds_suffix)));
				audioState = 2;
				delAudioBtn.setVisibility(View.VISIBLE);
				audioInstructionsText.setVisibility(View.GONE);
				break;
			case 122: // 上传录音
				sendAudio();
				break;
			case 123: // 上传图片
				sendPhoto();
				break;
			case 124: // 获取绑定列表
				get("/sid/postService/vid/boundList");
				break;
			// Focuses the title and toggles the soft keyboard.
			case 125:
				dynamicTitle.setFocusable(true);
				dynamicTitle.requestFocus();
				im.toggleSoftInput(0, 2);
				break;
			}
		}
	};

	/**
	 * Counts the non-empty paths; for example, photos in slots 1 and 3 show 2, and an empty count
	 * hides the badge.
	 */
	private void upPhotoNum() {
		photoNum = 0;
		if (strImgPath1.length() > 0) {
			photoNum++;
		}
		if (strImgPath2.length() > 0) {
			photoNum++;
		}
		if (strImgPath3.length() > 0) {
			photoNum++;
		}

		if (photoNum > 0) {
			photoNumText.setVisibility(View.VISIBLE);
			photoNumText.setText(String.valueOf(photoNum));
		} else {
			photoNumText.setVisibility(View.INVISIBLE);
		}

	}

	/**
	 * Codes 0 to 4 hide the keyboard and select one button, where 0 is the mention button gpsBtn,
	 * 1 emoticons, 2 photos, 3 audio and 4 share. Codes 5 and 6 close the panels and ask for the
	 * keyboard for the content or the title. Every call first resets all buttons and panels.
	 */
	private void layoutOperation(int i) {
		// The keyboard stays up only for codes 5 and 6.
		if (i < 5) {
			im.hideSoftInputFromWindow(dynamicContent.getWindowToken(), 0);
		}

		expressionBtn.setSelected(false);
		isExpression = false;
		photoBtn.setSelected(false);
		audioBtn.setSelected(false);
		shareBtn.setSelected(false);
		gpsBtn.setSelected(false);
		expressionLayout.setVisibility(View.GONE);
		audioLayout.setVisibility(View.GONE);
		photoLayout.setVisibility(View.GONE);
		shareLayout.setVisibility(View.GONE);
		switch (i) {
		case 0:
			gpsBtn.setSelected(true);
			break;
		case 1:
			isExpression = true;
			expressionBtn.setSelected(true);
			expressionLayout.setVisibility(View.VISIBLE);
			break;
		case 2:
			photoBtn.setSelected(true);
			photoLayout.setVisibility(View.VISIBLE);
			break;
		case 3:
			audioBtn.setSelected(true);
			audioLayout.setVisibility(View.VISIBLE);
			break;
		case 4:
			shareBtn.setSelected(true);
			shareLayout.setVisibility(View.VISIBLE);
			break;
		// Only codes 1 to 4 open a panel; codes 0, 5 and 6 leave every panel closed.
		case 5:
			im.showSoftInputFromInputMethod(dynamicContent.getWindowToken(), 1);
			break;
		case 6:
			im.showSoftInputFromInputMethod(dynamicTitle.getWindowToken(), 1);
			break;
		}
	}

	/**
	 * Gate for publishing. Nothing happens while isOK is false; recording in progress and an empty
	 * draft each give a toast. Photos queue message 123 and audio queues 122, and when neither
	 * exists, 120 is queued directly. For example, with photos and a clip both flags are false;
	 * the photo replies post 120 but it waits, and the audio reply then sets isSendAudio true and
	 * the post goes out.
	 */
	private void createDynamic() {
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
				InputMethodManager.HIDE_NOT_ALWAYS);
		// Silently does nothing during recording or playback.
		if (isOK) {
			if (audioState != 1) {

				if (ManyUtils.isNotEmpty(strImgPath1) || ManyUtils.isNotEmpty(strImgPath2)
						|| ManyUtils.isNotEmpty(strImgPath3) || ManyUtils.isNotEmpty(dynamicTitle.getText().toString())
						|| ManyUtils.isNotEmpty(dynamicContent.getText().toString()) || (audioFile != null && audioFile.getPath().length() > 0)) {

					if (strImgPath1.length() > 0 || strImgPath2.length() > 0
							|| strImgPath3.length() > 0) {
						base.showProgressDialog(CreateDynamicActivity.this);
						isSendPhoto = false;
						Message msg = new Message();
						msg.what = 123;
						mHandler.sendMessage(msg);
					}
					if(audioFile != null && audioFile.getPath().length() > 0){
						base.showProgressDialog(CreateDynamicActivity.this);
						isSendAudio = false;
						Message msg = new Message();
						msg.what = 122;
						mHandler.sendMessage(msg);
					}
					// The flags were cleared synchronously above, before messages 123 and 122 run,
					// so this test sees any pending upload.
					if(isSendPhoto && isSendAudio){
						base.showProgressDialog(CreateDynamicActivity.this);
						Message msg = new Message();
						msg.what = 120;
						mHandler.sendMessage(msg);
					}
				} else {
					Constants.showShortToast(CreateDynamicActivity.this,
							getString(R.string.create_post_empty_content));
				}
			} else {
				Constants.showShortToast(CreateDynamicActivity.this,
						getString(R.string.create_post_recording_toast));
			}
		}
	}

	/**
	 * Saves the draft text, photo paths and ids, delete-button and panel visibility, circle and
	 * live ids, vote data, audio state and path, and the sina and renren bound flags.
	 */
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putCharSequence("dynamicTitle", dynamicTitle.getText());
		outState.putCharSequence("dynamicContent", dynamicContent.getText());
		outState.putString("strImgPath1", strImgPath1);
		outState.putString("strImgPath2", strImgPath2);
		outState.putString("strImgPath3", strImgPath3);
		outState.putInt("delImgBtn", delImgBtn.getVisibility());
		outState.putInt("delImgBtn2", delImgBtn2.getVisibility());
		outState.putInt("delImgBtn3", delImgBtn3.getVisibility());
		outState.putInt("photoLayout", photoLayout.getVisibility());
		outState.putInt("photoNumText", photoNumText.getVisibility());
		outState.putString("idCircle", idCircle);
		outState.putString("idLive", idLive);
		outState.putString("voteType", voteType);
		outState.putCharSequence("voteItemBtn", voteItemBtn.getText());
		outState.putCharSequence("photoNum", photoNumText.getText());
		outState.putSerializable("voteLve", (Serializable) voteLve);
		outState.putInt("imageIndex", imageIndex);
		outState.putString("imageId1", imageId1);
		outState.putString("imageId2", imageId2);
		outState.putString("imageId3", imageId3);
		outState.putBoolean("isOK", isOK);
		outState.putInt("audioState", audioState);
		outState.putString("audioId", audioId);
		outState.putBoolean("isSendPhoto", isSendPhoto);
		outState.putBoolean("isSendAudio", isSendAudio);
		outState.putString("sina", sina);
		outState.putString("renren", renren);
		// Only the path of the clip is saved; restore rebuilds the File from it.
		if (audioFile != null) {
			outState.putString("audioFile", audioFile.getPath());
		}
	}

	/**
	 * Called after onCreate, so the views from findView already exist. Photos are redrawn from
	 * their saved paths through imageLoader, and a saved circle changes the circle button's
	 * background.
	 */
	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);

		dynamicTitle.setText(savedInstanceState.getCharSequence("dynamicTitle"));
		dynamicContent.setText(savedInstanceState
				.getCharSequence("dynamicContent"));
		strImgPath1 = savedInstanceState.getString("strImgPath1");
		strImgPath2 = savedInstanceState.getString("strImgPath2");
		strImgPath3 = savedInstanceState.getString("strImgPath3");
		
		delImgBtn.setVisibility(savedInstanceState.getInt("delImgBtn"));
		delImgBtn2.setVisibility(savedInstanceState.getInt("delImgBtn2"));
		delImgBtn3.setVisibility(savedInstanceState.getInt("delImgBtn3"));
		photoLayout.setVisibility(savedInstanceState.getInt("photoLayout"));
		photoNumText.setVisibility(savedInstanceState.getInt("photoNumText"));
		idCircle = savedInstanceState.getString("idCircle");
		idLive = savedInstanceState.getString("idLive");
		if (ManyUtils.isNotEmpty(idCircle)) {
			circleBtn.setBackgroundResource(R.drawable.com_bt_circle_ed);
		} else {
			circleBtn.setBackgroundResource(R.drawable.com_bt_circle);
		}
		voteType = savedInstanceState.getString("voteType");
		voteItemBtn.setText(savedInstanceState.getCharSequence("voteItemBtn"));
		photoNumText.setText(savedInstanceState.getCharSequence("photoNum"));
		voteLve = (List<VoteEntity>) savedInstanceState
				.getSerializable("voteLve");
		imageIndex = savedInstanceState.getInt("imageIndex");

		imageId1 = savedInstanceState.getString("imageId1");
		imageId2 = savedInstanceState.getString("imageId2");
		imageId3 = savedInstanceState.getString("imageId3");

		// Slots without a saved path keep the placeholder image from the layout.
		try {
			if(!TextUtils.isEmpty(strImgPath1))imageLoader.displayImage("file://" + strImgPath1, imageView);
			if(!TextUtils.isEmpty(strImgPath2))imageLoader.displayImage("file://" + strImgPath2, imageView2);
			if(!TextUtils.isEmpty(strImgPath3))imageLoader.displayImage("file://" + strImgPath3, imageView3);
		} catch (Exception e) {
			e.printStackTrace();
		}

		isOK = savedInstanceState.getBoolean("isOK");
		audioState = savedInstanceState.getInt("audioState");
		audioId = savedInstanceState.getString("audioId");

		isSendPhoto = savedInstanceState.getBoolean("isSendPhoto");
		isSendAudio = savedInstanceState.getBoolean("isSendAudio");
		
		// audioFile is rebuilt only when a path was saved, so a draft without a recording keeps it
		// null.
		String audioPath = savedInstanceState.getString("audioFile");
		if(!TextUtils.isEmpty(audioPath)){
			audioFile = new File(audioPath);
		}
		
		sina = savedInstanceState.getString("sina");
		renren = savedInstanceState.getString("renren");
	}

	/**
	 * Replies are routed by exact URL string. The upload URL covers both photos and audio, and
	 * dataObj carries the file path given to postObj.
	 */
	@Override
	protected void onHttpRequestSuccess(Object dataObj, String url, String state, String result, String data, String msg) {
		super.onHttpRequestSuccess(dataObj, url, state, result, data, msg);
		// A URL that matches none of these is ignored here after the superclass has seen it.
		if(url.equals(this.createDynamicUrl)){
		    createResult(state,msg);
		}else if(url.equals("/sid/postService/vid/boundList")){
		    getBandList(state,data,msg);
		}else if(url.equals(atFindUrl)){
			getAtList(state,data);
		}else if(url.equals("/sid/locationService/vid/getRecentPosition?")){
			getLocation(state,data);
		}else if(url.equals(ManyUtils.getUploadFileUrl("post"))){
			sendFile(state,msg,dataObj,data);
		}
	}
	
	/**
	 * Joins the non-empty ids with commas and drops the trailing comma; for example, ids "a", ""
	 * and "c" give "a,c", and no ids give an empty string.
	 */
	private String getImageId(){
		StringBuilder imgIds = new StringBuilder("");
		if(!TextUtils.isEmpty(imageId1)){
			imgIds.append(imageId1);
			imgIds.append(",");
		}
		if(!TextUtils.isEmpty(imageId2)){
			imgIds.append(imageId2);
			imgIds.append(",");
		}
		if(!TextUtils.isEmpty(imageId3)){
			imgIds.append(imageId3);
			imgIds.append(",");
		}
		// The length check cuts the final comma only when at least one id was added.
		return imgIds.length()>1?imgIds.substring(0, imgIds.length() - 1):"";
	}
	
	/**
	 * A state of "1" means success. The first row's fileId is stored in the slot whose path equals
	 * the postObj tag, checking photo slots 1, 2 and 3 before the audio path. A failed reply only
	 * dismisses the progress dialog, and its pending flag stays set, so message 120 does not build
	 * the post for this attempt.
	 */
	private void sendFile(String state,String msg,Object dataObj,String data){
        if("1".equals(state)){
        	try {
        		JSONArray usr = new JSONArray(data);
        		JSONObject row = usr.getJSONObject(0);
        		// dataObj is the path given to postObj, which is how the reply is matched to a
        		// slot.
        		String type = dataObj.toString();
        		LogUtil.getLogger().d("--------sendFile---------type=="+type);
        		// A null fileId is stored as empty, which makes that slot count as not uploaded
        		// next time.
        		if(type.equals(strImgPath1)){
        			sendImg1 = false;
        			imageId1 = row.isNull("fileId")?"":row.getString("fileId");
        			sendHandler();
        		}else if(type.equals(strImgPath2)){
        			sendImg2 = false;
        			imageId2 = row.isNull("fileId")?"":row.getString("fileId");
        			sendHandler();
        		}else if(type.equals(strImgPath3)){
        			sendImg3 = false;
        			imageId3 = row.isNull("fileId")?"":row.getString("fileId");
        			sendHandler();
        		}else if(type.equals(audioFile.getPath())){
        			// Audio completion posts 120 directly; it goes through only if the photo
        			// uploads are also done.
        			audioId = row.isNull("fileId")?"":row.getString("fileId");
        			isSendAudio = true;
        			Message message = new Message();  
					message.what = 120;
					mHandler.sendMessage(message);
        		}
        	} catch (JSONException e) {
        		e.printStackTrace();
        	}
        }else{
        	// A failed upload only dismisses the progress dialog.
        	base.dismissProgressDialog();
		}
	}
	
	/**
	 * Called after each photo reply. The last outstanding photo sets isSendPhoto true and posts
	 * 120.
	 */
	private void sendHandler(){
		if(!sendImg1 && !sendImg2 && !sendImg3 ){
		    isSendPhoto = true;
			Message message = new Message();  
			message.what = 120;
			mHandler.sendMessage(message);
		}
	}
	
	/**
	 * Overload that handles the recent-position reply. It stores the static location id and name
	 * and shows the name. The reverse-geocode result can later overwrite the label, so whichever
	 * arrives last is shown.
	 */
	private void getLocation(String state,String data){
		try {
            	if("1".equals(state)){
            		JSONObject json = new JSONObject(data);
            		idLocation = json.getString("idLocation");
            		nameLocation = json.getString("nameLocation");
            		// Replaces the label with the place name from the server.
            		locationBtn.setText(nameLocation);
            	}
        } catch (Exception e) {
            e.printStackTrace();
        }
	}
	
	/**
	 * Replaces the cached candidate list and shows it in full.
	 */
	private void getAtList(String state,String data){
		try {
            if("1".equals(state)){
            	JSONObject json = new JSONObject(data);
            	atList = AtListEntity.getAllAtList(json, "list");
                atAdapter = new AtListAdapter(this, atList);
                atListView.setAdapter(atAdapter);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
	}
	
	/**
	 * Missing keys default to "0". An unbound account turns its switch off; a bound account with
	 * its last-used flag "1" turns it on; any other bound case leaves the switch as it is. Turning
	 * a switch on here fires its listener, but a bound flag is not "0", so no login starts.
	 */
	private void getBandList(String state,String data,String msg){
		Log.d("CreateDynamicActivity", "data:" + data);
        if("1".equals(state)){
        	
        	try {
				JSONObject json = new JSONObject(data);
				 // The tencent flag is read here too, and tencentClick relies on it.
				 renren = json.isNull("renren")?"0":json.getString("renren");
				 sina = json.isNull("sina")?"0":json.getString("sina");
				 tencent = json.isNull("tencent")?"0":json.getString("tencent");
				 String lastRenren = json.isNull("lastRenren")?"0":json.getString("lastRenren");
				 String lastSina = json.isNull("lastSina")?"0":json.getString("lastSina");
				 String lastTencent = json.isNull("lastTencent")?"0":json.getString("lastTencent");
				 
				 // Only the two explicit cases change the switch.
				 if (renren.equals("0")) {
					 renrenBtn.setChecked(false);
				}else if ("1".equals(lastRenren)) {
					renrenBtn.setChecked(true);
				}
				 
				 if (sina.equals("0")) {
					 sinaBtn.setChecked(false);
				}else if ("1".equals(lastSina)) {
					sinaBtn.setChecked(true);
				}
				 if (tencent.equals("0")) {
					 tencentBtn.setChecked(false);
				}else if ("1".equals(lastTencent)) {
					tencentBtn.setChecked(true);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
        	
           
        }else{
        	base.dismissProgressDialog();
		}
	}
	
	/**
	 * The progress dialog is dismissed whatever the outcome. Success shows the server message,
	 * flags the list screen to reload, returns RESULT_OK and closes. Failure keeps the draft and
	 * its uploaded ids, so a retry skips photos that were already uploaded.
	 */
	private void createResult(String state,String msg){
        base.dismissProgressDialog();
        LogUtil.getLogger().d("ImageUpload send post end");
        if ("1".equals(state)){
            Constants.showLongToast(CreateDynamicActivity.this, msg);
            // Static flag that DynamicMainForListActivity reads to know a post was created.
            DynamicMainForListActivity.isCreateDynamic = true;
			setResult(RESULT_OK);
            finish();
        }
	}

	/**
	 * Share type "03" maps to renren and "01" to sina. Success marks the account bound; failure
	 * marks it unbound and turns its switch back off.
	 */
	private ThirdPartyOnLoginListener.OnBandListener onBandListener = new ThirdPartyOnLoginListener.OnBandListener() {
		
		@Override
		public void onSuccess(String shareType) {
			if(shareType.equals("03")){
				renren = "1";
			}else if(shareType.equals("01")){
				sina = "1";
			}
		}
		
		@Override
		public void onFailuer(String shareType) {
			// Turning the switch off again fires its listener with isChecked false, which starts
			// nothing.
			if(shareType.equals("03")){
				renren = "0";
				renrenBtn.setChecked(false);
				
			}else if(shareType.equals("01")){
				sina = "0";
				sinaBtn.setChecked(false);
			}
		}
	};
	
}
