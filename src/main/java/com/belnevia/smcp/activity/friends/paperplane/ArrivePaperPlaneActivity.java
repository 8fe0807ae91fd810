/*
 * Shows a paper plane that has arrived from a friend, optionally after a fly-in animation, and
 * lets the user reply, throw it on, or discard it. Timed steps run through mHandler on the main
 * thread. With the animation on, the chain is START_ANIM after 500 ms, then STOP_ANIM after 3500
 * ms, which calls upUI, which posts TEXT_COUNT after 300 ms to pad the message box. Throwing the
 * plane on runs the fly animation, then FINISH_ACTIVITY after 3000 ms, which broadcasts the plane,
 * deletes it locally and finishes 500 ms later. The plane object pfe, read from the launching
 * intent in onCreate, is shared by every step.
 */
package com.belnevia.smcp.activity.friends.paperplane;

import android.content.Intent;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belnevia.smcp.R;
import com.belnevia.smcp.activity.activities.DynamicUtil;
import com.belnevia.smcp.activity.anim.FlyContainer;
import com.belnevia.smcp.activity.anim.PaperPlane;
import com.belnevia.smcp.activity.entity.FriendTalkListEntity;
import com.belnevia.smcp.activity.entity.PaperFlyEntity;
import com.belnevia.smcp.activity.friends.FriendTalkForListActivity;
import com.belnevia.smcp.common.activity.UMActivity;
import com.belnevia.smcp.common.data.localstorage.DataTransmit;
import com.belnevia.smcp.common.data.localstorage.LocalDataManager;
import com.belnevia.smcp.common.widget.UnderLineEditText;
import com.belnevia.smcp.util.BaseApplication;
import com.belnevia.smcp.util.ListViewTool;
import com.belnevia.smcp.util.LogUtil;
import com.belnevia.smcp.util.ManyUtils;
import com.belnevia.smcp.util.PreferencesUtil;
import com.belnevia.smcp.util.ScreenUtil;

import java.io.Serializable;

public class ArrivePaperPlaneActivity extends UMActivity implements DataTransmit {
	private RelativeLayout titleLayout, animLayout, contentLayout;// 标题布局，动画布局，内容布局
	private FlyContainer animImage, planeFlyImg;// 动画，纸飞机起飞动画
	private ImageView headImg;// 头像
	private TextView nickText, schoolText, disText,middleText;// 昵称，学校，距离，标题
	/**
	 * Checked and cleared in onRestart; when it is true on return, this screen closes itself.
	 */
	public static boolean isCommend=false;
	private UnderLineEditText editText;// 内容
	private Button commendBtn, throwOtherBtn, rubbishBtn, leftBtn, rightBtn;//评论，扔给其他人，扔进废纸篓，左键，右键
	/**
	 * What-codes for mHandler; each case in handleMessage matches one of these values.
	 */
	public final int START_ANIM = 108;
	public final int STOP_ANIM = 109;
	public final int FINISH_ACTIVITY = 110;
	public final int TEXT_COUNT = 111;
	public final int FINISH_ACTIVITY_RUBBISH = 112;
	/**
	 * screenHeight is the display height minus 250dp, worked out once in onCreate and used by
	 * TEXT_COUNT to size the blank padding.
	 */
	int lineCount = 0, screenHeight = 0;
	/**
	 * Defaults to true, so the animation still plays when the intent extra cannot be read.
	 */
	boolean isShowAnim = true;

	/**
	 * 纸飞机起飞的声音
	 */
	private MediaPlayer mSoundPaperFly;
	private SharedPreferences sharedPrefs;
	BaseApplication base;

