/*
 * A chat screen for one circle (group). It loads stored messages from a local store, shows them in
 * a pull-to-refresh list, and lets the member send text, photos and voice clips, with an emoji
 * pager that inserts face codes. Text goes out as a broadcast to a chat service. Photos and voice
 * are added to the list at once with a local path, then uploaded over HTTP, and sendFile marks the
 * result on the adapter row that carries the same timestamp. Incoming broadcasts add messages or
 * change this member's mute and blacklist state. The intent's memberState, canOperate and
 * rangeCircle strings decide which controls and join dialogs appear. A main-thread Handler keyed
 * by numeric codes receives timer ticks, store callbacks and delayed UI work, and onDestroy
 * unregisters receivers and cancels timers.
 */
package com.belnevia.smcp.activity.mtalk;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaRecorder;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.text.ClipboardManager;
import android.text.Editable;
import android.text.SpannableString;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.View.OnTouchListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.wisedu.service.utils.MediaPolicy;
import com.belnevia.smcp.R;
import com.belnevia.smcp.activity.activities.DynamicUtil;
import com.belnevia.smcp.activity.activities.ExprossionAdapter;
import com.belnevia.smcp.activity.entity.MTalkMsgEntity;
import com.belnevia.smcp.activity.entity.MTalkNoReadEntity;
import com.belnevia.smcp.activity.entity.UserEntity;
import com.belnevia.smcp.activity.group.GroupApplyTextActivity;
import com.belnevia.smcp.activity.group.GroupDetailActivity;
import com.belnevia.smcp.activity.group.GroupMemberOnlineActivity;
import com.belnevia.smcp.common.activity.ImageUploadActivity;
import com.belnevia.smcp.common.data.localstorage.DataTransmit;
import com.belnevia.smcp.common.data.localstorage.LocalDataEntity;
import com.belnevia.smcp.common.data.localstorage.LocalDataManager;
import com.belnevia.smcp.common.media.EnvironmentShare;
import com.belnevia.smcp.common.widget.CustomDialog;
import com.belnevia.smcp.common.widget.CustomToast;
import com.belnevia.smcp.common.widget.ExpressionAdapter;
import com.belnevia.smcp.util.BaseApplication;
import com.belnevia.smcp.util.Constants;
import com.belnevia.smcp.util.ExpressionUtil;
import com.belnevia.smcp.util.LogUtil;
import com.belnevia.smcp.util.ManyUtils;
import com.belnevia.smcp.util.PreferencesUtil;
import com.belnevia.smcp.util.ScreenUtil;
import com.belnevia.smcp.util.Time;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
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
 * 圈子聊天
 */
