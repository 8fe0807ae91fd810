/*
 * Runs a one-to-one chat screen with a single friend, whose code arrives in the launching intent
 * and is stored as the application's talk token. History is read from the local chat store
 * (request 123), and older pages are fetched on pull-down (request 132). When the store has
 * nothing, the code can fall back to the server's chat-records call and then saves that result
 * locally (request 130). Outgoing text is broadcast to the chat service at once. Photos and audio
 * are uploaded first, and the upload reply triggers the broadcast. Rows are matched to later
 * send-status broadcasts by their timestamp string. Results that arrive through callbacks are
 * handed to the main thread through mHandler codes: 14 ends a refresh, 33 renders loaded data, 1
 * to 3 drive the recording countdown and 99 scrolls to the end.
 */
package com.belnevia.smcp.activity.friends;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaRecorder;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.support.v4.view.ViewPager;
import android.text.ClipboardManager;
import android.text.Editable;
import android.text.Html;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.SimpleImageLoadingListener;
import com.wisedu.service.utils.MediaPolicy;
import com.belnevia.smcp.R;
import com.belnevia.smcp.activity.activities.DynamicUtil;
import com.belnevia.smcp.activity.activities.ExprossionAdapter;
import com.belnevia.smcp.activity.entity.FriendTalkListEntity;
import com.belnevia.smcp.activity.entity.FriendTalkMsgEntity;
import com.belnevia.smcp.activity.entity.PaperFlyEntity;
import com.belnevia.smcp.activity.entity.PhotoList;
import com.belnevia.smcp.activity.entity.UserEntity;
import com.belnevia.smcp.activity.friends.model.ModelMapping;
import com.belnevia.smcp.activity.friends.model.SystemMessageContent;
import com.belnevia.smcp.activity.friends.paperplane.ArrivePaperPlaneActivity;
import com.belnevia.smcp.common.activity.GalleryActivity;
import com.belnevia.smcp.common.activity.ImageUploadActivity;
import com.belnevia.smcp.common.data.chat.ChatListHeadEntity;
import com.belnevia.smcp.common.data.localstorage.DataTransmit;
import com.belnevia.smcp.common.data.localstorage.LocalDataEntity;
import com.belnevia.smcp.common.data.localstorage.LocalDataManager;
import com.belnevia.smcp.common.media.EnvironmentShare;
import com.belnevia.smcp.common.widget.AudioView;
import com.belnevia.smcp.common.widget.CommonDialog;
import com.belnevia.smcp.common.widget.CustomDialog;
import com.belnevia.smcp.common.widget.CustomToast;
import com.belnevia.smcp.common.widget.ExpressionAdapter;
import com.belnevia.smcp.util.BaseApplication;
import com.belnevia.smcp.util.Constants;
import com.belnevia.smcp.util.ExpressionUtil;
import com.belnevia.smcp.util.ListViewTool;
import com.belnevia.smcp.util.LogUtil;
import com.belnevia.smcp.util.ManyUtils;
import com.belnevia.smcp.util.PreferencesUtil;
import com.belnevia.smcp.util.ScreenUtil;
import com.belnevia.smcp.util.Time;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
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
 * Implements DataTransmit so that every local-store request made here reports back through
 * DataTransmitResponse, which branches on the integer request ID passed with each query.
 */
public class FriendTalkForListActivity extends ImageUploadActivity implements DataTransmit {

	/**
	 * Holds the signed-in user's own profile and is shared by every instance of this screen.
	 * onCreate replaces it with a fresh entity when its talk code is set and differs from the talk
	 * token, then refills it from BaseApplication.
	 */
	public static FriendTalkListEntity userFtle = new FriendTalkListEntity();
	/**
	 * Filled in onCreate as TEXT_SEND_PAPER_FORMAT_ONE + a string resource +
	 * TEXT_SEND_PAPER_FORMAT_TWO, so it keeps exactly two %s slots. getView fills them with a
	 * sender name and a formatted time.
	 */
	private String TEXT_SEND_PAPER_FORMAT_WITHFROM = "";
	private String TEXT_SEND_PAPER_FORMAT_ONE = "<font color='#ffffff'>%s</font>&#160;&#160;&#160;";
	private String TEXT_SEND_PAPER_FORMAT_TWO = "&#160;&#160;&#160;&#160;&#160;&#160;<font color='#d7d7d7'>%s</font>";
	BaseApplication base;

	private ChatListHeadEntity che;
	/**
	 * Static label shown as the name on the user's own rows. It is read from resources in
	 * onCreate.
	 */
	public static String RIGHT_NAME;
	private String noNet;
	/**
	 * Counts request-123 results. addView jumps to the newest row only when this is 1, so later
	 * prepends keep the current scroll position.
	 */
	private int readDBCount = 0;
	
	private Button leftBtn, rightBtn,submitBtn;
	private Button photoBtn, cameraBtn, recordBtn, expressionBtn,optionBtn;
	private TextView middleText;

	private PullToRefreshListView refreshList;
	private ListView talkList;
	private AnimationDrawable animationDrawable;

	private LAdapter lAdapter;
	private LinearLayout commendExprossionPageSelect;
	private ExprossionAdapter expressionAdapter;
	private ExpressionUtil eu;
	private ViewPager viewPager;
	private GridView expressionGrid;

	private RelativeLayout middleLayout,inputLayout,optionLayout,expressionLayout;
	private TextView middleTextView;
	private ImageView middleImage;

	private EditText msgEdit;

	private Button audioBtn;
	/**
	 * Adapter index of the row picked for resending by dialog 8. -1 means none, and the dialog's
	 * confirm button then does nothing.
	 */
	private int againSendIndex = -1;
	/**
	 * Mode of the option button, as set by the click listeners: 0 collapsed, 1 option panel open,
	 * 2 hold-to-talk mode, 3 expression panel open. optionClick moves from each of these back to a
	 * neighbour state.
	 */
	private int optionIndex = 0;
	/**
	 * Index of the expression page currently shown. exprossionClick uses it to offset the grid
	 * position into expressionList by 24 per page.
	 */
	private int curPage = 0;
	private int PageCount = 0;

	private SharedPreferences share;
	private MediaRecorder mediaRecorder = null;
	private File audioFile = null;

	private List<FriendTalkMsgEntity> ftme;
	private LocalDataEntity ftle;

	private FriendTalkListEntity friendTalkEntity;
	private String strImgPath = "";
	private List<Map<String, Object>> expressionList;

	private MessageReceiver mr = new MessageReceiver();
	private InputMethodManager im = null;
	/**
	 * 1 after the soft keyboard was requested from the edit box, and 0 after expressionClick hides
	 * it. optionClick case 3 sets it back to 1 when it reopens the keyboard.
	 */
	private int keyFlag = 0;
	private SendMsgIsOkReceiver smior = new SendMsgIsOkReceiver();
	/**
	 * Type of the most recent sendMsg (1 text, 2 photo, 3 audio). SendMsgIsOkReceiver reads it to
	 * decide what to reset after a successful send.
	 */
	private int msgType = 0;
	/**
	 * Set when a local page returns fewer than 20 rows or none. After that, pull-down only ends
	 * the refresh and no longer queries the store.
	 */
	private boolean noDate = false;
	/**
	 * Set once a server chat-list reply has been handled, whatever its state. Handler case 33 then
	 * never requests the server list again.
	 */
	private boolean isGet = false;
	/**
	 * Adapter index of the long-pressed row. The copy/delete dialog and dialog 3 use it.
	 */
	private int delIndex = -1;

	private ProgressDialog mProgressDialog;
	private Timer timer;
	private TimerTask timeTask;

	/**
	 * Seconds left in the current recording. The timer lowers it once per second. The length sent
	 * is mAudioTime - audioTime: with a 30 s limit and 22 s left, the clip is 8 s.
	 */
	private int audioTime = 30;
	/**
	 * Upper limit of a recording in seconds. It is 30 unless PreferencesUtil.recordInfo supplies
	 * another value in onCreate.
	 */
	private int mAudioTime = 30;

	/**
	 * False when the screen was opened with extensionType "1". The next sendMsg attaches the
	 * extension id, type, content and time, then sets this back to true, so only one message
	 * carries them.
	 */
	private boolean isCommendPaper = true;
	private String extensionType = "";
	private String extensionId = "";
	private String extensionContent = "";
	private String extensionTime = "";
	/**
	 * These paper-plane fields come from the intent and are used only by delPaperPlane to name the
	 * local record to delete.
	 */
	private String paperPlaneSortTime = "";
	private int paperId = 0;
	/**
	 * True from the moment sendAudio starts an upload until sendFile handles its reply. Handler
	 * case 2 checks it so a finger-up after an automatic send at 0 s does not stop or send the
	 * recording a second time.
	 */
	private boolean isSend = false;
	String copyMsg = "";
	String getChatListUrl = "";
	/**
	 * When true, a second progress dialog of this screen is shown while loading and is closed by
	 * handler case 33 or the error path.
	 */
	private boolean IS_FROM_PUSH = false;

	/**
	 * Local paths of photo and audio uploads still waiting for a reply. While it is non-empty,
	 * back and the left button open confirm dialog 9 instead of closing. sendFile removes each
	 * path when its reply arrives.
	 */
	private List<String> imgAudioPathList = new ArrayList<String>();
	/**
	 * The "message" intent extra. Handler case 33 only falls back to the server chat list when
	 * this is non-empty.
	 */
	private String message = null;

	/**
	 * Asks the profile service about the signed-in user. The reply reaches getUserInfo(String,
	 * String) through onHttpRequestSuccess, and that method calls init whether or not the reply
	 * succeeds.
	 */
	private void getUserInfo() {
		AjaxParams params = new AjaxParams();
		params.put("codeUser", base.getUserToken());
		post("/sid/findPersonService/vid/userInfo", params);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		disableGestureDetector();
		super.onCreate(savedInstanceState);
		LogUtil.getLogger().d("-------b-------");
		setContentView(R.layout.friend_talk_for_list_activity);
		base = (BaseApplication) getApplication();
		RIGHT_NAME = getResources().getString(R.string.userinfo_me);
		noNet = getResources().getString(R.string.com_dialog_msg_conn_to_net);
		// Joins the two halves around the resource text so the result has one %s for a name and
		// one for a time.
		TEXT_SEND_PAPER_FORMAT_WITHFROM = TEXT_SEND_PAPER_FORMAT_ONE
				+ getResources().getString(R.string.pappe_me2You)
				+ TEXT_SEND_PAPER_FORMAT_TWO;
		
		setInstanceStateSaved(true);
		acceptCommentShowDisable();

		friendTalkEntity = new FriendTalkListEntity();
		// Each extra falls back to a default when absent: sex and userCertifyUrl to "0", the other
		// strings to "", paperId to 0. If reading throws, IS_FROM_PUSH becomes false and the
		// fields keep what they had so far.
		try {
			Intent mIntent = getIntent();
			friendTalkEntity.setSex(mIntent.getStringExtra("sex") != null ? mIntent.getStringExtra("sex") : "0");
			friendTalkEntity.setTalkCode(mIntent.getStringExtra("talkCode") != null ? mIntent.getStringExtra("talkCode") : "");
			friendTalkEntity.setTalkName(mIntent.getStringExtra("talkName") != null ? mIntent.getStringExtra("talkName") : "");
			friendTalkEntity.setTalkIcon(mIntent.getStringExtra("talkIcon") != null ? mIntent.getStringExtra("talkIcon") : "");
			friendTalkEntity.setUserCertifyUrl(mIntent.getStringExtra("userCertifyUrl") != null ? mIntent.getStringExtra("userCertifyUrl") : "0");
			// Reads the recording limit from the shared record settings when they exist. The
			// countdown then starts at that limit.
			if(PreferencesUtil.recordInfo!=null){
				mAudioTime = PreferencesUtil.recordInfo.getSeconds();
			}
			audioTime = mAudioTime;
			message = mIntent.getStringExtra("message") != null ? mIntent.getStringExtra("message") : "";
			extensionId = mIntent.getStringExtra("extensionId") != null ? mIntent.getStringExtra("extensionId") : "";
			extensionType = mIntent.getStringExtra("extensionType") != null ? mIntent.getStringExtra("extensionType") : "";
			extensionContent = mIntent.getStringExtra("extensionContent") != null ? mIntent.getStringExtra("extensionContent") : "";
			extensionTime = mIntent.getStringExtra("extensionTime") != null ? mIntent.getStringExtra("extensionTime") : "";
			paperPlaneSortTime = mIntent.getStringExtra("paperPlaneSortTime") != null ? mIntent.getStringExtra("paperPlaneSortTime") : "";
			paperId = mIntent.getIntExtra("paperId", 0);
			LogUtil.getLogger().d("friendTalkEntity sex="+friendTalkEntity.getSex());
			LogUtil.getLogger().d("extensionId="+extensionId);
			LogUtil.getLogger().d("extensionType="+extensionType);
			LogUtil.getLogger().d("extensionTime="+extensionTime);
			LogUtil.getLogger().d("paperPlaneSortTime="+paperPlaneSortTime);
			LogUtil.getLogger().d("extensionContent="+extensionContent);
			LogUtil.getLogger().d("paperId="+paperId);
			
			// Extension type "1" marks a chat opened with extension data, so the first outgoing
			// message will carry it.
			if(ManyUtils.isNotEmpty(extensionType)&&"1".equals(extensionType))
			{
				isCommendPaper=false;
			}
			IS_FROM_PUSH = mIntent.getBooleanExtra("FROM_PUSH", false);
		} catch (Exception e) {
			IS_FROM_PUSH = false;
		}
		
		// The friend's code becomes the talk token. MessageReceiver compares incoming messages
		// with it, and sendMsg and onActivityResult set it again.
		base.setTalkToken(friendTalkEntity.getTalkCode());
		
		
		// Replaces the static profile when its talk code is set and differs from the talk token
		// set just above. The fields are then filled again from BaseApplication below.
		if(userFtle.getTalkCode()!=null){
			if(!userFtle.getTalkCode().equals(base.getTalkToken()))
				userFtle = new FriendTalkListEntity();
		}
		
		// che is the key for every local chat query here: the talk token, the user token and a
		// timestamp. The timestamp is the oldest loaded row's time, or "" when there is no adapter
		// yet, as on a first start.
		che = new ChatListHeadEntity(base.getTalkToken(), base.getUserToken(),
				false);
		if (lAdapter != null)
			che.setTimeStamp(lAdapter.getTime());
		else
			che.setTimeStamp("");
		
		LogUtil.getLogger().d("--------base.getUserSex()="+base.getUserSex());
		
		userFtle.setTalkCode(base.getUserToken());
		userFtle.setTalkName(base.getUserName());
		userFtle.setSex(base.getUserSex());
		userFtle.setTalkIcon(base.getUserIcon());
		userFtle.setUserCertifyUrl(base.getUserCertifyUrl());
		// Both receivers are registered before history is requested, so messages and send results
		// that arrive during the load still reach the list.
		registerReceiver();
		
		share = PreferenceManager.getDefaultSharedPreferences(this);
		findView();
		setListener();
		addExprossionView();
		sendComeActivity();
		im = (InputMethodManager) msgEdit.getContext().getSystemService(
				INPUT_METHOD_SERVICE);
		Log.v("ddd", "1:" + System.currentTimeMillis());
		
		// With a known own avatar, init goes straight to the local history query. Otherwise the
		// profile is fetched first and init runs from its reply.
		if(userFtle.getTalkIcon()!=null&&userFtle.getTalkIcon().length()!=0){
			init();
		}else{
			getUserInfo();
		}
		// This application-wide progress dialog is closed by handler codes 14 and 33 and by the
		// error path in DataTransmitResponse.
		base.showProgressDialog(this);
		if(IS_FROM_PUSH){
			showProgressDialog(this);
		}
		LogUtil.getLogger().d("-------e-------");
	}
	