	PaperFlyEntity pfe;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.arrive_paper_plane_activity);
		// Broadcasts a dismiss action as soon as the screen opens, before any plane data is read.
		Intent intent=new Intent("smcporgandroid.intent.action.ACTION_DISMISS_ARRIVE_FLY");
		sendBroadcast(intent);
		PAPERFLY_ARRIED=false;
		base = (BaseApplication) getApplication();
		try {
			// If the "pfe" extra is missing, the getReadflag call below throws and is caught.
			// sharedPrefs then stays null and isShowAnim stays true, but setup still continues
			// after the catch.
			pfe = (PaperFlyEntity) getIntent().getSerializableExtra("pfe");
			LogUtil.getLogger().d(
					"====pfe.getReadedState()===" + pfe.getReadflag());
			if (pfe.getReadflag().equals("noread")) {
				/**
				 * 设置纸飞机已读的时候 计收未读纸飞机数量-1
				 */
				base.DecreaseNewPaperFlyCount();
				// For an unread plane, request ID 146 asks local storage to update the record, and
				// a broadcast then announces the new unread state.
				LocalDataManager.getInstance(this).getPaperFly()
						.UpdatePaperFlyData(pfe, 146);
				Intent broastintent = new Intent(
						"smcporgandroid.intent.action.REQUEST_PUBLIC_PAPERFLY_RESULT_ACTION");
				 sendBroadcast(broastintent);
			}
			// 是否需要动画
			isShowAnim = getIntent().getBooleanExtra("SHOW_ANIM", true);

			sharedPrefs = PreferenceManager
					.getDefaultSharedPreferences(ArrivePaperPlaneActivity.this);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Example: on a 1280 px display at density 2, 250dp is 500 px, so screenHeight is 780.
		screenHeight = getWindowManager().getDefaultDisplay().getHeight()
				- ScreenUtil.dip2px(this, 250);
		findView();
		setValue();
		setListener();
		// The title bar uses the animation background until upUI swaps it for the content
		// background.
		if (isShowAnim) {
			titleLayout.setBackgroundResource(R.drawable.user_ttb_bg);
			rightBtn.setBackgroundResource(R.drawable.com_bt_ttb_home);
			leftBtn.setBackgroundResource(R.drawable.com_bt_ttb_back);
			Message msg = new Message();
			msg.what = START_ANIM;
			mHandler.sendMessageDelayed(msg, 500);
		} else {
			upUI();
		}
	}
	/**
	 * Starts with the animation layer shown and the content hidden; upUI reverses this.
	 */
	private void findView() {
		titleLayout = (RelativeLayout) findViewById(R.id.com_common_header);
		animLayout = (RelativeLayout) findViewById(R.id.arrive_paper_plane_activity_anim);
		contentLayout = (RelativeLayout) findViewById(R.id.paper_plane_content_layout);
		animImage = (FlyContainer) findViewById(R.id.plane_fly_anim_image);
		headImg = (ImageView) findViewById(R.id.arrive_paper_plane_activity_nick_img);
		nickText = (TextView) findViewById(R.id.arrive_paper_plane_activity_nick);
		schoolText = (TextView) findViewById(R.id.arrive_paper_plane_activity_school);
		disText = (TextView) findViewById(R.id.distance_text);
		editText = (UnderLineEditText) findViewById(R.id.arrive_paper_plane_activity_content);
		commendBtn = (Button) findViewById(R.id.arrive_paper_plane_activity_commend);
		throwOtherBtn = (Button) findViewById(R.id.arrive_paper_plane_activity_throw_to_other);
		rubbishBtn = (Button) findViewById(R.id.arrive_paper_plane_activity_rubbish);
		leftBtn = (Button) findViewById(R.id.com_title_left_btn);
		rightBtn = (Button) findViewById(R.id.com_title_right_btn);
		middleText = (TextView) findViewById(R.id.com_list_header_text);
		planeFlyImg = (FlyContainer) findViewById(R.id.plane_fly_anim_fly);
		animLayout.setVisibility(View.VISIBLE);
		contentLayout.setVisibility(View.GONE);

	}
	private void setValue() {
		leftBtn.setBackgroundResource(R.drawable.com_bt_ttb_back);
		rightBtn.setBackgroundResource(R.drawable.com_bt_ttb_home);
		middleText.setText(getResources().getString(R.string.friend_find));
	}
	/**
	 * 到达页面
	 */
	private void upUI() {
		titleLayout
				.setBackgroundResource(R.drawable.user_bg_title_back);
		leftBtn.setBackgroundResource(R.drawable.com_bt_ttb_back);
		rightBtn.setBackgroundResource(R.drawable.com_bt_ttb_home);
		animLayout.setVisibility(View.GONE);
		contentLayout.setVisibility(View.VISIBLE);
		if (pfe != null) {
			nickText.setText(pfe.getNameUser());
			schoolText.setText(pfe.getNameDepartment());
			disText.setText(pfe.getDistance());
			// The message is highlighted for links first, then addLinks makes those links
			// clickable in the same view.
			editText.setText(ListViewTool.getJustHighLightLinks(this,
					pfe.getMessage(), null, true));
			ListViewTool.addLinks(this, editText, null, true);
			// A sex code of "2" selects the girl avatar and icon; any other value, including null,
			// falls to the boy images.
			if ("2".equals(pfe.getCodeSex())) {
				imageLoader.displayImage(
						pfe.getIconUser(), headImg,
						R.drawable.com_ic_defaultavatar_girl);
				nickText.setCompoundDrawablesWithIntrinsicBounds(0, 0,
						R.drawable.user_ic_girl, 0);//显示正确的性别图标

			} else {
				imageLoader.displayImage(
						pfe.getIconUser(), headImg,
						R.drawable.com_ic_defaultavatar_boy);
				nickText.setCompoundDrawablesWithIntrinsicBounds(0, 0,
						R.drawable.user_ic_boy, 0);

			}
		}
		// Delayed so the text view has laid out its lines before TEXT_COUNT counts them.
		Message msg = new Message();
		msg.what = TEXT_COUNT;
		mHandler.sendMessageDelayed(msg, 300);
	}
	private void setListener() {
		headImg.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Opens the sender's page only when a user code is present.
				if (ManyUtils.isNotEmpty(pfe.getCodeUser())) {
					DynamicUtil.startActivity(ArrivePaperPlaneActivity.this,
							pfe.getCodeUser());
				}
			}
		});
		leftBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		rightBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				
				ManyUtils.toHome();
			}
		});
		// Opens a chat with the sender and passes the plane as the chat's extension with type "1",
		// its ID, text and a time.
		commendBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent();
				FriendTalkListEntity mftme = new FriendTalkListEntity();
				mftme.setTalkCode(pfe.getCodeUser());
				mftme.setTalkName(pfe.getNameUser());
				mftme.setTalkIcon(pfe.getIconUser());
				mftme.setSex(pfe.getCodeSex());
				intent.setClass(ArrivePaperPlaneActivity.this,
						FriendTalkForListActivity.class);
				intent.putExtra("sex", mftme.getSex());
				intent.putExtra("talkCode", mftme.getTalkCode());
				intent.putExtra("talkName", mftme.getTalkName());
				intent.putExtra("talkIcon", mftme.getTalkIcon());
				LogUtil.getLogger().d(
						"commendBtn.setOnClickListener-----hui fu an niu jian ting si jian---");
				LogUtil.getLogger().d(
						"pfe.getAcceptTime()=" + pfe.getAcceptTime());
				LogUtil.getLogger().d("extensionType=1");
				LogUtil.getLogger().d(
						"pfe.getPaperFlyID()=" + pfe.getPaperPlaneId());
				LogUtil.getLogger().d(
						" pfe.getAcceptTime()=" + pfe.getAcceptTime());
				LogUtil.getLogger().d("pfe.getSortTime()=" + pfe.getSortTime());
				
				
				intent.putExtra("extensionType", "1");
				intent.putExtra("extensionId", pfe.getPaperPlaneId());
				intent.putExtra("extensionContent", pfe.getMessage());
				// Uses the accept time when there is one, otherwise the sort time.
				if (ManyUtils.isNotEmpty(pfe.getAcceptTime()))
					intent.putExtra("extensionTime", pfe.getAcceptTime());
				else
					intent.putExtra("extensionTime", pfe.getSortTime());

				intent.putExtra("paperPlaneSortTime", pfe.getSortTime());
				intent.putExtra("paperId", pfe.getId());

				startActivity(intent);
				overridePendingTransition(R.anim.friend_talk_enter_anim_left,R.anim.friend_talk_enter_anim_right);

			}
		});
		// Replays the fly animation on a second container and shows the animation layer again,
		// then schedules FINISH_ACTIVITY to hand the plane on.
		throwOtherBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				titleLayout.setBackgroundResource(R.drawable.user_ttb_bg);
				rightBtn.setBackgroundResource(R.drawable.com_bt_ttb_home);
				leftBtn.setBackgroundResource(R.drawable.com_bt_ttb_back);
				animLayout.setVisibility(View.VISIBLE);
				contentLayout.setVisibility(View.GONE);
				animImage.setVisibility(View.GONE);
				planeFlyImg.setVisibility(View.VISIBLE);
				try {
					PaperPlane.getInstance(ArrivePaperPlaneActivity.this)
							.fly(planeFlyImg);
					// The player is created once and reused by both animation paths; sound plays
					// only when the preference allows it.
					if (mSoundPaperFly == null) {
						mSoundPaperFly = MediaPlayer.create(
								ArrivePaperPlaneActivity.this, R.raw.fly);
					}
					if (PreferencesUtil.getSound(sharedPrefs)) {
						mSoundPaperFly.start();
					}
				} catch (Exception e) {
					e.printStackTrace();
				} catch (OutOfMemoryError e) {
					e.printStackTrace();
				}
				Message msg = new Message();
				msg.what = FINISH_ACTIVITY;
				mHandler.sendMessageDelayed(msg, 3000);
			}
		});
		rubbishBtn.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				// Deletes the plane with request ID 137 and closes after 500 ms. A response for ID
				// 137 also sends a finish message through DataTransmitResponse.
				LocalDataManager.getInstance(ArrivePaperPlaneActivity.this)
						.getPaperFly().DeletePaperFlyData(pfe, 137);
				Message msg = new Message();
				msg.what = FINISH_ACTIVITY_RUBBISH;
				mHandler.sendMessageDelayed(msg, 500);
			}
			});
	}

	/**
	 * 信使使用回调接口
	 */
	@Override
	public void DataTransmitResponse(Serializable data, int requestID) {

		// Only request ID 137, the delete, is handled here. It broadcasts a zero unread count and
		// finishes the screen at once.
		switch (requestID) {
		case 137:
			Intent mintent = new Intent("smcporgandroid.intent.action.ACTION_FRIEND_MAIN_NO_READ");
			mintent.putExtra("key_result", "0");
			mintent.putExtra("isMyself", false);
			mintent.putExtra("noRead", 0);

			sendBroadcast(mintent);
			Message finishMsg = new Message();
			finishMsg.what = FINISH_ACTIVITY_RUBBISH;
			mHandler.sendMessage(finishMsg);
			
			break;

		}

	}
	@Override
	protected void onRestart() {
		super.onRestart();
		if(isCommend){
			isCommend=false;
			finish();
		}
	}
	final int OPTION_DB=125;
	/**
	 * Created as a field during construction, so it is bound to the main thread's looper and every
	 * case runs on the UI thread.
	 */
	Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// Plays the arrival animation and sound, then waits 3500 ms before showing the
			// content.
			case START_ANIM:
				try {
					PaperPlane.getInstance(ArrivePaperPlaneActivity.this).fly(
							animImage);

					if (mSoundPaperFly == null) {
						mSoundPaperFly = MediaPlayer.create(
								ArrivePaperPlaneActivity.this, R.raw.fly);

					}
					if (PreferencesUtil.getSound(sharedPrefs))
						mSoundPaperFly.start();
				} catch (Exception e) {
					e.printStackTrace();
				} catch (OutOfMemoryError e) {
					e.printStackTrace();
				}
				Message stopMsg = new Message();
				stopMsg.what = STOP_ANIM;
				mHandler.sendMessageDelayed(stopMsg, 3500);
				break;
			case STOP_ANIM:
				upUI();
				break;
			case FINISH_ACTIVITY:
				// Marks the plane with fly type "2" before it goes back out to the chat receiver
				// for sending on.
				pfe.setFlyType("2");
				Intent intent = new Intent("smcporgchat_receiver");
				intent.putExtra("smcporgchat_service", "smcporgpaperfly");
				intent.putExtra("paperfly_send_data", pfe);
				sendBroadcast(intent);
				// Deletes the local copy with the same request ID 137 that the discard button
				// uses.
				LocalDataManager.getInstance(ArrivePaperPlaneActivity.this)
						.getPaperFly().DeletePaperFlyData(pfe, 137);
				Intent mintent = new Intent("smcporgandroid.intent.action.ACTION_FRIEND_MAIN_NO_READ");
				mintent.putExtra("key_result", "0");
				mintent.putExtra("isMyself", false);
				mintent.putExtra("noRead", 0);

				sendBroadcast(mintent);
				// Finishes after a further 500 ms, so the broadcasts above are sent before the
				// screen closes.
				Message finishMsg = new Message();
				finishMsg.what = FINISH_ACTIVITY_RUBBISH;
				mHandler.sendMessageDelayed(finishMsg, 500);
				break;
			case TEXT_COUNT:
				// 用空行补满内容框的可见高度
				lineCount = (screenHeight / editText.getLineHeight());
				if (lineCount > editText.getLineCount()) {
					String s = editText.getText().toString();
					int mCount = lineCount - editText.getLineCount();
					for (int i = 0; i <= mCount; i++) {
						s += "\n";
					}
					// Resetting the text drops the earlier link spans, so highlighting and linking
					// are applied again to the padded string.
					editText.setText(ListViewTool.getJustHighLightLinks(
							ArrivePaperPlaneActivity.this, s, null, true));
					ListViewTool.addLinks(ArrivePaperPlaneActivity.this,
							editText, null, true);
				}
				break;
			case FINISH_ACTIVITY_RUBBISH:
				finish();
				break;
			// Queries local plane data with request ID 138, but only when the intent carried
			// isOptionDB set to true.
			case OPTION_DB:
				boolean b= getIntent().getBooleanExtra("isOptionDB", false);
				if(b)
				LocalDataManager.getInstance(ArrivePaperPlaneActivity.this)
				.getPaperFly().QueryleastPaperFlyData(138);
			}
			// Runs after every case, including codes that match no case.
			super.handleMessage(msg);
		}
	};
}