public class MTalkForListActivity extends ImageUploadActivity implements
		DataTransmit {

	private Button leftBtn, rightBtn;
	private TextView middleText;
	/**
	 * Static profile of the logged-in user (code, name, sex, icon, certify url), filled in
	 * onCreate and refreshed from prefs or the user-info response; every MTalkAdapter built here
	 * gets this same object.
	 */
	public static MTalkMsgEntity userFtle = new MTalkMsgEntity();
	// 本人头像和昵称
	private SharedPreferences share;
	private Button expressionBtn, cameraBtn, photoBtn, recordBtn, optionBtn,
			submitBtn, audioBtn;
	private EditText msgEdit;
	private RelativeLayout inputLayout, optionLayout, expressionLayout,
			inputOperateLayout;
	private PullToRefreshListView refreshList;
	private ListView talkList;
	private LinearLayout commendExprossionPageSelect;// 表情翻页
	private ExpressionUtil eu;// 表情工具
	private ViewPager viewPager; // 表情viewpager
	private List<Map<String, Object>> expressionList;// 表情列表
	private GridView expressionGrid;
	private ExprossionAdapter expressionAdapter;
	private RelativeLayout middleLayout;
	private TextView middleTextView;
	/**
	 * Adapter position of the message to resend, set by handler code 18 and read by dialog 8; -1
	 * means none was chosen, and Cancel puts it back to -1.
	 */
	private int againSendIndex = -1; // 消息重发记录
	private ImageView middleImage;
	private AnimationDrawable animationDrawable;
	/**
	 * State read by optionClick's switch; expressionClick sets 3, cameraClick and photoClick set
	 * 0, recordClick sets 2.
	 */
	private int optionIndex = 0; // /0:初始化 1:选项界面打开 2:录音按钮打开 3:表情界面打开
	private Button joinCircleBtn;// 加入圈子或者申请加入圈子按钮
	BaseApplication base;
	private int curPage = 0; // 表情 当前第几页
	private int PageCount = 0;// 表情页数
	private MTalkMsgEntity mTalkMsgEntity;
	/**
	 * May become null after a recording failure or in onDestroy; the ACTION_DOWN path builds a new
	 * recorder when it finds null.
	 */
	private MediaRecorder mediaRecorder = new MediaRecorder();
	/**
	 * Temp file of the current or last recording; ACTION_UP only asks the handler to stop when it
	 * is non-null, and sendFile sets it back to null after a voice upload answers.
	 */
	private File audioFile = null;
	private String strImgPath = "";// 图片上传的路径
	private MessageReceiver mr = new MessageReceiver();
	private InputMethodManager im = null;
	/**
	 * 1 after the keyboard was asked to open from the input box, 0 after expressionClick hid it;
	 * it is also passed as the flags argument to the input-method calls.
	 */
	private int keyFlag = 0;// 控制软键盘的收缩和打开功能
	private SendMsgIsOkReceiver smior = new SendMsgIsOkReceiver();
	/**
	 * Type passed to the last sendMsg call; SendMsgIsOkReceiver only clears the input box when
	 * this is 1 (text).
	 */
	private int msgType = 0;// 1:文字 2:图片 3:语音
	/**
	 * Becomes true when the first load returns fewer than 20 rows or a pull-down page comes back
	 * empty; after that, pull-down only ends the refresh animation.
	 */
	private boolean noDate = false; // 没有更多数据
	private boolean isGet = false;
	/**
	 * Adapter position that dialog 3 deletes from the store and from the list.
	 */
	private int delIndex = -1;
	private Timer timer;
	private TimerTask timeTask;
	/**
	 * Seconds left while recording; the timer task decrements it once a second, starting from
	 * mAudioTime.
	 */
	private int audioTime = 30;// 录音倒计时
	/**
	 * Recording limit in seconds, 30 unless PreferencesUtil.recordInfo supplies another value;
	 * clip length is mAudioTime - audioTime, e.g. 30 - 27 = 3 seconds.
	 */
	private int mAudioTime = 30;
	/**
	 * True from the moment sendAudio starts an upload until sendFile handles the voice result;
	 * handler code 2 skips stop-and-send while it is true, so an auto-stop at zero followed by
	 * lifting the finger does not send twice.
	 */
	private boolean isSend = false; // 是否要发送 语音
	Button floatView; // 列表滚动显示
	/**
	 * Send rate limit: -1 means idle, submitClick sets 0, and countTask adds one each second until
	 * it reaches 5, then resets to -1. A text sent at t=0 blocks further sends for about six
	 * ticks, during which submitClick shows soQuickText instead.
	 */
	int countTime = -1; // 发送消息规则
	Timer countTimer;
	TimerTask countTask;
	String idCircle = "";
	String nameCircle = "";
	String rangeCircle = "";
	String memberState = "";
	String canOperate = "";
	String canJoin = "";
	String flagSchcertify = "";
	/**
	 * True for a member with state "2" and canOperate "0"; it blocks camera, photo, record and
	 * text sending with a toast.
	 */
	boolean isBackList = false; // 是否有这个圈子的黑名单权限
	private String copyText = ""; // 复制文本
	private LocalDataEntity ftle;
	private List<MTalkMsgEntity> ftme;
	private MTalkAdapter lAdapter;
	/**
	 * Built by handler code 5; onHttpRequestSuccess compares the response URL with it to recognise
	 * the join reply.
	 */
	String JOIN_GROUP_URL = ""; // 加入圈子
	private String noNet;
	private Dialog accuseDialog;
	/**
	 * "1" shows the notice bar and its toggle button; onCreate defaults it to "0".
	 */
	String isShowNotice = "";
	String contentNotice = "";
	LinearLayout noticeContentLayout;
	TextView noticeContextTxt;
	Button noticeOptionBtn;
	TextView soQuickText;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		disableGestureDetector();// 禁止左右手势动作
		super.onCreate(savedInstanceState);
		LogUtil.getLogger().d("--------onCreate-----");
		setContentView(R.layout.mtalk);
		base = (BaseApplication) getApplication();
		setInstanceStateSaved(true);
		acceptCommentShowDisable();
		noNet = this.getResources().getString(R.string.tip_net_bad);
		mTalkMsgEntity = new MTalkMsgEntity();
		// Every extra falls back to "" (isShowNotice to "0"), so the later equals() calls on these
		// fields never meet null.
		contentNotice = getIntent().getStringExtra("contentNotice") == null ? ""
				: getIntent().getStringExtra("contentNotice");
		isShowNotice = getIntent().getStringExtra("isShowNotice") == null ? "0"
				: getIntent().getStringExtra("isShowNotice");
		idCircle = getIntent().getStringExtra("idCircle") == null ? ""
				: getIntent().getStringExtra("idCircle");
		nameCircle = getIntent().getStringExtra("nameCircle") == null ? ""
				: getIntent().getStringExtra("nameCircle");
		rangeCircle = getIntent().getStringExtra("rangeCircle") == null ? ""
				: getIntent().getStringExtra("rangeCircle");
		memberState = getIntent().getStringExtra("memberState") == null ? ""
				: getIntent().getStringExtra("memberState");
		canOperate = getIntent().getStringExtra("canOperate") == null ? ""
				: getIntent().getStringExtra("canOperate");
		canJoin = getIntent().getStringExtra("canJoin") == null ? ""
				: getIntent().getStringExtra("canJoin");
		flagSchcertify = getIntent().getStringExtra("flagSchcertify") == null ? ""
				: getIntent().getStringExtra("flagSchcertify");
		LogUtil.getLogger().d(memberState);
		// Start muted: a circle member (state "2") without operate rights may not send.
		if ("2".equals(memberState) && "0".equals(canOperate)) {
			isBackList = true; // 是否有这个圈子的黑名单权限
		}
		if (PreferencesUtil.recordInfo != null) {
			mAudioTime = PreferencesUtil.recordInfo.getSeconds();
		}
		audioTime = mAudioTime;
		mTalkMsgEntity.setTalkCode(base.getUserToken());
		mTalkMsgEntity.setIdCircle(idCircle);
		mTalkMsgEntity.setTalkName(nameCircle);
		// The conversation key is circle id + user token; sendMsg builds each message's id the
		// same way so the store can group them.
		mTalkMsgEntity.setMessageId(mTalkMsgEntity.getIdCircle()
				+ base.getUserToken());
		// MessageReceiver only accepts broadcasts whose circle id equals this token; onDestroy
		// clears it.
		base.setCircleTalkToken(mTalkMsgEntity.getIdCircle());
		userFtle.setTalkCode(base.getUserToken()); // 当前登陆用户
		userFtle.setTalkName(base.getUserName());
		LogUtil.getLogger().d(
				"---------base.getUserSex()=" + base.getUserSex());
		userFtle.setTalkSex(base.getUserSex()); // 都是本人的
		userFtle.setTalkIcon(base.getUserIcon());
		userFtle.setUserCertifyUrl(base.getUserCertifyUrl());
		registerReceiver();
		share = PreferenceManager.getDefaultSharedPreferences(this);
		findView();
		setListener();
		addExprossionView();
		im = (InputMethodManager) msgEdit.getContext().getSystemService(
				Context.INPUT_METHOD_SERVICE); // 输入法
		// With a cached icon the profile comes from prefs; otherwise handler code 11 posts a
		// user-info request, whose reply fills userFtle and calls init() to fill the cache.
		if (ManyUtils.isNotEmpty(share.getString(
				userFtle.getTalkCode() + "_headIcon", ""))) {
			userFtle.setTalkIcon(share.getString(
					userFtle.getTalkCode() + "_headIcon", ""));
			userFtle.setUserCertifyUrl(share.getString(
					userFtle.getTalkCode() + "_userCertifyUrl", ""));
		} else {
			Message msg = new Message();
			msg.what = 11;
			mHandler.sendMessage(msg);
		}
		// Code 13 starts the local history load through the handler, so it runs after onCreate has
		// returned and the views exist.
		Message msg2 = new Message();
		msg2.what = 13;
		mHandler.sendMessage(msg2);
		// The timer thread touches no views: it only updates countTime and posts code 14, which
		// hides the "too quick" text on the main thread; it first fires after 1 s, then every 1 s.
		countTimer = new Timer(); // 消息间隔时间 发送消息用
		countTask = new TimerTask() {

			@Override
			public void run() {
				if (countTime == -1) { // 什么也没干
					Message msg = new Message();
					msg.what = 14;
					mHandler.sendMessage(msg);
				} else if (countTime == 5) {
					countTime = -1;

					Message msg = new Message();
					msg.what = 14;
					mHandler.sendMessage(msg);
				} else
					countTime++;

			}

		};
		countTimer.schedule(countTask, 1000, 1000);

		// Code 15 writes a no-read record with flag "1" for this circle to the store (request
		// 144).
		Message msg3 = new Message();
		msg3.what = 15;
		mHandler.sendMessage(msg3);
	}

	private void init() {
		// Writes the current icon and certify url into prefs under the user's code, so the next
		// onCreate can take the cached path and skip the user-info request.
		LogUtil.getLogger().d("--------init-----");
		Editor edit = share.edit();
		edit.putString(userFtle.getTalkCode() + "_headIcon",
				userFtle.getTalkIcon());
		edit.putString(userFtle.getTalkCode() + "_userCertifyUrl",
				userFtle.getUserCertifyUrl());
		edit.commit();
		LogUtil.getLogger().d("--------init---2--");
	}

	// 将控件和组件联系起来 构建
	private void findView() {
		// Must run after mTalkMsgEntity and memberState are set in onCreate, since it reads the
		// circle name and the member state.
		inputOperateLayout = (RelativeLayout) findViewById(R.id.mtalk_input_operate);
		joinCircleBtn = (Button) findViewById(R.id.mtalk_bottom_join_circle);
		leftBtn = (Button) findViewById(R.id.com_title_left_btn);
		rightBtn = (Button) findViewById(R.id.com_title_right_btn);
		middleText = (TextView) findViewById(R.id.com_title_middle_line1);

		leftBtn.setBackgroundResource(R.drawable.com_bt_ttb_back);
		rightBtn.setBackgroundResource(R.drawable.com_bt_ttb_member);
		middleText.setText(mTalkMsgEntity.getTalkName());

		expressionBtn = (Button) findViewById(R.id.mtalk_expression_btn);
		cameraBtn = (Button) findViewById(R.id.mtalk_camera_btn);
		photoBtn = (Button) findViewById(R.id.mtalk_photo_btn);
		recordBtn = (Button) findViewById(R.id.mtalk_audio_btn);
		optionBtn = (Button) findViewById(R.id.mtalk_option_btn);
		submitBtn = (Button) findViewById(R.id.mtalk_submit_btn);

		audioBtn = (Button) findViewById(R.id.mtalk_audio_submit_btn);
		msgEdit = (EditText) findViewById(R.id.mtalk_input_edittext);
		msgEdit.setHintTextColor(getResources().getColor(
				R.color.hint_text_color));
		inputLayout = (RelativeLayout) findViewById(R.id.mtalk_input_text_layout);
		optionLayout = (RelativeLayout) findViewById(R.id.mtalk_option_layout);
		viewPager = (ViewPager) findViewById(R.id.cm_exprossion_viewpager);
		expressionLayout = (RelativeLayout) findViewById(R.id.mtalk_expression_layout);
		commendExprossionPageSelect = (LinearLayout) findViewById(R.id.cm_exprossion_page);

		expressionLayout.setVisibility(View.GONE); // 默认是隐藏的
		optionLayout.setVisibility(View.GONE);
		refreshList = (PullToRefreshListView) findViewById(R.id.mtalk_list);
		talkList = refreshList.getRefreshableView(); // pull-to--refresh
		middleLayout = (RelativeLayout) findViewById(R.id.mtalk_audio_middle_box);
		middleTextView = (TextView) findViewById(R.id.audio_textView);

		middleImage = (ImageView) findViewById(R.id.audio_gif);
		middleImage.setBackgroundResource(R.drawable.talk_audio_animation);
		animationDrawable = (AnimationDrawable) middleImage.getBackground();
		// Label text is head string + remaining seconds + tail string; handler code 1 rebuilds it
		// the same way on every tick.
		middleTextView.setText(getResources().getString(
				R.string.audio_layout_middle_info_head)
				+ String.valueOf(audioTime)
				+ getResources().getString(R.string.audio_layout_middle_info));
		soQuickText = (TextView) findViewById(R.id.mtalk_active_text);
		// 成员标识为审批中或未加入
		if (memberState.equals("3") || memberState.equals("4")) {
			// Pending (3) and not joined (4) both hide the input row and show the join button;
			// only pending gets the disabled join artwork.
			if (memberState.equals("3")) {
				joinCircleBtn.setBackgroundResource(R.drawable.circle_bt_join_no);

			}
			inputOperateLayout.setVisibility(View.GONE);
			joinCircleBtn.setVisibility(View.VISIBLE);
		}

		floatView = (Button) findViewById(R.id.float_btn);
		floatView.setVisibility(View.INVISIBLE);
		noticeContentLayout = (LinearLayout) findViewById(R.id.mtalk_notice_content_layout);
		noticeOptionBtn = (Button) findViewById(R.id.mtalk_notice_option_btn);
		noticeContextTxt = (TextView) findViewById(R.id.mtalk_notice_content_txt);
		// The notice toggle sits below the top bar with a -15dp top margin; its click listener
		// switches between this margin and 0 as it shows or hides the notice text.
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		int dot = ScreenUtil.dip2px(-15);
		lp.setMargins(0, dot, 0, 0);
		lp.addRule(RelativeLayout.CENTER_HORIZONTAL);
		lp.addRule(RelativeLayout.BELOW, R.id.mtalk_top_layout);
		noticeOptionBtn.setLayoutParams(lp);
		RelativeLayout noticeLayout = (RelativeLayout) findViewById(R.id.mtalk_top_layout);
		if (isShowNotice.equals("1")) {
			noticeLayout.setVisibility(View.VISIBLE);
			noticeOptionBtn.setVisibility(View.VISIBLE);
			LogUtil.getLogger().d("------contentNotice----" + contentNotice);
			noticeContextTxt.setText(contentNotice);
		} else {
			noticeLayout.setVisibility(View.GONE);
			noticeOptionBtn.setVisibility(View.GONE);
		}

	}

	private void setListener() {
		leftBtn.setOnClickListener(leftBtnClick);// 返回
		expressionBtn.setOnClickListener(expressionClick);// 表情
		cameraBtn.setOnClickListener(cameraClick); // 拍摄
		photoBtn.setOnClickListener(photoClick); // 图片
		recordBtn.setOnClickListener(recordClick); // 录音
		optionBtn.setOnClickListener(optionClick);
		submitBtn.setOnClickListener(submitClick);
		audioBtn.setOnTouchListener(audioTouchClick); // 声音处理事件
		msgEdit.setOnFocusChangeListener(focusListener);
		msgEdit.addTextChangedListener(tw);
		// Toggles the notice text: when visible it is hidden, the margin drops to 0 and the "open"
		// artwork is shown; otherwise the text is shown with the -15dp margin and the "close"
		// artwork.
		noticeOptionBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (noticeContentLayout.getVisibility() == View.VISIBLE) {
					RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
							RelativeLayout.LayoutParams.WRAP_CONTENT,
							RelativeLayout.LayoutParams.WRAP_CONTENT);
					lp.setMargins(0, 0, 0, 0);
					lp.addRule(RelativeLayout.CENTER_HORIZONTAL);
					lp.addRule(RelativeLayout.BELOW, R.id.mtalk_top_layout);
					noticeContentLayout.setVisibility(View.GONE);
					noticeOptionBtn
							.setBackgroundResource(R.drawable.circle_bt_announcement_open);
					noticeOptionBtn.setLayoutParams(lp);

				} else {
					RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
							RelativeLayout.LayoutParams.WRAP_CONTENT,
							RelativeLayout.LayoutParams.WRAP_CONTENT);
					int dot = ScreenUtil.dip2px(-15);
					lp.setMargins(0, dot, 0, 0);
					lp.addRule(RelativeLayout.CENTER_HORIZONTAL);
					lp.addRule(RelativeLayout.BELOW, R.id.mtalk_top_layout);
					noticeOptionBtn.setLayoutParams(lp);
					noticeContentLayout.setVisibility(View.VISIBLE);
					noticeOptionBtn
							.setBackgroundResource(R.drawable.circle_bt_announcement_close);
				}

			}
		});

		// 右边按钮 功能拓展
		rightBtn.setOnClickListener(new OnClickListener() {

			// Owners ("1"), operators ("2" with canOperate "1") and state "5" open the online
			// member list; muted members and pending members get a toast; non-members ("4") get
			// dialog 1 when rangeCircle is "2", otherwise dialog 2.
			@Override
			public void onClick(View v) {
				// 1是群主，2是圈子管理员,5为实名认证用户
				if ("1".equals(memberState)
						|| ("2".equals(memberState) && "1".equals(canOperate))
						|| "5".equals(memberState)) {
					Intent intent = new Intent();
					intent.setClass(MTalkForListActivity.this,
							GroupMemberOnlineActivity.class);
					intent.putExtra("fromIntroduce", false);
					intent.putExtra("memberState", memberState);
					intent.putExtra("idCircle", idCircle);
					startActivity(intent);
					overridePendingTransition(R.anim.slide_in_right,
							R.anim.slide_out_left_back);
				} else if ("2".equals(memberState) && "0".equals(canOperate)) {
					Constants.showShortToast(MTalkForListActivity.this,
							getResources().getString(R.string.mtalk_not_join));
				} else if ("4".equals(memberState)) {
					if ("2".equals(rangeCircle)) {
						showDialog(1);
					} else {
						showDialog(2);
					}
				} else if ("3".equals(memberState)) { // 正在审核
					Constants.showShortToast(MTalkForListActivity.this,
							getResources().getString(R.string.mtalk_join_ok));
				}

			}
		});

		// 点击输入框
		msgEdit.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Closes the option panel and the emoji pager and asks for the keyboard; if the
				// jump-to-bottom button is hidden, code 99 scrolls to the end after 300 ms,
				// otherwise showView re-checks the button.
				upUI();
				keyFlag = 1;
				expressionLayout.setVisibility(View.GONE);
				im.showSoftInputFromInputMethod(msgEdit.getWindowToken(),
						keyFlag);
				if (floatView.getVisibility() == View.INVISIBLE) {
					LogUtil.getLogger().d("null == floatView");
					Message msg = new Message();
					msg.what = 99;
					mHandler.sendMessageDelayed(msg, 300);
				} else {
					LogUtil.getLogger().d("null != floatView");
					selectedBottom(false);
				}
			}
		});

		// 列表下拉刷新
		refreshList.setOnRefreshListener(new OnRefreshListener2<ListView>() {

			// Pull-down loads an older page: the adapter's getTime() value (or "" with no adapter)
			// goes into mTalkMsgEntity as the query cursor for request 145, whose answer ends up
			// in DataTransmitResponse; once noDate is set it only completes the refresh via code
			// 16.
			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				refreshView.setLastUpdatedLabel(Time
						.getUptateTime(MTalkForListActivity.this));
				LogUtil.getLogger()
						.d("-------------refreshList.setOnRefreshListener----------noDate="
								+ noDate);
				if (noDate == false) { // 还有数据可以拉去
					LogUtil.getLogger()
							.d("------if-------refreshList.setOnRefreshListener----------noDate="
									+ noDate);
					base.showProgressDialog(MTalkForListActivity.this);
					if (lAdapter != null) {
						mTalkMsgEntity.setmTime(lAdapter.getTime());
					} else {
						mTalkMsgEntity.setmTime("");
					}
					LogUtil.getLogger().d(
							"mTalkMsgEntity.setmTime="
									+ mTalkMsgEntity.getmTime());
					LocalDataManager
							.getInstance(MTalkForListActivity.this)
							.getIMtalk()
							.QueryWhoseMTalkMoreData(mTalkMsgEntity, 145);
				} else {
					LogUtil.getLogger()
							.d("---------else----refreshList.setOnRefreshListener----------noDate="
									+ noDate);
					Message msg = new Message();
					msg.what = 16;
					mHandler.sendMessage(msg);
				}

			}

			// Pull-up loads nothing; it only ends the refresh animation through code 16 and clears
			// the label.
			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				Message msg = new Message();
				msg.what = 16;
				mHandler.sendMessage(msg);
				refreshList.setLastUpdatedLabel("");

			}

		});

		// Touching or scrolling the list re-evaluates the jump-to-bottom button; returning false
		// lets the list still handle the touch.
		talkList.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				showView();
				return false;
			}
		});

		talkList.setOnScrollListener(new OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {

				LogUtil.getLogger()
						.d("-----onScrollStateChanged-------onScrollStateChanged---------onScrollStateChanged---");
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				LogUtil.getLogger()
						.d("-----onScroll-------onScroll---------onScroll---");
				showView();
			}
		});

		// 加入圈子或者申请加入圈子事件
		joinCircleBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Muted members get a toast; private circles (range "2") open the apply dialog 1
				// unless already pending; any other range opens dialog 2, which joins directly
				// through handler code 5.
				if ("2".equals(memberState) && "0".equals(canOperate)) {
					String msg = getResources().getString(R.string.operation_restricted_toast);
					CustomToast.ShowToast(MTalkForListActivity.this, msg,
							Gravity.BOTTOM, 0, 50);
				} else if ("2".equals(rangeCircle)) {
					if ("3".equals(memberState)) {
						Constants.showShortToast(MTalkForListActivity.this,
								getResources().getString(
										R.string.mtalk_join_ok));
					} else {
						showDialog(1);
					}

				} else { // 完全公开
					showDialog(2);
				}

			}
		});
		middleText.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The title may be cut off, so a tap shows the full circle name as a toast.
				CustomToast.ShowToast(MTalkForListActivity.this, nameCircle,
						Gravity.TOP, 0, 50);

			}
		});

		floatView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Hides the jump button and scrolls to the last row through handler code 99.
				floatView.setVisibility(View.INVISIBLE);
				Message msg = new Message();
				msg.what = 99;
				mHandler.sendMessage(msg);
			}
		});
	}

	public Dialog CopyDialog() {
		// Reuses the report-sheet layout: only bt2 (copy) and bt6 (cancel) stay visible, and copy
		// is hidden as well when copyText is empty. The dialog is kept in accuseDialog so the
		// button handlers can dismiss it; copying uses the legacy text ClipboardManager.
		accuseDialog = new Dialog(
				MTalkForListActivity.this, R.style.ActionSheetDialogStyle);
		View view = LayoutInflater.from(MTalkForListActivity.this).inflate(
				R.layout.accuse_select_dialog, null);
		Button setBackgroundBtn = (Button) view
				.findViewById(R.id.accuse_dialog_bt1);
		setBackgroundBtn.setVisibility(View.GONE);
		Button violateLawBtn = (Button) view
				.findViewById(R.id.accuse_dialog_bt2);
		Button wantonADBtn = (Button) view.findViewById(R.id.accuse_dialog_bt3);
		wantonADBtn.setVisibility(View.GONE);
		Button wantonPhotoBtn = (Button) view
				.findViewById(R.id.accuse_dialog_bt4);
		wantonPhotoBtn.setVisibility(View.GONE);
		Button othertBtn = (Button) view.findViewById(R.id.accuse_dialog_bt5);
		othertBtn.setVisibility(View.GONE);
		if (copyText.length() > 0) {
			violateLawBtn.setText(getResources().getString(R.string.copy_text));
		} else {
			violateLawBtn.setVisibility(View.GONE);
		}
		violateLawBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				ClipboardManager cm = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
				cm.setText(copyText);
				CustomToast.ShowToast(
						MTalkForListActivity.this,
						getResources().getString(R.string.copy_text_ok),
						Gravity.BOTTOM, 0, 100);
				accuseDialog.dismiss();
			}
		});

		Button canceltBtn = (Button) view.findViewById(R.id.accuse_dialog_bt6);
		canceltBtn.setText(getResources().getString(
				com.wisedu.service.R.string.cancel));
		canceltBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				accuseDialog.dismiss();
			}
		});

		accuseDialog.setContentView(view);
		return accuseDialog;

	}

	// 返回
	OnClickListener leftBtnClick = new OnClickListener() {

		@Override
		public void onClick(View arg0) {
			finishActivity();
		}
	};

	// 表情
	OnClickListener expressionClick = new OnClickListener() {

		@Override
		public void onClick(View arg0) {
			// The keyboard is hidden only when keyFlag shows it was opened from the input box;
			// then the pager replaces the option panel and the option button shows the keyboard
			// icon, so a second tap on it reopens the keyboard (optionClick case 3).
			if (keyFlag == 1) {
				keyFlag = 0;
				// 去掉软键盘
				im.hideSoftInputFromWindow(msgEdit.getWindowToken(), keyFlag);
			}
			optionIndex = 3;
			optionBtn.setBackgroundResource(R.drawable.friends_bt_keyboard);
			optionLayout.setVisibility(View.GONE);
			expressionLayout.setVisibility(View.VISIBLE);

			expressionBtn.setSelected(true);
			cameraBtn.setSelected(false);
			photoBtn.setSelected(false);
			recordBtn.setSelected(false);

		}
	};

	// 相机
	OnClickListener cameraClick = new OnClickListener() {

		@Override
		public void onClick(View arg0) {
			// Network and mute checks come after the panel is closed, so the panel closes even
			// when the capture is refused; doCamera(1) is inherited, and the picked file arrives
			// in onReturnBitmap.
			optionIndex = 0;
			optionBtn.setBackgroundResource(R.drawable.friends_bt_option);
			optionLayout.setVisibility(View.GONE);

			expressionBtn.setSelected(false);
			cameraBtn.setSelected(true);
			photoBtn.setSelected(false);
			recordBtn.setSelected(false);


			if (ManyUtils.checkNetwork(MTalkForListActivity.this)) {
				if (isBackList) {
					Constants
							.showShortToast(
									MTalkForListActivity.this,
									getResources().getString(
											R.string.chat_blacklisted_cannot_send));
				} else {
					doCamera(1);
				}

			} else {
				Constants.showShortToast(MTalkForListActivity.this, noNet);
			}
		}
	};

	// 图片
	OnClickListener photoClick = new OnClickListener() {

		@Override
		public void onClick(View arg0) {
			// Same flow as cameraClick but opens the gallery through the inherited doGallery(1).
			optionIndex = 0;
			optionBtn.setBackgroundResource(R.drawable.friends_bt_option);
			optionLayout.setVisibility(View.GONE);

			expressionBtn.setSelected(false);
			cameraBtn.setSelected(false);
			photoBtn.setSelected(true);
			recordBtn.setSelected(false);

			if (ManyUtils.checkNetwork(MTalkForListActivity.this)) {
				if (isBackList) {
					Constants
							.showShortToast(
									MTalkForListActivity.this,
									getResources().getString(
											R.string.chat_blacklisted_cannot_send));
				} else {
					doGallery(1);
				}

			} else {
				Constants.showShortToast(MTalkForListActivity.this, noNet);
			}

		}
	};

	// 录音
	OnClickListener recordClick = new OnClickListener() {

		@Override
		public void onClick(View arg0) {
			// On success the text box is swapped for the hold-to-talk button and optionIndex
			// becomes 2, so the next tap on the option button swaps back.
			optionLayout.setVisibility(View.GONE);

			if (ManyUtils.checkNetwork(MTalkForListActivity.this)) {
				if (isBackList) {
					Constants
							.showShortToast(
									MTalkForListActivity.this,
									getResources().getString(
											R.string.chat_blacklisted_cannot_send));
				} else {
					if (isInBlacklist()) { // 已在黑名单中
						optionIndex = 2;
						inputLayout.setVisibility(View.GONE);
						audioBtn.setVisibility(View.VISIBLE);
						optionBtn
								.setBackgroundResource(R.drawable.friends_bt_word);
						expressionBtn.setSelected(false);
						cameraBtn.setSelected(false);
						photoBtn.setSelected(false);
						recordBtn.setSelected(true);

					} else { // 还未在黑名单中
						optionIndex = 2;
						inputLayout.setVisibility(View.GONE);
						audioBtn.setVisibility(View.VISIBLE);
						optionBtn
								.setBackgroundResource(R.drawable.friends_bt_word);
						expressionBtn.setSelected(false);
						cameraBtn.setSelected(false);
						photoBtn.setSelected(false);
						recordBtn.setSelected(true);
					}

				}
			} else {
				Constants.showShortToast(MTalkForListActivity.this, noNet);
			}

		}
	};

	// 点击 选项框
	OnClickListener optionClick = new OnClickListener() {

		@Override
		public void onClick(View arg0) {
			// Every tap first clears the emoji pager and all tab selections, then moves through
			// optionIndex: 0 opens the panel (→1), 1 closes it (→0), 2 restores the text box (→0),
			// and 3 closes the pager and toggles the keyboard (→0).
			expressionLayout.setVisibility(View.GONE);
			expressionBtn.setSelected(false);
			cameraBtn.setSelected(false);
			photoBtn.setSelected(false);
			recordBtn.setSelected(false);
			switch (optionIndex) {
			case 0: // 初始化
				optionIndex = 1;
				optionLayout.setVisibility(View.VISIBLE);
				optionBtn.setBackgroundResource(R.drawable.friends_bt_keyboard);

				break;
			case 1: // 选项界面打开
				optionIndex = 0;
				optionLayout.setVisibility(View.GONE);
				optionBtn.setBackgroundResource(R.drawable.friends_bt_option);
				break;
			case 2: // 录音按钮打开
				optionIndex = 0;
				inputLayout.setVisibility(View.VISIBLE);
				audioBtn.setVisibility(View.GONE);
				optionBtn.setBackgroundResource(R.drawable.friends_bt_option);
				break;
			case 3: // 表情界面打开
				optionIndex = 0;
				optionLayout.setVisibility(View.GONE);
				optionBtn.setBackgroundResource(R.drawable.friends_bt_option);
				// Back from the emoji pager, keyFlag is set to 1 so that a later emoji tap hides
				// the keyboard again.
				if (keyFlag == 0) {
					keyFlag = 1;
				}
				im.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
				selectedBottom(true);
				break;
			}

		}
	};

	// 点击发送键
	OnClickListener submitClick = new OnClickListener() {

		@Override
		public void onClick(View arg0) {
			// The keyboard is hidden before every send attempt, including refused ones.
			im.hideSoftInputFromWindow(msgEdit.getWindowToken(), 0);
			// Still inside the 5-second window: only the "too quick" hint is shown and nothing is
			// sent.
			if (countTime > -1) {
				soQuickText.setText(getResources().getString(
						R.string.mtalk_active_text));
				soQuickText.setVisibility(View.VISIBLE);
			} else {
				// 发送文字
				if (msgEdit.getText().toString().length() > 0) {
					// The window starts before the network and mute checks, so a refused or
					// offline attempt also blocks the next 5 seconds.
					countTime = 0; // 开始进行倒计时
					if (ManyUtils.checkNetwork(MTalkForListActivity.this)) {
						if (isBackList) {
							Constants
									.showShortToast(
											MTalkForListActivity.this,
											getResources().getString(
													R.string.chat_blacklisted_cannot_send));
						} else {
							if (isInBlacklist()) { // 已在黑名单中
								if (msgEdit.getText().toString().length() > 0) {
									sendMsg(msgEdit.getText().toString(), 1,
											null, null, null);
								}
							} else { // 还未在黑名单中
								if (msgEdit.getText().toString().length() > 0) {
									sendMsg(msgEdit.getText().toString(), 1,
											null, null, null);
								}
							}

						}
					} else {
						Constants.showShortToast(MTalkForListActivity.this,
								noNet);
					}

				}

			}
		}
	};

	// 点击 录音
	OnTouchListener audioTouchClick = new OnTouchListener() {

		@Override
		public boolean onTouch(View arg0, MotionEvent arg1) {
			// Any exception from the recorder or file setup lands in the catch below, so a failed
			// start never leaves the screen in a half-recording state.
			try {

				if (arg1.getAction() == MotionEvent.ACTION_DOWN) {

					// With no SD card nothing is recorded and audioFile stays as it was.
					if (!EnvironmentShare.haveSdCard()) { // sd卡不存在
						Constants
								.showLongToast(
										MTalkForListActivity.this,
										getResources()
												.getString(
														R.string.fragment_information_upload_file_sd_null));
					} else {
						// Code 3 starts the microphone animation on the handler.
						Message msgs = new Message();
						msgs.what = 3;
						mHandler.sendMessage(msgs);
						// The recorder is configured from scratch on each press (source, AMR-NB
						// encoder, new temp file "record_*.amr") before prepare() and start();
						// MediaRecorder requires this order.
						if (mediaRecorder == null) {
							mediaRecorder = new MediaRecorder();
						}
						mediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC); // 话筒
						mediaRecorder
								.setOutputFormat(MediaRecorder.OutputFormat.DEFAULT); // 根据系统的默认格式
						mediaRecorder
								.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
						audioFile = File
								.createTempFile("record_", ".amr",
										EnvironmentShare.getAudioRecordDir());

						LogUtil.getLogger().d("Record==>" + audioFile);
						mediaRecorder.setOutputFile(audioFile.getAbsolutePath());
						mediaRecorder.prepare();
						mediaRecorder.start();
						// A new one-second timer counts audioTime down; handler code 1 ends the
						// recording automatically when it reaches 0.
						timer = new Timer();
						timeTask = new TimerTask() {

							@Override
							public void run() {
								audioTime--;
								Message msg = new Message();
								msg.what = 1;
								mHandler.sendMessage(msg);
							}
						};
						timer.schedule(timeTask, 1000, 1000);
						middleLayout.setVisibility(View.VISIBLE);
						audioBtn.setText(getResources().getString(
								R.string.audio_btn_text_over));
					}

				} else if (arg1.getAction() == MotionEvent.ACTION_UP) {
					// Lifting the finger only asks the handler (code 2) to stop and send when a
					// recording file exists.
					audioBtn.setText(getResources().getString(
							R.string.audio_btn_text));

					if (audioFile != null) {
						Message msg = new Message();
						msg.what = 2;
						mHandler.sendMessage(msg);
					}
				}

			} catch (Exception ex) {
				// On failure the recorder is reset, released and nulled after a 200 ms pause on
				// this thread, and the next press creates a fresh one.
				ex.printStackTrace();
				try {
					Thread.sleep(200); // 延迟200毫秒
				} catch (Exception e) {
					e.printStackTrace();
				}

				mediaRecorder.reset();
				mediaRecorder.release();
				mediaRecorder = null;

			}
			// Returning false leaves the button's normal touch handling in place.
			return false;
		}

	};

	// 表情点击时间
	AdapterView.OnItemClickListener exprossionClick = new AdapterView.OnItemClickListener() {

		@SuppressWarnings("unchecked")
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// Each grid page shows 24 faces, so the list index is curPage * 24 + position, e.g.
			// page 1, cell 3 → index 27.
			String drawableId = (String) expressionList.get(
					curPage * 24 + position).get("drawableId");// 提取对应的drawable的id
			String expressionStr = ExpressionUtil.drawableIdToFaceName
					.get(drawableId);
			// The face name is wrapped as "[name]" and inserted at the cursor; the whole text is
			// then re-decorated, matching bracketed runs of 1–4 CJK or ASCII letters/digits, and
			// the cursor is moved to the end.
			expressionStr = "[" + expressionStr + "]";
			// 提取光标开始位置
			String contentText = msgEdit.getText().toString()
					.substring(0, msgEdit.getSelectionStart())
					+ expressionStr
					+ msgEdit.getText().toString()
							.substring(msgEdit.getSelectionStart());

			SpannableString spannable = new SpannableString(contentText);
			spannable = ExpressionUtil
					.decorateFaceInStrChat(
							spannable,
							ExpressionUtil.getStartAndEndIndex(contentText,
									Pattern.compile("\\[[一-龥a-zA-Z0-9]{1,4}\\]")),
							MTalkForListActivity.this.getResources(),
							MTalkForListActivity.this);
			msgEdit.setText(spannable);
			// 光标移动正确的位置
			if (spannable.length() > 0) {
				msgEdit.setSelection(spannable.length());
			}

		}
	};

	// 软键盘事件
	OnFocusChangeListener focusListener = new OnFocusChangeListener() {

		@Override
		public void onFocusChange(View arg0, boolean arg1) {
			// The send button shows its active artwork only when the box holds text at the moment
			// it gains focus.
			if (arg0.hasFocus()) {
				if (msgEdit.getText().toString().length() > 0) {
					submitBtn
							.setBackgroundResource(R.drawable.friends_bt_send_tab_btn);
				} else {// 没文字
					submitBtn
							.setBackgroundResource(R.drawable.friends_bt_send_tab_no);
				}

			}

		}
	};

	// 内容变化事件
	TextWatcher tw = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence arg0, int arg1, int arg2,
				int arg3) {
			// Keeps the send button artwork in step with whether the box is empty after each edit.
			if (msgEdit.getText().toString().length() > 0) { // 有文字
				submitBtn
						.setBackgroundResource(R.drawable.friends_bt_send_tab_btn);
			} else // 没文字
			{
				submitBtn
						.setBackgroundResource(R.drawable.friends_bt_send_tab_no);
			}

		}

		@Override
		public void beforeTextChanged(CharSequence arg0, int arg1, int arg2,
				int arg3) {
		}

		@Override
		public void afterTextChanged(Editable arg0) {

		}
	};

	@SuppressWarnings("unchecked")
	public MTalkMsgEntity sendMsg(String message, int mType, String fileId,
			String localPath, String audioTime) {
		// Builds and shows an outgoing message. Text (mType 1) starts with status 2 and goes to
		// the chat service by broadcast; photo (2) and voice (3) start with status 1 and keep the
		// local path, and the caller uploads the returned entity. The timestamp set here is later
		// the key that setSendSucces uses to find the row.
		optionLayout.setVisibility(View.GONE);
		MTalkMsgEntity sendMsgEntity = new MTalkMsgEntity();
		sendMsgEntity.setMessage(message);
		sendMsgEntity.setSendsuccessflag(false);
		if (mType == 1) { // 文字
			sendMsgEntity.setMsgSendStatus(2);
		} else {
			sendMsgEntity.setLocaPath(localPath);
			sendMsgEntity.setMsgSendStatus(1);
		}
		if (fileId != null) {
			sendMsgEntity.setIdFile(fileId);
		}
		// The clip length string becomes an int via strToInt and is then formatted by talkTro
		// before it is stored.
		if (audioTime != null) {
			sendMsgEntity.setAudioTime(ManyUtils.talkTro(ManyUtils
					.strToInt(audioTime)));
		}

		sendMsgEntity.setMessageId(idCircle + base.getUserToken());
		sendMsgEntity.setType(String.valueOf(mType));
		sendMsgEntity.setLatitude(String.valueOf(Constants.LATITUDE)); // 具体坐标
		sendMsgEntity.setLongitude(String.valueOf(Constants.LONGITUDE));
		sendMsgEntity.setTalkName(mTalkMsgEntity.getTalkName());
		sendMsgEntity.setTalkIcon(mTalkMsgEntity.getTalkIcon());
		sendMsgEntity.setTalkSex(mTalkMsgEntity.getTalkSex());
		sendMsgEntity.setFriendCode(mTalkMsgEntity.getTalkCode());
		sendMsgEntity.setUserCertifyUrl(mTalkMsgEntity.getUserCertifyUrl());
		sendMsgEntity.setIdCircle(idCircle);
		sendMsgEntity.setTalkCode(base.getUserToken());
		// Owner flag is "1" only for memberState "1", manager flag only for "5"; any other state
		// gets "0" for both.
		if (memberState.equals("1")) {
			sendMsgEntity.setIsCircleOwner("1");

		} else {
			sendMsgEntity.setIsCircleOwner("0");
		}
		if (memberState.equals("5")) {
			sendMsgEntity.setIsCircleManager("1");
		} else {
			sendMsgEntity.setIsCircleManager("0");
		}
		base.setTalkToken(mTalkMsgEntity.getTalkCode());
		sendMsgEntity.setIsUser(1);
		// One Date is used for both timestamp and time, so the two fields always hold the same
		// millisecond value.
		Date date = new Date();
		sendMsgEntity.setTimestamp(String.valueOf(date.getTime()));
		sendMsgEntity.setTime(String.valueOf(date.getTime()));
		msgType = mType;

		// Only text is broadcast to the chat service here; media waits for the upload reply in
		// sendFile.
		if (mType == 1) {
			Intent intent = new Intent("smcporgchat_receiver");
			intent.putExtra("chat_send_data", sendMsgEntity);
			intent.putExtra("smcporgchat_service", "smcporg_mtalk_chating");
			sendBroadcast(intent);
		}

		// With no adapter yet, the first sent message creates one; the list is then scrolled to
		// the last row only on the existing-adapter path.
		if (lAdapter != null) {
			lAdapter.addMore(sendMsgEntity);
			lAdapter.notifyDataSetChanged();
			talkList.setSelection(lAdapter.getCount() - 1);
		} else {
			List<MTalkMsgEntity> fte = new ArrayList<MTalkMsgEntity>();
			fte.add(sendMsgEntity);
			lAdapter = new MTalkAdapter(fte, this, imageLoader, options,
					userFtle, roundOptions, base, mHandler, memberState);

			talkList.setAdapter(lAdapter);
		}
		// Clearing the text box also fires the TextWatcher, which returns the send button to its
		// empty artwork.
		removeView();
		msgEdit.setText("");
		return sendMsgEntity;
	}

	// 添加表情页面
	public void addExprossionView() {
		// Builds one 8-column GridView per page of 24 faces and hands them to the ViewPager; the
		// page listener keeps curPage and the dot row in step.
		ArrayList<View> mViews = new ArrayList<View>();
		eu = new ExpressionUtil();
		expressionList = eu.buildExpressionsList(this);// 多个gridview，对应viewpager的多个page
		// Page count is the size divided by 24, rounded up: 48 faces → 2 pages, 50 → 3.
		if (expressionList.size() % 24 == 0) {
			PageCount = expressionList.size() / 24;
		} else {
			PageCount = (expressionList.size() / 24) + 1;
		}
		// The dot indicator is only drawn when there is more than one page.
		if (PageCount > 1) {
			setCurPage(0);
		}
		for (int i = 0; i < PageCount; i++) {
			expressionGrid = new GridView(this);
			expressionAdapter = new ExprossionAdapter(this, expressionList, i);
			expressionGrid.setAdapter(expressionAdapter);
			// With 8 columns, a 24-face page lays out as 3 rows.
			expressionGrid.setNumColumns(8);
			expressionGrid.setHorizontalSpacing(ScreenUtil.dip2px(this, 4));
			expressionGrid.setVerticalSpacing(ScreenUtil.dip2px(this, 15));
			expressionGrid.setOnItemClickListener(exprossionClick);
			mViews.add(expressionGrid);// viewpager的每一个页内容
		}

		ExpressionAdapter mAdapter = new ExpressionAdapter(mViews);
		viewPager.setAdapter(mAdapter);



		// 给viewpage添加事件 和 初始化表情目录
		viewPager.setOnPageChangeListener(new OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				curPage = position;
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

	public void setCurPage(int page) {
		// Rebuilds the whole dot row on each call; every dot's id is its page index, and the dot
		// whose id equals page gets the selected image.
		commendExprossionPageSelect.removeAllViews();
		for (int i = 0; i < PageCount; i++) {
			ImageView imgCur = new ImageView(this);
			imgCur.setMaxHeight(ScreenUtil.dip2px(this, 6));
			imgCur.setMaxWidth(ScreenUtil.dip2px(this, 6));
			imgCur.setImageResource(R.drawable.expression_dot_normal);
			imgCur.setPadding(ScreenUtil.dip2px(this, 6), 0,
					ScreenUtil.dip2px(this, 6), 0);
			imgCur.setId(i);
			if (imgCur.getId() == page) {
				imgCur.setImageResource(R.drawable.expression_dot_select);
			}
			commendExprossionPageSelect.addView(imgCur);
		}
	}

	// 带返回值的跳转 Activity
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The talk token is refreshed before any request code is handled.
		base.setTalkToken(mTalkMsgEntity.getTalkCode());
		switch (requestCode) {
		// Request 119 comes back from the join-application screen. "ApplyOk" = "1" puts this user
		// into review. data is null when the user backs out without applying.
		case 119:
			String applyOk = data == null ? null : data.getStringExtra("ApplyOk");
			if ("1".equals(applyOk)) {
				memberState = "3";
				canOperate = "0";
				joinCircleBtn.setBackgroundResource(R.drawable.circle_bt_join_no);
			}
			break;
		}
	}

	@Override
	public void onReturnImageUri(String imageUri) {
		// Passes the picked image's uri to the inherited decodeBitmap with no target view.
		decodeBitmap(this, imageUri, null);
	}

	public void sendPhoto() {
		// The row appears at once with the local path; the file is then posted under the "img"
		// field to the message upload URL, with the entity as the request tag so that sendFile can
		// find the row again.
		MTalkMsgEntity mte = sendMsg("", 2, null, strImgPath, null);
		try {
			AjaxParams ajaxParams = new AjaxParams();
			ajaxParams.put("img", new File(strImgPath));
			postObj(mte, ManyUtils.getUploadFileUrl("message"), ajaxParams);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	public void sendAudio() {

		// A voice clip is only sent when a file exists and at least one tick has passed (audioTime
		// < mAudioTime); releasing within the first second sends nothing.
		if (audioFile != null && audioFile.getPath().length() > 0) // 文件存在
		{
			if (audioTime < mAudioTime) { // 有效时间范围内
				// isSend is raised before the upload so handler code 2 will not stop and send the
				// same clip again.
				isSend = true;
				MTalkMsgEntity mte = sendMsg("", 3, null, audioFile.getPath(),
						String.valueOf(mAudioTime - audioTime));
				try {
					AjaxParams ajaxParams = new AjaxParams();
					ajaxParams.put("img", audioFile);
					postObj(mte, ManyUtils.getUploadFileUrl("message"),
							ajaxParams);
				} catch (Exception e) {
					e.printStackTrace();
				}

				// The countdown and its label are reset for the next recording.
				audioTime = mAudioTime;
				middleTextView.setText(getResources().getString(
						R.string.audio_layout_middle_info_head)
						+ String.valueOf(audioTime)
						+ getResources().getString(
								R.string.audio_layout_middle_info));
			}

		}
	}

	class MessageReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Broadcasts for other circles are ignored. Types 103–106 change this member's own
			// state: 103 mutes (canOperate "0"), 104 unmutes ("1"), 105 blacklists (state "4",
			// canOperate "0"), 106 only shows a toast. Types 1–3 are chat messages appended to the
			// list.
			MTalkMsgEntity mtme = (MTalkMsgEntity) intent
					.getSerializableExtra("smcporgaccept_message_data");
			LogUtil.getLogger().d(mtme.getMessage());
			if (base.getCircleTalkToken().equals(mtme.getIdCircle())) { // 匹配对应的组件

				if (mtme.getType().equals("103")) { // 圈主给自己禁言

					canOperate = "0"; // 圈子成员是否有黑名单操作权限 0--无，1--有
					// isBackList is recomputed from the new canOperate, so a state-"2" member
					// becomes blocked on 103 and unblocked on 104.
					isBackList = isInBlacklist();
					Constants.showShortToast(MTalkForListActivity.this,
							getResources().getString(R.string.circle_muted));
				} else if (mtme.getType().equals("104")) { // 圈主给自己 解除禁言

					canOperate = "1"; // 圈子成员是否有黑名单操作权限 0--无，1--有
					isBackList = isInBlacklist();
					Constants.showShortToast(MTalkForListActivity.this,
							getResources()
									.getString(R.string.rel_circle_muted));

				} else if (mtme.getType().equals("105")) {// 圈主给自己 拉进黑名单

					Constants
							.showShortToast(
									MTalkForListActivity.this,
									getResources().getString(
											R.string.circle_blacked_ok));
					// After 105 the member counts as not joined, which changes the right-button
					// and join-button handling.
					memberState = "4"; // 成员标识 1--创建人，2--圈子管理员,3--审批中，4--未加入
										// 5:实名认证
					canOperate = "0"; // 圈子成员是否有黑名单操作权限 0--无，1--有
				} else if (mtme.getType().equals("106")) {// 圈主给自己解除黑名单
					Constants
							.showShortToast(
									MTalkForListActivity.this,
									getResources().getString(
											R.string.out_circle_blacked_ok));
				} else if (mtme.getType().equals("1")
						|| mtme.getType().equals("2")
						|| mtme.getType().equals("3")) {

					if (lAdapter == null) {
						List<MTalkMsgEntity> lmtme = new ArrayList<MTalkMsgEntity>();
						lmtme.add(mtme);
						lAdapter = new MTalkAdapter(lmtme,
								MTalkForListActivity.this, imageLoader,
								options, userFtle, roundOptions, base,
								mHandler, memberState);
						talkList.setAdapter(lAdapter);
					} else {
						lAdapter.addMore(mtme);
						lAdapter.notifyDataSetChanged();
						// New messages only scroll the list when the user was already looking at
						// the last row, so reading older messages is not interrupted.
						if (isOnDown()) {
							selectedBottom(true);
						}
					}
				}
			}
		}
	}

	private void registerReceiver() {
		// One receiver handles incoming circle messages, the other the send results for text
		// messages.
		registerAppReceiver(mr, new IntentFilter(
				"smcporgmtalk_accept_message_broadcast"));
		registerAppReceiver(smior, new IntentFilter(
				"smcporgsend_mtalk_message_broadcast"));
	}

	private void registerAppReceiver(BroadcastReceiver receiver,
			IntentFilter filter) {
		// From API 33 the receiver flag argument is available; RECEIVER_NOT_EXPORTED keeps these
		// receivers from getting broadcasts sent by other apps.
		if (Build.VERSION.SDK_INT >= 33) {
			registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			registerReceiver(receiver, filter);
		}
	}

	public void sendExitActivity() {
		// Clears the talk token and broadcasts key_result "0" on the in-friend-talk action.
		base.setTalkToken("");
		Intent intent = new Intent(
				"smcporgandroid.intent.action.ACTION_IS_IN_FRIEND_TALK");
		intent.putExtra("key_result", "0");
		sendBroadcast(intent);
	}

	@Override
	protected void onDestroy() {
		// Clears the circle token first, so MessageReceiver ignores this circle from then on, then
		// unregisters both receivers; the recorder release sits in try/catch because the recorder
		// may already be null.
		Log.d("circle", "onDestroy clear talk token");
		base.setCircleTalkToken("");
		unregisterReceiver(mr);
		unregisterReceiver(smior);
		sendExitActivity();
		try {
			mediaRecorder.reset();
			mediaRecorder.release();
			mediaRecorder = null;
		} catch (Exception e) {
			e.printStackTrace();
		}
		ftme = null;
		MediaPolicy.getInstance(this).stop();
		// Both timers are cancelled so their background threads stop posting to mHandler after the
		// activity is gone.
		if (countTimer != null) {
			countTimer.cancel();
			countTimer = null;
		}
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
		LogUtil.getLogger().d(
				"-------null != countTimer=" + (null != countTimer)
						+ "-----------null != timer=" + (null != timer));
		super.onDestroy();
	}

	// 查询本地聊天记录
	private void queryAllByToken() {
		// Shows the progress dialog and asks the store for this conversation's messages; the
		// answer comes back to DataTransmitResponse as request 143.
		LogUtil.getLogger().d("--------queryAllByToken-----");
		base.showProgressDialog(this);
		LocalDataManager.getInstance(this).getIMtalk()
				.QueryWhoseMTalkData(mTalkMsgEntity, 143);
	}

	@Override
	public void DataTransmitResponse(Serializable data, int requestID) {
		// Store callback. 143 is the first load: it records the rows in ftme, sets isDB and posts
		// ADD_VIEW. 145 is an older page from pull-down: it is added at the head on the UI thread,
		// and code 16 ends the refresh. Any exception also ends the refresh, so the spinner never
		// stays up.
		try {

			LogUtil.getLogger().d("--------DataTransmitResponse-----" );
			LogUtil.getLogger()
					.d("requestID = " + requestID);
			if (requestID == 143) {
				ftle = (LocalDataEntity) data;
				isDB = true;
				// A null result is treated as an empty list, so ADD_VIEW still runs and dismisses
				// the progress dialog.
				if (ftle == null) {
					ftle = new LocalDataEntity();
				}
				if (ftle.getLmtle() == null) {
					ftme = new ArrayList<MTalkMsgEntity>();
				} else {
					ftme = ftle.getLmtle();
				}
				// A first load of fewer than 20 rows means there is nothing older, e.g. 12 rows
				// sets noDate and later pull-downs do not query.
				if (ftme.size() < 20)
				// **加载 刷新后的总条数
					noDate = true;
				Message msg = new Message();
				msg.what = ADD_VIEW;
				mHandler.sendMessage(msg);
			}
			if (requestID == 145) {
				ftle = (LocalDataEntity) data;
				// A null or empty older page also sets noDate, so the next pull-down stops
				// querying.
				if (ftle == null || ftle.getLmtle() == null
						|| ftle.getLmtle().size() <= 0) {
					noDate = true;
				} else {
					ftme = ftle.getLmtle();
					this.runOnUiThread(new Runnable() {
						@Override
						public void run() {

							if (lAdapter != null) {
								// addHead2 puts the older page in front of the rows already shown.
								lAdapter.addHead2(ftme);
								lAdapter.notifyDataSetChanged();
							} else {
								lAdapter = new MTalkAdapter(ftme,
										MTalkForListActivity.this, imageLoader,
										options, userFtle, roundOptions, base,
										mHandler, memberState);
								talkList.setAdapter(lAdapter);
							}
						}
					});
				}
				Message msg = new Message();
				msg.what = 16;
				mHandler.sendMessage(msg);
			}


		} catch (Exception ex) {

			base.dismissProgressDialog();
			Message msg = new Message();
			msg.what = 16;
			mHandler.sendMessage(msg);
			ex.printStackTrace();
		}
	}

	/**
	 * Set when the first store query answers; until then ADD_VIEW only dismisses the progress
	 * dialog.
	 */
	boolean isDB = false;

	private void addView() {
		// The first load creates the adapter from ftme; a reload with an adapter already present
		// uses addHead1 instead. Both scroll to the end and dismiss the progress dialog.
		if (lAdapter == null) {
			lAdapter = new MTalkAdapter(ftme, this, imageLoader, options,
					userFtle, roundOptions, base, mHandler, memberState);
			talkList.setAdapter(lAdapter);
			selectedBottom(true);
		} else {
			lAdapter.addHead1(ftme);
			selectedBottom(true);
		}
		base.dismissProgressDialog();
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		// Numbered dialogs: 0 deletes the whole conversation (request 121), 1 leads to the apply
		// screen for private circles (result 119), 2 joins directly through handler code 5, 3
		// deletes one message, and 8 resends one. Dialog 3 is removed rather than dismissed, so it
		// is rebuilt on every show.
		Dialog result = null;
		switch (id) {
		case 0:// 删除圈子
			CustomDialog.Builder mydl = new CustomDialog.Builder(this);
			mydl.setTitle(getString(R.string.mtalkDeleteTitle));
			mydl.setMessage(getString(R.string.mtalkDeleteInfo));
			mydl.setPositiveButton(
					getResources().getString(R.string.ok),
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog,
								int whichButton) {
							dismissDialog(0);
							LocalDataManager
									.getInstance(MTalkForListActivity.this)
									.getIMtalk()
									.DeleteWhoseOneMTalkData(mTalkMsgEntity,
											121);
						}
					});
			mydl.setNegativeButton(
					getResources().getString(
							com.wisedu.service.R.string.cancel),
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog,
								int whichButton) {
							dismissDialog(0);
						}
					});
			result = mydl.create();
			break;

		case 1: // 选择加入私有 圈子 还是加入完全公开圈子
			CustomDialog.Builder myd2 = new CustomDialog.Builder(this);
			myd2.setTitle(getResources().getString(R.string.circle_join_info));
			String message = getResources().getString(
					R.string.circle_join_info1);
			myd2.setMessage(message);
			myd2.setPositiveButton(
					getResources().getString(R.string.ok),
					new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface arg0, int arg1) {
							dismissDialog(1);
							// 马上申请
							Intent intent = new Intent(
									MTalkForListActivity.this,
									GroupApplyTextActivity.class);
							intent.putExtra("idCircle", idCircle);
							intent.putExtra("flagWhich", "0");
							startActivityForResult(intent, 119);
							overridePendingTransition(R.anim.slide_in_right,
									R.anim.slide_out_left_back);

						}
					});
			myd2.setNegativeButton(
					getResources().getString(
							com.wisedu.service.R.string.cancel),

					new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface arg0, int arg1) {
							dismissDialog(1);

						}
					});
			result = myd2.create();
			break;
		case 2: // 申请加入圈子
			CustomDialog.Builder myd3 = new CustomDialog.Builder(this);
			myd3.setTitle(getResources().getString(R.string.circle_join_info));
			myd3.setMessage(getResources().getString(R.string.circle_join_info2));
			myd3.setPositiveButton(
					getResources().getString(R.string.ok),
					new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface arg0, int arg1) {
							dismissDialog(2);
							Message msg = new Message();
							msg.what = 5;
							mHandler.sendMessage(msg);

						}
					});
			myd3.setNegativeButton(
					getResources().getString(
							com.wisedu.service.R.string.cancel),
					new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface arg0, int arg1) {
							dismissDialog(2);

						}
					});
			result = myd3.create();

			break;
		case 3: // 删除当前 信息
			CustomDialog.Builder mydl3 = new CustomDialog.Builder(this);
			mydl3.setTitle(getResources().getString(
					R.string.mtalkDeleteMsg));
			mydl3.setMessage(getResources().getString(
					R.string.mtalkDeleteMsgInfo));
			mydl3.setPositiveButton(
					getResources().getString(R.string.ok),
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog,
								int whichButton) {
							// The store delete (request 141) is keyed by the row's message id,
							// time and timestamp; the text of the following row, when one exists,
							// goes along as nextMessage. The row is then removed from the adapter.
							mTalkMsgEntity.setMessageId(lAdapter.getOneEntity(
									delIndex).getMessageId());
							mTalkMsgEntity.setmTime(lAdapter.getOneEntity(
									delIndex).getTime());
							mTalkMsgEntity.setTimestamp(lAdapter.getOneEntity(
									delIndex).getTimestamp());
							if (delIndex + 1 < lAdapter.getCount())
								mTalkMsgEntity.setNextMessage(lAdapter
										.getOneEntity(delIndex + 1)
										.getMessage());
							LocalDataManager
									.getInstance(MTalkForListActivity.this)
									.getIMtalk()
									.DeleteWhoseOneMTalkData(mTalkMsgEntity,
											141);// 删除
							lAdapter.removeOneMsg(delIndex);
							lAdapter.notifyDataSetChanged();
							removeDialog(3);
						}
					});
			mydl3.setNegativeButton(
					getResources().getString(
							com.wisedu.service.R.string.cancel),
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog,
								int whichButton) {
							removeDialog(3);
						}
					});
			result = mydl3.create();
			break;
		case 8: // 消息重发
			CustomDialog.Builder mydl2 = new CustomDialog.Builder(this);
			mydl2.setTitle(getResources().getString(
					R.string.chat_reSendMessage));
			mydl2.setMessage(getResources().getString(
					R.string.chat_reSendMessage));
			mydl2.setPositiveButton(
					getResources().getString(R.string.ok),
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog,
								int whichButton) {
							// The resend broadcasts the stored entity again on the same service
							// channel that sendMsg uses for text.
							if (againSendIndex != -1) {
								Intent intent = new Intent(
										"smcporgchat_receiver");
								intent.putExtra(
										"chat_send_data",
										(MTalkMsgEntity) lAdapter.getItem(againSendIndex));
								intent.putExtra("smcporgchat_service",
										"smcporg_mtalk_chating");
								sendBroadcast(intent);
							}

							dismissDialog(8);
						}
					});
			mydl2.setNegativeButton(
					getResources().getString(
							com.wisedu.service.R.string.cancel),
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog,
								int whichButton) {
							againSendIndex = -1;
							dismissDialog(8);
						}
					});
			result = mydl2.create();
			break;
		default:
			result = super.onCreateDialog(id);
			break;
		}
		return result;
	}

	private void finishActivity() {
		// Copies the possibly changed membership and operate flags into GroupDetailActivity's
		// static fields, broadcasts the unread-refresh action with "0", then finishes.
		LogUtil.getLogger().d(
				"this.memberState=" + memberState + "---this.canOperate="
						+ canOperate);
		GroupDetailActivity.memberState = memberState;
		GroupDetailActivity.canOperate = canOperate;
		Intent intent = new Intent(
				"smcporgandroid.intent.action.ACTION_FRIEND_MAIN_NO_READ");
		intent.putExtra("key_result", "0");
		sendBroadcast(intent);
		finish();
	}

	private boolean isInBlacklist() {
		// True for a member (state "2") without operate rights, the same test that sets isBackList
		// in onCreate.
		return memberState.equals("2") && canOperate.equals("0");
	}

	private void upUI() {
		// Resets the option panel to its closed state; the work is posted through runOnUiThread.
		this.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				optionIndex = 0;
				optionBtn.setBackgroundResource(R.drawable.friends_bt_option);
				optionLayout.setVisibility(View.GONE);

			}
		});
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back first closes the emoji pager if it is open; only a second back (pager closed)
		// leaves the screen and consumes the key.
		boolean result = false;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (expressionLayout.getVisibility() == View.VISIBLE) {
				optionIndex = 0;
				expressionLayout.setVisibility(View.GONE);
				optionBtn.setBackgroundResource(R.drawable.friends_bt_option);
			} else {
				LogUtil.getLogger().d(
						"this.memberState=" + memberState
								+ "---this.canOperate=" + canOperate);
				GroupDetailActivity.memberState = memberState;
				GroupDetailActivity.canOperate = canOperate;
				finishActivity();
				result = true;
			}
		} else {
			result = super.onKeyDown(keyCode, event);
		}
		return result;
	}

	private boolean isOnDown() {
		// True when the last visible position reaches the adapter's last index; it then also hides
		// the jump button. lAdapter must be non-null, which MessageReceiver ensures before calling
		// it.
		LogUtil.getLogger().d(
				"talkList.getLastVisiblePosition()===="
						+ talkList.getLastVisiblePosition());
		LogUtil.getLogger().d(
				" lAdapter.getCount()=" + lAdapter.getCount());
		if (talkList.getLastVisiblePosition() >= lAdapter.getCount() - 1) {
			removeView();
			return true;
		}
		return false;
	}

	// 移除 置底按钮
	private void removeView() {
		// Hides the jump-to-bottom button.
		floatView.setVisibility(View.INVISIBLE);
	}

	// 显示置底按钮
	public void showView() {
		// Shows the jump button while the last visible position is below the adapter count, and
		// hides it when there is no list or adapter.
		if (talkList != null && lAdapter != null
				&& talkList.getLastVisiblePosition() < lAdapter.getCount()) {
			floatView.setVisibility(View.VISIBLE);
		} else {
			floatView.setVisibility(View.INVISIBLE);
		}
	}

	@Override
	protected void onRestart() {
		// When the global head-icon url is set and differs from the icon in use, the cache entry
		// is written, userFtle is switched to the new url and the list is redrawn so the user's
		// own rows pick it up.
		super.onRestart();
		LogUtil.getLogger().d("-------------onRestart-----------");
		if (Constants.USERIMAGEHEADURL.length() > 0
				&& !userFtle.getTalkIcon().equals(Constants.USERIMAGEHEADURL)) {
			LogUtil.getLogger().d(
					"Constants.USERIMAGEHEADURL=" + Constants.USERIMAGEHEADURL);
			LogUtil.getLogger().d(
					"userFtle.getTalkIcon()=" + userFtle.getTalkIcon());
			Editor edit = share.edit();
			edit.putString(userFtle.getTalkCode() + "_headIcon",
					userFtle.getTalkIcon());
			edit.commit();
			userFtle.setTalkIcon(Constants.USERIMAGEHEADURL);
			if (lAdapter != null && lAdapter.getCount() > 0) {
				lAdapter.notifyDataSetChanged();
			}
		}
	}

	private void selectedBottom(boolean b) {
		// true jumps the list to its end by passing the list's bottom coordinate to setSelection;
		// false only re-checks the jump button.
		if (b) {// 翻到最底部
			if (talkList != null) {
				LogUtil.getLogger().d("talkList.getBottom()==========" + talkList.getBottom());
				talkList.setSelection(talkList.getBottom());
			}
		} else {// 切换显示 置底按钮
			showView();
		}
	}

	@Override
	public void onReturnBitmap(String strUri, ImageView imageView,
			Bitmap bitmap, File file) {
		// Only a non-empty file path starts sendPhoto; strImgPath holds the path until sendFile
		// clears it.
		if (file != null) {
			LogUtil.getLogger().d(
					"------file.getPath()==========" + file.getPath());
			strImgPath = file.getPath();
			if (strImgPath != null && strImgPath.length() > 0) {
				sendPhoto();
			}
		}

	}

	class SendMsgIsOkReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			// Handles send results for text messages. Only intents with key_data are processed;
			// send_message_data_flag defaults to true when missing. The row is matched by
			// msg_sort_timestamp, and a failure adds a toast and passes statu false.
			boolean statu = true;
			// An adapter is created here when none exists, so setSendSucces never runs on null.
			if (lAdapter == null) {
				List<MTalkMsgEntity> mtme = new ArrayList<MTalkMsgEntity>();
				lAdapter = new MTalkAdapter(mtme, MTalkForListActivity.this,
						imageLoader, options, userFtle, roundOptions, base,
						mHandler, memberState);
			}
			if (intent.getStringExtra("key_data") != null) {
				if (intent.getBooleanExtra(
						"send_message_data_flag", true)) {
					switch (msgType) {
					case 1: // 文字
						msgEdit.setText("");
						break;
					}
					selectedBottom(true);
				} else { // 失败了

					statu = false;
					Constants.showShortToast(
							MTalkForListActivity.this,
							getResources().getString(
									R.string.err_send_message_error));

				}
				lAdapter.setSendSucces(
						intent.getStringExtra("msg_sort_timestamp"),
						intent.getBooleanExtra(
								"send_message_data_flag", true),
						null, null, statu);
				talkList.setSelection(lAdapter.getCount() - 1);
			}

		}
	}

	// 请求网络的返回
	@Override
	protected void onHttpRequestSuccess(Object obj, String url, String state,
			String status, String data, String msg) {
		// Routes HTTP replies by URL: user info, the join request, the file upload, blacklisting
		// and mute changes.
		super.onHttpRequestSuccess(obj, url, state, status, data, msg);

		if (url.equals("/sid/findPersonService/vid/userInfo")) {
			base.dismissProgressDialog();
			LogUtil.getLogger().d("--------GetUserMsgReceiver-----");
			if ("1".equals(state)) {
				try {
					JSONObject json = new JSONObject(data);
					UserEntity user = DynamicUtil.resolveUser(json);
					LogUtil.getLogger().d(
							"user.getCodeUser() = " + user.getCodeUser());
					LogUtil.getLogger().d(
							"base.getUserToken() = " + base.getUserToken());
					LogUtil.getLogger().d(user.getUserCertifyUrl());
					// When the reply is for the logged-in user, the profile and prefs are updated;
					// otherwise the title and mTalkMsgEntity take the returned user's data.
					if (user.getCodeUser().equals(base.getUserToken())) { // 如果登陆用户
						userFtle.setTalkIcon(user.getIconUser());
						userFtle.setTalkName(user.getNameUser());
						userFtle.setTalkSex(user.getCodeSex());
						userFtle.setUserCertifyUrl(user.getUserCertifyUrl());
						base.setUserSex(user.getCodeSex());
						base.setUserIcon(user.getIconUser());
						base.setUserName(user.getNameUser());
						base.setUserCertifyUrl(user.getUserCertifyUrl());
						Editor edit = share.edit();
						edit.putString(userFtle.getTalkCode() + "_headIcon",
								userFtle.getTalkIcon());
						edit.putString(userFtle.getTalkCode()
								+ "_userCertifyUrl",
								userFtle.getUserCertifyUrl());
						edit.commit();
					} else { // 联系人
						middleText.setText(user.getNameUser());
						mTalkMsgEntity.setTalkIcon(user.getIconUser());
						mTalkMsgEntity.setTalkName(user.getNameUser());
						mTalkMsgEntity.setTalkSex(user.getCodeSex());
						mTalkMsgEntity.setUserCertifyUrl(user
								.getUserCertifyUrl());
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			LogUtil.getLogger()
					.d("--------GetUserMsgReceiver--end---");
			// init() runs even when state is not "1", rewriting the cache with the profile
			// currently held in userFtle.
			init();
		} else if (url.equals(JOIN_GROUP_URL)) { // 加圈子
			base.dismissProgressDialog();
			if ("1".equals(state)) {
				CustomToast.ShowToast(MTalkForListActivity.this, msg,
						Gravity.BOTTOM, 0, 50);
				// Joining a private circle leaves the user pending (state "3") with a disabled
				// join button; any other range makes them a member with operate rights and brings
				// back the input row.
				if (rangeCircle.equals("2")) {
					memberState = "3";
					joinCircleBtn.setText(getResources().getString(
							R.string.mtalk_join_ok));
					joinCircleBtn.setTextColor(getResources().getColor(
							R.color.gray_text_color));
					joinCircleBtn
							.setBackgroundResource(R.drawable.circle_bt_join_no);
				} else {
					memberState = "2";
					canOperate = "1";
					joinCircleBtn.setVisibility(View.GONE);
					inputOperateLayout.setVisibility(View.VISIBLE);
				}
			}
		} else if (url.equals(ManyUtils.getUploadFileUrl("message"))) {
			sendFile(obj, state, data);
		} else if (url.equals("/sid/circleService/vid/postCircleMemberState")) {
			if (state.equals("1")) {
				Constants.showShortToast(MTalkForListActivity.this, msg);
			}
		} else if (url.equals("/sid/circleService/vid/postCircleMemShutup")) {
			if (state.equals("1")) {
				Constants.showShortToast(MTalkForListActivity.this, msg);
				// The tag is the map built by postCircleMemShutup, holding the user's code and the
				// flag that was sent; the adapter rows and the store (request 149) are updated
				// with that flag.
				HashMap<String, String> hm = (HashMap<String, String>) obj;
				LogUtil.getLogger().d(
						"----------hm.get(codeUser)---------"
								+ hm.get("codeUser"));
				LogUtil.getLogger().d(
						"-----------hm.get(state)--------"
								+ hm.get("flagShutup"));
				lAdapter.updateShutupState(hm.get("codeUser"),
						hm.get("flagShutup"));
				MTalkMsgEntity mme = new MTalkMsgEntity();
				mme.setTalkCode(hm.get("codeUser"));
				mme.setFlagShutup(hm.get("flagShutup"));
				LocalDataManager
						.getInstance(MTalkForListActivity.this)
						.getIMtalk()
						.UpdateMTalkFlagShutup(mme, 149);
			}
		}
	}

	/**
	 * 请求服务器返回 的文件 信息
	 * 
	 * @param obj
	 * @param state
	 * @param data
	 */
	private void sendFile(Object obj, String state, String data) {
		// obj is the entity that sendPhoto or sendAudio passed as the tag; its timestamp finds the
		// row. On success the server's first JSON array item gives filePath and fileId; on failure
		// or bad JSON the entity is stored as unsent (request 140) and the row is marked failed.
		String timestamp = "0";
		MTalkMsgEntity mme = null;
		try {
			mme = (MTalkMsgEntity) obj;
			timestamp = mme.getTimestamp();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		
		if ("2".equals(mme.getType())) { // 图片
			if ("1".equals(state)) {// 上传文件成功
				try {
					JSONObject filejson = new JSONArray(data).getJSONObject(0);
					String filePath = filejson.isNull("filePath") ? ""
							: filejson.getString("filePath");
					String fileId = filejson.isNull("fileId") ? ""
							: filejson.getString("fileId");
					lAdapter.setSendSucces(timestamp, false, filePath, fileId,
							true);
				} catch (Exception e) {
					e.printStackTrace();
					if (mme != null) {
						insertMsgStatus(mme);
					}
					lAdapter.setSendSucces(timestamp, false, "", "", false);
				}
			} else {// 上传文件失败
				if (mme != null) {
					insertMsgStatus(mme);
				}
				lAdapter.setSendSucces(timestamp, false, "", "", false);
				Constants.showLongToast(MTalkForListActivity.this, getResources().getString(R.string.err_send_message_error1));
			}
			// The image path is cleared whatever the outcome, so the next picked photo starts
			// fresh.
			strImgPath = "";

		} else if ("3".equals(mme.getType())) { // 声音
			// Clearing isSend and audioFile lets the next recording be stopped and sent normally.
			isSend = false;
			if ("1".equals(state)) {// 上传成功
				try {
					JSONObject filejson = new JSONArray(data)
							.getJSONObject(0);
					String filePath = filejson.isNull("filePath") ? ""
							: filejson.getString("filePath");
					String fileId = filejson.isNull("fileId") ? ""
							: filejson.getString("fileId");
					lAdapter.setSendSucces(timestamp, false, filePath, fileId,
							true);
				} catch (JSONException e) {
					e.printStackTrace();
					if (mme != null) {
						insertMsgStatus(mme);
					}
				}
			} else {// 上传文件失败
				if (mme != null) {
					insertMsgStatus(mme);
				}
				lAdapter.setSendSucces(timestamp, false, null, null, false);
				Constants.showLongToast(MTalkForListActivity.this,
						getResources().getString(R.string.err_send_message_error2));
			}
			audioFile = null;
		}
	}

	/**
	 * 消息发送失败，保存记录
	 * 
	 * @param mtme
	 */
	private void insertMsgStatus(MTalkMsgEntity mtme) {
		// Stores an unsent message in the local store under request 140.
		LocalDataManager.getInstance(MTalkForListActivity.this).getIMtalk()
				.InsertMTalkSendData(mtme, 140);
	}

	/**
	 * 文件下载失败，更改消息状态
	 * 
	 * @param ftmf
	 */
	private void updateMsgStatus(MTalkMsgEntity ftmf) {
		// Sets send status 3 on the entity and writes it back to the store (request 148); handler
		// code 26 calls this with an adapter index in arg1.
		ftmf.setMsgSendStatus(3);
		LogUtil.getLogger()
				.d("-------------------updateMsgStatus---------------------------------------------");
		LocalDataManager
				.getInstance(MTalkForListActivity.this)
				.getIMtalk()
				.UpdateMTalkData(ftmf, 148);
	}

	public Dialog createMemberOptionDialog(final String codeUser,
			final String idCircle, final String flagShutup) {
		// Sheet for acting on another member: bt2 toggles mute (its label depends on flagShutup
		// "1"), bt3 blacklists, bt6 cancels; bt4 and bt5 are hidden. Each action dismisses the
		// sheet before posting.
		final Dialog memberOptionDialog = new Dialog(MTalkForListActivity.this, R.style.ActionSheetDialogStyle);
		View view = LayoutInflater.from(MTalkForListActivity.this).inflate(R.layout.accuse_select_dialog, null);
		Button shutupBan = (Button) view.findViewById(R.id.accuse_dialog_bt2);
		Button addBlackBtn = (Button) view.findViewById(R.id.accuse_dialog_bt3);
		Button wantonPhotoBtn = (Button) view.findViewById(R.id.accuse_dialog_bt4);
		Button othertBtn = (Button) view.findViewById(R.id.accuse_dialog_bt5);
		Button canceltBtn = (Button) view.findViewById(R.id.accuse_dialog_bt6);
		othertBtn.setVisibility(View.GONE);
		wantonPhotoBtn.setVisibility(View.GONE);

		if (flagShutup.equals("1")) {
			shutupBan.setText(getString(R.string.cancelShutup));
		} else {
			shutupBan.setText(getString(R.string.shutup));
		}
		addBlackBtn.setText(getString(R.string.addBlack));
		canceltBtn.setText(getString(com.wisedu.service.R.string.cancel));

		shutupBan.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				memberOptionDialog.dismiss();
				postCircleMemShutup(codeUser, idCircle, flagShutup);
			}
		});
		addBlackBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				memberOptionDialog.dismiss();
				postCircleMemberBlack(codeUser, idCircle);
			}
		});
		canceltBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				memberOptionDialog.dismiss();
			}
		});
		memberOptionDialog.setContentView(view);
		return memberOptionDialog;

	}

	private void postCircleMemberBlack(final String codeUser, String idCircle) {
		// Posts state "1" for this user and circle; the reply only shows the server message as a
		// toast.
		final AjaxParams param = new AjaxParams();
		param.put("codeUser", codeUser);
		param.put("idCircle", idCircle);
		param.put("state", "1");
		post("/sid/circleService/vid/postCircleMemberState", param);
	}

	// 禁言或者从禁言状态恢复
	private void postCircleMemShutup(final String codeUser, final String idCircle,
			String flagShutup) {
		// Sends the opposite of the current flag: "0" becomes "1" (mute), any other value becomes
		// "0" (unmute). The map tag carries the sent flag so the reply handler can update rows and
		// the store without reparsing.
		String s = "0";
		if (flagShutup.equals("0")) {
			s = "1";
		}
		final String state = s;
		final AjaxParams param = new AjaxParams();
		param.put("codeUser", codeUser);
		param.put("idCircle", idCircle);
		param.put("flagShutup", state); // 0--解除禁言，1--禁言
		LogUtil.getLogger()
				.d("------codeUser-----" + codeUser);
		LogUtil.getLogger()
				.d("------idCircle-----" + idCircle);
		LogUtil.getLogger()
				.d("--------flagShutup---" + state);
		HashMap<String, String> hm = new HashMap<String, String>();
		hm.put("codeUser", codeUser);
		hm.put("flagShutup", state);// 请求返回后需要用到
		postObj(hm, "/sid/circleService/vid/postCircleMemShutup", param);
	}

	/**
	 * Handler code posted by DataTransmitResponse after the first local load.
	 */
	private final int ADD_VIEW = 33;

	/**
	 * Handler built on the main thread, so it runs on the main looper. Codes: 1 tick and 2 stop
	 * for recording, 3 start the animation, 5 join, 11 user info, 13 load history, 14 hide the
	 * rate hint, 15 mark read, 16 end refresh, 17 send photo, 18 resend dialog, 21 copy dialog, 25
	 * member sheet, 26 mark failed, 33 first load, 99 scroll to end.
	 */
	Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1: // 语音
				middleTextView.setText(getResources().getString(
						R.string.audio_layout_middle_info_head)
						+ String.valueOf(audioTime)
						+ getResources().getString(
								R.string.audio_layout_middle_info));
				// At zero the timer is cancelled, the recorder stopped and the clip sent;
				// sendAudio sets isSend, so the finger-up code 2 that follows skips a second stop
				// and send.
				if (audioTime == 0) {
					try {
						if (timer != null)
							timer.cancel();
					} catch (Exception ex) {
						ex.printStackTrace();
					}

					audioBtn.setText(getResources().getString(
							R.string.audio_btn_text));
					mediaRecorder.stop();
					middleLayout.setVisibility(View.GONE);
					sendAudio();
				}
				break;
			case 2:// 停止录音
				// The try around stop matters: stop throws when the recorder captured no data, and
				// the catch keeps the handler alive.
				try {
					if (timer != null)
						timer.cancel();
				} catch (Exception ex) {
					ex.printStackTrace();
				}

				audioBtn.setText(getResources().getString(
						R.string.audio_btn_text));
				middleLayout.setVisibility(View.GONE);
				try {
					animationDrawable.stop();
					if (!isSend) {
						mediaRecorder.stop();
						sendAudio();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}

				break;
			case 3:// 启动语音
				animationDrawable.start();
				break;
			case 13:
				base.showProgressDialog(MTalkForListActivity.this);
				queryAllByToken();
				break;
			// The join URL is stored before the GET so that onHttpRequestSuccess can recognise the
			// reply.
			case 5:
				base.showProgressDialog(MTalkForListActivity.this);
				JOIN_GROUP_URL = "/sid/circleService/vid/postJoinCircle"
						+ "?action=join&idCircle=" + idCircle;
				get(JOIN_GROUP_URL);
				break;
			case 11: // 请求用户信息
				base.showProgressDialog(MTalkForListActivity.this);
				// Requests the logged-in user's profile; the reply goes to onHttpRequestSuccess,
				// which then calls init().
				final AjaxParams param = new net.tsz.afinal.http.AjaxParams();
				param.put("codeUser", base.getUserToken());
				String uu = "/sid/findPersonService/vid/userInfo";
				MTalkForListActivity.this.post(uu, param);
				break;
			case 14:
				soQuickText.setVisibility(View.GONE);
				break;
			case 15: // 修改消息状态
				MTalkNoReadEntity mnre = new MTalkNoReadEntity();
				mnre.setNoRead("1");
				mnre.setIdCircle(idCircle);
				LocalDataManager
						.getInstance(MTalkForListActivity.this)
						.getIMtalk()
						.InsertNoReadMTalkData(mnre, 144);

				break;

			case 16:
				base.dismissProgressDialog();
				refreshList.onRefreshComplete();
				break;
			case 17: // 拍摄
				sendPhoto();
				break;
			case 18: // 重发消息对话框
				try{
				// The position comes from the message bundle, defaulting to -1, and dialog 8 reads
				// it when the user confirms.
				againSendIndex = msg.getData().getInt("againSendIndex", -1);
				showDialog(8);
				}catch(Exception ex){}
				break;
			case 21: // 复制 消息
				try {
					// Copy text comes from the bundle; a null value would make CopyDialog throw,
					// and the empty catch drops that case.
					copyText = msg.getData().getString("copyText");
					LogUtil.getLogger()
							.d("-----copyText-----" + copyText);
					CopyDialog().show();
				} catch (Exception ex) {
				}
				;
				break;
			case 25: // 圈成员 禁言 和 黑名单
				String codeUser = msg.getData().getString("codeUser");
				String flagShutup = msg.getData().getString("flagShutup");
				LogUtil.getLogger().d("------codeUser-----" + codeUser);
				LogUtil.getLogger().d("------flagShutup-----" + flagShutup);
				createMemberOptionDialog(codeUser, idCircle, flagShutup).show();
				break;
			case 26:
				// arg1 is checked against the list size before the row is marked failed.
				if (lAdapter != null && lAdapter.talkMsgList != null) {
					if (lAdapter.talkMsgList.size() > msg.arg1) {
						updateMsgStatus(lAdapter.talkMsgList.get(msg.arg1));
					}
				}
				break;

			case ADD_VIEW:
				LogUtil.getLogger().d("--------ADD_VIEW-----" );
				// After the first load: stored rows are shown via addView. An empty result with
				// deleteChatFlag "0" and an empty list changes nothing. Otherwise an empty adapter
				// is attached, or addHead1 runs on an existing one. The progress dialog is
				// dismissed on every path.
				if (isDB) {
					if (ftme != null && ftme.size() > 0) {
						addView();
					} else if (ftle != null
							&& ftle.getDeleteChatFlag().equals("0") && !isGet
							&& !(lAdapter != null && lAdapter.getCount() != 0)) {
						// 说明是删除 以后 所有的get 是用的自己的处理 已经
					} else {
						if (lAdapter == null) {
							List<MTalkMsgEntity> mtme = new ArrayList<MTalkMsgEntity>();
							lAdapter = new MTalkAdapter(mtme,
									MTalkForListActivity.this, imageLoader,
									options, userFtle, roundOptions, base,
									mHandler, memberState);
							talkList.setAdapter(lAdapter);
						} else {
							lAdapter.addHead1(ftme);
							selectedBottom(true);
						}
					}
					base.dismissProgressDialog();
				} else {
					base.dismissProgressDialog();
				}
				LogUtil.getLogger().d("--------ADD_VIEW--end---" );
				break;

			case 99: // 置底
				try {
					LogUtil.getLogger().d("---------case 99:--------" );
					// Scrolls only when there are rows to show.
					if (talkList != null && lAdapter != null && lAdapter.getCount() > 0) {
						selectedBottom(true);
					}
				} catch (Exception ex) {
					ex.printStackTrace();
				}
				;
				break;
			}
		}

	};

}
