/*
 * Runs a one-to-one chat screen between the signed-in user, described by the static userFtle, and
 * one other party, described by friendTalkEntity and built from the launch intent. onCreate sets
 * the application's talk token, registers the incoming-message and send-result receivers, and
 * builds the views; it then fetches the user's profile or calls init() directly, and both paths
 * end in a local history query. LocalDataManager answers through DataTransmitResponse, which hands
 * results to mHandler or runOnUiThread, and they are merged into LAdapter. Text messages are
 * broadcast at once, while photos and voice clips are uploaded first; onHttpRequestSuccess routes
 * the upload reply to sendFile, then setSendSucces updates the row and broadcasts the message. The
 * talk token, lAdapter, ftme, isTouch and the recording countdown are shared by all of these
 * paths.
 */
package com.belnevia.vbuy.goods.im;

import android.app.Dialog;
import android.app.ProgressDialog;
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
import android.view.View.OnFocusChangeListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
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
import com.belnevia.smcp.activity.friends.FriendsUtils;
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
 * Chat activity for a single conversation. It uses helpers it does not define (doCamera,
 * doGallery, post, get, postObj, imageLoader, options, roundOptions, decodeBitmap,
 * GetLocalOrNetBitmap), so these come from ImageUploadActivity or its ancestors. DataTransmit
 * makes local-storage queries call back into DataTransmitResponse with the request id passed to
 * each query.
 */
public class GoodsClerkIMActivity extends ImageUploadActivity implements DataTransmit{
	
	/**
	 * Application object holding the session: the user's token, name, icon and sex, plus the
	 * current talk token that both receivers compare incoming messages against.
	 */
	BaseApplication base;
	private Button leftBtn,rightBtn,submitBtn,audioBtn,expressionBtn,cameraBtn,photoBtn,recordBtn,optionBtn;
	private TextView middleText;
	private ListView talkList;
	private EditText msgEdit;
	/**
	 * optionLayout and expressionLayout are the two bottom panels; optionIndex records which one
	 * (or the voice mode) is open.
	 */
	private RelativeLayout inputLayout,optionLayout,expressionLayout,middleLayout;
	/**
	 * The other party in this chat. It starts from the intent extras and is later updated by
	 * MessageReceiver (sex, verify URL) and by the profile reply in getUserInfo(String,String).
	 */
	private FriendTalkListEntity friendTalkEntity;
	/**
	 * The last LocalDataEntity returned by a local query; case 33 of mHandler reads its delete
	 * flag, so it must be non-null before that message is handled.
	 */
	private LocalDataEntity ftle;
	
	/**
	 * Flat list of all expression faces, 24 per pager page, so a grid cell maps to index
	 * curPage*24+position.
	 */
	private List<Map<String, Object>> expressionList;
	private ViewPager viewPager;
	private ExprossionAdapter expressionAdapter;
	private GridView expressionGrid;
	private LinearLayout commendExprossionPageSelect;
	/**
	 * The WITHFROM format is assembled in onCreate as ONE + the localized "form" string + TWO,
	 * leaving two %s slots: a name, then a time, both filled in getView for paper-plane rows.
	 */
	private String TEXT_SEND_PAPER_FORMAT_WITHFROM = "",TEXT_SEND_PAPER_FORMAT_ONE="<font color='#ffffff'>%s</font>&#160;&#160;&#160;",TEXT_SEND_PAPER_FORMAT_TWO="&#160;&#160;&#160;&#160;&#160;&#160;<font color='#d7d7d7'>%s</font>";
	
	/**
	 * readDBCount counts initial history replies (addView scrolls to the end only on the first),
	 * againSendIndex is the row picked for resend (-1 means none), optionIndex holds the
	 * bottom-panel state 0 to 3, and curPage and PageCount track the expression pager.
	 */
	private int readDBCount = 0,againSendIndex = -1,optionIndex = 0,curPage = 0,PageCount = 0;
	
	/**
	 * Created on the first record press and reused; it is reset, released and set to null after a
	 * failure or in case 2 of mHandler, so the next press builds a fresh one.
	 */
	private MediaRecorder mediaRecorder = null;
	private File audioFile = null;
	/**
	 * Local path of the last picked image; sendFile clears it once the upload reply for a photo
	 * message arrives.
	 */
	private String strImgPath = "";
	/**
	 * Batch of messages from the latest local query or network history reply; addView and case 33
	 * of mHandler consume it.
	 */
	private List<FriendTalkMsgEntity> ftme;
	private String noNet;
	/**
	 * Stays null until the first data arrives; every path that adds rows creates it on demand when
	 * it is still null.
	 */
	private LAdapter lAdapter;
	private SharedPreferences share;
	
	private MessageReceiver mr = new MessageReceiver();
	private InputMethodManager im = null;
	/**
	 * Tracks whether the soft keyboard is treated as shown (1) or hidden (0); it is also passed as
	 * the flags argument to the InputMethodManager calls.
	 */
	private int keyFlag = 0;
	/**
	 * Key for the local chat store: talk token plus user token. Its timestamp is set to the oldest
	 * loaded message time before each history page query, and to one message's id and time before
	 * a single delete.
	 */
	private ChatListHeadEntity che;
	
	private SendMsgIsOkReceiver smior = new SendMsgIsOkReceiver();
	/**
	 * Type of the last message built by sendMsg (1 text, 2 photo, 3 audio); SendMsgIsOkReceiver
	 * uses it to decide what to reset on success.
	 */
	private int msgType = 0;
	/**
	 * noDate becomes true once local history runs out (a first load under 20 rows, or an empty
	 * page), after which pull-down only ends the refresh. isGet becomes true after the network
	 * history reply so it is never requested twice.
	 */
	private boolean noDate = false,isGet = false;
	/**
	 * delIndex is the adapter index picked by long-press. audioTime counts down the seconds left
	 * while recording and mAudioTime is the limit, so the clip length is mAudioTime minus
	 * audioTime; for example a limit of 30 stopped at 22 gives 8 seconds.
	 */
	private int delIndex = -1,audioTime = 30,mAudioTime = 30;
	/**
	 * Static profile of the signed-in user, kept across activity instances; onCreate refills it
	 * from the application and replaces it with a fresh entity when its talk code differs from the
	 * current talk token.
	 */
	public static FriendTalkListEntity userFtle = new FriendTalkListEntity();
	/**
	 * Set to false when the launch extra extensionType is "1". The next sendMsg attaches the
	 * extension fields and sets this back to true, so only one outgoing message carries them.
	 */
	private boolean isCommendPaper = true;
	private String extensionType = "",extensionId = "",extensionContent = "",extensionTime = "";
	private ImageView middleImage;
	private TextView middleTextView;
	/**
	 * paperPlaneSortTime and paperId, with extensionId and extensionTime, identify the local
	 * paper-plane record that delPaperPlane removes after a successful send.
	 */
	private String paperPlaneSortTime = "";
	private int paperId = 0;
	/**
	 * True from the moment sendAudio starts an upload until its reply reaches sendFile; while set,
	 * the release handler (case 2) neither stops the recorder nor sends again.
	 */
	private boolean  isSend = false;
	private PullToRefreshListView refreshList;
	private AnimationDrawable animationDrawable;
	CommonDialog copyDialog;
	private ExpressionUtil eu;
	/**
	 * Both are created on each record press; the task runs once per second off the UI thread and
	 * reports to mHandler with what 1.
	 */
	private Timer timer;
    private TimerTask timeTask;
	
	String copyMsg = "";
	/**
	 * Label shown on the user's own bubbles, read from resources in onCreate; it is static, so
	 * every instance shares it.
	 */
	public static String RIGHT_NAME;
	
	/**
	 * URL of the network history request; it stays empty until case 33 issues the request and is
	 * compared in onHttpRequestSuccess to route the reply.
	 */
	String getChatListUrl = "";
	/**
	 * True when the intent carries FROM_PUSH. It adds this activity's own progress dialog and
	 * stops case 33 from fetching network history.
	 */
	private boolean IS_FROM_PUSH = false;
	
	/**
	 * Local paths of photos and clips whose upload has not replied yet. While it is non-empty,
	 * leaving the screen asks for confirmation with dialog 9, and sendFile removes each path when
	 * its reply arrives.
	 */
	private List<String> imgAudioPathList = new ArrayList<String>();
	/**
	 * The message extra; network history is requested only when this is non-empty.
	 */
	private String message = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		disableGestureDetector();
		super.onCreate(savedInstanceState);
		LogUtil.getLogger().d("-------b-------");
		
		setContentView(R.layout.fienddetailcommsg);
		
		base = (BaseApplication) getApplication();
		RIGHT_NAME = getResources().getString(R.string.self);
		noNet = getResources().getString(R.string.no_net_more);
		
		TEXT_SEND_PAPER_FORMAT_WITHFROM = TEXT_SEND_PAPER_FORMAT_ONE + getResources().getString(R.string.form) + TEXT_SEND_PAPER_FORMAT_TWO;
		
		setInstanceStateSaved(true);
		
		acceptCommentShowDisable();
		
		friendTalkEntity = new FriendTalkListEntity();
		// Each missing extra gets a default: sex "0", userCertifyUrl "0", every other string "".
		// If reading the intent throws, fields not yet read keep their initial values and
		// IS_FROM_PUSH is forced to false.
		try {
			Intent mIntent = getIntent();
			friendTalkEntity.setSex(mIntent.getStringExtra("sex")==null?"0":mIntent.getStringExtra("sex"));
			friendTalkEntity.setTalkCode(mIntent.getStringExtra("talkCode")==null?"":mIntent.getStringExtra("talkCode"));
			friendTalkEntity.setTalkName(mIntent.getStringExtra("talkName")==null?"":mIntent.getStringExtra("talkName"));
			friendTalkEntity.setTalkIcon(mIntent.getStringExtra("talkIcon")==null?"":mIntent.getStringExtra("talkIcon"));
			friendTalkEntity.setUserCertifyUrl(mIntent.getStringExtra("userCertifyUrl")==null?"0":mIntent.getStringExtra("userCertifyUrl"));
			// A stored recording limit overrides the default 30 seconds, and the countdown starts
			// at that same limit.
			if(PreferencesUtil.recordInfo !=null)
				mAudioTime = PreferencesUtil.recordInfo.getSeconds();
			audioTime = mAudioTime;
			
			message = mIntent.getStringExtra("message")==null?"":mIntent.getStringExtra("message");
			
			extensionId = mIntent.getStringExtra("extensionId")==null?"":mIntent.getStringExtra("extensionId");
			extensionType = mIntent.getStringExtra("extensionType")==null?"":mIntent.getStringExtra("extensionType");
			extensionContent= mIntent.getStringExtra("extensionContent")==null?"":mIntent.getStringExtra("extensionContent");
			extensionTime= mIntent.getStringExtra("extensionTime")==null?"":mIntent.getStringExtra("extensionTime");
			
			paperPlaneSortTime = mIntent.getStringExtra("paperPlaneSortTime")==null?"":mIntent.getStringExtra("paperPlaneSortTime");
			
			paperId = mIntent.getIntExtra("paperId", 0);
			
			LogUtil.getLogger().d("friendTalkEntity sex="+friendTalkEntity.getSex());
			LogUtil.getLogger().d("extensionId="+extensionId);
			LogUtil.getLogger().d("extensionType="+extensionType);
			LogUtil.getLogger().d("extensionTime="+extensionTime);
			LogUtil.getLogger().d("paperPlaneSortTime="+paperPlaneSortTime);
			
			LogUtil.getLogger().d("extensionContent="+extensionContent);
			LogUtil.getLogger().d("paperId="+paperId);
			
			// Extension type "1" turns off isCommendPaper, so the first message sent from this
			// screen carries the extension fields.
			if(ManyUtils.isNotEmpty(extensionType) && "1".equals(extensionType)){
				isCommendPaper = false;
			}
			IS_FROM_PUSH = mIntent.getBooleanExtra("FROM_PUSH", false);
		} catch (Exception e) {
			IS_FROM_PUSH = false;
		}
		
		base.setTalkToken(friendTalkEntity.getTalkCode());
		
		// The static userFtle survives between chats; it is replaced only when it has a code that
		// differs from the new talk token, and the lines below then refill it from the session.
		if(userFtle.getTalkCode() !=null && !userFtle.getTalkCode().equals(base.getTalkToken())){
			userFtle = new FriendTalkListEntity();
		}
		// On a fresh instance lAdapter is still null here, so the first query runs with an empty
		// timestamp.
		che = new ChatListHeadEntity(base.getTalkToken(), base.getUserToken(),false);
		if(lAdapter !=null)
			che.setTimeStamp(lAdapter.getTime());
		else
			che.setTimeStamp("");
		
		LogUtil.getLogger().d("--------base.getUserSex()="+base.getUserSex());
		userFtle.setTalkCode(base.getUserToken());
		userFtle.setTalkName(base.getUserName());
		userFtle.setSex(base.getUserSex());
		userFtle.setTalkIcon(base.getUserIcon());
		userFtle.setUserCertifyUrl(base.getUserCertifyUrl());
		
		// The receivers stay registered until onDestroy calls unregisterReceiver, which also
		// broadcasts the exit.
		registerReceiver();
		share = PreferenceManager.getDefaultSharedPreferences(this);
		
		findView();
		setListener();
		addExprossionView();
		// Tells other components that this chat is open, along with the other party's code.
		sendComeActivity(); 
		im =(InputMethodManager)msgEdit.getContext().getSystemService(Context.INPUT_METHOD_SERVICE); 
		Log.v("ddd", "1:"+System.currentTimeMillis());
		//头像
		if(userFtle.getTalkIcon()==null || userFtle.getTalkIcon().length() ==0){
			getUserInfo();
		}else{
			init();
		}
		// The application's progress dialog is dismissed by mHandler case 14 or 33, or by the
		// error path in DataTransmitResponse.
		base.showProgressDialog(this);
		if(IS_FROM_PUSH)
			showProgressDialog(this);
		
