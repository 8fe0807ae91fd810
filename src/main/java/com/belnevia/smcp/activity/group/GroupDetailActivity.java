/*
 * Shows one circle: its header details, its post list under one of three sort orders, a chat-room
 * entry and a floating join button for non-members. onCreate calls getDetail, and every server
 * reply comes back through onHttpRequestSuccess. That method picks a handler by comparing the
 * reply url with the URL last stored in the matching static field, so each request method must
 * store its URL before sending. The detail reply runs fillView, which binds the shared
 * GroupDetailView header, builds the post adapter and installs listeners. The action field decides
 * which list is fetched, paged and parsed. The public static memberState and canOperate, plus the
 * floating window, carry membership state across lifecycle callbacks.
 */
package com.belnevia.smcp.activity.group;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnDismissListener;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.belnevia.smcp.R;
import com.belnevia.smcp.activity.activities.CreateDynamicActivity;
import com.belnevia.smcp.activity.activities.DynamicUtil;
import com.belnevia.smcp.activity.entity.CircleReadState;
import com.belnevia.smcp.activity.entity.DynamicParentEntity;
import com.belnevia.smcp.activity.entity.GroupHomeEntity;
import com.belnevia.smcp.activity.entity.MTalkMsgEntity;
import com.belnevia.smcp.activity.entity.MTalkNoReadEntity;
import com.belnevia.smcp.activity.friends.FriendTalkForListActivity;
import com.belnevia.smcp.activity.mtalk.MTalkForListActivity;
import com.belnevia.smcp.activity.usercenter.UserCenterActivity;
import com.belnevia.smcp.activity.userdetail.UserDetailActivity;
import com.belnevia.smcp.common.activity.ImageUploadActivity;
import com.belnevia.smcp.common.data.localstorage.DataTransmit;
import com.belnevia.smcp.common.data.localstorage.LocalDataEntity;
import com.belnevia.smcp.common.data.localstorage.LocalDataManager;
import com.belnevia.smcp.common.widget.CustomDialog;
import com.belnevia.smcp.common.widget.CustomToast;
import com.belnevia.smcp.common.widget.FloatButtonView;
import com.belnevia.smcp.common.widget.GroupDetailView;
import com.belnevia.smcp.common.widget.PublicPostAdapter;
import com.belnevia.smcp.newversion.PeekEntity;
import com.belnevia.smcp.util.BaseApplication;
import com.belnevia.smcp.util.Constants;
import com.belnevia.smcp.util.LogUtil;
import com.belnevia.smcp.util.ManyUtils;
import com.belnevia.smcp.util.PreferencesUtil;
import com.belnevia.smcp.util.Time;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.http.AjaxParams;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 圈子详情页
 *
 */
public class GroupDetailActivity extends ImageUploadActivity implements View.OnClickListener, DataTransmit {
	private Button titleLeft;
	private TextView title;
	private RelativeLayout titleLayout;
	private Button titleRight1;
	private RadioButton titleRight2;
	private ImageView titleShadow;
	private Button applyNo;
	private PullToRefreshListView mPullToRefreshView;
	private ListView listView;
	private Button noData;

	private GroupDetailView detailView;
	private PublicPostAdapter postAdapter;
	private GroupMemberAdapter memberAdapter;

	private String strImgPath = "";
	private BaseApplication base;
	private SharedPreferences prefs;
	/**
	 * These URL fields also serve as routing keys: onHttpRequestSuccess matches a reply only when
	 * its url equals the value last stored here. They are static, so every instance of this
	 * activity shares them.
	 */
	private static String GET_DETAIL = "";// 圈子详情
	private static String JOIN_GROUP = "";// 加入圈子
	private static String EXIT_GROUP = "";// 退出圈子
	private static String GET_POST = "";// 圈子帖子
	private static String SHARE_GROUP = "";// 分享该圈子
	private static String GET_CIRCLEMEMBER_LIST = "";// 圈子成员列表
	/**
	 * Fixed upload path; sendPhoto posts to it, and its reply carries the fileId that editGroup
	 * then submits.
	 */
	public static String CONSUMMATE_PHOTO_MSG = "/file/sid/circle/flagTemp/0/";// 上传圈子图片
	public static String EDIT_GROUP = "";// 修改圈子
	public static String GET_POST_MORE = "";// 扩展圈子帖子列表
	/**
	 * Static, so onResume can read it before the new detail arrives; onDestroy resets it to "" so
	 * a later instance does not start from stale state.
	 */
	public static String memberState = "";// 状态
	/**
	 * Compared against "0" and "1" to allow or block posting, and together with memberState "2"
	 * decides whether the floating join button appears.
	 */
	public static String canOperate = "";// 是否能操作
	private GroupHomeEntity detail = new GroupHomeEntity();
	/**
	 * Also used as the paging and parsing selector in FooterRefreshTask, getPostMore and both
	 * post-list reply handlers; "members" selects the nextPage member paging path.
	 */
	private String action = "commentType";// 获取帖子的类别 最热发言:best 按评论时间:commentType 按发帖时间:timeCreate
	/**
	 * Paging cursor sent with getPostMore, taken by FooterRefreshTask from the last post of the
	 * current list (a different time field per sort order).
	 */
	private String timestamp = "";
	/**
	 * Holds the image id from the detail, then the fileId returned by an upload, and is sent as
	 * idImage by editGroup.
	 */
	private String idImage = "";// 圈子头像id
	private String idCircle = "";// 圈子Id
	public static boolean refresh = false;
	/**
	 * Set just before the edit screen opens; onRestart then reloads the detail once and clears it.
	 */
	public static boolean refreshAll = false;// 刷新圈子详情标示

	List<DynamicParentEntity> bestPost = new ArrayList<DynamicParentEntity>();// 最热发言帖子
	List<DynamicParentEntity> commentTypePost = new ArrayList<DynamicParentEntity>();// 按评论时间帖子
	/**
	 * The *More lists hold only the latest page from GET_POST_MORE; each non-empty page is
	 * appended to both the adapter and the matching full list above.
	 */
	List<DynamicParentEntity> commentTypePostMore = new ArrayList<DynamicParentEntity>();// 按评论时间帖子分页
	List<DynamicParentEntity> bestPostMore = new ArrayList<DynamicParentEntity>();// 最热发言帖子分页
	List<DynamicParentEntity> timeCreatePost = new ArrayList<DynamicParentEntity>();// 按发帖时间帖子
	List<DynamicParentEntity> timeCreatePostMore = new ArrayList<DynamicParentEntity>();// 按发帖时间帖子分页
	/**
	 * Registered in onStart and unregistered in onStop, so unread-chat broadcasts update the
	 * header only while the activity is started.
	 */
	private GetMTalkMsgReceiver gmgr = new GetMTalkMsgReceiver();