	/**
	 * Syncs the own avatar and certification URL with default shared preferences under keys
	 * "<talkCode>_headIcon" and "<talkCode>_userCertifyUrl". For user code "u1" the first key is
	 * "u1_headIcon". A non-empty value is written, and an empty one is restored from the store,
	 * defaulting to "". It then starts the local history query.
	 */
	private void init(){
		if(userFtle.getTalkIcon()!=null&&userFtle.getTalkIcon().length()!=0){
			SharedPreferences.Editor edit = share.edit();
			edit.putString(new StringBuilder(String.valueOf(userFtle.getTalkCode())).append("_headIcon").toString(), userFtle.getTalkIcon());
			edit.commit();
		}else{
			userFtle.setTalkIcon(share.getString(new StringBuilder(String.valueOf(userFtle.getTalkCode())).append("_headIcon").toString(), ""));
		}
		
		if(userFtle.getUserCertifyUrl()!=null&&userFtle.getUserCertifyUrl().length()!=0){
			SharedPreferences.Editor edit = share.edit();
			edit.putString(new StringBuilder(String.valueOf(userFtle.getTalkCode())).append("_userCertifyUrl").toString(), userFtle.getUserCertifyUrl());
			edit.commit();
		}else{
			userFtle.setUserCertifyUrl(share.getString(new StringBuilder(String.valueOf(userFtle.getTalkCode())).append("_userCertifyUrl").toString(), ""));
		}
		Log.v("ddd", "3:" + System.currentTimeMillis());
		// Local history is requested only after the profile fields are settled, because rows read
		// them when rendered.
		queryAllByToken();
	}
	

	/**
	 * Binds the title bar, input bar, panels and list views. The expression and option panels
	 * start hidden.
	 */
	private void findView() {
		leftBtn = (Button) findViewById(R.id.com_titlebar_left_btn);
		rightBtn = (Button) findViewById(R.id.com_titlebar_right_btn);
		middleText = (TextView) findViewById(R.id.com_titlebar_title);
		leftBtn.setBackgroundResource(R.drawable.com_bt_ttb_back);
		rightBtn.setBackgroundResource(R.drawable.com_bt_ttb_wastebasket);
		middleText.setText(friendTalkEntity.getTalkName());
		expressionBtn = (Button) findViewById(R.id.friends_bt_expression);
		cameraBtn = (Button) findViewById(R.id.friends_bt_camera);
		photoBtn = (Button) findViewById(R.id.friends_bt_phote_gallery);
		recordBtn = (Button) findViewById(R.id.friends_bt_record);
		optionBtn = (Button) findViewById(R.id.friends_bt_option);
		submitBtn = (Button) findViewById(R.id.friends_bt_send);
		audioBtn = (Button) findViewById(R.id.friends_bt_audio);
		msgEdit = (EditText) findViewById(R.id.friends_edit_msg);
		msgEdit.setHintTextColor(getResources().getColor(R.color.com_text_hint));
		
		
		inputLayout = (RelativeLayout) findViewById(R.id.friends_input_layout);
		optionLayout = (RelativeLayout) findViewById(R.id.friends_option_layout);
		viewPager = (ViewPager) findViewById(R.id.view_pager);
		expressionLayout = (RelativeLayout) findViewById(R.id.expressionViewShow);
		commendExprossionPageSelect = (LinearLayout) findViewById(R.id.pageselect);
		
		expressionLayout.setVisibility(View.GONE);
		optionLayout.setVisibility(View.GONE);

		refreshList = (PullToRefreshListView) findViewById(R.id.friend_talk_chat_list);
		// All row work goes to the inner ListView that the pull-to-refresh widget wraps.
		talkList = refreshList.getRefreshableView();

		middleLayout = (RelativeLayout) findViewById(R.id.recording_dialog_msg_layout);
		middleTextView = (TextView) findViewById(R.id.talk_image_text);
		middleImage = (ImageView) findViewById(R.id.talk_image_img);

		middleImage.setBackgroundResource(R.drawable.talk_audio_animation);
		animationDrawable = (AnimationDrawable) middleImage.getBackground();
		// The countdown label reads top text + remaining seconds + bottom text. sendAudio and
		// handler case 1 rebuild it the same way.
		middleTextView.setText(new StringBuilder(getResources().getString(R.string.talk_audio_top_text)).append(String.valueOf(audioTime))
				.append(getResources().getString(R.string.talk_audio_bottom_text))
				.toString());

		LogUtil.getLogger().d("friendTalkEntity.getTalkCode()======="+friendTalkEntity.getTalkCode());
		// For talk code "100", which setHeadImage draws with the system-messages icon, the whole
		// input area is hidden so nothing can be typed or sent.
		if(friendTalkEntity.getTalkCode().equals("100")){
			
			RelativeLayout talkLayout = (RelativeLayout) findViewById(R.id.talk_talk_layout);
			talkLayout.setVisibility(View.GONE);
		}
	}

