/*
 * Builds the user center screen. One request to /sid/userCenterService/vid/index fills a
 * UserCenterEntity, and fillView spreads it over the header widgets, the counters, a photo grid of
 * up to four cells and a horizontal visitor strip. Photo, avatar and background changes run as a
 * chain of asynchronous steps: onReturnBitmap receives an image file, sendPhoto posts it to a
 * temporary endpoint, and onHttpRequestSuccess reads setBg and photoNo to pick the follow-up
 * request, whose reply updates the grid, the avatar or the background. The fields strImgPath,
 * idImage, filePath, photoNo and setBg carry state between these steps and are saved across
 * recreation. Counters are also copied into static Constants fields so onRestart can repaint them,
 * and two broadcast receivers refresh the page and the new-fans badge.
 */
package com.belnevia.smcp.activity.usercenter;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.SimpleImageLoadingListener;
import com.wisedu.service.util.config.IConfig;
import com.belnevia.smcp.R;
import com.belnevia.smcp.activity.entity.PhotoList;
import com.belnevia.smcp.activity.usercenter.UserCenterBasic.OnContentListener;
import com.belnevia.smcp.activity.userdetail.UserDetailActivity;
import com.belnevia.smcp.common.activity.BackgroundGalleryActivity;
import com.belnevia.smcp.common.activity.ImageUploadActivity;
import com.belnevia.smcp.common.data.localstorage.DataTransmit;
import com.belnevia.smcp.common.data.localstorage.LocalDataManager;
import com.belnevia.smcp.common.widget.CustomDialog;
import com.belnevia.smcp.common.widget.CustomToast;
import com.belnevia.smcp.common.widget.HorizontalListView;
import com.belnevia.smcp.newversion.SettingActivity;
import com.belnevia.smcp.util.BaseApplication;
import com.belnevia.smcp.util.Constants;
import com.belnevia.smcp.util.LogUtil;
import com.belnevia.smcp.util.ManyUtils;
import com.belnevia.vbuy.buy.AddressListActivity;
import com.belnevia.vbuy.buy.PresonListActivity;
import com.belnevia.vbuy.order.activity.OrderManageActivity;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Leans on inherited helpers (getDialog, getWallPaperDialog, doCamera, doGallery, startPhotoCrop,
 * decodeBitmap, the imageLoader and option fields) for picking and cropping images. As the
 * OnContentListener registered on the header widget, it receives the onUser* click callbacks
 * below.
 */
