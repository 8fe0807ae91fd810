/*
 * Runs a paper-plane screen. The user types a message of up to 200 characters and blows into the
 * microphone while a short hop animation plays. The plane is then handed to a chat service by
 * broadcast and animated away. Control moves through delayed messages on mHandler: SEND_PLANE_FLY
 * after 300 ms, ZOUNI_STYLE after 3000 ms, FLY_PLANE after 2400 ms, and FLY_SENIOR_PLANE after
 * 3000 more ms if a blow was detected. A recording thread sets the static IS_BLOW flag, and the
 * flags ANIM_IS_OVER, isOperation and isFeedBack, shared by the handler, the buttons and two
 * receivers, decide what is visible and which taps count. The fragment also loads and saves a
 * notice setting, shows an unread plane count, and can intercept a plane from the server.
 */
package com.belnevia.smcp.newversion.friends.plane;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.slidingmenu.lib.SlidingMenu;
import com.wisedu.service.util.config.IConfig;
import com.belnevia.smcp.R;
import com.belnevia.smcp.activity.activities.DynamicUtil;
import com.belnevia.smcp.activity.anim.FlyContainer;
import com.belnevia.smcp.activity.anim.PaperPlane;
import com.belnevia.smcp.activity.entity.PaperFlyEntity;
import com.belnevia.smcp.activity.friends.paperplane.ArrivePaperPlaneActivity;
import com.belnevia.smcp.activity.friends.paperplane.CreatePaperPlaneActivity;
import com.belnevia.smcp.activity.friends.paperplane.PaperPlaneHistoryActivity;
import com.belnevia.smcp.activity.friends.paperplane.RecordThread;
import com.belnevia.smcp.common.activity.UMFragment;
import com.belnevia.smcp.common.data.localstorage.LocalDataManager;
import com.belnevia.smcp.common.widget.CustomDialog;
import com.belnevia.smcp.newversion.MainActivity;
import com.belnevia.smcp.util.BaseApplication;
import com.belnevia.smcp.util.Constants;
import com.belnevia.smcp.util.LogUtil;
import com.belnevia.smcp.util.ManyUtils;
import com.belnevia.smcp.util.PreferencesUtil;

import java.util.Date;

import org.json.JSONObject;

/**
 * Requests made with get(url) come back through onHttpRequestSuccess, which tells them apart by
 * comparing the url string exactly.
 */
public class PlaneFragment extends UMFragment {

	/**
	 * Message codes for mHandler. They work as case labels because they are final ints with
	 * constant initialisers. The switch also uses the literals 114, which equals
	 * UPDATE_PAPER_RECEIVE, and 115, which has no named constant.
	 */
	public final int FLY_PLANE = 108;
	public final int FLY_SENIOR_PLANE = 109;
	public final int ZOUNI_STYLE = 111;
	public final int SEND_PLANE_FLY = 112;
	public final int SHOW_PAPER_PLANE_NOTICE = 113;
	public final int UPDATE_PAPER_RECEIVE = 114;

	private Context mContext;
	private BaseApplication base;

	private EditText paperPlaneEdit;

	private InputMethodManager im;
	private RelativeLayout editLayout;
	private RelativeLayout planeLayout;
	/**
	 * A new player is created on every launch in ZOUNI_STYLE. FeedBackReceiver stops it when the
	 * plane's feedback arrives.
	 */
	private MediaPlayer mSoundPaperFly;
	private RelativeLayout zouniLayout;
	private RelativeLayout msgLayout;
	private TextView serverMsgText;


	private FlyContainer topAnimImg;
	private FlyContainer bottomAnimImg;

	private ImageView zouniAnimImg;

	private Button leftBtn;
	private Button rightBtn;
	private TextView middleText;
	private TextView countText;
	private ImageView mNewTip;

	private Button delCountBtn;

	private Button throwAgainBtn;
	private Button interceptBtn;
	private Button historyBtn;

	/**
	 * Guards a single attempt to load the hop animation. If that attempt fails, zouniAnim stays
	 * null for the life of the fragment, and every later send skips the hop animation.
	 */
	private boolean is_add_anim = false;
	private RecordThread recordThread;
	private AnimationDrawable zouniAnim = null;

	/**
	 * Durations in milliseconds: the bottom flight is 2400, the upward flight 3000 and the hop
	 * animation 3000. contextSize is the 200-character limit shown on the counter and checked
	 * again by the send button.
	 */
	private int bottomAnimTime = 2400;
	private int topAnimTime = 3000;
	private int zouni = 3000;
	private int contextSize = 200;

	private RelativeLayout feedBackLayout;
	private ImageView feedBackUserImg;
	private TextView feedBackUserNick;
	private TextView feedBackUserSchool;
	private TextView feedBackUserDis;
	private TextView feedBackUserMsg;

	/**
	 * Both receivers are created once per fragment, registered in onCreateView and unregistered in
	 * onDestroyView, so each view lifetime registers them exactly once.
	 */
	private FeedBackReceiver fbr = new FeedBackReceiver();

	//扔纸飞机是否完成
	boolean isFeedBack = false;
	//对纸飞机进行反馈
	boolean isUP = false;