	private void setListener() {
		leftBtn.setOnClickListener(leftBtnClick);
		expressionBtn.setOnClickListener(expressionClick);
		cameraBtn.setOnClickListener(cameraClick);
		photoBtn.setOnClickListener(photoClick);
		recordBtn.setOnClickListener(recordClick);
		optionBtn.setOnClickListener(optionClick);
		submitBtn.setOnClickListener(submitClick);
		audioBtn.setOnTouchListener(audioTouchClick);
		msgEdit.setOnFocusChangeListener(focusListener);
		msgEdit.addTextChangedListener(tw);
		// The clear-all dialog opens only when there are rows to clear.
		rightBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				if (lAdapter != null) {
					if (lAdapter.getCount() > 0) {
						showDialog(0);
					}
				}
			}
		});

		// Tapping the edit box requests the keyboard and collapses both panels. Message 99, posted
		// 500 ms later, moves the list to its last row.
		msgEdit.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				keyFlag = 1;
				im.showSoftInputFromInputMethod(msgEdit.getWindowToken(),
						keyFlag);
				optionIndex = 0;
				optionBtn.setBackgroundResource(R.drawable.friends_bt_option);
				optionLayout.setVisibility(View.GONE);
				expressionLayout.setVisibility(View.GONE);
				Message msg = new Message();
				msg.what = 99;
				mHandler.sendMessageDelayed(msg, 500);
			}
		});

		// Pull-down loads older history. Pull-up only ends the refresh animation.
		refreshList
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

					@Override
					public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
						refreshView.setLastUpdatedLabel(Time.getUptateTime(FriendTalkForListActivity.this));
						LogUtil.getLogger().d("new HeaderRefreshTask().execute()--------"+ noDate);
						// While older rows may exist, the query key is moved to the oldest loaded
						// time and request 132 fetches the page before it. Otherwise message 14
						// just ends the refresh.
						if (!noDate) {
							if (lAdapter != null)
								che.setTimeStamp(lAdapter.getTime());
							else
								che.setTimeStamp("");
							LocalDataManager.getInstance(FriendTalkForListActivity.this).getChat().QueryWhoseChatData(che, 132);
						} else {
							LogUtil.getLogger().d("new HeaderRefreshTask().execute()---runOnUiThread-----"+ noDate);
							Message msg = new Message();
							msg.what = 14;
							mHandler.sendMessage(msg);
						}
						refreshList.setLastUpdatedLabel("");
					}

					@Override
					public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
						refreshView.setLastUpdatedLabel("");
						runOnUiThread(new Runnable() {
							public void run() {
								refreshList.onRefreshComplete();
							}
						});
						refreshList.setLastUpdatedLabel("");
					}

				});

				
				// The position is lowered by one to get the adapter index, because the
				// pull-to-refresh list puts its header row at position 0. The row's text is kept
				// for the copy button.
				talkList.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

					@Override
					public boolean onItemLongClick(AdapterView<?> parent, View view, int position,
							long id) {
						delIndex = position-1;
						copyText = lAdapter.getOneEntity(delIndex).getMessage();
						showShareDialog();
						return false;
					}
				});
				// Any touch on the list sets isTouch, which stops the no-argument sendMsg from
				// jumping to the end while the user scrolls. New incoming photos and confirmed
				// photo sends set it back to false.
				talkList.setOnTouchListener(new OnTouchListener() {
					
					@Override
					public boolean onTouch(View v, MotionEvent event) {
						isTouch = true;
						return false;
					}
				});
	}
	
	/**
	 * Builds an outgoing row and adds it to the list. Type 1 is text, 2 is photo and 3 is audio.
	 * Text gets status 2 and is broadcast to the chat service at once. Photo and audio keep
	 * localPath, get status 1 and wait for their upload; setSendSucces broadcasts them later. Both
	 * time fields hold the same millisecond value, which later status updates use to find the row.
	 * The returned entity becomes the upload tag.
	 */
	public FriendTalkMsgEntity sendMsg(String message,String photoId,String audioTime,int type,String localPath) {
		optionLayout.setVisibility(View.GONE);
		LogUtil.getLogger().d("---------sendMsg------message="+message);
		FriendTalkMsgEntity sendMsgEntity = new FriendTalkMsgEntity();
        sendMsgEntity.setType(String.valueOf(type));
        sendMsgEntity.setSendsuccessflag(false);
		sendMsgEntity.setMessage(message);
		if(type==1)
			sendMsgEntity.setMsgSendStatus(2);
		else{
			sendMsgEntity.setLocaPath(localPath);
			sendMsgEntity.setMsgSendStatus(1);
		}
		if(photoId!=null)
			sendMsgEntity.setIdFile(photoId);
		if(audioTime!=null)
			sendMsgEntity.setAudioTime(audioTime);
		// For talk token "101", which setHeadImage draws with the feedback icon, the message also
		// carries location, app version, OS release, platform and operator, with sex "3" and
		// friend code "101".
		if(base.getTalkToken().equals("101"))
		{
			sendMsgEntity.setLatitude(String.valueOf(Constants.LATITUDE));
			sendMsgEntity.setLongitude(String.valueOf(Constants.LONGITUDE));
			sendMsgEntity.setNumVersion("2.1");
			sendMsgEntity.setOs("android " + Build.VERSION.RELEASE);
			sendMsgEntity.setPlatform("android");
			sendMsgEntity.setOperator(base.getOperator());
			sendMsgEntity.setTalkIcon("");
			sendMsgEntity.setSex("3");
			sendMsgEntity.setFriendCode("101");
			sendMsgEntity.setUserCertifyUrl("");
		}
		else
		{
			sendMsgEntity.setLatitude(String.valueOf(Constants.LATITUDE));
			sendMsgEntity.setLongitude(String.valueOf(Constants.LONGITUDE));
			sendMsgEntity.setTalkName(friendTalkEntity.getTalkName());
			sendMsgEntity.setTalkIcon(friendTalkEntity.getTalkIcon());
			sendMsgEntity.setSex(friendTalkEntity.getSex());
			sendMsgEntity.setFriendCode(friendTalkEntity.getTalkCode());
		}
		// This runs for both branches, so the friend's certification URL, when set, replaces the
		// "" given to "101" messages.
		if(ManyUtils.isNotEmpty(friendTalkEntity.getUserCertifyUrl()))
			sendMsgEntity.setUserCertifyUrl(friendTalkEntity.getUserCertifyUrl());
		else
			sendMsgEntity.setUserCertifyUrl("");
		
		// Extension fields go on only once: the flag is set back to true before copying, so later
		// messages leave them out.
		if(!isCommendPaper)
		{
			isCommendPaper=true;
			sendMsgEntity.setExtensionContent(extensionContent);
			sendMsgEntity.setExtensionId(extensionId);
			sendMsgEntity.setExtensionTime(extensionTime);
			sendMsgEntity.setExtensionType(extensionType);
		}
		sendMsgEntity.setTalkCode(base.getUserToken());
		base.setTalkToken(friendTalkEntity.getTalkCode());
		
		sendMsgEntity.setIsUser(1);
		Date date = new Date();
		sendMsgEntity.setTimestamp(String.valueOf(date.getTime()));
		sendMsgEntity.setTime(String.valueOf(date.getTime()));
		msgType = type;

		// Only text goes to the chat service here. File messages are broadcast by setSendSucces
		// after the upload reply supplies their path and id.
		if (type == 1) {
			Intent intent = new Intent("smcporgchat_receiver");
			intent.putExtra("chat_send_data", sendMsgEntity);
			intent.putExtra("smcporgchat_service", "smcporgchating");
			sendBroadcast(intent);
		}

		LogUtil.getLogger().d("-------sendMsgEntity.getMsgSendStatus()="+sendMsgEntity.getMsgSendStatus());
		
		// Appends and jumps to the new last row, or creates the adapter when nothing has loaded
		// yet.
		if (lAdapter != null) {
			lAdapter.addMore(sendMsgEntity);
			lAdapter.notifyDataSetChanged();
			talkList.setSelection(lAdapter.getCount() - 1);
		} else {
			List<FriendTalkMsgEntity> fte = new ArrayList<FriendTalkMsgEntity>();
			fte.add(sendMsgEntity);
			lAdapter = new LAdapter(fte, this);
			talkList.setAdapter(lAdapter);
		}
		msgEdit.setText("");
		return sendMsgEntity;
	}
	
	/**
	 * Splits the expression list into pages of 24 shown in 8 columns. PageCount rounds up: 50
	 * expressions give 50/24 + 1 = 3 pages. Dots are drawn only when there is more than one page,
	 * and each page change redraws them.
	 */
	public void addExprossionView()
	{
	        ArrayList<View> mViews = new ArrayList<View>();
	        eu = new ExpressionUtil();
	        expressionList = eu.buildExpressionsList(this);
	        if (expressionList.size()%24 == 0) {
	        	PageCount=expressionList.size()/24;			
			}else{
				PageCount=expressionList.size()/24+1;			
			}
	        if (PageCount>1) {
	        	setCurPage(0);
			}
	        for (int i = 0; i < PageCount; i++) {
				expressionGrid = new GridView(this);
				expressionAdapter = new ExprossionAdapter(this, expressionList, i);
				expressionGrid.setAdapter(expressionAdapter);
				expressionGrid.setNumColumns(8);
				expressionGrid.setHorizontalSpacing(ScreenUtil.dip2px(this,
						4.0F));
				expressionGrid.setVerticalSpacing(ScreenUtil.dip2px(this,
						15.0F));
				expressionGrid.setOnItemClickListener(exprossionClick);
				mViews.add(expressionGrid);
			}

	        ExpressionAdapter mAdapter = new ExpressionAdapter(mViews);
			viewPager.setAdapter(mAdapter);
			viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
				
				@Override
				public void onPageSelected(int page) {
					curPage = page;
					setCurPage(curPage);
				}
				
				@Override
				public void onPageScrolled(int position, float positionOffset,
						int positionOffsetPixels) {		
				}
				
				@Override
				public void onPageScrollStateChanged(int state) {		
				}
			});
	}
	/**
	 * Clears and rebuilds one dot per page each time. Each dot's view id is its page index, and
	 * the dot whose id equals page gets the selected image.
	 */
	public void setCurPage(final int page)
	{
    	commendExprossionPageSelect.removeAllViews();
		for (int i = 0; i < PageCount; i++) {
			ImageView imgCur = new ImageView(this);	
			imgCur.setMaxHeight(ScreenUtil.dip2px(this, 6));
			imgCur.setMaxWidth(ScreenUtil.dip2px(this, 6));
			imgCur.setImageResource(R.drawable.expression_dot_normal);
			imgCur.setPadding(ScreenUtil.dip2px(this, 6), 0, ScreenUtil.dip2px(this, 6), 0);
			imgCur.setId(i);
			if (imgCur.getId() == page) {
				imgCur.setImageResource(R.drawable.expression_dot_select);				
			}
			commendExprossionPageSelect.addView(imgCur);             				
		}
	
	}

	/**
	 * Camera and gallery screens run between these calls, so the friend's code is written back as
	 * talk token on return.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		base.setTalkToken(friendTalkEntity.getTalkCode());
	}

	/**
	 * Adds the photo row from its local path, then uploads the file under field "img", tagged with
	 * that row's entity so sendFile can find the row. The path is recorded as pending. A failure
	 * while starting the upload is only printed, and the row keeps status 1.
	 */
	public void sendPhoto() {
		FriendTalkMsgEntity fe = sendMsg("",
				"",null, 2,strImgPath);
		try {
			AjaxParams ajaxParams = new AjaxParams();
			ajaxParams.put("img", new File(strImgPath));
			postObj(fe, ManyUtils.getUploadFileUrl("message"), ajaxParams);
			imgAudioPathList.add(strImgPath);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}
	
	/**
	 * Sends only when a recording file exists and at least one second was counted. Released before
	 * the first tick, audioTime still equals mAudioTime and nothing is sent. The row's message is
	 * the local file path, the length comes from audioTime(String), and the countdown and its
	 * label reset once the upload starts.
	 */
	public void sendAudio() {
		
		if(audioFile!=null && audioFile.getPath().length()>0 && audioTime<mAudioTime){
			isSend = true;
			FriendTalkMsgEntity fe = sendMsg(audioFile.getPath(),
					"",audioTime(String.valueOf(mAudioTime-audioTime)), 3,audioFile.getPath());
			try {
				LogUtil.getLogger().d("-------audioFile.getPath()="+audioFile.getPath());
				AjaxParams ajaxParams = new AjaxParams();
				ajaxParams.put("img", audioFile);
				postObj(fe, ManyUtils.getUploadFileUrl("message"), ajaxParams);
				imgAudioPathList.add(audioFile.getPath());
				audioTime = mAudioTime;
				middleTextView.setText(new StringBuilder(getResources().getString(R.string.talk_audio_top_text)).append(String.valueOf(audioTime))
						.append(getResources().getString(R.string.talk_audio_bottom_text))
						.toString());
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

	}

	/**
	 * On API 33 and later both receivers are registered as not exported. On older versions,
	 * senders must hold Constants.BROADCAST_PERMISSION.
	 */
	private void registerReceiver() {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			registerReceiver(mr, new IntentFilter("smcporgaccept_message_broadcast"), Context.RECEIVER_NOT_EXPORTED);
			registerReceiver(smior, new IntentFilter(
					"smcporgsend_message_broadcast"), Context.RECEIVER_NOT_EXPORTED);
		} else {
			registerReceiver(mr, new IntentFilter("smcporgaccept_message_broadcast"), Constants.BROADCAST_PERMISSION, null);
			registerReceiver(smior, new IntentFilter(
					"smcporgsend_message_broadcast"), Constants.BROADCAST_PERMISSION, null);
		}

		IntentFilter filter = new IntentFilter();
		filter.addAction(Intent.ACTION_SCREEN_OFF);
		filter.addAction(Intent.ACTION_SCREEN_ON);
	}

	/**
	 * Tells listeners, with key_result "1" and the friend's code, that this chat is open.
	 * sendExitActivity sends "0" and clears the talk token.
	 */
	public void sendComeActivity() {
		base.setTalkToken(friendTalkEntity.getTalkCode());
		Intent intent = new Intent("smcporgandroid.intent.action.ACTION_IS_IN_FRIEND_TALK");
		intent.putExtra("key_result", "1");
		intent.putExtra("userToken", friendTalkEntity.getTalkCode());
		sendBroadcast(intent);
	}

	public void sendExitActivity() {
		base.setTalkToken("");
		Intent intent = new Intent("smcporgandroid.intent.action.ACTION_IS_IN_FRIEND_TALK");
		intent.putExtra("key_result", "0");
		sendBroadcast(intent);
		
	}

	/**
	 * Undoes onCreate's two receiver registrations, announces the exit and stops media playback
	 * through MediaPolicy.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		base.setTalkToken("");

		unregisterReceiver(mr);
		unregisterReceiver(smior);

		sendExitActivity();

		MediaPolicy.getInstance(this).stop();
	}

	/**
	 * 获取相应用户的对话记录
	 * 
	 */
	private void queryAllByToken() {
		LogUtil.getLogger().d("-----------queryAllByToken------------");
		// Request 123. Its result comes back through DataTransmitResponse.
		LocalDataManager.getInstance(this).getChat().QueryWhoseChatData(che, 123);
	}
	@Override
	public void DataTransmitResponse(Serializable data, int requestID) {
		try {
			LogUtil.getLogger().d("requestID = " + requestID);
				if (requestID == 123) {
					Log.v("ddd", "6:" + System.currentTimeMillis());
					readDBCount++;
					ftle = (LocalDataEntity) data;

					isDB = true;
					if (ftle == null)
						ftle = new LocalDataEntity();

					if (ftle.getlistFriendTalkMsgEntity() == null)
						ftme = new ArrayList<FriendTalkMsgEntity>();
					else
						ftme = ftle.getlistFriendTalkMsgEntity();

					// A page of fewer than 20 rows is taken as the start of the history. With 12
					// rows, later pull-downs no longer query the store.
					if (ftme.size() < 20)
						noDate = true;

					Message msg = new Message();
					msg.what = 33;
					mHandler.sendMessageDelayed(msg, 0);
				} else if (requestID == 132) {
					ftle = (LocalDataEntity) data;

					// A non-empty older page is prepended. An empty or missing one sets noDate.
					// Either way message 14 ends the refresh.
					if (ftle != null&& ftle.getlistFriendTalkMsgEntity() != null&& ftle.getlistFriendTalkMsgEntity().size() > 0) {
						ftme = ftle.getlistFriendTalkMsgEntity();
						
						runOnUiThread(new Runnable() {

							@Override
							public void run() {
								if (lAdapter != null) {
									lAdapter.addHead(ftme);
									lAdapter.notifyDataSetChanged();
								} else {
									lAdapter = new LAdapter(ftme,FriendTalkForListActivity.this);
									talkList.setAdapter(lAdapter);
								}
							}
						});
						
					} else {
						noDate = true;
					}
					Message msg = new Message();
					msg.what = 14;
					mHandler.sendMessage(msg);
				} else if (requestID == 130) {
					Message msg = new Message();
					msg.what = 14;
					mHandler.sendMessage(msg);
				} else if (requestID == 121) {
					FriendsMainActivity.isRefresh = true;
					lAdapter.talkMsgList.clear();
					lAdapter.notifyDataSetChanged();
					rightBtn.setBackgroundResource(R.drawable.com_bt_ttb_wastebasket_no);
				}
		} catch (Exception ex) {
			ex.printStackTrace();
			if(IS_FROM_PUSH)
				dismissMyDialog();
			base.dismissProgressDialog();
			Message msg = new Message();
			msg.what = 14;
			mHandler.sendMessage(msg);
		}
			
	}

	/**
	 * Shows ftme. The first time it creates the adapter and jumps to the newest row. Later it
	 * prepends through addHead and only jumps on the first local read, so the position is kept
	 * when older rows are added. Then it ends the refresh.
	 */
	private void addView() {
		if (lAdapter == null) {
			lAdapter = new LAdapter(ftme, this);
			talkList.setAdapter(lAdapter);
			talkList.setSelection(lAdapter.getCount() - 1);
		} else {
			lAdapter.addHead(ftme);
			lAdapter.notifyDataSetChanged();
			if (readDBCount == 1)
				talkList.setSelection(lAdapter.getCount() - 1);
		}
		LogUtil.getLogger().d("------------addView-----------");
		Message msg = new Message();
		msg.what = 14;
		mHandler.sendMessage(msg);
	}
	
	/**
	 * Backs the chat list with its own list. The constructor copies the entries one by one from
	 * the given list. Rows come in two view types, chosen by ModelMapping.isFitModel.
	 */
	class LAdapter extends BaseAdapter{
		
		List<FriendTalkMsgEntity> talkMsgList = new ArrayList<FriendTalkMsgEntity>();
				Context mContext;
				LayoutInflater mInflater;
		public LAdapter(List<FriendTalkMsgEntity> fte,Context context){
			mContext = context;
			mInflater = LayoutInflater.from(mContext);
			if(fte!=null){
				int size = fte.size();
				for(int i =0;i<size;i++){
					talkMsgList.add(fte.get(i));
				}
			}
		}
		
		@Override
		public int getCount() {
			return talkMsgList!=null?talkMsgList.size():0;
		}
		
		/**
		 * Time of the first, oldest row. Pull-down and onCreate use it as the paging cursor. It
		 * returns "" when empty.
		 */
		public String getTime(){
			return talkMsgList!=null&&talkMsgList.size()>0?talkMsgList.get(0).getTime():"";
		}
		

		@Override
		public Object getItem(int position) {
			return talkMsgList.get(position);
		}
		
		public FriendTalkMsgEntity getOneEntity(int position) {
			return talkMsgList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}
		
		@Override
		public int getViewTypeCount() {
			return 2;
		}
		
		/**
		 * Must agree with the stub choice in getView, so recycled views are only reused for rows
		 * of the same kind.
		 */
		@Override
		public int getItemViewType(int position) {
			return ModelMapping.isFitModel(talkMsgList.get(position)) ? 1 : 0;
		}
		
		public void addMore( FriendTalkMsgEntity ftme){
			talkMsgList.add(ftme);
		}
		
		/**
		 * Builds a new list with the given rows first, then each existing row whose time does not
		 * appear in them. Times are joined with ";" for the check: incoming times 100 and 200 give
		 * "100;200;", so an existing row at 200 is dropped and one at 300 is kept after them. The
		 * new list replaces talkMsgList.
		 */
		public void addHead(List<FriendTalkMsgEntity> lfte){
			try {
				List<FriendTalkMsgEntity> lf = new ArrayList<FriendTalkMsgEntity>();
				String talkTime = "";
				int size = lfte.size();
				for(int i = 0; i<size;i++){
					lf.add(lfte.get(i));
					talkTime += lfte.get(i).getTime()+";";
					
				}
				LogUtil.getLogger().d("-------------------talkTime="+talkTime);
				if(ManyUtils.isNotEmpty(talkTime)){
					size = talkMsgList.size();
					for(int i = 0;i<size;i++){
						if(!(talkTime.indexOf(new StringBuilder(String.valueOf(talkMsgList.get(i).getTime())).append(";").toString())==-1)){
							LogUtil.getLogger().d("-----------else--------");
						}else{
							LogUtil.getLogger().d("---------if----------");
							lf.add(talkMsgList.get(i));
						}
					}
				}else{
					int size1 = talkMsgList.size();
					for(int k =0;k<size1;k++){
						lf.add(talkMsgList.get(k));
					}
				}
				talkMsgList = lf;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		
		/**
		 * An index out of range is only printed, and the list is left as it was.
		 */
		public void removeOneMsg(int index){
			try {
				talkMsgList.remove(index);
				notifyDataSetChanged();
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
		
		/**
		 * Finds the first row whose time equals timestamp and updates it. When b is true, status
		 * becomes 0 and the local paper-plane record is deleted. Otherwise isOk chooses 2 (still
		 * sending) or 3 (failed, resend button). An upload reply passes a server path and id: the
		 * row's message becomes that path, and the row is broadcast to the chat service. The state
		 * is saved through updateMsgStatus. An empty timestamp changes nothing.
		 */
		public void setSendSucces(String timestamp,boolean b,String filePath,String fileId,boolean isOk){
			LogUtil.getLogger().d("----------setSendSucces--timestamp="+timestamp);
			try {
				if(ManyUtils.isNotEmpty(timestamp)){
					int size  = talkMsgList.size();
					for(int i = 0; i<size;i++){
						if(timestamp.equals(talkMsgList.get(i).getTime())){
							
							talkMsgList.get(i).setSendsuccessflag(b);
							if(b){
								delPaperPlane();
								talkMsgList.get(i).setMsgSendStatus(0);
							}else{
								if(isOk)
									talkMsgList.get(i).setMsgSendStatus(2);
								else
									talkMsgList.get(i).setMsgSendStatus(3);
							}
							
							LogUtil.getLogger().d("b="+b);
							LogUtil.getLogger().d("isOk="+isOk);
							LogUtil.getLogger().d("talkMsgList.get(i).getMsgSendStatus()="+talkMsgList.get(i).getMsgSendStatus());
							// Only the upload-success call from sendFile passes both values, so
							// this is the second step of a photo or audio send.
							if(ManyUtils.isNotEmpty(filePath)&&ManyUtils.isNotEmpty(fileId)){
								talkMsgList.get(i).setMessage(filePath);
								talkMsgList.get(i).setIdFile(fileId);
								Intent intent = new Intent("smcporgchat_receiver");
								intent.putExtra("chat_send_data", talkMsgList.get(i));
								intent.putExtra("smcporgchat_service", "smcporgchating");
								sendBroadcast(intent);
							}
							updateMsgStatus(talkMsgList.get(i));
							break;
						}
					}
					notifyDataSetChanged();
					talkList.setSelection(lAdapter.getCount() - 1);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		/**
		 * A new view inflates its ViewStub as a system-message layout or a normal message layout,
		 * depending on the row's model, and caches the child views in a ViewHolder. Rows with
		 * extension type "1" or "2" use the paper layout. Other rows use the left layout for the
		 * friend (isUser not 1) or the right layout for the user, then fill text, photo or audio
		 * by type "1", "2" or "3".
		 */
		public View getView(final int position, View convertView, ViewGroup parent) {
			final ViewHolder holder;
			final int index= position;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = mInflater.inflate(R.layout.friend_talk_for_list_item, null);
				ViewStub stub = (ViewStub)convertView.findViewById(R.id.systemMessageContentView);
				RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) stub.getLayoutParams();
				if(ModelMapping.isFitModel(talkMsgList.get(position))){
					stub.setLayoutResource(R.layout.system_message);
					params.width = RelativeLayout.LayoutParams.MATCH_PARENT;
					params.height = RelativeLayout.LayoutParams.WRAP_CONTENT;
				}else{
					stub.setLayoutResource(R.layout.friend_talk_for_list_item_msg);
					params.width = RelativeLayout.LayoutParams.WRAP_CONTENT;
					params.height = RelativeLayout.LayoutParams.WRAP_CONTENT;
				}
				stub.setLayoutParams(params);
				stub.inflate();
				holder.systemMessageContent = (SystemMessageContent)convertView.findViewById(R.id.systemMessageContent);
				holder.sendPaperNameText = (TextView)convertView.findViewById(R.id.paperSendUserNameTextView);
				holder.sendPaperMsgText = (TextView)convertView.findViewById(R.id.paperSendContextTextView);
				holder.receivePaperNameText = (TextView)convertView.findViewById(R.id.paperReceiveUserNameTextView);
				holder.receivePaperMsgText = (TextView)convertView.findViewById(R.id.paperReceiveContextTextView);
				holder.receivePaperPhotoImage = (ImageView)convertView.findViewById(R.id.paperPhotoImageView);
				holder.receivePaperAudioLayout = (LinearLayout)convertView.findViewById(R.id.paperAudioLayout);
				holder.paperLoadingBar = (ProgressBar)convertView.findViewById(R.id.paperLoadingBar);
				holder.paperLineImg = (ImageView)convertView.findViewById(R.id.paperLineImg);
				
				holder.talkMsgLeft = (TextView) convertView.findViewById(R.id.friends_talklist_text_left);
				holder.talkPhotoLeft = (ImageView) convertView.findViewById(R.id.friends_talklist_photo_left);
				holder.talkVLeft = (ImageView) convertView.findViewById(R.id.friends_talklist_img_v_left);
				holder.headImageLeft = (ImageView) convertView.findViewById(R.id.friends_talklist_img_left);
				holder.talkNameLeft = (TextView) convertView.findViewById(R.id.friends_talklist_name_left);
				holder.talkTimeLeft = (TextView) convertView.findViewById(R.id.friends_talklist_time_left);
				holder.audioLayoutLeft = (LinearLayout) convertView.findViewById(R.id.recorde_audio_layout);
				holder.leftLoadingBar = (ProgressBar) convertView.findViewById(R.id.leftLoadingBar);

				holder.talkMsgRight = (TextView) convertView.findViewById(R.id.friends_talklist_text_right);
				holder.talkPhotoRight = (ImageView) convertView.findViewById(R.id.friends_talklist_photo_right);
				holder.talkVRight = (ImageView) convertView.findViewById(R.id.friends_talklist_img_v_right);
				holder.headImageRight = (ImageView) convertView.findViewById(R.id.friends_talklist_img_right);
				holder.talkNameRight = (TextView) convertView.findViewById(R.id.friends_talklist_name_right);
				holder.talkTimeRight = (TextView) convertView.findViewById(R.id.friends_talklist_time_right);
				holder.audioLayoutRight = (LinearLayout) convertView.findViewById(R.id.recorde_audio_layout_right);
				holder.sendAgainRightBtn = (Button) convertView.findViewById(R.id.friends_talklist_again_send_msg_btn_right);
				holder.rightLoadingBar = (ProgressBar) convertView.findViewById(R.id.rightLoadingBar);
				holder.msgSendingBar = (ProgressBar) convertView.findViewById(R.id.talklist_show_msg_sending_view);

				holder.leftLayout = (RelativeLayout) convertView.findViewById(R.id.left_layout);
				holder.rightLayout = (RelativeLayout) convertView.findViewById(R.id.right_layout);
				holder.paperLayout = (LinearLayout)convertView.findViewById(R.id.paperlayout);
				
			} else {
				 // Recycled views bring back their holder from the tag set at the end of this
				 // method.
				 holder = (ViewHolder) convertView.getTag();
			}
			
			Log.d("message","message:"+talkMsgList.get(position).getExtensionType());
			Log.d("message","message2:"+talkMsgList.get(position).getType());
			if(ManyUtils.isNotEmpty(talkMsgList.get(position).getExtensionType())){
				if(talkMsgList.get(position).getExtensionType().equals("1")){
					holder.leftLayout.setVisibility(View.GONE);
					holder.rightLayout.setVisibility(View.GONE);
					holder.paperLayout.setVisibility(View.VISIBLE);
					holder.paperLineImg.setVisibility(View.VISIBLE);
					holder.sendPaperMsgText.setVisibility(View.VISIBLE);
					// In the paper card, the sender and receiver names swap depending on whether
					// the row came from the friend or from the user. Both are shown with
					// String.format into the HTML templates.
					if (talkMsgList.get(position).getIsUser() != 1) {
						LogUtil.getLogger().d("talkMsgList.get(position).getExtensionTime()="+talkMsgList.get(position).getExtensionTime());
						Spanned sendPaperSpn = Html.fromHtml(String.format(TEXT_SEND_PAPER_FORMAT_WITHFROM,
								getResources().getString(R.string.userinfo_me),Time.compareFriendTime(talkMsgList.get(position).getExtensionTime())));
						
						Spanned receivePaperSpn = Html.fromHtml(String.format("<font color='#ffffff'>%s</font>&#160;&#160;&#160;<font color='#4e5a5d'>%s</font>&#160;&#160;&#160;<font color='#ffffff'>%s</font>&#160;&#160;&#160;&#160;&#160;&#160;<font color='#d7d7d7'>%s</font>", 
								friendTalkEntity.getTalkName(),getResources().getString(R.string.pappe_receive),getResources().getString(R.string.userinfo_me),Time.compareFriendTime(talkMsgList.get(position).getTimestamp())));
						
						holder.sendPaperNameText.setText(sendPaperSpn);
						
						holder.sendPaperMsgText.setText(talkMsgList.get(position).getExtensionContent());
						holder.receivePaperNameText.setText(receivePaperSpn);
					} else {
						
						LogUtil.getLogger().d("talkMsgList.get(position).getExtensionTime()="+talkMsgList.get(position).getExtensionTime());
						Spanned sendPaperSpn = Html.fromHtml(String.format(TEXT_SEND_PAPER_FORMAT_WITHFROM,
								friendTalkEntity.getTalkName(),Time.compareFriendTime(talkMsgList.get(position).getExtensionTime())));
						
						Spanned receivePaperSpn = Html.fromHtml(String.format("<font color='#ffffff'>%s</font>&#160;&#160;&#160;<font color='#4e5a5d'>%s</font>&#160;&#160;&#160;<font color='#ffffff'>%s</font>&#160;&#160;&#160;&#160;&#160;&#160;<font color='#d7d7d7'>%s</font>", 
								getResources().getString(R.string.userinfo_me),getResources().getString(R.string.pappe_receive),friendTalkEntity.getTalkName(),Time.compareFriendTime(talkMsgList.get(position).getTimestamp())));
						
						holder.sendPaperNameText.setText(sendPaperSpn);
						holder.sendPaperMsgText.setText(ListViewTool.getJustHighLightLinks(mContext, talkMsgList.get(position).getExtensionContent(), null, true));
						ListViewTool.addLinks(mContext, holder.sendPaperMsgText, null, true);
						holder.receivePaperNameText.setText(receivePaperSpn);
					}
					
					if (talkMsgList.get(position).getType().equals("1")) {
						holder.paperLoadingBar.setVisibility(View.GONE);
						holder.receivePaperMsgText.setText(ListViewTool.getJustHighLightLinks(mContext, talkMsgList.get(position).getMessage(), null, true));
						ListViewTool.addLinks(mContext, holder.receivePaperMsgText, null, true);
						holder.receivePaperMsgText.setVisibility(View.VISIBLE);
						holder.receivePaperPhotoImage.setVisibility(View.GONE);
						holder.receivePaperAudioLayout.setVisibility(View.GONE);

					} else if (talkMsgList.get(position).getType().equals("2")) {
						holder.receivePaperMsgText.setVisibility(View.GONE);
						holder.receivePaperPhotoImage.setVisibility(View.VISIBLE);
						holder.receivePaperAudioLayout.setVisibility(View.GONE);
						LogUtil.getLogger().d("------------index="+index+"-----------");
						// Images load by themselves in "WIFI" visit mode, or once the row has been
						// marked as loading. Otherwise a tap-to-load placeholder appears, the
						// first tap loads the image and later taps open it full size. The URL gets
						// &w and &h query values equal to 100 by 120 dp in pixels.
						if (base.getVisitMode().equals("WIFI")||talkMsgList.get(index).isLoadingImg()) {
							talkMsgList.get(index).setLoadingImg(true);
							imageLoader.displayImage(talkMsgList.get(position).getMessage()+"&w="+ScreenUtil.dip2px(mContext, 100)+"&h="+ScreenUtil.dip2px(mContext, 120), holder.receivePaperPhotoImage, R.drawable.com_addpicture_big, options,
									new SimpleImageLoadingListener() {
										@Override
										public void onLoadingStarted(String imageUri, View view) {
											holder.paperLoadingBar.setVisibility(View.VISIBLE);
										}
										@Override
										public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
											// Each finished, failed or cancelled load asks for a
											// jump to the end, which sendMsg() skips once the user
											// has touched the list.
											sendMsg();
											holder.paperLoadingBar.setVisibility(View.GONE);
										}
										@Override
										public void onLoadingComplete(String imageUri, View view,Bitmap loadedImage) {
											sendMsg();
											holder.paperLoadingBar.setVisibility(View.GONE);
										}
										@Override
										public void onLoadingCancelled(String imageUri, View view) {
											sendMsg();
											holder.paperLoadingBar.setVisibility(View.GONE);
										}
									});
						}
						else {
							imageLoader.displayImage("", holder.receivePaperPhotoImage, R.drawable.com_clickpicture, options);
							talkMsgList.get(index).setLoadingImg(false);
						}
						
						holder.receivePaperPhotoImage.setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								if (base.getVisitMode().equals("WIFI")||talkMsgList.get(index).isLoadingImg()) {
									showBigPhoto(talkMsgList.get(index));
								}else {
									talkMsgList.get(index).setLoadingImg(true);
									imageLoader.displayImage(talkMsgList.get(index).getMessage()+"&w="+ScreenUtil.dip2px(mContext, 100)+"&h="+ScreenUtil.dip2px(mContext, 120), holder.receivePaperPhotoImage, R.drawable.com_addpicture_big, options,
											new SimpleImageLoadingListener() {
												@Override
												public void onLoadingStarted(String imageUri, View view) {
													holder.paperLoadingBar.setVisibility(View.VISIBLE);
												}
												@Override
												public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
													holder.paperLoadingBar.setVisibility(View.GONE);
												}
												@Override
												public void onLoadingComplete(String imageUri, View view,Bitmap loadedImage) {
													holder.paperLoadingBar.setVisibility(View.GONE);
												}
												@Override
												public void onLoadingCancelled(String imageUri, View view) {
													holder.paperLoadingBar.setVisibility(View.GONE);
												}
											});
								}
							}
						});

					} else if (talkMsgList.get(position).getType().equals("3")) {
						holder.paperLoadingBar.setVisibility(View.GONE);
						AudioView audioView = new AudioView(mContext, null,
								talkMsgList.get(index).getMessage(), talkMsgList.get(index).getAudioTime(), "", "", "",true);
						holder.receivePaperAudioLayout.removeAllViews();
						holder.receivePaperAudioLayout.addView(audioView);
						holder.receivePaperMsgText.setVisibility(View.GONE);
						holder.receivePaperPhotoImage.setVisibility(View.GONE);
						holder.receivePaperAudioLayout.setVisibility(View.VISIBLE);

					} 
					
				}else if(talkMsgList.get(position).getExtensionType().equals("2")){
					holder.leftLayout.setVisibility(View.GONE);
					holder.rightLayout.setVisibility(View.GONE);
					holder.paperLayout.setVisibility(View.VISIBLE);
					holder.sendPaperNameText.setVisibility(View.GONE);
					holder.paperLineImg.setVisibility(View.GONE);
					holder.sendPaperMsgText.setVisibility(View.GONE);

					
					if (talkMsgList.get(position).getIsUser() != 1) {
						
						Spanned sendPaperSpn = Html.fromHtml(String.format(TEXT_SEND_PAPER_FORMAT_WITHFROM,
								getResources().getString(R.string.userinfo_me),Time.compareFriendTime(talkMsgList.get(position).getExtensionTime())));
						
						Spanned receivePaperSpn = Html.fromHtml(String.format("<font color='#ffffff'>%s</font>&#160;&#160;&#160;<font color='#4e5a5d'>%s</font>&#160;&#160;&#160;<font color='#ffffff'>%s</font>&#160;&#160;&#160;&#160;<font color='#4e5a5d'>%s</font>&#160;&#160;&#160;&#160;&#160;&#160;<font color='#d7d7d7'>%s</font>", 
								friendTalkEntity.getTalkName(),getResources().getString(R.string.pappe_gender),getResources().getString(R.string.userinfo_me),getResources().getString(R.string.pappe_replay),Time.compareFriendTime(talkMsgList.get(position).getTimestamp())));
						
						holder.sendPaperNameText.setText(sendPaperSpn);
						holder.sendPaperMsgText.setText(talkMsgList.get(position).getExtensionContent());
						holder.receivePaperNameText.setText(receivePaperSpn);
					} else {
						
						Spanned sendPaperSpn = Html.fromHtml(String.format(TEXT_SEND_PAPER_FORMAT_WITHFROM,
								friendTalkEntity.getTalkName(),Time.compareFriendTime(talkMsgList.get(position).getExtensionTime())));
						
						Spanned receivePaperSpn = Html.fromHtml(String.format("<font color='#ffffff'>%s</font>&#160;&#160;&#160;<font color='#4e5a5d'>%s</font>&#160;&#160;&#160;<font color='#ffffff'>%s</font>&#160;&#160;&#160;&#160;<font color='#4e5a5d'>%s</font>&#160;&#160;&#160;&#160;&#160;&#160;<font color='#d7d7d7'>%s</font>", 
								getResources().getString(R.string.userinfo_me),getResources().getString(R.string.pappe_gender),friendTalkEntity.getTalkName(),getResources().getString(R.string.pappe_replay),Time.compareFriendTime(talkMsgList.get(position).getTimestamp())));
						
						holder.sendPaperNameText.setText(sendPaperSpn);
						holder.sendPaperMsgText.setText(ListViewTool.getJustHighLightLinks(mContext, talkMsgList.get(position).getMessage(), null, true));
						ListViewTool.addLinks(mContext, holder.sendPaperMsgText, null, true);
						holder.receivePaperNameText.setText(receivePaperSpn);
					}
					
					if (talkMsgList.get(position).getType().equals("1")) {
						holder.paperLoadingBar.setVisibility(View.GONE);
						holder.receivePaperMsgText.setText(ListViewTool.getJustHighLightLinks(mContext, talkMsgList.get(position).getMessage(), null, true));
						ListViewTool.addLinks(mContext, holder.receivePaperMsgText, null, true);
						holder.receivePaperMsgText.setVisibility(View.VISIBLE);
						holder.receivePaperPhotoImage.setVisibility(View.GONE);
						holder.receivePaperAudioLayout.setVisibility(View.GONE);

					} 
					
				}
			}else{
				// Normal chat rows hide the paper card and show one side only.
				holder.paperLayout.setVisibility(View.GONE);
			if (talkMsgList.get(position).getIsUser() != 1) {
				holder.leftLayout.setVisibility(View.VISIBLE);
				holder.rightLayout.setVisibility(View.GONE);
				setHeadImage(holder.headImageLeft, holder.talkVLeft, 0,talkMsgList.get(position));
				holder.talkNameLeft.setText(friendTalkEntity.getTalkName());
				holder.talkTimeLeft.setText(Time.compareFriendTime(talkMsgList.get(position).getTimestamp()));

				// A holder with systemMessageContent comes from the system-message stub, so that
				// view draws the whole body.
				if(holder.systemMessageContent!=null){
					Log.d("message","position:"+position);
					holder.systemMessageContent.setEntity(talkMsgList.get(position));
				}else if (talkMsgList.get(position).getType().equals("1")) {
					holder.leftLoadingBar.setVisibility(View.GONE);
					holder.talkMsgLeft.setText(ListViewTool.getJustHighLightLinks(mContext, talkMsgList.get(position).getMessage(), null, true));
					ListViewTool.addLinks(mContext, holder.talkMsgLeft, null, true);
					holder.talkMsgLeft.setVisibility(View.VISIBLE);
					holder.talkPhotoLeft.setVisibility(View.GONE);
					holder.audioLayoutLeft.setVisibility(View.GONE);

				} else if (talkMsgList.get(position).getType().equals("2")) {
					holder.talkMsgLeft.setVisibility(View.GONE);
					holder.talkPhotoLeft.setVisibility(View.VISIBLE);
					holder.audioLayoutLeft.setVisibility(View.GONE);
					LogUtil.getLogger().d("------------index="+index+"-----------");
					if (base.getVisitMode().equals("WIFI")||talkMsgList.get(index).isLoadingImg()) {
						talkMsgList.get(index).setLoadingImg(true);
						LogUtil.getLogger().d("talkMsgList.get("+position+").getMessage()="+talkMsgList.get(position).getMessage());
						imageLoader.displayImage(talkMsgList.get(position).getMessage()+"&w="+ScreenUtil.dip2px(mContext, 100)+"&h="+ScreenUtil.dip2px(mContext, 120), holder.talkPhotoLeft, R.drawable.com_addpicture_big, options,
								new SimpleImageLoadingListener() {
									@Override
									public void onLoadingStarted(String imageUri, View view) {
										holder.leftLoadingBar.setVisibility(View.VISIBLE);
									}
									@Override
									public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
										sendMsg();
										holder.leftLoadingBar.setVisibility(View.GONE);
									}
									@Override
									public void onLoadingComplete(String imageUri, View view,Bitmap loadedImage) {
										sendMsg();
										holder.leftLoadingBar.setVisibility(View.GONE);
									}
									@Override
									public void onLoadingCancelled(String imageUri, View view) {
										sendMsg();
										holder.leftLoadingBar.setVisibility(View.GONE);
									}
								});
					}
					else {
						imageLoader.displayImage("", holder.talkPhotoLeft, R.drawable.com_clickpicture, options);
						talkMsgList.get(index).setLoadingImg(false);
					}
					
					holder.talkPhotoLeft.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							if(base.getVisitMode().equals("WIFI")||talkMsgList.get(index).isLoadingImg())
								showBigPhoto(talkMsgList.get(index));
							else {
								talkMsgList.get(index).setLoadingImg(true);
								imageLoader.displayImage(talkMsgList.get(index).getMessage()+"&w="+ScreenUtil.dip2px(mContext, 100)+"&h="+ScreenUtil.dip2px(mContext, 120), holder.talkPhotoLeft, R.drawable.com_addpicture_big, options,
										new SimpleImageLoadingListener() {
											@Override
											public void onLoadingStarted(String imageUri, View view) {
												holder.leftLoadingBar.setVisibility(View.VISIBLE);
											}
											@Override
											public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
												holder.leftLoadingBar.setVisibility(View.GONE);
											}
											@Override
											public void onLoadingComplete(String imageUri, View view,Bitmap loadedImage) {
												holder.leftLoadingBar.setVisibility(View.GONE);
											}
											@Override
											public void onLoadingCancelled(String imageUri, View view) {
												holder.leftLoadingBar.setVisibility(View.GONE);
											}
										});
							}
						}
					});

				} else if (talkMsgList.get(position).getType().equals("3")) {
					holder.leftLoadingBar.setVisibility(View.GONE);
					AudioView audioView = new AudioView(mContext, null,
							talkMsgList.get(index).getMessage(), talkMsgList.get(index).getAudioTime(), "", "", "",true);
					holder.audioLayoutLeft.removeAllViews();
					holder.audioLayoutLeft.addView(audioView);
					holder.talkMsgLeft.setVisibility(View.GONE);
					holder.talkPhotoLeft.setVisibility(View.GONE);
					holder.audioLayoutLeft.setVisibility(View.VISIBLE);

				} 
				
				
				// Tapping the friend's avatar opens that user's profile, except for the codes
				// "100" and "101".
				final String mUserCode = talkMsgList.get(index).getTalkCode();
				holder.headImageLeft.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						if(mUserCode!=null&&!mUserCode.equals("100")&&!mUserCode.equals("101")){
							DynamicUtil.startActivity(mContext, mUserCode);
						}
					}
				});
				if(ManyUtils.isNotEmpty(talkMsgList.get(index).getExtensionType()))
					if(talkMsgList.get(index).getExtensionType().equals("1")){}
			} else {
				// The resend button starts hidden and is shown again below, depending on send
				// status.
				holder.leftLayout.setVisibility(View.GONE);
				holder.rightLayout.setVisibility(View.VISIBLE);
				holder.sendAgainRightBtn.setVisibility(View.GONE);
				holder.sendAgainRightBtn.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// Stores the index for dialog 8, which rebroadcasts that row.
						againSendIndex = index;
						showDialog(8);
					}
				});

				setHeadImage(holder.headImageRight, holder.talkVRight, 1,talkMsgList.get(position));
				holder.talkNameRight.setText(RIGHT_NAME);
				holder.talkTimeRight.setText(Time.compareFriendTime(talkMsgList
						.get(position).getTimestamp()));
				holder.headImageRight.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						DynamicUtil.startActivity(mContext, base.getUserToken());
					}
				});
					
				if (talkMsgList.get(position).getType().equals("1")) {
					holder.rightLoadingBar.setVisibility(View.GONE);
					holder.talkMsgRight.setText(null);
					holder.talkMsgRight.setText(ListViewTool.getJustHighLightLinks(mContext, talkMsgList.get(position).getMessage(), null, true));
					ListViewTool.addLinks(mContext, holder.talkMsgRight, null, true);
					
					holder.talkMsgRight.setVisibility(View.VISIBLE);
					holder.talkPhotoRight.setVisibility(View.GONE);
					holder.audioLayoutRight.setVisibility(View.GONE);

				} else if (talkMsgList.get(position).getType().equals("2")) {
					holder.talkMsgRight.setVisibility(View.GONE);
					holder.talkPhotoRight.setVisibility(View.VISIBLE);
					holder.audioLayoutRight.setVisibility(View.GONE);
					// The user's own photo is drawn from its local file when a path exists, scaled
					// to 100 dp. The network copy is used only when decoding returns null.
					if(talkMsgList.get(position).getLocaPath()!=null
							&&talkMsgList.get(position).getLocaPath().length()>0){
						Bitmap bp = locaBitmap(talkMsgList.get(position).getLocaPath());
						if(bp!=null){
							talkMsgList.get(index).setLoadingImg(true);
							holder.talkPhotoRight.setImageBitmap(bp);
						}else{
							if (base.getVisitMode().equals("WIFI")||talkMsgList.get(index).isLoadingImg()) {
								talkMsgList.get(index).setLoadingImg(true);
								if(!talkMsgList.get(position).isSendsuccessflag()){
									getOneEntity(position).setSendsuccessflag(true);
									holder.talkPhotoRight.setBackgroundResource(R.drawable.friends_ic_crack);
								}else{
									imageLoader.displayImage(talkMsgList.get(position).getMessage()+"&w="+ScreenUtil.dip2px(mContext, 100)+"&h="+ScreenUtil.dip2px(mContext, 120), holder.talkPhotoRight, R.drawable.com_addpicture_big, options,
											new SimpleImageLoadingListener() {
												@Override
												public void onLoadingStarted(String imageUri, View view) {
													holder.rightLoadingBar.setVisibility(View.VISIBLE);
												}
												@Override
												public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
													sendMsg();
													holder.rightLoadingBar.setVisibility(View.GONE);
												}
												@Override
												public void onLoadingComplete(String imageUri, View view,Bitmap loadedImage) {
													sendMsg();
													holder.rightLoadingBar.setVisibility(View.GONE);
												}
												@Override
												public void onLoadingCancelled(String imageUri, View view) {
													sendMsg();
													holder.rightLoadingBar.setVisibility(View.GONE);
												}
											});
								}
							}
							else {
								imageLoader.displayImage("", holder.talkPhotoRight, R.drawable.com_clickpicture, options);
								talkMsgList.get(index).setLoadingImg(false);
							}
						}
					}else{
						if (base.getVisitMode().equals("WIFI")||talkMsgList.get(index).isLoadingImg()) {
							talkMsgList.get(index).setLoadingImg(true);
							if(!talkMsgList.get(position).isSendsuccessflag()){
								getOneEntity(position).setSendsuccessflag(true);
								holder.talkPhotoRight.setBackgroundResource(R.drawable.friends_ic_crack);
							}else{
								imageLoader.displayImage(talkMsgList.get(position).getMessage()+"&w="+ScreenUtil.dip2px(mContext, 100)+"&h="+ScreenUtil.dip2px(mContext, 120), holder.talkPhotoRight, -1, options,
										new SimpleImageLoadingListener() {
											@Override
											public void onLoadingStarted(String imageUri, View view) {
												holder.rightLoadingBar.setVisibility(View.VISIBLE);
											}
											@Override
											public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
												holder.rightLoadingBar.setVisibility(View.GONE);
											}
											@Override
											public void onLoadingComplete(String imageUri, View view,Bitmap loadedImage) {
												holder.rightLoadingBar.setVisibility(View.GONE);
											}
											@Override
											public void onLoadingCancelled(String imageUri, View view) {
												holder.rightLoadingBar.setVisibility(View.GONE);
											}
										});
							}
						}
						else {
							imageLoader.displayImage("", holder.talkPhotoRight, R.drawable.com_clickpicture, options);
							talkMsgList.get(index).setLoadingImg(false);
						}
					}
					
					holder.talkPhotoRight.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							if (base.getVisitMode().equals("WIFI")||talkMsgList.get(index).isLoadingImg())
								showBigPhoto(talkMsgList.get(index));
							else {
								talkMsgList.get(index).setLoadingImg(true);
								imageLoader.displayImage(talkMsgList.get(index).getMessage()+"&w="+ScreenUtil.dip2px(mContext, 100)+"&h="+ScreenUtil.dip2px(mContext, 120), holder.talkPhotoRight, R.drawable.com_addpicture_big, options,
										new SimpleImageLoadingListener() {
											@Override
											public void onLoadingStarted(String imageUri, View view) {
												holder.rightLoadingBar.setVisibility(View.VISIBLE);
											}
											@Override
											public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
												holder.rightLoadingBar.setVisibility(View.GONE);
											}
											@Override
											public void onLoadingComplete(String imageUri, View view,Bitmap loadedImage) {
												holder.rightLoadingBar.setVisibility(View.GONE);
											}
											@Override
											public void onLoadingCancelled(String imageUri, View view) {
												holder.rightLoadingBar.setVisibility(View.GONE);
											}
										});
							}
						}
					});

				} else if (talkMsgList.get(position).getType().equals("3")) {
					holder.rightLoadingBar.setVisibility(View.GONE);
					AudioView audioView = null;
					// The AudioView's last argument follows the row's send-success flag.
					if(talkMsgList.get(index).isSendsuccessflag())
						audioView = new AudioView(mContext, null,
								talkMsgList.get(index).getMessage(), talkMsgList.get(index).getAudioTime(), "", "", "",true);
					else
						audioView = new AudioView(mContext, null,
								talkMsgList.get(index).getMessage(), talkMsgList.get(index).getAudioTime(), "", "", "",false);
					
					holder.audioLayoutRight.removeAllViews();
					holder.audioLayoutRight.addView(audioView);
					holder.talkMsgRight.setVisibility(View.GONE);
					holder.talkPhotoRight.setVisibility(View.GONE);
					holder.audioLayoutRight.setVisibility(View.VISIBLE);
					
				}
				LogUtil.getLogger().d("----talkMsgList.get("+position+").getMsgSendStatus()="+talkMsgList.get(position).getMsgSendStatus());
				LogUtil.getLogger().d("----talkMsgList.get("+position+").getMsgState()="+talkMsgList.get(position).isSendsuccessflag());
				// Send indicators: a confirmed row shows neither. Status 1 or 2 shows the sending
				// spinner. Status 3 and any other value show the resend button.
				if(talkMsgList.get(position).isSendsuccessflag()){
					holder.sendAgainRightBtn.setVisibility(View.GONE);
					holder.msgSendingBar.setVisibility(View.GONE);
				}
				else {
					if(talkMsgList.get(position).getMsgSendStatus()==1||talkMsgList.get(position).getMsgSendStatus()==2)
					{
						holder.sendAgainRightBtn.setVisibility(View.GONE);
						holder.msgSendingBar.setVisibility(View.VISIBLE);
					}else if(talkMsgList.get(position).getMsgSendStatus()==3)
					{
						holder.sendAgainRightBtn.setVisibility(View.VISIBLE);
						holder.msgSendingBar.setVisibility(View.GONE);
					}
					else{
						holder.sendAgainRightBtn.setVisibility(View.VISIBLE);
						holder.msgSendingBar.setVisibility(View.GONE);
					}
				}

			}
			}
			convertView.setTag(holder);
			return convertView;
		}
		
	}

	/**
	 * Decodes through the base class's GetLocalOrNetBitmap with a 100 dp size.
	 */
	private Bitmap locaBitmap(String locaPath) {
		return GetLocalOrNetBitmap(locaPath, ScreenUtil.dip2px(this, 100));
	}

	/**
	 * Opens the gallery with a one-photo list. The row's message, which is the image URL, fills
	 * the large URL, the URL and the id.
	 */
	public void showBigPhoto(FriendTalkMsgEntity ft) {
		Intent intent = new Intent(FriendTalkForListActivity.this,
				GalleryActivity.class);
		List<PhotoList> lpl = new ArrayList<PhotoList>();
		PhotoList pl = new PhotoList();
		pl.setLargePhotoUrl(ft.getMessage());
		pl.setPhotoUrl(ft.getMessage());
		pl.setPhotoId(ft.getMessage());
		lpl.add(pl);
		intent.putExtra("photoList", (java.io.Serializable) lpl);
		startActivity(intent);
		overridePendingTransition(R.anim.partial_zoom_in, R.anim.translate_no);
	}

	/**
	 * Draws an avatar and a certification badge. Code "101" gets the feedback icon and "100" the
	 * system icon, both without a badge. mType 0 uses the friend's data and 1 uses the user's own.
	 * Sex "2" falls back to the girl avatar, and any other value to the boy avatar. The badge
	 * shows only when a certification URL is present.
	 */
	public void setHeadImage(ImageView headImg, ImageView headV,
			int mType, FriendTalkMsgEntity talkMsg) {
		if (talkMsg.getTalkCode().equals("101")) {
			headV.setVisibility(View.INVISIBLE);
			headImg.setImageResource(R.drawable.friends_ic_feedback);
		} else if(talkMsg.getTalkCode().equals("100")){
			headV.setVisibility(View.INVISIBLE);
			headImg.setImageResource(R.drawable.friends_ic_systemmessages);
		}else {
			LogUtil.getLogger().d("-------------------------friendTalkEntity.getSex()===" + friendTalkEntity.getSex());
			LogUtil.getLogger().d("-------------------------userFtle.getSex()===" + userFtle.getSex());
			if (mType == 0) {
				if (friendTalkEntity.getSex()!=null&&friendTalkEntity.getSex().equals("2")) {
					if(friendTalkEntity.getTalkIcon()!=null&&friendTalkEntity.getTalkIcon().length()>0){
						imageLoader.displayImage(friendTalkEntity.getTalkIcon(),headImg,R.drawable.com_ic_defaultavatar_girl,roundOptions);
					}
					else
						headImg.setImageResource(R.drawable.com_ic_defaultavatar_girl);
				}
				else{
					if(friendTalkEntity.getTalkIcon()!=null&&friendTalkEntity.getTalkIcon().length()>0){
						imageLoader.displayImage(friendTalkEntity.getTalkIcon(),headImg,R.drawable.com_ic_defaultavatar_boy,roundOptions);
					}
					else
						headImg.setImageResource(R.drawable.com_ic_defaultavatar_boy);
				}
				LogUtil.getLogger().d("friendTalkEntity="+(friendTalkEntity==null));
				LogUtil.getLogger().d("friendTalkEntity="+(friendTalkEntity.getUserCertifyUrl()==null));
				if(ManyUtils.isNotEmpty(friendTalkEntity.getUserCertifyUrl())){
					LogUtil.getLogger().d(friendTalkEntity.getUserCertifyUrl());
					if(friendTalkEntity.getUserCertifyUrl().length()>0){
						headV.setVisibility(View.VISIBLE);
						imageLoader.displayImage(friendTalkEntity.getUserCertifyUrl(),headV,-1,options);
					}else {
						headV.setVisibility(View.INVISIBLE);
					}
				}else{
					headV.setVisibility(View.INVISIBLE);
				}
			} else {
				if (userFtle.getSex()!=null&&userFtle.getSex().equals("2")) {
					if(userFtle.getTalkIcon()!=null&&userFtle.getTalkIcon().length()>0){
						imageLoader.displayImage(userFtle.getTalkIcon(),headImg,R.drawable.com_ic_defaultavatar_girl,roundOptions);
					}
					else
						headImg.setImageResource(R.drawable.com_ic_defaultavatar_girl);
				}
				else{
					if(userFtle.getTalkIcon()!=null&&userFtle.getTalkIcon().length()>0){
						imageLoader.displayImage(userFtle.getTalkIcon(),headImg,R.drawable.com_ic_defaultavatar_boy,roundOptions);
					}
					else
						headImg.setImageResource(R.drawable.com_ic_defaultavatar_boy);
				}
				
				if(ManyUtils.isNotEmpty(userFtle.getUserCertifyUrl())){
					LogUtil.getLogger().d(userFtle.getUserCertifyUrl());
					if(userFtle.getUserCertifyUrl().length()>0){
						headV.setVisibility(View.VISIBLE);
						imageLoader.displayImage(userFtle.getUserCertifyUrl(),headV,-1,options);
					}else {
						headV.setVisibility(View.INVISIBLE);
					}
				}else{
					headV.setVisibility(View.INVISIBLE);
				}
			}
		}
	}
	
	/**
	 * Pending uploads make the left button ask first (dialog 9) instead of leaving.
	 */
	OnClickListener leftBtnClick = new OnClickListener() {

		@Override
		public void onClick(View v) {
			if(imgAudioPathList.size()>0)
				showDialog(9);
			else	
				finishActivity();
		}
	};
	
	/**
	 * Closes the keyboard if it was opened, shows the expression panel, hides the option panel and
	 * moves to mode 3.
	 */
	OnClickListener expressionClick = new OnClickListener() {

		@Override
		public void onClick(View v) {
			if(keyFlag==1){
				keyFlag = 0;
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
	/**
	 * Camera and gallery both need the network. doCamera and doGallery come from the image upload
	 * base, whose result reaches onReturnBitmap.
	 */
	OnClickListener cameraClick = new OnClickListener() {

		@Override
		public void onClick(View v) {
			optionIndex= 0;
			optionBtn.setBackgroundResource(R.drawable.friends_bt_option);
			optionLayout.setVisibility(View.GONE);
			expressionBtn.setSelected(false);
			cameraBtn.setSelected(true);
			photoBtn.setSelected(false);
			recordBtn.setSelected(false);
			if (ManyUtils.checkNetwork(FriendTalkForListActivity.this))
				doCamera(1);
			else
				Constants.showShortToast(FriendTalkForListActivity.this, noNet);
		}
	};
	OnClickListener photoClick = new OnClickListener() {

		@Override
		public void onClick(View v) {
			optionIndex= 0;
			optionBtn.setBackgroundResource(R.drawable.friends_bt_option);
			optionLayout.setVisibility(View.GONE);
			expressionBtn.setSelected(false);
			cameraBtn.setSelected(false);
			photoBtn.setSelected(true);
			recordBtn.setSelected(false);
			if (ManyUtils.checkNetwork(FriendTalkForListActivity.this))
				doGallery(1);
			else
				Constants.showShortToast(FriendTalkForListActivity.this, noNet);
			
		}
	};
	/**
	 * Moves to mode 2: the text input is replaced by the hold-to-talk button. Without a network,
	 * only a toast appears.
	 */
	OnClickListener recordClick = new OnClickListener() {

		@Override
		public void onClick(View v) {
				optionLayout.setVisibility(View.GONE);
			if (ManyUtils.checkNetwork(FriendTalkForListActivity.this)){
				optionIndex = 2;
				inputLayout.setVisibility(View.GONE);
				audioBtn.setVisibility(View.VISIBLE);
				optionBtn.setBackgroundResource(R.drawable.friends_bt_word);
				expressionBtn.setSelected(false);
				cameraBtn.setSelected(false);
				photoBtn.setSelected(false);
				recordBtn.setSelected(true);
			}else{
				Constants.showShortToast(FriendTalkForListActivity.this, noNet);
			}
			
		}
	};
	/**
	 * Moves optionIndex on: 0 to 1 opens the option panel, 1 to 0 closes it, 2 to 0 brings back
	 * text input, and 3 to 0 hides expressions and toggles the keyboard.
	 */
	OnClickListener optionClick = new OnClickListener() {

		@Override
		public void onClick(View v) {
			expressionLayout.setVisibility(View.GONE);
			expressionBtn.setSelected(false);
			cameraBtn.setSelected(false);
			photoBtn.setSelected(false);
			recordBtn.setSelected(false);
			switch (optionIndex) {
			case 0:
				optionIndex = 1;
				optionLayout.setVisibility(View.VISIBLE);
				optionBtn.setBackgroundResource(R.drawable.friends_bt_keyboard);
				break;
			case 1:
				optionIndex = 0;
				optionLayout.setVisibility(View.GONE);
				optionBtn.setBackgroundResource(R.drawable.friends_bt_option);
				break;
			case 2:
				optionIndex = 0;
				inputLayout.setVisibility(View.VISIBLE);
				audioBtn.setVisibility(View.GONE);
				optionBtn.setBackgroundResource(R.drawable.friends_bt_option);
				
				break;
			case 3:
				optionIndex = 0;
				optionLayout.setVisibility(View.GONE);
				optionBtn.setBackgroundResource(R.drawable.friends_bt_option);
				if(keyFlag==0)
					keyFlag = 1;
				im.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
				break;
			default:
				break;
			}
			
		}
	};
	/**
	 * Sends non-empty text as type 1 when the network is up. The keyboard is hidden either way.
	 */
	OnClickListener submitClick = new OnClickListener() {

		@Override
		public void onClick(View v) {
			// submit
			im.hideSoftInputFromWindow(msgEdit.getWindowToken(), 0);
			if (ManyUtils.checkNetwork(FriendTalkForListActivity.this)){
				if (msgEdit.getText().toString().length() > 0) {
					sendMsg(msgEdit.getText().toString(), null,null, 1,null);
				}
			}
			else
				Constants.showShortToast(FriendTalkForListActivity.this, noNet);
			
		}
	};
	
	/**
	 * Clears the talk token and broadcasts the main-list unread action with "0" before closing.
	 */
	private void finishActivity() {
		base.setTalkToken("");
		Intent intent = new Intent("smcporgandroid.intent.action.ACTION_FRIEND_MAIN_NO_READ");
		intent.putExtra("key_result", "0");
		sendBroadcast(intent);
		finish();
	}

	/**
	 * Parses a seconds string and formats it with ManyUtils.talkTro. Text that cannot be parsed
	 * counts as 0, so "8" formats 8 and "x" formats 0.
	 */
	private String audioTime(String times) {
		int time = 0;
		try {
			time = Integer.parseInt(times);
		} catch (Exception ex) {
		}
		return ManyUtils.talkTro(time);
	}
	
	/**
	 * Back first closes an open expression panel. Otherwise it acts like the left button and
	 * returns true. Other keys go to the superclass.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean backFlag = false;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if(expressionLayout.getVisibility()==View.VISIBLE){
				optionIndex = 0;
				expressionLayout.setVisibility(View.GONE);
				optionBtn.setBackgroundResource(R.drawable.friends_bt_option);
			}else{
				backFlag = true;
				if(imgAudioPathList.size()>0)
					showDialog(9);
				else
					finishActivity();
			}
		}
		else
			backFlag = super.onKeyDown(keyCode, event);
		
		return backFlag;
	}
	
	/**
	 * When the global header URL has changed, for example after the user edits their avatar, the
	 * profile takes the new URL and visible rows are redrawn.
	 */
	@Override
	protected void onRestart() {
		super.onRestart();
		if(Constants.USERIMAGEHEADURL.length()>0){
			if(!userFtle.getTalkIcon().equals(Constants.USERIMAGEHEADURL)){
				SharedPreferences.Editor edit = share.edit();
				edit.putString(new StringBuilder(String.valueOf(userFtle.getTalkCode())).append("_headIcon").toString(), userFtle.getTalkIcon());
				edit.commit();
				userFtle.setTalkIcon(Constants.USERIMAGEHEADURL);
				if (lAdapter != null)
					lAdapter.notifyDataSetChanged();
			}
		}
	}
	
	/**
	 * The send button looks active only while the box has text. The focus listener and the text
	 * watcher below both apply this rule.
	 */
	EditText.OnFocusChangeListener focusListener = new EditText.OnFocusChangeListener(){
		@Override
		public void onFocusChange(View view, boolean b){
			if(view.hasFocus()){
				if(msgEdit.getText().toString().length()>0)
					submitBtn.setBackgroundResource(R.drawable.friends_bt_send_tab_btn);
				else
					submitBtn.setBackgroundResource(R.drawable.friends_bt_send_tab_no);
			}
		}
	};
	
	TextWatcher tw = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			if(msgEdit.getText().toString().length()>0)
				submitBtn.setBackgroundResource(R.drawable.friends_bt_send_tab_btn);
			else
				submitBtn.setBackgroundResource(R.drawable.friends_bt_send_tab_no);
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
	 * Finger down, with an SD card present, starts an AMR-NB recording into a temp file
	 * "record_*.amr". It also starts the animation (message 3) and a timer that, after one second
	 * and then every second, lowers audioTime and posts message 1. Finger up posts message 2 to
	 * stop and send. Setup failures reset and release the recorder after a 200 ms pause. Returning
	 * false lets the button keep its own touch handling.
	 */
	OnTouchListener audioTouchClick = new OnTouchListener() {

		@Override
		public boolean onTouch(View v, MotionEvent me) {
			try{
			if (me.getAction() == MotionEvent.ACTION_DOWN) {
				if (!EnvironmentShare.haveSdCard()) {
					Constants.showLongToast(FriendTalkForListActivity.this, getResources().getString(R.string.picture_no_sd));
				} else {
						Message msg = new Message();
						msg.what = 3;
						mHandler.sendMessage(msg);
						if(mediaRecorder==null)
							mediaRecorder = new MediaRecorder();
						mediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
						mediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.DEFAULT);
						mediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
						audioFile = File.createTempFile("record_", ".amr", EnvironmentShare.getAudioRecordDir());
						LogUtil.getLogger().d("Record==>" + audioFile);
						mediaRecorder.setOutputFile(audioFile.getAbsolutePath());
						mediaRecorder.prepare();
						mediaRecorder.start();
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
						audioBtn.setText(getResources().getString(R.string.recording_dialog_msg_up_tiptxt));
					}
			} else if (me.getAction() == MotionEvent.ACTION_UP) {
				audioBtn.setText(getResources().getString(R.string.recording_dialog_msg_down_tiptxt));
				if (audioFile != null) {
					Message msg = new Message();
					msg.what = 2;
					mHandler.sendMessage(msg);
				}
			}
			}
			catch (Exception ex) {
				ex.printStackTrace();
				try {
					Thread.sleep(200);
				} catch (Exception e) {
					e.printStackTrace();
				}
				mediaRecorder.reset();
				mediaRecorder.release();
				mediaRecorder = null;
				System.gc();
			}
			return false;
		}
	};

	/**
	 * Set when the first local read arrives. Handler case 33 only renders data while it is true.
	 */
	boolean isDB = false;
	/**
	 * The expression index is curPage*24 + position, so page 1, cell 3 is entry 27. Its name is
	 * wrapped as "[name]" and inserted at the cursor. The text is then decorated again for every
	 * bracket holding 1 to 4 CJK letters, Latin letters or digits, and the cursor moves to the
	 * end.
	 */
	AdapterView.OnItemClickListener exprossionClick = new AdapterView.OnItemClickListener() {
		public void onItemClick(AdapterView<?> parent, View view,
				int position, long id) {
			String drawableId = (String) expressionList.get(curPage*24+position).get(
					"drawableId");	
			String expressionStr = ExpressionUtil.drawableIdToFaceName.get(drawableId);
			expressionStr = "[" + expressionStr + "]";
			String contentText = new StringBuilder(msgEdit.getText().toString().substring(0, msgEdit.getSelectionStart())).append(expressionStr)
					.append(msgEdit.getText().toString().substring(msgEdit.getSelectionStart())).toString();
			SpannableString spannable = new SpannableString(contentText);
			spannable = ExpressionUtil.decorateFaceInStrChat(spannable,
					ExpressionUtil.getStartAndEndIndex(contentText,Pattern.compile("\\[[\u4e00-\u9fa5a-zA-Z0-9]{1,4}\\]")),
					getResources(), FriendTalkForListActivity.this);
			msgEdit.setText(spannable);
			if(spannable.length()>0)
				msgEdit.setSelection(spannable.length());
		}
	};

	/**
	 * Jumps to the last row through message 99 unless the user has touched the list since the last
	 * reset.
	 */
	public void sendMsg() {
		LogUtil.getLogger().d("----------------sendMsg--------------------isTouch----"+isTouch);
		if (!isTouch) {
			Message msg = new Message();
			msg.what = 99;
			mHandler.sendMessage(msg);
		}
	}
	
	/**
	 * Deletes the paper-plane record named by the intent's extension fields (request 137) and
	 * flags ArrivePaperPlaneActivity. setSendSucces calls this on each confirmed send.
	 */
	private void delPaperPlane(){
		PaperFlyEntity pfe = new PaperFlyEntity();
		pfe.setSortTime(paperPlaneSortTime);
		pfe.setPaperPlaneId(extensionId);
		pfe.setAcceptTime(extensionTime);
		pfe.setId(paperId);
		LocalDataManager.getInstance(this).getPaperFly().DeletePaperFlyData(pfe, 137);
		ArrivePaperPlaneActivity.isCommend=true;
	}
	
	/**
	 * Saves a row's new send state in the local chat store under request 131.
	 */
	private void updateMsgStatus(FriendTalkMsgEntity ftmf){
		LogUtil.getLogger().d("-------------------updateMsgStatus---------------------------------------------");
		LocalDataManager.getInstance(this).getChat().UpdateOneChatMessageState(ftmf, che, 131);
	}
	
	/**
	 * Creates the cancelable loading dialog once and reuses it until dismissMyDialog drops it. A
	 * failure to show it is only logged.
	 */
	public ProgressDialog showProgressDialog(Context mContext) {
		if (mProgressDialog == null) {
			ProgressDialog dialog = new ProgressDialog(mContext);
			dialog.setMessage(getString(R.string.com_dialog_msg_chat_loading));
			dialog.setIndeterminate(true);
			dialog.setCancelable(true);
			mProgressDialog = dialog;
		}
		try {
			mProgressDialog.show();
		} catch (Exception e) {
			LogUtil.getLogger().d("show  ProgressDialog error:\n" + e);
		}
		return mProgressDialog;
	}

	private void dismissMyDialog() {
		try {
			if (mProgressDialog != null) {
				mProgressDialog.dismiss();
				mProgressDialog = null;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * The base class decodes the chosen image. The file it produces arrives in onReturnBitmap,
	 * where a non-empty path is sent as a photo.
	 */
	@Override
	public void onReturnImageUri(String imageUri) {
		decodeBitmap(this, imageUri, null);
	}
	@Override
	public void onReturnBitmap(String strUri, ImageView imageView,
			Bitmap bitmap, File file) {
		if(file!=null){
			LogUtil.getLogger().d("------file.getPath()=========="+file.getPath());
			strImgPath = file.getPath();
			if (strImgPath != null && strImgPath.length() > 0)
				sendPhoto();
		}
	}
	
	/**
	 * Routes replies by URL: the message upload URL goes to sendFile, the profile call to
	 * getUserInfo, and getChatListUrl to getChatList. getChatListUrl stays "" until handler case
	 * 33 sets it.
	 */
	@Override
	protected void onHttpRequestSuccess(Object obj, String url, String state,String status, String data, String msg) {
		super.onHttpRequestSuccess(obj, url, state, status, data, msg);
		if(url.equals(ManyUtils.getUploadFileUrl("message")))
			sendFile(obj,state,data);
		else if(url.equals("/sid/findPersonService/vid/userInfo"))
			getUserInfo(state,data);
		else if(url.equals(getChatListUrl))
			getChatList(state,data);
	}

	
	/**
	 * State "1" replaces ftme with the parsed server rows, renders them through message 33 and
	 * saves them locally as request 130, whose result ends the refresh. isGet is set even when the
	 * state differs, so the server is not asked again.
	 */
	private void getChatList(String state,String data) {
		isGet = true;
		if ("1".equals(state)) {
			LogUtil.getLogger().d("data="+data);
			try {
				JSONObject json = new JSONObject(data);
				ftme = FriendsUtils.resolveChatList(json, friendTalkEntity, this);

				Message msg = new Message();
				msg.what = 33;
				mHandler.sendMessage(msg);

				LocalDataManager.getInstance(this).getChat().InsertChatFormNet(ftme, 130);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		} 
		
	}

	/**
	 * Handles an upload reply, tagged with the entity from sendMsg. Success reads filePath and
	 * fileId from the first array element, using "" for nulls, and passes them to setSendSucces
	 * with isOk true. Failure marks the row failed. In both cases the pending path is removed by
	 * matching the row's local path. Photo state or audio state is then reset.
	 */
	private void sendFile(Object obj, String state, String data) {
		try {
			FriendTalkMsgEntity ftme = (FriendTalkMsgEntity) obj;
			String timestamp = ftme.getTimestamp();
			String imgPath = ftme.getLocaPath();
			if ("1".equals(state)) {
				JSONArray jsonArr = new JSONArray(data);
				JSONObject json = jsonArr.getJSONObject(0);
				String filePath;
				if (json.isNull("filePath")) {
					filePath = "";
				} else {
					filePath = json.getString("filePath");
				}
				String s;
				if (json.isNull("fileId")) {
					s = "";
				} else {
					s = json.getString("fileId");
				}
				lAdapter.setSendSucces(timestamp, false, filePath, s, true);
			} else {
				lAdapter.setSendSucces(timestamp, false, "", "", false);
				if (ftme.getType().equals("2")) {
				} else if (ftme.getType().equals("3")) {
				}
			}
			int size = imgAudioPathList.size();
			for(int i =0;i<size;i++){
				if(imgAudioPathList.get(i).equals(imgPath)){
					imgAudioPathList.remove(i);
					break;
				}
			}
			if(ftme.getType().equals("2")){
				strImgPath = "";
			}else if(ftme.getType().equals("3")){
				isSend = false;
				audioFile=null;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * State "1" decodes the user. If it is the signed-in user, the profile, the application cache
	 * and the preferences are updated. If it is the friend, the title and friend fields are
	 * updated. init always runs at the end, so history loads even when this call fails.
	 */
	private void getUserInfo(String state, String data) {
		if ("1".equals(state)) {
			try {
				JSONObject json = new JSONObject(data);
				UserEntity user = DynamicUtil.resolveUser(json);
				LogUtil.getLogger().d("user.getCodeUser() = " + user.getCodeUser());
				LogUtil.getLogger().d("base.getUserToken() = " + base.getUserToken());
				if (user.getCodeUser().equals(base.getUserToken())) {
					userFtle.setTalkIcon(user.getIconUser());
					userFtle.setTalkName(user.getNameUser());
					userFtle.setSex(user.getCodeSex());
					userFtle.setUserCertifyUrl(user.getUserCertifyUrl());
					base.setUserSex(user.getCodeSex());
					base.setUserIcon(user.getIconUser());
					base.setUserName(user.getNameUser());
					base.setUserCertifyUrl(user.getUserCertifyUrl());
					SharedPreferences.Editor edit = share.edit();
					edit.putString(new StringBuilder(String.valueOf(userFtle.getTalkCode())).append("_headIcon").toString(), userFtle.getTalkIcon());
					edit.putString(new StringBuilder(String.valueOf(userFtle.getTalkCode())).append("_userCertifyUrl").toString(), userFtle.getUserCertifyUrl());
					edit.commit();
				}else if(user.getCodeUser().equals(friendTalkEntity.getTalkCode())){
					middleText.setText(user.getNameUser());
					friendTalkEntity.setTalkIcon(user.getIconUser());
					friendTalkEntity.setTalkName(user.getNameUser());
					friendTalkEntity.setSex(user.getCodeSex());
					friendTalkEntity.setUserCertifyUrl(user.getUserCertifyUrl());
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		init();
	}
	CommonDialog copyDialog;
	private String copyText = "";
	/**
	 * Opens the long-press menu with copy, delete and cancel, hiding the other buttons. Delete
	 * puts the row's message id and time into che, adds the next row's message when one exists,
	 * deletes it locally as request 133 and removes it from the list.
	 */
	private void showShareDialog() {
		copyDialog = new CommonDialog(this, R.style.com_dialog);
		copyDialog.show();
		
		copyDialog.button1.setText(getString(R.string.chat_copy));
		copyDialog.button1.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				ClipboardManager cm = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
				cm.setText(copyText);
				CustomToast.ShowToast(FriendTalkForListActivity.this,
						getResources().getString(R.string.clip_board_success),
						Gravity.BOTTOM, 0, 100);
				copyDialog.dismiss();
			}
		});
		copyDialog.button2.setText(getString(R.string.del));
		copyDialog.button2.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				che.setMessageId(lAdapter.getOneEntity(delIndex).getMessageId());
				che.setTimeStamp(lAdapter.getOneEntity(delIndex).getTime());
				
				if((delIndex+1)<lAdapter.getCount()){
					che.setNextMessage(lAdapter.getOneEntity(delIndex+1).getMessage());
				}
				LocalDataManager.getInstance(FriendTalkForListActivity.this).getChat().DeleteWhoseOneChatData(che, 133);
				
				lAdapter.removeOneMsg(delIndex);
				lAdapter.notifyDataSetChanged();
				copyDialog.dismiss();
			}
		});
		copyDialog.button8.setText(getString(com.wisedu.service.R.string.cancel));
		copyDialog.button8.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				copyDialog.dismiss();
			}
		});
		copyDialog.button3.setVisibility(View.GONE);
		copyDialog.button4.setVisibility(View.GONE);
		copyDialog.button5.setVisibility(View.GONE);
		copyDialog.button6.setVisibility(View.GONE);
		copyDialog.button7.setVisibility(View.GONE);

	}

	/**
	 * Builds the managed dialogs: 0 clears the whole chat (request 121), 3 deletes one row, 7
	 * copies copyMsg, 8 rebroadcasts the row at againSendIndex and 9 confirms leaving with uploads
	 * pending. Dialog 3 is removed after use, so it is built again each time. The others are only
	 * dismissed, so the activity keeps the same instance.
	 */
	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;
		switch (id) {
		case 0:
			CustomDialog.Builder mydl = new CustomDialog.Builder(this);
			mydl.setTitle(getString(R.string.friend_talk_dialog_msg_delete_title));
			mydl.setMessage(getString(R.string.friend_talk_dialog_msg_delete));
			mydl.setPositiveButton(
					getResources().getString(R.string.com_bt_ok),
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog,int whichButton) {
							dismissDialog(0);
							LocalDataManager.getInstance(FriendTalkForListActivity.this).getChat().DeleteWhoseChatData(che, 121);
						}
					});

			mydl.setNegativeButton(getResources().getString(com.wisedu.service.R.string.cancel),
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog,int whichButton) {
							dismissDialog(0);
						}
					});
			dialog = mydl.create();
		break;
		case 3:
			CustomDialog.Builder mydl3 = new CustomDialog.Builder(this);
			mydl3.setTitle(getResources().getString(R.string.chat_delete_one));
			mydl3.setMessage(getResources().getString(R.string.chat_delete_one_content));
			mydl3.setPositiveButton(
					getResources().getString(R.string.com_bt_ok),
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog,int whichButton) {
							che.setMessageId(lAdapter.getOneEntity(delIndex).getMessageId());
							che.setTimeStamp(lAdapter.getOneEntity(delIndex).getTime());
							
							if((delIndex+1)<lAdapter.getCount()){
								che.setNextMessage(lAdapter.getOneEntity(delIndex+1).getMessage());
							}
							LocalDataManager.getInstance(FriendTalkForListActivity.this).getChat().DeleteWhoseOneChatData(che, 133);
							
							lAdapter.removeOneMsg(delIndex);
							lAdapter.notifyDataSetChanged();
							removeDialog(3);
						}
					});

			mydl3.setNegativeButton(getResources().getString(com.wisedu.service.R.string.cancel),
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog,int whichButton) {
							removeDialog(3);
						}
					});
			dialog = mydl3.create();
			break;
		case 7:
			CustomDialog.Builder mydl7 = new CustomDialog.Builder(this);
			mydl7.setMessage(getResources().getString(R.string.clip_board));
			mydl7.setPositiveButton(
					getResources().getString(R.string.com_bt_ok),
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog,int whichButton) {
							dismissDialog(7);
							ClipboardManager clipBoard = (ClipboardManager)getSystemService(CLIPBOARD_SERVICE);
							clipBoard.setText(copyMsg);
						}
					});

			mydl7.setNegativeButton(getResources().getString(com.wisedu.service.R.string.cancel),
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog,int whichButton) {
							dismissDialog(7);
						}
					});
			dialog = mydl7.create();
		break;
		case 8:
			CustomDialog.Builder mydl2 = new CustomDialog.Builder(this);
			mydl2.setTitle(getResources().getString(R.string.chat_again_send));
			mydl2.setMessage(getResources().getString(R.string.chat_again_send));
			mydl2.setPositiveButton(
					getResources().getString(R.string.com_bt_ok),
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog,int whichButton) {
							dismissDialog(8);
							if(againSendIndex!=-1){
								Intent intent = new Intent("smcporgchat_receiver");
								intent.putExtra("chat_send_data", (FriendTalkMsgEntity)lAdapter.getItem(againSendIndex));
								intent.putExtra("smcporgchat_service", "smcporgchating");
								sendBroadcast(intent);
							}
						}
					});
			
			mydl2.setNegativeButton(getResources().getString(com.wisedu.service.R.string.cancel),
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog,int whichButton) {
							againSendIndex = -1;
							dismissDialog(8);
							
						}
					});
			dialog = mydl2.create();
			break;
			
		case 9:
			CustomDialog.Builder mydl9 = new CustomDialog.Builder(this);
			mydl9.setTitle(getResources().getString(R.string.com_title_tip));
			mydl9.setMessage(getResources().getString(R.string.friend_talk_clear_caches));
			mydl9.setPositiveButton(
					getResources().getString(R.string.com_bt_ok),
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog,int whichButton) {
							dismissDialog(9);
							finishActivity();
						}
					});
			
			mydl9.setNegativeButton(getResources().getString(com.wisedu.service.R.string.cancel),
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog,int whichButton) {
							dismissDialog(9);
							
						}
					});
			dialog = mydl9.create();
		break;
		default:
			dialog = super.onCreateDialog(id);
		}
		return dialog;
	}

	/**
	 * Accepts incoming messages of type "1", "2" or "3". The friend's certification URL is taken
	 * only when it is "1", and sex only when it is "2". A message is added only when its friend
	 * code or talk code equals the current talk token. Incoming photos reset isTouch so their
	 * image loads scroll to the end.
	 */
	class MessageReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			FriendTalkMsgEntity ftme = (FriendTalkMsgEntity) intent
					.getSerializableExtra("smcporgaccept_message_data");
			if (ftme != null
					&& (ftme.getType().equals("1") || ftme.getType()
							.equals("2") || ftme.getType().equals("3"))) {
				LogUtil.getLogger().d(ftme.getMessage());
				LogUtil.getLogger().d("ftme.getUserCertifyUrl()="+ftme.getUserCertifyUrl()+"-----");
				if(ManyUtils.isNotEmpty(ftme.getUserCertifyUrl())&&"1".equals(ftme.getUserCertifyUrl())){
					friendTalkEntity.setUserCertifyUrl(ftme.getUserCertifyUrl());
				}
				
				if(ManyUtils.isNotEmpty(ftme.getSex())&&"2".equals(ftme.getSex()))
					friendTalkEntity.setSex(ftme.getSex());
				
				
					if (ftme.getFriendCode().equals(base.getTalkToken())|| ftme.getTalkCode().equals(base.getTalkToken())) {
						FriendsMainActivity.isRefresh = true;

						if (lAdapter == null) {
							List<FriendTalkMsgEntity> fte = new ArrayList<FriendTalkMsgEntity>();
							fte.add(ftme);
							lAdapter = new LAdapter(fte,FriendTalkForListActivity.this);
							talkList.setAdapter(lAdapter);
						}else {
								if(ftme.getType().equals("2")){
									isTouch = false;
								}
								lAdapter.addMore(ftme);
								lAdapter.notifyDataSetChanged();
								talkList.setSelection(lAdapter.getCount() - 1);
							
						} 
					}
				}
			}
		}
	/**
	 * Handles send results that carry key_data. The success flag defaults to true. On success, a
	 * text send clears the box and a photo send resets isTouch. On failure, a toast appears and
	 * isOk is false, so the row is marked failed. The row is found by msg_sort_timestamp.
	 */
	class SendMsgIsOkReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			LogUtil.getLogger().d("-----------SendMsgIsOkReceiver------------");
			if (lAdapter == null) {
				List<FriendTalkMsgEntity> fte = new ArrayList<FriendTalkMsgEntity>();
				lAdapter = new LAdapter(fte,FriendTalkForListActivity.this);
			}
			boolean sendState = true;
			if (intent.getStringExtra("key_data") != null) {
				if (intent.getBooleanExtra("send_message_data_flag", true)) {
					switch (msgType) {
					case 1:
						msgEdit.setText("");
						break;
					case 2:
						isTouch = false;
						break;
					default:
						break;
					}
				} else {
					sendState = false;
					Constants.showShortToast(FriendTalkForListActivity.this,
							getResources().getString(R.string.send_msg_failure));
				}
				lAdapter.setSendSucces(
						intent.getStringExtra("msg_sort_timestamp"),
						intent.getBooleanExtra("send_message_data_flag", true),
						null,null,sendState);
				lAdapter.notifyDataSetChanged();
				talkList.setSelection(lAdapter.getCount() - 1);
			}
		}
	}

	/**
	 * Caches one row's views. systemMessageContent is non-null only for rows inflated from the
	 * system-message stub.
	 */
	class ViewHolder {
		private LinearLayout audioLayoutLeft;
		private LinearLayout audioLayoutRight;
		private ImageView headImageLeft;
		private ImageView headImageRight;
		private RelativeLayout leftLayout;
		private ProgressBar leftLoadingBar;
		private ProgressBar msgSendingBar;
		private LinearLayout paperLayout;
		private ImageView paperLineImg;
		private ProgressBar paperLoadingBar;
		private LinearLayout receivePaperAudioLayout;
		private TextView receivePaperMsgText;
		private TextView receivePaperNameText;
		private ImageView receivePaperPhotoImage;
		private RelativeLayout rightLayout;
		private ProgressBar rightLoadingBar;
		private Button sendAgainRightBtn;
		private TextView sendPaperMsgText;
		private TextView sendPaperNameText;
		private SystemMessageContent systemMessageContent;
		private TextView talkMsgLeft;
		private TextView talkMsgRight;
		private TextView talkNameLeft;
		private TextView talkNameRight;
		private ImageView talkPhotoLeft;
		private ImageView talkPhotoRight;
		private TextView talkTimeLeft;
		private TextView talkTimeRight;
		private ImageView talkVLeft;
		private ImageView talkVRight;
	}

	/**
	 * Set by any list touch. While true, image-load callbacks and sendMsg() stop jumping to the
	 * end.
	 */
	boolean isTouch = false;
	/**
	 * Runs the main-thread steps that other callbacks post by code: 14 ends refresh, 1 is a
	 * countdown tick, 2 is finger-up, 3 starts the animation, 33 renders loaded rows and 99
	 * scrolls.
	 */
	Handler mHandler = new Handler() {

		@Override
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 14:
				LogUtil.getLogger().d("REFRESH_COMPLETE------------");
				refreshList.onRefreshComplete();
				base.dismissProgressDialog();
				break;
			// Each tick redraws the label. At 0 the timer is cancelled and the recording stops and
			// is sent. With a 30 s limit this happens on the 30th tick, and sendAudio sets isSend,
			// so the later finger-up does not send again.
			case 1:
						middleTextView.setText(new StringBuilder(getResources().getString(R.string.talk_audio_top_text)).append(String.valueOf(audioTime))
								.append(getResources().getString(R.string.talk_audio_bottom_text))
								.toString());
						if(audioTime==0){
							if(timer!=null)
								timer.cancel();
							audioBtn.setText(getResources().getString(R.string.recording_dialog_msg_down_tiptxt));
							mediaRecorder.stop();
							
							middleLayout.setVisibility(View.GONE);
							sendAudio();
						}
				break;
			// Stops the timer and the animation. If the recording was not already sent at 0 s, it
			// stops and releases the recorder, then sends the clip. A stop failure only releases
			// the recorder.
			case 2:
				if(timeTask!=null){
					timeTask.cancel();
					timeTask = null;
				}
				if(timer!=null){
					timer.cancel();
					timer = null;
				}
				audioBtn.setText(getResources().getString(R.string.recording_dialog_msg_down_tiptxt));
				middleLayout.setVisibility(View.GONE);
				try {
					animationDrawable.stop();
					if(!isSend){
						if(mediaRecorder!=null)
						{
						mediaRecorder.stop();
						mediaRecorder.reset();
						mediaRecorder.release();
						mediaRecorder = null;
						LogUtil.getLogger().d("------------release-------------");
						}
					sendAudio();
					}
				} catch (Exception ex) {
					ex.printStackTrace();
					if(mediaRecorder!=null)
						mediaRecorder.release();
					mediaRecorder = null;
				}
				break;
			case 3:
				animationDrawable.start();
				break;
			// Non-empty data is shown through addView.
			case 33:
				if (isDB) {
					if (ftme != null && ftme.size() > 0) {
						addView();
					} else {
						// An empty result only installs an empty adapter when there is no entity,
						// the delete flag is not "0", the server was already asked, or rows
						// already exist.
						if (ftle == null
								|| !ftle.getDeleteChatFlag().equals("0")
								|| isGet
								|| (lAdapter != null && lAdapter.getCount() > 0)) {
								if (lAdapter == null) {
									List<FriendTalkMsgEntity> fte = new ArrayList<FriendTalkMsgEntity>();
									lAdapter = new LAdapter(fte, FriendTalkForListActivity.this);
									talkList.setAdapter(lAdapter);
								}
						} else {
							// Otherwise, unless opened from a push, the server chat records for
							// the friend are requested, but only when a message extra was given.
							if(!IS_FROM_PUSH){
								if(ManyUtils.isNotEmpty(message)){
									getChatListUrl = "/sid/imService/vid/chatRecords?codeUser="+friendTalkEntity.getTalkCode();
									get(getChatListUrl);
								}
							}
						}
						base.dismissProgressDialog();
					}
				} else {
					base.dismissProgressDialog();
				}
				if(IS_FROM_PUSH)
					dismissMyDialog();
				break;
			// Used after opening the keyboard and after image loads to move the list near its end.
			// It only acts when rows exist, and errors are printed.
			case 99:
				try {
					if (talkList != null && lAdapter != null && lAdapter.getCount() > 0)
						talkList.setSelection(talkList.getBottom());
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			}
		}
	};
	
}