public class UserCenterActivity extends ImageUploadActivity implements
		OnClickListener, OnContentListener, DataTransmit {

	/**
	 * Holds the last parsed index reply and is replaced as a whole on each index response.
	 * fillView, the points button, the background click and the new-fans receiver all read it.
	 */
	private UserCenterEntity ude = new UserCenterEntity();

	/**
	 * The photo adapter receives this same list object, not a copy. The add and remove calls in
	 * onHttpRequestSuccess therefore change what the grid shows once notifyDataSetChanged runs.
	 */
	private List<PhotoList> photoList = new ArrayList<PhotoList>();

	private UserCenterPhotoWallAdapter photoWallAdapter;
	private TextView title;
	private Button back;
	private Button homePage;
	private GridView photoWallGridView;
	private ViewGroup bg;

	private TextView guanzhuNo;
	private TextView fensiNo;
	private TextView shouchangNo;
	private TextView quanziNo;
	private TextView attentionNo;
	private TextView fansNo;

	private RelativeLayout guanzhuL;
	private RelativeLayout fensiL;
	private RelativeLayout tieziL;
	private RelativeLayout quanziL;
	private RelativeLayout attentionL;
	private RelativeLayout fansL;

	private ImageView photoAdd;

	/**
	 * Static and rewritten by updateUserPhoto before each request. The reply dispatch compares the
	 * reply URL with the field's current value, so the field must still hold the URL of the
	 * request in flight.
	 */
	private static String UPDATE_USER_PHOTO = "/sid/userCenterService/vid/newUpdatePhoto";
	/**
	 * Rebuilt for each deletion with the chosen photo id appended, so the delete reply can be
	 * matched by string equality in onHttpRequestSuccess.
	 */
	private static String DELETE_PHOTO = "";
	private Button myPoint;

	private Button unfinishOrderBtn;
	private Button finishOrderBtn;
	private Button personBtn;
	private Button addressBtn;

	private UserCenterSign mUserCenterSign;
	private UserCenterMedal mUserCenterMedal;
	private UserCenterBasic mUserCenterBasic;

	private BaseApplication base;

	private Button visitor;
	private HorizontalListView hListView;
	private GAdapter gAdapter;
	private TextView hListViewEmpty;
	private ImageView leftArrows;
	private ImageView rightArrows;

	/**
	 * Target of the current photo action. Values 0 to 3 are grid positions and 4 is the avatar. It
	 * is set on a grid click or an avatar click and read again when the upload reply arrives.
	 */
	private int photoNo = 0;

	Dialog accuseDialog = null;

	private Button noData;

	/**
	 * strImgPath is the local file sent by sendPhoto, deleted once the follow-up reply comes back.
	 * idImage and filePath hold the fileId and filePath parsed from the temporary upload reply.
	 */
	private String strImgPath = "";
	private String idImage = "";
	private String filePath = "";

	private NewFansReceiver nfr = new NewFansReceiver();
	private HomePageRefreshReceiver hprr = new HomePageRefreshReceiver();

	boolean isExit = false;
	/**
	 * True when the pending upload should become the background through sendWallPhoto rather than
	 * a grid photo or the avatar through updateUserPhoto. The temporary-upload branch clears it
	 * after sending.
	 */
	private boolean setBg = false;
	private boolean isShowBackBtn;

	private View mNewBadge;
	private IConfig mConfig;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.user_center);

		LogUtil.getLogger().d("onCreate");

		isExit = getIntent().getBooleanExtra("isExit", false);
		// Defaults to true. It is read before findView because findView uses it to set the back
		// button's visibility.
		isShowBackBtn = getIntent().getBooleanExtra("isShowBackBtn", true);

		base = (BaseApplication) getApplication();
		mConfig = base.getPreferenceConfig();

		findView();

		// The index branch of onHttpRequestSuccess dismisses this dialog on every path.
		base.showProgressDialog(UserCenterActivity.this);
		get("/sid/userCenterService/vid/index");
		addListener();
		disableGestureDetector();
	}

	/**
	 * Keeps the in-flight upload state. If the activity is recreated while another screen is open,
	 * a later reply can still continue the chain with the right slot, paths and mode.
	 */
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString("strImgPath", strImgPath);
		outState.putInt("photoNo", photoNo);
		outState.putString("idImage", idImage);
		outState.putString("filePath", filePath);
		outState.putBoolean("setBg", setBg);

		LogUtil.getLogger().d("onSaveInstanceState:" + outState);

	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);

		LogUtil.getLogger().d("onRestoreInstanceState:" + savedInstanceState);

		// The keys must match the ones written in onSaveInstanceState.
		strImgPath = savedInstanceState.getString("strImgPath");
		photoNo = savedInstanceState.getInt("photoNo");
		idImage = savedInstanceState.getString("idImage");
		filePath = savedInstanceState.getString("filePath");
		setBg = savedInstanceState.getBoolean("setBg");
	}

	@Override
	protected void onStart() {
		super.onStart();
		Log.v("ddd", "3333");
		// hprr is unregistered in onStop, so page refreshes arrive only while the screen is
		// started. nfr is unregistered in onDestroy, so new-fans updates still reach the stopped
		// screen.
		registerReceiver(nfr, new IntentFilter("smcporgaccept_new_fans_message_broadcast"));
		registerReceiver(hprr, new IntentFilter("smcporgaction_refresh_usercenter_homepage"));
	}

	@Override
	protected void onStop() {
		super.onStop();

		unregisterReceiver(hprr);
	}

	@Override
	protected void onDestroy() {
		unregisterReceiver(nfr);
		super.onDestroy();

	}

	/**
	 * Looks up the views, sets up the top bar and wires the retry, points, order, person and
	 * address buttons. It must run before fillView and addListener, which use these fields.
	 */
	private void findView() {
		mNewBadge = findViewById(R.id.new_badge);
		back = (Button) findViewById(R.id.com_top_left_btn);

		title = (TextView) findViewById(R.id.top_title_textview);
		title.setText(getResources().getString(R.string.usercenter));
		bg = (ViewGroup) findViewById(R.id.user_bg);

		homePage = (Button) findViewById(R.id.com_top_right_btn);
		photoWallGridView = (GridView) findViewById(R.id.photo_wall_grid);

		guanzhuNo = (TextView) findViewById(R.id.user_center_guanzhu_no);
		fensiNo = (TextView) findViewById(R.id.user_center_fensi_no);
		shouchangNo = (TextView) findViewById(R.id.user_center_shouchang_no);
		quanziNo = (TextView) findViewById(R.id.user_center_quanzi_no);

		attentionNo = (TextView) findViewById(R.id.user_center_attention_no);
		fansNo = (TextView) findViewById(R.id.user_center_fans_no);

		guanzhuL = (RelativeLayout) findViewById(R.id.user_center_layout_guanzhu);
		fensiL = (RelativeLayout) findViewById(R.id.user_center_layout_fensi);
		tieziL = (RelativeLayout) findViewById(R.id.user_center_layout_tiezi);
		quanziL = (RelativeLayout) findViewById(R.id.user_center_layout_quanzi);

		attentionL = (RelativeLayout) findViewById(R.id.user_center_attention_layout);
		fansL = (RelativeLayout) findViewById(R.id.user_center_fans_layout);

		photoAdd = (ImageView) findViewById(R.id.user_center_grid_photo_add);

		unfinishOrderBtn = (Button) findViewById(R.id.user_center_order_unfinish);
		finishOrderBtn = (Button) findViewById(R.id.user_center_order_finish);
		personBtn = (Button) findViewById(R.id.user_center_order_person);
		addressBtn = (Button) findViewById(R.id.user_center_order_address);

		visitor = (Button) findViewById(R.id.user_center_visitor_title);
		leftArrows = (ImageView) findViewById(R.id.user_center_left_arrows);
		rightArrows = (ImageView) findViewById(R.id.user_center_right_arrows);
		hListView = (HorizontalListView) findViewById(R.id.horizon_list_view);
		hListViewEmpty = (TextView) findViewById(R.id.no_visitor);

		noData = (Button) findViewById(R.id.no_data_btn);

		if (isShowBackBtn) {
			back.setVisibility(View.VISIBLE);
		} else {
			// INVISIBLE rather than GONE keeps the button's space in the top bar.
			back.setVisibility(View.INVISIBLE);
		}
		back.setBackgroundResource(R.drawable.com_bt_ttb_back);
		homePage.setBackgroundResource(R.drawable.com_bt_ttb_setting);
		homePage.setVisibility(View.VISIBLE);

		// The retry button appears only after an index reply with strMark "0". It repeats the
		// index request with a progress dialog.
		noData.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				get("/sid/userCenterService/vid/index");
				base.showProgressDialog(UserCenterActivity.this);
			}
		});

		myPoint = (Button) findViewById(R.id.user_center_mijifen);

		mUserCenterSign = (UserCenterSign)findViewById(R.id.user_center_userNote);
		mUserCenterMedal = (UserCenterMedal)findViewById(R.id.gv_user_grade_edal);
		mUserCenterBasic = (UserCenterBasic)findViewById(R.id.user_center_info);
		mUserCenterBasic.enableSaveBg();
		
		myPoint.setOnClickListener(this);

		// Clicks on the header's info, avatar and background areas come back to the onUser*
		// methods of this activity.
		mUserCenterBasic.setOnContentClickListener(this);

		// Both order buttons open OrderManageActivity and differ only in the type extra, 0 or 1.
		// The person and address buttons pass fromType 1.
		unfinishOrderBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(UserCenterActivity.this,
						OrderManageActivity.class);
				intent.putExtra("type", 0);
				startActivity(intent);
			}
		});
		finishOrderBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(UserCenterActivity.this,
						OrderManageActivity.class);
				intent.putExtra("type", 1);
				startActivity(intent);
			}
		});

		personBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(UserCenterActivity.this,
						PresonListActivity.class);
				intent.putExtra("fromType", 1);
				startActivity(intent);
			}
		});
		addressBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(UserCenterActivity.this,
						AddressListActivity.class);
				intent.putExtra("fromType", 1);
				startActivity(intent);
			}
		});
	}

	/**
	 * Copies ude into the screen. Each counter is parsed into a static Constants field, which
	 * updateState later repaints. A NumberFormatException stores 0, and a negative value shows
	 * "0": a comment count of "-2" stores -2 and shows 0, while "12" stores 12 and shows 12.
	 */
	private void fillView() {
		mUserCenterBasic.setUserCenter(ude);
		mUserCenterMedal.setUserCenter(ude);
		mUserCenterSign.setUserCenter(ude);

		// The list comes from the entity and gets a blank add entry appended before the adapter is
		// built.
		photoList = ude.getPhotoList();

		photoWallAdapter = new UserCenterPhotoWallAdapter(
				UserCenterActivity.this, photoWallData(photoList), imageLoader,
				options);
		photoWallGridView.setAdapter(photoWallAdapter);

		guanzhuNo.setText(ude.getPostCount());

		try {
			Constants.COMMENT_NO = Integer.parseInt(ude.getCommentCount());
		} catch (NumberFormatException e) {
			e.printStackTrace();
			Constants.COMMENT_NO = 0;
		}
		if (Constants.COMMENT_NO >= 0) {
			quanziNo.setText(ude.getCommentCount());
		} else {
			quanziNo.setText("0");
		}

		try {
			Constants.COLLECT_NO = Integer.parseInt(ude.getFavoriteCount());
		} catch (NumberFormatException e) {
			e.printStackTrace();
			Constants.COLLECT_NO = 0;
		}
		Log.v("ddd",
				"Constants.COLLECT_NO-22222222222222222222----++++++++++++++--:"
						+ ude.getFavoriteCount());
		if (Constants.COLLECT_NO >= 0) {
			shouchangNo.setText(ude.getFavoriteCount());
		} else {
			shouchangNo.setText("0");
		}

		try {
			Constants.MOVEMENT_NO = Integer.parseInt(ude.getActivityCount());
		} catch (NumberFormatException e) {
			e.printStackTrace();
			Constants.MOVEMENT_NO = 0;
		}
		if (Constants.MOVEMENT_NO >= 0) {
			fensiNo.setText(ude.getActivityCount());
		} else {
			fensiNo.setText("0");
		}

		// Parsed only when the text is non-empty. An empty count leaves Constants.attentionNum at
		// its previous value.
		if (ude.getAttentionCount().length() > 0) {
			Constants.attentionNum = Integer.parseInt(ude.getAttentionCount());
		}

		// An unparsable fan count stores 0. The raw text is still shown below.
		if (ude.getFanCount().length() > 0) {
			try {
				Constants.fansNum = Integer.parseInt(ude.getFanCount());
			} catch (NumberFormatException e) {

				e.printStackTrace();
				Constants.fansNum = 0;
			}
		}

		fansNo.setText(ude.getFanCount());
		attentionNo.setText(ude.getAttentionCount());

		// The visitor count goes into the visitor_count string resource and is rendered as HTML,
		// so markup in the resource shows as styled text.
		Spanned visitorCount = Html.fromHtml(String.format(
				getString(R.string.visitor_count), ude.getVisitorCount()));
		visitor.setText(visitorCount);

		// With no visitors the strip is hidden and the empty-text view shown instead.
		if (ude.getVisitorList().size() > 0) {
			gAdapter = new GAdapter(UserCenterActivity.this,
					ude.getVisitorList());
			hListView.setAdapter(gAdapter);
		} else {
			hListView.setVisibility(View.GONE);
			hListViewEmpty.setVisibility(View.VISIBLE);
		}

		// The arrows become visible only when the visitor count is above six. "7" shows them,
		// while "6" or "" leaves them in their layout state.
		if (ude.getVisitorCount().length() > 0) {
			if (Integer.parseInt(ude.getVisitorCount()) > 6) {
				leftArrows.setVisibility(View.VISIBLE);
				rightArrows.setVisibility(View.VISIBLE);
			}
		}

		setWallpaper(ude.getBgImg());

		myPoint.setText(getString(R.string.my_point, ude.getPoint()));
	}

	/**
	 * Appends one blank entry to the given list and returns that same list. The blank's empty
	 * photo id is how the grid click and the update reply recognise the add cell. Each call adds
	 * another blank.
	 */
	private List<PhotoList> photoWallData(List<PhotoList> photoList) {
		Log.v("ddd", "photoWallData");
		PhotoList emptyList = new PhotoList();
		emptyList.setLargePhotoUrl("");
		emptyList.setPhotoId("");
		emptyList.setPhotoUrl("");

		photoList.add(emptyList);

		return photoList;
	}

	/**
	 * Wires navigation for the counters, the visitor strip, the settings button and the photo
	 * grid. HomePageRefreshReceiver calls it again, and each set call replaces the earlier
	 * listener.
	 */
	private void addListener() {
		back.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		guanzhuL.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(UserCenterActivity.this,
						UserPostActivity.class);
				// The formWhere extra tells UserPostActivity which list to open.
				intent.putExtra("formWhere", "formCenterPost");
				startActivity(intent);
			}
		});

		fensiL.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(UserCenterActivity.this,
						UserMovementActivity.class);

				startActivity(intent);
			}
		});

		tieziL.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(UserCenterActivity.this,
						UserCollectMainActivity.class);
				startActivity(intent);
			}
		});

		quanziL.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(UserCenterActivity.this,
						UserCommentActivity.class);
				startActivity(intent);
			}
		});

		fansNo.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Broadcasts a dismiss action and clears FANS_NEW_FLAG, so the next
				// updateFanseNew(false) in onResume hides the badge.
				Intent i = new Intent("smcporgdismiss_new_fans");
				sendBroadcast(i);
				mConfig.setBoolean("FANS_NEW_FLAG", false);
				Intent intent = new Intent(UserCenterActivity.this,
						UserFansActivity.class);
				intent.putExtra("formWhere", "formCenterFans");
				intent.putExtra("codeUser", "");
				startActivity(intent);
			}
		});

		fansL.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent i = new Intent("smcporgdismiss_new_fans");
				sendBroadcast(i);
				Intent intent = new Intent(UserCenterActivity.this,
						UserFansActivity.class);
				intent.putExtra("formWhere", "formCenterFans");
				intent.putExtra("codeUser", "");
				startActivity(intent);
			}
		});

		attentionNo.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(UserCenterActivity.this,
						UserFansActivity.class);
				intent.putExtra("formWhere", "formCenterAttention");
				intent.putExtra("codeUser", "");
				startActivity(intent);
			}
		});
		attentionL.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(UserCenterActivity.this,
						UserFansActivity.class);
				intent.putExtra("formWhere", "formCenterAttention");
				intent.putExtra("codeUser", "");
				startActivity(intent);
			}
		});

		// Opens the detail screen for the visitor code at the tapped position of gAdapter, which
		// exists only when the visitor list was non-empty.
		hListView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				String codeUser = gAdapter.getVisitorId(position);
				Intent intent = new Intent(UserCenterActivity.this,
						UserDetailActivity.class);
				intent.putExtra("codeUser", codeUser);
				startActivity(intent);
			}

		});

		homePage.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(UserCenterActivity.this,
						SettingActivity.class);
				startActivity(intent);

			}
		});

		// Records the cell in photoNo and clears setBg, so a later upload goes to updateUserPhoto.
		// A cell with a photo id opens the options dialog. The blank add cell has an empty id and
		// opens inherited dialog 1 titled with add_photo_tip.
		photoWallGridView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				photoNo = position;
				setBg = false;

				Log.v("ddd", "onItemClick: "
						+ photoWallAdapter.getPhotoId(position));

				Log.v("ddd",
						"onItemClick: "
								+ ((PhotoList) photoWallAdapter
										.getItem(position)).getPhotoUrl());

				if (photoWallAdapter.getPhotoId(position).length() > 0) {
					photoWallDialog().show();

				} else {
					Dialog dialog = getDialog(1);
					Button title = (Button) dialog
							.findViewById(R.id.dialog_title);
					title.setText(R.string.add_photo_tip);
					dialog.show();
				}

			}
		});
	}

	/**
	 * First step of every upload. The file goes to the temporary upload endpoint, and the reply
	 * decides the next request through setBg and photoNo. If the file is missing, nothing is sent
	 * and the progress dialog is dismissed.
	 */
	public void sendPhoto() {
		// The dialog stays up through the temporary upload and its follow-up request. The
		// follow-up branches of onHttpRequestSuccess close it, or the catch below closes it when
		// the file is missing.
		base.showProgressDialog(UserCenterActivity.this, false);
		LogUtil.getLogger().d("strImgPath=" + strImgPath);

		try {
			AjaxParams params = new AjaxParams();
			params.put("img", new File(strImgPath));

			post("/file/sid/user/flagTemp/0/", params);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			base.dismissProgressDialog();
		}

	}

	/**
	 * Acts only on RESULT_OK. Request 308 comes from BackgroundGalleryActivity, started in
	 * photoWallDialog; an absent or empty wallpaperUrl extra leaves the background unchanged.
	 * Request 121 comes from UserGradeActivity, started in onClick.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		LogUtil.getLogger().d("requestCode---->" + requestCode);
		LogUtil.getLogger().d("resultCode---->" + resultCode);

		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case 308:
				String wallpaperUrl = (data
						.getStringExtra("wallpaperUrl") == null) ? ""
						: data.getStringExtra("wallpaperUrl");
				if (wallpaperUrl.length() > 0) {
					setWallpaper(wallpaperUrl);
				}

				break;
			case 121:
				String grade = data.getStringExtra("grade");
				if (grade.length() > 0) {
				}
				break;
			}
		}

	}

	/**
	 * The header widget owns the background view, so each background change goes through
	 * updateBackGround.
	 */
	private void setWallpaper(String imageUrl) {
		mUserCenterBasic.updateBackGround(imageUrl);
	}

	/**
	 * Builds the managed dialogs for showDialog ids 0, 1 and 9; any other id returns null. Each
	 * button dismisses its dialog by the same id before acting. Dialog 0's negative button sets
	 * Constants.noteAgain to false, dialog 1 confirms deleteUserPhoto for the current photoNo, and
	 * dialog 9 calls ManyUtils.exitIbuluo and prints any exception.
	 */
	@Override
	public Dialog onCreateDialog(int id) {
		CustomDialog.Builder mydl;
		Dialog mydialog = null;
		switch (id) {
		case 0:
			mydl = new CustomDialog.Builder(UserCenterActivity.this);
			mydl.setTitle(getResources()
					.getString(R.string.restrictedoperation));
			mydl.setMessage(getResources().getString(
					R.string.restrictedoperationdialog));
			mydl.setPositiveButton(
					getResources().getString(R.string.goperfection),
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog,
								int whichButton) {
							dismissDialog(0);
							Intent intent = new Intent(UserCenterActivity.this,
									UserIdSettingActivity.class);
							startActivity(intent);
						}
					});
			mydl.setNegativeButton(getResources().getString(R.string.gnow),
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog,
								int whichButton) {
							dismissDialog(0);
							Constants.noteAgain = false;
						}
					});
			mydialog = mydl.create();
			break;
		case 1:
			mydl = new CustomDialog.Builder(UserCenterActivity.this);
			mydl.setTitle(getResources().getString(R.string.delete));
			mydl.setMessage(getResources().getString(R.string.deletephoto));
			mydl.setPositiveButton(getResources()
					.getString(R.string.delete_infomation),
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog,
								int whichButton) {
							dismissDialog(1);
							deleteUserPhoto();
						}

					});
			mydl.setNegativeButton(getResources().getString(com.wisedu.service.R.string.cancel),
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog,
								int whichButton) {
							dismissDialog(1);
						}
					});
			mydialog = mydl.create();
			break;

		case 9:
			mydl = new CustomDialog.Builder(UserCenterActivity.this);
			mydl.setTitle(getResources().getString(R.string.confirmtodelete));
			mydl.setMessage(getResources().getString(R.string.deleteinfo));
			mydl.setPositiveButton(getResources()
					.getString(R.string.delete_infomation),
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog,
								int whichButton) {
							try {
								dismissDialog(9);
								ManyUtils.exitIbuluo(UserCenterActivity.this);
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					});
			mydl.setNegativeButton(getResources().getString(com.wisedu.service.R.string.cancel),
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog,
								int whichButton) {
							dismissDialog(9);
						}
					});
			mydialog = mydl.create();
			break;
		}

		return mydialog;
	}

	// 个人动态(照片)
	public Dialog photoWallDialog() {
		// The dialog view is inflated once and reused. The buttons get fresh listeners on every
		// call, and each listener reads photoNo when clicked, so it acts on the cell tapped last.
		if (accuseDialog == null) {
			accuseDialog = new Dialog(UserCenterActivity.this,
					R.style.CustomDialogStyle);
			View view = LayoutInflater.from(UserCenterActivity.this).inflate(
					R.layout.dialog_layout_changhead2, null);
			accuseDialog.setContentView(view);
		}
		Button title = (Button) accuseDialog.findViewById(R.id.dialog_title);
		title.setText(R.string.add_photo_tip);

		Button btn2 = (Button) accuseDialog.findViewById(R.id.dialog_btn_2);
		btn2.setVisibility(Button.VISIBLE);
		btn2.setText(getResources().getString(R.string.settingAsWallpaper));
		btn2.setTextColor(getResources().getColor(R.color.com_selector_font));
		btn2.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Sets setBg before the download, so the image that follows from the crop (request
				// 3) is sent as the background by the temporary-upload branch.
				setBg = true;
				downloadFile(photoWallAdapter.getLargePhotoUrl(photoNo));
				accuseDialog.dismiss();
			}
		});
		Button btn3 = (Button) accuseDialog.findViewById(R.id.dialog_btn_3);
		btn3.setText(getResources().getString(R.string.album));
		btn3.setTextColor(getResources().getColor(R.color.com_selector_font));
		btn3.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {

				// Passes the cell's large URL and photo id. The result returns to onActivityResult
				// under 308.
				Intent i = new Intent(UserCenterActivity.this,
						BackgroundGalleryActivity.class);
				String picUrl = photoWallAdapter.getLargePhotoUrl(photoNo);
				i.putExtra("backgroundurl", picUrl);
				i.putExtra("photoId", photoWallAdapter.getPhotoId(photoNo));
				startActivityForResult(i, 308);
				accuseDialog.dismiss();
			}
		});
		Button btn4 = (Button) accuseDialog.findViewById(R.id.dialog_btn_4);
		btn4.setText(getResources().getString(R.string.photograph));
		btn4.setTextColor(getResources().getColor(R.color.com_selector_font));
		btn4.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// doCamera and doGallery are called with 1, the same code as the grid-cell dialog.
				// setBg stays false from the grid click, so an upload that follows targets cell
				// photoNo.
				doCamera(1);
				accuseDialog.dismiss();
			}
		});
		Button btn5 = (Button) accuseDialog.findViewById(R.id.dialog_btn_5);
		btn5.setText(getResources().getString(R.string.album_photo));
		btn5.setTextColor(getResources().getColor(R.color.com_selector_font));
		btn5.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				doGallery(1);
				accuseDialog.dismiss();
			}
		});
		Button btn6 = (Button) accuseDialog.findViewById(R.id.dialog_btn_6);
		btn6.setText(getResources().getString(R.string.detelePhoto));
		btn6.setTextColor(getResources().getColor(R.color.com_selector_font));
		btn6.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Opens confirm dialog 1, whose positive button runs deleteUserPhoto.
				showDialog(1);
				accuseDialog.dismiss();
			}
		});
		Button btn7 = (Button) accuseDialog.findViewById(R.id.dialog_btn_7);
		btn7.setVisibility(Button.GONE);

		Button btn8 = (Button) accuseDialog.findViewById(R.id.dialog_btn_8);
		btn8.setText(com.wisedu.service.R.string.cancel);
		btn8.setTextColor(getResources().getColor(R.color.com_selector_font));
		btn8.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				accuseDialog.dismiss();
			}
		});
		return accuseDialog;

	}

	@Override
	protected void onResume() {
		super.onResume();

		// Passing false leaves the badge to the stored FANS_NEW_FLAG alone.
		updateFanseNew(false);
		Log.d("news", "onResume");

	}

	@Override
	protected void onRestart() {
		super.onRestart();
		// onRestart repaints from cached values instead of repeating the index request.
		updateState();
	}

	/**
	 * Repaints the attention count, the header fields, the note and three counters from the static
	 * Constants values, and only when ManyUtils.checkNetwork passes. Negative counters show "0",
	 * matching fillView.
	 */
	private void updateState() {
		if (ManyUtils.checkNetwork(UserCenterActivity.this)) {
			attentionNo.setText(String.valueOf(Constants.attentionNum));
			mUserCenterBasic.updateUseCenterHeadIcon(Constants.USERIMAGEHEADURL);
			mUserCenterBasic.updateUserCenterUsername(Constants.USERNAME);
			mUserCenterBasic.updateUserCenterSchool(Constants.USERSCHOOL);
			mUserCenterBasic.updateUserCenterYear(Constants.USERYEAR);
			mUserCenterBasic.updateUserCenterSex(Constants.USERSEX);
						
			mUserCenterSign.updateUserCenterNote(Constants.USERNOTE);

			if (Constants.MOVEMENT_NO >= 0) {
				fensiNo.setText(String.valueOf(Constants.MOVEMENT_NO));
			} else {
				fensiNo.setText("0");
			}
			if (Constants.COLLECT_NO >= 0) {
				shouchangNo.setText(String.valueOf(Constants.COLLECT_NO));
			} else {
				shouchangNo.setText("0");
			}
			if (Constants.COMMENT_NO >= 0) {
				quanziNo.setText(String.valueOf(Constants.COMMENT_NO));
			} else {
				quanziNo.setText("0");
			}
		}
	}

	/**
	 * Maps a URL to hostel/<url.hashCode()>.jpg under external storage and creates the directory
	 * if it is absent. A URL whose hash is -42 gives hostel/-42.jpg, and the same URL always gives
	 * the same path.
	 */
	private String setFilePath(String url) {
		String fileName = String.valueOf(String.valueOf(url.hashCode())
				+ ".jpg");
		LogUtil.getLogger().d("fileName=" + fileName);

		File directory = Environment.getExternalStorageDirectory();
		File filePath = new File(directory, "hostel");
		if (!filePath.exists())
			filePath.mkdirs();

		LogUtil.getLogger().d(filePath + "/" + fileName);

		return filePath + "/" + fileName;
	}

	/**
	 * Downloads the large photo to that path with the app's HTTP config. On success the file URI
	 * goes to startPhotoCrop with request 3; on failure only the progress dialog is closed.
	 */
	private void downloadFile(String url) {
		FinalHttp fh = FinalHttp.create(base.getHttpConfig());

		fh.download(url, setFilePath(url), new AjaxCallBack<File>() {

			public void onStart(Object t, String url) {
				super.onStart(t, url);
				LogUtil.getLogger().d("onStart");
				base.showProgressDialog(UserCenterActivity.this);
			}

			public void onLoading(Object t, String url, long count, long current) {
				super.onLoading(t, url, count, current);
				LogUtil.getLogger().d("onLoading");
			}

			public void onSuccess(Object t, String url, File file) {
				super.onSuccess(t, url, file);
				LogUtil.getLogger().d("onSuccess");
				base.dismissProgressDialog();

				startPhotoCrop(String.valueOf(Uri.fromFile(file)), 3);

			}

			public void onFailure(Object t, String url, Throwable e,
					int errorNo, String strMsg) {
				super.onFailure(t, url, e, errorNo, strMsg);
				LogUtil.getLogger().d("onFailure");

				base.dismissProgressDialog();
			}
		});
	}

	private void updateUserPhoto() {
		AjaxParams params = new AjaxParams();
		// Reset first because an avatar update leaves the field holding a query-string URL.
		// Without the reset, the reply of a later cell update would not match.
		UPDATE_USER_PHOTO = "/sid/userCenterService/vid/newUpdatePhoto";
		// Cells 0 to 3 send the current id of that cell, which is "" for the add cell via
		// getPhotoId, plus the new fileId to newUpdatePhoto. Cell 4, the avatar, calls
		// updateUserPhoto with the fileId in the query string.
		switch (photoNo) {
		case 0:
			params.put("idOldPhoto", photoWallAdapter.getPhotoId(0));
			params.put("idNewPhoto", idImage);
			get(UPDATE_USER_PHOTO, params);
			break;
		case 1:
			params.put("idOldPhoto", photoWallAdapter.getPhotoId(1));
			params.put("idNewPhoto", idImage);
			get(UPDATE_USER_PHOTO, params);
			break;
		case 2:
			params.put("idOldPhoto", photoWallAdapter.getPhotoId(2));
			params.put("idNewPhoto", idImage);
			get(UPDATE_USER_PHOTO, params);
			break;
		case 3:
			params.put("idOldPhoto", photoWallAdapter.getPhotoId(3));
			params.put("idNewPhoto", idImage);
			get(UPDATE_USER_PHOTO, params);
			break;
		case 4:
			UPDATE_USER_PHOTO = "/sid/userCenterService/vid/updateUserPhoto?fileId="
					+ idImage;
			get(UPDATE_USER_PHOTO);
			break;
		}
	}

	/**
	 * Deletion reuses newUpdatePhoto with an empty idNewPhoto and the cell's current id as
	 * idOldPhoto. Only cells 0 to 3 send a request.
	 */
	private void deleteUserPhoto() {
		base.showProgressDialog(UserCenterActivity.this, false);
		switch (photoNo) {
		case 0:
			DELETE_PHOTO = "/sid/userCenterService/vid/newUpdatePhoto?idNewPhoto=&idOldPhoto="
					+ photoWallAdapter.getPhotoId(0);
			get(DELETE_PHOTO);
			break;
		case 1:
			DELETE_PHOTO = "/sid/userCenterService/vid/newUpdatePhoto?idNewPhoto=&idOldPhoto="
					+ photoWallAdapter.getPhotoId(1);
			get(DELETE_PHOTO);
			break;
		case 2:
			DELETE_PHOTO = "/sid/userCenterService/vid/newUpdatePhoto?idNewPhoto=&idOldPhoto="
					+ photoWallAdapter.getPhotoId(2);
			get(DELETE_PHOTO);
			break;
		case 3:
			DELETE_PHOTO = "/sid/userCenterService/vid/newUpdatePhoto?idNewPhoto=&idOldPhoto="
					+ photoWallAdapter.getPhotoId(3);
			get(DELETE_PHOTO);
			break;
		}
	}

	/**
	 * Routes each reply by its URL. strCode carries the JSON payload, strMark "1" takes the
	 * success path, and "0" with a non-empty message takes the failure path.
	 */
	@Override
	protected void onHttpRequestSuccess(Object t, String url, String strMark,
			String strSeq, String strCode, String strMsg) {
		super.onHttpRequestSuccess(t, url, strMark, strSeq, strCode, strMsg);
		if (url.equals("/sid/userCenterService/vid/index")) {

			try {
				JSONObject json = new JSONObject(strCode);
				UserCenterEntity ud = new UserCenterEntity();

				// 取json 的data存入了UserDate
				ude = ud.setAll(json);
				// Also hands the parsed entity to LocalDataManager's save path, with this activity
				// as the DataTransmit receiver.
				LocalDataManager.getInstance(this).getSaveData()
						.execData(320, this, ude);
			} catch (Exception e) {
				// On a parse failure ude keeps its previous value, and the strMark check below
				// still runs.
				base.dismissProgressDialog();
				e.printStackTrace();
			}
			// "0" shows the retry button. "1" hides it, fills the view and reveals the background
			// container.
			if ("0".equals(strMark)) {
				noData.setVisibility(Button.VISIBLE);
			} else if ("1".equals(strMark)) {
				noData.setVisibility(Button.GONE);
				fillView();

				bg.setVisibility(View.VISIBLE);
				if ("0".equals(ude.getFlagFinish())) {// 0--未完善
					if (!Constants.noteAgain) {
					}
				}

			}

			base.dismissProgressDialog();
		} else if (url.equals("/sid/userCenterService/vid/setBgImg")) {
			// Reply to sendWallPhoto. On success the entity and the header take the returned
			// filePath. In every case the local upload file is deleted and the dialog closed.
			if ("0".equals(strMark) && (strMsg.length() > 0)) {
			} else if ("1".equals(strMark)) {
				ude.setBgImg(filePath);
				setWallpaper(filePath);
			}

			File file = new File(strImgPath);
			if (file != null) {
				file.delete();
			}

			base.dismissProgressDialog();
		} else if (url.equals("/file/sid/user/flagTemp/0/")) {
			// Reads filePath and fileId from the first object of a JSON array, and a missing key
			// gives "". On success the chain continues with the background request when setBg is
			// set, or otherwise with the cell or avatar update. The dialog stays open until that
			// follow-up replies.
			try {
				JSONArray jsonArray = new JSONArray(strCode);
				JSONObject json = jsonArray.getJSONObject(0);
				filePath = json.isNull("filePath") ? "" : json
						.getString("filePath");
				idImage = json.isNull("fileId") ? "" : json.getString("fileId");
			} catch (JSONException e) {
				e.printStackTrace();
			}

			if ("0".equals(strMark) && (strMsg.length() > 0)) {
				base.dismissProgressDialog();
			} else if ("1".equals(strMark)) {
				if (setBg) {
					sendWallPhoto();
					// Cleared after sending, so the next upload defaults to the cell or avatar
					// path unless a background action sets it again.
					setBg = false;
				} else {
					updateUserPhoto();
				}

			}
		}

		else if (url.equals(UPDATE_USER_PHOTO)) {
			// Matches the URL that updateUserPhoto built for the request in flight.
			base.dismissProgressDialog();
			if ("0".equals(strMark) && (strMsg.length() > 0)) {

			} else if ("1".equals(strMark)) {
				CustomToast.ShowToast(this, strMsg, 80, 0, 50);
				Log.v("ddd", "photoNo:" + photoNo);
				// 换照片需要选完照片--裁剪--上传
				switch (photoNo) {
				// If the target was the blank add cell, a new blank is appended and the adapter
				// rebuilt before the cell is filled. Example: [A, blank] with photoNo 1 becomes
				// [A, blank, blank], then index 1 takes the new id and filePath, leaving [A, new,
				// blank].
				case 0:
					if (photoWallAdapter.getPhotoId(0).length() == 0) {
						photoWallData(photoList);
						photoWallAdapter = new UserCenterPhotoWallAdapter(
								UserCenterActivity.this, photoList,
								imageLoader, options);
						photoWallGridView.setAdapter(photoWallAdapter);
					}
					PhotoList photoList0 = (PhotoList) photoWallAdapter
							.getItem(0);
					photoList0.setPhotoId(idImage);
					photoList0.setPhotoUrl(filePath);
					photoList0.setLargePhotoUrl(filePath);
					break;
				case 1:
					if (photoWallAdapter.getPhotoId(1).length() == 0) {
						photoWallData(photoList);
						photoWallAdapter = new UserCenterPhotoWallAdapter(
								UserCenterActivity.this, photoList,
								imageLoader, options);
						photoWallGridView.setAdapter(photoWallAdapter);
					}
					PhotoList photoList1 = (PhotoList) photoWallAdapter
							.getItem(1);
					photoList1.setPhotoId(idImage);
					photoList1.setPhotoUrl(filePath);
					photoList1.setLargePhotoUrl(filePath);
					break;
				case 2:
					if (photoWallAdapter.getPhotoId(2).length() == 0) {
						photoWallData(photoList);
						photoWallAdapter = new UserCenterPhotoWallAdapter(
								UserCenterActivity.this, photoList,
								imageLoader, options);
						photoWallGridView.setAdapter(photoWallAdapter);
					}
					PhotoList photoList2 = (PhotoList) photoWallAdapter
							.getItem(2);
					photoList2.setPhotoId(idImage);
					photoList2.setPhotoUrl(filePath);
					photoList2.setLargePhotoUrl(filePath);
					break;
				case 3:
					if (photoWallAdapter.getPhotoId(3).length() == 0) {
						photoWallData(photoList);
						photoWallAdapter = new UserCenterPhotoWallAdapter(
								UserCenterActivity.this, photoList,
								imageLoader, options);
						photoWallGridView.setAdapter(photoWallAdapter);
					}
					PhotoList photoList3 = (PhotoList) photoWallAdapter
							.getItem(3);
					photoList3.setPhotoId(idImage);
					photoList3.setPhotoUrl(filePath);
					photoList3.setLargePhotoUrl(filePath);
					break;
				case 4:
					LogUtil.getLogger().d("filePath:" + filePath);
					// Stored in Constants so updateState repaints the new avatar after onRestart.
					Constants.USERIMAGEHEADURL = filePath;
					mUserCenterBasic.updateUseCenterHeadIcon(filePath);
					break;
				}
				photoWallAdapter.notifyDataSetChanged();

			}
			// The local file is removed once this reply arrives, whether or not the update
			// succeeded.
			File file = new File(strImgPath);
			if (file != null) {
				file.delete();
			}

		} else if (url.equals(DELETE_PHOTO)) {
			// On success the entry at photoNo is removed from the shared list and later entries
			// move up. Deleting index 1 of [A, B, blank] leaves [A, blank].
			base.dismissProgressDialog();
			if ("0".equals(strMark) && (strMsg.length() > 0)) {

			} else if ("1".equals(strMark)) {
				CustomToast.ShowToast(this, strMsg, 80, 0, 50);
				switch (photoNo) {
				case 0:
					photoList.remove(0);
					break;
				case 1:
					photoList.remove(1);
					break;
				case 2:
					photoList.remove(2);
					break;
				case 3:
					photoList.remove(3);
					break;
				}
				photoWallAdapter.notifyDataSetChanged();
			}
		}
	}

	/**
	 * Sends idImage as the new background id; onReturnDefaultImage sends it empty. The setBgImg
	 * branch of onHttpRequestSuccess handles the reply.
	 */
	private void sendWallPhoto() {
		AjaxParams params = new AjaxParams();
		params.put("idBgPhoto", idImage);
		get("/sid/userCenterService/vid/setBgImg", params);
	}

	@Override
	public void onClick(View v) {
		// Only the points button is routed here. It passes the entity's point and grade fields to
		// UserGradeActivity under request 121 with a slide-in animation.
		switch (v.getId()) {
		case R.id.user_center_mijifen:
			Intent intent = new Intent(UserCenterActivity.this,
					UserGradeActivity.class);
			intent.putExtra("point", ude.getPoint());
			intent.putExtra("grade", ude.getGrade());
			intent.putExtra("nextPoint", ude.getNextPoint());
			intent.putExtra("gradeIntro", ude.getGradeIntro());
			intent.putExtra("pointIntro", ude.getPointIntro());
			startActivityForResult(intent, 121);
			overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
			break;
		default:
			break;
		}
	}

	@Override
	public void onUserBasicClickChanged() {
		LogUtil.getLogger().d("onUserBasicClickChanged");
		Intent intent = new Intent(UserCenterActivity.this,UserInfoActivity.class);
		startActivity(intent);
	}

	@Override
	public void onUserAvatarClickChanged() {
		LogUtil.getLogger().d("onUserAvatarClickChanged");
		setBg = false;
		// Cell 4 marks the avatar, so the upload that follows is sent to the avatar endpoint by
		// updateUserPhoto.
		photoNo = 4;
		getDialog(2).show();
	}

	@Override
	public void onUserBackGroundClickChanged() {
		
		// Set before the dialog opens, so an image chosen from it becomes the background.
		setBg = true;
		
		String bgImage = ude.getBgImg();

		LogUtil.getLogger().d("onUserBackGroundClickChanged bgImage:" + bgImage);
		// The second argument tells the dialog whether a background is already set.
		if (TextUtils.isEmpty(bgImage)) {
			getWallPaperDialog(3, false).show();
		} else {
			getWallPaperDialog(3, true).show();
		}
	}

	@Override
	public void onUserUsernameClickChanged() {
		
	}	

	@Override
	public void onReturnDefaultImage() {
		
		// Clears the upload state, so sendWallPhoto sends an empty idBgPhoto. On success the
		// setBgImg branch then sets the background to the empty filePath.
		setBg = false;
		base.showProgressDialog(UserCenterActivity.this,false);
		strImgPath = "";
		idImage = "";
		filePath = "";
		sendWallPhoto();
	}

	@Override
	public void onReturnImageUri(String imageUri) {
		LogUtil.getLogger().d("onReturnImageUri imageUri:" + imageUri);
		// decodeBitmap receives this activity, and onReturnBitmap below starts the upload when it
		// gets a file.
		decodeBitmap(UserCenterActivity.this, imageUri, null);
	}

	@Override
	public void onReturnBitmap(String strUri, ImageView imageView,
			Bitmap bitmap, File file) {
		LogUtil.getLogger().d("onReturnBitmap strUri:" + strUri + " file:" + file);
		// A null file starts no upload. Otherwise the file's path becomes strImgPath and the chain
		// begins.
		if( null != file){
			strImgPath = file.getPath();
			sendPhoto();
		}
		
	}

	/**
	 * 检测触摸事件
	 */
	@Override
	protected boolean detectView(MotionEvent event) {
		// On ACTION_DOWN, returns false when the touch lies inside the visitor strip and true
		// elsewhere; other actions return true. getHitRect gives the strip's rectangle in its
		// parent's coordinates, so raw screen coordinates are shifted by the parent's screen
		// position: a parent at (0, 300) and a touch at (50, 350) test the point (50, 50).
		boolean result = true;
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			int[] location = new int[2];
			((View) hListView.getParent()).getLocationOnScreen(location);
			int x = (int) event.getRawX() - location[0];
			int y = (int) event.getRawY() - location[1];
			Rect tmpRect = new Rect();
			hListView.getHitRect(tmpRect);
			if (!tmpRect.contains(x, y)) {
				result = true;
			} else
				result = false;

		}
		return result;
	}

	/**
	 * Grid adapter over the activity's photo list, the same object passed in. It shows at most
	 * four cells and toggles the activity's photoAdd view.
	 */
	public class UserCenterPhotoWallAdapter extends BaseAdapter {

		private List<PhotoList> photoList = new ArrayList<PhotoList>();
		private Context context;
		private DisplayImageOptions options;
		private ImageLoader imageLoader;
		private LayoutInflater mInflater;

		public UserCenterPhotoWallAdapter(Context context,
				List<PhotoList> photoList, ImageLoader imageLoader,
				DisplayImageOptions options) {
			this.context = context;
			this.photoList = photoList;
			this.options = options;
			this.imageLoader = imageLoader;

			mInflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			// Caps the grid at four cells. Four photos plus the blank gives 5 and shows 4, hiding
			// the add cell, while two photos plus the blank shows 3.
			return (photoList.size() <= 4) ? photoList.size() : 4;
		}

		@Override
		public Object getItem(int position) {
			return photoList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		/**
		 * Returns "" for an index past the end or for a null id, so callers treat both like the
		 * blank add cell.
		 */
		public String getPhotoId(int position) {
			if (position < photoList.size()) {
				return (photoList.get(position).getPhotoId() == null) ? ""
						: photoList.get(position).getPhotoId();
			} else {
				return "";
			}
		}

		public String getLargePhotoUrl(int position) {
			return photoList.get(position).getLargePhotoUrl();
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {

			ViewHolder holder;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = mInflater.inflate(
						R.layout.user_center_grid_photo_item, null);
				holder.iv = (ImageView) convertView
						.findViewById(R.id.user_grid_iv);
				holder.progressBar = (ProgressBar) convertView
						.findViewById(R.id.progress);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			Log.v("ddd", "photoList.get(position):" + photoList.size());
			// A cell with a photo URL loads it and shows the progress bar until the load
			// completes, fails or is cancelled. The blank cell shows the add-photo background with
			// a transparent image.
			if (photoList.get(position).getPhotoUrl().length() > 0) {
				Log.v("ddd", "------------position---------position---------:"
						+ position);
				holder.iv.setBackgroundResource(R.drawable.user_photowall);
				final ProgressBar progress = holder.progressBar;
				imageLoader.displayImage(photoList.get(position).getPhotoUrl(),
						holder.iv, -1, options,
						new SimpleImageLoadingListener() {
							@Override
							public void onLoadingStarted(String imageUri,
									View view) {
								progress.setVisibility(View.VISIBLE);
							}

							@Override
							public void onLoadingFailed(String imageUri,
									View view, FailReason failReason) {
								progress.setVisibility(View.GONE);
							}

							@Override
							public void onLoadingComplete(String imageUri,
									View view, Bitmap loadedImage) {
								progress.setVisibility(View.GONE);
							}

							@Override
							public void onLoadingCancelled(String imageUri,
									View view) {
								progress.setVisibility(View.GONE);
							}
						});
			} else {
				Log.v("ddd", "------------position------- ------------:"
						+ position);
				holder.iv.setBackgroundResource(R.drawable.user_addphoto);
				holder.iv.setImageResource(R.drawable.transparent);
			}
			// One cell means only the blank add entry is left, and in that case the separate
			// photoAdd view is shown.
			if (getCount() == 1) {
				photoAdd.setVisibility(View.VISIBLE);
			} else {
				photoAdd.setVisibility(View.INVISIBLE);
			}
			return convertView;
		}

	}

	/**
	 * Caches a grid cell's image and progress views in the cell's tag so recycled views skip
	 * findViewById.
	 */
	public static class ViewHolder {

		private ImageView iv;
		private ProgressBar progressBar;
	}

	/**
	 * Adapter for the horizontal visitor strip over the entity's visitor list. A sex code of "2"
	 * selects the girl default avatar and any other code selects the boy one, both as the loading
	 * placeholder and when no photo URL exists.
	 */
	private class GAdapter extends BaseAdapter {
		List<VisitorList> lle;
		LayoutInflater mInflater;
		Context mContext;

		public GAdapter(Context context, List<VisitorList> visitorList) {
			mContext = context;
			mInflater = LayoutInflater.from(mContext);
			lle = visitorList;
		}

		public int getCount() {
			return lle.size();
		}

		public Object getItem(int position) {
			return lle.get(position);
		}

		public long getItemId(int position) {
			return position;
		}

		public String getVisitorId(int position) {
			return lle.get(position).getVisitorCode();
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			MyView2 holder;
			if (convertView == null) {
				holder = new MyView2();
				convertView = mInflater.inflate(
						R.layout.user_center_visitor_item, null);
				holder.iv = (ImageView) convertView
						.findViewById(R.id.user_grid_iv);
				holder.userV = (ImageView) convertView
						.findViewById(R.id.user_v_small);
			} else {
				holder = (MyView2) convertView.getTag();
			}
			if (lle.get(position).getVisitorPhoto().length() > 0) {
				if ("2".equals(lle.get(position)
						.getCodeSex())) {
					imageLoader.displayImage(lle.get(position)
							.getVisitorPhoto(), holder.iv,
							R.drawable.com_ic_defaultavatar_girl, roundOptions);

				} else {
					imageLoader.displayImage(lle.get(position)
							.getVisitorPhoto(), holder.iv,
							R.drawable.com_ic_defaultavatar_boy, roundOptions);
				}
			} else {
				if ("2".equals(lle.get(position)
						.getCodeSex())) {
					holder.iv
							.setImageResource(R.drawable.com_ic_defaultavatar_girl);
				} else {
					holder.iv
							.setImageResource(R.drawable.com_ic_defaultavatar_boy);
				}
			}

			// The small certification icon shows only when the visitor has a non-empty certify
			// URL. Otherwise it is made invisible, so a recycled view does not keep an old icon.
			if (lle.get(position).getUserCertifyUrl().length() > 0) {
				holder.userV.setVisibility(View.VISIBLE);
				imageLoader
						.displayImage(lle.get(position).getUserCertifyUrl(),
								holder.userV, -1, options);
			} else {
				holder.userV.setVisibility(View.INVISIBLE);
			}
			// The tag is set after binding, on both new and recycled views, so the next reuse
			// finds the holder.
			convertView.setTag(holder);
			return convertView;
		}
	}

	/**
	 * Refreshes the whole page on the refresh broadcast, but only when ManyUtils.hasNetWork
	 * passes. addListener runs again to wire the views.
	 */
	class HomePageRefreshReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (ManyUtils.hasNetWork(UserCenterActivity.this)) {
				get("/sid/userCenterService/vid/index");
				base.showProgressDialog(UserCenterActivity.this);
				addListener();
			}

		}
	}

	/**
	 * Reads the new fan count from the intent extra and falls back to the entity's count when the
	 * extra is absent. An unparsable value stores 0. Only a count above zero sets FANS_NEW_FLAG,
	 * updates the fans text and shows the badge; "3" shows it, while "0" or "x" changes nothing on
	 * screen.
	 */
	private class NewFansReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {

			String fansCount;
			if (intent
					.getStringExtra("smcporgandroid.intent.action.COMMENT_NEW_FANS_COUNT_ACTION") == null) {
				fansCount = ude.getFanCount();
			} else {
				fansCount = intent
						.getStringExtra("smcporgandroid.intent.action.COMMENT_NEW_FANS_COUNT_ACTION");
			}
			try {
				Constants.fansNum = Integer.parseInt(fansCount);
			} catch (NumberFormatException e) {
				Constants.fansNum = 0;
				e.printStackTrace();
			}
			Log.d("news", "News fans :" + Constants.fansNum);
			if (Constants.fansNum > 0) {
				mConfig.setBoolean("FANS_NEW_FLAG", true);
				fansNo.setText(String.valueOf(fansCount));
				updateFanseNew(true);
			}
		}
	}

	/**
	 * The badge shows when either the stored FANS_NEW_FLAG or the argument is true. onResume
	 * passes false, so only the stored flag decides there.
	 */
	private void updateFanseNew(boolean flag) {
		boolean isNewFans = mConfig.getBoolean("FANS_NEW_FLAG", false);
		if (isNewFans || flag) {
			mNewBadge.setVisibility(View.VISIBLE);
		} else {
			mNewBadge.setVisibility(View.GONE);
		}
	}

	@Override
	public void DataTransmitResponse(Serializable obj, int requestID) {

	}

}