	/**
	 * Report parameters: item is sent unchanged, and type is overwritten with 1 to 4 by the report
	 * dialog button that was tapped.
	 */
	public String item = "3";
	public int type = 1;
	public Dialog accuseDialog = null;
	private String canJoin = "";// 改圈子是否允许加入
	/**
	 * When non-empty, passed as the circle image to the edit screen in place of the server image.
	 */
	private String filePath = "";// 在本地设置新圈子头像的临时路径
	public WindowManager windowManager = null;
	private WindowManager.LayoutParams windowManagerParams = null;
	private FloatButtonView floatView = null;
	private String flagChat = "";// 是否显示交流室
	private String flagNoRead = "";// 显示是否有新消息
	private String source = "";// 来源
	private String idObject = "";// 对象
	private boolean helpCircle = false;// 帮圈来的
	private boolean isChecked = true;
	/**
	 * Full request path of the next member page from the member-list reply; getPostMore requests
	 * it as is when action is "members".
	 */
	private String nextPage = "";
	private String numMember = "";
	private List<GroupMemberEntity> members = new ArrayList<GroupMemberEntity>();
	/**
	 * True only between onResume and onPause; joinGroupDia shows nothing while it is false.
	 */
	private boolean isLoad = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.new_group_detail);
		base = (BaseApplication) getApplication();
		// Lets the window layout extend over the full screen area, including the status bar
		// region.
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN,
				WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN);
		prefs = PreferenceManager.getDefaultSharedPreferences(this);
		// Global post-type marker shared with other screens; the sort buttons set it to "1" and
		// the hot-posts button to "2".
		Constants.postType = "1";
		findView();
		Intent in = getIntent();
		// Each extra is replaced by "" when absent, so later string concatenation into URLs and
		// equals/length checks never meet null.
		idCircle = in.getStringExtra("idCircle") == null ? "" : in.getStringExtra("idCircle");
		flagNoRead = in.getStringExtra("flagNoRead") == null ? "" : in.getStringExtra("flagNoRead");
		source = in.getStringExtra("source") == null ? "" : in.getStringExtra("source");
		idObject = in.getStringExtra("idObject") == null ? "" : in.getStringExtra("idObject");
		helpCircle = in.getBooleanExtra("helpCircle", false);

		// The detail is requested first; addOrQuit(true) then broadcasts a chat message of type
		// "101" for this circle id, which onDestroy pairs with type "102".
		getDetail();
		addOrQuit(true);

		// Marks this circle's read flag as "1" in local storage through request id 318; the result
		// comes back through DataTransmitResponse, which ignores that id.
		CircleReadState crs = new CircleReadState();
		crs.setCircleId(idCircle);
		crs.setReadflag("1");
		LocalDataManager.getInstance(getApplicationContext()).getSaveData()
				.execData(318, this, crs);

	}

	/**
	 * 得到圈子详情
	 */
	private void getDetail() {
		base.showProgressDialog(this);

		// The help-circle request carries no circle id; fillView later copies the id returned in
		// the detail into idCircle so later requests can use it.
		if (helpCircle) {
			GET_DETAIL = "/sid/circleService/vid/helpCircleInfo";
			get(GET_DETAIL);
		} else {
			// GET_DETAIL is assigned before get() so the reply url can be matched in
			// onHttpRequestSuccess; the noData button and commentType pull-down also reach here.
			GET_DETAIL = "/sid/circleService/vid/getCircleInfo4New?idCircle=" + idCircle + "&source=" + source
					+ "&idObject=" + idObject + "&sortType=2";
			get(GET_DETAIL);
		}
	}

	/**
	 * 请求某个具体圈子的具体帖子列表
	 */
	private void getPost() {
		// Uses the id from the loaded detail, so this needs a detail reply first; the reply is
		// parsed into the list chosen by action.
		GET_POST = "/sid/circleService/vid/getCirclePostList4New?type=" + action + "&idCircle="
				+ detail.getIdCircle();
		get(GET_POST);
	}

	/**
	 * 扩展加载
	 */
	private void getPostMore() {
		// Member paging follows the server-supplied nextPage path, while post paging rebuilds the
		// URL with the current sort and the timestamp cursor.
		if (action.equals("members")) {
			GET_POST_MORE = nextPage;
		} else {
			GET_POST_MORE = "/sid/circleService/vid/getCirclePostList4New?idCircle=" + idCircle + "&type=" + action
					+ "&timestamp=" + timestamp;
		}
		// An empty URL happens in "members" mode when there is no nextPage; the pull-up spinner is
		// then stopped with no request.
		if (GET_POST_MORE.length() > 0) {
			get(GET_POST_MORE);
		} else {
			runOnUiThread(new Runnable() {
				public void run() {
					mPullToRefreshView.onRefreshComplete();
				}
			});
		}
	}

	/**
	 * 退出群
	 */
	private void exitGroup() {
		base.showProgressDialog(this);
		// Exit uses the same join endpoint with action=exit; a success reply sets memberState to
		// "4" and canOperate to "0".
		EXIT_GROUP = "/sid/circleService/vid/postJoinCircle?action=exit&idCircle=" + detail.getIdCircle();
		get(EXIT_GROUP);
	}

	/**
	 * 修个群或重新设置图片
	 */
	private void editGroup() {
		EDIT_GROUP = "/sid/circleService/vid/postEditCircle";
		// Resubmits every current detail field together with the new idImage, so only the image
		// changes; it runs after the upload reply returns a fileId.
		AjaxParams params = new AjaxParams();
		params.put("idCircle", detail.getIdCircle());// 圈子ID
		params.put("idImage", idImage);// 头像ID
		params.put("nameCircle", detail.getNameCircle());// 名字
		params.put("rangeCircle", detail.getRangeCircle());// 类型
		params.put("idLocation", detail.getIdLocation());// 位置
		params.put("descCircle", detail.getDescCircle());// 介绍
		params.put("codeCircleCat", detail.getCodeCirclecat());// 分类码
		post(EDIT_GROUP, params);
	}

	/**
	 * 加入圈子
	 */
	private void joinGroup() {
		JOIN_GROUP = "/sid/circleService/vid/postJoinCircle?action=join&idCircle=" + detail.getIdCircle();
		// When not logged in, the login flow receives the join URL and this activity's HTTP
		// callback, so the request can be sent after login.
		if (ManyUtils.isLogin(prefs)) {
			base.showProgressDialog(this);
			get(JOIN_GROUP);
		} else {
			ManyUtils.toLoginActivity(null, this, GroupDetailActivity.class, true, JOIN_GROUP, getHttpCallback());
		}
	}

	/**
	 * 分享该圈子
	 */
	private void shareGroup() {
		// Same login handling as joinGroup; the reply toast only appears when the server sends a
		// message.
		SHARE_GROUP = "/sid/circleService/vid/postShareCircle?idCircle=" + detail.getIdCircle();
		if (ManyUtils.isLogin(prefs)) {
			base.showProgressDialog(this);
			get(SHARE_GROUP);
		} else {
			ManyUtils.toLoginActivity(null, this, GroupDetailActivity.class, true, SHARE_GROUP, getHttpCallback());
		}
	}

	/**
	 * 举报该圈子
	 */
	private void accuseGroup() {
		// Parameters are built before the login check so the login flow can replay the same POST
		// with them.
		AjaxParams params = new AjaxParams();
		params.put("id", detail.getIdCircle());
		params.put("item", item);
		params.put("type", String.valueOf(type));
		if (ManyUtils.isLogin(prefs)) {
			base.showProgressDialog(this);
			post("/sid/accuseService/vid/postAccuse", params);
		} else {
			ManyUtils.toLoginActivity(params, this, GroupDetailActivity.class, true, "/sid/accuseService/vid/postAccuse",
					getHttpCallback());
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Listens on the same action that the chat-room click broadcasts, so that click also
		// reaches this receiver and clears the unread dot.
		registerReceiver(gmgr, new IntentFilter("smcporgcircle_accept_message_broadcast"));
	}

	@Override
	protected void onStop() {
		super.onStop();
		unregisterReceiver(gmgr);
	}

	@Override
	protected void onResume() {
		super.onResume();
		LogUtil.getLogger().d("onresume");
		// Any earlier floating window is removed before a new one may be added, which keeps at
		// most one attached.
		if (floatView != null) {
			windowManager.removeView(floatView);
			floatView = null;
			windowManager = null;
		}

		// && binds tighter than ||: the button shows for state "4", or for state "2" with
		// canOperate "0"; e.g. state "2" with canOperate "1" shows nothing.
		if (memberState.equals("4") || "2".equals(memberState) && "0".equals(canOperate)) {
			createView();
		}
		isLoad = true;
	}

	@Override
	protected void onPause() {
		super.onPause();
		LogUtil.getLogger().d("onPause");
		// The floating view lives in a system window outside the activity, so it is removed here
		// or it would stay on screen after leaving.
		if (floatView != null) {
			windowManager.removeView(floatView);
			floatView = null;
			windowManager = null;
		}
		isLoad = false;
	}

	/**
	 * 加载id
	 */
	private void findView() {
		titleLeft = (Button) findViewById(R.id.top_title_bar_left_btn);
		title = (TextView) findViewById(R.id.top_title_bar_info_txt);
		titleLayout = (RelativeLayout) findViewById(R.id.new_circle_detail_title_layout);
		titleRight1 = (Button) findViewById(R.id.top_title_bar_right_btn);
		titleRight2 = (RadioButton) findViewById(R.id.top_title_bar_right_btn2);
		titleShadow = (ImageView) findViewById(R.id.new_circle_detail_title_shadow);
		applyNo = (Button) findViewById(R.id.new_circle_detail_apply_num);

		mPullToRefreshView = (PullToRefreshListView) findViewById(R.id.list);
		// Headers and adapters go on the inner ListView; refresh callbacks and completion go
		// through the wrapper.
		listView = mPullToRefreshView.getRefreshableView();

		noData = (Button) findViewById(R.id.nodata_button);

		titleLeft.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// Retry button shown when the detail reply has state "0"; tapping it requests the detail
		// again.
		noData.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				getDetail();
			}
		});
		// Built once and reused: the post adapter and, at row 0, the member adapter both show this
		// same header view.
		detailView = new GroupDetailView(this, null, imageLoader, options);
	}

	/**
	 * 填充页面视图
	 */
	private void fillView() {
		// 取本地数据库的标记判断有没有新消息
		LogUtil.getLogger().d("flagNoRead=" + flagNoRead);
		// Replaces idCircle with the server's id, which matters when the activity was opened as a
		// help circle with no id extra.
		idCircle = detail.getIdCircle();
		// With no flag passed in the intent, the unread state is queried from local storage as
		// request 142; DataTransmitResponse applies the answer.
		if (flagNoRead.length() == 0) {
			MTalkNoReadEntity mnre = new MTalkNoReadEntity();
			List<String> idCircleList = new ArrayList<String>();
			idCircleList.add(idCircle);
			mnre.setCircleIdList(idCircleList);
			LocalDataManager.getInstance(this).getIMtalk()
					.QueryNoReadMTalkData(mnre, 142);
		}
		idImage = detail.getIdImage();
		title.setText(detail.getNameCircle());
		memberState = detail.getMemberState();// 圈子内状态
		canJoin = detail.getCanJoin();// 是否允许加入
		canOperate = detail.getCanOperate();// 是否能操作该圈子
		String numApply = detail.getNumApply();// 申请入圈的人数
		// Badge example: "3" shows "3"; "" or "0" hides it.
		if (numApply.length() > 0 && !"0".equals(numApply)) {
			applyNo.setText(numApply);
			applyNo.setVisibility(View.VISIBLE);
		} else {
			applyNo.setVisibility(View.INVISIBLE);
		}

		// Points the commentType cache at the detail's own post list so FooterRefreshTask can page
		// from its last item.
		commentTypePost = detail.getDynamicList();
		detailView.setDetail(detail);
		detailView.bindPostNum();

		flagChat = detail.getFlagChat();
		LogUtil.getLogger().d("flagChat=" + flagChat);
		// Only "0" and "1" change the chat views; any other flagChat value leaves their visibility
		// as it was.
		if ("0".equals(flagChat)) {// 不显示交流室
			detailView.chatBg.setVisibility(View.GONE);
			detailView.chatLayout.setVisibility(View.GONE);
			detailView.chatRoom.setVisibility(View.GONE);
		} else if ("1".equals(flagChat)) {// 显示交流室
			detailView.chatBg.setVisibility(View.VISIBLE);
			detailView.chatLayout.setVisibility(View.VISIBLE);
			detailView.chatRoom.setVisibility(View.VISIBLE);
			detailView.chatRoom.requestFocus();
			// An unread flag of "0" shows the new-message marker on the chat entry; anything else
			// hides it.
			if ("0".equals(flagNoRead)) {
				detailView.groupChat.setVisibility(View.VISIBLE);
			} else {
				detailView.groupChat.setVisibility(View.GONE);
			}
		}

		// The initial list is the detail's posts under the current action, which starts as
		// "commentType".
		postAdapter = new PublicPostAdapter(this, detail.getDynamicList(), detailView, imageLoader, options,
				circularOptions, roundOptions, prefs, action);
		listView.setAdapter(postAdapter);

		// 加显示
		titleLayout.setVisibility(View.VISIBLE);

		// Called on every detail load; setOnClickListener replaces earlier listeners, so they do
		// not pile up.
		addListener();

		if (floatView != null) {
			windowManager.removeView(floatView);
			floatView = null;
			windowManager = null;
		}
		// Same rule as onResume, but canOperate is read from the fresh detail, since the static
		// field was only just updated above.
		if (memberState.equals("4") || "2".equals(memberState) && "0".equals(detail.getCanOperate())) {
			createView();
		}
	}

	/**
	 * 创建加入圈子的悬浮按钮
	 */
	private void createView() {
		LogUtil.getLogger().d("createView");
		// The FloatButtonView uses the application context because it lives in a system window, not the
		// activity's view tree.
		if (floatView == null) {
			// The view is reused if it already exists; callers remove it from the window manager
			// before calling here.
			floatView = new FloatButtonView(getApplicationContext());
		}
		floatView.setOnClickListener(this);
		floatView.setBackgroundResource(R.drawable.circle_ic_add);
		windowManager = (WindowManager) getApplicationContext().getSystemService(WINDOW_SERVICE);
		// The params object comes from the application, so this method overwrites shared fields on
		// every call.
		windowManagerParams = ((BaseApplication) getApplication()).getWindowParams();
		windowManagerParams.type = WindowManager.LayoutParams.TYPE_PHONE;
		windowManagerParams.format = PixelFormat.RGBA_8888;
		// Not focusable, so keys still go to the activity; not touch-modal, so touches outside the
		// button reach the windows below.
		windowManagerParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
				| WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
		windowManagerParams.gravity = Gravity.LEFT | Gravity.TOP;
		// Both screen sizes are stored as strings and parsed with Integer.parseInt, so a
		// non-numeric value throws NumberFormatException; e.g. a height of "1280" gives y = 640 -
		// 55 = 585.
		windowManagerParams.x = Integer.parseInt(PreferencesUtil.getScreenWidth(prefs));
		windowManagerParams.y = Integer.parseInt(PreferencesUtil.getScreenHeight(prefs)) / 2 - 55;
		windowManagerParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
		windowManagerParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
		windowManager.addView(floatView, windowManagerParams);
	}

	/**
	 * 设置监听
	 */
	private void addListener() {
		// 群菜单
		titleRight2.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Members in states "1" and "5" get the management menu below; everyone else gets
				// introduce, share and report.
				if (!memberState.equals("1") && !memberState.equals("5")) {
					final SelectDialog myDialog = new SelectDialog(GroupDetailActivity.this,
							R.style.mystyle);
					myDialog.getWindow();

					myDialog.getWindow().setGravity(Gravity.CENTER);
					myDialog.setCanceledOnTouchOutside(true);
					myDialog.setOnDismissListener(new OnDismissListener() {
						@Override
						public void onDismiss(DialogInterface dialog) {
							// The menu button is a RadioButton, so it is unchecked on dismiss to
							// leave it ready for the next tap.
							titleRight2.setChecked(false);
						}
					});
					myDialog.show();
					myDialog.head.setText(R.string.public_circletips_item10);
					myDialog.head.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							myDialog.dismiss();
							GroupUtilty.toGroupIntroduce(GroupDetailActivity.this, detail);
						}
					});
					myDialog.item1.setText(R.string.public_circletips_item0);
					myDialog.item1.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							myDialog.dismiss();
							shareGroup();
						}
					});
					myDialog.item2.setVisibility(View.GONE);
					myDialog.item3.setText(R.string.public_circletips_item3);
					myDialog.item3.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							myDialog.dismiss();
							if (ManyUtils.isLogin(prefs)) {
								// A logged-out user goes to login with request code 9;
								// onActivityResult opens the report dialog when that returns
								// RESULT_OK.
								createAccuseDialog().show();
							} else {
								Intent intent = new Intent();
								ManyUtils.toLoginActivityForReslut(intent, GroupDetailActivity.this,
										GroupDetailActivity.class, 9);
							}
						}
					});
					myDialog.foot.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							myDialog.dismiss();
						}
					});

				} else {
					final SelectDialog myDialog = new SelectDialog(GroupDetailActivity.this,
							R.style.mystyle);
					myDialog.getWindow();
					int[] location = new int[2];
					titleRight2.getLocationOnScreen(location);
					int locationX = location[0];
					int locationY = location[1];

					myDialog.getWindow().setGravity(Gravity.CENTER);
					myDialog.setCanceledOnTouchOutside(true);
					myDialog.show();
					myDialog.setOnDismissListener(new OnDismissListener() {
						@Override
						public void onDismiss(DialogInterface dialog) {
							titleRight2.setChecked(false);
						}
					});
					myDialog.head.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							myDialog.dismiss();
							GroupUtilty.toGroupMemberManager(GroupDetailActivity.this, detail);
						}
					});

					myDialog.item1.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							myDialog.dismiss();
							// Makes onRestart reload the detail after the edit screen closes, so
							// edited fields appear here.
							refreshAll = true;
							Intent in = new Intent(GroupDetailActivity.this, GroupCreateActivity.class);
							if (filePath.length() > 0) {
								detail.setImageCircle(filePath);
							}
							in.putExtra("GroupDetail", detail);
							in.putExtra("type", "formDetail");
							startActivity(in);
							overridePendingTransition(R.anim.next_in, R.anim.next_out);
						}
					});

					String rangeCircle = detail.getRangeCircle();
					// rangeCircle "1" hides the approval entry; any other value shows it with the
					// pending count.
					if (rangeCircle.length() > 0 && "1".equals(rangeCircle)) {
						myDialog.item2.setVisibility(View.GONE);
					} else {
						myDialog.item2.setVisibility(View.VISIBLE);// 审批圈子
						myDialog.item2.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View v) {
								// The count is cleared locally so the badge stays hidden until the
								// next detail reload.
								detail.setNumApply("");
								applyNo.setVisibility(View.INVISIBLE);
								myDialog.dismiss();
								Intent intent = new Intent(GroupDetailActivity.this, GroupApplyForActivity.class);
								intent.putExtra("idCircle", detail.getIdCircle());
								startActivity(intent);
								overridePendingTransition(R.anim.next_in, R.anim.next_out);
							}
						});
						String numApply = detail.getNumApply();
						// Integer.parseInt throws if numApply is non-numeric; "0" hides the count
						// and e.g. "2" shows it.
						if (numApply.length() > 0 && Integer.parseInt(numApply) != 0) {
							myDialog.item2Num.setText(numApply);
							myDialog.item2Num.setVisibility(View.VISIBLE);
						} else {
							myDialog.item2Num.setVisibility(View.GONE);
						}
					}

					myDialog.item3.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							myDialog.dismiss();
							shareGroup();
						}
					});
					myDialog.foot.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							myDialog.dismiss();
						}
					});
				}
			}
		});
		title.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
			}
		});
		// 发帖
		titleRight1.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (ManyUtils.isLogin(prefs)) {
					// States "1", "2" and "5" are then gated by canOperate ("0" toast, "1" open
					// editor); "4" and "3" show their own toasts, and other states do nothing.
					if (memberState.equals("1") || memberState.equals("2") || memberState.equals("5")) {
						if ("0".equals(canOperate)) {
							String msg = getString(R.string.public_circle_tips_str7);
							CustomToast.ShowToast(GroupDetailActivity.this, msg, Gravity.BOTTOM, 0, 50);
						} else if ("1".equals(canOperate)) {
							Intent intent = new Intent(GroupDetailActivity.this, CreateDynamicActivity.class);
							intent.putExtra("idCircle", detail.getIdCircle());
							startActivity(intent);
							overridePendingTransition(R.anim.next_in, R.anim.next_out);
						}
					} else if (memberState.equals("4")) {
						String msg = getString(R.string.public_circle_tips_str4);
						CustomToast.ShowToast(GroupDetailActivity.this, msg, Gravity.BOTTOM, 0, 50);
					} else if (memberState.equals("3")) {
						String msg = getString(R.string.public_circle_tips_str5);
						CustomToast.ShowToast(GroupDetailActivity.this, msg, Gravity.BOTTOM, 0, 50);
					}
				} else {
					Intent intent = new Intent();
					intent.putExtra("idCircle", detail.getIdCircle());
					// After login the post editor opens directly with this circle id.
					ManyUtils.toLoginActivity(intent, GroupDetailActivity.this, CreateDynamicActivity.class);
				}
			}
		});
		// 用户头像
		detailView.userPhotoLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Only states "1" and "5" open the introduction from the header avatar.
				if (memberState.equals("1") || memberState.equals("5")) {
					Intent intent = new Intent(GroupDetailActivity.this, GroupIntroduceActivity.class);
					intent.putExtra("idCircle", detail.getIdCircle());
					startActivity(intent);
					overridePendingTransition(R.anim.next_in, R.anim.next_out);
				}
			}
		});
		// 按时间分类
		detailView.createTime.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				LogUtil.getLogger().d(detailView.createTime.isChecked());
				LogUtil.getLogger().d(detailView.replayTime.isChecked());
				LogUtil.getLogger().d(detailView.members.isChecked());
				// Unlike the hot-posts button, this always fetches again rather than reusing the
				// cached list.
				getTimeCreatePost();
			}
		});
		// 按评论分类
		detailView.replayTime.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				getCommentTimePost();
			}
		});
		// 精华帖
		detailView.members.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// 最热发言帖子
				action = "best";
				Constants.postType = "2";

				if (bestPost == null || bestPost.size() == 0) {
					getPost();
				} else {

					base.showProgressDialog(GroupDetailActivity.this);
					listView.setAdapter(null);
					postAdapter = new PublicPostAdapter(GroupDetailActivity.this, bestPost, detailView, imageLoader,
							options, circularOptions, roundOptions, prefs, action);
					listView.setAdapter(postAdapter);
					detailView.bindEssencePostNum();
					base.dismissProgressDialog();
				}
			}
		});

		// 聊天室
		detailView.chatLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// This broadcast is also received by this activity's own receiver, which hides the
				// unread dot and stores false under "circle_message".
				Intent intents = new Intent("smcporgcircle_accept_message_broadcast");
				intents.putExtra("circle_accept_message_data", idCircle);
				intents.putExtra("noReadMiss", true);
				sendBroadcast(intents);

				detailView.groupChat.setVisibility(View.INVISIBLE);
				// Marks the chat as read locally, so a later fillView with this value hides the
				// marker.
				flagNoRead = "1";

				Intent intent = new Intent(GroupDetailActivity.this, MTalkForListActivity.class);
				intent.putExtra("idCircle", idCircle);
				intent.putExtra("nameCircle", detail.getNameCircle());
				intent.putExtra("rangeCircle", detail.getRangeCircle());
				intent.putExtra("memberState", memberState);
				intent.putExtra("canOperate", canOperate);
				intent.putExtra("canJoin", canJoin);
				intent.putExtra("isShowNotice", detail.getIsShowNotice());
				intent.putExtra("contentNotice", detail.getContentNotice());
				intent.putExtra("flagSchcertify",detail.getFlagSchcertify());

				// When logged out, the same intent with all extras is handed to the login flow to
				// open after login.
				if (ManyUtils.isLogin(prefs)) {
					startActivity(intent);
				} else {
					ManyUtils.toLoginActivity(intent, GroupDetailActivity.this, MTalkForListActivity.class);
				}
				overridePendingTransition(R.anim.next_in, R.anim.next_out);
			}
		});

		mPullToRefreshView.setOnRefreshListener(new OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				// The label shows the time stored by the previous header refresh, which
				// HeaderRefreshTask updates afterwards.
				mPullToRefreshView.setLastUpdatedLabel(Time.getUptateTime(GroupDetailActivity.this));
				new HeaderRefreshTask().execute();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				new FooterRefreshTask().execute();
			}
		});

		mPullToRefreshView.setOnScrollListener(new OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				// Keeps focus on the chat-room view while the list scrolls.
				detailView.chatRoom.requestFocus();
			}
		});
	}

	/**
	 * 按发帖时间排序
	 */
	private void getTimeCreatePost() {
		// Sets the sort key first, because getPost reads action both to build the URL and, later,
		// to parse the reply.
		action = "timeCreate";
		Constants.postType = "1";
		getPost();
	}

	/**
	 * 按评论时间排序评论
	 */
	private void getCommentTimePost() {
		action = "commentType";
		Constants.postType = "1";
		getPost();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only RESULT_OK results are handled, so the inner resultCode checks always pass.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case 9:
				if (resultCode == RESULT_OK) {
					createAccuseDialog().show();
				}
				break;
			case 10:
				if (resultCode == RESULT_OK) {
					joinGroupDia();
				}
				break;
			// Result of the apply screen opened from dialog 1; "ApplyOk" of "1" sets state "3",
			// canOperate "0", and removes the join button.
			case 119:
				String applyOk = data.getStringExtra("ApplyOk");
				if ("1".equals(applyOk)) {
					memberState = "3";
					canOperate = "0";
					if (floatView != null) {
						windowManager.removeView(floatView);
						floatView = null;
						windowManager = null;
					}
				}
				break;
			}
		}
	}

	@Override
	public void onReturnImageUri(String imageUri) {
		// The decoded result comes back through onReturnBitmap.
		decodeBitmap(this, imageUri, null);
	}

	@Override
	public void onReturnBitmap(String strUri, ImageView iv, Bitmap b, File file) {
		// Only a result with a file starts the upload; the bitmap is kept to show after the edit
		// succeeds and is recycled in onDestroy.
		if (file != null) {
			LogUtil.getLogger().d("------file.getPath()==========" + file.getPath());
			strImgPath = file.getPath();
			photo = b;
			sendPhoto();
		}
	}

	/**
	 * 对话框消息
	 */
	@Override
	public Dialog onCreateDialog(int id) {
		// Managed dialogs: 0 confirms exit, 1 opens the apply screen for result 119, 2 joins at
		// once; joinGroupDia chooses between 1 and 2.
		Dialog dialog = null;
		switch (id) {
		case 0:
			CustomDialog.Builder mydl = new CustomDialog.Builder(this);
			mydl.setTitle(getResources().getString(R.string.com_dialog_title_default));
			mydl.setMessage(getResources().getString(R.string.public_circletips_item7));
			mydl.setPositiveButton(getResources().getString(R.string.com_dialog_button_ok),
					new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int whichButton) {
					dismissDialog(0);
					exitGroup();
				}
			});
			mydl.setNegativeButton(getResources().getString(com.wisedu.service.R.string.cancel),
					new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int whichButton) {
					dismissDialog(0);
				}
			});
			dialog = mydl.create();
			break;
		case 1:
			CustomDialog.Builder myd2 = new CustomDialog.Builder(this);
			myd2.setTitle(getResources().getString(R.string.com_dialog_title_default));
			String message = getResources().getString(R.string.group_dia_tips1);
			myd2.setMessage(message);
			myd2.setPositiveButton(getResources().getString(R.string.com_dialog_button_ok),
					new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int whichButton) {
					dismissDialog(1);
					Intent intent = new Intent(GroupDetailActivity.this, GroupApplyTextActivity.class);
					intent.putExtra("idCircle", detail.getIdCircle());
					intent.putExtra("flagWhich", "0");
					// The "0" flag is passed unchanged to the apply screen; its result is handled
					// under request code 119.
					startActivityForResult(intent, 119);
					overridePendingTransition(R.anim.next_in, R.anim.next_out);
				}
			});
			myd2.setNegativeButton(getResources().getString(com.wisedu.service.R.string.cancel),
					new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int whichButton) {
					dismissDialog(1);
				}
			});
			dialog = myd2.create();
			break;
		case 2:
			CustomDialog.Builder myd3 = new CustomDialog.Builder(this);
			myd3.setTitle(getResources().getString(R.string.com_dialog_title_default));
			myd3.setMessage(getResources().getString(R.string.group_dia_tips2));
			myd3.setPositiveButton(getResources().getString(R.string.com_dialog_button_ok),
					new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int whichButton) {
					dismissDialog(2);
					joinGroup();
				}
			});
			myd3.setNegativeButton(getResources().getString(com.wisedu.service.R.string.cancel),
					new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int whichButton) {
					dismissDialog(2);
				}
			});
			dialog = myd3.create();
			break;
		}
		return dialog;
	}

	/**
	 * 举报信息设置
	 */
	public Dialog createAccuseDialog() {
		// Built once and reused; each reason button sets type 1 to 4, sends the report, then
		// dismisses.
		if (accuseDialog == null) {
			accuseDialog = new Dialog(this, R.style.mystyle);// 创建自定义样式dialog

			LayoutInflater inflater = LayoutInflater.from(this);
			View view = inflater.inflate(R.layout.com_accused_dialog, null);

			Button violateLawBtn = (Button) view.findViewById(R.id.violate_law_btn);
			violateLawBtn.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					type = 1;
					accuseGroup();
					accuseDialog.dismiss();
				}
			});

			Button wantonADBtn = (Button) view.findViewById(R.id.wanton_ad_btn);
			wantonADBtn.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					type = 2;
					accuseGroup();
					accuseDialog.dismiss();
				}
			});

			Button wantonPhotoBtn = (Button) view.findViewById(R.id.wanton_photo_btn);
			wantonPhotoBtn.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					type = 3;
					accuseGroup();
					accuseDialog.dismiss();
				}
			});

			Button othertBtn = (Button) view.findViewById(R.id.other_btn);
			othertBtn.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					type = 4;
					accuseGroup();
					accuseDialog.dismiss();
				}
			});

			Button canceltBtn = (Button) view.findViewById(R.id.cancel_btn);
			canceltBtn.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					accuseDialog.dismiss();
				}
			});
			accuseDialog.setContentView(view);
		}
		return accuseDialog;
	}

	/**
	 * 上传图片
	 */
	private Bitmap photo;

	/**
	 * The upload starts a chain: its reply supplies fileId, editGroup posts it, and the edit reply
	 * updates the avatar and dismisses progress.
	 */
	public void sendPhoto() {
		base.showProgressDialog(this);
		try {
			AjaxParams params = new AjaxParams();
			File file = new File(strImgPath);
			params.put("img", file);
			post(CONSUMMATE_PHOTO_MSG, params);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			base.dismissProgressDialog();
		}
	}

	@Override
	protected void onRestart() {
		super.onRestart();

		// refreshAll is consumed once, so returning to this screen reloads the detail only after
		// an edit was opened from here.
		if (refresh) {
			refresh = false;
		}
		if (refreshAll) {
			getDetail();
			refreshAll = false;
		}
	}

	@Override
	protected void onDestroy() {
		LogUtil.getLogger().d("onDestroy");
		// Sends chat type "102" for this circle, pairing the "101" sent in onCreate.
		addOrQuit(false);
		if (floatView != null) {
			windowManager.removeView(floatView);
			floatView = null;
			windowManager = null;
		}

		memberState = "";

		// Frees the uploaded bitmap's pixels; detailView may still be showing it, but the activity
		// is being destroyed.
		if (photo != null) {
			photo.recycle();
		}
		System.gc();
		super.onDestroy();
	}

	/**
	 * 刷新用的AsyncTask
	 */
	private class HeaderRefreshTask extends AsyncTask<Void, Void, String[]> {
		@Override
		protected String[] doInBackground(Void... params) {
			try {
				// Sleeps for two seconds on the background thread; onPostExecute then runs on the
				// UI thread.
				Thread.sleep(2000);
			} catch (InterruptedException e) {
			}
			return null;
		}

		@Override
		protected void onPostExecute(String[] result) {
			// The comment-time list comes with the detail itself, so that sort reloads the whole
			// detail; the other two sorts only refetch their list.
			if ("commentType".equals(action)) {
				getDetail();
			} else if ("best".equals(action)) {
				getPost();
			} else if ("timeCreate".equals(action)) {
				getPost();
			}
			runOnUiThread(new Runnable() {
				public void run() {
					mPullToRefreshView.onRefreshComplete();
				}
			});
			// Stores now as the update time that the next pull-down label shows.
			Time.setUptateTime(GroupDetailActivity.this);
			super.onPostExecute(result);
		}
	}

	/**
	 * 刷新用的AsyncTask
	 */
	private class FooterRefreshTask extends AsyncTask<Void, Void, String[]> {
		@Override
		protected String[] doInBackground(Void... params) {
			try {
				Thread.sleep(2000);
			} catch (InterruptedException e) {
			}
			return null;
		}

		@Override
		protected void onPostExecute(String[] result) {
			try {
				// Each sort pages by a different field of its last post: timestamp, timeEssence or
				// timeLastspeak. An empty list makes get(size - 1) throw, which the catch turns
				// into an empty cursor.
				if ("timeCreate".equals(action)) {
					LogUtil.getLogger().d("allPo.size()=" + timeCreatePost.size());
					timestamp = String.valueOf(timeCreatePost.get(timeCreatePost.size() - 1).getDynamicMessageEntity()
							.getTimestamp());
				} else if ("best".equals(action)) {
					LogUtil.getLogger().d("bestPost()" + bestPost.size());
					timestamp = String.valueOf(bestPost.get(bestPost.size() - 1).getDynamicMessageEntity()
							.getTimeEssence());
				} else if ("commentType".equals(action)) {
					LogUtil.getLogger().d("commentTypePost()" + commentTypePost.size());
					timestamp = String.valueOf(commentTypePost.get(commentTypePost.size() - 1)
							.getDynamicMessageEntity().getTimeLastspeak());
				}
				LogUtil.getLogger().d("timestamp=" + timestamp);
			} catch (Exception e) {
				timestamp = "";
				e.printStackTrace();
			}
			// If nextPage is set, getPostMore still runs when the cursor is empty; in a post sort
			// the URL then carries an empty timestamp.
			if (timestamp.length() > 0 || nextPage.length() > 0) {
				getPostMore();
			} else {
				runOnUiThread(new Runnable() {
					public void run() {
						mPullToRefreshView.onRefreshComplete();
					}
				});
			}

			super.onPostExecute(result);
		}
	}

	/**
	 * 浮窗点击事件
	 */
	@Override
	public void onClick(View v) {
		// Click of the floating join button; a logged-out user goes to login with request code 10.
		if (ManyUtils.isLogin(prefs)) {
			joinGroupDia();
		} else {
			Intent intent = new Intent();
			ManyUtils.toLoginActivityForReslut(intent, this, GroupDetailActivity.class, 10);
		}
	}

	/**
	 * 判断弹出对话框
	 */
	private void joinGroupDia() {
		// Gravity 80 is Gravity.BOTTOM. State "2" with canOperate "0" only shows a toast;
		// rangeCircle "2" goes through the apply dialog, and any other range joins directly.
		if (isLoad) {
			if ("2".equals(memberState) && "0".equals(detail.getCanOperate())) {
				String msg = getResources().getString(R.string.group_dia_tips3);
				CustomToast.ShowToast(this, msg, 80, 0, 50);
			} else if ("2".equals(detail.getRangeCircle())) {// 需审批
				GroupDetailActivity.this.showDialog(1);
			} else {// 直接加入
				GroupDetailActivity.this.showDialog(2);
			}
		}
	}

	@Override
	public void DataTransmitResponse(Serializable data, int requestID) {
		// Only request 142, the unread query from fillView, is handled here.
		switch (requestID) {
		case 142:
			if (data != null) {
				try {
					LocalDataEntity dataEntity = (LocalDataEntity) data;
					List<String> noReadList = dataEntity.getMtne().getCircleNoReadList();
					LogUtil.getLogger().d("flagNoRead from database=" + flagNoRead);
					// Takes the first entry, since the query held only this circle's id; an empty
					// list throws and leaves flagNoRead unchanged.
					flagNoRead = noReadList.get(0);
					// Posted to the UI thread because it touches views.
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							if ("0".equals(flagNoRead)) {
								detailView.groupChat.setVisibility(View.VISIBLE);
							} else {
								detailView.groupChat.setVisibility(View.INVISIBLE);
							}
						}
					});
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			break;
		}
	}

	private void addOrQuit(boolean isAdd) {
		// Both joining and leaving use the same broadcast and service extra; only the message type
		// differs.
		Intent intent = new Intent("smcporgchat_receiver");
		MTalkMsgEntity quitEntity = new MTalkMsgEntity();
		quitEntity.setIdCircle(idCircle);
		if (isAdd) {
			quitEntity.setType("101");
		} else {
			quitEntity.setType("102");
		}
		intent.putExtra("chat_send_data", quitEntity);

		intent.putExtra("smcporgchat_service", "smcporg_quit_mtalk_chating");
		sendBroadcast(intent);
	}

	@Override
	protected void onHttpRequestSuccess(Object obj, String url, String state, String status, String data, String msg) {
		super.onHttpRequestSuccess(obj, url, state, status, data, msg);

		// The branch is chosen by the exact URL string; GET_POST_MORE is checked before GET_POST,
		// and two requests that store the same URL would share one handler.
		if (url.equals(GET_DETAIL)) {// 圈子详情
			try {
				JSONObject json = new JSONObject(data);
				// If parsing fails, detail keeps its previous value; with state "1" fillView still
				// runs with that older detail.
				detail = detail.getGoupDetail(json, "circle");
			} catch (Exception e) {
				base.dismissProgressDialog();
				e.printStackTrace();
			}

			// State "0" replaces the list with the retry button; state "1" shows the list and
			// rebinds the page.
			if ("0".equals(state)) {
				noData.setVisibility(View.VISIBLE);
				mPullToRefreshView.setVisibility(View.GONE);
			} else if ("1".equals(state)) {
				noData.setVisibility(View.GONE);
				mPullToRefreshView.setVisibility(View.VISIBLE);
				fillView();
			}

			base.dismissProgressDialog();
		} else if (url.equals(GET_POST_MORE)) {// 请求帖子扩展列表
			// Starts empty so a parse failure appends nothing to members.
			List<GroupMemberEntity> moreMembers = new ArrayList<GroupMemberEntity>();
			try {
				JSONObject json = new JSONObject(data);
				if ("best".equals(action)) {
					bestPostMore = DynamicUtil.resolveDynamicList(json, "list");
				} else if ("timeCreate".equals(action)) {
					timeCreatePostMore = DynamicUtil.resolveDynamicList(json, "list");
				} else if ("commentType".equals(action)) {
					commentTypePostMore = DynamicUtil.resolveDynamicList(json, "list");
				} else if ("members".equals(action)) {
					numMember = json.isNull("numMember") ? "" : json.getString("numMember");
					moreMembers = GroupMemberEntity.setAll(json, "list", true);
				}
			} catch (Exception e) {
				mPullToRefreshView.onRefreshComplete();
				e.printStackTrace();
			}

			if ("0".equals(state) && msg.length() > 0) {
			} else if ("1".equals(state)) {
				if ("best".equals(action) && bestPostMore != null && bestPostMore.size() > 0) {
					if (postAdapter != null) {
						postAdapter.addMoreItem(bestPostMore);
						postAdapter.notifyDataSetChanged();
					}
					if (bestPost != null) {
						int size = bestPostMore.size();
						// Copies the new page into the full hot-posts list so the next cursor
						// comes from its new last item.
						for (int i = 0; i < size; i++) {
							bestPost.add(bestPostMore.get(i));
						}
					}
				} else if ("timeCreate".equals(action) && timeCreatePostMore != null && timeCreatePostMore.size() > 0) {

					if (postAdapter != null) {
						postAdapter.addMoreItem(timeCreatePostMore);
						postAdapter.notifyDataSetChanged();
					}

					timeCreatePost.addAll(timeCreatePostMore);
				} else if ("commentType".equals(action) && commentTypePostMore != null
						&& commentTypePostMore.size() > 0) {

					if (postAdapter != null) {
						postAdapter.addMoreItem(commentTypePostMore);
						postAdapter.notifyDataSetChanged();
					}

					commentTypePost.addAll(commentTypePostMore);
				} else if ("members".equals(action)) {
					members.addAll(moreMembers);
					memberAdapter.notifyDataSetChanged();
				}
			}
			// Stops the pull-up spinner for every reply state.
			mPullToRefreshView.onRefreshComplete();
		} else if (url.equals(EXIT_GROUP)) {// 退群
			base.dismissProgressDialog();

			if ("0".equals(state) && msg.length() > 0) {
			} else if ("1".equals(state)) {
				// On success the circle home page is flagged to reload, and the local and detail
				// states become non-member with join allowed.
				Constants.refreshCircleHomePage = true;
				CustomToast.ShowToast(this, msg, 80, 0, 50);
				memberState = "4";
				canJoin = "1";
				canOperate = "0";
				detail.setCanJoin("1");
				detail.setCanOperate("0");
				detail.setMemberState("4");
			}
		} else if (url.equals(GET_POST)) {// 请求帖子列表
			JSONObject json = null;
			try {
				json = new JSONObject(data);
				if ("best".equals(action)) {// 最热发言
					bestPost = DynamicUtil.resolveDynamicList(json, "list");
					// A missing totalCount sets the counter to 0.
					int i = json.isNull("totalCount") ? 0 : json.getInt("totalCount");
					detailView.updateEssencePostNum(i);
				} else if ("commentType".equals(action)) {// 按评论时间排序
					commentTypePost = DynamicUtil.resolveDynamicList(json, "list");
					int i = json.isNull("totalCount") ? 0 : json.getInt("totalCount");
					detailView.updatePostNum(i);
				} else if ("timeCreate".equals(action)) {// 按发帖时间排序
					timeCreatePost = DynamicUtil.resolveDynamicList(json, "list");
					int i = json.isNull("totalCount") ? 0 : json.getInt("totalCount");
					detailView.updatePostNum(i);
				}
			} catch (Exception e) {
				base.dismissProgressDialog();
				e.printStackTrace();
			}

			if ("0".equals(state) && msg.length() > 0) {
			} else if ("1".equals(state)) {
				// Pinned posts come from "stickPosts" and are passed to the header together with
				// the circle name.
				List<PeekEntity> peekList = DynamicUtil.resolvePeekList(json, "stickPosts", detail.getNameCircle());
				Log.v("ddd", "----------:" + peekList.size());
				if (peekList != null) {
					detailView.checkPeeks(peekList);
				}
				// The adapter is rebuilt with the freshly parsed list, so the old list and its
				// pages are dropped.
				if ("best".equals(action) && bestPost != null && detailView != null) {
					listView.setAdapter(null);
					postAdapter = new PublicPostAdapter(this, bestPost, detailView, imageLoader, options,
							circularOptions, roundOptions, prefs, action);
					listView.setAdapter(postAdapter);
				} else if ("commentType".equals(action) && commentTypePost != null && detailView != null) {
					listView.setAdapter(null);
					postAdapter = new PublicPostAdapter(this, commentTypePost, detailView, imageLoader, options,
							circularOptions, roundOptions, prefs, action);
					listView.setAdapter(postAdapter);
				} else if ("timeCreate".equals(action) && timeCreatePost != null && detailView != null) {
					listView.setAdapter(null);
					postAdapter = new PublicPostAdapter(this, timeCreatePost, detailView, imageLoader, options,
							circularOptions, roundOptions, prefs, action);
					listView.setAdapter(postAdapter);
				}
			}
			base.dismissProgressDialog();
		} else if (url.equals(CONSUMMATE_PHOTO_MSG)) {// 上传图片
			try {
				// The upload reply is a JSON array; fileId is read from its first object and
				// becomes "" when absent.
				JSONObject json = new JSONArray(data).getJSONObject(0);
				idImage = json.isNull("fileId") ? "" : json.getString("fileId");
			} catch (JSONException e1) {
				e1.printStackTrace();
			}
			if ("0".equals(state) && msg.length() > 0) {
				base.dismissProgressDialog();
			} else if ("1".equals(state)) {
				// Progress stays shown through the edit request and is dismissed in the EDIT_GROUP
				// branch.
				editGroup();
			}
		} else if (url.equals(JOIN_GROUP)) {// 加群
			base.dismissProgressDialog();

			if ("0".equals(state) && msg.length() > 0) {

				try {
					JSONObject json = new JSONObject(data);
					String type = json.isNull("errorType") ? "" : json.getString("errorType");

					// errorType "5" is handled like a successful join, but with no toast: state
					// "2", canOperate "1", and the floating button removed.
					if (type.equals("5")) {// 已经是组员
						memberState = "2";
						canOperate = "1";

						detail.setCanOperate("1");
						detail.setMemberState("2");

						if (floatView != null) {
							windowManager.removeView(floatView);
							floatView = null;
							windowManager = null;
						}

					}
				} catch (JSONException e) {
					e.printStackTrace();
				}

			} else if ("1".equals(state)) {
				Constants.refreshCircleHomePage = true;
				CustomToast.ShowToast(this, msg, 80, 0, 50);
				memberState = "2";
				canOperate = "1";

				detail.setCanOperate("1");
				detail.setMemberState("2");

				if (floatView != null) {
					windowManager.removeView(floatView);
					floatView = null;
					windowManager = null;
				}
			}
		} else if (url.equals(SHARE_GROUP)) {// 分享
			base.dismissProgressDialog();

			if ("0".equals(state) && msg.length() > 0) {
			} else if ("1".equals(state)) {
				// A share success with an empty message shows nothing.
				if (msg.length() > 0) {
					CustomToast.ShowToast(this, msg, 80, 0, 50);
				}
			}
		} else if (url.equals("/sid/accuseService/vid/postAccuse")) {// 举报
			base.dismissProgressDialog();

			if ("0".equals(state) && msg.length() > 0) {
			} else if ("1".equals(state)) {
				CustomToast.ShowToast(this, msg, 80, 0, 50);
			}
		} else if (url.equals(EDIT_GROUP)) {// 修改圈子
			if ("0".equals(state) && msg.length() > 0) {
			} else if ("1".equals(state)) {
				CustomToast.ShowToast(this, msg, 80, 0, 50);
				// The local file becomes the circle image, so the edit screen opened later shows
				// the new avatar.
				if (photo != null) {
					detailView.userPhoto.setImageBitmap(photo);

					// 刷新圈子头像
					detail.setImageCircle("file://" + strImgPath);
					detail.setIdImage(idImage);
				}
			}
			base.dismissProgressDialog();
		} else if (url.equals(GET_CIRCLEMEMBER_LIST)) {// 成员列表
			try {
				JSONObject json = new JSONObject(data);
				// Stores the next member page path that getPostMore requests in "members" mode.
				nextPage = json.isNull("nextPage") ? "" : json.getString("nextPage");
				numMember = json.isNull("numMember") ? "" : json.getString("numMember");
				members = GroupMemberEntity.setAll(json, "list", true);
			} catch (Exception e) {
				e.printStackTrace();
				base.dismissProgressDialog();
			}

			if ("0".equals(state) && msg.length() > 0) {
			} else if ("1".equals(state)) {
				if (numMember.length() > 0) {
					detailView.groupPostNo.setText(getString(R.string.group_member_str0) + numMember);
				} else {
					detailView.groupPostNo.setVisibility(View.GONE);
				}
				listView.setAdapter(null);
				// Type 2 makes member rows show the private-message button instead of the follow
				// button.
				memberAdapter = new GroupMemberAdapter(this, members, 2);
				listView.setAdapter(memberAdapter);
			}

			base.dismissProgressDialog();
		}
	}

	class GetMTalkMsgReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			String circleId = intent.getStringExtra("circle_accept_message_data");
			boolean noReadMiss = intent.getBooleanExtra("noReadMiss", false);

			LogUtil.getLogger().d("circleId=" + circleId);

			// Only broadcasts for the circle on screen are handled; the flag is also saved under
			// "circle_message" in default preferences.
			if (null != circleId && circleId.length() > 0 && circleId.equals(idCircle)) {
				if (noReadMiss) {// 未读消息的广播，清空
					if (detailView != null) {
						detailView.groupChat.setVisibility(View.INVISIBLE);
						prefs.edit().putBoolean("circle_message", false).commit();
						Log.d("detailView", "clear new");
					}
				} else {// 有新消息
					if (detailView != null) {
						detailView.groupChat.setVisibility(View.VISIBLE);
						prefs.edit().putBoolean("circle_message", true).commit();
						Log.d("detailView", "show new");
					}
				}
			}
		}
	}

	/**
	 * 圈子成员列表的适配器
	 * 
	 * 
	 */
	public class GroupMemberAdapter extends BaseAdapter {
		private LayoutInflater mInflater = null;
		private List<GroupMemberEntity> all;
		private Context context;
		private int type;

		/**
		 * Row 0 always holds the shared detail header, and member i is shown at row i + 1.
		 */
		public GroupMemberAdapter(Context _context, List<GroupMemberEntity> all, int type) {
			mInflater = LayoutInflater.from(_context);
			this.all = all;
			this.context = _context;
			this.type = type;
		}

		@Override
		public int getCount() {
			// One more than the member count for the header row; a null list makes size() throw,
			// which leaves the header as the only row.
			int i = 1;
			try {
				i = all.size() + 1;
			} catch (Exception e) {
				e.printStackTrace();
			}
			return i;
		}

		@Override
		public Object getItem(int position) {
			return all.get(position);
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		public String getCodeUser(int position) {
			return all.get(position).getCodeUser();
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			MyView holder;
			if (convertView == null) {
				holder = new MyView();
				holder.flag = position;
				convertView = mInflater.inflate(R.layout.com_forlist_item, null);

				holder.detailLayout = (LinearLayout) convertView.findViewById(R.id.layout_group_detail);
				holder.postLayout = (RelativeLayout) convertView.findViewById(R.id.com_public_forlistitem_layout);
				holder.img = (ImageView) convertView.findViewById(R.id.com_public_photo_imgbtn);
				holder.userAdmin = (ImageView) convertView.findViewById(R.id.com_public_xiaozhang_img);
				holder.userSex = (Button) convertView.findViewById(R.id.com_public_sex_btn);
				holder.userV = (ImageView) convertView.findViewById(R.id.com_public_user_v);
				holder.userName = (TextView) convertView.findViewById(R.id.com_public_username_tv);
				holder.userInfo = (TextView) convertView.findViewById(R.id.com_public_userschool_tv);
				holder.button = (Button) convertView.findViewById(R.id.com_public_attention_btn);
				holder.sixin = (Button) convertView.findViewById(R.id.com_public_sixin_btn);
				convertView.setTag(holder);

			} else {
				holder = (MyView) convertView.getTag();
			}

			if (position == 0) {
				holder.postLayout.setVisibility(View.GONE);
				holder.detailLayout.setVisibility(View.VISIBLE);
				// A View can have only one parent, so the header is detached from the post list or
				// an earlier row before addView, which would otherwise throw
				// IllegalStateException.
				if (detailView.getParent() != null) {
					((ViewGroup) detailView.getParent()).removeView(detailView);
				}
				holder.detailLayout.addView(detailView);
			} else {
				holder.detailLayout.setVisibility(View.GONE);
				holder.postLayout.setVisibility(View.VISIBLE);

				// 第0行是圈子详情，成员从第1行开始
				final int point = position - 1;

				String userSex = all.get(point).getCodeSex();
				// Codes "0" and "1" both get the boy icon and default avatar, "2" the girl ones;
				// any other code leaves whatever a recycled row last set.
				if ("1".equals(userSex) || "0".equals(userSex)) {
					holder.userSex.setCompoundDrawablesWithIntrinsicBounds(R.drawable.circle_ic_boy, 0, 0, 0);
					holder.userSex.setBackgroundResource(R.drawable.messge_bg);
					if (all.get(point).getImageUser().length() > 0) {
						imageLoader.displayImage(all.get(point).getImageUser(), holder.img,
								R.drawable.com_ic_defaultavatar_boy, roundOptions);
					} else {
						holder.img.setImageResource(R.drawable.com_ic_defaultavatar_boy);
					}
				} else if ("2".equals(userSex)) {
					holder.userSex.setCompoundDrawablesWithIntrinsicBounds(R.drawable.circle_ic_girl, 0, 0, 0);
					holder.userSex.setBackgroundResource(R.drawable.messge_bg);
					if (all.get(point).getImageUser().length() > 0) {
						imageLoader.displayImage(all.get(point).getImageUser(), holder.img,
								R.drawable.com_ic_defaultavatar_girl, roundOptions);
					} else {
						holder.img.setImageResource(R.drawable.com_ic_defaultavatar_girl);
					}
				}

				holder.userSex.setText(all.get(point).getGrade());

				// A non-empty certification URL is loaded into the badge; an empty one hides it.
				String isAuthen = all.get(point).getUserCertifyUrl();
				if (isAuthen.length() > 0) {
					holder.userAdmin.setVisibility(View.VISIBLE);
					imageLoader.displayImage(isAuthen, holder.userAdmin, -1, options);
				} else {
					holder.userAdmin.setVisibility(View.INVISIBLE);
				}

				holder.userName.setText(all.get(point).getNameUser());
				holder.userInfo.setText(all.get(point).getNameDepartment());

				String isCircleCreator = all.get(point).getIsCircleCreator();
				if (type == 2) {
					holder.sixin.setVisibility(View.VISIBLE);
					holder.button.setVisibility(View.GONE);
					if ("1".equals(isCircleCreator)) {
						holder.userV.setVisibility(View.VISIBLE);
					} else {
						holder.userV.setVisibility(View.INVISIBLE);
					}

					// Your own row gets no icons and no private-message listener.
					if (base.getUserToken().equals(getCodeUser(point))) {
						holder.sixin.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
					} else {
						String isOnline = all.get(point).getIsOnline();
						// "1" and "0" pick different top icons, and any other value shows only the
						// message icon.
						if ("1".equals(isOnline)) {
							holder.sixin.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.circle_ic_member_1, 0,
									R.drawable.circle_ic_privatemessage);
						} else if ("0".equals(isOnline)) {
							holder.sixin.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.circle_ic_member_2, 0,
									R.drawable.circle_ic_privatemessage);
						} else {
							holder.sixin.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0,
									R.drawable.circle_ic_privatemessage);
						}
						holder.sixin.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View v) {
								Intent intent = new Intent();
								intent.setClass(context, FriendTalkForListActivity.class);
								/**
								 * 性别
								 **/
								intent.putExtra("sex", all.get(point).getCodeSex());

								/**
								 * 对方编号
								 */
								intent.putExtra("talkCode", all.get(point).getCodeUser());

								/**
								 * 对方名称
								 */
								intent.putExtra("talkName", all.get(point).getNameUser());

								/**
								 * 对方图标
								 */
								intent.putExtra("talkIcon", all.get(point).getImageUser());

								/**
								 * 用户认证
								 */
								intent.putExtra("userCertifyUrl", all.get(point).getUserCertifyUrl());
								context.startActivity(intent);
								((Activity) context).overridePendingTransition(R.anim.next_in, R.anim.next_out);
							}
						});
					}
				}

				// Unlike the row tap below, the avatar tap opens the profile without checking
				// login.
				holder.img.setOnClickListener(new OnClickListener() {
					public void onClick(View v) {
						String codeUser = getCodeUser(point);
						if (base.getUserToken().equals(all.get(point).getCodeUser())) {
							Intent intent = new Intent(GroupDetailActivity.this, UserCenterActivity.class);
							startActivity(intent);
							overridePendingTransition(R.anim.next_in, R.anim.next_out);
						} else {
							Intent intent = new Intent(GroupDetailActivity.this, UserDetailActivity.class);
							intent.putExtra("codeUser", codeUser);
							startActivity(intent);
							overridePendingTransition(R.anim.next_in, R.anim.next_out);
						}
					}
				});

				holder.postLayout.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						// Your own row opens the user center, and other rows open that user's
						// detail; logged-out users are sent to login first.
						String codeUser = memberAdapter.getCodeUser(point);
						if (base.getUserToken().equals(codeUser)) {
							Intent intent = new Intent(GroupDetailActivity.this, UserCenterActivity.class);
							if (ManyUtils.isLogin(prefs)) {
								startActivity(intent);
								overridePendingTransition(R.anim.next_in, R.anim.next_out);
							} else {
								ManyUtils.toLoginActivity(intent, GroupDetailActivity.this, UserCenterActivity.class);
							}
						} else {
							Intent intent = new Intent(GroupDetailActivity.this, UserDetailActivity.class);
							intent.putExtra("codeUser", codeUser);
							if (ManyUtils.isLogin(prefs)) {
								startActivity(intent);
								overridePendingTransition(R.anim.next_in, R.anim.next_out);
							} else {
								ManyUtils.toLoginActivity(intent, GroupDetailActivity.this, UserDetailActivity.class);
							}
						}
					}
				});

				if (getCount() == 0) {
					holder.postLayout.setBackgroundResource(R.drawable.com_list_single);
				} else {
					// Backgrounds by member index: first "up", last "down", others "middle". With
					// 3 members, indexes 0, 1, 2 get up, middle, down; a single member gets "up",
					// since index 0 is checked first.
					if (point == 0) {
						holder.postLayout.setBackgroundResource(R.drawable.com_list_up);
					} else if (point == all.size() - 1) {
						holder.postLayout.setBackgroundResource(R.drawable.com_list_down);
					} else {
						holder.postLayout.setBackgroundResource(R.drawable.com_list_middle);
					}
				}
			}

			return convertView;
		}

		/**
		 * View holder stored in the row tag so recycled rows skip the findViewById lookups.
		 */
		class MyView {
			int flag = -1;
			private LinearLayout detailLayout;
			private RelativeLayout postLayout;
			ImageView img;
			ImageView userAdmin;
			Button userSex;
			ImageView userV;
			TextView userName;
			TextView userInfo;
			Button button;
			Button sixin;
		}
	}

}