		LogUtil.getLogger().d("-------e-------");
	}
	
	/**
	 * Requests the signed-in user's profile; onHttpRequestSuccess sends the reply to
	 * getUserInfo(String,String).
	 */
	private void getUserInfo(){
		AjaxParams params = new AjaxParams();
		params.put("codeUser", base.getUserToken());
		post("/sid/findPersonService/vid/userInfo", params);
	}
	
	/**
	 * Keeps the icon and verify URL in step with SharedPreferences under keys made from the talk
	 * code, for example code u1 gives u1_headIcon and u1_userCertifyUrl. A present value is saved
	 * and a missing one is restored from storage. It then starts the local history load.
	 */
	private void init(){
		Editor e2;
		if(userFtle.getTalkIcon()!=null && userFtle.getTalkIcon().length()!=0){
			e2 = share.edit();
		    e2.putString(userFtle.getTalkCode() + "_"
						+ "headIcon", userFtle.getTalkIcon());
		    e2.commit();
		}else{
			userFtle.setTalkIcon(share.getString(
					userFtle.getTalkCode() + "_"
							+ "headIcon", ""));
		}
		
		if(userFtle.getUserCertifyUrl()!=null && userFtle.getUserCertifyUrl().length()!=0){
			e2 = share.edit();
		    e2.putString(userFtle.getTalkCode() + "_"
						+ "userCertifyUrl", userFtle.getUserCertifyUrl());
		    e2.commit();
		}else{
			userFtle.setUserCertifyUrl(share.getString(
					userFtle.getTalkCode() + "_"
							+ "userCertifyUrl", ""));
		}
		
		Log.v("ddd", "3:"+System.currentTimeMillis());
		queryAllByToken();
	}
	
	/**
	 * Binds views and sets the initial state: both bottom panels hidden, the countdown label
	 * showing the full limit, and the recording animation ready.
	 */
	private void findView(){
		leftBtn = (Button) findViewById(R.id.left_btn);
		rightBtn = (Button) findViewById(R.id.right_btn);
		middleText = (TextView) findViewById(R.id.middle_tv);
		
		leftBtn.setBackgroundResource(R.drawable.com_bt_ttb_back);
		rightBtn.setBackgroundResource(R.drawable.com_bt_ttb_wastebasket);
		middleText.setText(friendTalkEntity.getTalkName());
		
		expressionBtn = (Button) findViewById(R.id.btn_expressions);
		cameraBtn = (Button) findViewById(R.id.btn_camera);
		photoBtn = (Button) findViewById(R.id.btn_album);
		recordBtn = (Button) findViewById(R.id.btn_record);
		
		optionBtn = (Button) findViewById(R.id.btn_option_change);
		submitBtn = (Button) findViewById(R.id.btn_send);
		audioBtn = (Button) findViewById(R.id.btn_record_audio);
		
		msgEdit = (EditText) findViewById(R.id.edt_input);
		msgEdit.setHintTextColor(this.getResources().getColor(R.color.tag));
		
		inputLayout = (RelativeLayout) findViewById(R.id.input_layout);
		optionLayout = (RelativeLayout) findViewById(R.id.option_layout);
		viewPager = (ViewPager) findViewById(R.id.vp_face);
		expressionLayout = (RelativeLayout) findViewById(R.id.expression_layout);
		commendExprossionPageSelect = (LinearLayout) findViewById(R.id.comment_expression_select);
		
		expressionLayout.setVisibility(View.GONE);
		optionLayout.setVisibility(View.GONE);
		
		refreshList = (PullToRefreshListView) findViewById(R.id.refresh_listview);
		talkList = refreshList.getRefreshableView();
		middleLayout = (RelativeLayout) findViewById(R.id.middle_layout);
		middleTextView = (TextView) findViewById(R.id.tv_audio_time_seconds);
		middleImage = (ImageView) findViewById(R.id.imgView_start_record);
		middleImage.setBackgroundResource(R.drawable.talk_audio_animation);
		
		
		// The AnimationDrawable can only be read after the background resource above is set;
		// mHandler case 3 starts it and case 2 stops it.
		animationDrawable = (AnimationDrawable) middleImage.getBackground();
		middleTextView.setText(getResources().getString(R.string.audio_time_seconds)
                + String.valueOf(audioTime )
                + this.getResources().getString(R.string.time_s));
		
		LogUtil.getLogger().d("friendTalkEntity.getTalkCode()======="+friendTalkEntity.getTalkCode());
		// For talk code "100" the whole input area is hidden; setHeadImage shows the
		// system-message avatar for the same code.
		if(friendTalkEntity.getTalkCode().equals("100")){
			RelativeLayout talkLayout = (RelativeLayout)findViewById(R.id.talk_layout);
			talkLayout.setVisibility(View.GONE);
		}
		
	}
	
	/**
	 * Wires every control. The delete-all button opens dialog 0 only when the list has rows.
	 */
	private void setListener(){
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
		
		rightBtn.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v) {
				if (lAdapter!=null && lAdapter.getCount()>0) {
					showDialog(0);
				}
			
			}
			
		});
		
		// Tapping the input marks the keyboard as shown, closes both panels and resets the option
		// button. After 500 ms, message 99 scrolls the list toward the end once the keyboard has
		// resized the window.
		msgEdit.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
            	keyFlag = 1;
        		im.showSoftInputFromInputMethod(msgEdit.getWindowToken(), keyFlag);
        		optionIndex = 0;
        		optionBtn.setBackgroundResource(R.drawable.friends_bt_option);
        		optionLayout.setVisibility(View.GONE);
        		expressionLayout.setVisibility(View.GONE);
        		
        		Message msg = new Message();
				msg.what = 99;
				mHandler.sendMessageDelayed(msg, 500);
        		
            }  
        });
		
		// Pull-down loads an older page. The cursor is the time of the adapter's first row (empty
		// when there is no adapter), and the reply comes back as request 132. Once noDate is set,
		// it only posts 14 to end the refresh.
		refreshList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				
				refreshView.setLastUpdatedLabel(Time.getUptateTime(GoodsClerkIMActivity.this));
				LogUtil.getLogger().d("new HeaderRefreshTask().execute()--------"+noDate);
				if (!noDate) {
					if(lAdapter !=null)
						che.setTimeStamp(lAdapter.getTime());
					else
						che.setTimeStamp("");
					LocalDataManager.getInstance(GoodsClerkIMActivity.this).getChat().QueryWhoseChatData(che, 132);
				}else{
					LogUtil.getLogger().d("new HeaderRefreshTask().execute()---runOnUiThread-----"+noDate);
					
					Message msg = new Message();
					msg.what = 14;
					mHandler.sendMessage(msg);
				}
				// The updated label is cleared again right after the request is queued.
				refreshList.setLastUpdatedLabel("");
				
			}

			// Pull-up loads nothing; it only ends the refresh, on the UI thread.
			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				refreshView.setLastUpdatedLabel("");
				runOnUiThread(new Runnable() {

					@Override
					public void run() {
						refreshList.onRefreshComplete();
					}
				});
				refreshList.setLastUpdatedLabel("");
			}
		});
		
		// The row position is shifted by one to get the adapter index. That message's text is kept
		// for the copy action, and the copy/delete dialog opens. Returning false leaves the event
		// unconsumed.
		talkList.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {  

		     public boolean onItemLongClick(AdapterView<?> parent, View view,  
		             int position, long id) {  
		    	 delIndex = position - 1;
		    	 copyText = lAdapter.getOneEntity(delIndex).getMessage();
		    	 showShareDialog();
				return false;  
		     }  
		  
		});
		
		// Any touch on the list sets isTouch, which stops sendMsg() from auto-scrolling when
		// images finish loading; a new photo message or a successful photo send clears it.
		talkList.setOnTouchListener(new OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				isTouch = true;
				return false;
			}
		});
	}
	
	/**
	 * Back button in the title bar: with uploads still pending it asks first (dialog 9), otherwise
	 * it leaves at once.
	 */
	OnClickListener leftBtnClick = new OnClickListener(){

		@Override
		public void onClick(View v) {
			if (imgAudioPathList.size()>0) {
				showDialog(9);
			}else{
				finishActivity();
			}
		}
		
	};
	
	/**
	 * Opens the expression panel: hides the keyboard if it is marked shown, sets optionIndex 3 and
	 * turns the option button into a keyboard icon so the next tap returns to typing.
	 */
	OnClickListener expressionClick = new OnClickListener(){

		@Override
		public void onClick(View v) {
			if (keyFlag==1) {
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
	 * Closes the option panel and starts the camera only when the network is available; the image
	 * comes back through onReturnImageUri and onReturnBitmap below.
	 */
	OnClickListener cameraClick = new OnClickListener(){

		@Override
		public void onClick(View v) {
			optionIndex = 0;
			optionBtn.setBackgroundResource(R.drawable.friends_bt_option);
			optionLayout.setVisibility(View.GONE);
			
			expressionBtn.setSelected(false);
			cameraBtn.setSelected(true);
			photoBtn.setSelected(false);
			recordBtn.setSelected(false);
			
			if (ManyUtils.checkNetwork(GoodsClerkIMActivity.this)) {
				doCamera(1);
			}else{
				Constants.showShortToast(GoodsClerkIMActivity.this, noNet);
			}
		}
		
	};
	
	/**
	 * Same as the camera handler but opens the gallery.
	 */
	OnClickListener photoClick = new OnClickListener(){

		@Override
		public void onClick(View v) {
			optionIndex = 0;
			optionBtn.setBackgroundResource(R.drawable.friends_bt_option);
			optionLayout.setVisibility(View.GONE);
			
			expressionBtn.setSelected(false);
			cameraBtn.setSelected(false);
			photoBtn.setSelected(true);
			recordBtn.setSelected(false);
			
			if (ManyUtils.checkNetwork(GoodsClerkIMActivity.this)) {
				doGallery(1);
			}else{
				Constants.showShortToast(GoodsClerkIMActivity.this, noNet);
			}
		}
		
	};
	
	/**
	 * Switches to voice mode (optionIndex 3 is not used here; voice mode is 2): the text input is
	 * hidden and the hold-to-talk button shown. Without a network it only shows a toast.
	 */
	OnClickListener recordClick = new OnClickListener(){

		@Override
		public void onClick(View v) {
			optionLayout.setVisibility(View.GONE);
			if(ManyUtils.checkNetwork(GoodsClerkIMActivity.this)){
				optionIndex = 2;
				inputLayout.setVisibility(View.GONE);
				audioBtn.setVisibility(View.VISIBLE);
				optionBtn.setBackgroundResource(R.drawable.friends_bt_word);
				
				expressionBtn.setSelected(false);
				cameraBtn.setSelected(false);
				photoBtn.setSelected(false);
				recordBtn.setSelected(true);
				
			}else{
				Constants.showShortToast(GoodsClerkIMActivity.this, noNet);
			}
		}
		
	};
	
	/**
	 * Cycles the bottom area by optionIndex: 0 opens the option panel (becomes 1), 1 closes it
	 * (becomes 0), 2 leaves voice mode for text input, 3 closes the expressions and toggles the
	 * keyboard. Every case except 0 ends at 0.
	 */
	OnClickListener optionClick = new OnClickListener(){

		@Override
		public void onClick(View v) {
			expressionLayout.setVisibility(View.GONE);
			expressionBtn.setSelected(false);
			cameraBtn.setSelected(false);
			photoBtn.setSelected(false);
			recordBtn.setSelected(false);
			
			switch(optionIndex){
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
					if (keyFlag==0) {
						keyFlag = 1;
					}
					im.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
					break;
			}
			
		}
		
	};
	
	/**
	 * Hides the keyboard, then sends the typed text as a type 1 message; empty input sends
	 * nothing, and without a network only a toast appears.
	 */
	OnClickListener submitClick = new OnClickListener(){

		@Override
		public void onClick(View v) {
			im.hideSoftInputFromWindow(msgEdit.getWindowToken(), 0); //强制隐藏键盘
			if(ManyUtils.checkNetwork(GoodsClerkIMActivity.this)){
				if(msgEdit.getText().toString().length()>0){
					sendMsg(msgEdit.getText().toString(),null,null,1,null);
				}
			}else{
				Constants.showShortToast(GoodsClerkIMActivity.this, noNet);
			}
		}
		
	};
	
	/**
	 * Hold-to-talk. Pressing starts recording to a new .amr temp file and a one-second countdown;
	 * releasing posts 2 to stop and send, but only if a file was created. It returns false so the
	 * touch is not consumed.
	 */
	OnTouchListener audioTouchClick = new OnTouchListener(){

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			
			try{
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					
					// Recording needs external storage; without it only a long toast appears and
					// nothing starts.
					if (!EnvironmentShare.haveSdCard()) {
						Constants.showLongToast(GoodsClerkIMActivity.this,
	                            getResources().getString(R.string.store_no_sd_card));
					}else{
						// Message 3 starts the recording animation from the handler.
						Message msgs = new Message();
						msgs.what=3;
						mHandler.sendMessage(msgs);
						
						// MediaRecorder must be configured in this order each time: source, output
						// format, encoder, output file, prepare, start.
						if (mediaRecorder == null)
							mediaRecorder = new MediaRecorder();
						mediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC); //话音源
						
						mediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.DEFAULT);
						mediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
						
			            audioFile = File.createTempFile("record_", ".amr",
			            		EnvironmentShare.getAudioRecordDir());
			            
			            LogUtil.getLogger().d("Record==>" + audioFile);
			            
			            mediaRecorder.setOutputFile(audioFile.getAbsolutePath()); 
			            
			            mediaRecorder.prepare();
			            mediaRecorder.start();	
			            
			            
			            timer = new Timer();
			            timeTask = new TimerTask() {
							
							@Override
							public void run() {
								// Runs on the timer thread, so it only lowers the counter and
								// leaves the UI to case 1; for example, from a limit of 30, five
								// ticks leave 25 and case 1 shows 25.
								audioTime = audioTime-1;
								Message msg = new Message();
								msg.what = 1;
								mHandler.sendMessage(msg);
							}
						};
						
						timer.schedule(timeTask, 1000, 1000);
			           
			            // The overlay with the countdown and animation stays visible until case 1
			            // or case 2 hides it.
			            middleLayout.setVisibility(View.VISIBLE);
			            audioBtn.setText(getResources().getString(R.string.btn_talk_end));
					}
					
				}else if(event.getAction() == MotionEvent.ACTION_UP){
					
					audioBtn.setText(getResources().getString(R.string.btn_talk));
					// No file means recording never started (for example no storage), so there is
					// nothing to stop or send.
					if (audioFile != null) {
						Message msg = new Message();
						msg.what = 2;
						mHandler.sendMessage(msg);
					}
					
				}
			}catch(Exception e){
				// On any failure the recorder is reset, released and dropped after a short pause,
				// so the next press builds a new one.
				e.printStackTrace();
				 try {
						Thread.sleep(200L);
				 } catch (Exception sleepError) {
					sleepError.printStackTrace();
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
	 * Inserts a face tag at the cursor. Page 1, cell 3 gives flat index 1*24+3 = 27. Its drawable
	 * id maps to a face name, which is wrapped in square brackets.
	 */
	AdapterView.OnItemClickListener exprossionClick = new AdapterView.OnItemClickListener() {

        public void onItemClick(AdapterView<?> arg0, View view, int position,
                long id) {
            String drawableId = (String) expressionList.get(curPage*24+position).get("drawableId");
            //获取drawableID对应的表情名字
            String expressionStr = ExpressionUtil.drawableIdToFaceName.get(drawableId);
            //表情转换
            expressionStr = "[" + expressionStr + "]";

            // The text is rebuilt around the cursor, then every bracketed tag of one to four CJK
            // letters or ASCII letters and digits is turned back into an image span, and the
            // cursor moves to the end.
            String contentText = (msgEdit.getText().toString()
                    .substring(0, msgEdit.getSelectionStart()) + expressionStr + msgEdit.getText().toString()
            		.substring(msgEdit.getSelectionStart()));
            SpannableString spannable = new SpannableString(contentText);
            spannable = ExpressionUtil.decorateFaceInStrChat(
                    spannable, ExpressionUtil.getStartAndEndIndex(
                            contentText, Pattern.compile("\\[[一-龥a-zA-Z0-9]{1,4}\\]")), getResources(),GoodsClerkIMActivity.this);
            msgEdit.setText(spannable);
            if(spannable.length()>0)
            	msgEdit.setSelection(spannable.length());
        }
    };
    
    /**
     * When the input gains focus, the send button shows its active look only if text is present.
     */
    OnFocusChangeListener focusListener = new OnFocusChangeListener(){

		@Override
		public void onFocusChange(View v, boolean hasFocus) {
			if(v.hasFocus()){
				if(msgEdit.getText().toString().length()>0){
					submitBtn.setBackgroundResource(R.drawable.friends_bt_send_tab_btn);
				}else{
					submitBtn.setBackgroundResource(R.drawable.friends_bt_send_tab_no);
				}
			}
		}
    	
    };
    
    /**
     * The same active/inactive send-button rule, applied on every text change.
     */
    TextWatcher tw = new TextWatcher(){

		@Override
		public void afterTextChanged(Editable s) {
			
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
			
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			if(msgEdit.getText().toString().length()>0){
				submitBtn.setBackgroundResource(R.drawable.friends_bt_send_tab_btn);
			}else{
				submitBtn.setBackgroundResource(R.drawable.friends_bt_send_tab_no);
			}
		
		}
    	
    };
    
    /**
     * Builds an outgoing message, appends it to the list and returns it, so media callers can pass
     * it to postObj as the upload tag. Text starts with send status 2 and is broadcast right away;
     * photos and clips start at status 1 with their local path and are broadcast only after
     * upload, in setSendSucces.
     */
    public FriendTalkMsgEntity sendMsg(String message,String photoId,String audioTime,int type,String localPath){
    	optionLayout.setVisibility(View.GONE);
    	LogUtil.getLogger().d("---------sendMsg------message="+message);
    	FriendTalkMsgEntity sendMsgEntity = new FriendTalkMsgEntity();
    	
    	sendMsgEntity.setType(String.valueOf(type));
		sendMsgEntity.setSendsuccessflag(false);
		sendMsgEntity.setMessage(message);
		if(type==1){
			sendMsgEntity.setMsgSendStatus(2);
		}else{
			sendMsgEntity.setLocaPath(localPath);
			sendMsgEntity.setMsgSendStatus(1);
		}
		if(photoId!=null){
			sendMsgEntity.setIdFile(photoId);
		}
		if (audioTime!=null) {
			sendMsgEntity.setAudioTime(audioTime);
		}
		
		// Talk token "101" gets device and location details and fixed codes in place of the other
		// party's profile; every other chat copies the other party's name, icon, sex and code.
		if(base.getTalkToken().equals("101")){
			sendMsgEntity.setLatitude(String.valueOf(Constants.LATITUDE));
			sendMsgEntity.setLongitude(String.valueOf(Constants.LONGITUDE));
			sendMsgEntity.setNumVersion("2.1");
			sendMsgEntity.setOs("android "+Build.VERSION.RELEASE);
			sendMsgEntity.setPlatform("android");
			sendMsgEntity.setOperator(base.getOperator());
			sendMsgEntity.setTalkIcon("");
			
			sendMsgEntity.setSex("3");
			
			sendMsgEntity.setFriendCode("101");
			
			sendMsgEntity.setUserCertifyUrl("");
		}else{
			sendMsgEntity.setLatitude(String.valueOf(Constants.LATITUDE));
			sendMsgEntity.setLongitude(String.valueOf(Constants.LONGITUDE));
			
			sendMsgEntity.setTalkName(friendTalkEntity.getTalkName());
			sendMsgEntity.setTalkIcon(friendTalkEntity.getTalkIcon());
			sendMsgEntity.setSex(friendTalkEntity.getSex());
			
			sendMsgEntity.setFriendCode(friendTalkEntity.getTalkCode());
		}
		
		if(ManyUtils.isNotEmpty(friendTalkEntity.getUserCertifyUrl())){
			sendMsgEntity.setUserCertifyUrl(friendTalkEntity.getUserCertifyUrl());
		}else{
			sendMsgEntity.setUserCertifyUrl("");
		}
		// The extension fields ride on the first message only; isCommendPaper flips back so later
		// messages omit them.
		if(!isCommendPaper){
			isCommendPaper = true;
			sendMsgEntity.setExtensionContent(extensionContent);
			sendMsgEntity.setExtensionId(extensionId);
			sendMsgEntity.setExtensionTime(extensionTime);
			sendMsgEntity.setExtensionType(extensionType);
		}
		sendMsgEntity.setTalkCode(base.getUserToken());
    	
		base.setTalkToken(friendTalkEntity.getTalkCode());
		sendMsgEntity.setIsUser(1);
		Date date = new Date();
		// The same millisecond value is stored as both timestamp and time. The send-result
		// broadcast and sendFile both locate the row by it through setSendSucces, which compares
		// against getTime, so the two must stay equal.
		sendMsgEntity.setTimestamp(String.valueOf(date.getTime()));
		sendMsgEntity.setTime(String.valueOf(date.getTime()));
		msgType = type;
		//全广播
		if(type==1){
			Intent intent = new Intent("smcporgchat_receiver");
			intent.putExtra("chat_send_data", sendMsgEntity);
			intent.putExtra("smcporgchat_service", "smcporgchating");
			sendBroadcast(intent);
		}
		
		LogUtil.getLogger().d("-------sendMsgEntity.getMsgSendStatus()="+sendMsgEntity.getMsgSendStatus());
		// The list scrolls to the new last row when an adapter already exists; otherwise a new
		// adapter holding just this message is installed.
		if(lAdapter!=null){
			lAdapter.addMore(sendMsgEntity);
			lAdapter.notifyDataSetChanged();
			talkList.setSelection(lAdapter.getCount()-1);
		}else{
			
			List<FriendTalkMsgEntity> fte = new ArrayList<FriendTalkMsgEntity>();
			fte.add(sendMsgEntity);
			lAdapter = new LAdapter(fte,this);
			talkList.setAdapter(lAdapter);
		}
		msgEdit.setText("");
    	return sendMsgEntity;
    }
    
    /**
     * Builds the expression pager: the faces are split into pages of 24, rounding up, so 50 faces
     * give 2 full pages plus a remainder of 2, which makes 3 pages. Each page is an 8-column grid
     * sharing the one click listener. Page dots appear only when there is more than one page, and
     * swiping updates curPage, which the click listener needs.
     */
    public void addExprossionView() {
        ArrayList<View> mViews = new ArrayList<View>();
        eu = new ExpressionUtil();
        expressionList = eu.buildExpressionsList(this);
        if(expressionList.size()%24==0){
        	PageCount = expressionList.size()/24;
        }else{
			PageCount = expressionList.size()/24 +1;
		}
        if(PageCount>1){
        	setCurPage(0);
        }
        for ( int i = 0;i < PageCount; i++) {
            expressionGrid = new GridView(this);
            expressionAdapter = new ExprossionAdapter(this, expressionList, i);
            expressionGrid.setAdapter(expressionAdapter);
            expressionGrid.setNumColumns(8);
            expressionGrid.setHorizontalSpacing(ScreenUtil.dip2px(this, 4));
            expressionGrid.setVerticalSpacing(ScreenUtil.dip2px(this, 15));
            expressionGrid.setOnItemClickListener(exprossionClick);
            mViews.add(expressionGrid);
            
        }
        ExpressionAdapter mAdapter = new ExpressionAdapter(mViews);
        viewPager.setAdapter(mAdapter);
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			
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
     * desc：                                     设置页码选中
     * parameters：    page
     */
    public void setCurPage(int page){
    	commendExprossionPageSelect.removeAllViews();
    	for (int i = 0;i<PageCount;i++) {
    		ImageView imgCur = new ImageView(this);
    		imgCur.setMaxHeight(ScreenUtil.dip2px(this, 6));
    		imgCur.setMaxWidth(ScreenUtil.dip2px(this, 6));
    		imgCur.setImageResource(R.drawable.expression_dot_normal);
    		imgCur.setPadding(ScreenUtil.dip2px(this, 6), 0, ScreenUtil.dip2px(this, 6), 0);
    		imgCur.setId(i);
    		if(imgCur.getId()==page){
    			imgCur.setImageResource(R.drawable.expression_dot_select);
    		}
    		commendExprossionPageSelect.addView(imgCur);
		}
	}

    
    /**
     * Sets the talk token back to this chat after any result screen returns, so the receivers keep
     * matching messages to it.
     */
    @Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    	super.onActivityResult(requestCode, resultCode, data);
    	
    	base.setTalkToken(friendTalkEntity.getTalkCode());
    }

    /**
     * Sends the picked image as a type 2 message. Its local path is uploaded as part "img" with
     * the entity as tag, and the path is recorded as pending until sendFile sees the reply. If the
     * upload call throws, the row stays in the list unsent.
     */
    public void sendPhoto(){
    	FriendTalkMsgEntity fe = sendMsg("", "", null,2,strImgPath);
    	try{
    		AjaxParams ajaxParams = new AjaxParams(); 
    		ajaxParams.put("img", new File(strImgPath));
    		
    		postObj(fe, ManyUtils.getUploadFileUrl("message"), ajaxParams);
    		imgAudioPathList.add(strImgPath);
    	}catch (Exception e) {
			e.printStackTrace();
		}
    }
    
    /**
     * Sends the recorded clip, but only if at least one countdown tick has passed; a release
     * within the first second sends nothing. For example, a limit of 30 released at 22 gives
     * length "8" through audioTime(String). The countdown and label are then reset for the next
     * recording.
     */
    public void sendAudio(){
    	if(audioFile!=null && audioFile.getPath().length()>0 && audioTime<mAudioTime){
    		isSend = true;
    		FriendTalkMsgEntity fe = sendMsg(audioFile.getPath(), "",audioTime(String.valueOf(mAudioTime-audioTime)),3,audioFile.getPath());
    		try{
    			LogUtil.getLogger().d("-------audioFile.getPath()="+audioFile.getPath());
        		AjaxParams ajaxParams = new AjaxParams(); 
        		ajaxParams.put("img", audioFile);
        		postObj(fe, ManyUtils.getUploadFileUrl("message"), ajaxParams);
        		imgAudioPathList.add(audioFile.getPath());
        		audioTime = mAudioTime;
		       middleTextView.setText(getResources().getString(R.string.audio_time_seconds)
		                + String.valueOf(audioTime )
		                + this.getResources().getString(R.string.time_s));
		        
    		}catch (Exception e) {
    			e.printStackTrace();
			}
    	}
    }
    
    /**
     * Handles incoming messages of types 1, 2 and 3. A verify flag of "1" and sex "2" are copied
     * onto the other party. The message is added only when its friend code or talk code matches
     * the current talk token. Photo messages clear isTouch so image loading can scroll to them.
     */
    class MessageReceiver extends BroadcastReceiver{
		@Override
		public void onReceive(Context context, Intent intent) {
			FriendTalkMsgEntity ftme = (FriendTalkMsgEntity) intent.getSerializableExtra("smcporgaccept_message_data");
			
		   if(ftme!=null && (ftme.getType().equals("1") || ftme.getType().equals("2") || ftme.getType().equals("3"))) {
				LogUtil.getLogger().d(ftme.getMessage());
				
				LogUtil.getLogger().d("ftme.getUserCertifyUrl()="+ftme.getUserCertifyUrl()+"-----");
				if(ManyUtils.isNotEmpty(ftme.getUserCertifyUrl()) && "1".equals(ftme.getUserCertifyUrl())){
					friendTalkEntity.setUserCertifyUrl(ftme.getUserCertifyUrl());
				}
				
				if(ManyUtils.isNotEmpty(ftme.getSex()) && "2".equals(ftme.getSex())){
					friendTalkEntity.setSex(ftme.getSex());
				}
				
				if((ftme.getFriendCode().equals(base.getTalkToken()) || ftme.getTalkCode().equals(base.getTalkToken()))){
					if(lAdapter==null){
						List<FriendTalkMsgEntity> fte = new ArrayList<FriendTalkMsgEntity>();
						fte.add(ftme);
						lAdapter = new LAdapter(fte,GoodsClerkIMActivity.this);
						talkList.setAdapter(lAdapter);
					}else{
						if(ftme.getType().equals("2")){
	    					isTouch = false;
	    				}
						lAdapter.addMore(ftme);
						lAdapter.notifyDataSetChanged();
	    					talkList.setSelection(lAdapter.getCount()-1);
					}
					
				}
			}
		}
    }
    
    /**
     * Handles a send result; only intents with key_data are used, and a missing result flag counts
     * as success. On success a text send clears the input and a photo send clears isTouch; on
     * failure a toast appears. The row matching msg_sort_timestamp is then updated through
     * setSendSucces.
     */
    class SendMsgIsOkReceiver extends BroadcastReceiver{
    	
		@Override
		public void onReceive(Context context, Intent intent) {
			LogUtil.getLogger().d("-----------SendMsgIsOkReceiver------------");
			if(lAdapter==null){
				List<FriendTalkMsgEntity> fte = new ArrayList<FriendTalkMsgEntity>();
				lAdapter = new LAdapter(fte,GoodsClerkIMActivity.this);
			}
			if(intent.getStringExtra("key_data")!=null){
				boolean sendState = true;
				if(intent.getBooleanExtra("send_message_data_flag", true)){
    				switch (msgType) {
						case 1:
							msgEdit.setText("");
							break;
						case 2:
							isTouch = false;
							break;
					}
    			}else{
    				sendState = false;
    				Constants.showShortToast(GoodsClerkIMActivity.this, getResources().getString(R.string.accept_message_fail));
    				
    			}
				lAdapter.setSendSucces(intent.getStringExtra("msg_sort_timestamp"), intent.getBooleanExtra("send_message_data_flag", true), null,null,sendState);
				
				lAdapter.notifyDataSetChanged();
				talkList.setSelection(lAdapter.getCount()-1);
			}
		}
    	
    }
    
    /**
     * Announces entering the chat with key_result "1" and the other party's code, after setting
     * the talk token.
     */
    public void sendComeActivity(){
		base.setTalkToken(friendTalkEntity.getTalkCode());
    	Intent intent = new Intent("smcporgandroid.intent.action.ACTION_IS_IN_FRIEND_TALK");
		intent.putExtra("key_result", "1");
		intent.putExtra("userToken", friendTalkEntity.getTalkCode());
		sendBroadcast(intent);
	}
    
    /**
     * Clears the talk token and announces leaving with key_result "0".
     */
    public void sendExitActivity(){
		base.setTalkToken("");
    	Intent intent = new Intent("smcporgandroid.intent.action.ACTION_IS_IN_FRIEND_TALK");
		intent.putExtra("key_result", "0");
		sendBroadcast(intent);
	}
    
    /**
     * From API 33 the receivers are registered as not exported; on older versions senders must
     * hold the app's broadcast permission.
     */
    private void registerReceiver(){
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			super.registerReceiver(mr, new IntentFilter("smcporgaccept_message_broadcast"), Context.RECEIVER_NOT_EXPORTED);
			super.registerReceiver(smior, new IntentFilter("smcporgsend_message_broadcast"), Context.RECEIVER_NOT_EXPORTED);
		} else {
			super.registerReceiver(mr, new IntentFilter("smcporgaccept_message_broadcast"), Constants.BROADCAST_PERMISSION, null);
			super.registerReceiver(smior, new IntentFilter("smcporgsend_message_broadcast"), Constants.BROADCAST_PERMISSION, null);
		}
		IntentFilter filter = new IntentFilter();  
		filter.addAction(Intent.ACTION_SCREEN_OFF);
		filter.addAction(Intent.ACTION_SCREEN_ON);
    }
    
    /**
     * Must be called exactly once, since unregistering a receiver twice throws; onDestroy is its
     * only caller. It also announces the exit and stops media playback.
     */
    private void unregisterReceiver(){
    	super.unregisterReceiver(mr);
    	super.unregisterReceiver(smior);
    	sendExitActivity(); 
    	
    	MediaPolicy.getInstance(this).stop();
    }
    
    /**
     * Loads the newest local history page for che; the reply arrives as request 123.
     */
    private void queryAllByToken(){
    	LogUtil.getLogger().d("-----------queryAllByToken------------");
    	LocalDataManager.getInstance(GoodsClerkIMActivity.this).getChat().QueryWhoseChatData(che, 123);
	}
    
    @Override
	protected void onDestroy() {
    	super.onDestroy();
    	
    	base.setTalkToken("");
    	unregisterReceiver();
	}
    
    /**
     * Dispatches local-storage replies by request id: 123 initial load, 132 older page, 130
     * network history saved, 121 everything deleted. Any exception closes both progress dialogs
     * and ends the refresh, so the screen never stays stuck loading.
     */
    @Override
	public void DataTransmitResponse(Serializable data, int requestID) {
		try {
			LogUtil.getLogger().d("requestID = "+requestID);
			
			if (requestID == 123 ) {
				Log.v("ddd", "6:"+System.currentTimeMillis());
				// isDB tells case 33 that a local result arrived. A first page under 20 rows means
				// there is nothing older, for example 12 rows stops further pull-down queries.
				readDBCount++;
				ftle = (LocalDataEntity) data;
				isDB = true;
				if (ftle == null) 
					ftle = new LocalDataEntity();
				if(ftle.getlistFriendTalkMsgEntity() ==null){
					ftme = new ArrayList<FriendTalkMsgEntity>();
				}else{
					ftme = ftle.getlistFriendTalkMsgEntity();
				}
				if (ftme.size()<20) {
					noDate = true;
				}
				
				// UI work is posted to mHandler as message 33 rather than done here.
				Message msg = new Message();
				msg.what = 33;
				mHandler.sendMessageDelayed(msg, 0);
				
			} else if (requestID == 132) {
				
				// An older page is merged in front of the current rows on the UI thread. An empty
				// or missing page sets noDate. Either way, message 14 ends the pull-down refresh.
				ftle = (LocalDataEntity) data;
				if(ftle!=null && ftle.getlistFriendTalkMsgEntity() !=null && ftle.getlistFriendTalkMsgEntity().size()>0){
					
					ftme = ftle.getlistFriendTalkMsgEntity();
					
					runOnUiThread(new Runnable(){

						@Override
						public void run() {
							if(lAdapter!=null){
								lAdapter.addHead(ftme);
								lAdapter.notifyDataSetChanged();
							}else{
								lAdapter = new LAdapter(ftme,GoodsClerkIMActivity.this);
								talkList.setAdapter(lAdapter);
							}
						}
						
					});
				}else{
					noDate = true;
				}
				Message msg = new Message();
				msg.what = 14;
				mHandler.sendMessage(msg);
				
			} else if (requestID == 130) {
				Message msg = new Message();
				msg.what = 14;
				mHandler.sendMessage(msg);
			}else if(requestID == 121){
				lAdapter.talkMsgList.clear();
				lAdapter.notifyDataSetChanged();
				rightBtn.setBackgroundResource(R.drawable.com_bt_ttb_wastebasket_no);
			}
		} catch (Exception e) {
			e.printStackTrace();
			if(IS_FROM_PUSH)
				dismissMyDialog();
			base.dismissProgressDialog();
			Message msg = new Message();
			msg.what = 14;
			mHandler.sendMessage(msg);
		}
		
	}
    
    /**
     * Shows the loaded batch. The first time it creates the adapter and scrolls to the last row;
     * later batches are merged in front by addHead, and the list jumps to the end only on the
     * first read. It always ends the refresh with 14.
     */
    private void addView(){
    	if (lAdapter==null) {
    		lAdapter = new LAdapter(ftme,this);
			talkList.setAdapter(lAdapter);
			talkList.setSelection(lAdapter.getCount()-1);
			
		}else{
			lAdapter.addHead(ftme);
			lAdapter.notifyDataSetChanged();
			if (readDBCount == 1) {
				talkList.setSelection(lAdapter.getCount()-1);
			}
			
		}
		LogUtil.getLogger().d("------------addView-----------");
		Message msg = new Message();
		msg.what = 14;
		mHandler.sendMessage(msg);
	}
    
    /**
     * isDB is set once the first local reply arrives; isTouch is set by touching the list and
     * blocks auto-scroll.
     */
    boolean isDB = false;
    boolean isTouch = false;
    /**
     * Runs all UI updates posted from timer, storage and network callbacks: 1 countdown tick, 2
     * recording released, 3 start animation, 14 end refresh and close the dialog, 33 history
     * loaded, 99 scroll toward the end.
     */
    Handler mHandler = new Handler(){

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			
			switch(msg.what){
			case 1:
				middleTextView.setText(getResources().getString(R.string.audio_time_seconds)
	                    + String.valueOf(audioTime )
	                    + getResources().getString(R.string.time_s));
	            // When the countdown reaches zero, recording stops and the clip is sent without
	            // waiting for a release; sendAudio then sets isSend, so the later release in case
	            // 2 skips a second send.
	            if(audioTime==0){
	            	if (timer != null)
	                    timer.cancel();
	            	audioBtn.setText(getResources().getString(R.string.btn_talk));
	            	mediaRecorder.stop();
	            	middleLayout.setVisibility(View.GONE);
	            	sendAudio();
	            }
				break;
			
			
			case 2:
				// Cancels the countdown first so no further ticks arrive while the recorder is
				// being stopped.
				if(timeTask!=null){
					timeTask.cancel();
					timeTask = null;
				}
				
				if(timer!=null){
					timer.cancel();
					timer = null;
				}
				
				audioBtn.setText(getResources().getString(R.string.btn_talk));
				middleLayout.setVisibility(View.GONE);
				try {
					animationDrawable.stop();
					// When a send is already in progress, this release only hides the overlay.
					if(!isSend){
						if (mediaRecorder != null) {
		                    mediaRecorder.stop();
		                    mediaRecorder.reset();
		                    mediaRecorder.release();
		                    mediaRecorder = null;
		                    LogUtil.getLogger().d("------------release-------------");
		                 }
						sendAudio();
					}
				} catch (Exception e) {
					e.printStackTrace();
					if (mediaRecorder != null) {
						mediaRecorder.reset();
						mediaRecorder.release();
					}
					mediaRecorder = null;
				}
				break;
			case 3:
				animationDrawable.start();
				break;
			case 14:
				LogUtil.getLogger().d("REFRESH_COMPLETE------------");
				refreshList.onRefreshComplete();
				base.dismissProgressDialog();
				break;
			case 33:
				// Non-empty history is shown at once. With no rows, network history is fetched
				// only if the chat was never deleted locally, it was not fetched before, the list
				// is empty, the screen was not opened from a push and a message extra exists;
				// otherwise an empty adapter is installed. After a fetch, isGet is true, so an
				// empty result takes the empty-adapter path.
				if (isDB) {
					if (ftme != null && ftme.size() > 0) {
						addView();
					}else{
						if (ftle!=null && ftle.getDeleteChatFlag().equals("0") && !isGet && (lAdapter==null || lAdapter.getCount() ==0)) {
							if(!IS_FROM_PUSH && ManyUtils.isNotEmpty(message)){
								getChatListUrl = "/sid/imService/vid/chatRecords?codeUser=" + friendTalkEntity.getTalkCode();
								get(getChatListUrl);
							}
						}else{
							if(lAdapter==null){
								List<FriendTalkMsgEntity> fte = new ArrayList<FriendTalkMsgEntity>();
								lAdapter = new LAdapter(fte,GoodsClerkIMActivity.this);
								talkList.setAdapter(lAdapter);
							}
						}
						base.dismissProgressDialog();
					}
				}else{
					base.dismissProgressDialog();
				}
				
				if(IS_FROM_PUSH)
					dismissMyDialog();
				break;
			case 99:
				// Scrolls toward the end only when the list has rows; any error is just logged.
				try {
					if(talkList!=null && lAdapter!=null && lAdapter.getCount()>0)
						talkList.setSelection(talkList.getBottom());
				} catch (Exception e) {
					e.printStackTrace();
				}
			default :
                break;
			}
		}
		
	};
    
    @Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog;

		switch (id) {
			case 0:
				CustomDialog.Builder builder = new CustomDialog.Builder(this);
				builder.setTitle(getString(R.string.talk_del_title));
				builder.setMessage(getString(R.string.talk_have_del));
				builder.setPositiveButton(getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						dismissDialog(0);
						// The deletion result arrives as request 121, which clears the list.
						LocalDataManager.getInstance(GoodsClerkIMActivity.this).getChat().DeleteWhoseChatData(che, 121);
						
					}
				});
				builder.setNegativeButton(getResources().getString(com.wisedu.service.R.string.cancel), new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						dismissDialog(0);
						
						
					}
				});
				dialog = builder.create();
				break;
				
			case 3:
				CustomDialog.Builder builder3 = new CustomDialog.Builder(this);
				builder3.setTitle(getResources().getString(R.string.talk_del_one_title));
				builder3.setMessage(getResources().getString(R.string.talk_del_one_msg));
				builder3.setPositiveButton(getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						// che carries the message id and time, and the next message's text when
						// one follows, for the local single delete (request 133). The row is
						// removed at once without waiting for the reply.
						che.setMessageId(lAdapter.getOneEntity(delIndex).getMessageId());
						che.setTimeStamp(lAdapter.getOneEntity(delIndex).getTime());
						if(delIndex+1<lAdapter.getCount())
							che.setNextMessage(lAdapter.getOneEntity(delIndex+1).getMessage());
						
						LocalDataManager.getInstance(GoodsClerkIMActivity.this).getChat().DeleteWhoseOneChatData(che, 133);
						
						lAdapter.removeOneMsg(delIndex);
						lAdapter.notifyDataSetChanged();
						
						removeDialog(3);
					}
				});
				builder3.setNegativeButton(getResources().getString(com.wisedu.service.R.string.cancel), new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						removeDialog(3);
					}
				});
				dialog = builder3.create();
				break;
				
			case 7:
				CustomDialog.Builder builder7 = new CustomDialog.Builder(this);
				builder7.setMessage(getResources().getString(R.string.copy));
				builder7.setPositiveButton(getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						dismissDialog(7);
						ClipboardManager clipBoard = (ClipboardManager)getSystemService(Context.CLIPBOARD_SERVICE);
						clipBoard.setText(copyMsg);
					}
				});
				builder7.setNegativeButton(getResources().getString(com.wisedu.service.R.string.cancel), new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						dismissDialog(7);
					}
				});
				dialog = builder7.create();
				break;
			
			case 8:
				CustomDialog.Builder builder8 = new CustomDialog.Builder(this);
				builder8.setTitle(getResources().getString(R.string.accept_message_success_again));
				builder8.setMessage(getResources().getString(R.string.accept_message_success_again));
				builder8.setPositiveButton(getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						dismissDialog(8);
						// Resends by broadcasting the stored row to the chat service again; cancel
						// resets the index to -1.
						if (againSendIndex!=-1) {
							Intent intent = new Intent("smcporgchat_receiver");
							intent.putExtra("chat_send_data", (FriendTalkMsgEntity) lAdapter.getItem(againSendIndex));
							intent.putExtra("smcporgchat_service", "smcporgchating");
							sendBroadcast(intent);
						}
					}
				});
				builder8.setNegativeButton(getResources().getString(com.wisedu.service.R.string.cancel), new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						againSendIndex = -1;
						dismissDialog(8);
					}
				});
				dialog = builder8.create();
				break;
				
			case 9:
				CustomDialog.Builder builder9 = new CustomDialog.Builder(this);
				builder9.setTitle(getResources().getString(R.string.give_up_write_paper));
				builder9.setMessage(getResources().getString(R.string.paper_is_sending_prompt));
				builder9.setPositiveButton(getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dismissDialog(9);
						// Leaves even though uploads are still pending.
						finishActivity();
					}
				});
				builder9.setNegativeButton(getResources().getString(com.wisedu.service.R.string.cancel), new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						dismissDialog(9);
					}
				});
				dialog = builder9.create();
				break;
			default:
				dialog = super.onCreateDialog(id);
				break;
		}
		return dialog;
	}
    
    
    /**
     * List adapter over its own copy of the messages. There are two row types: rows matching
     * ModelMapping get the article layout and all others get the chat/paper layout.
     */
    class LAdapter extends BaseAdapter{
    	
    	List<FriendTalkMsgEntity> talkMsgList = new ArrayList<FriendTalkMsgEntity>();
    	Context mContext;
    	LayoutInflater mInflater;
    	
		public LAdapter(List<FriendTalkMsgEntity> fte,Context c) {
			mContext = c;
			mInflater = LayoutInflater.from(mContext);
			if(fte !=null){
				int size = fte.size();
				for (int i=0;i<size;i++) {
					talkMsgList.add(fte.get(i));
				}
			}
		}

		@Override
		public int getCount() {
			return talkMsgList!=null?talkMsgList.size():0;
		}
		
		/**
		 * Time of the first row, used as the cursor for loading older history; an empty string
		 * when there are no rows.
		 */
		public String getTime(){
			return talkMsgList!=null &&  talkMsgList.size()>0 ?talkMsgList.get(0).getTime():"";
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
		
		@Override
		public int getItemViewType(int position) {
			// Row type 1 when ModelMapping accepts the message; getView picks the stub layout by
			// the same test, so recycled rows always have the matching layout.
			return ModelMapping.isFitModel(talkMsgList.get(position)) ? 1 : 0;
		}
		
		public void addMore(FriendTalkMsgEntity ftme){
			talkMsgList.add(ftme);
		}
		
		/**
		 * Puts a loaded batch in front of the current rows and drops current rows whose time
		 * already appears in the batch. Loaded times 5 and 6 give the key string "5;6;", so an
		 * existing row with time 6 is dropped and one with time 7 kept. An empty batch keeps all
		 * current rows.
		 */
		public void addHead(List<FriendTalkMsgEntity> lfte){
			try{
				List<FriendTalkMsgEntity> lf = new ArrayList<FriendTalkMsgEntity>();
				String talkTime = "";
				
				int size = lfte.size();
				for(int i = 0;i<size;i++){
					lf.add(lfte.get(i));
					talkTime = talkTime + lfte.get(i).getTime() + ";";
				}
				LogUtil.getLogger().d("-------------------talkTime="+talkTime);
				if(ManyUtils.isNotEmpty(talkTime)){
					size = talkMsgList.size();
					for(int i = 0;i<size;i++){
						if(talkTime.indexOf(talkMsgList.get(i).getTime()+";")==-1){
							LogUtil.getLogger().d("---------if----------");
							lf.add(talkMsgList.get(i));
						}else{
							LogUtil.getLogger().d("-----------else--------");
						}
					}
				}else{
					size = talkMsgList.size();
					for(int i = 0;i<size;i++){
						lf.add(talkMsgList.get(i));
					}
				}
				talkMsgList = lf;
			}catch(Exception e){
				e.printStackTrace();
			}
		}
		
		/**
		 * Removes one row and refreshes; an index out of range is only logged.
		 */
		public void removeOneMsg(int position){
			try{
				talkMsgList.remove(position);
				notifyDataSetChanged();
			}catch(Exception e){
				e.printStackTrace();
			}
		}
		
		/**
		 * Updates the first row whose time equals timestamp; an empty timestamp changes nothing. b
		 * true marks it sent with status 0 and deletes the paper-plane record. b false sets status
		 * 2 when isOk, or 3 otherwise. With a server path and file id, the row's message becomes
		 * that path and is broadcast to the chat service. The new status is saved locally.
		 */
		public void setSendSucces(String timestamp,boolean b,String filePath,String fileId,boolean isOk){
			LogUtil.getLogger().d("----------setSendSucces--timestamp="+timestamp);
			try{
				if (ManyUtils.isNotEmpty(timestamp)) {
					int size = talkMsgList.size();
					for(int i = 0;i<size;i++){
						if(timestamp.equals(talkMsgList.get(i).getTime())){
							talkMsgList.get(i).setSendsuccessflag(b);
							
							
							if(b){
								delPaperPlane();
								talkMsgList.get(i).setMsgSendStatus(0);
							}else{
								if (isOk) {
									talkMsgList.get(i).setMsgSendStatus(2);
								}else{
									talkMsgList.get(i).setMsgSendStatus(3);
								}
							}
							LogUtil.getLogger().d("b="+b);
							LogUtil.getLogger().d("isOk="+isOk);
							LogUtil.getLogger().d("talkMsgList.get(i).getMsgSendStatus()="+talkMsgList.get(i).getMsgSendStatus());
							
							if(ManyUtils.isNotEmpty(filePath) && ManyUtils.isNotEmpty(fileId)){
								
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
					talkList.setSelection(lAdapter.getCount()-1);
				}
			}catch(Exception e){
				e.printStackTrace();
			}
		}

		/**
		 * Builds or recycles a row. Rows with extension type "1" or "2" use the paper layout;
		 * other rows use a left bubble for the other party or a right bubble for the user's own
		 * messages. Inside each, the content follows type 1 text, 2 image or 3 audio.
		 */
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			final int index = position;
			ViewHolder holder;
			
			if(convertView == null){
				
				holder = new ViewHolder();
				
				// A new row inflates the item layout and then its stub, choosing the article
				// layout at full width or the paper-message layout at content width;
				// getItemViewType makes sure a recycled row already has the right one.
				convertView = mInflater.inflate(R.layout.fienddetailcommsgitem, null);
				
				// [start] 建立新的ViewStub
				ViewStub stub = (ViewStub) convertView.findViewById(R.id.stub);
				RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) stub.getLayoutParams();
				if (ModelMapping.isFitModel(talkMsgList.get(position))) {
					stub.setLayoutResource(R.layout.fienddetailcommsg_articletitle);
					params.width  = LayoutParams.MATCH_PARENT;
					params.height  = LayoutParams.WRAP_CONTENT;
				}else{
					stub.setLayoutResource(R.layout.fienddetailcommsgpapermsg);
					params.width  = LayoutParams.WRAP_CONTENT;
					params.height  = LayoutParams.WRAP_CONTENT;
				}
				stub.setLayoutParams(params);
				stub.inflate();
				// [end]

				holder.systemMessageContent = (SystemMessageContent) convertView.findViewById(R.id.systemMessageContent);

				holder.sendPaperNameText = (TextView)convertView.findViewById(R.id.sendPaperNameText);
				holder.sendPaperMsgText = (TextView)convertView.findViewById(R.id.sendPaperMsgText);
				holder.receivePaperNameText = (TextView)convertView.findViewById(R.id.receivePaperNameText);
				holder.receivePaperMsgText = (TextView)convertView.findViewById(R.id.receivePaperMsgText);
				holder.receivePaperPhotoImage = (ImageView)convertView.findViewById(R.id.receivePaperPhotoImage);
				holder.receivePaperAudioLayout = (LinearLayout)convertView.findViewById(R.id.receivePaperAudioLayout);
				holder.paperLoadingBar = (ProgressBar)convertView.findViewById(R.id.paperLoadingBar);
				holder.paperLineImg = (ImageView)convertView.findViewById(R.id.paperLineImg);
				
				holder.talkMsgLeft = (TextView)convertView.findViewById(R.id.talkMsgLeft);
				holder.talkPhotoLeft = (ImageView)convertView.findViewById(R.id.talkPhotoLeft);
				holder.talkVLeft = (ImageView)convertView.findViewById(R.id.talkVLeft);
				holder.headImageLeft = (ImageView)convertView.findViewById(R.id.headImageLeft);
				holder.talkNameLeft = (TextView)convertView.findViewById(R.id.talkNameLeft);
				holder.talkTimeLeft = (TextView)convertView.findViewById(R.id.talkTimeLeft);
				holder.audioLayoutLeft = (LinearLayout)convertView.findViewById(R.id.audioLayoutLeft);
				holder.leftLoadingBar = (ProgressBar)convertView.findViewById(R.id.leftLoadingBar);
				
				holder.talkMsgRight = (TextView)convertView.findViewById(R.id.talkMsgRight);
				holder.talkPhotoRight = (ImageView)convertView.findViewById(R.id.talkPhotoRight);
				holder.talkVRight = (ImageView)convertView.findViewById(R.id.talkVRight);
				holder.headImageRight = (ImageView)convertView.findViewById(R.id.headImageRight);
				holder.talkNameRight = (TextView)convertView.findViewById(R.id.talkNameRight);
				holder.talkTimeRight = (TextView)convertView.findViewById(R.id.talkTimeRight);
				holder.audioLayoutRight = (LinearLayout)convertView.findViewById(R.id.audioLayoutRight);
				holder.sendAgainRightBtn = (Button)convertView.findViewById(R.id.sendAgainRightBtn);
				holder.rightLoadingBar = (ProgressBar)convertView.findViewById(R.id.rightLoadingBar);
				holder.msgSendingBar = (ProgressBar)convertView.findViewById(R.id.msgSendingBar);
				holder.leftLayout = (RelativeLayout)convertView.findViewById(R.id.leftLayout);
				holder.rightLayout = (RelativeLayout)convertView.findViewById(R.id.rightLayout);
				holder.paperLayout = (LinearLayout)convertView.findViewById(R.id.paperLayout);
			}else{
				holder = (ViewHolder) convertView.getTag();
			}
			
			// Extension type "1" shows both paper headers. For the other party's rows the user is
			// shown as sender; for the user's own rows the other party is, and the reply line
			// swaps the two names.
			if(ManyUtils.isNotEmpty(talkMsgList.get(position).getExtensionType())){
				if(talkMsgList.get(position).getExtensionType().equals("1")){
					holder.leftLayout.setVisibility(View.GONE);
					holder.rightLayout.setVisibility(View.GONE);
					holder.paperLayout.setVisibility(View.VISIBLE);
					holder.paperLineImg.setVisibility(View.VISIBLE);
					holder.sendPaperMsgText.setVisibility(View.VISIBLE);
					
					if(talkMsgList.get(position).getIsUser()!=1){
						
						LogUtil.getLogger().d("talkMsgList.get(position).getExtensionTime()="+talkMsgList.get(position).getExtensionTime());
						Spanned sendPaperSpn = Html.fromHtml(String.format(TEXT_SEND_PAPER_FORMAT_WITHFROM,getResources().getString(R.string.self),Time.compareFriendTime(talkMsgList.get(position).getExtensionTime())));
						Spanned receivePaperSpn = Html.fromHtml(String.format("<font color='#ffffff'>%s</font>&#160;&#160;&#160;<font color='#4e5a5d'>%s</font>&#160;&#160;&#160;<font color='#ffffff'>%s</font>&#160;&#160;&#160;&#160;&#160;&#160;<font color='#d7d7d7'>%s</font>",
								friendTalkEntity.getTalkName(),getResources().getString(R.string.receive),getResources().getString(R.string.self),Time.compareFriendTime(talkMsgList.get(position).getTimestamp())));
						holder.sendPaperNameText.setText(sendPaperSpn); 
						holder.sendPaperMsgText.setText(talkMsgList.get(position).getExtensionContent());
						holder.receivePaperNameText.setText(receivePaperSpn);
						
					}else {
						
						
						
						LogUtil.getLogger().d("talkMsgList.get(position).getExtensionTime()="+talkMsgList.get(position).getExtensionTime());
						Spanned sendPaperSpn = Html.fromHtml(String.format(TEXT_SEND_PAPER_FORMAT_WITHFROM,friendTalkEntity.getTalkName(),Time.compareFriendTime(talkMsgList.get(position).getExtensionTime())));
						Spanned receivePaperSpn = Html.fromHtml(String.format("<font color='#ffffff'>%s</font>&#160;&#160;&#160;<font color='#4e5a5d'>%s</font>&#160;&#160;&#160;<font color='#ffffff'>%s</font>&#160;&#160;&#160;&#160;&#160;&#160;<font color='#d7d7d7'>%s</font>",
								getResources().getString(R.string.self),getResources().getString(R.string.receive),friendTalkEntity.getTalkName(),Time.compareFriendTime(talkMsgList.get(position).getTimestamp())));
						holder.sendPaperNameText.setText(sendPaperSpn);
						holder.sendPaperMsgText.setText(ListViewTool.getJustHighLightLinks(mContext, talkMsgList.get(position).getExtensionContent(),null,true));
						ListViewTool.addLinks(mContext, holder.sendPaperMsgText, null, true);
						holder.receivePaperNameText.setText(receivePaperSpn);
						
						
					}
					
					// The reply under a paper plane can be text, an image or a voice clip, shown
					// the same way as in ordinary bubbles.
					if(talkMsgList.get(position).getType().equals("1")){
						holder.paperLoadingBar.setVisibility(View.GONE);
						holder.receivePaperMsgText.setText(ListViewTool.getJustHighLightLinks(mContext, talkMsgList.get(position).getMessage(),null,true));
						ListViewTool.addLinks(mContext, holder.receivePaperMsgText, null, true);
						
						holder.receivePaperMsgText.setVisibility(View.VISIBLE);
						holder.receivePaperPhotoImage.setVisibility(View.GONE);
						holder.receivePaperAudioLayout.setVisibility(View.GONE);// yuyin
						
					}else if(talkMsgList.get(position).getType().equals("2")){
						holder.receivePaperMsgText.setVisibility(View.GONE);
						holder.receivePaperPhotoImage.setVisibility(View.VISIBLE);
						holder.receivePaperAudioLayout.setVisibility(View.GONE);// yuyin
						
						LogUtil.getLogger().d("------------index="+index+"-----------");
						// Images load at once on WIFI or once a row is flagged; otherwise a
						// tap-to-load placeholder is shown. The first tap loads the image and
						// flags the row, and later taps open the large view. The image URL gets
						// width and height parameters of 100 and 120 dp in pixels.
						if(base.getVisitMode().equals("WIFI") || talkMsgList.get(index).isLoadingImg()){
							talkMsgList.get(index).setLoadingImg(true); 
							final ViewHolder holder1 = holder;
							holder.receivePaperPhotoImage.setOnClickListener(new OnClickListener(){

								@Override
								public void onClick(View v) {
									if (base.getVisitMode().equals("WIFI")  || talkMsgList.get(index).isLoadingImg()) { 
										showBigPhoto(talkMsgList.get(index));
									}else{
										talkMsgList.get(index).setLoadingImg(true); 
										imageLoader.displayImage(talkMsgList.get(index).getMessage()+"&w="+ScreenUtil.dip2px(mContext, 100)+"&h="+ScreenUtil.dip2px(mContext,120), holder1.receivePaperPhotoImage, R.drawable.com_addpicture_big, options, new SimpleImageLoadingListener(){

											@Override
											public void onLoadingCancelled(String imageUri, View view) {
												holder1.paperLoadingBar.setVisibility(View.GONE);
											}

											@Override
											public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
												holder1.paperLoadingBar.setVisibility(View.GONE);
											}

											@Override
											public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
												holder1.paperLoadingBar.setVisibility(View.GONE);
											}

											@Override
											public void onLoadingStarted(String imageUri, View view) {
												holder1.paperLoadingBar.setVisibility(View.VISIBLE);
											}
											
										});
									}
								}
								
							});
							
							imageLoader.displayImage(talkMsgList.get(position).getMessage()+"&w="+ScreenUtil.dip2px(mContext, 100)+"&h="+ScreenUtil.dip2px(mContext,120), holder1.receivePaperPhotoImage, R.drawable.com_addpicture_big, options, new SimpleImageLoadingListener(){

								@Override
								public void onLoadingCancelled(String imageUri, View view) {
									// After the image settles, sendMsg() scrolls to the end unless
									// the user has touched the list.
									sendMsg();
									holder1.paperLoadingBar.setVisibility(View.GONE);
								}

								@Override
								public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
									sendMsg();
									holder1.paperLoadingBar.setVisibility(View.GONE);
								}

								@Override
								public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
									sendMsg();
									holder1.paperLoadingBar.setVisibility(View.GONE);
								}

								@Override
								public void onLoadingStarted(String imageUri, View view) {
									holder1.paperLoadingBar.setVisibility(View.VISIBLE);
								}
								
							});
							
						}else{
							final ViewHolder holder1 = holder;
							holder.receivePaperPhotoImage.setOnClickListener(new OnClickListener(){

								@Override
								public void onClick(View v) {
									if (base.getVisitMode().equals("WIFI")  || talkMsgList.get(index).isLoadingImg()) { 
										showBigPhoto(talkMsgList.get(index));
									}else{
										talkMsgList.get(index).setLoadingImg(true); 
										imageLoader.displayImage(talkMsgList.get(index).getMessage()+"&w="+ScreenUtil.dip2px(mContext, 100)+"&h="+ScreenUtil.dip2px(mContext,120), holder1.receivePaperPhotoImage, R.drawable.com_addpicture_big, options, new SimpleImageLoadingListener(){

											@Override
											public void onLoadingCancelled(String imageUri, View view) {
												holder1.paperLoadingBar.setVisibility(View.GONE);
											}

											@Override
											public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
												holder1.paperLoadingBar.setVisibility(View.GONE);
											}

											@Override
											public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
												holder1.paperLoadingBar.setVisibility(View.GONE);
											}

											@Override
											public void onLoadingStarted(String imageUri, View view) {
												holder1.paperLoadingBar.setVisibility(View.VISIBLE);
											}
											
										});
									}
								}
								
							});
							
							// Placeholder shown until the row is tapped; the flag stays false so
							// the click handler loads the image first.
							imageLoader.displayImage("",holder1.receivePaperPhotoImage, R.drawable.com_clickpicture, options);
							talkMsgList.get(index).setLoadingImg(false);
						}	
					}else if(talkMsgList.get(position).getType().equals("3")){
					holder.paperLoadingBar.setVisibility(View.GONE);
					AudioView audioView = new AudioView(mContext, null, talkMsgList.get(index).getMessage(),talkMsgList.get(index).getAudioTime(),"" , "", "", true);
						  
					holder.receivePaperAudioLayout.removeAllViews();
					holder.receivePaperAudioLayout.addView(audioView);
					
					holder.receivePaperMsgText.setVisibility(View.GONE);
					holder.receivePaperPhotoImage.setVisibility(View.GONE);
					holder.receivePaperAudioLayout.setVisibility(View.VISIBLE);// yuyin
					
					
					}
					
				}else if(talkMsgList.get(position).getExtensionType().equals("2")){
					holder.leftLayout.setVisibility(View.GONE);
					holder.rightLayout.setVisibility(View.GONE);
					holder.paperLayout.setVisibility(View.VISIBLE);
					holder.sendPaperNameText.setVisibility(View.GONE);
					holder.paperLineImg.setVisibility(View.GONE);
					holder.sendPaperMsgText.setVisibility(View.GONE);
					
					if(talkMsgList.get(position).getIsUser()!=1){
						Spanned sendPaperSpn = Html.fromHtml(String.format(TEXT_SEND_PAPER_FORMAT_WITHFROM,getResources().getString(R.string.self),Time.compareFriendTime(talkMsgList.get(position).getExtensionTime())));
						Spanned receivePaperSpn = Html.fromHtml(String.format("<font color='#ffffff'>%s</font>&#160;&#160;&#160;<font color='#4e5a5d'>%s</font>&#160;&#160;&#160;<font color='#ffffff'>%s</font>&#160;&#160;&#160;&#160;<font color='#4e5a5d'>%s</font>&#160;&#160;&#160;&#160;&#160;&#160;<font color='#d7d7d7'>%s</font>",
								friendTalkEntity.getTalkName(),getResources().getString(R.string.give_up),getResources().getString(R.string.self),getResources().getString(R.string.extension),Time.compareFriendTime(talkMsgList.get(position).getTimestamp())));
						holder.sendPaperNameText.setText(sendPaperSpn); 
						holder.sendPaperMsgText.setText(talkMsgList.get(position).getExtensionContent());
						holder.receivePaperNameText.setText(receivePaperSpn);
						
					}else {
						
						
						
						Spanned sendPaperSpn = Html.fromHtml(String.format(TEXT_SEND_PAPER_FORMAT_WITHFROM,friendTalkEntity.getTalkName(),Time.compareFriendTime(talkMsgList.get(position).getExtensionTime())));
						Spanned receivePaperSpn = Html.fromHtml(String.format("<font color='#ffffff'>%s</font>&#160;&#160;&#160;<font color='#4e5a5d'>%s</font>&#160;&#160;&#160;<font color='#ffffff'>%s</font>&#160;&#160;&#160;&#160;<font color='#4e5a5d'>%s</font>&#160;&#160;&#160;&#160;&#160;&#160;<font color='#d7d7d7'>%s</font>",
								getResources().getString(R.string.self),getResources().getString(R.string.give_up),friendTalkEntity.getTalkName(),getResources().getString(R.string.extension),Time.compareFriendTime(talkMsgList.get(position).getTimestamp())));
						holder.sendPaperNameText.setText(sendPaperSpn);
						holder.sendPaperMsgText.setText(ListViewTool.getJustHighLightLinks(mContext, talkMsgList.get(position).getMessage(),null,true));
						ListViewTool.addLinks(mContext, holder.sendPaperMsgText, null, true);
						holder.receivePaperNameText.setText(receivePaperSpn);
						
						
					}
					
					if(talkMsgList.get(position).getType().equals("1")){
						holder.paperLoadingBar.setVisibility(View.GONE);
						holder.receivePaperMsgText.setText(ListViewTool.getJustHighLightLinks(mContext, talkMsgList.get(position).getMessage(),null,true));
						ListViewTool.addLinks(mContext, holder.receivePaperMsgText, null, true);
						
						holder.receivePaperMsgText.setVisibility(View.VISIBLE);
						holder.receivePaperPhotoImage.setVisibility(View.GONE);
						holder.receivePaperAudioLayout.setVisibility(View.GONE);// yuyin
					}
					
				}
			}else{
				// Ordinary message: the paper layout is hidden and one of the two bubbles is
				// shown.
				holder.paperLayout.setVisibility(View.GONE);
				if(talkMsgList.get(position).getIsUser()!=1){
					holder.leftLayout.setVisibility(View.VISIBLE);
					holder.rightLayout.setVisibility(View.GONE);
					setHeadImage(holder.headImageLeft,holder.talkVLeft,0,talkMsgList.get(position));
					holder.talkNameLeft.setText(friendTalkEntity.getTalkName());
					holder.talkTimeLeft.setText(Time.compareFriendTime(talkMsgList.get(position).getTimestamp()));
					
					// When the inflated layout contains a SystemMessageContent view, it renders
					// the whole entity and the type branches are skipped.
					if (holder.systemMessageContent != null) {
						holder.systemMessageContent.setEntity(talkMsgList.get(position));
					}else if(talkMsgList.get(position).getType().equals("1")){
						holder.leftLoadingBar.setVisibility(View.GONE);
						holder.talkMsgLeft.setText(ListViewTool.getJustHighLightLinks(mContext, talkMsgList.get(position).getMessage(),null,true));
						ListViewTool.addLinks(mContext, holder.talkMsgLeft, null, true);
						holder.talkMsgLeft.setVisibility(View.VISIBLE);
						holder.talkPhotoLeft.setVisibility(View.GONE);
						holder.audioLayoutLeft.setVisibility(View.GONE);// yuyin
						

					}else if(talkMsgList.get(position).getType().equals("2")){
						holder.talkMsgLeft.setVisibility(View.GONE);
						holder.talkPhotoLeft.setVisibility(View.VISIBLE);
						holder.audioLayoutLeft.setVisibility(View.GONE);// yuyin
						
						LogUtil.getLogger().d("------------index="+index+"-----------");
						if(base.getVisitMode().equals("WIFI") || talkMsgList.get(index).isLoadingImg()){
							talkMsgList.get(index).setLoadingImg(true); 
							LogUtil.getLogger().d("talkMsgList.get("+position+").getMessage()="+talkMsgList.get(position).getMessage());
							final ViewHolder holder1 = holder;
							holder.talkPhotoLeft.setOnClickListener(new OnClickListener(){

								@Override
								public void onClick(View v) {
									if (base.getVisitMode().equals("WIFI") || talkMsgList.get(index).isLoadingImg()) { 
										showBigPhoto(talkMsgList.get(index));
									}else{
										talkMsgList.get(index).setLoadingImg(true); 
										imageLoader.displayImage(talkMsgList.get(index).getMessage()+"&w="+ScreenUtil.dip2px(mContext, 100)+"&h="+ScreenUtil.dip2px(mContext,120), holder1.talkPhotoLeft, R.drawable.com_addpicture_big, options, new SimpleImageLoadingListener(){

											@Override
											public void onLoadingCancelled(
													String imageUri, View view) {
												holder1.leftLoadingBar.setVisibility(View.GONE);
											}

											@Override
											public void onLoadingComplete(
													String imageUri, View view,
													Bitmap loadedImage) {
												holder1.leftLoadingBar.setVisibility(View.GONE);
											}

											@Override
											public void onLoadingFailed(
													String imageUri, View view,
													FailReason failReason) {
												holder1.leftLoadingBar.setVisibility(View.GONE);
											}

											@Override
											public void onLoadingStarted(
													String imageUri, View view) {
												holder1.leftLoadingBar.setVisibility(View.VISIBLE);
											}
											
										});
									}
								}
								
							});
							
							imageLoader.displayImage(talkMsgList.get(position).getMessage()+"&w="+ScreenUtil.dip2px(mContext, 100)+"&h="+ScreenUtil.dip2px(mContext,120), holder1.talkPhotoLeft, R.drawable.com_addpicture_big, options, new SimpleImageLoadingListener(){

								@Override
								public void onLoadingCancelled(
										String imageUri, View view) {
									sendMsg();
									holder1.leftLoadingBar.setVisibility(View.GONE);
								}

								@Override
								public void onLoadingComplete(
										String imageUri, View view,
										Bitmap loadedImage) {
									sendMsg();
									holder1.leftLoadingBar.setVisibility(View.GONE);
								}

								@Override
								public void onLoadingFailed(
										String imageUri, View view,
										FailReason failReason) {
									sendMsg();
									holder1.leftLoadingBar.setVisibility(View.GONE);
								}

								@Override
								public void onLoadingStarted(
										String imageUri, View view) {
									holder1.leftLoadingBar.setVisibility(View.VISIBLE);
								}
								
							});
						}else{
							final ViewHolder holder1 = holder;
							holder.talkPhotoLeft.setOnClickListener(new OnClickListener(){

								@Override
								public void onClick(View v) {
									if (base.getVisitMode().equals("WIFI") || talkMsgList.get(index).isLoadingImg()) { 
										showBigPhoto(talkMsgList.get(index));
									}else{
										talkMsgList.get(index).setLoadingImg(true); 
										imageLoader.displayImage(talkMsgList.get(index).getMessage()+"&w="+ScreenUtil.dip2px(mContext, 100)+"&h="+ScreenUtil.dip2px(mContext,120), holder1.talkPhotoLeft, R.drawable.com_addpicture_big, options, new SimpleImageLoadingListener(){

											@Override
											public void onLoadingCancelled(
													String imageUri, View view) {
												holder1.leftLoadingBar.setVisibility(View.GONE);
											}

											@Override
											public void onLoadingComplete(
													String imageUri, View view,
													Bitmap loadedImage) {
												holder1.leftLoadingBar.setVisibility(View.GONE);
											}

											@Override
											public void onLoadingFailed(
													String imageUri, View view,
													FailReason failReason) {
												holder1.leftLoadingBar.setVisibility(View.GONE);
											}

											@Override
											public void onLoadingStarted(
													String imageUri, View view) {
												holder1.leftLoadingBar.setVisibility(View.VISIBLE);
											}
											
										});
									}
								}
								
							});
							imageLoader.displayImage("",holder1.talkPhotoLeft, R.drawable.com_clickpicture, options);
							talkMsgList.get(index).setLoadingImg(false);
						}
					}else if(talkMsgList.get(position).getType().equals("3")){
						holder.leftLoadingBar.setVisibility(View.GONE);
					AudioView audioView = new AudioView(mContext, null, talkMsgList.get(index).getMessage(),talkMsgList.get(index).getAudioTime(),"" , "", "", true);
					  
					holder.audioLayoutLeft.removeAllViews();
					holder.audioLayoutLeft.addView(audioView);
					holder.talkMsgLeft.setVisibility(View.GONE);
					holder.talkPhotoLeft.setVisibility(View.GONE);
					holder.audioLayoutLeft.setVisibility(View.VISIBLE);// yuyin
					
					
					}
					// Tapping the other party's avatar opens their profile, except for codes 100
					// and 101 or a missing code.
					final String mUserCode = talkMsgList.get(index).getTalkCode();
					holder.headImageLeft.setOnClickListener(new OnClickListener(){

						@Override
						public void onClick(View v) {
							
							if(mUserCode !=null && !mUserCode.equals("100") && !mUserCode.equals("101")){
								DynamicUtil.startActivity(mContext, mUserCode);
							}
						}
						
					});
					if(ManyUtils.isNotEmpty(talkMsgList.get(index).getExtensionType())){
						if(talkMsgList.get(index).getExtensionType().equals("1")){
						}
					}
					
				}else{
					// User's own message: the resend button starts hidden, and its tap handler
					// stores the row index and opens dialog 8.
					holder.leftLayout.setVisibility(View.GONE);
					holder.rightLayout.setVisibility(View.VISIBLE);
					holder.sendAgainRightBtn.setVisibility(View.GONE);
					
					holder.sendAgainRightBtn.setOnClickListener(new OnClickListener(){

						@Override
						public void onClick(View v) {
							againSendIndex = index;
							showDialog(8);
						}
						
					});
					setHeadImage(holder.headImageRight,holder.talkVRight,1,talkMsgList.get(position));
					holder.talkNameRight.setText(RIGHT_NAME);
					holder.talkTimeRight.setText(Time.compareFriendTime(talkMsgList.get(position).getTimestamp()));
					holder.headImageRight.setOnClickListener(new OnClickListener(){

						@Override
						public void onClick(View v) {
							DynamicUtil.startActivity(mContext, base.getUserToken());
						}
						
					});
					if(talkMsgList.get(position).getType().equals("1")){
						holder.rightLoadingBar.setVisibility(View.GONE);
						holder.talkMsgRight.setText(null);
						holder.talkMsgRight.setText(ListViewTool.getJustHighLightLinks(mContext, talkMsgList.get(position).getMessage(),null,true));
						ListViewTool.addLinks(mContext, holder.talkMsgRight, null, true);
						holder.talkMsgRight.setVisibility(View.VISIBLE);
						holder.talkPhotoRight.setVisibility(View.GONE);
						holder.audioLayoutRight.setVisibility(View.GONE);// yuyin
						
						
					}else if(talkMsgList.get(position).getType().equals("2")){
						holder.talkMsgRight.setVisibility(View.GONE);
						holder.talkPhotoRight.setVisibility(View.VISIBLE);
						holder.audioLayoutRight.setVisibility(View.GONE);// yuyin
						
						// An own photo is shown from its local file when it decodes. Otherwise,
						// with loading allowed, a row not yet flagged sent shows the crack image
						// and is then flagged, so a later redraw loads it from the network;
						// without permission the tap-to-load placeholder is shown.
						if(talkMsgList.get(position).getLocaPath()!= null && talkMsgList.get(position).getLocaPath().length()>0){
							Bitmap bp = locaBitmap(talkMsgList.get(position).getLocaPath());
							if(bp !=null){
								talkMsgList.get(index).setLoadingImg(true); 
								holder.talkPhotoRight.setImageBitmap(bp);
							}else{
								if(base.getVisitMode().equals("WIFI") || talkMsgList.get(index).isLoadingImg()){
									talkMsgList.get(index).setLoadingImg(true); 
									if(!talkMsgList.get(position).isSendsuccessflag()){
										getOneEntity(position).setSendsuccessflag(true);
										holder.talkPhotoRight.setBackgroundResource(R.drawable.friends_ic_crack);
									}else{
										final ViewHolder holder1 = holder;
										imageLoader.displayImage(talkMsgList.get(position).getMessage()+"&w="+ScreenUtil.dip2px(mContext, 100)+"&h="+ScreenUtil.dip2px(mContext,120), holder.talkPhotoRight,R.drawable.com_addpicture_big, options, new SimpleImageLoadingListener(){

											@Override
											public void onLoadingCancelled(
													String imageUri, View view) {
												sendMsg();
												holder1.rightLoadingBar.setVisibility(View.GONE);
											}

											@Override
											public void onLoadingComplete(
													String imageUri, View view,
													Bitmap loadedImage) {
												sendMsg();
												holder1.rightLoadingBar.setVisibility(View.GONE);
											}

											@Override
											public void onLoadingFailed(
													String imageUri, View view,
													FailReason failReason) {
												sendMsg();
												holder1.rightLoadingBar.setVisibility(View.GONE);
											}

											@Override
											public void onLoadingStarted(
													String imageUri, View view) {
												holder1.rightLoadingBar.setVisibility(View.VISIBLE);
											}
											
										});
									}

								}else{
									imageLoader.displayImage("",holder.talkPhotoRight, R.drawable.com_clickpicture, options);
									talkMsgList.get(index).setLoadingImg(false);
								}
							}
						}else{
							if(base.getVisitMode().equals("WIFI") || talkMsgList.get(index).isLoadingImg()){
								talkMsgList.get(index).setLoadingImg(true); 
								if(!talkMsgList.get(position).isSendsuccessflag()){
									getOneEntity(position).setSendsuccessflag(true);
									holder.talkPhotoRight.setBackgroundResource(R.drawable.friends_ic_crack);
								}else{
									final ViewHolder holder1 = holder;
									imageLoader.displayImage(talkMsgList.get(position).getMessage()+"&w="+ScreenUtil.dip2px(mContext, 100)+"&h="+ScreenUtil.dip2px(mContext,120), holder.talkPhotoRight, -1, options, new SimpleImageLoadingListener(){

										@Override
										public void onLoadingCancelled(
												String imageUri, View view) {
											holder1.rightLoadingBar.setVisibility(View.GONE);
										}

										@Override
										public void onLoadingComplete(
												String imageUri, View view,
												Bitmap loadedImage) {
											holder1.rightLoadingBar.setVisibility(View.GONE);
										}

										@Override
										public void onLoadingFailed(
												String imageUri, View view,
												FailReason failReason) {
											holder1.rightLoadingBar.setVisibility(View.GONE);
										}

										@Override
										public void onLoadingStarted(
												String imageUri, View view) {
											holder1.rightLoadingBar.setVisibility(View.VISIBLE);
										}
										
									});
								}
		
							}else{
								imageLoader.displayImage("",holder.talkPhotoRight, R.drawable.com_clickpicture, options);
								talkMsgList.get(index).setLoadingImg(false);
							}
						}
						
						
						// The tap handler applies to every own photo: if already loaded or on WIFI
						// it opens the large view, otherwise it loads and flags the row.
						final ViewHolder holder1 = holder;
						holder.talkPhotoRight.setOnClickListener(new OnClickListener(){

							@Override
							public void onClick(View v) {
								if (base.getVisitMode().equals("WIFI")  || talkMsgList.get(index).isLoadingImg()) { 
									showBigPhoto(talkMsgList.get(index));
								}else{
									talkMsgList.get(index).setLoadingImg(true); 
									imageLoader.displayImage(talkMsgList.get(index).getMessage()+"&w="+ScreenUtil.dip2px(mContext, 100)+"&h="+ScreenUtil.dip2px(mContext,120), holder1.talkPhotoRight, R.drawable.com_addpicture_big, options, new SimpleImageLoadingListener(){

										@Override
										public void onLoadingCancelled(
												String imageUri, View view) {
											holder1.rightLoadingBar.setVisibility(View.GONE);
										}

										@Override
										public void onLoadingComplete(
												String imageUri, View view,
												Bitmap loadedImage) {
											holder1.rightLoadingBar.setVisibility(View.GONE);
										}

										@Override
										public void onLoadingFailed(
												String imageUri, View view,
												FailReason failReason) {
											holder1.rightLoadingBar.setVisibility(View.GONE);
										}

										@Override
										public void onLoadingStarted(
												String imageUri, View view) {
											holder1.rightLoadingBar.setVisibility(View.VISIBLE);
										}
										
									});
								}
							}
							
						});
						
					}else if(talkMsgList.get(position).getType().equals("3")){
						holder.rightLoadingBar.setVisibility(View.GONE);
						AudioView audioView = null;
						// The last AudioView argument follows the row's sent flag.
						if(talkMsgList.get(index).isSendsuccessflag()){
							audioView = new AudioView(mContext, null, talkMsgList.get(index).getMessage(),talkMsgList.get(index).getAudioTime(),"" , "", "", true);
						}else{
							audioView = new AudioView(mContext, null, talkMsgList.get(index).getMessage(),talkMsgList.get(index).getAudioTime(),"" , "", "", false);
						}
						holder.audioLayoutRight.removeAllViews();
						holder.audioLayoutRight.addView(audioView);
						holder.talkMsgRight.setVisibility(View.GONE);
						holder.talkPhotoRight.setVisibility(View.GONE);
						
						holder.audioLayoutRight.setVisibility(View.VISIBLE);// yuyin
						
					}
					
					LogUtil.getLogger().d("----talkMsgList.get("+position+").getMsgSendStatus()="+talkMsgList.get(position).getMsgSendStatus());
					LogUtil.getLogger().d("----talkMsgList.get("+position+").getMsgState()="+talkMsgList.get(position).isSendsuccessflag());
					
					// A sent row hides both indicators. Status 1 or 2 shows the sending spinner,
					// and status 3 or any other value shows the resend button.
					if(talkMsgList.get(position).isSendsuccessflag()){
						holder.sendAgainRightBtn.setVisibility(View.GONE);
						holder.msgSendingBar.setVisibility(View.GONE);
					}else if(talkMsgList.get(position).getMsgSendStatus() == 1 || talkMsgList.get(position).getMsgSendStatus() == 2){
						
						holder.sendAgainRightBtn.setVisibility(View.GONE);
						holder.msgSendingBar.setVisibility(View.VISIBLE);
					}else if(talkMsgList.get(position).getMsgSendStatus() == 3){
						
						holder.sendAgainRightBtn.setVisibility(View.VISIBLE);
						holder.msgSendingBar.setVisibility(View.GONE);
					}else{
						holder.sendAgainRightBtn.setVisibility(View.VISIBLE);
						holder.msgSendingBar.setVisibility(View.GONE);
					}
				}
			}
			
			// The holder is stored on every call so a recycled row finds it through getTag.
			convertView.setTag(holder);
			
			return convertView;
		}
    	
    }
    /**
     * Cached child views of one row; some may be null depending on which stub layout was inflated.
     */
    class ViewHolder {
    	private SystemMessageContent systemMessageContent;
    	private TextView sendPaperNameText,sendPaperMsgText,receivePaperNameText,receivePaperMsgText,
    		talkMsgLeft,talkNameLeft,talkTimeLeft,talkMsgRight,talkNameRight,talkTimeRight;
    	private ImageView receivePaperPhotoImage,talkPhotoLeft,talkVLeft,headImageLeft,talkPhotoRight,talkVRight,headImageRight,
    		paperLineImg;
    	private LinearLayout audioLayoutLeft,audioLayoutRight,paperLayout,receivePaperAudioLayout;
    	private RelativeLayout leftLayout,rightLayout;
    	private ProgressBar leftLoadingBar,rightLoadingBar,paperLoadingBar,msgSendingBar;
    	private Button sendAgainRightBtn;
    }
    
	/**
	 * Decodes a local image scaled to 100 dp; callers treat null as not available.
	 */
	private Bitmap locaBitmap(String locaPath){
    	return GetLocalOrNetBitmap(locaPath,ScreenUtil.dip2px(this, 100));
    	
     }
	
	/**
	 * Decodes the returned image; the result arrives in onReturnBitmap.
	 */
	@Override
	public void onReturnImageUri(String imageUri) {
		decodeBitmap(this, imageUri,null);
	}

	@Override
	public void onReturnBitmap(String strUri, ImageView imageView,Bitmap bitmap,File file) {
		// Only a non-empty file path starts a photo send.
		if(file!=null){
			LogUtil.getLogger().d("------file.getPath()=========="+file.getPath());
			strImgPath = file.getPath();
			if(strImgPath!=null && strImgPath.length()>0){
				sendPhoto();
			}
		}
	}
	
	/**
	 * 显示大图
	 * @param ft
	 */
	public void showBigPhoto(FriendTalkMsgEntity ft){
		Intent intent = new Intent(this,GalleryActivity.class);
		
		List<PhotoList> lpl = new ArrayList<PhotoList>();
		PhotoList pl = new PhotoList();
		
		pl.setLargePhotoUrl(ft.getMessage());
		pl.setPhotoUrl(ft.getMessage());
		pl.setPhotoId(ft.getMessage());
		
		lpl.add(pl);
		intent.putExtra("photoList", (Serializable)lpl);
		
		startActivity(intent);
		overridePendingTransition(R.anim.photoenlarge, R.anim.photoreduction);
	}
	
	/**
	 * Sets an avatar and verify badge. Codes 101 and 100 get fixed icons and no badge. mType 0
	 * uses the other party and any other value uses the user. Sex "2" falls back to the girl image
	 * and anything else to the boy image, and the badge appears only when a verify URL is set.
	 */
	public void setHeadImage(ImageView headImg,ImageView headV,int mType,FriendTalkMsgEntity talkMsg){
		if (talkMsg.getTalkCode().equals("101")) {
			headV.setVisibility(View.INVISIBLE);
			headImg.setImageResource(R.drawable.friends_ic_feedback);
			return;
		}
		
		if (talkMsg.getTalkCode().equals("100")) {
			headV.setVisibility(View.INVISIBLE);
			headImg.setImageResource(R.drawable.friends_ic_systemmessages);
			return;
		}
		
		
		LogUtil.getLogger().d("-------------------------friendTalkEntity.getSex()==="+friendTalkEntity.getSex());
		LogUtil.getLogger().d("-------------------------userFtle.getSex()==="+userFtle.getSex());
		if (mType == 0) {
			if(friendTalkEntity.getSex()!=null && friendTalkEntity.getSex().equals("2")){
				
				if(friendTalkEntity.getTalkIcon()!=null && friendTalkEntity.getTalkIcon().length()>0){
					imageLoader.displayImage(friendTalkEntity.getTalkIcon(), headImg, R.drawable.com_ic_defaultavatar_girl, roundOptions);
				}else{
					headImg.setImageResource(R.drawable.com_ic_defaultavatar_girl);
				}
				
			}else	{
				if(friendTalkEntity.getTalkIcon()!=null && friendTalkEntity.getTalkIcon().length()>0){
					imageLoader.displayImage(friendTalkEntity.getTalkIcon(), headImg, R.drawable.com_ic_defaultavatar_boy, roundOptions);
				}else{
					headImg.setImageResource(R.drawable.com_ic_defaultavatar_boy);
				}
			}
			
			LogUtil.getLogger().d("friendTalkEntity="+(friendTalkEntity==null));
			LogUtil.getLogger().d("friendTalkEntity="+(friendTalkEntity.getUserCertifyUrl()==null));
			if(ManyUtils.isNotEmpty(friendTalkEntity.getUserCertifyUrl())){
				
				LogUtil.getLogger().d(friendTalkEntity.getUserCertifyUrl());
				if (friendTalkEntity.getUserCertifyUrl().length()>0) {
					headV.setVisibility(View.VISIBLE);
					imageLoader.displayImage(friendTalkEntity.getUserCertifyUrl(), headV, -1, options);
				}else
					headV.setVisibility(View.INVISIBLE);
			}else
				headV.setVisibility(View.INVISIBLE);
			
		}else{
			if(userFtle.getSex()!=null && userFtle.getSex().equals("2")){
				if(userFtle.getTalkIcon()!=null && userFtle.getTalkIcon().length()>0){
					
					imageLoader.displayImage(userFtle.getTalkIcon(), headImg, R.drawable.com_ic_defaultavatar_girl, roundOptions);
				}else{
					headImg.setImageResource(R.drawable.com_ic_defaultavatar_girl);
				}
				
			}else	{
				if(userFtle.getTalkIcon()!=null && userFtle.getTalkIcon().length()>0){
					imageLoader.displayImage(userFtle.getTalkIcon(), headImg, R.drawable.com_ic_defaultavatar_boy, roundOptions);
				}else{
					headImg.setImageResource(R.drawable.com_ic_defaultavatar_boy);
				}
			}
			if(ManyUtils.isNotEmpty(userFtle.getUserCertifyUrl())){
				LogUtil.getLogger().d(userFtle.getUserCertifyUrl());
				
				if (userFtle.getUserCertifyUrl().length()>0) {
					headV.setVisibility(View.VISIBLE);
					imageLoader.displayImage(userFtle.getUserCertifyUrl(), headV, -1, options);
				}else
					headV.setVisibility(View.INVISIBLE);
			}else
				headV.setVisibility(View.INVISIBLE);
		}
	}
	
	/**
	 * Clears the talk token, broadcasts key_result "0" for the unread count and finishes.
	 */
	private void finishActivity(){
		base.setTalkToken("");
		Intent intent = new Intent("smcporgandroid.intent.action.ACTION_FRIEND_MAIN_NO_READ");
		intent.putExtra("key_result", "0");
		sendBroadcast(intent); 
		this.finish();
	}
	
	
	/**
	 * Turns a seconds string into display text with ManyUtils.talkTro; an unparsable string counts
	 * as 0.
	 */
	private String audioTime(String times){
		int time = 0;
		try{
			time = Integer.parseInt(times);
		}catch(Exception e){
			
		}
		return ManyUtils.talkTro(time);
	}
	
	/**
	 * Back first closes the expression panel (returning false); otherwise it leaves, asking first
	 * when uploads are pending, and reports the key as handled.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = false;
		if (keyCode==KeyEvent.KEYCODE_BACK) 
		{
			if (expressionLayout.getVisibility() == View.VISIBLE) {
				optionIndex = 0;
				expressionLayout.setVisibility(View.GONE);
				optionBtn.setBackgroundResource(R.drawable.friends_bt_option);
			}else{
				if(imgAudioPathList.size()>0)
					showDialog(9);
				else
					finishActivity();
				result = true;}
			
		}else
			result = super.onKeyDown(keyCode,event);
		
		return result;
	}
	
	/**
	 * After returning from another screen, a changed head-image URL in Constants replaces the
	 * user's icon, is saved under the same key init() uses, and the rows are redrawn.
	 */
	@Override
	protected void onRestart() {
		super.onRestart();
		
		if(Constants.USERIMAGEHEADURL.length()>0 && !userFtle.getTalkIcon().equals(Constants.USERIMAGEHEADURL)){
			userFtle.setTalkIcon(Constants.USERIMAGEHEADURL);
			Editor e2 = share.edit();
		    e2.putString(userFtle.getTalkCode() + "_"
						+ "headIcon", userFtle.getTalkIcon());
		    e2.commit();
		    if(lAdapter!=null)
		    	lAdapter.notifyDataSetChanged();
				
		}
	}
    
     /**
      * Scrolls toward the end through message 99 unless the user has touched the list.
      */
     public void sendMsg(){
    	 LogUtil.getLogger().d("----------------sendMsg--------------------isTouch----"+isTouch);
    	 if(!isTouch){
    		 Message msg = new Message();
				msg.what = 99;
				mHandler.sendMessage(msg);
    	 }
    	
     }
     
     /**
      * Deletes the local paper-plane record this chat was opened from (request 137) and sets
      * ArrivePaperPlaneActivity.isCommend to true.
      */
     private void delPaperPlane(){
    	 PaperFlyEntity pfe = new PaperFlyEntity();
 		pfe.setSortTime(paperPlaneSortTime);
 		pfe.setPaperPlaneId(extensionId);
 		pfe.setAcceptTime(extensionTime);
 		pfe.setId(paperId );
 		
 		LocalDataManager.getInstance(GoodsClerkIMActivity.this).getPaperFly().DeletePaperFlyData(pfe, 137);
 		ArrivePaperPlaneActivity.isCommend = true;
     }
     
     /**
      * Saves the row's new send status in the local chat store (request 131).
      */
     private void updateMsgStatus(FriendTalkMsgEntity ftmf ){
    	 LogUtil.getLogger().d("-------------------updateMsgStatus---------------------------------------------");
    	 LocalDataManager.getInstance(this).getChat().UpdateOneChatMessageState(ftmf, che, 131);
     }
     
     /**
      * Progress dialog separate from the application's one, used only for push launches; it is
      * recreated after each dismiss.
      */
     private ProgressDialog mProgressDialog;

 	/**
 	 * show ProgressDialog
 	 * 
 	 * @param mContext
 	 * @return ProgressDialog
 	 */
 	public ProgressDialog showProgressDialog(Context mContext) {
 		if (null == mProgressDialog) {
 			mProgressDialog = new ProgressDialog(mContext);
 			mProgressDialog.setMessage(getString(R.string.loading));
 			mProgressDialog.setIndeterminate(true);
 			mProgressDialog.setCancelable(true);
 		}
 		try {
 			mProgressDialog.show();
 		} catch (Exception e) {
 			LogUtil.getLogger().d("show  ProgressDialog error:\n" + e);
 		}

 		return mProgressDialog;
 	}
 	
 	/**
 	 * Dismisses and drops the dialog so the next show builds a new one.
 	 */
 	private void dismissMyDialog() {
 		
 		try {
			if (null != mProgressDialog) {
				mProgressDialog.dismiss();
				mProgressDialog = null;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
 	}

	/**
	 * Routes network replies by URL: the upload URL goes to sendFile, the profile URL to
	 * getUserInfo, and getChatListUrl to getChatList.
	 */
	@Override
	protected void onHttpRequestSuccess(Object obj, String url, String state,
			String status, String data, String msg) {
		super.onHttpRequestSuccess(obj, url, state, status, data, msg);
		
		if(url.equals(ManyUtils.getUploadFileUrl("message"))){
			sendFile(obj, state, data);
		}else if(url.equals("/sid/findPersonService/vid/userInfo")){
			getUserInfo(state, data);
		}else if(url.equals(getChatListUrl)){
			getChatList(state, data);
		}
		
	}
	
	/**
	 * isGet is set even when the reply failed, so history is never requested again. On success the
	 * parsed rows go through case 33, which shows them since isDB is already true, and are saved
	 * locally; the save reply (request 130) ends the refresh.
	 */
	private void getChatList(String state,String data){
		isGet = true;
		if("1".equals(state)){
			LogUtil.getLogger().d("data="+data);
			try {
				JSONObject json = new JSONObject(data);
				ftme = FriendsUtils.resolveChatList(json,friendTalkEntity,this);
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
	 * obj is the entity passed to postObj. On success the first array element gives filePath and
	 * fileId, missing values becoming "", and setSendSucces sets status 2 and broadcasts the
	 * message with the server path; on failure it sets status 3. The first matching pending path
	 * is removed, with i set to size to stop the loop.
	 */
	private void sendFile(Object obj,String state,String data){
		try{
			FriendTalkMsgEntity ftme = (FriendTalkMsgEntity)obj;
			String timestamp = ftme.getTimestamp();
			String imgPath = ftme.getLocaPath();
			if("1".equals(state)){
				JSONArray jsonArr = new JSONArray(data);
				JSONObject json = jsonArr.getJSONObject(0);
				String filePath = "";
				if(!json.isNull("filePath"))
					filePath = json.getString("filePath");
				String fileId = "";
				if(!json.isNull("fileId"))
					fileId = json.getString("fileId");
				
				lAdapter.setSendSucces(timestamp, false, filePath,fileId,true);
			}else{
				lAdapter.setSendSucces(timestamp, false, "","",false);
				if(ftme.getType().equals("2")){
				}else if(ftme.getType().equals("3")){
					
				}
			}
			
			int size = imgAudioPathList.size();
			for(int i = 0;i<size;i++){
				if(imgAudioPathList.get(i).equals(imgPath)){
					imgAudioPathList.remove(i);
					i = size;
				}
			}
			// Clears the per-type send state: the picked image path for photos, isSend and the
			// file for clips.
			if(ftme.getType().equals("2")){
				strImgPath = "";
			}else if(ftme.getType().equals("3")){
				isSend = false;
				
				audioFile = null;
			}
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
	/**
	 * Applies the profile to the user or the other party, whichever code matches, and for the user
	 * also updates the session and stored keys. It always ends with init(), so history loads even
	 * when the request or parsing fails.
	 */
	private void getUserInfo(String state,String data){
		if("1".equals(state)){
			try {
				JSONObject json = new JSONObject(data);
				UserEntity user = DynamicUtil.resolveUser(json);
				LogUtil.getLogger().d("user.getCodeUser() = "+user.getCodeUser());
				LogUtil.getLogger().d("base.getUserToken() = "+base.getUserToken());
				if(user.getCodeUser().equals(base.getUserToken())){
					userFtle.setTalkIcon(user.getIconUser());
					userFtle.setTalkName(user.getNameUser());
					userFtle.setSex(user.getCodeSex());
					userFtle.setUserCertifyUrl(user.getUserCertifyUrl());

					base.setUserSex(user.getCodeSex());
					base.setUserIcon(user.getIconUser());
					base.setUserName(user.getNameUser());
					base.setUserCertifyUrl(user.getUserCertifyUrl());
					
					Editor e2 = share.edit();
				    e2.putString(userFtle.getTalkCode() + "_"
									+ "headIcon", userFtle.getTalkIcon());
				    e2.putString(userFtle.getTalkCode() + "_"
						+ "userCertifyUrl", userFtle.getUserCertifyUrl());
				    e2.commit();
					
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
	
	/**
	 * Text of the long-pressed message, copied by the first dialog button.
	 */
	private String copyText = "";
	/**
	 * Shows a dialog with copy, delete and cancel; the other five buttons are hidden. Delete works
	 * like dialog 3 and leaves che's timestamp changed, which is harmless because pull-down sets
	 * it again before each query.
	 */
	private void showShareDialog(){
		copyDialog = new CommonDialog(this, R.style.CommonDialog);
		copyDialog.show();
		
		copyDialog.button1.setText(this.getString(R.string.copy));
		copyDialog.button1.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				ClipboardManager cm = (ClipboardManager)getSystemService(Context.CLIPBOARD_SERVICE);
				cm.setText(copyText);
				CustomToast.ShowToast(GoodsClerkIMActivity.this, getResources().getString(R.string.copy_success), Gravity.BOTTOM, 0, 100);
				copyDialog.dismiss();

			}
		});
		
		
		copyDialog.button2.setText(this.getString(R.string.del));
		copyDialog.button2.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				che.setMessageId(lAdapter.getOneEntity(delIndex).getMessageId());
				che.setTimeStamp(lAdapter.getOneEntity(delIndex).getTime());
				if(delIndex+1<lAdapter.getCount())
					che.setNextMessage(lAdapter.getOneEntity(delIndex+1).getMessage());
				
				LocalDataManager.getInstance(GoodsClerkIMActivity.this).getChat().DeleteWhoseOneChatData(che, 133);
				
				lAdapter.removeOneMsg(delIndex);
				lAdapter.notifyDataSetChanged();
				copyDialog.dismiss();
			}
		});
		
		copyDialog.button8.setText(this.getString(com.wisedu.service.R.string.cancel));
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
}