	/**
	 * Holds the feedback entity delivered by FeedBackReceiver. upFeedBackUI shows it only once
	 * ANIM_IS_OVER is true. sendPlane declares a local with the same name, so sending never
	 * changes this field.
	 */
	PaperFlyEntity pfe = null;

	/**
	 * Becomes true whenever the recording thread posts anything to mHandlers. FLY_PLANE and
	 * upFeedBackUI clear it. Because it is static, every instance of this fragment shares it.
	 */
	public static  boolean IS_BLOW = false;

	//是否播放完动画
	boolean ANIM_IS_OVER = false;

	/**
	 * Refreshes the unread-plane badge. The isBack flag below becomes true once any feedback
	 * broadcast arrives; from then on upFeedBackUI stops hiding the feedback card before filling
	 * it.
	 */
	PaperPlaneReceiver ppr = new PaperPlaneReceiver();
	//不设置提示显示
	boolean isBack = false;

	//纸飞机操作是否执行完
	boolean isOperation = true;

	/**
	 * When true, the left button in send state opens the menu instead of the discard dialog, and
	 * starting a send sets it back to false. The isOperation flag above is false from the start of
	 * a send until the flight animation ends, and while it is false both title buttons ignore
	 * taps.
	 */
	private boolean isFromMain = false;
	
	/**
	 * Read in ZOUNI_STYLE to decide whether the launch sound plays.
	 */
	private SharedPreferences sharedPrefs; 
	
	/**
	 * The save request always sends flagPaperplane=1. Both strings must match what is passed to
	 * get exactly, because the response is routed with equals.
	 */
	private String paperPlaneSetUrl = "/sid/userCenterService/vid/savePaperplaneSet?flagPaperplane=1";//保存纸飞机设置信息
	private String userCenterSetInfoUrl = "/sid/userCenterService/vid/getNoticeSetInfo";//获取设置信息

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Inflated without a parent. The fragment machinery attaches the returned view.
		View mContentView = inflater.inflate(R.layout.paper_plane, null);
		base = (BaseApplication) getActivity().getApplication();
		mContext = getActivity();
		findView(mContentView);
		sharedPrefs = PreferenceManager.getDefaultSharedPreferences(mContext);
		setListener();
		// findView must run first, because the input manager is looked up through paperPlaneEdit's
		// context.
		im = (InputMethodManager) paperPlaneEdit.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		// Receivers go up before the 115 message, which requests the notice setting and may end in
		// showDialog2.
		register();
		mHandler.sendEmptyMessage(115);
		// Shows the title's new tip when MainActivity reports its badge as visible.
		if(MainActivity.badgeIsShow()){
		   showNew();	
		}
		return mContentView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	private void register() {
		// Both receivers are registered on the activity context, so onDestroyView must unregister
		// them from that same context.
		mContext.registerReceiver(fbr, new IntentFilter("smcporgandroid.intent.action.ACTION_PAPER_PLANE_FEEDBACK"));
		mContext.registerReceiver(ppr, new IntentFilter("smcporgandroid.intent.action.REQUEST_PUBLIC_PAPERFLY_RESULT_ACTION"));
	}

	@Override
	public void onDestroyView() {
		mContext.unregisterReceiver(fbr);
		mContext.unregisterReceiver(ppr);
		super.onDestroyView();
	}




	/**
	 * Binds every view, then puts the screen into receive state. The title changes from paper_send
	 * to paper_receive, the edit, plane and hop layouts are hidden, and the feedback card is shown
	 * with its user details hidden.
	 */
	@SuppressWarnings("deprecation")
	private void findView(View view) {
		serverMsgText = (TextView) view.findViewById(R.id.server_msg_text);
		msgLayout = (RelativeLayout) view.findViewById(R.id.msg_user_layout);

		leftBtn = (Button) view.findViewById(R.id.btn_title_left);
		rightBtn = (Button) view.findViewById(R.id.btn_title_right);
		middleText = (TextView) view.findViewById(R.id.text_title_center);

		rightBtn.setVisibility(View.INVISIBLE);
		paperPlaneEdit = (EditText) view.findViewById(R.id.paper_plane_edit);
		mNewTip = (ImageView) view.findViewById(R.id.title_newtip);

		editLayout = (RelativeLayout) view.findViewById(R.id.paper_edit_layout);
		planeLayout = (RelativeLayout) view.findViewById(R.id.paper_anim_layout);

		topAnimImg = (FlyContainer) view.findViewById(R.id.top_plane_fly);
		bottomAnimImg = (FlyContainer) view.findViewById(R.id.bottom_plane_fly);

		delCountBtn = (Button) view.findViewById(R.id.del_count_btn);
		// The counter starts at the full limit, 200.
		delCountBtn.setText(String.valueOf(contextSize));
		middleText.setText(getResources().getString(R.string.paper_send));

		zouniAnimImg = (ImageView) view.findViewById(R.id.zouni_anim_img);
		zouniLayout = (RelativeLayout) view.findViewById(R.id.paper_zouni_layout);
		zouniLayout.setVisibility(View.GONE);

		feedBackLayout = (RelativeLayout) view.findViewById(R.id.anim_result_layout);
		feedBackUserImg = (ImageView) view.findViewById(R.id.user_head_img);
		feedBackUserNick = (TextView) view.findViewById(R.id.user_nick_txt);
		feedBackUserSchool = (TextView) view.findViewById(R.id.user_school_txt);
		feedBackUserDis = (TextView) view.findViewById(R.id.user_dis_txt);
		feedBackUserMsg = (TextView) view.findViewById(R.id.user_comment_text);

		throwAgainBtn = (Button) view.findViewById(R.id.throw_again_btn);
		interceptBtn = (Button) view.findViewById(R.id.paper_intercept_btn);
		historyBtn = (Button) view.findViewById(R.id.paper_history_btn);

		countText = (TextView)view.findViewById(R.id.dynamic_page_new_tip_text);
		// Seeds the badge from the application's stored count of new planes.
		showPaperPlaneCount(base.getNewPaperFlyCount());

		// Receive state: isFeedBack true makes the right button go home instead of sending.
		isFeedBack = true;
		middleText.setText(getResources().getString(R.string.paper_receive));
		editLayout.setVisibility(View.GONE);
		rightBtn.setBackgroundResource(R.drawable.com_bt_ttb_home);
		leftBtn.setBackgroundResource(R.drawable.com_bt_ttb_option);
		planeLayout.setVisibility(View.GONE);
		zouniLayout.setVisibility(View.GONE);
		feedBackUserNick.setVisibility(View.INVISIBLE);
		feedBackUserSchool.setVisibility(View.INVISIBLE);
		feedBackUserDis.setVisibility(View.INVISIBLE);
		msgLayout.setVisibility(View.INVISIBLE);
		feedBackLayout.setVisibility(View.VISIBLE);
	}

	/**
	 * Posts its work to the UI thread because receivers and the handler both call it. Both the end
	 * of the flight (FLY_PLANE or FLY_SENIOR_PLANE) and FeedBackReceiver call it with true, and
	 * whichever comes second finds both pfe and ANIM_IS_OVER set and shows the card. For example,
	 * if feedback arrives 4 s into a send, ANIM_IS_OVER is still false and nothing is drawn; when
	 * the flight ends at 5700 ms, pfe is present and the card appears.
	 */
	@SuppressLint("InflateParams") 
	private void upFeedBackUI(final boolean success) {
		if (getActivity() == null) return;
		getActivity().runOnUiThread(new Runnable() {

			@Override
			public void run() {
				im.hideSoftInputFromWindow(paperPlaneEdit.getWindowToken(), 0);
				LogUtil.getLogger().d("-------upFeedBackUI------"+success);
				if (success) {
					// Clearing this here means that feedback arriving during the bottom flight
					// sends FLY_PLANE down its no-blow branch, so the upward flight is skipped.
					IS_BLOW = false;
					if (ANIM_IS_OVER) {
						isFeedBack = true;
						middleText.setText(getResources().getString(R.string.paper_receive));
						editLayout.setVisibility(View.GONE);
						rightBtn.setBackgroundResource(R.drawable.com_bt_ttb_home);
						leftBtn.setBackgroundResource(R.drawable.com_bt_ttb_option);
						planeLayout.setVisibility(View.GONE);
						zouniLayout.setVisibility(View.GONE);
						// Until a feedback broadcast has arrived, the card is hidden here. Either
						// branch below shows it again.
						if(!isBack){
							feedBackLayout.setVisibility(View.INVISIBLE);
						}
						// Resetting ANIM_IS_OVER consumes the finished flight, so later calls show
						// nothing new until the next flight ends.
						if (null != pfe && ANIM_IS_OVER) {
							ANIM_IS_OVER = false;
							((MainActivity)getActivity()).acceptCommentShowAble();
							feedBackLayout.setVisibility(View.VISIBLE);
							// A non-empty user code means a real sender is shown. codeSex "2" gets
							// the girl placeholder and icon, and any other value gets the boy
							// ones.
							if (ManyUtils.isNotEmpty(pfe.getCodeUser())) {
								if (pfe.getCodeSex().equals("2")) {
									ImageLoader.getInstance().displayImage(pfe.getIconUser(), feedBackUserImg, R.drawable.com_ic_defaultavatar_girl);
									feedBackUserNick.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.user_ic_girl, 0);
								} else {
									ImageLoader.getInstance().displayImage(pfe.getIconUser(), feedBackUserImg, R.drawable.com_ic_defaultavatar_boy);
									feedBackUserNick.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.user_ic_boy, 0);
								}

								feedBackUserNick.setVisibility(View.VISIBLE);
								feedBackUserSchool.setVisibility(View.VISIBLE);
								feedBackUserDis.setVisibility(View.VISIBLE);
								msgLayout.setVisibility(View.VISIBLE);

								feedBackUserNick.setText(pfe.getNameUser());
								feedBackUserSchool.setText(pfe.getNameDepartment());

								// The distance text is hidden when the server gave none.
								if (ManyUtils.isNotEmpty(pfe.getDistance())) {
									feedBackUserDis.setText(pfe.getDistance());
								}else{
									feedBackUserDis.setVisibility(View.INVISIBLE);
								}

								feedBackUserMsg.setText(pfe.getMessage());
								feedBackUserMsg.setVisibility(View.VISIBLE);

								// The listener re-reads the field pfe on every click, so it opens
								// the sender of whatever entity is current at that moment.
								feedBackUserImg.setOnClickListener(new View.OnClickListener() {

									@Override
									public void onClick(View v) {
										if (null != pfe && ManyUtils.isNotEmpty(pfe.getCodeUser())) {
											DynamicUtil.startActivity(mContext, pfe.getCodeUser());
										}

									}
								});
							}else{
								// Anonymous sender: the generic head image and the message only.
								feedBackUserImg.setImageResource(R.drawable.friends_icbg_headportrait);
								feedBackUserNick.setVisibility(View.INVISIBLE);
								feedBackUserSchool.setVisibility(View.INVISIBLE);
								feedBackUserDis.setVisibility(View.INVISIBLE);
								msgLayout.setVisibility(View.INVISIBLE);

								feedBackUserMsg.setText(pfe.getMessage());
								feedBackUserMsg.setVisibility(View.VISIBLE);
							}
						}else{
							// No entity has arrived yet, so the screen shows an empty receive
							// state. ANIM_IS_OVER stays true, so a later feedback is displayed at
							// once.
							pfe = null;
							feedBackUserMsg.setText("");
							feedBackUserMsg.setVisibility(View.INVISIBLE);
							isFeedBack = true;
							middleText.setText(getResources().getString(R.string.paper_receive));
							rightBtn.setBackgroundResource(R.drawable.com_bt_ttb_home);
							leftBtn.setBackgroundResource(R.drawable.com_bt_ttb_option);
							editLayout.setVisibility(View.GONE);
							planeLayout.setVisibility(View.GONE);
							zouniLayout.setVisibility(View.GONE);
							feedBackUserNick.setVisibility(View.INVISIBLE);
							feedBackUserSchool.setVisibility(View.INVISIBLE);
							feedBackUserDis.setVisibility(View.INVISIBLE);
							msgLayout.setVisibility(View.INVISIBLE);
							feedBackLayout.setVisibility(View.VISIBLE);
						}
					}
				} else {
					//异常情况，提示错误信息
					serverMsgText.setVisibility(View.VISIBLE);
					// Error path: shows the generic assistant error and returns the screen to
					// receive state.
					serverMsgText.setText(getResources().getString(R.string.error_assitant));
					feedBackUserMsg.setText("");
					feedBackUserMsg.setVisibility(View.INVISIBLE);
					isFeedBack = true;
					middleText.setText(getResources().getString(R.string.paper_receive));
					rightBtn.setBackgroundResource(R.drawable.com_bt_ttb_home);
					leftBtn.setBackgroundResource(R.drawable.com_bt_ttb_option);
					editLayout.setVisibility(View.GONE);
					planeLayout.setVisibility(View.GONE);
					zouniLayout.setVisibility(View.GONE);
					feedBackUserNick.setVisibility(View.INVISIBLE);
					feedBackUserSchool.setVisibility(View.INVISIBLE);
					feedBackUserDis.setVisibility(View.INVISIBLE);
					msgLayout.setVisibility(View.INVISIBLE);
					feedBackLayout.setVisibility(View.VISIBLE);
				}
			}
		});
	}

	/**
	 * Casts the host to MainActivity. Nothing happens if it has no sliding menu.
	 */
	private void toSlidingMenu() {
		SlidingMenu slidingMenu = ((MainActivity)getActivity()).getSlidingMenuInstance();
		if (null != slidingMenu) {
			slidingMenu.toggle();
		}

	}

	private void setListener() {
		throwAgainBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent =new Intent();
				// CLEAR_TOP plus the isSendPaper extra open the create screen in send mode.
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				intent.putExtra("isSendPaper", true);
				intent.setClass(getActivity(), CreatePaperPlaneActivity.class);
				getActivity().startActivity(intent);
			}
		});
		leftBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The title text decides which state the screen is in: paper_send means composing,
				// anything else means receive.
				if (middleText.getText().toString().equals(getString(R.string.paper_send))) {
					if (isOperation) {
						if (isFromMain) {
							toSlidingMenu();
						} else {
							// A non-empty draft asks before it is discarded. An empty one switches
							// straight to receive state after hiding the keyboard.
							if (paperPlaneEdit.getText().toString().length()>0) {
								showDialog0().show();
							}else{
								im.hideSoftInputFromWindow(paperPlaneEdit.getWindowToken(), 0);
								isFeedBack = true;
								middleText.setText(getResources().getString(R.string.paper_receive));
								rightBtn.setBackgroundResource(R.drawable.com_bt_ttb_home);
								leftBtn.setBackgroundResource(R.drawable.com_bt_ttb_option);
								editLayout.setVisibility(View.GONE);
								planeLayout.setVisibility(View.GONE);
								zouniLayout.setVisibility(View.GONE);
								feedBackUserNick.setVisibility(View.INVISIBLE);
								feedBackUserSchool.setVisibility(View.INVISIBLE);
								feedBackUserDis.setVisibility(View.INVISIBLE);
								msgLayout.setVisibility(View.INVISIBLE);
								feedBackLayout.setVisibility(View.VISIBLE);
							}
						}
					}
				} else {
					LogUtil.getLogger().d("------isOperation==true=" + isOperation);
					if(isOperation){
						toSlidingMenu();		
					}
				}

			}
		});

		// In receive state the button goes home. In send state it validates the text: 0 characters
		// does nothing, 201 shows the zf_max toast, and 1 to 200 locks isOperation and posts
		// SEND_PLANE_FLY after 300 ms.
		rightBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				isUP = false;
				im.hideSoftInputFromWindow(paperPlaneEdit.getWindowToken(), 0);
				if (isOperation) {
					if (isFeedBack) {
						LogUtil.getLogger().d("------isOperation==true="+isOperation);
						if(isOperation){
							ManyUtils.toHome();
						}
					} else {
						// Without a network, only the send_flow toast is shown and no flight
						// starts.
						if (ManyUtils.checkNetwork(mContext)) {
							if (ManyUtils.isNotEmpty(paperPlaneEdit.getText().toString())&&paperPlaneEdit.getText().toString().length()<=200) {
								isFromMain = false;
								isOperation = false;
								Message msg = new Message();
								msg.what = SEND_PLANE_FLY;
								mHandler.sendMessageDelayed(msg, 300);
							} else {
								if(paperPlaneEdit.getText().toString().length()>200){
									Constants.showShortToast(mContext,getResources().getString(R.string.zf_max));
								}
							}
						} else {
							Constants.showShortToast(mContext, getResources().getString(R.string.send_flow));
						}
					}
				}
			}
		});

		// Attached only after findView, so the counter and the right button already exist.
		paperPlaneEdit.addTextChangedListener(tw);
		delCountBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				showDialog1().show();
			}
		});

		interceptBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The result comes back through onHttpRequestSuccess and is handled by
				// interceptPaperPlane, which dismisses this dialog.
				base.showProgressDialog(mContext);
				get("/sid/imService/vid/interceptPlane");
			}
		});

		historyBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(mContext, PaperPlaneHistoryActivity.class);
				startActivity(intent);
			}
		});
	}

	/**
	 * Loads the hop frame animation only on the first send. Any exception, or an OutOfMemoryError,
	 * leaves zouniAnim null, and the send goes on without the animation.
	 */
	private void sendPlaneFly() {

		if (!is_add_anim) {
			is_add_anim = true;
			try{
				if (null == zouniAnim) {
					zouniAnimImg.setBackgroundResource(R.drawable.paper_plane_zouni_anim);
					zouniAnim = (AnimationDrawable) zouniAnimImg.getBackground();
				}
			}catch(Exception e){
				e.printStackTrace();
				zouniAnim = null;
			}catch(OutOfMemoryError e){
				zouniAnim = null;
				e.printStackTrace();
			}

		}

		//点击发送按钮开始录音
		recordThread = null;
		// Each send starts a fresh RecordThread that posts to mHandlers. Any message from it
		// counts as a blow. FLY_PLANE interrupts the thread.
		recordThread = new RecordThread(mHandlers);
		recordThread.start();
		//点击发送按钮开始播放动画
		if (null != zouniAnim) {
			zouniLayout.setVisibility(View.VISIBLE);
			zouniAnim.start();
		}
		Message msg = new Message();
		msg.what = ZOUNI_STYLE;
		// After 3000 ms, ZOUNI_STYLE actually sends the plane.
		mHandler.sendMessageDelayed(msg, zouni);
	}

	/**
	 * Builds the outgoing entity and broadcasts it. The local pfe hides the field on purpose here.
	 * flyTime becomes "6" only if IS_BLOW is already true at this point, which covers blows in
	 * roughly the first 3.3 s. flyType "1" marks a sent plane, while intercepted planes use "2".
	 * Sort time is the current time in milliseconds.
	 */
	private void sendPlane() {
		middleText.setText(getResources().getString(R.string.paper_receive));
		PaperFlyEntity pfe = new PaperFlyEntity();
		Date date = new Date();
		pfe.setMessage(paperPlaneEdit.getText().toString());
		pfe.setLatitude(String.valueOf(Constants.LATITUDE));
		pfe.setLongitude(String.valueOf(Constants.LONGITUDE));
		pfe.setSortTime(String.valueOf(date.getTime()));

		pfe.setCodeUser(base.getUserToken());
		pfe.setCodeSex("");
		pfe.setIconUser("");
		pfe.setNameUser("");
		if (IS_BLOW) {
			pfe.setFlyTime("6");
		}else{
			pfe.setFlyTime("");
		}
		pfe.setFlyType("1");
		Intent intent = new Intent("smcporgchat_receiver");
		// setPackage limits delivery to receivers inside this app's own package.
		intent.setPackage(mContext.getPackageName());
		intent.putExtra("smcporgchat_service", "smcporgpaperfly");
		intent.putExtra("paperfly_send_data", pfe);
		mContext.sendBroadcast(intent);
	}

	Dialog exitDialog;
	/**
	 * Builds a new dialog on every call and keeps it in a field so the button listeners can
	 * dismiss it. OK switches to receive state but leaves the typed text in the field.
	 */
	public Dialog showDialog0() {
		exitDialog = new AlertDialog.Builder(mContext).setTitle(getString(R.string.dialog_title_message)).setMessage(getString(R.string.paper_discard)).setPositiveButton(getString(R.string.dialog_ok), new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				im.hideSoftInputFromWindow(paperPlaneEdit.getWindowToken(), 0);
				isFeedBack = true;
				middleText.setText(getResources().getString(R.string.paper_receive));
				rightBtn.setBackgroundResource(R.drawable.com_bt_ttb_home);
				leftBtn.setBackgroundResource(R.drawable.com_bt_ttb_option);
				editLayout.setVisibility(View.GONE);
				planeLayout.setVisibility(View.GONE);
				zouniLayout.setVisibility(View.GONE);
				feedBackUserNick.setVisibility(View.INVISIBLE);
				feedBackUserSchool.setVisibility(View.INVISIBLE);
				feedBackUserDis.setVisibility(View.INVISIBLE);
				msgLayout.setVisibility(View.INVISIBLE);
				feedBackLayout.setVisibility(View.VISIBLE);
				exitDialog.dismiss();
			}
		}).setNegativeButton(getString(com.wisedu.service.R.string.cancel), new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				exitDialog.dismiss();
			}
		}).create();
		return exitDialog;
	}

	Dialog clearDialog;
	/**
	 * OK empties the text, and the watcher then resets the counter to 200.
	 */
	public Dialog showDialog1() {
		clearDialog = new AlertDialog.Builder(mContext).setMessage(getString(R.string.paper_clear)).setPositiveButton(getString(R.string.dialog_ok), new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				paperPlaneEdit.setText("");
				clearDialog.dismiss();
			}
		}).setNegativeButton(getString(com.wisedu.service.R.string.cancel), new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				clearDialog.dismiss();
			}
		}).create();
		return clearDialog;
	}
	Dialog noticeDialog;
	/**
	 * The notice dialog is shown when the server's flagPaperplane is "0". OK posts
	 * UPDATE_PAPER_RECEIVE, which saves the setting with flagPaperplane=1.
	 */
	public Dialog showDialog2() {
		CustomDialog.Builder mydl = new CustomDialog.Builder(mContext);
		mydl.setTitle(getString(R.string.notice_title));
		mydl.setMessage(getString(R.string.paperplane_notice));
		mydl.setPositiveButton(getResources().getString(R.string.dialog_ok),
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						mHandler.sendEmptyMessage(UPDATE_PAPER_RECEIVE);
						noticeDialog.dismiss();
					}
				});
		mydl.setNegativeButton(getResources().getString(com.wisedu.service.R.string.cancel),
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						noticeDialog.dismiss();
					}
				});
		noticeDialog = mydl.create();
		return noticeDialog;
	}

	@SuppressWarnings("static-access")

	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// End of the bottom flight. The recorder is stopped only here, so blows during the
			// bottom flight still decide the branch below.
			case FLY_PLANE:
				//飞完纸飞机之后，关闭语音录制
				if (null != recordThread) {
					recordThread.interrupt();
				}

				// Timeline example: a tap at 0 ms sends at 3300 ms and ends the bottom flight at
				// 5700 ms. With a blow, the upward flight ends at 8700 ms; without one, the flight
				// finishes now.
				if (IS_BLOW) {
					IS_BLOW = false;
					//扔纸飞机成功，开始往上飞
					PaperPlane.getInstance(mContext).stop(bottomAnimImg);
					bottomAnimImg.setVisibility(View.INVISIBLE);
					topAnimImg.setVisibility(View.VISIBLE);
					PaperPlane.getInstance(mContext).fly(topAnimImg);
					Message msgs = new Message();
					msgs.what = FLY_SENIOR_PLANE;
					mHandler.sendMessageDelayed(msgs, topAnimTime);
				}else{
					ANIM_IS_OVER = true;
					isOperation = true;
					PaperPlane.getInstance(mContext).stop(bottomAnimImg);
					bottomAnimImg.setVisibility(View.INVISIBLE);
					upFeedBackUI(true);
				}
				break;
			case SHOW_PAPER_PLANE_NOTICE:
				showDialog2().show();
				break;
			case SEND_PLANE_FLY:
				sendPlaneFly();
				break;
			// The upward flight is over. The buttons are unlocked and the feedback UI is updated.
			case FLY_SENIOR_PLANE:
				//扔纸飞机动画已经完成 -- topAnimImg状态
				ANIM_IS_OVER = true;
				topAnimImg.setVisibility(View.INVISIBLE);
				PaperPlane.getInstance(mContext).stop(topAnimImg);
				isOperation = true;
				upFeedBackUI(true);
				break;
			// Broadcasts the plane, swaps the hop layout for the flight layout, starts the bottom
			// flight and plays the launch sound if the sound setting is on.
			case ZOUNI_STYLE:
				if (null != zouniAnim) {
					zouniAnim.stop();
				}
				sendPlane();
				editLayout.setVisibility(View.GONE);
				planeLayout.setVisibility(View.VISIBLE);
				zouniLayout.setVisibility(View.GONE);

				feedBackLayout.setVisibility(View.GONE);

				rightBtn.setBackgroundResource(R.drawable.com_bt_ttb_home);
				leftBtn.setBackgroundResource(R.drawable.com_bt_ttb_option);

				PaperPlane.getInstance(mContext).fly(bottomAnimImg);
				bottomAnimImg.setVisibility(View.VISIBLE);

				// MediaPlayer.create returns null when the player cannot be created, and the
				// branch below only logs that case.
				mSoundPaperFly = MediaPlayer.create(mContext, R.raw.paperplane_launch);
				if (PreferencesUtil.getSound(sharedPrefs)) {
					if (null != mSoundPaperFly) {
						LogUtil.getLogger().d("--null != mSoundPaperFly--mSoundPaperFly-----");
						mSoundPaperFly.start();
					} else {
						LogUtil.getLogger().d("--null == mSoundPaperFly--mSoundPaperFly-----");
					}
				}

				//执行完扔纸飞机动画之后才能进行下一步操作
				isOperation = false;
				// Both buttons stay locked until FLY_PLANE, or later FLY_SENIOR_PLANE, sets
				// isOperation back to true.
				Message msg1 = new Message();
				msg1.what = FLY_PLANE;
				mHandler.sendMessageDelayed(msg1, bottomAnimTime);
				break;
			// Same value as UPDATE_PAPER_RECEIVE. When detached, it returns without calling
			// super.handleMessage.
			case 114:
				if(getActivity()!=null){
					base.showProgressDialog(mContext);
					get(paperPlaneSetUrl);
				}else{
					return;
				}
				break;
			// Sent from onCreateView to fetch the notice setting.
			case 115:
				if(getActivity()!=null){
					base.showProgressDialog(mContext);
					get(userCenterSetInfoUrl);
				}else{
					return;
				}
				break;
			}
			super.handleMessage(msg);
		}
	};

	/**
	 * The counter shows 200 minus the text length. For example, 15 characters shows 185 and 205
	 * characters shows -5; the send button then refuses with a toast. The release icon turns
	 * active for any non-empty text.
	 */
	private TextWatcher tw = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			delCountBtn.setText(String.valueOf(contextSize - paperPlaneEdit.getText().length()));
			if (paperPlaneEdit.getText().length() > 0) {
				rightBtn.setBackgroundResource(R.drawable.com_bt_ttb_release);
			} else {
				rightBtn.setBackgroundResource(R.drawable.com_bt_ttb_release_no);
			}
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		@Override
		public void afterTextChanged(Editable s) {
		}
	};

	//录音线程检测到吹气时回调
	@SuppressLint("HandlerLeak") 
	MyHandler mHandlers = new MyHandler() {
		// The message content is ignored; receiving any message at all marks a blow.
		@Override
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			LogUtil.getLogger().d("-----------mHandlers-------------"+IS_BLOW);
			IS_BLOW = true;
		};
	};

	/**
	 * Handles the plane's feedback broadcast. Nothing happens once the fragment is detached.
	 */
	class FeedBackReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			if(getActivity()!=null){
				isBack = true;
				// A missing isFeedBackOk extra counts as success.
				if (intent.getBooleanExtra("isFeedBackOk", true)) {
					// MediaPlayer.stop throws IllegalStateException when the player is not in a
					// stoppable state, so that case is only logged.
					try {
						//纸飞机到达 停止播放纸飞机 语音
						if (null != mSoundPaperFly) {
							mSoundPaperFly.stop();
						}
					} catch (IllegalStateException e) {
						e.printStackTrace();
					}

					isUP = true;
					// The entity is stored before upFeedBackUI is called, because the posted UI
					// work reads it.
					pfe = (PaperFlyEntity) intent.getSerializableExtra("smcporgandroid.intent.key.KEY_PAPER_PLANE_FEEDBACK");
					upFeedBackUI(true);
				} else {
					// Failure: shows the entity's message as the server text, drops the entity,
					// resets to receive state and lets MainActivity show comments.
					pfe = (PaperFlyEntity) intent.getSerializableExtra("smcporgandroid.intent.key.KEY_PAPER_PLANE_FEEDBACK");
					serverMsgText.setVisibility(View.VISIBLE);
					serverMsgText.setText(pfe.getMessage());
					feedBackUserMsg.setText("");
					feedBackUserMsg.setVisibility(View.INVISIBLE);

					pfe = null;
					isFeedBack = true;
					middleText.setText(getResources().getString(R.string.paper_receive));
					rightBtn.setBackgroundResource(R.drawable.com_bt_ttb_home);
					leftBtn.setBackgroundResource(R.drawable.com_bt_ttb_option);
					editLayout.setVisibility(View.GONE);
					planeLayout.setVisibility(View.GONE);
					zouniLayout.setVisibility(View.GONE);
					feedBackUserNick.setVisibility(View.INVISIBLE);
					feedBackUserSchool.setVisibility(View.INVISIBLE);
					feedBackUserDis.setVisibility(View.INVISIBLE);
					msgLayout.setVisibility(View.INVISIBLE);
					feedBackLayout.setVisibility(View.VISIBLE);
					((MainActivity)getActivity()).acceptCommentShowAble();
				}
			}
		}
	}

	/**
	 * A plain Handler subclass; mHandlers overrides it to catch blow messages.
	 */
	class MyHandler extends Handler {
	}

	/**
	 * Re-reads the count from the application rather than from the intent.
	 */
	class PaperPlaneReceiver extends BroadcastReceiver{

		@Override
		public void onReceive(Context context, Intent intent) {
			if(getActivity()!=null){
			   int paperPlaneCount = base.getNewPaperFlyCount();
			   showPaperPlaneCount(paperPlaneCount);
			}
		}

	}

	/**
	 * For example, 0 or a negative count hides the badge, 42 shows "42" and 150 shows "99+".
	 */
	private void showPaperPlaneCount(final int count){
		if(getActivity()!=null){
			getActivity().runOnUiThread(new Runnable() {
				public void run() {
					if(count > 0){
						countText.setVisibility(View.VISIBLE);
						if(count > 99){
							countText.setText("99+");
						}else{
							countText.setText(String.valueOf(count));
						}
					}else{
						countText.setVisibility(View.GONE);
					}
	
				}
			});
		}
	}

	/**
	 * Ignored when the fragment is detached. Otherwise the response is routed by exact URL
	 * equality.
	 */
	@Override
	protected void onHttpRequestSuccess(Object obj, String url, String state,
			String status, String data, String msg) { 
		if(getActivity() == null) return;
		super.onHttpRequestSuccess(obj, url, state, status, data, msg);
		if(url.equals(paperPlaneSetUrl)){
			base.dismissProgressDialog();
			if(state != null){
				if(state.equals("1")){
					Constants.showShortToast(mContext, getResources().getString(R.string.set_paperplane_suc));
				} 
			}
		}else if(url.equals(userCenterSetInfoUrl)){
			base.dismissProgressDialog();
			JSONObject json;
			try { 
				json = new JSONObject(data);
				// A missing flag counts as "1"; only "0" brings up the notice. Parse errors are
				// only logged, after the progress dialog is already gone.
				String messageNotice = json.isNull("flagPaperplane") ? "1":json.getString("flagPaperplane");
				if("0".equals(messageNotice)){
					showDialog2().show();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}else if(url.equals("/sid/imService/vid/interceptPlane")){
			interceptPaperPlane(state,data);
		}
	}

	/**
	 * On state "1", builds an entity in which every missing field becomes "", with flag 0, flyType
	 * "2" and the current time as sort time. It stores the entity locally, then opens
	 * ArrivePaperPlaneActivity with it. If parsing throws partway, the fields set so far are kept
	 * and the entity is still stored and shown. Any other state only dismisses the dialog.
	 */
	private void interceptPaperPlane(String state, String data) {

		base.dismissProgressDialog();
		if ("1".equals(state)) {
			PaperFlyEntity pfe = new PaperFlyEntity();
			try {
				JSONObject obj = new JSONObject(data);
				pfe.setPaperPlaneId(obj.isNull("idPaperPlane") ? "":obj.getString("idPaperPlane"));
				pfe.setCodeUser(obj.isNull("codeUser") ? "":obj.getString("codeUser"));
				pfe.setNameUser(obj.isNull("nameUser") ? "":obj.getString("nameUser"));
				pfe.setIconUser(obj.isNull("iconUser") ? "":obj.getString("iconUser"));
				pfe.setCodeSex(obj.isNull("codeSex") ? "":obj.getString("codeSex"));
				pfe.setMessage(obj.isNull("content") ? "":obj.getString("content"));
				pfe.setNameSchool(obj.isNull("nameSchool") ? "":obj.getString("nameSchool"));
				pfe.setNameDepartment(obj.isNull("nameDepartment") ? "":obj.getString("nameDepartment"));
				pfe.setDistance(obj.isNull("distance") ? "":obj.getString("distance"));
				pfe.setAcceptTime(obj.isNull("timestamp") ? "":obj.getString("timestamp"));
				pfe.setFlag(0);
				pfe.setFlyType("2");
				Date date = new Date();
				pfe.setSortTime(String.valueOf(date.getTime()));
			} catch (Exception e) {
				e.printStackTrace();
			}
			LocalDataManager.getInstance(getActivity()).getPaperFly().InsertPaperFlyData(pfe,134);
			Intent intents = new Intent();
			intents.putExtra("pfe", pfe);
			intents.setClass(mContext, ArrivePaperPlaneActivity.class);
			startActivity(intents);
		} 
	}

	/**
	 * Both showNew and hideNew do nothing while the fragment is detached.
	 */
	public void showNew(){
		if(getActivity()!=null){
			mNewTip.setVisibility(View.VISIBLE);
		}
	}

	public void hideNew(){
		if(getActivity()!=null){
			mNewTip.setVisibility(View.GONE);
		}
	}

	@Override
	public void onMessageReceivedNotify(int num) {
		if(num>0){
			showNew();
		}else if(num == 0){
			hideNew();
		}else{
			IConfig config = BaseApplication.getInstance().getPreferenceConfig();
			boolean isNew = config.getBoolean("NEW_FLAG", false);
			if(isNew){
				showNew();
			}else{
				hideNew();
			}
		}
	}
}
